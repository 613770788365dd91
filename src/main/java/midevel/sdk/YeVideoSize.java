/*
 * Names the supported video resolutions by lowercase strings; fromStr matches exactly, so "720P"
 * or " vga" throw a RuntimeException, and toStr returns the string.
 */
package midevel.sdk;

/**
 * 视频分辨率大小
 */
public enum YeVideoSize {

    /**
     * 1080p
     */
    P1080("1080p"),
    /**
     * 720p
     */
    P720("720p"),
    /**
     * vga
     */
    VGA("vga"),
    /**
     * cif
     */
    CIF("cif"),
    /**
     * qvga
     */
    QVGA("qvga"),
    /**
     * qcif
     */
    QCIF("qcif");


    protected final String mValue;

    YeVideoSize(String value) {
        mValue = value;
    }

    /**
     * A null value throws NullPointerException from the string switch rather than the
     * RuntimeException below.
     */
    public static YeVideoSize fromStr(String value) throws RuntimeException {
        switch (value) {
            case "1080p":
                return YeVideoSize.P1080;
            case "720p":
                return YeVideoSize.P720;
            case "vga":
                return YeVideoSize.VGA;
            case "cif":
                return YeVideoSize.CIF;
            case "qvga":
                return YeVideoSize.QVGA;
            case "qcif":
                return YeVideoSize.QCIF;
        }
        throw new RuntimeException("Unhandled enum value " + value + " for VideoSize ");
    }


    public String toStr() {
        return mValue;
    }

}
