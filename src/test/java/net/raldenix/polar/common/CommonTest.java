/*
 * Tests several common pieces: ConfigFile creation and defaults, dependency loading,
 * PlaceholderBuilder, the NBT hover serializer, and the rejections of MessagingRegister. For
 * dependencies, PolarCore is built as a reflection proxy whose class loader hides one class, so
 * the real default methods of the interface run against a temporary libraries folder. The proxy
 * records jars instead of loading them. Each test gets its own temporary directory.
 */
package net.raldenix.polar.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.serializer.gson.LegacyHoverEventSerializer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.raldenix.polar.TestCore;
import net.raldenix.polar.common.configuration.ConfigFile;
import net.raldenix.polar.common.dependencies.Dependency;
import net.raldenix.polar.common.dependencies.DependencyManager;
import net.raldenix.polar.common.dependencies.classloader.PluginClassLoader;
import net.raldenix.polar.common.dependencies.classloader.ReflectionClassLoader;
import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessagingRegister;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;
import net.raldenix.polar.common.util.adventure.NBTLegacyHoverEventSerializer;
import net.raldenix.polar.common.util.placeholder.PlaceholderBuilder;

class CommonTest {

    /**
     * JUnit supplies a new empty directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void configFileIsCreatedAndExpectKeepsExistingKeys() throws Exception {
        // Neither a nor b exists yet. The constructor creates the parent folders and writes an
        // empty JSON object.
        File file = dir.resolve("a/b/config.json").toFile();
        ConfigFile config = new ConfigFile(file);
        assertEquals("{}", Files.readString(file.toPath()));
        // expect writes a key only when it is missing, and the value reaches the file: the
        // reopened ConfigFile still sees both keys.
        config.expect("name", "polar");
        config.expect("size", 5);
        config = new ConfigFile(file);
        // The key already holds "polar", so this default is ignored, as the fresh read on the next
        // line shows.
        config.expect("name", "other");
        assertEquals("polar", new ConfigFile(file).getString("name"));
        assertEquals(5, config.getInt("size"));
        // A key that was never written reads as null, not as an error.
        assertNull(config.getString("missing"));
    }

    @Test
    void dependenciesOnTheClassPathLoadAndOthersComeFromTheLibrariesFolder() throws Exception {
        // Every dependency group is already on the test class path, so each load call must return
        // without throwing.
        TestCore core = new TestCore();
        core.loadMariaDBDependencies();
        core.loadRedisDependencies();
        core.loadSentryDependencies();
        core.loadAdventureDependencies();
        core.loadInfluxDependencies();
        core.loadConfigDependencies();
        core.loadEventDependencies();

        // All are on the test class path: a core whose class loader hides one lacks it.
        String hidden = Dependency.EVENT_API.getTestClass();
        // Delegates to the test loader for every name except the test class of the event API. That
        // one name throws, so the class looks absent to the dependency check.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(hidden)) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        List<Path> added = new ArrayList<>();
        // Only three methods are answered here. Every other call runs the interface's own default
        // method through invokeDefault, so loadEventDependencies executes its real body against
        // this folder and recorder.
        PolarCore hiding = (PolarCore) Proxy.newProxyInstance(loader, new Class<?>[] {PolarCore.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getDependencyManager" -> new DependencyManager((PolarCore) proxy);
                    // A lambda serves as the plugin class loader and only records each jar path it
                    // is given, so nothing is actually loaded.
                    case "getPluginClassLoader" -> (PluginClassLoader) added::add;
                    case "getDataFolder" -> dir.toFile();
                    default -> InvocationHandler.invokeDefault(proxy, method, args);
                });
        // With no jar in the folder, loading fails, and the message names the missing artifact as
        // group:artifact:version.
        IllegalStateException missing = assertThrows(IllegalStateException.class, hiding::loadEventDependencies);
        assertTrue(missing.getMessage().contains("net.kyori:event-api:3.0.0"));
        // An empty file named artifact-version.jar under libraries is enough: the manager finds it
        // and hands its path to the class loader.
        Path jar = Files.createFile(Files.createDirectories(dir.resolve("libraries")).resolve("event-api-3.0.0.jar"));
        hiding.loadEventDependencies();
        // The config classes are visible to the hiding loader, so this call adds nothing. As a
        // result, the recorder holds only the event jar.
        hiding.loadConfigDependencies();
        assertEquals(List.of(jar), added);

        // The loader of this core is no URLClassLoader: only adding a jar fails.
        PluginClassLoader reflection = new ReflectionClassLoader(hiding);
        assertThrows(IllegalStateException.class, () -> reflection.addJarToClasspath(jar));
    }

    @Test
    void placeholderBuilderKeepsPairsInOrder() {
        PlaceholderBuilder builder = new PlaceholderBuilder();
        builder.add("name", "Steve");
        builder.add("score", 2.5);
        // append adds a pair like add but returns the builder, and appending another builder
        // copies its pairs onto the end. The repeated key "name" is kept twice, in insertion
        // order.
        builder.append("name", "Alex").append(new PlaceholderBuilder().append("rank", 1));
        assertEquals("PlaceholderBuilder[{name : Steve}{score : 2.5}{name : Alex}{rank : 1}]", builder.toString());
    }

    @Test
    void nbtHoverSerializerReadsTheShowItemItWrote() throws Exception {
        LegacyHoverEventSerializer serializer = NBTLegacyHoverEventSerializer.get();
        // The wrapper's get gives the very instance from the Adventure gson legacy implementation,
        // not a copy.
        assertSame(net.kyori.adventure.text.serializer.gson.legacyimpl.NBTLegacyHoverEventSerializer.get(), serializer);
        HoverEvent.ShowItem item = HoverEvent.ShowItem.showItem(Key.key("minecraft:stone"), 3);
        // An item with a count of 3, once serialized and read back, must equal the original.
        assertEquals(item, serializer.deserializeShowItem(serializer.serializeShowItem(item)));
    }

    @Test
    void messagingRegisterRefusesDuplicatesAndUnknowns() {
        // A local Message subclass that is never registered.
        class Unregistered extends Message {
        }
        // An id already in use is refused, and so is a class that is already registered under a
        // new id.
        assertThrows(IllegalArgumentException.class, () -> MessagingRegister.register("memberQuit", Unregistered.class));
        assertThrows(IllegalArgumentException.class, () -> MessagingRegister.register("unregistered", MessageMemberQuit.class));
        // Looking up an unknown id, or the id of an instance of an unregistered class, throws
        // rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> MessagingRegister.getMessageClass("unregistered"));
        assertThrows(IllegalArgumentException.class, () -> MessagingRegister.getId(new Unregistered()));
    }
}
