/*
 * Lists the reasons an intercom request can be rejected, each with a fixed integer code from 0 to
 * 4, converted by fromInt and toInt.
 */
package midevel.sdk;

public enum YeIntercomeFailedEnum {


    /**
     * 只能收听Only  listen
     */
    OnlyListen(0),
    /**
     * 条件不足 Low  level
     */
    LowLevel(1),
    /**
     * 内部错误 Internal  error
     */
    InternalError(2),
    /**
     * 未知原因 unknown
     */
    UnKnown(3),
    /**
     * 原因未在会议 Not  in  conference
     */
    NotInConf(4),
    ;

    protected final int mValue;

    YeIntercomeFailedEnum(int value){
        mValue = value;
    }

    /**
     * fromInt(4) returns NotInConf; 5 or a negative code throws instead of falling back to
     * UnKnown.
     */
    public static YeIntercomeFailedEnum fromInt(int value) throws RuntimeException{
        switch (value){
            case 0:
                return YeIntercomeFailedEnum.OnlyListen;
            case 1:
                return YeIntercomeFailedEnum.LowLevel;
            case 2:
                return YeIntercomeFailedEnum.InternalError;
            case 3:
                return YeIntercomeFailedEnum.UnKnown;
            case 4:
                return YeIntercomeFailedEnum.NotInConf;

        }
        throw new RuntimeException("Unhandled enum value " + value + " for ToneID");
    }

    public int toInt(){
        return mValue;
    }
}
