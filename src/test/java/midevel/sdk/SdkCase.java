/*
 * Gives each test a fresh Android application, records every MediaPlayer the SDK creates, and
 * provides helpers to start the SDK, register it and add far-end cores. Work posted by the SDK
 * runs only when a test drives the main looper through loop, loopFor or await. tearDown destroys
 * the service, stops every far-end core and resets Midevel's static intercom fields and
 * MidevelService.maxRegFailedCnt, so no state leaks into the next test.
 */
package midevel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.InfoMessage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the SDK as an app does (Midevel.initSdk, then Android starts MidevelService) and gives far
 * ends: other cores of the engine stand-in, registered on the same network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {
    /**
     * The domain used both by the SDK's registration and by every far end, so they reach each
     * other.
     */
    public static final String DOMAIN = "example.test";
    protected Application app;
    /** The players the SDK made, each for one sound resource. */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Filled alongside players, in the same order.
     */
    protected final List<android.media.MediaPlayer> mediaPlayers = new ArrayList<>();
    /** What the SDK's call listener heard, in order. */
    protected final List<String> callEvents = new ArrayList<>();
    /**
     * Kept so tearDown can stop every far-end core a test made.
     */
    private final List<Phone> phones = new ArrayList<>();

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // Gives every data source an empty MediaInfo, so the shadow accepts whatever source the
        // SDK sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Called for each player created, whether from a resource or another source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            mediaPlayers.add(player);
            players.add(shadow);
        });
    }

    @After
    public void tearDown() {
        // Tests that only call initSdk never start the service, so it may be absent.
        if (MidevelService.getInstance() != null) {
            MidevelService.getInstance().onDestroy();
        }
        for (Phone phone : phones) {
            phone.core.stop();
        }
        // Restores the static defaults later tests expect, for example interCome_reconnTime back
        // to 0 after a test moved it.
        Midevel.interCome_Call = null;
        Midevel.interCome_num = "gwdj";
        Midevel.interCome_reconnGroupID = "";
        Midevel.interCome_reconnTime = 0;
        MidevelService.maxRegFailedCnt = 3;
    }

    protected boolean loaded(int resId) {
        // True in any player state, unlike playing, which needs STARTED.
        return players.stream().anyMatch(p -> p.getSourceResId() == resId);
    }

    protected boolean playing(int resId) {
        return players.stream().anyMatch(p -> p.getSourceResId() == resId && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** What Android does for the service that initSdk started. */
    protected MidevelService startService() {
        // Takes the intent initSdk started, then runs onCreate and onStartCommand with flags 0 and
        // start id 1.
        return Robolectric.buildService(MidevelService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    protected MidevelService startSdk() {
        Midevel.initSdk(app);
        return startService();
    }

    /** Starts the SDK registered as the given user, with a call listener recording into callEvents. */
    protected MidevelService startRegistered(String user) {
        MidevelService service = startSdk();
        // Uses the same password as the far ends, "pw", on the same domain.
        Midevel.registerSip(DOMAIN, user, "pw");
        Midevel.addListener(new MidevelCoreListenerStub.CallListener() {
            @Override
            public void onOutgoingStarted(YeCallLog log) {
                callEvents.add("outgoingStarted");
            }

            @Override
            public void onCallStarted(YeCallLog log) {
                callEvents.add("callStarted");
            }

            @Override
            public void onCallRunning(YeCallLog log) {
                callEvents.add("callRunning");
            }

            @Override
            public void onCallEnded(YeCallLog log) {
                callEvents.add("callEnded");
            }

            @Override
            public void onLastCallEnded(YeCallLog log) {
                callEvents.add("lastCallEnded");
            }

            @Override
            public void UpdatedByRemote(YeCallLog log) {
                callEvents.add("updatedByRemote:" + log.isUpdateRemoteVideoEnabled());
            }
        });
        // Lets the registration and listener setup posted to the main looper run before the test
        // continues.
        loop();
        return service;
    }

    protected static Core core() {
        return MidevelService.getCore();
    }

    protected static void loop() {
        // Runs every task due now; delayed tasks need loopFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void loopFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the loop until the condition holds, for what the SDK's timers report from their thread. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 80 rounds of 100 ms, about eight seconds; if the condition never holds it
        // returns quietly and the caller's assertion fails.
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            loop();
        }
    }

    protected Phone phone(String user) {
        // Far ends get a default user agent name unless a test passes another.
        return phone(user, "YunEasy");
    }

    /** Another core registered as user@example.test, its user agent starting with the given name. */
    protected Phone phone(String user, String userAgent) {
        Phone phone = new Phone(Factory.instance().createCore(null, null, app), user);
        phones.add(phone);
        // The user name also becomes the user agent version.
        phone.core.setUserAgent(userAgent, user);
        // Realm is left null and the domain is the shared test domain.
        phone.core.addAuthInfo(Factory.instance().createAuthInfo(user, null, "pw", null, null, DOMAIN, null));
        AccountParams params = phone.core.createAccountParams();
        params.setIdentityAddress(phone.identity);
        params.setRegisterEnabled(true);
        Account account = phone.core.createAccount(params);
        // Added before start so the listener hears every event from the start onward.
        phone.core.addListener(phone);
        phone.core.start();
        // The account is added after start and made default so calls and messages go out from it.
        phone.core.addAccount(account);
        phone.core.setDefaultAccount(account);
        loop();
        return phone;
    }

    /** A far end; events holds what its core heard: call states, "message:", "info:", "dtmf:". */
    protected static class Phone extends CoreListenerStub {
        public final Core core;
        public final Address identity;
        public final List<String> events = new ArrayList<>();
        public Call call;
        public boolean answers;

        Phone(Core core, String user) {
            this.core = core;
            this.identity = Factory.instance().createAddress("sip:" + user + "@" + DOMAIN);
        }

        public Call call(String user, Map<String, String> headers, boolean video) {
            CallParams params = core.createCallParams(null);
            // Headers are added before the invite so they go out with it.
            headers.forEach(params::addCustomHeader);
            params.setVideoEnabled(video);
            return core.inviteAddressWithParams(core.interpretUrl(user), params);
        }

        public void send(String user, String text) {
            // Opens a chat room from this identity to the one target for each message.
            ChatRoom room = core.createChatRoom(core.createDefaultChatRoomParams(), identity, new Address[]{core.interpretUrl(user)});
            ChatMessage message = room.createEmptyMessage();
            message.setUtf8Text(text);
            message.send();
        }

        public void info(String text) {
            InfoMessage info = core.createInfoMessage();
            // Content is set first, since the text is written into it.
            info.setContent(core.createContent());
            info.getContent().setUtf8Text(text);
            // Needs a call to have been seen first, since call is set only by a state change.
            call.sendInfoMessage(info);
        }

        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            // Holds the latest call whose state changed, so a second call replaces the first.
            this.call = call;
            // An error keeps its message, as "Error:" followed by it; other states are stored by
            // name.
            events.add(state == Call.State.Error ? "Error:" + message : state.name());
            // Only incoming calls are accepted, and only while answers is true.
            if (answers && state == Call.State.IncomingReceived) {
                call.accept();
            }
        }

        @Override
        public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
            events.add("message:" + message.getUtf8Text());
        }

        @Override
        public void onInfoReceived(Core core, Call call, InfoMessage info) {
            events.add("info:" + info.getContent().getUtf8Text());
        }

        @Override
        public void onDtmfReceived(Core core, Call call, int dtmf) {
            // The code is stored as its character, so 49 is recorded as "dtmf:1".
            events.add("dtmf:" + (char) dtmf);
        }
    }
}
