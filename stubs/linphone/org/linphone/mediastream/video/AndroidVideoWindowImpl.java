/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.mediastream.video;

public class AndroidVideoWindowImpl {
    /** Surface.ROTATION_0..3 to degrees. */
    public static int rotationToAngle(int rotation) {
        return (rotation & 3) * 90;
    }
}
