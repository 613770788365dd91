/* Stand-in for the uni-app host (stubs/uniapp): not the real host, only what the plug-in calls and the host hands it. */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** A module whose @UniJSMethod methods a page's script calls. */
public abstract class UniModule {
    protected UniSDKInstance mUniSDKInstance;

    /** The host hands the module the page instance before any call. */
    public void bindInstance(UniSDKInstance instance) {
        mUniSDKInstance = instance;
    }
}
