/*
 * Abstract converter from an untyped Object into a value of type T.
 */
package net.soltaro.messaging.lib.redis.jedis;

public abstract class Builder<T> {
    public abstract T build(Object data);
}
