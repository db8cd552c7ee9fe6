/*
 * Wraps a pooled object in a proxy tied to a UsageTracking, and resolves a proxy back to its
 * object.
 */
package net.soltaro.messaging.lib.apache.commons.pool2.proxy;

import net.soltaro.messaging.lib.apache.commons.pool2.UsageTracking;

interface ProxySource<T> {
    T createProxy(T pooledObject, UsageTracking<T> usageTracking);

    T resolveProxy(T proxy);
}
