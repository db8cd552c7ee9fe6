/*
 * Callback that receives the connected messenger before Client publishes it.
 */
package net.raldenix.polar.client;

import net.raldenix.polar.common.messages.Messenger;

public interface ConnectionStartup {

  void startup(Messenger messenger);

}
