/*
 * Sends messages through the global service and reads them from the receiver's queue. The setup
 * waits until the receiver's subscription delivers a probe. The tests then send one message of
 * every registered type and compare decoded fields, feed encoded strings straight into
 * consumeIncomingMessageAsString to see which are handed on, and check close and reload. All tests
 * share one queue, so each reads up to its own message id and drops anything that came earlier.
 */
package net.soltaro.messaging;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.soltaro.messaging.gson.types.StringArray;
import net.soltaro.messaging.messenger.MessagingFactory;
import net.soltaro.messaging.messenger.interfaces.IncomingMessageConsumer;
import net.soltaro.messaging.messenger.interfaces.InternalMessagingService;
import net.soltaro.messaging.messenger.messages.Message;
import net.soltaro.messaging.messenger.messages.SimpleTestMessage;
import net.soltaro.messaging.messenger.messages.impl.EmailValidatedMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.PasswordResetMessageImpl;

/**
 * Two clients against the real Redis: the sender is the global service set by load, the receiver a
 * second service built by MessagingFactory.
 */
class MessagingTest {

    /**
     * No port is given here. The unreachable test shows a port may be appended as host:port.
     */
    private static final String HOST = "127.0.0.1";

    /** Collects what the library hands to processIncomingMessage. */
    static class Client implements CraftiMessageAPI {
        /**
         * Unbounded. The library's receiving thread adds to it, and takeUntil drains it.
         */
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

        @Override
        public String getIdentifier() {
            // Every Client returns the same string, yet the tests below tell the two services
            // apart by their own identifiers.
            return "test";
        }

        @Override
        public void processIncomingMessage(Message message) {
            received.add(message);
        }
    }

    private static final Client receiver = new Client();
    private static InternalMessagingService receiverService;

    @BeforeAll
    static void connect() throws InterruptedException {
        // load sets the global service. The Client itself is not kept, and global() reads the
        // service back each time.
        new Client().load(HOST, "");
        receiverService = new MessagingFactory(HOST, "").getInstance(receiver);
        // The subscription starts on its own thread; it is live once a probe gets through.
        for (int i = 0; i < 50; i++) {
            // Up to 50 probes of 100 ms each, so about five seconds in all. Probes that arrive
            // late are skipped by the next takeUntil.
            Message probe = global().createSimpleTestMessage("probe");
            probe.send();
            if (takeUntil(receiver.received, probe.getId(), 100) != null)
                return;
        }
        fail("receiver never subscribed");
    }

    @AfterAll
    static void close() {
        // Closes the receiver first, then the current global service.
        receiverService.close();
        global().close();
    }

    private static InternalMessagingService global() {
        // Always returns the service set by the latest load. secondLoadClosesTheFirstService
        // replaces it.
        return CraftiMessaging.getInstance().getMessagingService();
    }

    /** Takes messages until the one with the given id and returns them all, or null on timeout. */
    static List<Message> takeUntil(BlockingQueue<Message> queue, UUID id, long millis) throws InterruptedException {
        List<Message> taken = new ArrayList<>();
        long end = System.currentTimeMillis() + millis;
        // Waits only for the time that remains. Once the deadline passes, poll returns null as
        // soon as the queue is empty. Messages taken before a timeout are not put back.
        for (Message m; (m = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            taken.add(m);
            if (m.getId().equals(id))
                return taken;
        }
        return null;
    }

    /**
     * Pairs a sent message with a function that reads its fields and the values expected from the
     * decoded copy.
     */
    private record Row<M extends Message>(M sent, Function<M, List<?>> fields, List<?> expected) {
        @SuppressWarnings("unchecked")
        List<?> read(Message m) {
            // The unchecked cast relies on the caller comparing classes first, as the main test
            // does just before calling read.
            return fields.apply((M) m);
        }
    }

    private static <M extends Message> Row<M> row(M sent, Function<M, List<?>> fields, Object... expected) {
        return new Row<>(sent, fields, Arrays.asList(expected));
    }

    @Test
    void everyRegisteredTypeReachesAnotherClientDecoded() throws InterruptedException {
        InternalMessagingService s = global();
        UUID p1 = UUID.randomUUID(), p2 = UUID.randomUUID();
        // Arrays compare by identity, so array fields are turned into lists or into
        // Arrays.toString text before comparison.
        List<Row<?>> rows = List.of(
                row(s.createDiscordMessage("news", new String[]{"a", "b"}, true), m -> List.of(m.getDiscordChannel(), List.of(m.getDiscordMessage().getValue()), m.isEmbedded()), "news", List.of("a", "b"), true),
                row(s.createDiscordRoleMessage(42L, "vip", true), m -> List.of(m.getDiscordUserId(), m.getRole(), m.isAddRole()), 42L, "vip", true),
                row(s.createDonationMessage("bob"), m -> List.of(m.getUsername()), "bob"),
                row(s.createSimpleTestMessage("hi"), m -> List.of(m.getMessage()), "hi"),
                row(new EmailValidatedMessageImpl(s.generatePingId(), 7), m -> List.of(m.getUserId()), 7),
                row(new PasswordResetMessageImpl(s.generatePingId(), 8), m -> List.of(m.getUserId()), 8),
                row(s.createUpdateMessagingModuleMessage(), m -> List.of()),
                row(s.createUpdateMenusMessage(), m -> List.of()),
                row(s.createUpdateMenusModuleMessage(), m -> List.of()),
                row(s.createGrizzlyUpdateMessage("lobby"), m -> List.of(m.getServerType()), "lobby"),
                row(s.createDebugMessage("dbg"), m -> List.of(m.getDebugMessage()), "dbg"),
                row(s.createConfigMessage("lobby", "c.yml", "Y2Zn"), m -> List.of(m.getServerType(), m.getTargetLocation(), m.getConfig()), "lobby", "c.yml", "Y2Zn"),
                row(s.createFileMessage("game", "f.txt", "Zmls"), m -> List.of(m.getServerType(), m.getTargetLocation(), m.getBytes()), "game", "f.txt", "Zmls"),
                row(s.createPluginMessage("hub", "p.jar", "cGx1"), m -> List.of(m.getServerType(), m.getPluginName(), m.getBytes()), "hub", "p.jar", "cGx1"),
                row(s.createLogoutMessage("ann"), m -> List.of(m.getUsername()), "ann"),
                row(s.createLogoutResponseMessage("ann", true), m -> List.of(m.getUsername(), m.isLoggedOut()), "ann", true),
                row(s.crateChangePasswordMessage("ann", "mod", new byte[]{1, 2}, new byte[]{3}), m -> List.of(m.getUsername(), m.getSenderUsername(), Arrays.toString(m.getEncryptedNewPassword()), Arrays.toString(m.getEncryptedOldPassword())), "ann", "mod", "[1, 2]", "[3]"),
                row(s.createChangePasswordResponseMessage("ann", "mod", true, "done"), m -> List.of(m.getUsername(), m.getSenderUsername(), m.isSuccessful(), m.getResponseMessage()), "ann", "mod", true, "done"),
                row(s.createReconnectAttemptMessage("srv1"), m -> List.of(m.getServerIdentifier()), "srv1"),
                row(s.createReconnectPlayersMessage("srv2", Set.of(p1, p2)), m -> List.of(m.getServerIdentifier(), m.getReconnectPlayers()), "srv2", Set.of(p1, p2)),
                row(s.createTwoFactorConfirmMessage("ann", "123"), m -> List.of(m.getUsername(), m.getInputCode()), "ann", "123"),
                row(s.createTwoFactorConfirmResponseMessage("ann", true, "ok"), m -> List.of(m.getUsername(), m.isSuccessful(), m.getResponseMessage()), "ann", true, "ok"),
                row(s.createTwoFactorEnableMessage("ann"), m -> List.of(m.getUsername()), "ann"),
                row(s.createTwoFactorEnableResponseMessage("ann", "SECRET", true, "on"), m -> List.of(m.getUsername(), m.getSecretCode(), m.isSuccessful(), m.getResponseMessage()), "ann", "SECRET", true, "on"),
                row(s.createTwoFactorRemoveMessage("ann", "456"), m -> List.of(m.getUsername(), m.getInputCode()), "ann", "456"),
                row(s.createTwoFactorRemoveResponseMessage("ann", true, "off"), m -> List.of(m.getUsername(), m.isSuccessful(), m.getResponseMessage()), "ann", true, "off"),
                row(s.createMinigameLobbyNotifyMessage("start", "arena"), m -> List.of(m.getMessageType(), m.getContent()), "start", "arena"));

        // All messages are sent before any is read. Because takeUntil drops everything before its
        // target, a message arriving after a later one would be lost and its row would time out.
        rows.forEach(r -> r.sent().send());
        for (Row<?> r : rows) {
            List<Message> taken = takeUntil(receiver.received, r.sent().getId(), 5000);
            assertNotNull(taken, r.sent().getType() + " did not arrive");
            // takeUntil ends with the matching message, so the last element is the decoded copy.
            Message got = taken.get(taken.size() - 1);
            assertEquals(r.sent().getClass(), got.getClass());
            // The sender recorded in the copy is the sending service's identifier, not the
            // Client's string.
            assertEquals(s.getIdentifier(), got.getSenderIdentifier());
            // The message type labels a failed comparison.
            assertEquals(r.expected(), r.read(got), r.sent().getType());
        }
    }

    @Test
    void ownRepeatedAndOtherReceiversMessagesAreDropped() {
        IncomingMessageConsumer consumer = (IncomingMessageConsumer) global();
        // true means the message was handed on. A message from this service itself is dropped.
        assertFalse(consumer.consumeIncomingMessageAsString(global().createSimpleTestMessage("own").asEncodedString()));

        // Encoded by the other service, so it counts as foreign to the global one.
        String foreign = receiverService.createSimpleTestMessage("foreign").asEncodedString();
        assertTrue(consumer.consumeIncomingMessageAsString(foreign));
        // The same encoded text again, with the same id, is dropped as a repeat.
        assertFalse(consumer.consumeIncomingMessageAsString(foreign));

        SimpleTestMessage toOther = receiverService.createSimpleTestMessage("to other");
        // A message addressed to some other identifier is dropped; one addressed to this service
        // is handed on.
        toOther.setReceiverIdentifier(UUID.randomUUID());
        assertFalse(consumer.consumeIncomingMessageAsString(toOther.asEncodedString()));
        SimpleTestMessage toMe = receiverService.createSimpleTestMessage("to me");
        toMe.setReceiverIdentifier(global().getIdentifier());
        assertTrue(consumer.consumeIncomingMessageAsString(toMe.asEncodedString()));
    }

    @Test
    void incomingTextThatDoesNotDecodeThrowsOrIsNotHandedOn() {
        IncomingMessageConsumer consumer = (IncomingMessageConsumer) global();
        // A missing id and a missing type each throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> consumer.consumeIncomingMessageAsString("{\"type\":\"simpleTestMessage\",\"content\":{\"message\":\"x\"}}"));
        assertThrows(IllegalStateException.class, () -> consumer.consumeIncomingMessageAsString("{\"id\":\"" + UUID.randomUUID() + "\"}"));
        // An unknown type throws a RuntimeException whose cause is an IllegalArgumentException.
        RuntimeException e = assertThrows(RuntimeException.class, () -> consumer.consumeIncomingMessageAsString("{\"id\":\"" + UUID.randomUUID() + "\",\"type\":\"noSuchType\"}"));
        assertInstanceOf(IllegalArgumentException.class, e.getCause());

        UUID id = UUID.randomUUID();
        // A well-formed message whose sender is "nobody" is refused by the receiving service. Its
        // fresh id must never show up in the receiver's queue.
        assertFalse(((IncomingMessageConsumer) receiverService).consumeIncomingMessageAsString("{\"id\":\"" + id + "\",\"type\":\"simpleTestMessage\",\"sender\":\"nobody\",\"content\":{\"message\":\"x\"}}"));
        assertTrue(receiver.received.stream().noneMatch(m -> m.getId().equals(id)));
    }

    @Test
    void closeWorksBeforeAnySubscription() {
        // Nothing listens on port 1, so the subscriber never gets a connection.
        InternalMessagingService unreachable = new MessagingFactory("127.0.0.1:1", "").getInstance(new Client());
        // close must return normally even though the subscriber never connected.
        assertDoesNotThrow(unreachable::close);
    }

    @Test
    void secondLoadClosesTheFirstService() throws InterruptedException {
        InternalMessagingService first = global();
        // Loading again replaces the global service, and the old one is closed, as the lost
        // message below shows.
        new Client().load(HOST, "");
        assertNotSame(first, global());

        // A closed messenger can no longer publish, so only the marker reaches the receiver.
        SimpleTestMessage lost = first.createSimpleTestMessage("lost");
        // Goes straight to the first service's messenger instead of through send.
        first.getMessenger().sendOutgoingMessage(lost);
        Message marker = global().createSimpleTestMessage("marker");
        marker.send();
        // The marker is sent after the lost message, so if that message had been published, it
        // would come before the marker and appear in taken.
        List<Message> taken = takeUntil(receiver.received, marker.getId(), 5000);
        assertNotNull(taken);
        assertTrue(taken.stream().noneMatch(m -> m.getId().equals(lost.getId())));
    }

    @Test
    void stringArrayRejectsNonArrays() {
        // A JSON string primitive instead of an array is refused.
        assertThrows(IllegalArgumentException.class, () -> StringArray.deserialize(new JsonPrimitive("a")));
    }
}
