/*
 * Bitwise operations that a Redis BITOP command can apply.
 */
package net.soltaro.messaging.lib.redis.jedis;

public enum BitOP {
	AND, OR, XOR, NOT
}
