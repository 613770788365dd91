/*
 * Enum of three accept modes, each carrying a string code, with a lookup from code back to
 * constant.
 */
package midevel.sdk;

public enum YeAcceptCallType {
    Defalut("0"),
    Audio("1"),
    Video("2");

    protected final String mValue;

    YeAcceptCallType(String nValue) {
        mValue = nValue;
    }

    public String toValue() {
        return mValue;
    }

    /**
     * "0" and every unrecognised code map to Defalut; a null value throws NullPointerException in
     * the string switch.
     */
    public static YeAcceptCallType getValue(String value) {
        switch (value) {
            case "1":
                return Audio;
            case "2":
                return Video;
            default:
                return Defalut;
        }
    }
}
