/*
 * Drives the SDK's intercom against a far-end core named "gwdj" that auto-answers, checking the
 * SIP side through what that far end sees: the X-Net-Code custom header, the audio direction in
 * its remote call params, and the chat texts it received. Each test starts registered as 1001 and
 * collects every parsed intercom message into heard in arrival order. Sounds and vibration are
 * checked through Robolectric's MediaPlayer and Vibrator shadows.
 */
package midevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.linphone.core.Call;
import org.linphone.core.MediaDirection;
import org.robolectric.shadows.ShadowMediaPlayer;

public class IntercomTest extends SdkCase {
    /**
     * Indexed by arrival, so heard.get(1) is the second intercom message received.
     */
    private final List<YeIntercome> heard = new ArrayList<>();
    private Phone gwdj;

    @Before
    public void setUpIntercom() {
        startRegistered("1001");
        gwdj = phone("gwdj");
        // Auto-answering lets the intercom call reach a running state without further steps.
        gwdj.answers = true;
        Midevel.setOnInterComeMsgReceivedListener(heard::add);
    }

    private boolean vibrating() {
        Vibrator vibrator = (Vibrator) MidevelService.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        return shadowOf(vibrator).isVibrating();
    }

    /**
     * The direction the SDK offered, as seen by the far end: RecvOnly means the SDK sends no
     * audio.
     */
    private MediaDirection sdkDirection() {
        return gwdj.call.getRemoteParams().getAudioDirection();
    }

    private String lastEvent() {
        return gwdj.events.get(gwdj.events.size() - 1);
    }

    @Test
    public void theIntercomCallJoinsItsGroupTalksOnGrantAndStops() {
        Midevel.startInterCome2("g1");
        // Advances the main looper clock by a second, so delayed tasks the SDK posts also run.
        loopFor(1000);
        assertEquals("g1", gwdj.call.getRemoteParams().getCustomHeader("X-Net-Code"));
        assertTrue(gwdj.events.contains("message:gwdj:request:g1"));

        // A grant triggers the start sound and vibration and reaches the listener with its group
        // id.
        gwdj.send("1001", "gwdj:granted:g1");
        loop();
        assertEquals(YeIntercomeEnum.Granted, heard.get(0).getMethod());
        assertEquals("g1", heard.get(0).getGroup_id());
        assertTrue(playing(R.raw.ptt_start));
        assertTrue(vibrating());

        // Cancelling stops sending audio and tells the far end which group is released.
        Midevel.intercome_Cancel("g1");
        loop();
        assertEquals(MediaDirection.RecvOnly, sdkDirection());
        assertTrue(gwdj.events.contains("message:gwdj:release:g1"));
        // Activating another group restores SendRecv and requests that group.
        Midevel.intercome_Active("g2");
        loop();
        assertEquals(MediaDirection.SendRecv, sdkDirection());
        assertTrue(gwdj.events.contains("message:gwdj:request:g2"));
        Midevel.intercome_Appoint("c3");
        Midevel.intercome_AppointCancel();
        loop();
        assertTrue(gwdj.events.containsAll(List.of("message:gwdj:appoint_channel:c3", "message:gwdj:appoint_all_channel")));

        // A stop is the second heard message and plays the end sound.
        gwdj.send("1001", "gwdj:stop:g2");
        loop();
        assertEquals(YeIntercomeEnum.Stop, heard.get(1).getMethod());
        assertTrue(playing(R.raw.ptt_end));
        Midevel.intercome_hangup();
        loop();
        assertTrue(gwdj.events.contains("End"));

        // Passing an earlier player ends it, so only the new one is left started.
        MediaPlayer granted = YeIntercomeUtil.play(app, null, YeIntercomeEnum.Granted);
        MediaPlayer reject = YeIntercomeUtil.play(app, granted, YeIntercomeEnum.Reject);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(granted).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(reject).getState());
    }

    @Test
    public void withoutAGroupTheIntercomListensOnly() {
        assertNull(gwdj.call);
        // Without a group, no X-Net-Code header is sent and the call starts receive-only.
        Midevel.startInterCome();
        loopFor(1000);
        assertNull(gwdj.call.getRemoteParams().getCustomHeader("X-Net-Code"));
        assertEquals(MediaDirection.RecvOnly, sdkDirection());
    }

    @Test
    public void aRejectRejoinsTheGroupOnceInTenSecondsAndOtherwiseSounds() {
        Midevel.startInterCome2("g1");
        loopFor(1000);
        // With a live intercom call nothing is dialled again.
        gwdj.send("1001", "gwdj:rejected:internal_error:g1");
        loop();
        assertEquals(1, gwdj.events.stream().filter("IncomingReceived"::equals).count());
        gwdj.call.terminate();
        loop();

        // Within ten seconds of the last join, a reject only plays the reject sound instead of
        // dialling again.
        gwdj.send("1001", "gwdj:rejected:not_in_conference:g2");
        loop();
        assertEquals(1, gwdj.events.stream().filter("IncomingReceived"::equals).count());
        assertTrue(playing(R.raw.ptt_reject));

        // Moving the last join back by 10001 ms puts it just over ten seconds ago, so this reject
        // dials g2 again.
        Midevel.interCome_reconnTime -= 10001;
        gwdj.send("1001", "gwdj:rejected:not_in_conference:g2");
        loop();
        assertEquals(2, gwdj.events.stream().filter("IncomingReceived"::equals).count());
        assertEquals("g2", gwdj.call.getRemoteParams().getCustomHeader("X-Net-Code"));
        // The third heard message is the second not_in_conference reject.
        assertEquals(YeIntercomeFailedEnum.NotInConf, heard.get(2).getReason());
    }

    @Test
    public void listenOnlyRejectsMuteAndTheToneSettingsAreKept() {
        List<String> messages = new ArrayList<>();
        Midevel.setOnMessageReceivedListener(messages::add);
        Midevel.startInterCome2("g1");
        loopFor(1000);
        // A reject without a group keeps the call receive-only.
        gwdj.send("1001", "gwdj:rejected:only_listen");
        loop();
        assertEquals(MediaDirection.RecvOnly, sdkDirection());
        assertTrue(playing(R.raw.ptt_reject));

        // Cleared so the emptiness check below counts only players made after the settings change.
        players.clear();
        Midevel.setIntercomeSoundEnable(false);
        Midevel.setIntercomeVibrateEnable(false);
        Midevel.setIntercomeEndTalkSoundEnable(false);
        gwdj.send("1001", "gwdj:rejected:low_level");
        gwdj.send("1001", "gwdj:rejected:busy");
        gwdj.send("1001", "gwdj:granted:g1");
        gwdj.send("1001", "gwdj:stop:g1");
        loop();
        // low_level maps to LowLevel, while busy has no own value and maps to UnKnown.
        assertEquals(List.of(YeIntercomeFailedEnum.LowLevel, YeIntercomeFailedEnum.UnKnown),
                List.of(heard.get(1).getReason(), heard.get(2).getReason()));
        // Five messages were heard: only_listen, low_level, busy, granted and stop, so disabled
        // sounds do not stop delivery.
        assertEquals(5, heard.size());
        assertTrue(players.isEmpty());
        assertFalse(vibrating());
        // Each getter returns false although true is passed, so the stored settings are what is
        // read.
        assertEquals(List.of(false, false, false), List.of(Midevel.getIntercomeSoundEnable(true),
                Midevel.getIntercomeVibrateEnable(true), Midevel.getIntercomeEndTalkSoundEnable()));
        // Intercom texts do not reach the general message listener.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void theIntercomIsHeldForAnotherCallAndResumedWhenItEnds() {
        Call intercom = Midevel.startInterCome2("g1");
        loopFor(1000);
        Phone phone = phone("1002");
        phone.answers = true;
        Midevel.createCall("1002", false);
        loop();
        // Placing another call puts the intercom on hold, which the far end sees as
        // PausedByRemote.
        assertEquals("PausedByRemote", lastEvent());
        // getCallNb leaves the intercom call out, while getCallRealNb counts both.
        assertEquals(1, Midevel.getCallNb());
        assertEquals(2, Midevel.getCallRealNb());

        Midevel.terminateCall();
        loop();
        assertTrue(phone.events.contains("End"));
        // Ending the other call resumes the intercom.
        assertEquals("StreamsRunning", lastEvent());
        assertEquals(Call.State.StreamsRunning, intercom.getState());
        assertEquals(List.of("lastCallEnded", "callEnded"), callEvents.subList(callEvents.size() - 2, callEvents.size()));
    }

    @Test
    public void theIntercomIsUnmutedWhenTheNetworkComesBack() {
        Midevel.startInterCome();
        loopFor(1000);
        assertEquals(MediaDirection.RecvOnly, sdkDirection());
        // Dropping and restoring the network turns the receive-only intercom into SendRecv.
        Midevel.setNetworkReachable(false);
        loop();
        Midevel.setNetworkReachable(true);
        loop();
        assertEquals(MediaDirection.SendRecv, sdkDirection());
    }

    @Test
    public void theVolumeListenerHearsTheIntercomCallsRecordLevel() throws Exception {
        List<Float> volumes = new CopyOnWriteArrayList<>();
        Midevel.startInterCome2("g1");
        loop();
        Midevel.setOnCallVolumeInfoListener(volumes::add);
        // Volume is reported from a timer thread, so polling is needed instead of a single loop.
        await(() -> !volumes.isEmpty());
        assertEquals(-120f, volumes.get(0), 0f);
    }
}
