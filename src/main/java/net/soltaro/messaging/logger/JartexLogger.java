package net.soltaro.messaging.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JartexLogger {

    /**
     * Day, month, hour and minute only; log lines carry no year or seconds.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm");

    /**
     * Prints an INFO line with an empty message.
     */
    public static void log(){
        log("");
    }

    public static void log(final String val){
        log(JartexLevel.INFO, val);
    }

    /**
     * Synchronized, as the shared SimpleDateFormat is not safe for threads that log at once.
     */
    public static synchronized void log(final JartexLevel level, final String val){
        System.out.println("[" + sdf.format(new Date()) + "] [" + level.name() + "] " + val);
    }
}
