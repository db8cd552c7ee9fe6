package net.soltaro.messaging.lib.redis.jedis;

@Deprecated
public abstract class PipelineBlock extends Pipeline {

  /**
   * Subclasses issue the commands to run on this pipeline here.
   */
  public abstract void execute();
}
