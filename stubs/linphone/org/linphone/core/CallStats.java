/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

/** No media flows through the stand-in, so bandwidth and loss are 0. */
public class CallStats {
    public float getUploadBandwidth() {
        return 0;
    }

    public float getDownloadBandwidth() {
        return 0;
    }

    public float getSenderLossRate() {
        return 0;
    }

    public float getReceiverLossRate() {
        return 0;
    }
}
