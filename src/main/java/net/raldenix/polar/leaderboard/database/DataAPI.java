/*
 * Keeps a local SQL table in step with leaderboard data obtained from the system over the network
 * API. setDatabaseHandler must run first so the table exists. startRequestingLeaderboard then
 * routes incoming PendingRequestResponseMessages into a RequestHandler and schedules
 * requestLeaderboard on the shared scheduler thread. Each answer is decoded as a LeaderboardEntry
 * array and handed to storeLeaderboard, which replaces the whole table. The single static instance
 * holds the handler and the scheduled task, and the console commands reach that state through
 * getApi.
 */
package net.raldenix.polar.leaderboard.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.raldenix.polar.api.APIConnection;
import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.Core;
import net.raldenix.polar.common.core.future.RequestHandler;
import net.raldenix.polar.common.database.DatabaseHandler;
import net.raldenix.polar.common.messages.PendingRequestResponseMessage;
import net.raldenix.polar.common.messages.collection.system.MessageLeaderboardRequest;
import net.raldenix.polar.common.util.scheduler.PolarThread;

/**
 * Requests the leaderboard from the system and keeps it in the table "leaderboard".
 */
public class DataAPI {

    /**
     * Target channel given to sendDataRequest for every leaderboard request.
     */
    public static final String CHANNEL = "polar:leaderboard";

    /**
     * Created when the class loads; its fields stay null until setDatabaseHandler and
     * startRequestingLeaderboard have run.
     */
    private static final DataAPI API = new DataAPI();

    private DatabaseHandler databaseHandler;
    private RequestHandler requestHandler;
    /**
     * Null until startRequestingLeaderboard runs, which is why stopRequesting checks it.
     */
    private ScheduledFuture<?> task;

    public static DataAPI getApi() {
        return API;
    }

    /**
     * Creates the table if it is missing.
     */
    public void setDatabaseHandler(DatabaseHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
        // Both the connection and the statement are closed when the block exits, whether or not it
        // succeeds.
        try (Connection connection = databaseHandler.getConnection();
             Statement statement = connection.createStatement()) {
            // The primary key (type, uuid) allows one row per member per statistic, so a duplicate
            // pair in one answer makes the insert batch fail.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS leaderboard (type VARCHAR(32) NOT NULL, "
                    + "uuid CHAR(36) NOT NULL, name VARCHAR(16) NOT NULL, value BIGINT NOT NULL, "
                    + "PRIMARY KEY (type, uuid))");
        } catch (SQLException e) {
            // Rethrown unchecked so that setup stops here when the table cannot be created.
            throw new IllegalStateException("Could not create the leaderboard table", e);
        }
    }

    /**
     * Hands the responses of the system to the request handler, then requests the leaderboard now
     * and every given number of seconds.
     */
    public void startRequestingLeaderboard(int seconds) {
        APIConnection api = PolarAPI.getInstance();
        RequestHandler handler = new RequestHandler(api.getClient());
        // The listener is registered without a channel and returns RETURN, so it stays in place
        // for every later response.
        api.addIncomingListener(PendingRequestResponseMessage.class, new IncomingListener<PendingRequestResponseMessage>() {
            @Override
            protected IncomingListenerResult onReceive(PendingRequestResponseMessage msg) {
                handler.handlePendingRequestResponse(msg);
                return IncomingListenerResult.RETURN;
            }
        });
        // Set before scheduling, because the first run fires immediately (delay 0) and reads
        // requestHandler.
        this.requestHandler = handler;
        // For example, 60 gives runs at 0, 60, 120 seconds and so on; a period of 0 or less makes
        // scheduleAtFixedRate throw IllegalArgumentException. With one scheduler thread, a slow
        // run delays the next one rather than overlapping it.
        this.task = PolarThread.schedule(this::requestLeaderboard, 0, seconds, TimeUnit.SECONDS);
    }

    public void requestLeaderboard() {
        // Returns at once; storeLeaderboard runs when the future completes. If the future fails,
        // for example on data Gson cannot read as the array, thenAccept skips storing.
        requestHandler.sendDataRequest(CHANNEL, null, new MessageLeaderboardRequest(), LeaderboardEntry[].class)
                .thenAccept(this::storeLeaderboard);
    }

    /**
     * Replaces the rows of the table with the entries, in one transaction.
     */
    private void storeLeaderboard(LeaderboardEntry[] entries) {
        try (Connection connection = databaseHandler.getConnection()) {
            // Auto-commit is off so the delete and all the inserts commit together or not at all.
            connection.setAutoCommit(false);
            try (Statement delete = connection.createStatement();
                 PreparedStatement insert = connection.prepareStatement(
                         "INSERT INTO leaderboard (type, uuid, name, value) VALUES (?, ?, ?, ?)")) {
                // Deleting every row first means entries missing from the new answer disappear as
                // well.
                delete.executeUpdate("DELETE FROM leaderboard");
                // An empty array leaves the table empty after commit.
                for (LeaderboardEntry entry : entries) {
                    insert.setString(1, entry.getType());
                    // The standard UUID text is 36 characters, which fits the CHAR(36) column.
                    insert.setString(2, entry.getUuid().toString());
                    insert.setString(3, entry.getName());
                    insert.setLong(4, entry.getValue());
                    insert.addBatch();
                }
                insert.executeBatch();
                connection.commit();
            } catch (SQLException e) {
                // The rollback discards the delete if any insert fails, and the rethrow passes the
                // error to the outer catch for logging.
                connection.rollback();
                throw e;
            }
        } catch (SQLException e) {
            // The error is logged instead of thrown, because this runs as a future callback where
            // a throw would only fail the derived stage.
            Core.getPolarCore().getPolarLogger().warn("Could not store the leaderboard", e);
        }
    }

    public void stopRequesting() {
        if (task != null) {
            // Passing false lets a run already in progress finish, while later runs never start;
            // cancelling again has no further effect.
            task.cancel(false);
        }
    }

}
