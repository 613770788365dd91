/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.mediastream;

import android.os.Build;

public class Version {
    public static String[] getCpuAbis() {
        return Build.SUPPORTED_ABIS;
    }
}
