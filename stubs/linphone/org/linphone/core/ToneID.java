/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public enum ToneID {
    CallWaiting, CallOnHold, CallEnd;

    public static ToneID fromInt(int value) {
        if (value < 0 || value >= values().length) {
            throw new RuntimeException("Unhandled enum value " + value + " for ToneID");
        }
        return values()[value];
    }
}
