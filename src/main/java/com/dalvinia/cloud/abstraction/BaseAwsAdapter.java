package com.dalvinia.cloud.abstraction;

import java.util.Objects;

/**
 * Base implementation for all AWS service adapters.
 * This provides common functionality and enforces consistent patterns.
 */
public abstract class BaseAwsAdapter implements AwsServiceAdapter {

    protected final String region;
    /**
     * Null when either of the credential-less constructors is used; subclasses must handle that
     * case.
     */
    protected final AwsCredentials credentials;
    /**
     * Volatile so the unsynchronized first check in ensureInitialized sees a write made by another
     * thread.
     */
    protected volatile boolean initialized = false;

    // Synchronization for thread-safe initialization
    private final Object initializationLock = new Object();

    /**
     * Constructor for the base adapter.
     *
     * @param region the AWS region
     * @param credentials the AWS credentials; cannot be null
     */
    protected BaseAwsAdapter(String region, AwsCredentials credentials) {
        this.region = Objects.requireNonNull(region, "Region cannot be null");
        this.credentials = Objects.requireNonNull(credentials, "Credentials cannot be null");
    }

    /**
     * Constructor without explicit credentials.
     *
     * @param region the AWS region
     */
    protected BaseAwsAdapter(String region) {
        this.region = Objects.requireNonNull(region, "Region cannot be null");
        this.credentials = null;
    }

    /**
     * Default constructor using the us-east-1 region and no explicit credentials.
     */
    protected BaseAwsAdapter() {
        this.region = "us-east-1";
        this.credentials = null;
    }

    /**
     * Template method for adapter initialization.
     * Subclasses should override this to perform their specific initialization.
     */
    protected abstract void initialize();

    /**
     * Template method for adapter cleanup.
     * Subclasses should override this to release their specific resources.
     */
    protected abstract void cleanup();

    /**
     * Ensure the adapter is initialized before use.
     * This implements lazy initialization with thread safety.
     */
    protected void ensureInitialized() {
        // Double-checked locking: the outer check skips the lock once initialized, and the inner
        // check stops two threads from both running initialize.
        if (!initialized) {
            synchronized (initializationLock) {
                if (!initialized) {
                    try {
                        initialize();
                        // Set only after initialize returns, so a failed attempt is retried on the
                        // next call.
                        initialized = true;
                    } catch (Exception e) {
                        // Any failure is wrapped with the service name; initialized stays false.
                        throw new AwsAdapterInitializationException(
                                "Failed to initialize " + getServiceName() + " adapter", e);
                    }
                }
            }
        }
    }

    @Override
    public void shutdown() {
        // Shares the initialization lock so shutdown cannot interleave with a concurrent
        // initialize.
        synchronized (initializationLock) {
            if (initialized) {
                try {
                    cleanup();
                } catch (Exception e) {
                    // Log error but don't throw - shutdown should be best effort
                    System.err.println("Error during " + getServiceName() + " adapter shutdown: " + e.getMessage());
                } finally {
                    // Cleared even when cleanup throws, so a later call initializes again rather
                    // than using a half-cleaned adapter.
                    initialized = false;
                }
            }
        }
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public boolean isHealthy() {
        try {
            // A failed initialization is reported as unhealthy rather than thrown.
            ensureInitialized();
            return performHealthCheck();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Perform a health check specific to this adapter.
     * Default implementation just checks if initialized.
     *
     * @return true if the adapter is healthy
     */
    protected boolean performHealthCheck() {
        return initialized;
    }

    /**
     * Exception thrown when adapter initialization fails.
     */
    public static class AwsAdapterInitializationException extends RuntimeException {
        public AwsAdapterInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
