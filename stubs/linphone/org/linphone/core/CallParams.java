/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class CallParams {
    boolean videoEnabled;
    boolean audioEnabled = true;
    MediaDirection audioDirection = MediaDirection.SendRecv;
    boolean lowBandwidth;
    boolean earlyMediaSending;
    String recordFile;
    final Map<String, String> headers = new HashMap<>();
    /** The call whose current params these are; null for params not yet used. */
    Call call;

    CallParams copy() {
        CallParams copy = new CallParams();
        copy.setMedia(this);
        copy.lowBandwidth = lowBandwidth;
        copy.earlyMediaSending = earlyMediaSending;
        copy.recordFile = recordFile;
        copy.headers.putAll(headers);
        return copy;
    }

    void setMedia(CallParams from) {
        videoEnabled = from.videoEnabled;
        audioEnabled = from.audioEnabled;
        audioDirection = from.audioDirection;
    }

    public String getCustomHeader(String name) {
        return headers.get(name);
    }

    public void addCustomHeader(String name, String value) {
        headers.put(name, value);
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public MediaDirection getAudioDirection() {
        return audioDirection;
    }

    public void setAudioDirection(MediaDirection direction) {
        audioDirection = direction;
    }

    /**
     * Stored and copied but affects nothing here; the real engine uses it to limit bandwidth.
     */
    public void setLowBandwidthEnabled(boolean enable) {
        lowBandwidth = enable;
    }

    public boolean isEarlyMediaSendingEnabled() {
        return earlyMediaSending;
    }

    public void setEarlyMediaSendingEnabled(boolean enable) {
        earlyMediaSending = enable;
    }

    public void setRecordFile(String file) {
        recordFile = file;
    }

    private boolean inMedia() {
        return call != null && call.peer != null && call.isConnected();
    }

    private boolean videoFlows() {
        return inMedia() && videoEnabled;
    }

    /** The first payload type that both cores have enabled. */
    public PayloadType getUsedAudioPayloadType() {
        return inMedia() ? Core.firstCommon(call.core.audioPayloads, call.peer.core.audioPayloads) : null;
    }

    public PayloadType getUsedVideoPayloadType() {
        return videoFlows() ? Core.firstCommon(call.core.videoPayloads, call.peer.core.videoPayloads) : null;
    }

    /**
     * Gives this core's preferred definition, not the size actually sent as the real engine
     * reports it.
     */
    public VideoDefinition getSentVideoDefinition() {
        return videoFlows() ? call.core.getPreferredVideoDefinition() : null;
    }

    public VideoDefinition getReceivedVideoDefinition() {
        return videoFlows() ? call.peer.core.getPreferredVideoDefinition() : null;
    }

    /**
     * The preferred framerate, not a measured one as the real engine gives.
     */
    public float getSentFramerate() {
        return videoFlows() ? call.core.preferredFramerate : 0;
    }

    public float getReceivedFramerate() {
        return videoFlows() ? call.peer.core.preferredFramerate : 0;
    }
}
