/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public class ChatRoom {
    final Core core;
    final Address local;
    final Address peer;

    ChatRoom(Core core, Address local, Address peer) {
        this.core = core;
        this.local = local;
        this.peer = peer;
    }

    public ChatMessage createEmptyMessage() {
        return new ChatMessage(this);
    }

    /** Rooms here are plain SIP MESSAGE rooms, never bound to a call. */
    public Call getCall() {
        return null;
    }
}
