package midevel.sdk;

/**
 * 挂断/拒接原因。The values equal the core's Reason values, so Midevel.getReason converts by int.
 */
public enum YeReason {
    /** 无原因 None */
    None(0),
    /** 拒接 Declined */
    Declined(1),
    /** 忙 Busy */
    Busy(2),
    /** 号码不存在 NotFound */
    NotFound(3),
    /** 未接听 NotAnswered */
    NotAnswered(4),
    /** 禁止 Forbidden */
    Forbidden(5),
    /** 未授权 Unauthorized */
    Unauthorized(6),
    /** 免打扰 DoNotDisturb */
    DoNotDisturb(7),
    /** 暂时不可用 TemporarilyUnavailable */
    TemporarilyUnavailable(8),
    /** 网络错误 IOError */
    IOError(9),
    /** 未知原因 Unknown */
    Unknown(10);

    protected final int mValue;

    YeReason(int value) {
        mValue = value;
    }

    /**
     * Only 0-10 are accepted; other values throw RuntimeException.
     */
    public static YeReason fromInt(int value) throws RuntimeException {
        for (YeReason reason : values()) {
            if (reason.mValue == value) {
                return reason;
            }
        }
        throw new RuntimeException("Unhandled enum value " + value + " for YeReason");
    }

    public int toInt() {
        return mValue;
    }
}
