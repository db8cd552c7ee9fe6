/*
 * Decides whether to evict a pooled object under test, given an eviction config and the current
 * idle count.
 */
package net.soltaro.messaging.lib.apache.commons.pool2.impl;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.EvictionConfig;

public interface EvictionPolicy<T> {
    boolean evict(EvictionConfig config, PooledObject<T> underTest, int idleCount);
}
