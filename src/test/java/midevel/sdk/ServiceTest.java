/*
 * Tests the SDK facade Midevel under Robolectric against simulated peer phones. Each test starts
 * the SDK, usually registered as 1001, with helpers from SdkCase, and has a Phone call in or
 * answer. It then runs the main looper with loop or loopFor so that engine callbacks and timers
 * fire before it asserts. Listeners append what they hear to lists whose exact order is asserted,
 * so the order of callbacks is part of what is checked. Tones are read through playing, and
 * vibration through the Robolectric vibrator shadow.
 */
package midevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

public class ServiceTest extends SdkCase {

    /**
     * Registers 1001, makes 1002 a peer that accepts, and places an audio call to it. The loop
     * lets setup finish, so the core has a current call when this returns.
     */
    private Phone callingPhone() {
        startRegistered("1001");
        Phone phone = phone("1002");
        phone.answers = true;
        Midevel.createCall("1002", false);
        loop();
        return phone;
    }

    /**
     * Reads the vibrator from the running service's context, so it only works after the service
     * instance exists, as it does once startRegistered has run.
     */
    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) MidevelService.getInstance().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void callInfoIsReportedEverySecondToBothListeners() throws Exception {
        startRegistered("1001");
        Phone phone = phone("1002");
        phone.answers = true;
        Midevel.setVoiceCode("PCMU", "G722");
        List<String> deprecated = new CopyOnWriteArrayList<>();
        List<String> info = new CopyOnWriteArrayList<>();
        Midevel.setCallInfoCallBack(new MidevelCallInfoListener() {
            @Override
            public void onCallInfo(String codec, String up, String down, String sendLoss, String recvLoss,
                                   String sentSize, String recvSize, String sentFps, String recvFps) {
                deprecated.add(String.join("|", codec, up, down, sendLoss, recvLoss, sentSize, recvSize, sentFps, recvFps));
            }
        });
        Midevel.createCall("1002", false);
        loop();
        // Waiting for two reports shows the deprecated listener is called again and again, not
        // once per call.
        await(() -> deprecated.size() >= 2);
        assertEquals("PCMU / 8kHz|0.0 kbits/s|0.0 kbits/s|0%|0%|||0.0|0.0", deprecated.get(0));
        // This listener is installed while the call is already running and still gets the next
        // report. Only its first two fields, codec and upload rate, are checked.
        Midevel.setOnCallInfoListener((a, b, c, d, e, f, g, h, i) -> info.add(a + "|" + b));
        await(() -> !info.isEmpty());
        assertEquals("PCMU / 8kHz|0.0 kbits/s", info.get(0));
    }

    @Test
    public void theNetworkListenerHearsReachabilityTheNetworkInUseAndLowBandwidth() {
        startSdk();
        List<String> heard = new ArrayList<>();
        Midevel.setOnNetworkListener((reachable, type, name, low) -> heard.add(reachable + ":" + type + ":" + name + ":" + low));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String wifi = connectivity.getActiveNetworkInfo().getTypeName();
        Midevel.setNetworkReachable(false);
        loop();
        assertFalse(Midevel.isNetworkReachable());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        String mobile = connectivity.getActiveNetworkInfo().getTypeName();
        Midevel.setNetworkReachable(true);
        loop();
        assertEquals(Arrays.asList("false:1:" + wifi + ":false", "true:0:" + mobile + ":true"), heard);
    }

    @Test
    public void theDeprecatedListenersHearIncomingCallsStatesRegistrationAndDtmfUntilRemoved() {
        startSdk();
        List<String> heard = new ArrayList<>();
        Midevel.setMidevelCoreListener(new MidevelCoreListener() {
            @Override
            public void onIncomingCallback(String callId) {
                heard.add("incoming:" + callId);
            }

            @Override
            public void onDtmfReceived(String body) {
                heard.add("dtmf:" + body);
            }

            @Override
            public void onCallStateChanged(String callId, YeCallState state, String sourceNum, String sourceUserName, int isCallTransfer, boolean enabled) {
                heard.add(state.name());
            }

            @Override
            public void onRegistrationStateChanged(String sipNum, YeRegistrationState state, String registerMsg) {
                heard.add(sipNum + ":" + state);
            }
        });
        Midevel.setOnRegistrationStateListener((sip, state, msg) -> heard.add("old " + sip + ":" + state));
        Midevel.setOnIncomingListener(callId -> heard.add("plain:" + callId));
        Midevel.setOnIncomingCallListener((callId, video) -> heard.add("video:" + callId + ":" + video));
        Midevel.setCustomOnIncomingCallListener("1003", (callId, video) -> heard.add("custom:" + callId));
        Midevel.registerSip(DOMAIN, "1001", "pw");
        loop();
        Phone phone = phone("1002");
        Phone custom = phone("1003");
        // The third argument offers video, which shows up as video:1002:true. The call from 1003
        // offers none and is never accepted, so only IncomingReceived follows it.
        phone.call("1001", Collections.emptyMap(), true);
        loop();
        Midevel.acceptCall(false);
        loop();
        phone.call.sendDtmf('3');
        custom.call("1001", Collections.emptyMap(), false);
        loop();
        assertEquals(Arrays.asList("1001:Progress", "old 1001:Progress", "1001:Ok", "old 1001:Ok",
                "incoming:1002", "plain:1002", "video:1002:true", "IncomingReceived", "Connected", "dtmf:3",
                "incoming:1003", "custom:1003", "video:1003:false", "IncomingReceived"), heard);

        heard.clear();
        // After removal, a second DTMF digit reaches nothing; none of the other listeners set here
        // reports DTMF, so the list stays empty.
        Midevel.removeMidevelCoreListener();
        phone.call.sendDtmf('4');
        loop();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void promptTonesPlayOnceAndRingTonesLoopUntilStopped() {
        MediaPlayerHelper.play(app, YeIntercomeEnum.Granted);
        assertTrue(playing(R.raw.ptt_start));
        MediaPlayerHelper.play(app, YeIntercomeEnum.Talking);
        assertFalse(playing(R.raw.ptt_start));
        assertEquals(1, players.size());

        // MediaPlayerHelper2 takes an integer: 1 plays the looping sos sound, which stop with the
        // same integer ends, and 7 plays the incoming ring tone.
        MediaPlayerHelper2.play(app, 1);
        assertTrue(playing(R.raw.sos));
        assertTrue(mediaPlayers.get(1).isLooping());
        MediaPlayerHelper2.stop(app, 1);
        assertFalse(playing(R.raw.sos));
        MediaPlayerHelper2.play(app, 7);
        assertTrue(playing(R.raw.incoming_ring_tone));

        // With a null second argument, the reject prompt is still played.
        YeIntercomeUtil.play(app, null, YeIntercomeEnum.Reject);
        assertTrue(playing(R.raw.ptt_reject));
    }

    @Test
    public void theRingerModeChoosesTheRingTheSosToneAndVibration() {
        startRegistered("1001");
        Phone phone = phone("1002");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        List<String> heard = new ArrayList<>();
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        for (int i = 0; i < modes.length; i++) {
            audio.setRingerMode(modes[i]);
            Settings.System.putInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, i);
            phone.call("1001", i == 1 ? Map.of("X-sos", "1") : Collections.emptyMap(), false);
            loop();
            heard.add(playing(R.raw.incoming_ring_tone) + "/" + playing(R.raw.sos) + "/" + vibrator().isVibrating());
            phone.call.terminate();
            loop();
            // Ending each call must stop the ring, the sos tone and the vibration before the next
            // round starts.
            assertEquals("false/false/false", playing(R.raw.incoming_ring_tone) + "/" + playing(R.raw.sos) + "/" + vibrator().isVibrating());
        }
        assertEquals(Arrays.asList("true/false/false", "false/true/true", "false/false/true", "false/false/false"), heard);
    }

    @Test
    public void autoAnswerWaitsItsDelayAtLeastASecondAndAnswersWithItsType() {
        startRegistered("1001");
        Phone phone = phone("1002");
        Midevel.autoAnswer(true, 0, YeAcceptCallType.Video);
        phone.call("1001", Collections.emptyMap(), true);
        loopFor(999);
        assertFalse(phone.events.contains("Connected"));
        loopFor(1);
        assertTrue(phone.call.getCurrentParams().isVideoEnabled());
        phone.call.terminate();
        loop();

        // The setters change the running auto-answer. Delay 2 holds the answer until exactly 2000
        // ms, and Audio answers without video even though the caller offered it.
        Midevel.setAutoAnswerDelay(2);
        Midevel.setAutoAnswerType(YeAcceptCallType.Audio);
        assertEquals(Arrays.asList(true, 2, YeAcceptCallType.Audio),
                Arrays.asList(Midevel.isAutoAnswer(), Midevel.getAutoAnswerDelay(), Midevel.getAutoAnswerType()));
        phone.events.clear();
        phone.call("1001", Collections.emptyMap(), true);
        loopFor(1999);
        assertFalse(phone.events.contains("Connected"));
        loopFor(1);
        assertTrue(phone.events.contains("Connected"));
        assertFalse(phone.call.getCurrentParams().isVideoEnabled());
    }

    @Test
    public void answerAfterInCallInfoAnswersAtOnceOnTheSpeaker() {
        startRegistered("1001");
        Phone phone = phone("1002");
        phone.call("1001", Map.of("Call-Info", "<sip:x>;answer-after=0"), false);
        loopFor(499);
        assertFalse(phone.events.contains("Connected"));
        loopFor(1);
        assertTrue(phone.events.contains("Connected"));
        assertTrue(Midevel.enabledSpeaker());
        assertFalse(playing(R.raw.incoming_ring_tone));
    }

    @Test
    public void aCallWhoseAgentIsNotYunEasyIsRefused() {
        startRegistered("1001");
        List<YeCallLog> incoming = new ArrayList<>();
        Midevel.addListener(new MidevelCoreListenerStub.IncomingListener() {
            @Override
            public void onIncomingReceived(YeCallLog log) {
                incoming.add(log);
            }
        });
        Phone other = phone("1003", "Softphone");
        other.call("1001", Collections.emptyMap(), false);
        loop();
        assertTrue(other.events.contains("End"));
        assertTrue(incoming.isEmpty());
        phone("1002").call("1001", Collections.emptyMap(), false);
        loop();
        assertEquals("1002", incoming.get(0).getSip());
    }

    @Test
    public void registrationFailuresAreCountedToTheLimitThenRegistrationIsRefreshed() {
        startRegistered("1001");
        Midevel.offLine();
        List<String> heard = new ArrayList<>();
        Midevel.addListener(new MidevelCoreListenerStub.RegistrationListener() {
            @Override
            public void RegistrationFailed(String account, String reason) {
                heard.add(account + ":" + reason);
            }
        });
        Midevel.setMaxFailedRegistrationAttempts(2);
        Midevel.registerSip(DOMAIN, "1005", "");
        loop();
        assertEquals(Collections.singletonList("1005:Unauthorized"), heard);
        Midevel.refreshRegister();
        loop();
        assertEquals(3, heard.size());
        assertEquals(YeRegistrationState.Failed, Midevel.getRegistrationState());

        // With the network marked unreachable, each refreshRegister still adds one failure report,
        // taking the count from 3 to 5.
        Midevel.setNetworkReachable(false);
        Midevel.refreshRegister();
        loop();
        Midevel.refreshRegister();
        loop();
        assertEquals(5, heard.size());
    }

    @Test
    public void mistakesTheSdkChecksForDoNothing() {
        Midevel.registerSip(DOMAIN, "1001", "pw");
        assertFalse(Midevel.isInitSdk());
        assertNull(Midevel.createCall("1002", false));
        startSdk();
        assertEquals(YeRegistrationState.None, Midevel.getRegistrationState());
        assertNull(Midevel.createCall("1002", false));
        Midevel.toggleSpeaker();
        assertFalse(Midevel.enabledSpeaker());
    }

    @Test
    public void receivedDtmfDigitsAndMeetingInvitationsReachTheirListeners() {
        startRegistered("1001");
        List<String> heard = new ArrayList<>();
        Midevel.setOnDtmfReceivedListener(heard::add);
        Midevel.setOnMeetingIncomingReceivedListener((id, num, name, msg, time, ip) -> heard.add(String.join(",", id, num, name, msg, time, ip)));
        Phone phone = phone("1002");
        phone.call("1001", Collections.emptyMap(), false);
        loop();
        Midevel.acceptCall(false);
        loop();
        for (char digit : "*#09A".toCharArray()) {
            phone.call.sendDtmf(digit);
        }
        // The seven-field message reaches the meeting listener with its first six fields, and the
        // six-field m2 reaches no listener.
        phone.send("1001", "m1,1002,Bob,vtbmeetingjoin,10:00,host.example,7");
        phone.send("1001", "m2,1002,Bob,vtbmeetingjoin,10:00,host.example");
        loop();
        assertEquals(Arrays.asList("*", "#", "0", "9", "A", "m1,1002,Bob,vtbmeetingjoin,10:00,host.example"), heard);

        Midevel.sendinfomsg("level=2");
        loop();
        assertTrue(phone.events.contains("info:level=2"));
    }

    @Test
    public void audioRoutesFollowTheChosenDriverAndFallBackToTheCoreWithoutACall() {
        callingPhone();
        Midevel.toggleSpeaker(true);
        Call call = core().getCurrentCall();
        assertEquals("Speaker (openSLES)", call.getOutputAudioDevice().getDeviceName());
        Midevel.toggleSpeaker(true);
        assertEquals("Earpiece (openSLES)", call.getOutputAudioDevice().getDeviceName());
        assertEquals("Microphone (openSLES)", call.getInputAudioDevice().getDeviceName());

        // A null call makes the change act on the core. Asking for Bluetooth with no Bluetooth
        // device leaves the speaker in place.
        AudioRouteUtil.applyAudioRouteChange(null, Collections.singletonList(AudioDevice.Type.Speaker), true);
        assertEquals(AudioDevice.Type.Speaker, core().getOutputAudioDevice().getType());
        AudioRouteUtil.applyAudioRouteChange(null, Collections.singletonList(AudioDevice.Type.Bluetooth), true);
        assertEquals(AudioDevice.Type.Speaker, core().getOutputAudioDevice().getType());
        // After extended device 5 becomes the default input, matching the capture device with a
        // null call moves both output and input to the AAudio earpiece and microphone.
        core().setDefaultInputAudioDevice(core().getExtendedAudioDevices()[5]);
        AudioRouteUtil.changeCaptureDeviceToMatchAudioRoute(null, true, 0);
        assertEquals("Earpiece (AAudio)", core().getOutputAudioDevice().getDeviceName());
        assertEquals("Microphone (AAudio)", core().getInputAudioDevice().getDeviceName());
    }
}
