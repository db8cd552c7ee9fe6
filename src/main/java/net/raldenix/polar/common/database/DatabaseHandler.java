/*
 * A pooled database: setup opens the pool, getConnection hands out connections from it, and
 * getConfig exposes its settings.
 */
package net.raldenix.polar.common.database;

import java.sql.Connection;
import java.sql.SQLException;

import net.raldenix.polar.common.configuration.ConfigFile;

public interface DatabaseHandler {

    /**
     * Opens the connection pool.
     */
    void setup();

    ConfigFile getConfig();

    Connection getConnection() throws SQLException;

}
