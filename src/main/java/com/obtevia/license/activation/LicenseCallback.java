package com.obtevia.license.activation;

import com.obtevia.license.ErrorCode;
import com.obtevia.license.LicenseResult;

/**
 * Told once per request: the licence status the server gave, or why there was none.
 */
public interface LicenseCallback {
    void onSuccess(LicenseResult result);

    void onError(ErrorCode errorCode);
}
