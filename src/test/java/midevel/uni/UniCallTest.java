/*
 * Tests call control through MidevelUni and Midevel against simulated peer phones from UniCase.
 * Calls are placed or answered and then acted on: answer, decline, hold, mute, transfer,
 * conference, audio route and media settings. After each action the looper runs, and the test
 * asserts the peer's recorded events and the module's JS events. eventTypes() keeps the order of
 * JS events, so the call lifecycle order is asserted exactly.
 */
package midevel.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.CallParams;

import midevel.sdk.Midevel;
import midevel.sdk.MidevelCoreListenerStub;
import midevel.sdk.MidevelService;
import midevel.sdk.YeAudioDevice;
import midevel.sdk.YeAudioType;
import midevel.sdk.YeCodecBitrate;
import midevel.sdk.YeVideoSize;

public class UniCallTest extends UniCase {

    /**
     * Peers from here accept each incoming call, so outgoing calls reach the running state without
     * any answer step.
     */
    private Phone answeringPhone(String user) {
        Phone phone = phone(user);
        phone.answers = true;
        return phone;
    }

    @Test
    public void createCallReportsTheCallFromItsStartToItsEnd() {
        registerFromJs("1001");
        Phone phone1002 = answeringPhone("1002");
        Phone phone1003 = answeringPhone("1003");
        module.createCall("1002", true, cb);
        loop();
        JSONObject started = events().get(0).getJSONObject("object");
        String callId = started.getString("callId");
        assertEquals("1002", started.getString("sip"));
        assertTrue(phone1002.call.getRemoteParams().isVideoEnabled());
        module.getCallState(cb);
        assertEquals(8, last());
        loopFor(3000);
        module.getRealDurationByCallId(callId, cb);
        assertEquals(3, last());
        assertEquals(1, Midevel.getCallNb());
        assertEquals("1002", Midevel.getCallByCallid(callId).getSip());
        phone1002.call.terminate();
        loop();
        assertEquals(Arrays.asList("outgoingStarted", "callStarted", "callRunning", "callEnded", "lastCallEnded"), eventTypes());

        js.clear();
        // The third argument reaches the peer as the X-Net-Code header, and false sends no video.
        Midevel.createCall("1003", false, "m7");
        loop();
        assertEquals("m7", phone1003.call.getRemoteParams().getCustomHeader("X-Net-Code"));
        assertFalse(phone1003.call.getRemoteParams().isVideoEnabled());
        Midevel.terminateCall();
        loop();
        // 1009 has no phone, so after outgoingStarted the call ends without running. Two callEnded
        // events and lastCallEnded are recorded for it.
        module.createCall("1009", false, cb);
        loop();
        assertEquals(Arrays.asList("outgoingStarted", "callStarted", "callRunning", "callEnded", "lastCallEnded",
                "outgoingStarted", "callEnded", "callEnded", "lastCallEnded"), eventTypes());
    }

    @Test
    public void anIncomingCallRingsAndReachesJsWithItsHeadersThenIsAnsweredAutomatically() throws Exception {
        registerFromJs("1001");
        module.setIncomingListener(cb);
        Phone phone = phone("1002");
        phone.call("1001", Map.of("Call-Info", "<sip:door>;purpose=info", "X-Net-Code", "n5"), true);
        loop();
        JSONObject log = events().get(0).getJSONObject("object");
        assertEquals("incomingReceived", events().get(0).getString("type"));
        assertEquals(Arrays.asList("1002", "<sip:door>;purpose=info", "n5", true),
                Arrays.asList(log.getString("sip"), log.getString("custom_info"), log.getString("net_Code"), log.getBoolean("videoEnabled")));
        assertTrue(playing(midevel.sdk.R.raw.incoming_ring_tone));
        phone.call.terminate();
        loop();

        // The delay of 2 with the type string Audio answers at 2000 ms, not at 1900, and without
        // video.
        module.autoAnswer(true, 2, "Audio", cb);
        phone.call("1001", Collections.emptyMap(), true);
        loopFor(1900);
        assertFalse(phone.events.contains("Connected"));
        loopFor(100);
        assertTrue(phone.events.contains("Connected"));
        assertFalse(phone.call.getCurrentParams().isVideoEnabled());
    }

    @Test
    public void callsAreAnsweredDeclinedHungUpAndUpdated() {
        registerFromJs("1001");
        Phone phone = phone("1002");
        phone.call("1001", Collections.emptyMap(), true);
        loop();
        module.acceptCall(true, cb);
        loop();
        module.enabledVideo(cb);
        assertEquals(true, last());
        assertEquals(Arrays.asList("Connected", "StreamsRunning"), phone.events.subList(phone.events.size() - 2, phone.events.size()));
        module.terminateCall(cb);
        loop();
        assertTrue(phone.events.contains("End"));

        Call declined = phone.call("1001", Collections.emptyMap(), false);
        loop();
        // decline with reason 2 reaches the caller as a Busy error.
        module.decline(declined.getCallLog().getCallId(), 2, cb);
        loop();
        assertTrue(phone.events.contains("Error:Busy"));

        phone.call("1001", Collections.emptyMap(), false);
        loop();
        // Accepting early media leaves the peer in OutgoingEarlyMedia before the full answer.
        Midevel.acceptEarlyMediaWithParams(false);
        loop();
        assertTrue(phone.events.contains("OutgoingEarlyMedia"));
        module.acceptCall(false, cb);
        // The listener is added after acceptCall but before the loop, so it is in place when the
        // peer's update arrives. Deferring keeps the peer in Updating until acceptUpdate is
        // called.
        Midevel.addListener(new MidevelCoreListenerStub.CallListener() {
            @Override
            public void UpdatedByRemote(midevel.sdk.YeCallLog log) {
                Midevel.deferUpdate();
            }
        });
        loop();
        phone.events.clear();
        CallParams video = phone.core.createCallParams(phone.call);
        video.setVideoEnabled(true);
        phone.call.update(video);
        loop();
        assertEquals(Arrays.asList("Updating"), phone.events);
        // acceptUpdate(true, false) completes the update without video, even though the peer asked
        // for it.
        Midevel.acceptUpdate(true, false);
        loop();
        assertEquals(Arrays.asList("Updating", "StreamsRunning"), phone.events);
        assertFalse(phone.call.getCurrentParams().isVideoEnabled());
    }

    @Test
    public void muteHoldDtmfVideoAndCameraActOnTheRunningCall() {
        registerFromJs("1001");
        Phone phone = answeringPhone("1002");
        module.createCall("1002", false, cb);
        loop();
        module.toggleMute(cb);
        module.enabledMute(cb);
        assertEquals(false, last());
        module.toggleMute(cb);
        module.enabledMute(cb);
        assertEquals(true, last());
        Midevel.toggleMuteCall();
        assertFalse(Midevel.enabledMuteCall());

        // Holding the call shows on the peer as PausedByRemote, and the second toggle resumes it.
        module.togglePause(cb);
        loop();
        module.enabledPause(cb);
        assertEquals(true, last());
        assertTrue(phone.events.contains("PausedByRemote"));
        module.togglePause(cb);
        loop();
        module.enabledPause(cb);
        assertEquals(false, last());

        // The DTMF digit needs a second of looper time before the peer records it.
        module.sendDtmf('7', cb);
        loopFor(1000);
        assertTrue(phone.events.contains("dtmf:7"));
        // toggleVideo adds video to the audio call, so both video and voice read true and the
        // peer's params show video.
        module.toggleVideo(cb);
        loop();
        module.enabledVideo(cb);
        assertEquals(true, last());
        module.enabledVoice(cb);
        assertEquals(true, last());
        assertTrue(phone.call.getCurrentParams().isVideoEnabled());
        module.switchCamera(cb);
        assertEquals("BackFacingCamera", core().getVideoDevice());
    }

    @Test
    public void transferConferenceAndRecording() {
        registerFromJs("1001");
        Phone phone1002 = answeringPhone("1002");
        Phone phone1003 = answeringPhone("1003");
        Phone phone1004 = answeringPhone("1004");
        module.createCall("1002", false, cb);
        loop();
        File record = new File(app.getFilesDir(), "call.wav");
        Midevel.setRecordFile(record.getPath());
        Midevel.startRecording();
        assertTrue(record.exists());
        Midevel.stopRecording();

        // addCall brings 1003 into a conference with the running call, so the core has two calls.
        module.addCall("1003", cb);
        loop();
        assertTrue(phone1003.events.contains("StreamsRunning"));
        assertTrue(core().getConference().isIn());
        assertEquals(2, Midevel.getCallNb());

        // The transfer refers 1003 to 1004, which gets an incoming call, and 1001 is left with one
        // call.
        module.transferCall("1004", cb);
        loop();
        assertTrue(phone1003.events.contains("Referred"));
        assertTrue(phone1004.events.contains("IncomingReceived"));
        assertEquals(1, Midevel.getCallNb());
    }

    @Test
    public void toggleSpeakerRoutesTheCallToTheSpeakerAndBack() {
        registerFromJs("1001");
        answeringPhone("1002");
        module.createCall("1002", false, cb);
        loop();
        js.clear();
        module.enabledSpeaker(cb);
        module.toggleSpeaker(cb);
        module.enabledSpeaker(cb);
        module.toggleSpeaker(cb);
        module.enabledSpeaker(cb);
        assertEquals(Arrays.asList(false, "success", true, "success", false), js);
        assertEquals(AudioDevice.Type.Earpiece, Midevel.getCallCurrentOutputAudioDevice().getType());
        assertEquals(AudioDevice.Type.Microphone, Midevel.getCallCurrentInputAudioDevice().getType());
        Midevel.useSpeaker(true);
        assertTrue(Midevel.enabledSpeaker());
        Midevel.useSpeaker(false);
        assertFalse(Midevel.enabledSpeaker());
        Midevel.useAutoAudioDeviceType(YeAudioType.Speaker);
        assertTrue(Midevel.enabledSpeaker());

        // Outputs list the earpiece first and the speaker second, so index 1 selects the speaker.
        List<YeAudioType> outputs = Midevel.getOutputAudioDevice().stream().map(YeAudioDevice::getType).collect(Collectors.toList());
        assertEquals(Arrays.asList(YeAudioType.Earpiece, YeAudioType.Speaker), outputs);
        assertEquals(YeAudioType.Microphone, Midevel.getInputAudioDevice().get(0).getType());
        Midevel.setOutputAudioDevice(Midevel.getOutputAudioDevice().get(1));
        assertEquals(YeAudioType.Speaker, Midevel.getCurrentOutputAudioDevice().getType());
        // Headset availability depends only on the device type: the speaker is refused and a bare
        // device typed Headset is accepted.
        assertFalse(Midevel.isHeadsetAudioRouteAvailable(Midevel.getCurrentOutputAudioDevice()));
        YeAudioDevice headset = new YeAudioDevice();
        headset.setType(YeAudioType.Headset);
        assertTrue(Midevel.isHeadsetAudioRouteAvailable(headset));
    }

    @Test
    public void mediaSettingsShapeTheCallAndSavedOnesComeBackWithTheService() {
        registerFromJs("1001");
        Phone phone = answeringPhone("1002");
        module.setVoiceCode(Arrays.asList("PCMA", "G722"), cb);
        module.setVideoCode(Collections.singletonList("H264"), cb);
        module.setCodecBitrate("SIXTY_FOUR", cb);
        module.setMicrophoneVolumeGain(3.5f, cb);
        module.setPlayVolumeGain(-2f, cb);
        module.setEchoCancellationEnabled(false, cb);
        module.setAdaptiveRateControlEnabled(false, cb);
        module.setSipPort(5070, cb);
        Midevel.setOwnCamera("BackFacingCamera");
        Midevel.setDefaultConfigInt("app", "answer_delay", 7);
        Midevel.setUserAgent("YunEasyApp", "2");
        Midevel.setVideoSize(YeVideoSize.P720);
        assertEquals(YeVideoSize.P720, Midevel.getVideoSize());
        Call call = Midevel.createCall("1002", true);
        loop();
        assertEquals("PCMA", call.getCurrentParams().getUsedAudioPayloadType().getMimeType());
        assertEquals("H264", call.getCurrentParams().getUsedVideoPayloadType().getMimeType());
        assertEquals(YeCodecBitrate.SIXTY_FOUR, Midevel.getCodecBitrate());
        assertEquals(7, Midevel.getDefaultConfigInt("app", "answer_delay"));
        assertEquals(600, Midevel.getAudioRange());
        assertEquals(5070, Midevel.getSipPort());
        assertEquals("YunEasyApp/2", phone.call.getRemoteUserAgent());

        // After the service is rebuilt, the microphone gain 3.5, both disabled flags, the camera
        // and the 720p size are kept, while the play gain of -2 comes back as 0.
        MidevelService.getInstance().onDestroy();
        Midevel.initSdk(app);
        startService();
        assertEquals(Arrays.asList(3.5f, 0f, false, false, "BackFacingCamera", YeVideoSize.P720),
                Arrays.asList(Midevel.getMicrophoneVolumeGain(), Midevel.getPlayVolumeGain(), Midevel.isEchoCancellationEnabled(),
                        Midevel.isAdaptiveRateControlEnabled(), core().getVideoDevice(), Midevel.getVideoSize()));
    }
}
