/*
 * Identifies the local and remote video layout by a string code "0", "1" or "2". toType parses a
 * code and throws for any other string, fromType returns the same constant it receives, and toStr
 * gives the code back.
 */
package midevel.sdk;

/**
 * 本地和远端的视频展示位置。
 */
public enum YeVideoShowType {

    /**
     * 本地和远端同时全屏显示
     */
    SHOW_ALL("0"),
    /**
     * 远端全屏显示，本地窗口显示
     */
    SHOW_REMOTE("1"),
    /**
     * 本地全屏显示，远端窗口显示
     */
    SHOW_LOCAL("2"),

    ;

    protected final String mValue;

    YeVideoShowType(String value) {
        mValue = value;
    }

    /**
     * Example: "1" gives SHOW_REMOTE; a null argument throws NullPointerException from the string
     * switch before the RuntimeException.
     */
    protected static YeVideoShowType toType(String yeVideoType) throws RuntimeException {
        switch (yeVideoType) {
            case "0":
                return YeVideoShowType.SHOW_ALL;
            case "1":
                return YeVideoShowType.SHOW_REMOTE;
            case "2":
                return YeVideoShowType.SHOW_LOCAL;
        }
        throw new RuntimeException("Unhandled enum value " + yeVideoType + " for YeVideoShowType");
    }

    /**
     * A null argument matches no branch and reaches the throw.
     */
    protected static YeVideoShowType fromType(YeVideoShowType videoShowType) throws RuntimeException {

        if (videoShowType == YeVideoShowType.SHOW_ALL) {
            return YeVideoShowType.SHOW_ALL;
        } else if (videoShowType == YeVideoShowType.SHOW_REMOTE) {
            return YeVideoShowType.SHOW_REMOTE;
        } else if (videoShowType == YeVideoShowType.SHOW_LOCAL) {
            return YeVideoShowType.SHOW_LOCAL;
        }
        throw new RuntimeException("Unhandled enum value " + videoShowType + " form AudioType");
    }

    public String toStr() {
        return mValue;
    }

}
