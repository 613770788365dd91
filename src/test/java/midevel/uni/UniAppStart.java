package midevel.uni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import midevel.sdk.MidevelService;

/**
 * The start: does the uni-app host's part under Robolectric (Android's stand-in here) and calls the
 * plug-in as a page script would, printing what each JS callback receives. A second engine core
 * plays the phone that is called and answers. Run: mvn test -Dtest=UniAppStart
 * Values: -Duser=1001 -Dpassword=pw -Ddomain=example.test -Dcallee=1002
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppStart {

    private static UniJSCallback print(String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("[JS] " + method + " <- " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    private static void runLoop() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        String user = System.getProperty("user", "1001");
        String password = System.getProperty("password", "pw");
        String domain = System.getProperty("domain", "example.test");
        String callee = System.getProperty("callee", "1002");
        Application app = RuntimeEnvironment.getApplication();
        // The device plays the shipped sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());

        // The host: a page instance, the module and the two components.
        UniSDKInstance page = new UniSDKInstance(app);
        MidevelUni module = new MidevelUni();
        module.bindInstance(page);

        module.test("{\"hello\":\"uni\"}", print("test"));
        module.initSdk(false, print("initSdk"));
        module.setSdkInitCompleteListener(print("setSdkInitCompleteListener"));
        // Android starts the service that initSdk asked for.
        Robolectric.buildService(MidevelService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        module.isInitSdk(print("isInitSdk"));
        System.out.println("[host] LocalView " + new LocalView(page, null, null).getHostView().getChildAt(0));
        System.out.println("[host] RemoteView " + new RemoteView(page, null, null).getHostView().getChildAt(0));

        // The phone that is called: another core on the same network, answering each call.
        Core phone = Factory.instance().createCore(null, null, app);
        phone.setUserAgent("YunEasy", "phone");
        phone.addAuthInfo(Factory.instance().createAuthInfo(callee, null, "secret", null, null, domain, null));
        AccountParams params = phone.createAccountParams();
        params.setIdentityAddress(Factory.instance().createAddress("sip:" + callee + "@" + domain));
        params.setRegisterEnabled(true);
        Account account = phone.createAccount(params);
        phone.addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                if (state == Call.State.IncomingReceived) {
                    call.accept();
                }
            }
        });
        phone.start();
        phone.addAccount(account);
        phone.setDefaultAccount(account);

        module.setRegistrationListener(print("setRegistrationListener"));
        module.setCallListener(print("setCallListener"));
        module.registerSip(user, password, domain, "Udp", "", 0, print("registerSip"));
        runLoop();
        module.isRegisterSip(print("isRegisterSip"));

        module.createCall(callee, false, print("createCall"));
        // The call runs for two seconds of the device's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        module.getCallState(print("getCallState"));
        module.terminateCall(print("terminateCall"));
        runLoop();
        module.destroy(print("destroy"));
        phone.stop();
    }
}
