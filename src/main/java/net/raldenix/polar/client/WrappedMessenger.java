/*
 * Guards one Messenger with a read-write lock. Callers place get between lock and unlock, which
 * share the read lock, while set takes the write lock and waits for them. A thread holding lock
 * must not call set, because ReentrantReadWriteLock cannot upgrade a read lock and would block.
 */
package net.raldenix.polar.client;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.raldenix.polar.common.messages.Messenger;

public class WrappedMessenger {

  private final ReadWriteLock channelLock = new ReentrantReadWriteLock();
  private Messenger messenger;

  public WrappedMessenger(Messenger messenger) {
    this.messenger = messenger;
  }

  public void lock() {
    this.channelLock.readLock().lock();
  }

  public void unlock() {
    this.channelLock.readLock().unlock();
  }

  public Messenger get() {
    return this.messenger;
  }

  public void set(Messenger messenger) {
    this.channelLock.writeLock().lock();
    try {
      this.messenger = messenger;
    } finally {
      this.channelLock.writeLock().unlock();
    }
  }

}
