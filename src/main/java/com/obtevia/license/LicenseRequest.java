package com.obtevia.license;

/**
 * What every licence answer tells the user.
 */
public interface LicenseRequest {
    String getMessage();
}
