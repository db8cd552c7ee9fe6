/*
 * Holds Redis connection settings, read from a JSON file or passed in, and builds a RedisMessenger
 * when start is called. establish connects it, runs the startup callback, then publishes it into
 * the WrappedMessenger. The send methods read it under that wrapper's read lock and return without
 * sending while it is still null. Each incoming message is submitted to a PolarThread queue that
 * ends in the MessageReceiver given at construction. shutdown sets stopped, cancels the pruning
 * task and closes the messenger.
 */
package net.raldenix.polar.client;

import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.raldenix.polar.client.listener.IncomingMessageReceiver;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.configuration.ConfigFile;
import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessageReceiver;
import net.raldenix.polar.common.messages.MessageSender;
import net.raldenix.polar.common.messages.MessagingRegister;
import net.raldenix.polar.common.messages.Messenger;
import net.raldenix.polar.common.messages.SubscriptionHandler;
import net.raldenix.polar.common.messages.redis.RedisMessenger;
import net.raldenix.polar.common.util.scheduler.PolarThread;
import redis.clients.jedis.JedisPool;

public class Client implements SubscriptionHandler, MessageSender {

  /**
   * This is a relative File, so it resolves against the process working directory; it is public
   * and mutable, so any change must happen before the constructor that should use it.
   */
  public static File CONFIG_PATH = new File("polarnetworkconfig.json");

  private final PolarCore core;

  /**
   * Starts out holding null and stays null until establish succeeds, so sends made before then are
   * dropped.
   */
  private final WrappedMessenger wrappedMessenger = new WrappedMessenger(null);

  private final String ip;
  private final String password;

  private final MessageReceiver messageReceiver;
  private final IncomingMessageReceiver incomingMessageReceiver = new IncomingMessageReceiver();

  private ConnectionType connectionType;
  private SubscriptionHandler subscriptionHandler;

  /**
   * Volatile so a value written by shutdown is seen by establish running on another thread.
   */
  private volatile boolean stopped = false;
  private ScheduledFuture<?> pruning;

  private final String[] extraChannels;

  /**
   * Reads ip and password from the JSON file at CONFIG_PATH. A null value for either raises
   * IllegalArgumentException, and read errors surface as IOException or JsonParseException.
   */
  public Client(PolarCore core, MessageReceiver messageReceiver, String... channels)
      throws IOException, JsonParseException {
    ConfigFile config = new ConfigFile(CONFIG_PATH);
    config.expect("ip", "localhost");
    config.expect("password", "password");
    String ip = config.getString("ip");
    String password = config.getString("password");
    if (ip == null) {
      throw new IllegalArgumentException("Target IP may not be null");
    } else if (password == null) {
      throw new IllegalArgumentException("Password may not be null");
    }
    this.ip = ip;
    this.password = password;
    this.core = core;
    this.messageReceiver = messageReceiver;
    this.extraChannels = channels;
  }

  /**
   * Takes the settings directly without touching any file, with the same null checks.
   */
  public Client(PolarCore core, MessageReceiver messageReceiver, String ip, String password,
      String[] channels) {
    if (ip == null) {
      throw new IllegalArgumentException("Target IP may not be null");
    } else if (password == null) {
      throw new IllegalArgumentException("Password may not be null");
    }
    this.ip = ip;
    this.password = password;
    this.core = core;
    this.messageReceiver = messageReceiver;
    this.extraChannels = channels;
  }

  /**
   * Connects before recording the connection type, so getConnectionType is still null inside the
   * startup callback. The 250 ms pruning task is scheduled even when establish returned early, but
   * not when it failed, and shutdown cancels it.
   */
  public void start(ConnectionStartup start, ConnectionType connectionType) {
    this.establish(start, connectionType);
    this.connectionType = connectionType;
    this.pruning = PolarThread.schedule(
        () -> getIncomingMessageReceiver().removeExpired(),
        250, 250, TimeUnit.MILLISECONDS);
  }

  /**
   * Does nothing once shutdown has set stopped. On a failure the messenger is closed, none gets
   * published, and the failure reaches the caller.
   */
  private void establish(ConnectionStartup start, ConnectionType connectionType) {
    if (this.stopped) {
      return;
    } else {
      Messenger messenger = null;
      try {
        core.getPolarLogger().info("Establishing connection... " + this.ip);
        // Messages passing isMessagePacket are submitted to EXECUTOR_MEMBER_MESSAGES and all
        // others to PolarThread.runAsync; both paths end in the Client's receiver. onMessageSend
        // is forwarded directly on the calling thread.
        messenger = new RedisMessenger(core, new MessageReceiver() {
          @Override
          public void receive(Message message, String channel) {
            if (MessagingRegister.isMessagePacket(message)) {
              PolarThread.EXECUTOR_MEMBER_MESSAGES.execute(() -> Client.this.getMessageReceiver().receive(message, channel));
            } else {
              PolarThread.runAsync(() -> Client.this.getMessageReceiver().receive(message, channel));
            }

          }

          @Override
          public void onMessageSend(Message message) {
            Client.this.getMessageReceiver().onMessageSend(message);
          }
        });
        messenger.connect(this.ip, this.password, connectionType, this.extraChannels);
        this.subscriptionHandler = messenger.getSubscriptionHandler();
        // The callback runs before the messenger is stored in wrappedMessenger, so
        // Client.sendMessage calls made inside it are silently dropped; it must send through the
        // messenger argument instead.
        start.startup(messenger);
        // set takes the write lock, so it waits until any send that currently holds the read lock
        // has finished.
        this.wrappedMessenger.set(messenger);
        core.getPolarLogger().info("Connection verification requested.");
      } catch (Throwable t) {
        if (messenger != null) {
          messenger.close();
        }
        throw t;
      }
    }
  }

  /**
   * Sends an already-serialized JSON string as it is; unlike the Message overload, an empty
   * channel is passed through unchanged.
   */
  public void sendMessage(String channel, String message) {
    wrappedMessenger.lock();
    try {
      Messenger messenger = wrappedMessenger.get();
      if (messenger == null) {
        return;
      }
      messenger.sendRawJsonMessage(message, channel);
    } finally {
      wrappedMessenger.unlock();
    }
  }

  @Override
  public void sendMessage(Message... message) {
    this.sendMessage("", message);
  }

  @Override
  public void sendMessage(String channel, Message... message) {
    wrappedMessenger.lock();
    try {
      Messenger messenger = wrappedMessenger.get();
      if (messenger == null) {
        return;
      }
      // All messages go out in array order inside one read-locked section. A null or empty channel
      // uses the messenger's single-argument send, so sendMessage("", a, b) sends a and then b
      // without a channel.
      for (Message msg : message) {
        if (channel == null || channel.length() == 0) {
          messenger.sendMessage(msg);
        } else {
          messenger.sendMessage(msg, channel);
        }
      }
    } finally {
      wrappedMessenger.unlock();
    }
  }

  /**
   * stopped is set first, so an establish that has not started yet returns early; cancel(false)
   * lets a prune that is already running finish.
   */
  public void shutdown() {
    core.getPolarLogger().info("Trying to shutdown...");
    this.stopped = true;
    if (this.pruning != null) {
      this.pruning.cancel(false);
    }
    wrappedMessenger.lock();
    try {
      Messenger messenger = wrappedMessenger.get();
      if (messenger != null) {
        messenger.close();
      }
    } finally {
      wrappedMessenger.unlock();
    }
  }

  public MessageReceiver getMessageReceiver() {
    return this.messageReceiver;
  }

  @Override
  public void registerRedisChannels(String... channels) {
    this.checkSubscriptionHandler();
    this.getSubscriptionHandler().registerRedisChannels(channels);
  }

  @Override
  public void unregisterRedisChannels(String... channels) {
    this.checkSubscriptionHandler();
    this.getSubscriptionHandler().unregisterRedisChannels(channels);
  }

  /**
   * Falls back to asking the published messenger when establish has not set the field, and returns
   * null while no messenger has been published.
   */
  public SubscriptionHandler getSubscriptionHandler() {
    if (subscriptionHandler == null) {
      wrappedMessenger.lock();
      try {
        Messenger messenger = wrappedMessenger.get();
        if (messenger != null) {
          subscriptionHandler = messenger.getSubscriptionHandler();
        }
      } finally {
        wrappedMessenger.unlock();
      }
    }
    return subscriptionHandler;
  }

  private void checkSubscriptionHandler() {
    if (this.getSubscriptionHandler() == null) {
      throw new UnsupportedOperationException(
          "Method may only be called when the SubscriptionHandler is connected");
    }
  }

  /**
   * Reads the pool under the read lock and needs a published messenger.
   */
  public JedisPool getJedisPool() {
    wrappedMessenger.lock();
    try {
      return wrappedMessenger.get().getJedisPool();
    } finally {
      wrappedMessenger.unlock();
    }
  }

  public PolarCore getCore() {
    return core;
  }

  public WrappedMessenger getWrappedMessenger() {
    return wrappedMessenger;
  }

  public String getIp() {
    return ip;
  }

  public String getPassword() {
    return password;
  }

  public IncomingMessageReceiver getIncomingMessageReceiver() {
    return incomingMessageReceiver;
  }

  /**
   * Null until establish returns inside start, and still set after shutdown.
   */
  public ConnectionType getConnectionType() {
    return connectionType;
  }

  public boolean isStopped() {
    return stopped;
  }

  public String[] getExtraChannels() {
    return extraChannels;
  }

}
