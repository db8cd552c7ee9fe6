/*
 * Single-method callback interface that is handed an Exception.
 */
package net.soltaro.messaging.lib.apache.commons.pool2;

public interface SwallowedExceptionListener {
    void onSwallowException(Exception swallowException);
}
