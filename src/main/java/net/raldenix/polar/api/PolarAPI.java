/*
 * Lazily creates one shared AbstractAPI; volatile lets double-checked locking hand the fully built
 * instance to other threads.
 */
package net.raldenix.polar.api;

public class PolarAPI {

  private static volatile APIConnection instance;

  public static APIConnection getInstance() {
    if (instance == null) {
      synchronized (APIConnection.class) {
        if (instance == null) {
          instance = new AbstractAPI();
        }
      }
    }
    return instance;
  }

}
