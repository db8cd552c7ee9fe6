/*
 * Tests two listener behaviours: when an IncomingListener expires, and whether
 * IncomingMessageReceiver keeps every listener when two threads add one for the same message class
 * at the same moment.
 */
package net.raldenix.polar.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.client.listener.IncomingMessageReceiver;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;

class ClientTest {

    @Test
    void listenerExpiresOnceItsTimeHasPassed() {
        // Built with a 500 ms lifetime. The assertions below fix the boundary: the listener is
        // live 499 ms after its register time and expired at 500 ms.
        IncomingListener<MessageMemberQuit> timed = new IncomingListener<>(500L) {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                return IncomingListenerResult.RETURN;
            }
        };
        // Built from a string rather than a lifetime, so it never expires: even Long.MAX_VALUE as
        // the current time does not end it.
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

    @Test
    void listenersAddedAtOnceForANewClassAreAllKept() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(2);
        try {
            // The race is rare, so it is tried 500 times. Each round uses a fresh receiver, so
            // MessageMemberQuit always starts with no listeners there.
            for (int round = 0; round < 500; round++) {
                IncomingMessageReceiver receiver = new IncomingMessageReceiver();
                // Both tasks wait here and then call addListener together, which makes the two
                // registrations overlap.
                CyclicBarrier together = new CyclicBarrier(2);
                // Each kept listener counts down once when the message arrives, so zero means both
                // listeners were called.
                CountDownLatch called = new CountDownLatch(2);
                Callable<Void> add = () -> {
                    together.await();
                    receiver.addListener(MessageMemberQuit.class, new IncomingListener<MessageMemberQuit>() {
                        @Override
                        protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                            called.countDown();
                            return IncomingListenerResult.RETURN;
                        }
                    });
                    return null;
                };
                // invokeAll waits for both tasks. get rethrows any failure from the barrier or
                // from addListener.
                for (Future<Void> added : threads.invokeAll(List.of(add, add))) {
                    added.get();
                }
                // Delivers one message, on channel "polar" and with a null proxy id, to whatever
                // listeners the receiver kept.
                receiver.received(new MessageMemberQuit(UUID.randomUUID(), "Steve", null), "polar");
                // If one registration was lost, the count stops at 1 and the wait gives up after 5
                // seconds, naming the round.
                assertTrue(called.await(5, TimeUnit.SECONDS), "a listener was lost in round " + round);
            }
        } finally {
            threads.shutdown();
        }
    }
}
