/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public class VideoActivationPolicy {
    boolean automaticallyAccept;
    boolean automaticallyInitiate;

    public void setAutomaticallyAccept(boolean enable) {
        automaticallyAccept = enable;
    }

    public void setAutomaticallyInitiate(boolean enable) {
        automaticallyInitiate = enable;
    }
}
