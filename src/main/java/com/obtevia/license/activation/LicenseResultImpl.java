/*
 * Immutable LicenseRequest holding a key and message fixed at construction and returned unchanged
 * by its getters; null arguments stay null.
 */
package com.obtevia.license.activation;

import com.obtevia.license.LicenseRequest;

public final class LicenseResultImpl implements LicenseRequest {
    private final String message;
    private final String key;

    public LicenseResultImpl(final String key, final String message) {
        this.key = key;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getKey() {
        return this.key;
    }
}
