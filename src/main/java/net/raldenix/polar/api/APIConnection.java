/*
 * Client-side messaging connection: it can report whether it is connected, send messages to the
 * default route or to a named channel, register typed incoming listeners, announce a player quit
 * and disconnect, and it inherits Redis channel subscription from SubscriptionHandler.
 */
package net.raldenix.polar.api;

import java.util.UUID;

import net.raldenix.polar.client.Client;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessageReceiver;
import net.raldenix.polar.common.messages.SubscriptionHandler;

import org.jetbrains.annotations.Nullable;

public interface APIConnection extends SubscriptionHandler {
  void disconnect();
  void sendMessage(Message... messages);
  void sendMessage(String channel, Message... messages);
  <U extends Message> void addIncomingListener(Class<? extends U> messageClass, IncomingListener<U> listener);
  void shutdownListeners();

  boolean isConnected();
  void sendPlayerQuit(UUID uuid, String name, @Nullable UUID proxyId);

  Client getClient();
  void setMessageReceiver(MessageReceiver receiver);

}
