/*
 * Keeps at most one Client at a time. connect builds and starts it, disconnect shuts it down, and
 * the send and listener methods forward to it, throwing UnsupportedOperationException while there
 * is none. The instance is also the MessageReceiver that the Client reports incoming messages to,
 * and it passes each one through a replaceable receiver whose default forwards to the client's
 * IncomingMessageReceiver.
 */
package net.raldenix.polar.api;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.raldenix.polar.client.Client;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.Core;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessageReceiver;
import net.raldenix.polar.common.messages.Messenger;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;
import net.raldenix.polar.common.messages.redis.RedisMessenger;

import org.jetbrains.annotations.Nullable;

public class AbstractAPI implements APIConnection, MessageReceiver{

  private Client client;

  /**
   * The default receiver reads client when a message arrives, so it forwards to whichever Client
   * is current; with DEBUG on it also logs the message class and channel.
   */
  private MessageReceiver messageReceiver = (message, channel) -> {
    if(Core.DEBUG)
      client.getCore().getPolarLogger().info("Received Message: " + message.getClass().getName() + " (Channel: " + channel + ")");
    client.getIncomingMessageReceiver().received(message, channel);
  };

  /**
   * Synchronized with disconnect, so two concurrent connects cannot both see a null client. A null
   * callback is skipped. If the Client constructor throws, for example an IOException while
   * reading its config, client is never assigned and stays null.
   */
  public synchronized void connect(PolarCore core, ConnectionType type, Consumer<Messenger> callback,
      String... channels) throws IOException {
    if (this.client != null) {
      throw new UnsupportedOperationException("Cannot connect, client is already connected");
    }

    this.client = new Client(core, this, channels);
    try {
      this.client.start(messenger -> {
        if (callback != null) {
          callback.accept(messenger);
        }
      }, type);
    } catch (Throwable t) {
      // A failed start leaves no client, so connect may be called again.
      this.client = null;
      throw t;
    }
  }

  public synchronized void connect(PolarCore core, ConnectionType type, String... channels) throws IOException {
    this.connect(core, type, null, channels);
  }

  @Override
  public synchronized void disconnect() {
    if (this.client == null) {
      throw new UnsupportedOperationException("Cannot disconnect, client was not connected");
    }
    this.client.shutdown();
    this.client = null;
  }

  @Override
  public void receive(Message message, String channel) {
    this.messageReceiver.receive(message, channel);
  }

  private void checkConnected() {
    if (this.client == null) {
      throw new UnsupportedOperationException("Method may only be called when connected");
    }
  }

  @Override
  public <U extends Message> void addIncomingListener(Class<? extends U> messageClass, IncomingListener<U> listener) {
    this.checkConnected();
    this.client.getIncomingMessageReceiver().addListener(messageClass, listener);
  }

  @Override
  public void shutdownListeners() {
    this.client.getIncomingMessageReceiver().shutdown();
  }

  @Override
  public boolean isConnected(){
    // Connected means a client exists and either its type is SYSTEM or a heartbeat was seen under
    // 3 seconds ago; a heartbeat at 10,000 ms counts until 12,999 ms. Inside the startup callback
    // the type is still null, so only the heartbeat decides there.
    if(this.client == null)return false;
    if(this.client.getConnectionType() == ConnectionType.SYSTEM) return true;
    long time = RedisMessenger.LAST_POLAR_HEARTBEAT;
    if(time == 0) return false;
    return System.currentTimeMillis() < (time + TimeUnit.SECONDS.toMillis(3));
  }

  @Override
  public void sendPlayerQuit(UUID uuid, String name, @Nullable UUID proxyId) {
    this.sendMessage(new MessageMemberQuit(uuid, name, proxyId));
  }

  @Override
  public void registerRedisChannels(String... channels) {
    this.getClient().registerRedisChannels(channels);
  }

  @Override
  public void unregisterRedisChannels(String... channels) {
    this.getClient().unregisterRedisChannels(channels);
  }

  @Override
  public void sendMessage(Message... messages) {
    // The empty channel makes Client use the messenger's single-argument send instead of a named
    // channel.
    this.sendMessage("", messages);
  }

  @Override
  public void sendMessage(String channel, Message... messages) {
    this.checkConnected();
    this.client.sendMessage(channel, messages);
  }

  @Override
  public Client getClient() {
    return client;
  }

  /**
   * Replaces the client directly and skips the already-connected check that connect performs.
   */
  public void setClient(Client client) {
    this.client = client;
  }

  @Override
  public void setMessageReceiver(MessageReceiver messageReceiver) {
    this.messageReceiver = messageReceiver;
  }
}
