/*
 * Runs PolarLeaderboard's main in a child JVM that uses this JVM's java binary and class path. Its
 * working directory is a temporary folder holding a polarnetworkconfig.json that points at the
 * test Redis. The test writes two console lines, waits up to a minute for the process to exit, and
 * then checks the exit code and the printed text.
 */
package net.raldenix.polar.leaderboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.raldenix.polar.TestCore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The real program in a child JVM, driven through its console.
 */
class PolarLeaderboardTest {

    @Test
    void unknownCommandIsReportedAndShutdownExitsWithZero(@TempDir Path dir) throws Exception {
        // The config gives the Redis address as ip, plus an empty password.
        Files.writeString(dir.resolve("polarnetworkconfig.json"), "{\"ip\": \"" + TestCore.REDIS + "\", \"password\": \"\"}");
        File out = dir.resolve("out.txt").toFile();
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), PolarLeaderboard.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        // Closing the writer also closes the child's standard input after the two lines.
        try (Writer in = new OutputStreamWriter(process.getOutputStream())) {
            in.write("nosuchcommand\nshutdown\n");
        }
        // If the process hangs, it is killed and waited for, so it does not outlive the test. The
        // assertion on the next lines then reports its output.
        boolean exited = process.waitFor(60, TimeUnit.SECONDS);
        if (!exited) {
            process.destroyForcibly().waitFor();
        }
        String printed = Files.readString(out.toPath());
        assertTrue(exited, printed);
        assertEquals(0, process.exitValue(), printed);
        // The unknown command must be reported while the following shutdown line is still
        // processed.
        assertTrue(printed.contains("The given command does not exist."), printed);
        // The shutdown hook is registered while the console is still read.
        assertTrue(printed.contains("Polar Leaderboards shutting down..."), printed);
    }

}
