/*
 * Marks a throttled request, fixing the status code at 429 and retryable at true, while the caller
 * supplies how many milliseconds to wait before retrying.
 */
package com.dalvinia.cloud.abstraction.exceptions;

/**
 * Exception thrown when AWS requests are throttled.
 */
public class ThrottlingException extends AwsServiceException {

    private final long retryAfterMillis;

    public ThrottlingException(String message, String errorCode, String requestId,
                               String serviceName, long retryAfterMillis, Throwable cause) {
        super(message, errorCode, requestId, 429, serviceName, true, cause);
        this.retryAfterMillis = retryAfterMillis;
    }

    public long getRetryAfterMillis() {
        return retryAfterMillis;
    }
}
