/*
 * Collects callback contracts for core SDK events: registration, incoming calls, call info and
 * state, messages, DTMF, network reachability, call volume and SDK initialisation. Each nested
 * interface declares a single method, so it can be written as a lambda. The static nested classes
 * implement the SDK's wider listener interfaces with empty bodies, so a caller can subclass one
 * and override only the events it handles.
 */
package midevel.sdk;

public class MidevelCoreListenerStub {

    @Deprecated
    public interface onRegistrationStateListener {

        public void onRegistrationStateChanged(String sipNum, YeRegistrationState state, String registerMsg);
    }

    /**
     * Empty adapter for RegistrationListenerStub; every method does nothing, so a subclass
     * overrides only the registration outcomes it needs.
     */
    public static class RegistrationListener implements RegistrationListenerStub{

        @Override
        public void RegistrationSuccess(String account) {

        }

        @Override
        public void RegistrationFailed(String account, String message) {

        }

        @Override
        public void RegistrationCleared(String account) {

        }
    }

    @Deprecated
    public interface onIncomingListener{
        public void onIncomingCallback(String callId);
    }


    /**
     * Reports call statistics, with every figure, including bandwidths, loss rates and frame
     * rates, passed as a String, so a handler must parse values before doing arithmetic on them.
     */
    public interface onCallInfoListener{
        public void onCallInfo(String codec, String uploadBandwidth, String downloadBandwidth, String senderLossRate, String receiverLossRate,
                               String sentDefinition, String receivedDefinition, String sentFramerate, String receivedFramerate);
    }

    /**
     * @param callId                呼入
     * @param sourceNum        来源sip账号
     * @param sourceUserName   来源显示名称
     * @param message            信息
     * @param time              来电时间
     * @param ip                 ip
     */

    public interface onMeetingIncomingReceivedListener {
        public void onMeetingIncomingReceived(String callId, String sourceNum, String sourceUserName, String message, String time, String ip);
    }


    /**
     * Receives an intercom event already parsed into a YeIntercome, the same type
     * YeIntercomeUtil.Checkmsg builds from a colon-separated message.
     */
    public interface onInterComeMsgReceivedListener {
        public void onInterComeMsg(YeIntercome intercome);
    }


    public interface onMessageReceivedListener {
        public void onMessageReceived(String message);
    }


    public interface onInfoReceivedListener {
        public void onInfoReceived(String info);
    }


    public interface onDtmfReceivedListener{
        public void onDtmfReceived(String dtmf);
    }

    /**
     * Empty adapter for CallIncomingListenerStub; the incoming call arrives as a YeCallLog rather
     * than a bare call id.
     */
    public static class IncomingListener implements CallIncomingListenerStub {

        @Override
        public void onIncomingReceived(YeCallLog yeCallLog) {

        }
    }

    @Deprecated
    public interface onCallStateListener {


        public void onCallState(String callId, YeCallState yeCallState, String sourceNum, String sourceUserName, int isCallTransfer, boolean isVideoAllow);
    }


    /**
     * 呼入回调
     *
     * @param callId       呼叫id
     * @param isVideoAllow 是否允许视频
     */

    @Deprecated
    public interface onIncomingCallListener {
        public void onIncomingCallback(String callId, boolean isVideoAllow);
    }


    /**
     * 呼入回调
     *
     * @param callId       呼叫id
     * @param isVideoAllow 是否允许视频
     */

    @Deprecated

    public interface onCustomIncomingCallListener {
        public void onCustomIncomingCallback(String callId, boolean isVideoAllow);
    }

    /**
     * Delivers reachability, network type, network name and the low-bandwidth flag together in one
     * call, so a handler sees all four values at once.
     */
    public interface onNetworkListener {
        public void onNetworkReachable(boolean reachable, int networkType, String networkName, boolean isNetworkLowBandwidth);
    }


    public interface onCallVolumeInfoListener {
        public void onCallVolumeInfo(float volume);
    }

    /**
     * Empty adapter for InitSdkCompleteListener; override initSdkCompleteCallBack to act once
     * initialisation is reported.
     */
    public static class SDKInitCompleteListener implements InitSdkCompleteListener {

        @Override
        public void initSdkCompleteCallBack() {

        }
    }

    /**
     * Empty adapter for CallListenerStub; each call-phase hook receives a YeCallLog, and
     * overriding any of them is optional.
     */
    public static class CallListener implements CallListenerStub {

        @Override
        public void onCallRunning(YeCallLog yeCallLog) {

        }

        @Override
        public void onLastCallEnded(YeCallLog yeCallLog) {

        }

        @Override
        public void onCallStarted(YeCallLog yeCallLog) {

        }

        @Override
        public void onOutgoingStarted(YeCallLog yeCallLog) {

        }

        @Override
        public void onCallEnded(YeCallLog yeCallLog) {

        }

        public void UpdatedByRemote(YeCallLog yeCallLog) {

        }
    }
}
