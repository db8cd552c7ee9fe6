package net.raldenix.polar.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;

class ClientTest {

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
