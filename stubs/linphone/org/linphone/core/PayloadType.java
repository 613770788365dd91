/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public class PayloadType {
    private final String mimeType;
    private final int clockRate;
    private final boolean vbr;
    private int normalBitrate;
    private boolean enabled = true;
    private String recvFmtp;

    PayloadType(String mimeType, int clockRate, boolean vbr, int normalBitrate) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
        this.vbr = vbr;
        this.normalBitrate = normalBitrate;
    }

    public int enable(boolean enable) {
        enabled = enable;
        return 0;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean sameAs(PayloadType other) {
        return mimeType.equals(other.mimeType) && clockRate == other.clockRate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getClockRate() {
        return clockRate;
    }

    public boolean isVbr() {
        return vbr;
    }

    public int getNormalBitrate() {
        return normalBitrate;
    }

    public void setNormalBitrate(int bitrate) {
        normalBitrate = bitrate;
    }

    /**
     * The fmtp is only kept in this stub; Linphone puts it in the SDP it sends for this codec.
     */
    public void setRecvFmtp(String fmtp) {
        recvFmtp = fmtp;
    }
}
