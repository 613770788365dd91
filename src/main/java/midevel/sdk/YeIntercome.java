/*
 * Plain holder with a getter and setter per field; the tests in RulesTest show msg keeps the whole
 * received text, and "gwdj:talking:g1:1002:u7" yields group g1, sip account 1002 and user u7.
 */
package midevel.sdk;

/**
 * 对讲消息，由 {@link YeIntercomeUtil#Checkmsg(String)} 从收到的对讲文本解析而来。Fields that the
 * message's method does not carry stay null.
 */
public class YeIntercome {

    private String msg;
    private YeIntercomeEnum method;
    private String group_id;
    /**
     * Filled only for rejected messages; for other methods it stays null.
     */
    private YeIntercomeFailedEnum reason;
    private String sip_account;
    private String user_id;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public YeIntercomeEnum getMethod() {
        return method;
    }

    public void setMethod(YeIntercomeEnum method) {
        this.method = method;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public YeIntercomeFailedEnum getReason() {
        return reason;
    }

    public void setReason(YeIntercomeFailedEnum reason) {
        this.reason = reason;
    }

    public String getSip_account() {
        return sip_account;
    }

    public void setSip_account(String sip_account) {
        this.sip_account = sip_account;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
