/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

/** Same values as midevel.sdk.YeReason. */
public enum Reason {
    None, Declined, Busy, NotFound, NotAnswered, Forbidden, Unauthorized, DoNotDisturb, TemporarilyUnavailable, IOError, Unknown;

    public static Reason fromInt(int value) {
        if (value < 0 || value >= values().length) {
            throw new RuntimeException("Unhandled enum value " + value + " for Reason");
        }
        return values()[value];
    }
}
