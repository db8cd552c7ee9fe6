/*
 * Lists the libraries the core can load, each with Maven coordinates and a class whose presence
 * shows that it is loaded. DependencyManager first looks up the test class on the core's class
 * loader. Only when that lookup fails does it look for the jar named by getFileName in the
 * libraries folder, and it puts getCoordinates in the error if that jar is absent.
 */
package net.raldenix.polar.common.dependencies;

/**
 * A library from Maven Central, with one class that it provides.
 */
public enum Dependency {
    GSON("com.google.code.gson", "gson", "2.10.1", "com.google.gson.Gson"),
    COMMONS_POOL2("org.apache.commons", "commons-pool2", "2.4.2", "org.apache.commons.pool2.ObjectPool"),
    JEDIS("redis.clients", "jedis", "2.9.0", "redis.clients.jedis.Jedis"),
    HIKARI("com.zaxxer", "HikariCP", "4.0.3", "com.zaxxer.hikari.HikariDataSource"),
    MARIADB("org.mariadb.jdbc", "mariadb-java-client", "3.3.3", "org.mariadb.jdbc.Driver"),
    SENTRY("io.sentry", "sentry", "6.34.0", "io.sentry.Sentry"),
    ADVENTURE_API("net.kyori", "adventure-api", "4.14.0", "net.kyori.adventure.text.Component"),
    ADVENTURE_TEXT_SERIALIZER_GSON("net.kyori", "adventure-text-serializer-gson", "4.14.0",
            "net.kyori.adventure.text.serializer.gson.GsonComponentSerializer"),
    ADVENTURE_TEXT_SERIALIZER_GSON_LEGACY_IMPL("net.kyori", "adventure-text-serializer-gson-legacy-impl", "4.14.0",
            "net.kyori.adventure.text.serializer.gson.legacyimpl.NBTLegacyHoverEventSerializer"),
    INFLUXDB("org.influxdb", "influxdb-java", "2.23", "org.influxdb.InfluxDB"),
    EVENT_API("net.kyori", "event-api", "3.0.0", "net.kyori.event.EventBus");

    private final String groupId;
    private final String artifactId;
    private final String version;
    /**
     * A fully qualified class name, looked up without initializing the class, so that a library
     * already on the class path is not added twice.
     */
    private final String testClass;

    Dependency(String groupId, String artifactId, String version, String testClass) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
        this.testClass = testClass;
    }

    public String getCoordinates() {
        // For JEDIS this gives redis.clients:jedis:2.9.0.
        return groupId + ":" + artifactId + ":" + version;
    }

    /**
     * The name of the jar in the libraries folder, for example "jedis-2.9.0.jar".
     */
    public String getFileName() {
        return artifactId + "-" + version + ".jar";
    }

    public String getTestClass() {
        return testClass;
    }
}
