// Example of the messaging library; run against the built jar: java -cp target/polar-leaderboard-1.0.0.jar examples/MessagingExample.java listen|send TEXT [host] [password]

import com.google.gson.JsonParser;

import net.soltaro.messaging.CraftiMessageAPI;
import net.soltaro.messaging.CraftiMessaging;
import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;
import net.soltaro.messaging.messenger.messages.Message;

/**
 * "listen" prints every message that other clients send; "send TEXT" sends one SimpleTestMessage and exits.
 * Host defaults to localhost and the password to empty (no AUTH).
 */
public class MessagingExample implements CraftiMessageAPI {

    @Override
    public String getIdentifier() {
        return "messaging-example";
    }

    /**
     * Prints the type, the sender and the decoded fields, shown through the message's own encoding.
     */
    @Override
    public void processIncomingMessage(Message message) {
        Object fields = JsonParser.parseString(((OutgoingMessage) message).asEncodedString()).getAsJsonObject().get("content");
        System.out.println(message.getType() + " from " + message.getSenderIdentifier() + ": " + fields);
    }

    public static void main(String[] args) {
        boolean listen = args.length > 0 && args[0].equals("listen");
        if (!listen && !(args.length > 1 && args[0].equals("send"))) {
            System.err.println("Usage: MessagingExample listen [host] [password] | send TEXT [host] [password]");
            System.exit(2);
        }
        int at = listen ? 1 : 2;
        String host = args.length > at ? args[at] : "localhost";
        String password = args.length > at + 1 ? args[at + 1] : "";

        // Only the listener subscribes; its subscriber thread keeps the program running.
        new MessagingExample().load(host, password, listen);
        if (listen) {
            System.out.println("Listening on " + host + ", stop with Ctrl+C");
            return;
        }
        CraftiMessaging.getInstance().getMessagingService().sendSimpleTestMessage(args[1]);
        CraftiMessaging.getInstance().getMessagingService().close();
        System.out.println("Sent: " + args[1]);
    }
}
