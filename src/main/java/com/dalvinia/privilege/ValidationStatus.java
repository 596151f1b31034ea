package com.dalvinia.privilege;

/**
 * Validation states of a privilege set.
 *
 */
public enum ValidationStatus
{
    UNVALIDATED
}
