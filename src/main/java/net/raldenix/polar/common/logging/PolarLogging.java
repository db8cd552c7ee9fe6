package net.raldenix.polar.common.logging;

import java.util.logging.Level;

/**
 * Where a program sends the log of the network API.
 */
public interface PolarLogging {

    void info(String msg);

    void warn(String msg);

    void warn(String msg, Throwable t);

    void severe(String msg);

    void severe(String msg, Throwable t);

    void error(String msg);

    void log(Level level, String msg, Throwable t);

    void debug(String msg);

}
