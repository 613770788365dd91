/*
 * Pairs a codec MIME type with a clock rate, both kept as strings; the one-argument constructor
 * leaves clockRate null, and both fields stay mutable through the setters.
 */
package midevel.sdk;

public class YeCodec {
    private String mimeType;

    public YeCodec() {
    }

    private String clockRate;

    public YeCodec(String mimeType) {
        this.mimeType = mimeType;
    }

    public YeCodec(String mimeType, String clockRate) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getClockRate() {
        return this.clockRate;
    }

    public void setClockRate(String clockRate) {
        this.clockRate = clockRate;
    }
}
