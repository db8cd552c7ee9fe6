/*
 * A Message that can also give its encoded string form; Messenger sends this type.
 */
package net.soltaro.messaging.messenger.interfaces;

import net.soltaro.messaging.messenger.messages.Message;

public interface OutgoingMessage extends Message {

    /**
     * @return the encoded string
     */
    String asEncodedString();

}
