/*
 * Tests the uni-app module MidevelUni the way a page script calls it. Each method is given the
 * shared callback cb, whose values collect in js in call order. events() and last() from UniCase
 * read that list back. Robolectric does not start services itself, so tests call startService
 * after initSdk asks for one. Notification 110 carries the registration status and is read back by
 * title.
 */
package midevel.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import midevel.sdk.Midevel;
import midevel.sdk.MidevelService;
import midevel.sdk.YeVideoShowType;

public class MidevelUniTest extends UniCase {

    /**
     * String.valueOf makes a missing title compare as the text null instead of throwing.
     */
    private String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Returns null when notification 110 is not posted, which the destroy test relies on.
     */
    private Notification notification110() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
    }

    @Test
    public void initSdkStartsTheServiceWhichReadsTheRcFilesAndReportsCompletion() {
        module.initSdk(false, cb);
        module.setSdkInitCompleteListener(cb);
        module.isInitSdk(cb);
        startService();
        module.isInitSdk(cb);
        assertEquals(Arrays.asList("success", false, "{\"type\":\"initSdkComplete\"}", true), js);
        assertTrue(new File(app.getFilesDir(), ".linphonerc").exists());
        assertEquals(600, core().getConfig().getInt("sound", "el_force", 0));
        assertEquals(1, core().getConfig().getInt("audio", "android_pause_calls_when_audio_focus_lost", 0));

        // A listener set before initSdk is kept for the service's start.
        MidevelService.getInstance().onDestroy();
        // Clearing js leaves only the second start's answers, which still include the completion
        // event even though the listener was set first.
        js.clear();
        module.setSdkInitCompleteListener(cb);
        module.initSdk(false, cb);
        startService();
        assertEquals(Arrays.asList("success", "{\"type\":\"initSdkComplete\"}"), js);
    }

    @Test
    public void foregroundModeShowsTheServiceNotification() {
        Midevel.initSdk(app, true);
        MidevelService service = startService();
        assertEquals("服务已启动", title(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void registerSipRegistersTheUserAtTheDomainAndOffLineClearsIt() {
        Midevel.initSdk(app, true);
        startService();
        module.setRegistrationListener(cb);
        module.registerSip("1001", "pw", DOMAIN, "Udp", "", 0, cb);
        loop();
        module.isRegisterSip(cb);
        module.getRegistrationState(cb);
        assertEquals(Arrays.asList("success", "{\"object\":\"1001\",\"type\":\"registrationSuccess\"}", true, 2), js);
        assertTrue(core().getDefaultAccount().getParams().getIdentityAddress().asString().contains("<sip:1001@example.test>"));
        assertEquals("注册成功:1001", title(notification110()));

        js.clear();
        // After offLine, the notification title keeps its prefix but has no user after the colon.
        module.offLine(cb);
        loop();
        module.isRegisterSip(cb);
        // offLine has removed the credentials by the time the engine reports, so no name is left.
        assertEquals(Arrays.asList("success", "{\"object\":\"\",\"type\":\"registrationCleared\"}", false), js);
        assertEquals("未注册:", title(notification110()));
    }

    @Test
    public void messagesInfoAndDtmfReachJsEachUnderItsOwnType() {
        registerFromJs("1001");
        module.setMessageReceivedListener(cb);
        module.setInfoReceivedListener(cb);
        module.setOnDtmfReceivedListener(cb);
        Phone phone = phone("1002");
        phone.send("1001", null);
        phone.send("1001", "hello");
        module.sendmsg("1002", "hi", cb);
        phone.call("1001", Collections.emptyMap(), false);
        loop();
        module.acceptCall(false, cb);
        loop();
        phone.info("volume=3");
        phone.call.sendDtmf('#');
        loop();
        assertTrue(phone.events.contains("message:hi"));
        assertEquals(Arrays.asList("messageReceived:hello", "infoReceived:volume=3", "dtmfReceived:#"),
                events().stream().filter(e -> !e.containsKey("object") || e.get("object") instanceof String)
                        .map(e -> e.getString("type") + ":" + e.getString("object")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void testEchoesWhatItWasSent() {
        module.test("ping", cb);
        module.test("{\"a\":1}", cb);
        assertEquals(Arrays.asList("成功接收到消息:ping", "成功接收到消息:{\"a\":1}"), js);
    }

    @Test
    public void videoViewsHandTheirTextureViewsToTheCore() {
        initFromJs();
        TextureView preview = (TextureView) new LocalView(page, null, null).getHostView().getChildAt(0);
        TextureView remote = (TextureView) new RemoteView(page, null, null).getHostView().getChildAt(0);
        assertSame(preview, core().getNativePreviewWindowId());
        assertSame(remote, core().getNativeVideoWindowId());

        Midevel.setVideoWindow(remote, preview, YeVideoShowType.SHOW_LOCAL);
        assertEquals(View.GONE, remote.getVisibility());
        assertEquals(View.VISIBLE, preview.getVisibility());
        // With a null remote view and SHOW_REMOTE, the preview is hidden only after the looper
        // runs, so the change is posted rather than applied at once.
        Midevel.setVideoWindow(null, preview, YeVideoShowType.SHOW_REMOTE);
        loopFor(100);
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void setLogEnabledWritesTheSdkLinesToTheLogFile() throws Exception {
        module.setLogEnabled(true, cb);
        Midevel.setTest(true);
        initFromJs();
        module.setLogEnabled(true, cb);
        module.isRegisterSip(cb);
        File[] logs = app.getExternalFilesDir("logs").listFiles();
        assertEquals(1, logs.length);
        String text = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()));
        assertTrue(text.contains("------>message:isRegisterSip\n"));
        module.setLogEnabled(false, cb);
        long size = logs[0].length();
        module.isRegisterSip(cb);
        assertEquals(size, logs[0].length());
    }

    @Test
    public void destroyUnregistersStopsTheServiceAndRemovesTheNotification() {
        Midevel.initSdk(app, true);
        startService();
        module.registerSip("1001", "pw", DOMAIN, "Udp", "", 0, cb);
        loop();
        assertNotNull(notification110());
        Phone phone = phone("1002");
        module.destroy(cb);
        module.isInitSdk(cb);
        assertEquals(false, last());
        assertEquals(null, notification110());
        phone.call("1001", Collections.emptyMap(), false);
        loop();
        assertTrue(phone.events.contains("Error:NotFound"));
    }
}
