/* Stand-in for the uni-app host (stubs/uniapp): not the real host, only what the plug-in calls and the host hands it. */
package io.dcloud.feature.uniapp;

import android.content.Context;

/** The page instance that hosts modules and components. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
