package net.soltaro.messaging.lib.apache.commons.pool2;

/**
 * Callback, generic in the object type, that is told a pooled object was used.
 */
public interface UsageTracking<T> {

    void use(T pooledObject);
}
