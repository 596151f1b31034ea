package com.dalvinia.cloud.abstraction.exceptions;

/**
 * Exception for cloud service errors.
 * This provides additional context about the error.
 */
public class AwsException extends RuntimeException {

    private final String errorCode;
    private final int statusCode;
    private final String requestId;
    private final String serviceName;

    public AwsException(String message, String errorCode, int statusCode, String requestId, String serviceName, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.serviceName = serviceName;
    }

    public AwsException(String message, String errorCode, int statusCode, String requestId, String serviceName) {
        this(message, errorCode, statusCode, requestId, serviceName, null);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Check if this is a transient error that might succeed on retry.
     *
     * @return true if the operation might succeed if retried
     */
    public boolean isRetryable() {
        // 5xx errors are generally retryable
        if (statusCode >= 500 && statusCode < 600) {
            // Any status from 500 to 599 is retryable regardless of the error code.
            return true;
        }

        // Specific error codes that indicate retryable conditions
        if (errorCode != null) {
            // Substring matches, so for example "ThrottlingException" and "Throttled" both count.
            return errorCode.contains("Throttl") ||
                    errorCode.contains("ServiceUnavailable") ||
                    errorCode.contains("RequestTimeout") ||
                    errorCode.contains("TooManyRequests");
        }

        // Covers 4xx statuses, and a status of 0, when no retryable error code is present.
        return false;
    }

    @Override
    public String toString() {
        return String.format("AwsException{service='%s', errorCode='%s', statusCode=%d, requestId='%s', message='%s'}",
                serviceName, errorCode, statusCode, requestId, getMessage());
    }
}
