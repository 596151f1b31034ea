/*
 * Carries the details of a failed cloud service call along with the message and cause: error code,
 * request ID, status code, service name and a retryable flag. Each field is set once in the
 * constructor and only read afterwards, so isRetryable returns exactly the flag the caller passed
 * in rather than deriving it from the status or error code.
 */
package com.dalvinia.cloud.abstraction.exceptions;

/**
 * Base class for AWS service-specific exceptions.
 * Provides common attributes and functionality for all AWS exceptions.
 */
public class AwsServiceException extends RuntimeException {

    private final String errorCode;
    private final String requestId;
    private final int statusCode;
    private final String serviceName;
    private final boolean retryable;

    public AwsServiceException(String message, String errorCode, String requestId,
                               int statusCode, String serviceName, boolean retryable, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.statusCode = statusCode;
        this.serviceName = serviceName;
        this.retryable = retryable;
    }

    public AwsServiceException(String message, String errorCode, String requestId,
                               int statusCode, String serviceName, boolean retryable) {
        // Delegates with a null cause, so getCause returns null for exceptions built this way.
        this(message, errorCode, requestId, statusCode, serviceName, retryable, null);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public String toString() {
        // String.format prints any null field as the word null, so a missing request ID shows as
        // "Request ID: null".
        return String.format("%s (Service: %s, Status Code: %d, Error Code: %s, Request ID: %s)",
                getMessage(), serviceName, statusCode, errorCode, requestId);
    }
}
