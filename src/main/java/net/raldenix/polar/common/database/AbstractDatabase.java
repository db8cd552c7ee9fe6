/*
 * Reads the MariaDB settings from database.json, writing a default for any key that is missing,
 * and builds a Hikari pool from them in setup. The constructor takes the data folder from
 * Core.getPolarCore, so Core.setPolarCore must have been called first. setup must also run before
 * getConnection, which otherwise finds no pool.
 */
package net.raldenix.polar.common.database;

import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.raldenix.polar.common.Core;
import net.raldenix.polar.common.configuration.ConfigFile;

/**
 * A MariaDB connection pool, set up from database.json in the core's data folder. Subclasses add
 * the data source properties they need.
 */
public abstract class AbstractDatabase implements DatabaseHandler {

    private final ConfigFile config;
    private HikariDataSource dataSource;

    public AbstractDatabase() {
        try {
            // Values already in the file are kept, since expect only adds absent keys; an
            // IOException leaves the constructor as an UncheckedIOException.
            this.config = new ConfigFile(new File(Core.getPolarCore().getDataFolder(), "database.json"));
            config.expect("host", "localhost");
            config.expect("port", 3306);
            config.expect("database", "polar");
            config.expect("username", "polar");
            config.expect("password", "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public abstract void addProperties(HikariDataSource hikari, Map<String, Object> properties);

    @Override
    public void setup() {
        HikariDataSource hikari = new HikariDataSource();
        hikari.setJdbcUrl("jdbc:mariadb://" + config.getString("host") + ":" + config.getInt("port") + "/"
                + config.getString("database"));
        hikari.setUsername(config.getString("username"));
        hikari.setPassword(config.getString("password"));
        Map<String, Object> properties = new HashMap<>();
        addProperties(hikari, properties);
        // Map entries become data source properties only after addProperties returns.
        properties.forEach(hikari::addDataSourceProperty);
        this.dataSource = hikari;
    }

    @Override
    public ConfigFile getConfig() {
        return config;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

}
