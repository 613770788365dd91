/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public abstract class ChatMessageListenerStub {
    public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
    }

    public void onEphemeralMessageDeleted(ChatMessage message) {
    }

    public void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer) {
    }
}
