package net.raldenix.polar.common.messages;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.raldenix.polar.common.messages.collection.system.MessageLeaderboardRequest;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;

/**
 * Two-way map between type ids and message classes. Each id names exactly one class and each class
 * has exactly one id.
 */
public class MessagingRegister {

    private static final BiMap<String, Class<? extends Message>> TYPES = HashBiMap.create();

    static {
        register("memberQuit", MessageMemberQuit.class);
        register("leaderboardRequest", MessageLeaderboardRequest.class);
        register("pendingRequestResponse", PendingRequestResponseMessage.class);
    }

    /**
     * An id or a class that is already registered throws IllegalArgumentException; the BiMap itself
     * refuses a class twice.
     */
    public static void register(String id, Class<? extends Message> messageClass) {
        if (TYPES.containsKey(id)) {
            throw new IllegalArgumentException("Message type " + id + " already registered");
        }
        TYPES.put(id, messageClass);
    }

    /**
     * Looks up the exact runtime class; an unregistered class throws IllegalArgumentException.
     */
    public static String getId(Message message) {
        String id = TYPES.inverse().get(message.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Unknown message " + message.getClass().getName());
        }
        return id;
    }

    public static Class<? extends Message> getMessageClass(String id) {
        Class<? extends Message> messageClass = TYPES.get(id);
        if (messageClass == null) {
            throw new IllegalArgumentException("Unknown message type " + id);
        }
        return messageClass;
    }

    /**
     * Messages about a member, which are handled in order on a single thread.
     */
    public static boolean isMessagePacket(Message message) {
        return message instanceof MessageMemberQuit;
    }

}
