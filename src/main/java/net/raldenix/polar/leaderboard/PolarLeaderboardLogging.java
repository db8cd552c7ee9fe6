/*
 * Passes Polar's logging calls to an SLF4J logger named after this class. severe and error both
 * log at error level, warn maps to warn, info to info and debug to debug. The level-based log
 * method picks one of the error, warn or info levels from the java.util.logging Level it is given.
 */
package net.raldenix.polar.leaderboard;

import java.util.logging.Level;

import net.raldenix.polar.common.logging.PolarLogging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarLeaderboardLogging implements PolarLogging {

    /**
     * Shared by all instances because it is static; output settings come from whichever SLF4J
     * backend is on the classpath.
     */
    public final static Logger LOGGER = LoggerFactory.getLogger(PolarLeaderboardLogging.class);

    @Override
    public void info(String msg) {
        LOGGER.info(msg);
    }

    @Override
    public void warn(String msg) {
        LOGGER.warn(msg);
    }

    @Override
    public void warn(String msg, Throwable t) {
        LOGGER.warn(msg, t);
    }

    @Override
    public void severe(String msg) {
        LOGGER.error(msg);
    }

    @Override
    public void severe(String msg, Throwable t) {
        LOGGER.error(msg, t);
    }

    @Override
    public void error(String msg) {
        LOGGER.error(msg);
    }

    @Override
    public void log(Level level, String msg, Throwable t) {
        // Levels are compared by identity, so only Level.SEVERE and Level.WARNING match these
        // branches.
        if (level == Level.SEVERE) {
            if (t == null) {
                // A null throwable uses the message-only overload, so no empty stack trace is
                // logged.
                LOGGER.error(msg);
            } else {
                LOGGER.error(msg, t);
            }
        } else if (level == Level.WARNING) {
            if (t == null) {
                LOGGER.warn(msg);
            } else {
                LOGGER.warn(msg, t);
            }
        } else {
            // Every other level, including FINE and CONFIG, is logged at info.
            if (t == null) {
                LOGGER.info(msg);
            } else {
                LOGGER.info(msg, t);
            }
        }
    }

    @Override
    public void debug(String msg) {
        LOGGER.debug(msg);
    }
}
