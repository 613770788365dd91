/*
 * Enum of audio device kinds with integer codes, converting to and from linphone AudioDevice.Type.
 * Only Microphone, Earpiece, Speaker, Bluetooth, Headset and Headphones translate in both
 * directions. The remaining constants become Unknown on the way out. Library types without a match
 * come back as Unknown after being logged.
 */
package midevel.sdk;

import android.util.Log;

import org.linphone.core.AudioDevice;

public enum YeAudioType {
    Unknown(0),
    Microphone(1),
    Earpiece(2),
    Speaker(3),
    Bluetooth(4),
    BluetoothA2DP(5),
    Telephony(6),
    AuxLine(7),
    GenericUsb(8),
    Headset(9),
    Headphones(10),
    HearingAid(11);

    /**
     * Per-constant integer code, running 0 to 11 in declaration order.
     */
    protected final int mValue;

    YeAudioType(int nValue) {
        mValue = nValue;
    }

    /**
     * BluetoothA2DP, Telephony, AuxLine, GenericUsb, HearingAid and Unknown all become
     * AudioDevice.Type.Unknown, so a round trip loses them: toType(HearingAid) followed by
     * fromType gives Unknown. A null argument throws in the enum switch.
     */
    protected static AudioDevice.Type toType(YeAudioType audioType) throws RuntimeException {
        switch (audioType) {
            case Microphone:
                return AudioDevice.Type.Microphone;
            case Earpiece:
                return AudioDevice.Type.Earpiece;
            case Speaker:
                return AudioDevice.Type.Speaker;
            case Bluetooth:
                return AudioDevice.Type.Bluetooth;
            case Headset:
                return AudioDevice.Type.Headset;
            case Headphones:
                return AudioDevice.Type.Headphones;
            default:
                return AudioDevice.Type.Unknown;
        }
    }

    /**
     * Compares by identity, so a null argument reaches the final else, logs "unknown:null" and
     * returns Unknown.
     */
    protected static YeAudioType fromType(AudioDevice.Type audioType) throws RuntimeException {
        if (audioType == AudioDevice.Type.Microphone) {
            return Microphone;
        } else if (audioType == AudioDevice.Type.Earpiece) {
            return Earpiece;
        } else if (audioType == AudioDevice.Type.Speaker) {
            return Speaker;
        } else if (audioType == AudioDevice.Type.Bluetooth) {
            return Bluetooth;
        }
        else if (audioType == AudioDevice.Type.Headset) {
            return Headset;
        }
        else if (audioType == AudioDevice.Type.Headphones) {
            return Headphones;
        }
        else {
            // Only logs; the shared return below supplies Unknown for every unmatched type.
            Log.i("fromType", "unknown:" + audioType);
        }
        return Unknown;
    }
}
