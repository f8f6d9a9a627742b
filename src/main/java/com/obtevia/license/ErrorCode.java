package com.obtevia.license;

/**
 * Why a licence request failed before the licence server gave a status.
 */
public enum ErrorCode {
    /** No connection to the licence server. */
    NETWORK_ERROR,
    /** The licence server did not answer in time. */
    TIMEOUT,
    /** The answer was missing or could not be read. */
    CONTRACT_ERROR,
    /** The licence server refused the request (4xx), e.g. a wrong activation code. */
    REFUSED,
    /** The licence server failed (5xx) or the failure has no other kind. */
    SERVER_ERROR
}
