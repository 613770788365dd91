/*
 * Gives plug-in tests a page-level harness on top of SdkCase: before each test a fresh page
 * instance is built from app and the module is bound to it, and one JS callback appends every
 * value it gets to js. The helpers initialise the SDK and register a SIP user, run loop(), then
 * empty js, so later assertions see only what follows.
 */
package midevel.uni;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;

import midevel.sdk.SdkCase;

/** The plug-in as a page uses it: the module bound to a page instance, and one JS callback recording what it gets. */
public abstract class UniCase extends SdkCase {
    protected UniSDKInstance page;
    protected MidevelUni module;
    protected final List<Object> js = new ArrayList<>();
    /**
     * Both delivery methods append alike, so a test cannot tell a kept-alive callback from a
     * one-shot one.
     */
    protected final UniJSCallback cb = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            js.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            js.add(data);
        }
    };

    @Before
    public void setUpPage() {
        page = new UniSDKInstance(app);
        module = new MidevelUni();
        module.bindInstance(page);
    }

    protected void initFromJs() {
        module.initSdk(false, cb);
        startService();
    }

    protected void registerFromJs(String user) {
        initFromJs();
        module.setCallListener(cb);
        module.registerSip(user, "pw", DOMAIN, "Udp", "", 0, cb);
        loop();
        js.clear();
    }

    /** The events JS received, each as its JSON object. */
    protected List<JSONObject> events() {
        // Values that are not strings starting with '{' are skipped rather than parsed.
        return js.stream().filter(o -> o instanceof String && ((String) o).startsWith("{"))
                .map(o -> JSON.parseObject((String) o)).collect(Collectors.toList());
    }

    protected List<String> eventTypes() {
        return events().stream().map(e -> e.getString("type")).collect(Collectors.toList());
    }

    /**
     * Throws IndexOutOfBoundsException when js is empty.
     */
    protected Object last() {
        return js.get(js.size() - 1);
    }
}
