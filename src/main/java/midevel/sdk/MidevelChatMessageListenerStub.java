/*
 * Groups three single-method callback interfaces for chat events, so each event can be handled on
 * its own, by a lambda or a separate implementation.
 */
package midevel.sdk;

import org.linphone.core.ChatMessage;

public class MidevelChatMessageListenerStub {


    public interface onFileTransferRecvListener {
         void onFileTransferRecv(String  content);
    }


    public interface onMsgStateChangedListener {
         void onMsgStateChanged(ChatMessage chatMessage, MidevelChatMessageState state);
    }


    public interface onEphemeralMessageDeletedListener {
         void onEphemeralMessageDeleted(String ephemeralMessage);
    }







}
