/*
 * Restricts codec bitrate to six fixed values and converts between those numbers and constants.
 * fromInt accepts only an exact match and throws for anything else, so 32 or 0 fail rather than
 * round to a neighbour.
 */
package midevel.sdk;

/**
 * 编码器比特率
 */
public enum YeCodecBitrate {

    /**
     * 10
     **/
    TEN(10),
    /**
     * 15
     **/
    FIFTEEN(15),
    /**
     * 20
     **/
    TWENTY(20),
    /**
     * 36
     **/
    THIRTY_SIX(36),
    /**
     * 64
     **/
    SIXTY_FOUR(64),
    /**
     * 128
     **/
    ONE_HUNDRED_AND_TWENTY_EIGHT(128);

    /**
     * The numeric bitrate each constant stands for; fromInt and toInt must list the same numbers.
     */
    protected final int mValue;

    YeCodecBitrate(int value) {
        mValue = value;
    }

    /**
     * Example: fromInt(36) returns THIRTY_SIX, while fromInt(48) throws a RuntimeException.
     */
    protected static YeCodecBitrate fromInt(int value) throws RuntimeException{
        switch (value) {
            case 10:
                return YeCodecBitrate.TEN;
            case 15:
                return YeCodecBitrate.FIFTEEN;
            case 20:
                return YeCodecBitrate.TWENTY;
            case 36:
                return YeCodecBitrate.THIRTY_SIX;
            case 64:
                return YeCodecBitrate.SIXTY_FOUR;
            case 128:
                return YeCodecBitrate.ONE_HUNDRED_AND_TWENTY_EIGHT;
        }
        throw new RuntimeException("Unhandled enum value " + value + " for YeAudioType");
    }

    /**
     * Compares the argument with each constant in turn and returns its mValue, so SIXTY_FOUR gives
     * 64; a null argument matches no branch and reaches the throw.
     */
    protected static int toInt(YeCodecBitrate codecBitrate) throws RuntimeException{
        if (codecBitrate == YeCodecBitrate.TEN) {
            return TEN.mValue;
        } else if (codecBitrate == YeCodecBitrate.FIFTEEN) {
            return FIFTEEN.mValue;
        } else if (codecBitrate == YeCodecBitrate.TWENTY) {
            return TWENTY.mValue;
        } else if (codecBitrate == YeCodecBitrate.THIRTY_SIX) {
            return THIRTY_SIX.mValue;
        } else if (codecBitrate == YeCodecBitrate.SIXTY_FOUR) {
            return SIXTY_FOUR.mValue;
        } else if (codecBitrate == YeCodecBitrate.ONE_HUNDRED_AND_TWENTY_EIGHT) {
            return ONE_HUNDRED_AND_TWENTY_EIGHT.mValue;
        }
        throw new RuntimeException("Unhandled enum value " + codecBitrate + " form YeCodecBitrate");
    }

}
