/*
 * Enumerates the lifecycle states of a pooled object, covering idle, allocated, eviction,
 * validation, invalid, abandoned and returning.
 */
package net.soltaro.messaging.lib.apache.commons.pool2;

public enum PooledObjectState {
    IDLE,
    ALLOCATED,
    EVICTION,
    EVICTION_RETURN_TO_HEAD,
    VALIDATION,
    VALIDATION_PREALLOCATED,
    VALIDATION_RETURN_TO_HEAD,
    INVALID,
    ABANDONED,
    RETURNING;

}
