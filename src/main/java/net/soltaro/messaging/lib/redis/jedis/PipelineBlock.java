/*
 * Deprecated abstract Jedis Pipeline that adds one abstract execute method for subclasses.
 */
package net.soltaro.messaging.lib.redis.jedis;

import redis.clients.jedis.Pipeline;

@Deprecated
public abstract class PipelineBlock extends Pipeline {

  public abstract void execute();
}
