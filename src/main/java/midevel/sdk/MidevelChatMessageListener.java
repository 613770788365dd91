/*
 * Base class for chat message callbacks, covering ephemeral deletion, message state changes and
 * received file transfers. Each hook has an empty body, so a subclass overrides only the events it
 * handles.
 */
package midevel.sdk;

import org.linphone.core.ChatMessage;

public abstract class  MidevelChatMessageListener {


    public  void onEphemeralMessageDeleted(String conversationUri) {

    }

    public void onMsgStateChanged(ChatMessage msg, MidevelChatMessageState state) {

    }

    public void onFileTransferRecv(String uri) {

    }




}
