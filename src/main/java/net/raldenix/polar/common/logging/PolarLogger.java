package net.raldenix.polar.common.logging;

/**
 * The logger of the network API; passes each call on to the program's PolarLogging.
 */
public class PolarLogger {

    private final PolarLogging logging;

    public PolarLogger(PolarLogging logging) {
        this.logging = logging;
    }

    public void info(String msg) {
        logging.info(msg);
    }

    public void warn(String msg, Throwable t) {
        logging.warn(msg, t);
    }

}
