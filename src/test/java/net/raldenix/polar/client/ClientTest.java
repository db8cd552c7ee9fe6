package net.raldenix.polar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.raldenix.polar.TestCore;
import net.raldenix.polar.client.command.ExecutablePolarCommand;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.command.CommandType;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;

class ClientTest {

    @Test
    void executableCommandRunsWithItsClientAndCore() throws Exception {
        TestCore core = new TestCore();
        Client client = new Client(core, (message, channel) -> { });
        List<String> ran = new ArrayList<>();
        ExecutablePolarCommand command = new ExecutablePolarCommand(client, CommandType.CONSOLE, "top", "polar.top", "lb") {
            @Override
            public void onCommand(String label, String[] args) {
                ran.add(label + " " + String.join(",", args) + " " + getCore().getDataFolder());
            }
        };
        command.onCommand("lb", new String[] {"kills", "10"});
        assertEquals(List.of("lb kills,10 " + core.getDataFolder()), ran);
        assertSame(client, command.getClient());
        assertEquals(List.of(CommandType.CONSOLE, "top", "polar.top", List.of("lb")),
                List.of(command.getCommandType(), command.getCommand(), command.getPermission(), List.of(command.getAliases())));
    }

    @Test
    void listenerExpiresOnceItsTimeHasPassed() {
        IncomingListener<MessageMemberQuit> timed = new IncomingListener<>(500L) {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                return IncomingListenerResult.RETURN;
            }
        };
        IncomingListener<MessageMemberQuit> forever = new IncomingListener<>("polar") {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                return IncomingListenerResult.RETURN;
            }
        };
        assertFalse(timed.hasExpired(timed.getRegisterTime() + 499));
        assertTrue(timed.hasExpired(timed.getRegisterTime() + 500));
        assertFalse(forever.hasExpired(Long.MAX_VALUE));
    }
}
