/*
 * Contract a client implements to join messaging. Its default load builds a service through
 * MessagingFactory, passing this object as the API, and stores that service and a loaded flag in
 * the shared CraftiMessaging singleton.
 */
package net.soltaro.messaging;

import net.soltaro.messaging.logger.JartexLogger;
import net.soltaro.messaging.messenger.MessagingFactory;
import net.soltaro.messaging.messenger.messages.Message;

public interface CraftiMessageAPI {
    String getIdentifier();
    default void load(String host, String password){
        load(host, password, true);
    }

    default void load(String host, String password, boolean subscribe){
        // A second load closes the earlier service before replacing it, and the log warns that
        // channels must be registered again.
        if(CraftiMessaging.getInstance().getMessagingService() != null){
            JartexLogger.log("Message service was already enabled, closing the previous one. Make sure to re-register you channels as well!");
            CraftiMessaging.getInstance().getMessagingService().close();
        }
        CraftiMessaging.getInstance().setMessagingService(new MessagingFactory(host, password, subscribe).getInstance(this));
        CraftiMessaging.getInstance().setLoaded(true);
    }

    default void processIncomingMessage(final Message message){}
}
