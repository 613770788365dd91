/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import android.os.SystemClock;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One side of a call between two cores of this process. Each change of state is posted to the main
 * Looper, as the engine's loop delivers it, and the other side follows through its own core.
 */
public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote, UpdatedByRemote,
        IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating;

        public int toInt() {
            return ordinal();
        }
    }

    static final String STREAMS_RUNNING = "LinphoneCallStreamsRunning";
    /** No sound is captured, so the record level is that of silence. */
    private static final float SILENCE_DB = -120f;

    final Core core;
    private final boolean outgoing;
    private final Address remoteAddress;
    private final CallLog callLog;
    final CallParams params;
    CallParams remoteParams;
    Call peer;
    String remoteUserAgent;
    private volatile State state = State.Idle;
    private long connectedAt = -1;
    private long endedAt = -1;
    private boolean ending;
    private boolean updateDeferred;
    private AudioDevice input;
    private AudioDevice output;
    private boolean microphoneMuted;
    private boolean speakerMuted;
    private float speakerVolumeGain;
    private boolean cameraEnabled = true;
    private FileOutputStream recording;

    Call(Core core, boolean outgoing, Address remoteAddress, String callId, CallParams params) {
        this.core = core;
        this.outgoing = outgoing;
        this.remoteAddress = remoteAddress;
        this.callLog = new CallLog(callId);
        this.params = params;
        params.call = this;
        input = core.getInputAudioDevice();
        output = core.getOutputAudioDevice();
    }

    void changeState(State newState, String message) {
        changeState(newState, message, null);
    }

    /** then runs in the same turn of the loop, after the listeners heard the new state. */
    void changeState(State newState, String message, Runnable then) {
        core.post(() -> {
            state = newState;
            if (newState == State.Connected) {
                connectedAt = SystemClock.elapsedRealtime();
            } else if (newState == State.End || newState == State.Error) {
                endedAt = SystemClock.elapsedRealtime();
            }
            core.callStateChanged(this, newState, message);
            if (then != null) {
                then.run();
            }
        });
    }

    boolean isConnected() {
        return connectedAt >= 0 && endedAt < 0;
    }

    void fail(Reason reason) {
        ending = true;
        changeState(State.Error, reason.name());
        changeState(State.Released, "Call released");
    }

    public State getState() {
        return state;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public String getRemoteUserAgent() {
        return remoteUserAgent;
    }

    public CallParams getCurrentParams() {
        return params;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    /** Whole seconds since the call was connected, 0 before. */
    public int getDuration() {
        if (connectedAt < 0) {
            return 0;
        }
        long end = endedAt >= 0 ? endedAt : SystemClock.elapsedRealtime();
        return (int) ((end - connectedAt) / 1000);
    }

    public int accept() {
        return acceptWithParams(null);
    }

    /** Video runs only when both sides have it on. */
    public int acceptWithParams(CallParams answer) {
        if (outgoing || peer == null || ending || connectedAt >= 0) {
            return -1;
        }
        if (answer != null) {
            params.setMedia(answer);
        }
        params.videoEnabled = params.videoEnabled && peer.params.videoEnabled;
        peer.params.videoEnabled = params.videoEnabled;
        remoteParams = peer.params.copy();
        peer.remoteParams = params.copy();
        changeState(State.Connected, "Connected");
        peer.changeState(State.Connected, "Connected");
        changeState(State.StreamsRunning, STREAMS_RUNNING);
        peer.changeState(State.StreamsRunning, STREAMS_RUNNING);
        return 0;
    }

    public int acceptEarlyMedia() {
        return acceptEarlyMediaWithParams(null);
    }

    public int acceptEarlyMediaWithParams(CallParams earlyParams) {
        if (outgoing || peer == null || ending || connectedAt >= 0) {
            return -1;
        }
        if (earlyParams != null) {
            params.setMedia(earlyParams);
        }
        changeState(State.IncomingEarlyMedia, "Incoming early media");
        peer.changeState(State.OutgoingEarlyMedia, "Outgoing early media");
        return 0;
    }

    /** The decliner ends, the caller gets an error with the reason. */
    public int decline(Reason reason) {
        if (outgoing || ending || connectedAt >= 0) {
            return -1;
        }
        ending = true;
        changeState(State.End, "Call declined");
        changeState(State.Released, "Call released");
        if (peer != null) {
            peer.fail(reason);
        }
        return 0;
    }

    public int terminate() {
        if (ending) {
            return -1;
        }
        ending = true;
        changeState(State.End, "Call terminated");
        endPeer();
        changeState(State.Released, "Call released");
        return 0;
    }

    private void endPeer() {
        if (peer != null && !peer.ending) {
            peer.ending = true;
            peer.changeState(State.End, "Call terminated");
            peer.changeState(State.Released, "Call released");
        }
    }

    /** Ends this side at once, without events of its own: its core is stopping. */
    void dropByStop() {
        endPeer();
        ending = true;
        state = State.Released;
        endedAt = SystemClock.elapsedRealtime();
    }

    public int pause() {
        if (peer == null || !isConnected() || ending) {
            return -1;
        }
        changeState(State.Pausing, "Pausing call");
        changeState(State.Paused, "Call paused");
        peer.changeState(State.PausedByRemote, "Call paused by remote");
        return 0;
    }

    public int resume() {
        if (peer == null || !isConnected() || ending) {
            return -1;
        }
        changeState(State.Resuming, "Resuming call");
        changeState(State.StreamsRunning, STREAMS_RUNNING);
        peer.changeState(State.StreamsRunning, STREAMS_RUNNING);
        return 0;
    }

    /** The far side hears UpdatedByRemote and answers at once, unless it defers the update. */
    public int update(CallParams offer) {
        if (peer == null || !isConnected() || ending) {
            return -1;
        }
        Call far = peer;
        CallParams media = (offer != null ? offer : params).copy();
        changeState(State.Updating, "Updating call");
        far.remoteParams = media;
        far.updateDeferred = false;
        far.changeState(State.UpdatedByRemote, "Call updated by remote", () -> {
            if (!far.updateDeferred) {
                far.acceptUpdate(null);
            }
        });
        return 0;
    }

    public int deferUpdate() {
        updateDeferred = true;
        return 0;
    }

    /** Answers the far side's update: its audio direction is mirrored, video kept unless the answer refuses it. */
    public int acceptUpdate(CallParams answer) {
        if (peer == null || remoteParams == null || ending) {
            return -1;
        }
        updateDeferred = false;
        CallParams offer = remoteParams;
        boolean video = offer.videoEnabled && (answer == null || answer.videoEnabled);
        peer.params.setMedia(offer);
        peer.params.videoEnabled = video;
        params.videoEnabled = video;
        params.audioEnabled = offer.audioEnabled;
        params.audioDirection = mirror(offer.audioDirection);
        remoteParams = peer.params.copy();
        peer.remoteParams = params.copy();
        changeState(State.StreamsRunning, STREAMS_RUNNING);
        peer.changeState(State.StreamsRunning, STREAMS_RUNNING);
        return 0;
    }

    private static MediaDirection mirror(MediaDirection direction) {
        switch (direction) {
            case SendOnly:
                return MediaDirection.RecvOnly;
            case RecvOnly:
                return MediaDirection.SendOnly;
            default:
                return direction;
        }
    }

    /** The far side is referred to the new address and calls it; this call ends. */
    public int transfer(String to) {
        // No transfer-state events reach this side here, and this call ends at once whatever
        // becomes of the new call; the real engine reports the transfer's progress to the
        // transferring call.
        if (peer == null || ending) {
            return -1;
        }
        Call far = peer;
        far.changeState(State.Referred, "Referred to " + to, () -> {
            Address address = far.core.interpretUrl(to);
            if (address != null) {
                far.core.inviteAddress(address);
            }
        });
        terminate();
        return 0;
    }

    public int sendDtmf(char dtmf) {
        if (peer == null) {
            return -1;
        }
        Call far = peer;
        far.core.post(() -> {
            for (CoreListenerStub listener : far.core.listeners) {
                listener.onDtmfReceived(far.core, far, (int) dtmf);
            }
        });
        return 0;
    }

    public int sendInfoMessage(InfoMessage info) {
        if (peer == null) {
            return -1;
        }
        Call far = peer;
        far.core.post(() -> {
            for (CoreListenerStub listener : far.core.listeners) {
                listener.onInfoReceived(far.core, far, info);
            }
        });
        return 0;
    }

    public CallStats getStats(StreamType type) {
        return isConnected() ? new CallStats() : null;
    }

    public float getRecordVolume() {
        return SILENCE_DB;
    }

    public AudioDevice getInputAudioDevice() {
        return input;
    }

    public void setInputAudioDevice(AudioDevice device) {
        input = device;
    }

    public AudioDevice getOutputAudioDevice() {
        return output;
    }

    public void setOutputAudioDevice(AudioDevice device) {
        output = device;
    }

    public boolean getMicrophoneMuted() {
        return microphoneMuted;
    }

    public void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
    }

    /**
     * Stored and read nowhere; the real engine silences the call's sound output.
     */
    public void setSpeakerMuted(boolean muted) {
        speakerMuted = muted;
    }

    public float getSpeakerVolumeGain() {
        return speakerVolumeGain;
    }

    public void setSpeakerVolumeGain(float gain) {
        speakerVolumeGain = gain;
    }

    /**
     * Stored only: turning the camera off changes nothing in the params or at the far side,
     * whereas the real engine stops sending camera images.
     */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    /** Opens the record file set on the params; no media flows, so it stays without sound. */
    public void startRecording() {
        if (params.recordFile == null || recording != null) {
            return;
        }
        try {
            recording = new FileOutputStream(params.recordFile);
        } catch (IOException e) {
            Log.e("Call", "Cannot record to " + params.recordFile, e);
        }
    }

    public void stopRecording() {
        if (recording == null) {
            return;
        }
        try {
            recording.close();
        } catch (IOException e) {
            Log.e("Call", "Cannot close " + params.recordFile, e);
        }
        recording = null;
    }
}
