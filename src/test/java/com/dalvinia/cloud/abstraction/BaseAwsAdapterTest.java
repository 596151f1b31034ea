/*
 * Tests the retried initialization and single cleanup of a cloud adapter base class, and the
 * message-based classification of exceptions.
 */
package com.dalvinia.cloud.abstraction;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BaseAwsAdapterTest {

    static class FlakyAdapter extends BaseAwsAdapter {
        int _attempts = 0;
        int _cleanups = 0;

        FlakyAdapter() {
            super("eu-west-1");
        }

        @Override
        protected void initialize() {
            // Only the first attempt fails, with a throttling message, so a second attempt can
            // succeed.
            if (++_attempts == 1)
                throw new IllegalStateException("Throttling: slow down");
        }

        @Override
        protected void cleanup() {
            _cleanups++;
        }

        public String getServiceName() {
            return "Flaky";
        }

        public String getSdkVersion() {
            return "test";
        }
    }

    @Test
    void failedInitializationIsRetriedAndShutdownCleansUp() {
        FlakyAdapter adapter = new FlakyAdapter();
        // The first health check fails on the throw and the second retries initialization and
        // passes; two shutdowns run cleanup once, and a later check initializes again as attempt
        // 3.
        assertFalse(adapter.isHealthy());
        assertTrue(adapter.isHealthy());
        assertEquals(2, adapter._attempts);
        adapter.shutdown();
        adapter.shutdown();
        assertEquals(1, adapter._cleanups);
        assertTrue(adapter.isHealthy());
        assertEquals(3, adapter._attempts);
    }

    @Test
    void exceptionsAreClassifiedByTheirMessages() {
        assertTrue(AwsExceptionUtils.isThrottling(new Exception("Too Many Requests")));
        assertTrue(AwsExceptionUtils.isThrottling(new Exception("Rate exceeded")));
        // The word generate contains rate, so this case checks that a word part is not taken for a
        // rate limit.
        assertFalse(AwsExceptionUtils.isThrottling(new Exception("Unable to generate the report")));
        assertTrue(AwsExceptionUtils.isNotFound(new Exception("NoSuchKey: a/b")));
        assertTrue(AwsExceptionUtils.isAccessDenied(new Exception("403 Forbidden")));
        // A null message must be handled and give false.
        assertFalse(AwsExceptionUtils.isNotFound(new Exception((String) null)));
        Exception checked = new java.io.IOException("disk");
        // A checked exception comes back wrapped, as the cause of the returned one.
        assertSame(checked, AwsExceptionUtils.normalizeException(checked).getCause());
    }
}
