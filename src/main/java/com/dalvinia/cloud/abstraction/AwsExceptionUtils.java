package com.dalvinia.cloud.abstraction;

/**
 * Utility class for normalizing AWS exceptions.
 */
public class AwsExceptionUtils {

    /**
     * Normalize any exception to a RuntimeException for consistent service behavior.
     *
     * @param e the exception to normalize
     * @return a RuntimeException
     */
    public static RuntimeException normalizeException(Exception e) {
        // Runtime exceptions pass through unchanged so callers can still catch their specific
        // type.
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        } else {
            // Checked exceptions are wrapped with the same message and kept as the cause.
            return new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Check if an exception indicates a resource was not found.
     *
     * @param e the exception to check
     * @return true if it's a "not found" type error
     */
    public static boolean isNotFound(Exception e) {
        // All three checks match on the lowercased message text only, so an exception with a null
        // message never matches.
        String message = e.getMessage();
        if (message == null) return false;

        String lowerMessage = message.toLowerCase();
        return lowerMessage.contains("404") ||
                lowerMessage.contains("nosuchkey") ||
                lowerMessage.contains("nosuchbucket") ||
                lowerMessage.contains("not found") ||
                lowerMessage.contains("does not exist");
    }

    /**
     * Check if an exception indicates a throttling/rate limiting issue.
     *
     * @param e the exception to check
     * @return true if it's a throttling error
     */
    public static boolean isThrottling(Exception e) {
        String message = e.getMessage();
        if (message == null) return false;

        String lowerMessage = message.toLowerCase();
        // "rate" must begin a word, as in "Rate exceeded", so words such as "generate" do not match.
        return lowerMessage.contains("throttl") ||
                lowerMessage.matches("(?s).*\\brate.*") ||
                lowerMessage.contains("too many requests") ||
                lowerMessage.contains("slowdown");
    }

    /**
     * Check if an exception indicates an access/permission issue.
     *
     * @param e the exception to check
     * @return true if it's an access denied type error
     */
    public static boolean isAccessDenied(Exception e) {
        String message = e.getMessage();
        if (message == null) return false;

        String lowerMessage = message.toLowerCase();
        // Both "access denied" and "accessdenied" are listed because error codes and prose
        // messages spell it differently.
        return lowerMessage.contains("access denied") ||
                lowerMessage.contains("unauthorized") ||
                lowerMessage.contains("forbidden") ||
                lowerMessage.contains("accessdenied");
    }
}
