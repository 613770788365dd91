/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public abstract class CoreListenerStub {
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onLastCallEnded(Core core) {
    }

    public void onDtmfReceived(Core core, Call call, int dtmf) {
    }

    public void onInfoReceived(Core core, Call call, InfoMessage info) {
    }

    public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message) {
    }

    public void onNetworkReachable(Core core, boolean reachable) {
    }
}
