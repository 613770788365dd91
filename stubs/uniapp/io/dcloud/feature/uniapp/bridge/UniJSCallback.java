/* Stand-in for the uni-app host (stubs/uniapp): not the real host, only what the plug-in calls and the host hands it. */
package io.dcloud.feature.uniapp.bridge;

/** The JS function a page passed to a module method. */
public interface UniJSCallback {
    /** Calls the JS function once; it is released afterwards. */
    void invoke(Object data);

    /** Calls the JS function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
