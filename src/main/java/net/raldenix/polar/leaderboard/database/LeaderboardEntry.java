package net.raldenix.polar.leaderboard.database;

import java.util.UUID;

/**
 * One row of the leaderboard: the value of a statistic (type) of a member.
 */
public class LeaderboardEntry {

    private final String type;
    private final UUID uuid;
    private final String name;
    private final long value;

    public LeaderboardEntry(String type, UUID uuid, String name, long value) {
        this.type = type;
        this.uuid = uuid;
        this.name = name;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

}
