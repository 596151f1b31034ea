package com.dalvinia.cloud.abstraction;

/**
 * Base interface for all AWS service adapters.
 * This provides common functionality across all adapter implementations.
 */
public interface AwsServiceAdapter {

    /**
     * Get the name of this adapter service.
     * Used for error messages and logging.
     *
     * @return the service name
     */
    String getServiceName();

    /**
     * Get the AWS SDK version information.
     *
     * @return the SDK version
     */
    String getSdkVersion();

    /**
     * Check if the adapter is properly initialized and operational.
     *
     * @return true if the adapter is ready for use
     */
    boolean isHealthy();

    /**
     * Cleanly shutdown the adapter and release resources.
     */
    void shutdown();

    /**
     * Get the current region this adapter is configured for.
     *
     * @return the AWS region (e.g., "us-east-1")
     */
    String getRegion();
}
