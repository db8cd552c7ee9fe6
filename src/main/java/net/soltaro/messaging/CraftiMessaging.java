/*
 * Holds process-wide messaging state: a lazily created singleton with the active
 * InternalMessagingService and a loaded flag, plus a static API reference. CraftiMessageAPI.load
 * fills in the service and flag, and getIdentifier reads the service's UUID through the singleton,
 * giving null until a service is set.
 */
package net.soltaro.messaging;

import java.util.UUID;

import lombok.Getter;

import net.soltaro.messaging.messenger.interfaces.InternalMessagingService;

public class CraftiMessaging {

    private static CraftiMessaging instance;
    private static CraftiMessageAPI api;

    @Getter
    private InternalMessagingService messagingService = null;
    @Getter
    private boolean loaded = false;

    public static CraftiMessaging getInstance() {
        if(instance == null) {
            instance = new CraftiMessaging();
        }
        return instance;
    }

    public static UUID getIdentifier() {
        InternalMessagingService messagingService = getInstance().getMessagingService();
        if(messagingService != null)
            return messagingService.getIdentifier();
        return null;
    }

    public void setMessagingService(final InternalMessagingService messagingService) { this.messagingService = messagingService; }

    public void setLoaded(final boolean loaded) { this.loaded = loaded; }

    /**
     * Replaces the singleton outright, so the next getInstance returns this value; passing null
     * makes getInstance build a fresh instance with no service and loaded false.
     */
    public static void setInstance(final CraftiMessaging instance) { CraftiMessaging.instance = instance; }

    public static CraftiMessageAPI getApi() { return api; }

    public static void setApi(final CraftiMessageAPI api) { CraftiMessaging.api = api; }
}
