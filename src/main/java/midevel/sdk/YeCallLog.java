/*
 * Holds one call's details for passing to listeners and between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so both must change together. The yeCallState and isUpdateRemoteVideoEnabled fields are not
 * parcelled and return to their defaults after unparcelling. getRealDuration asks the live
 * linphone core for the duration instead of using the stored field.
 */
package midevel.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.linphone.core.Call;

public class YeCallLog implements Parcelable {

    private String net_Code;

    private String custom_info;

    public String getNet_Code() {
        return net_Code;
    }
    public void setNet_Code(String net_Code) {
        this.net_Code = net_Code;
    }

    public String getCustom_info() {
        return custom_info;
    }

    public void setCustom_info(String custom_info) {
        this.custom_info = custom_info;
    }


    private String callId;
    private String sip;
    private String time;
    private String name;
    private String descr;
    /**
     * Duration as set by the caller; getRealDuration does not read it and queries the core
     * instead.
     */
    private int duration;
    private boolean isVideoEnabled;
    private String message;

    public YeCallLog() {

    }

    /**
     * Reads must follow writeToParcel's order: callId, sip, time, name, descr, duration, video
     * flag, message, custom_info, net_Code; a mismatch shifts every later field.
     */
    protected YeCallLog(Parcel in) {
        callId = in.readString();
        sip = in.readString();
        time = in.readString();
        name = in.readString();
        descr = in.readString();
        duration = in.readInt();
        // The boolean travels as one byte; any non-zero byte reads back as true, so 1 gives true
        // and 0 gives false.
        isVideoEnabled = in.readByte() != 0;
        message = in.readString();
        custom_info = in.readString();
        net_Code = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a parcel.
     */
    public static final Creator<YeCallLog> CREATOR = new Creator<YeCallLog>() {
        @Override
        public YeCallLog createFromParcel(Parcel in) {
            return new YeCallLog(in);
        }

        @Override
        public YeCallLog[] newArray(int size) {
            return new YeCallLog[size];
        }
    };

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isVideoEnabled() {
        return isVideoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        isVideoEnabled = videoEnabled;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public YeCallState getYeCallState() {
        return yeCallState;
    }

    public void setYeCallState(YeCallState yeCallState) {
        this.yeCallState = yeCallState;
    }

    /**
     * Not written to the parcel, so it is null after a round trip through one.
     */
    private YeCallState yeCallState;

    public boolean isUpdateRemoteVideoEnabled() {
        return isUpdateRemoteVideoEnabled;
    }

    public void setUpdateRemoteVideoEnabled(boolean updateRemoteVideoEnable) {
        isUpdateRemoteVideoEnabled = updateRemoteVideoEnable;
    }

    /**
     * Not parcelled either, so it reads back false after unparcelling.
     */
    private boolean isUpdateRemoteVideoEnabled;


    /**
     * Returns 0 when callId is null or the core finds no call with that id; otherwise the core's
     * current duration. MidevelService.getCore() must return a core, or the lookup throws
     * NullPointerException.
     */
    public int getRealDuration() {
        if (callId != null) {
            Call call = MidevelService.getCore().getCallByCallid(callId);
            if (call==null) {
                return 0;
            }
            return call.getDuration();
        }
        return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(sip);
        dest.writeString(time);
        dest.writeString(name);
        dest.writeString(descr);
        dest.writeInt(duration);
        // Written as one byte so it matches the readByte in the parcel constructor.
        dest.writeByte((byte) (isVideoEnabled ? 1 : 0));
        dest.writeString(message);
        dest.writeString(custom_info);
        dest.writeString(net_Code);
    }
}
