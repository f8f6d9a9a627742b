package com.ihsanbal.logging;

/**
 * Stand-in for the HTTP logging interceptor's level (that library is not served here); each level
 * hands on to OkHttp's logging interceptor level of the same name.
 */
public enum Level {
    BASIC
}
