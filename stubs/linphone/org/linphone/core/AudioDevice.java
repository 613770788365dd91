/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

/** A sound device of the stand-in phone: no headset is plugged in. */
public class AudioDevice {
    public enum Type {
        Unknown, Microphone, Earpiece, Speaker, Bluetooth, BluetoothA2DP, Telephony, AuxLine, GenericUsb, Headset, Headphones, HearingAid
    }

    public enum Capabilities {
        CapabilityRecord, CapabilityPlay
    }

    private final Type type;
    private final String driverName;

    AudioDevice(Type type, String driverName) {
        this.type = type;
        this.driverName = driverName;
    }

    public String getId() {
        return driverName + ": " + type;
    }

    public String getDeviceName() {
        return type + " (" + driverName + ")";
    }

    public String getDriverName() {
        return driverName;
    }

    public Type getType() {
        return type;
    }

    public boolean hasCapability(Capabilities capability) {
        boolean records = type == Type.Microphone || type == Type.Headset || type == Type.Bluetooth;
        return capability == Capabilities.CapabilityRecord ? records : type != Type.Microphone;
    }
}
