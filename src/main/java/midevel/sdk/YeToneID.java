package midevel.sdk;

/**
 * 提示音类型。The values equal the core's ToneID values, so Midevel.getToneID converts by int.
 */
public enum YeToneID {
    /** 呼叫等待 CallWaiting */
    CallWaiting(0),
    /** 呼叫保持 CallOnHold */
    CallOnHold(1),
    /** 通话结束 CallEnd */
    CallEnd(2);

    protected final int mValue;

    YeToneID(int value) {
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }
}
