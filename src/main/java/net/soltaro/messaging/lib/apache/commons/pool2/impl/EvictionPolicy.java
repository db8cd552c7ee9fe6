package net.soltaro.messaging.lib.apache.commons.pool2.impl;

import net.soltaro.messaging.lib.apache.commons.pool2.PooledObject;

public interface EvictionPolicy<T> {
    /**
     * Decides whether an idle object is evicted; true means evict it.
     */
    boolean evict(EvictionConfig config, PooledObject<T> underTest, int idleCount);
}
