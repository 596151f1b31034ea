package com.dalvinia.cloud.abstraction;

import java.util.Objects;

/**
 * Encapsulates AWS authentication credentials.
 * This class provides a secure way to manage AWS access keys and session tokens.
 */
public class AwsCredentials {

    /**
     * The secret key and session token never appear in toString; only the last four characters of
     * the access key are shown.
     */
    private final String accessKey;
    private final String secretKey;
    private final String sessionToken;

    /**
     * Constructor for temporary credentials (with session token).
     *
     * @param accessKey AWS access key ID
     * @param secretKey AWS secret access key
     * @param sessionToken AWS session token (can be null for permanent credentials)
     */
    public AwsCredentials(String accessKey, String secretKey, String sessionToken) {
        this.accessKey = Objects.requireNonNull(accessKey, "Access key cannot be null");
        this.secretKey = Objects.requireNonNull(secretKey, "Secret key cannot be null");
        // Null here is what marks permanent credentials; isTemporary relies on it.
        this.sessionToken = sessionToken; // Can be null for permanent credentials
    }

    /**
     * Constructor for permanent credentials (without session token).
     *
     * @param accessKey AWS access key ID
     * @param secretKey AWS secret access key
     */
    public AwsCredentials(String accessKey, String secretKey) {
        this(accessKey, secretKey, null);
    }

    /**
     * Get the AWS access key ID.
     *
     * @return the access key ID
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Get the AWS secret access key.
     *
     * @return the secret access key
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Get the AWS session token.
     *
     * @return the session token, or null if this is permanent credentials
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Check if these are temporary credentials (have a session token).
     *
     * @return true if this has a session token
     */
    public boolean isTemporary() {
        return sessionToken != null;
    }

    @Override
    public String toString() {
        // Access keys of four characters or fewer are fully masked as "****" so that no part of a
        // short key leaks.
        return "AwsCredentials{" +
                "accessKey='***" + (accessKey.length() > 4 ? accessKey.substring(accessKey.length() - 4) : "****") + "', " +
                "temporary=" + isTemporary() +
                '}';
    }
}
