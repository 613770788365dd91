/*
 * Picks an audio device from the core by a list of types, a direction and an optional driver name,
 * then assigns it to the given call, or to the core's default input or output when the call is
 * null. findDevice walks the core's extended device list and returns its first match, so among
 * several matches the order of that list decides, not the order of the type list.
 * changeCaptureDeviceToMatchAudioRoute may first move the output off the speaker, then sets the
 * input from the resulting output. The core is fetched from MidevelService.getCore() on each call.
 */
package midevel.sdk;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * 音频路由: moves a call (or, with no call, the core's defaults) between the earpiece, the
 * speaker, headsets and Bluetooth, keeping the capture device in line with the output.
 */
public class AudioRouteUtil {
    private static final String TAG = "[MidevelSdk] AudioRoute";
    private static final String OPENSLES = "openSLES";
    /**
     * Any device whose type is one of these three matches, so whichever comes first in the core's
     * list wins.
     */
    private static final List<AudioDevice.Type> HEADSET_OUTPUTS = Arrays.asList(AudioDevice.Type.Bluetooth,
            AudioDevice.Type.Headset, AudioDevice.Type.Headphones);

    /**
     * A null driver name lets a device from any driver match.
     */
    public static void applyAudioRouteChange(Call call, List<AudioDevice.Type> types, boolean output) {
        applyAudioRouteChange(call, types, output, null);
    }

    /**
     * Only devices whose driver name equals "openSLES" can match.
     */
    public static void applyAudioRouteChangeByOpenSLES(Call call, List<AudioDevice.Type> types, boolean output) {
        applyAudioRouteChange(call, types, output, OPENSLES);
    }

    /**
     * @param driver 2: openSLES devices only, 0: any driver
     */
    public static void changeCaptureDeviceToMatchAudioRoute(Call call, boolean leaveSpeaker, int driver) {
        // Every value other than 2 drops the driver filter, so driver 1 behaves like 0.
        String driverName = driver == 2 ? OPENSLES : null;
        AudioDevice output = getOutput(call);
        if (leaveSpeaker && output != null && output.getType() == AudioDevice.Type.Speaker) {
            // Existence is checked with the same driver filter first: with no playable Bluetooth,
            // Headset or Headphones device, the route falls back to the earpiece.
            List<AudioDevice.Type> route = findDevice(HEADSET_OUTPUTS, true, driverName) != null
                    ? HEADSET_OUTPUTS : Collections.singletonList(AudioDevice.Type.Earpiece);
            applyAudioRouteChange(call, route, true, driverName);
            // Re-read so the input chosen below follows the new output; if no earpiece was found
            // either, the output is still the speaker.
            output = getOutput(call);
        }
        // Earpiece, Speaker and Headphones outputs all leave the input on the microphone.
        AudioDevice.Type inputType = AudioDevice.Type.Microphone;
        if (output != null && (output.getType() == AudioDevice.Type.Headset || output.getType() == AudioDevice.Type.Bluetooth)) {
            inputType = output.getType();
        }
        // If no record-capable device of this type exists, the error is logged and the input is
        // left unchanged.
        applyAudioRouteChange(call, Collections.singletonList(inputType), false, driverName);
    }

    private static AudioDevice getOutput(Call call) {
        return call != null ? call.getOutputAudioDevice() : MidevelService.getCore().getOutputAudioDevice();
    }

    private static AudioDevice findDevice(List<AudioDevice.Type> types, boolean output, String driverName) {
        // Outputs must be able to play and inputs must be able to record.
        AudioDevice.Capabilities capability = output ? AudioDevice.Capabilities.CapabilityPlay : AudioDevice.Capabilities.CapabilityRecord;
        for (AudioDevice device : MidevelService.getCore().getExtendedAudioDevices()) {
            if (types.contains(device.getType()) && device.hasCapability(capability)
                    && (driverName == null || driverName.equals(device.getDriverName()))) {
                return device;
            }
        }
        return null;
    }

    private static void applyAudioRouteChange(Call call, List<AudioDevice.Type> types, boolean output, String driverName) {
        AudioDevice device = findDevice(types, output, driverName);
        // No match leaves the current route as it is.
        if (device == null) {
            Log.e(TAG, "[Audio Route Helper] No " + (output ? "output" : "input") + " device found for " + types);
            return;
        }
        Core core = MidevelService.getCore();
        // A null call changes the core defaults; otherwise only that call's device is changed.
        if (call == null && output) {
            core.setDefaultOutputAudioDevice(device);
        } else if (call == null) {
            core.setDefaultInputAudioDevice(device);
        } else if (output) {
            call.setOutputAudioDevice(device);
        } else {
            call.setInputAudioDevice(device);
        }
        Log.i(TAG, "[Audio Route Helper] " + (output ? "output" : "input") + " is now [" + device.getDeviceName()
                + "@" + device.getDriverName() + "] " + device.getType());
    }
}
