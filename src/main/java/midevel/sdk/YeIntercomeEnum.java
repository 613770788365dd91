/*
 * Names the intercom events with fixed integer codes 0 to 5; fromInt turns a code back into its
 * constant and toInt returns the code.
 */
package midevel.sdk;

public enum YeIntercomeEnum {

    /**
     * 请求被授予 Granted
     */
    Granted(0),
    /**
     * 请求被拒绝 Reject
     */
    Reject(1),
    /**
     * 将收到对讲话音包 Talking
     */
    Talking(2),
    /**
     * 对讲会议被释放，释放后无法重新bind到该会议 Release
     */
    Release(3),
    /**
     * 对讲会议被挂断,挂断后无法听到对讲语音 Stop
     */
    Stop(4),
    /**
     * 停止对方说话 Stoptalking
     */
    Stoptalking(5),
    ;

    /**
     * Integer code for the constant; the cases in fromInt must use the same numbers.
     */
    protected final int mValue;

    YeIntercomeEnum(int value){
        mValue = value;
    }

    /**
     * Any code outside 0 to 5 throws, for example fromInt(6).
     */
    public static YeIntercomeEnum fromInt(int value) throws RuntimeException{
        switch (value){
            case 0:
                return YeIntercomeEnum.Granted;
            case 1:
                return YeIntercomeEnum.Reject;
            case 2:
                return YeIntercomeEnum.Talking;
            case 3:
                return YeIntercomeEnum.Release;
            case 4:
                return YeIntercomeEnum.Stop;
            case 5:
                return YeIntercomeEnum.Stoptalking;
        }
        throw new RuntimeException("Unhandled enum value " + value + " for ToneID");
    }

    public int toInt(){
        return mValue;
    }
}
