package net.raldenix.polar.common.util.scheduler;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The thread pools of the network API. All their threads are daemons.
 */
public class PolarThread {

    /**
     * One thread, so messages about members are handled in the order they arrive.
     */
    public static final ExecutorService EXECUTOR_MEMBER_MESSAGES = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat("polar-member-messages").build());

    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat("polar-async-%d").build());

    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1,
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat("polar-scheduler-%d").build());

    public static void runAsync(Runnable runnable) {
        ASYNC.execute(runnable);
    }

    /**
     * Runs the task after delay, then every period.
     */
    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, long period, TimeUnit unit) {
        return SCHEDULER.scheduleAtFixedRate(runnable, delay, period, unit);
    }

}
