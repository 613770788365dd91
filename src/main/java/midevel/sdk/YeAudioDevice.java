/*
 * Plain settable holder for an audio device's id, device name, driver name and YeAudioType, with
 * no checks; each field starts null until set.
 */
package midevel.sdk;

/**
 * 音频设备: the SDK-side copy of a core audio device, matched back to it by id.
 */
public class YeAudioDevice {
    private String id;
    private String deviceName;
    private String driverName;
    private YeAudioType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public YeAudioType getType() {
        return type;
    }

    public void setType(YeAudioType type) {
        this.type = type;
    }
}
