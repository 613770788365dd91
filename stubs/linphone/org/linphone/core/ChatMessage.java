/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import java.util.UUID;

public class ChatMessage {
    public enum State {
        Idle, InProgress, Delivered, NotDelivered, DeliveredToUser, Displayed
    }

    private final ChatRoom room;
    private final String callId = UUID.randomUUID().toString();
    private String text;
    private State state = State.Idle;

    ChatMessage(ChatRoom room) {
        this.room = room;
    }

    public void setUtf8Text(String text) {
        this.text = text;
    }

    public String getUtf8Text() {
        return text;
    }

    public String getCallId() {
        return callId;
    }

    public State getState() {
        return state;
    }

    /** Delivered to the core that the remote address is registered at, as a message of a room of its own. */
    public void send() {
        Core core = room.core;
        core.post(() -> state = State.InProgress);
        Core far = Core.REGISTRAR.get(room.peer.key());
        if (far == null || !far.started) {
            core.post(() -> state = State.NotDelivered);
            return;
        }
        ChatMessage received = new ChatMessage(new ChatRoom(far, room.peer, room.local));
        received.text = text;
        received.state = State.Delivered;
        far.post(() -> {
            for (CoreListenerStub listener : far.listeners) {
                listener.onMessageReceived(far, received.room, received);
            }
        });
        core.post(() -> state = State.Delivered);
    }
}
