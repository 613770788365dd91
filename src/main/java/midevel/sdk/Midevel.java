/*
 * Static facade over the SIP Core that MidevelService owns: initSdk starts that service, and
 * almost every other method reaches the Core through getCore. Methods act on a call picked by call
 * id or on the Core's current call. A separate intercom call, kept in interCome_Call and started
 * by startInterCome, is handled apart from ordinary calls: dialing and accepting pause it,
 * terminating skips it, and getCallNb leaves it out of the count. Many setters push a value into
 * the Core and also store it through SPUtil under a fixed key, and some getters read that stored
 * value instead of the Core. Diagnostic lines go to size-capped text files under the app's
 * external "logs" directory through writeLog, and callers gate each line on isLogEnabled.
 */
package midevel.sdk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceParams;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.InfoMessage;
import org.linphone.core.LogCollectionState;
import org.linphone.core.MediaDirection;
import org.linphone.core.MediaResourceMode;
import org.linphone.core.PayloadType;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;
import org.linphone.core.ToneID;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;
import org.linphone.core.VideoDefinition;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * Static entry point over the core held by MidevelService. Most methods do nothing, or return a
 * default, until that service is ready.
 */
public class Midevel {
    private static final String TAG = "[MidevelSdk] Midevel";
    /**
     * Set by initSdk. Methods that need a Context fall back to MidevelService.getInstance() while
     * this is still null, and getContext converts whichever one it uses to the application
     * context.
     */
    protected static Context mContext;
    /**
     * Not split into a list: getVoiceCodec keeps a payload when this text contains its MIME type
     * as a substring. The entries are separated by the full-width enumeration comma. Example:
     * "PCMA" passes and "opus" does not.
     */
    private static String defaultVoiceCodec = "PCMU、PCMA、G729、G722";
    /**
     * Used the same way by getVideoCodec: "H264" and "VP8" pass because they occur in the text,
     * and "VP9" does not.
     */
    private static String defaultVideoCodec = "H264、VP8";
    /**
     * initSdk calls this listener itself only when the service is already ready. Otherwise it is
     * just stored. addListener(SDKInitCompleteListener) writes the same field, so whichever of the
     * two runs last decides which listener is kept.
     */
    protected static InitSdkCompleteListener mInitSdkCompleteListener;
    /**
     * Holds the number last used by startInterCome. It starts as "gwdj", the same literal that
     * createCall compares the dialed number against.
     */
    public static String interCome_num ="gwdj";

    /**
     * 初始化Sdk
     *
     * @param context 上下文
     */
    public static void initSdk(Context context) {
        // Starts a background service with no completion listener.
        initSdk(context,false);
    }
    /**
     * Adds the foreground choice and passes a null listener.
     */
    public static void initSdk(Context context,boolean isForegroundService) {
        initSdk(context,isForegroundService,null);
    }
    public static void initSdk(Context context,boolean isForegroundService,InitSdkCompleteListener yeInitSdkCompleteListener) {
        // The listener and context are replaced on every call, even when the service is already
        // running.
        mInitSdkCompleteListener = yeInitSdkCompleteListener;
        mContext = context;
        // startService and startForegroundService return before the service itself runs. Until
        // MidevelService.isReady turns true, getCore returns null and most methods of this class
        // return early.
        if (! MidevelService.isReady()){
            // The flag is stored as a static on the service class before the start intent is sent.
            MidevelService.isForegroundService = isForegroundService;
            if (isForegroundService){
                // startForegroundService exists only from API 26. A service started this way must
                // then call startForeground within the platform's time limit.
                context.startForegroundService(new Intent().setClass(mContext, MidevelService.class));
            }else{
                context.startService(new Intent().setClass(mContext, MidevelService.class));
            }
        } else {
            // A null listener is allowed here. The completion callback runs on the caller's
            // thread.
            if (mInitSdkCompleteListener != null) {
                mInitSdkCompleteListener.initSdkCompleteCallBack();
            }
            Log.i(TAG, "MidevelService is already1");
        }
        // The lock used by isRegisterSip is created here once and then kept. Before the first
        // initSdk call, lock is null and isRegisterSip returns false.
        if (lock == null) {
            lock = new ReentrantLock();
        }
    }

    public static boolean isInitSdk() {
        // True only once the service reports ready, which is some time after initSdk has returned.
        return MidevelService.isReady();
    }

    /**
     * 注册Sip软电话
     *
     * @param serviceIp 注册服务器ip或者域名
     * @param username  sip用户名
     * @param password  sip密码
     */
    public static void registerSip(String serviceIp, String username, String password) {
        // Uses UDP, an empty display name (so the username is shown) and expiresTime 0 (so 3600
        // s).
        registerSip(serviceIp, username, password, YeTransportType.Udp, "", 0);
    }

    /**
     * 注册Sip软电话
     *
     * @param serviceIp     注册服务器ip或者域名
     * @param username      sip用户名
     * @param password      sip密码
     * @param transportType 传输协议
     */
    public static void registerSip(String serviceIp, String username, String password, YeTransportType transportType) {
        // Empty display name and expiresTime 0, as in the three-argument form.
        registerSip(serviceIp, username, password, transportType, "", 0);
    }

    /**
     * 注册Sip软电话
     *
     * @param serviceIp     注册服务器ip或者域名
     * @param username      sip用户名
     * @param password      sip密码
     * @param transportType 传输协议
     * @param displayName   自定义显示名称
     * @param expiresTime   注册有效期单位秒，小于等于0时使用默认3600s
     */
    public static void registerSip(String serviceIp, String username, String password, YeTransportType transportType,
                                   String displayName, int expiresTime) {
        // The password is masked in both the logcat line and the file log. Only the domain,
        // username and transport appear in clear.
        Log.i(TAG, "register sip domain = " + serviceIp + "，username = " + username + ",password = ******,TransportType = " + transportType);
        if (Midevel.isLogEnabled()){
            Midevel.writeLog(username,"registerSip: domain = " + serviceIp + "，username = " + username + ",password = ******,TransportType = " + transportType);
        }

        // When the service is not ready the registration is dropped after logging. Nothing is
        // queued to run later.
        Core lc = getCore();
        if (lc == null) {
            Log.e(TAG, "Midevel Service start failed ");
            if (Midevel.isLogEnabled()){
                Midevel.writeLog(username,"Midevel Service start failed");
            }
            return;
        }
        Factory factory = Factory.instance();
        // The account parameters are created by the Core, so they start from the Core's defaults
        // before the fields below are set.
        AccountParams accountParams = lc.createAccountParams();


        int exp = 3600;//非正数时使用默认3600s
        // Worked values: expiresTime 0 or -5 keeps 3600, and 600 gives 600.
        if(expiresTime>0){
            exp = expiresTime;
        }
        // Debug mode on the Factory is turned on here only when the persisted "test" preference
        // (written by setTest) is true. This method does not turn it off.
        if (Midevel.getTest()){
            factory.setDebugMode(true,"yphoneTest");
        }
        accountParams.setExpires(exp);
        accountParams.setRegisterEnabled(true);

        // The identity is sip:username@serviceIp. A serviceIp that includes a port, such as
        // host:5060, carries that port into the identity as well.
        Address identity = factory.createAddress("sip:" + username+"@" + serviceIp);
        // displayName must not be null, because equals is called on it. An empty string shows the
        // username instead.
        if (!displayName.equals("")) {
            identity.setDisplayName(displayName);
        }else{
            identity.setDisplayName(username);
        }
        accountParams.setIdentityAddress(identity);

        // The registrar address has no user part. Its transport is the only place where
        // transportType is applied.
        Address addr = factory.createAddress("sip:" + serviceIp);
        addr.setTransport(getTransportType(transportType));
        accountParams.setServerAddress(addr);

        accountParams.setRegisterEnabled(true);
        // The account is built from the parameters as they stand at this point.
        Account account = lc.createAccount(accountParams);

        // Credentials are stored under the username, with serviceIp as the domain and no user id,
        // HA1, realm or algorithm.
        lc.addAuthInfo(Factory.instance().createAuthInfo(username, null, password, null, null,
            serviceIp, null));
        // The credentials are added before the account, so they are already in the Core when the
        // account is added.
        lc.addAccount(account);

        // The account becomes the default, which is what getRegistrationState and isRegisterSip
        // inspect through the default proxy config. Accounts added by earlier calls stay in the
        // Core until offLine clears them.
        lc.setDefaultAccount(account);
        // Hands the new account to the service, which sets its listener. This needs a non-null
        // service instance.
        MidevelService.getInstance().setAccountListener(account);
    }

    /**
     * Sip是否注册
     *
     * @return 此账号是否注册
     */
    public static boolean isRegisterSip() {
        // Returns true only when the default proxy config is in state Ok. tryLock does not wait,
        // so if another thread holds the lock the answer is false even when registered. An
        // exception inside the locked block is printed, and the method then returns false.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","isRegisterSip");
        }

        boolean isConnect;
        Core lc = getCore();
        if (lc != null) {
            ProxyConfig proxyConfig = lc.getDefaultProxyConfig();
            if (proxyConfig != null) {
                if (lock != null && lock.tryLock()) {
                    try {
                        Log.d(TAG, "isRegisterSip: get lock");
                        isConnect = proxyConfig.getState() == org.linphone.core.RegistrationState.Ok;
                        // The return inside try still runs the finally block, so the lock is
                        // released on this path too.
                        return isConnect;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        lock.unlock();
                        Log.d(TAG, "isRegisterSip: release lock");
                    }
                } else {
                    Log.d(TAG, "isRegisterSip: get lock failed");
                }
            }
        }
        return false;
    }
    /**
     * Created by initSdk and null before it. This class takes it only in isRegisterSip.
     */
    private static Lock lock;

    public static YeRegistrationState getRegistrationState() {
        // Takes no lock, unlike isRegisterSip. The results are: no service gives Failed, no
        // default proxy config gives None, and otherwise the config state goes through
        // YeRegistrationState.fromInt.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getRegistrationState");
        }


        YeRegistrationState connectState = YeRegistrationState.Failed;
        Core lc = getCore();
        if (lc == null) {
            return YeRegistrationState.Failed;
        }
        ProxyConfig proxyConfig = getCore().getDefaultProxyConfig();
        if (proxyConfig != null) {
            connectState =  YeRegistrationState.fromInt(proxyConfig.getState());
        } else {
            connectState =  YeRegistrationState.None;
        }
        return connectState;
    }

    /**
     * 获取通话状态
     *
     * @return 通话状态码
     */
    public static YeCallState getCallState() {
        // No service gives Error, no current call gives Idle, and otherwise the current call's
        // state goes through YeCallState.fromInt.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getCallState");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = lc.getCurrentCall();
            if (call == null) {
                return YeCallState.Idle;
            }
            return YeCallState.fromInt(call.getState());
        }
        return YeCallState.Error;
    }

    /**
     * An id that matches no call returns Idle, the same value as having no call at all. A missing
     * service returns Error.
     */
    public static YeCallState getCallState(String callId) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getCallState");
        }

        Core lc = getCore();
        if (lc != null) {

            Call call = lc.getCallByCallid(callId);
            if (call == null) {
                return YeCallState.Idle;
            }

            return YeCallState.fromInt(call.getState());
        }
        return YeCallState.Error;
    }

    /**
     * Shared gate for most methods of this class: it returns null unless MidevelService reports
     * ready. A few methods, such as getKeepAliveEnabled, setIpv6Enabled and startInterCome, call
     * MidevelService.getCore directly and skip this check.
     */
    private static Core getCore() {
        if (MidevelService.isReady()) {
            return MidevelService.getCore();
        }
        Log.i(TAG, "MidevelService is not start");
        return null;
    }


    /**
     * 打电话范例
     *
     * @param SIP        被叫号
     * @param videoEnabled 视频是否开启
     * @return 呼叫
     */
    public static Call createCall(String SIP, boolean videoEnabled) {
        // An empty meetingId means no X-Net-Code header is added.
        return createCall(SIP,videoEnabled,"");

    }

    public static Call createCall(String SIP, boolean videoEnabled,String meetingId) {
        // SIP must not be null, because equals is called on it below.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","createCall, callNumber="+SIP+",videoEnabled="+videoEnabled);
        }

        Core lc = getCore();
        if (lc == null) {
            return null;
        }
        // Dialing anything other than "gwdj" first pauses the intercom call if it is live, meaning
        // its state is neither End nor Released.
        if (!SIP.equals("gwdj") && interCome_Call!=null && (interCome_Call.getState()!=Call.State.End&&interCome_Call.getState()!=Call.State.Released)){
            interCome_Call.pause();
        }
        // interpretUrl turns a bare number or a URI into an address using the Core's defaults. A
        // null result means the text could not be read, and no call is placed.
        Address address = lc.interpretUrl(SIP);
        if (address == null) {
            return null;
        }
        // If the Core returns no call params, the call is still placed with defaults but null is
        // returned. A null result therefore does not always mean that nothing was dialed.
        CallParams clp = lc.createCallParams(null);
        if (clp == null) {
            lc.inviteAddress(address);
            return null;
        }
        // Low-bandwidth mode is chosen from the service's view of the current network at dial
        // time.
        if (MidevelService.getInstance().checkIfNetworkHasLowBandwidth()) {
            clp.setLowBandwidthEnabled(true);
        }
        // A non-empty meetingId is sent as the custom SIP header X-Net-Code, the same header
        // startInterCome uses for reconnGroupID.
        if (!"".equals(meetingId)){
            clp.addCustomHeader("X-Net-Code",meetingId);
        }
        clp.setVideoEnabled(videoEnabled);
        // Allows media to be sent while the call is still in an early, unanswered state. Video
        // follows the caller's choice.
        clp.setEarlyMediaSendingEnabled(true);
        return lc.inviteAddressWithParams(address, clp);

    }

    public static void setRecordFile(String file) {
        // An empty call id selects the current call.
        Midevel.setRecordFile("", file);
    }

    /**
     * An empty callId selects the current call. Any other id looks up that call, and if no call
     * matches, nothing happens.
     */
    public static void setRecordFile(String callId, String file) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","declinecall");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = null;
            if (!callId.equals("")) {
                call = lc.getCallByCallid(callId);
            } else {
                call = lc.getCurrentCall();
            }
            if (call != null) {
                // The path is set on the object returned by the call's getCurrentParams.
                call.getCurrentParams().setRecordFile(file);
            }
        }

    }

    public static void startRecording() {
        // Records the current call.
        Midevel.startRecording( "");
    }

    /**
     * Uses the same call selection as setRecordFile: "" means the current call, and an unknown id
     * does nothing.
     */
    public static void startRecording(String callId) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","declinecall");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = null;
            if (!callId.equals("")) {
                call = lc.getCallByCallid(callId);
            } else {
                call = lc.getCurrentCall();
            }
            if (call != null) {
                call.startRecording();
            }
        }
    }

    public static void stopRecording() {
        // Stops recording on the current call.
        Midevel.stopRecording("");
    }

    /**
     * Uses the same call selection as startRecording. A missing call or a missing service makes
     * this a no-op.
     */
    public static void stopRecording(String callId) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","declinecall");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = null;
            if (!callId.equals("")) {
                call = lc.getCallByCallid(callId);
            } else {
                call = lc.getCurrentCall();
            }
            if (call != null) {
                call.stopRecording();
            }
        }
    }

    public static void acceptCall() {
        // There are two paths. With a live intercom call, that call is paused and every other call
        // is accepted with default parameters. Otherwise the current call is accepted with video
        // forced on.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","acceptCall");
        }
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        if (interCome_Call!=null && (interCome_Call.getState()!=Call.State.End&&interCome_Call.getState()!=Call.State.Released)){
            // The intercom call is put on hold before the other calls are answered.
            interCome_Call.pause();
            int callsNb = lc.getCallsNb();
            if (callsNb > 0) {
                Call[] callList = lc.getCalls();
                // The loop covers every call. Two other incoming calls would both be accepted; the
                // identity check skips only the intercom call object.
                for (Call call :callList){
                    Log.d("acceptCall","callsNb="+callsNb+" intercomecallid="+interCome_Call.getCallLog().getCallId()+call.getCallLog().getCallId());
                    if (call!=interCome_Call){
                        call.accept();
                        Log.d("acceptCall","hangup callsNb="+callsNb+" intercomecallid="+interCome_Call.getCallLog().getCallId()+call.getCallLog().getCallId());
                    }
                }
            }
        }else{
            Call currentCall = lc.getCurrentCall();
            if (currentCall == null) {
                return;
            }
            // Parameters are built for the current call, then video is switched on whatever the
            // call offered.
            CallParams clp = lc.createCallParams(currentCall);
            if (clp == null) {
                // Without parameters the call is accepted with defaults, so video is not forced
                // on.
                currentCall.accept();
            } else {
                clp.setVideoEnabled(true);
                if (MidevelService.getInstance().checkIfNetworkHasLowBandwidth()) {
                    clp.setLowBandwidthEnabled(true);
                }
                currentCall.acceptWithParams(clp);
            }
        }

    }

    public static void acceptCall(boolean enableVideo) {
        // Unlike acceptCall(), this returns early when there is no current call, even if an
        // intercom call is live. Every call it accepts gets video set to enableVideo.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","acceptCall: enableVideo="+enableVideo);
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall == null) {
            return;
        }
        if (interCome_Call!=null && (interCome_Call.getState()!=Call.State.End&&interCome_Call.getState()!=Call.State.Released)){
            interCome_Call.pause();
            int callsNb = lc.getCallsNb();
            if (callsNb > 0) {
                Call[] callList = lc.getCalls();
                for (Call call :callList){
                    Log.d("acceptCall","callsNb="+callsNb+" intercomecallid="+interCome_Call.getCallLog().getCallId()+call.getCallLog().getCallId());
                    if (call!=interCome_Call){
                        // Each other call gets its own parameters built for that call, with video
                        // set to enableVideo.
                        CallParams clp = lc.createCallParams(call);
                        clp.setVideoEnabled(enableVideo);
                        call.acceptWithParams(clp);
                        Log.d("acceptCall","hangup callsNb="+callsNb+" intercomecallid="+interCome_Call.getCallLog().getCallId()+call.getCallLog().getCallId());
                    }
                }
            }
        }else{
            // Without an intercom call only the current call is answered, and video follows
            // enableVideo.
            CallParams clp = lc.createCallParams(currentCall);
            if (clp == null) {
                currentCall.accept();
                Log.d("acceptCall", "enableVideo=" + enableVideo);
            } else {
                Log.d("acceptCall", "acceptWithParams enableVideo=" + enableVideo + " _" + clp.isEarlyMediaSendingEnabled());
                clp.setVideoEnabled(enableVideo);
                currentCall.acceptWithParams(clp);
            }
        }

    }

    public static void acceptEarlyMediaWithParams(boolean enableVideo) {
        // Uses the object from the call's getCurrentParams rather than fresh parameters from
        // createCallParams, and sets video on it before passing it back.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","acceptCall: enableVideo="+enableVideo);
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall == null) {
            return;
        }
        CallParams clp = currentCall.getCurrentParams();
        if (clp == null) {
            // Without current parameters, early media is accepted with defaults and enableVideo is
            // not applied.
            currentCall.acceptEarlyMedia();
        } else {
            clp.setVideoEnabled(enableVideo);
            currentCall.acceptEarlyMediaWithParams(clp);
        }

    }

    public static void acceptUpdate(boolean actionUpdate, boolean enableVideo) {
        // With actionUpdate false, the peer's proposed update is accepted as offered through null
        // parameters. With true, parameters built for the call with video set to enableVideo are
        // sent instead. The int results are only logged.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","acceptCall: enableVideo="+enableVideo);
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall == null) {
            return;
        }
        Log.d("acceptUpdate", " actionUpdate=" + actionUpdate + " enableVideo=" + enableVideo);
        if (!actionUpdate) {
            int result = currentCall.acceptUpdate(null);
            Log.d("acceptUpdate", " in not " + result);
            return;
        }
        CallParams clp = lc.createCallParams(currentCall);
        if (clp == null) {
            int result = currentCall.acceptUpdate(null);
            Log.d("acceptUpdate", "currently in no  params" + result);
        } else {
            clp.setVideoEnabled(enableVideo);
            int result = currentCall.acceptUpdate(clp);
            Log.d("acceptUpdate", "currently in params2 " + result);
        }
    }

    public static void deferUpdate() {
        // deferUpdate holds an incoming update on the current call so that acceptUpdate can answer
        // it later. There is no effect without a current call.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","deferUpdate");
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall == null) {
            return;
        }

        Log.d("deferUpdate", " current calls ");
        currentCall.deferUpdate();
    }

    public static void terminateCall() {
        // Ends the ordinary calls and keeps a live intercom call.
        terminateCall(false);
    }


    public static void terminateCall(Boolean isExit) {
        // isExit is a boxed Boolean and is unboxed in the if below, so it must not be null.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","terminateCall");
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        // With isExit true every call ends, the intercom call included.
        if (isExit){
            lc.terminateAllCalls();
            return;
        }

        // With a live intercom call only the other calls are terminated, so the intercom call
        // survives a normal hang-up. Without one, every call ends.
        if (interCome_Call!=null && (interCome_Call.getState()!=Call.State.End&&interCome_Call.getState()!=Call.State.Released)){
            int callsNb = lc.getCallsNb();
            if (callsNb > 0) {
                Call[] callList = lc.getCalls();
                for (Call call :callList){
                    Log.d("terminateCall","callsNb="+callsNb+" intercomecallid="+interCome_Call.getCallLog().getCallId()+call.getCallLog().getCallId());
                    if (call!=interCome_Call){
                        call.terminate();
                        Log.d("terminateCall","hangup callsNb="+callsNb+" intercomecallid="+interCome_Call.getCallLog().getCallId()+call.getCallLog().getCallId());
                    }
                }
            }
        }else{
            lc.terminateAllCalls();
        }
    }



    public static void decline(String callId, YeReason reason ) {
        // Only the call with this id is declined. YeReason is mapped onto the Core's Reason by its
        // int code, and an unknown id is ignored.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","declinecall");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = lc.getCallByCallid(callId);
            if (call != null) {
                call.decline(getReason(reason));
            }
        }
    }
    /**
     * The intercom call set by startInterCome. Nothing in this class clears it, so each user
     * checks that it is non-null and that its state is neither End nor Released before treating it
     * as live.
     */
    public static Call interCome_Call;
    /**
     * The group id the last startInterCome sent in X-Net-Code. It is empty when that start had no
     * group id. It is volatile so that a write on one thread is seen by others.
     */
    public static volatile String interCome_reconnGroupID="";
    public static volatile long interCome_reconnTime;
    public static volatile long interCome_endTime;
    public static volatile boolean interCome_talking;
    /**
     * Cleared by intercome_hangup.
     */
    public static volatile boolean isDialing;

    /**
     * Needs an earlier startInterCome, because interCome_Call is dereferenced without a null or
     * state check.
     */
    public static void intercome_hangup(){
        interCome_Call.terminate();
        isDialing = false;
    }

    /**
     * 设置视频展示窗口
     *
     * @param remote  对方
     * @param preview 自己
     */
    public static void setVideoWindow(TextureView remote, TextureView preview) {
        // SHOW_ALL leaves both views visible.
        setVideoWindow(remote, preview, YeVideoShowType.SHOW_ALL);
    }


    /**
     * 设置视频展示窗口
     *
     * @param remote   对方
     * @param preview  自己
     * @param showType 展示类型
     */
    public static void setVideoWindow(TextureView remote, TextureView preview, YeVideoShowType showType) {
        // No separate view to hide, so the preview or remote view itself is hidden where the show
        // type asks for it.
        setVideoWindow(remote, preview, showType, null);
    }

    /**
     * 设置视频展示窗口
     *
     * @param remote   对方
     * @param preview  自己
     * @param showType 展示类型
     */
    public static void setVideoWindow(final TextureView remote, final TextureView preview, YeVideoShowType showType, final View hideView) {
        // showType must not be null: the switch below dereferences it even when logging is off.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setVideoWindow: showType="+showType.toStr());
        }

        // Either view may be null, and only non-null views are handed to the Core. The visibility
        // handling below runs even when the service is not ready.
        Core lc = getCore();
        if (lc != null) {
            if (remote != null)
                lc.setNativeVideoWindowId(remote);
            if (preview != null)
                lc.setNativePreviewWindowId(preview);

        }
        switch (showType) {
            case SHOW_REMOTE:
                // SHOW_REMOTE hides hideView, or the preview if hideView is null, 100 ms later on
                // the main thread, after the Core has been given the windows.
                Handler handler = new Handler(Looper.getMainLooper());
                long time = 100;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hideView != null) {
                            hideView.setVisibility(View.GONE);
                        } else if (preview != null) {
                            preview.setVisibility(View.GONE);
                        }
                    }
                }, time);
                break;
            case SHOW_LOCAL:
                // SHOW_LOCAL changes visibility at once on the caller's thread, so this path must
                // be called from the UI thread.
                if (hideView != null) {
                    hideView.setVisibility(View.GONE);
                } else if (remote != null) {
                    remote.setVisibility(View.GONE);
                }
                break;
            default:

        }
    }

    private static void setVideoWh(int w, int h) {
    }

    private static TransportType getTransportType(YeTransportType yeTransportType) {
        // Any value other than the four named ones falls back to TCP. A null argument throws in
        // the switch.
        switch (yeTransportType) {
            case Udp:
                return TransportType.Udp;
            case Tcp:
                return TransportType.Tcp;
            case Tls:
                return TransportType.Tls;
            case Dtls:
                return TransportType.Dtls;
            default:
                return TransportType.Tcp;
        }
    }

    private static ToneID getToneID(YeToneID toneID) {
        // Maps by int code, so YeToneID and ToneID must number their tones the same way. A
        // YeToneID whose toInt is n becomes ToneID.fromInt(n).
        return ToneID.fromInt(toneID.toInt());
    }

    private static Reason getReason(YeReason reason) {
        // Maps by int code in the same way as getToneID, so YeReason must follow the Core's Reason
        // numbering.
        return Reason.fromInt(reason.toInt());
    }

    @Deprecated
    public static void setCallErrorTone(YeReason reason, String toneFile) {
    }

    /**
     * @param voiceCodes "PCMU、PCMA、G729、G722、OPUS、SPEEX"
     */
    public static void setVoiceCode(String... voiceCodes) {
        // Arrays.asList wraps the varargs array without copying it.
        setVoiceCode(Arrays.asList(voiceCodes));
    }

    /**
     * @param voiceCodes "PCMU、PCMA、G729、G722"
     */
    public static void setVoiceCode(List<String> voiceCodes) {
        // Acts as an allow-list: each audio payload whose MIME type is in the list is enabled, and
        // every other one is disabled. Matching is exact and case-sensitive through List.contains,
        // so "pcmu" matches nothing. An empty list returns before any payload is touched, instead
        // of disabling them all.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setVoiceCode: voiceEncode="+voiceCodes.toString());
        }

        if (voiceCodes.isEmpty()) {
            return;
        }
        Core lc = getCore();
        if (lc != null) {
            for (PayloadType payloadType : lc.getAudioPayloadTypes()) {
                final boolean enable = voiceCodes.contains(payloadType.getMimeType());
                payloadType.enable(enable);
            }
        }
    }

    /**
     * @param voiceCodes "PCMU:8000、PCMA:8000、G729:8000、G722:8000"
     */
    public static void setVoiceByCodeAndRate(List<String> voiceCodes) {
        // Entries are written as MIME:clockRate. Example: "PCMU:8000" enables a PCMU payload whose
        // clock rate is 8000 but not one at 16000. Every payload not listed is disabled, and an
        // empty list changes nothing.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setVoiceCode: voiceEncode="+voiceCodes.toString());
        }

        if (voiceCodes.isEmpty()) {
            return;
        }
        Core lc = getCore();
        if (lc != null) {
            for (PayloadType payloadType : lc.getAudioPayloadTypes()) {
                final boolean enable = voiceCodes.contains(payloadType.getMimeType()+":"+payloadType.getClockRate());
                payloadType.enable(enable);
                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","Listcodec: " + payloadType.getMimeType());
                }
            }
        }
    }

    /**
     * @param videoCodes "VP8、H264、MP4V-ES、H263、AV1"
     */
    public static void setVideoCode(String... videoCodes) {
        // Wraps the varargs array as a list.
        setVideoCode(Arrays.asList(videoCodes));
    }

    /**
     * @param videoCodes "VP8、H264"
     */
    public static void setVideoCode(List<String> videoCodes) {
        // Same allow-list rule as setVoiceCode, applied to the video payloads. An empty list
        // returns without change.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setVideoCode: videoEncode="+videoCodes);
        }

        if (videoCodes.isEmpty()) {
            return;
        }
        Core lc = getCore();
        if (lc != null) {
            for (PayloadType payloadType : lc.getVideoPayloadTypes()) {
                if (videoCodes.contains(payloadType.getMimeType())) {
                    payloadType.enable(true);
                    if ("H264".equals(payloadType.getMimeType())) {
                        // Each H264 payload that is enabled also gets this fixed receive fmtp
                        // line. A disabled H264 payload keeps whatever fmtp it had.
                        payloadType.setRecvFmtp("profile-level-id=42801F");
                    }
                } else {
                    payloadType.enable(false);
                }
            }
        }
    }

    /**
     * 获取声音设备默认模式
     *
     * @return 返回值{@link AudioManager#MODE_NORMAL}，
     * {@link AudioManager#MODE_RINGTONE}，
     * {@link AudioManager#MODE_IN_CALL}，
     * {@link AudioManager#MODE_IN_COMMUNICATION}，
     * {@link AudioManager#MODE_CALL_SCREENING}，
     */
    public static int getAudioMode() {
        // Needs initSdk or a running service to supply a Context. The mode comes from the platform
        // AudioManager, not from the Core.
        if (mContext == null) {
            mContext = MidevelService.getInstance();
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode();
    }

    /**
     * 设置声音设备默认模式
     *
     * @param mode 设备模式 {@link AudioManager#MODE_NORMAL}，
     *             {@link AudioManager#MODE_RINGTONE}，
     *             {@link AudioManager#MODE_IN_CALL}，
     *             {@link AudioManager#MODE_IN_COMMUNICATION}，
     *             {@link AudioManager#MODE_CALL_SCREENING}，
     */
    public static void setAudioMode(int mode) {
        // Same Context fallback as getAudioMode. The mode is set on the platform AudioManager for
        // the whole app.
        if (mContext == null) {
            mContext = MidevelService.getInstance();
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
    }

    /**
     * 设置视频大小
     *
     * @param videoSize 视频规格
     */
    public static void setVideoSize(final YeVideoSize videoSize) {

        // videoSize must not be null. Its toStr name is stored under "video_size" and then turned
        // into a VideoDefinition by the Factory, so the name has to be one the Factory knows.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setVideoSize: videoSize="+videoSize.toStr());
        }

        if (getCore() == null) {
            return;
        }
        SPUtil.setParam(getContext(), "video_size", videoSize.toStr());
        VideoDefinition definition = Factory.instance().createVideoDefinitionFromName(videoSize.toStr());
        getCore().setPreferredVideoDefinition(definition);

    }

    public static YeVideoSize getVideoSize() {
        // Reads the Core's preferred definition rather than the stored "video_size" preference.
        // VGA is returned when the service is not ready.
        if (getCore() == null) {
            return YeVideoSize.VGA;
        }
        return YeVideoSize.fromStr(getCore().getPreferredVideoDefinition().getName());
    }


    /**
     * 切换麦克风开关
     */
    public static void toggleMute() {
        // Flips the Core-wide microphone flag. This is separate from the per-call microphone mute
        // that toggleMuteCall flips.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        boolean isMicEnable = lc.isMicEnabled();

        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","toggleMute: isMicEnabled="+isMicEnable);
        }

        lc.setMicEnabled(!isMicEnable);
    }
    public static void toggleMuteCall() {
        // Flips the mute state of the current call only, and does nothing without a current call.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall != null){
            boolean microphoneMuted = currentCall.getMicrophoneMuted();
            if (microphoneMuted){
                currentCall.setMicrophoneMuted(false);
            }else{
                currentCall.setMicrophoneMuted(true);
            }

        }
    }

    public static void enabledMic() {
        // Acts only when the Core microphone is disabled; then it enables it and unmutes the
        // current call. If the Core microphone is already on but the call is muted, the call stays
        // muted.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        if (!lc.isMicEnabled()) {
            lc.setMicEnabled(true);
            Call currentCall = lc.getCurrentCall();
            if (currentCall != null) {
                currentCall.setMicrophoneMuted(false);
            }
        }
    }


    public static void disableMic() {
        // The mirror of enabledMic: it acts only when the Core microphone is on, then disables it
        // and mutes the current call.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        if (lc.isMicEnabled()) {
            lc.setMicEnabled(false);
            Call currentCall = lc.getCurrentCall();
            if (currentCall != null) {
                currentCall.setMicrophoneMuted(true);
            }
        }
    }

    public static void setEnabledSpeaker() {
        // Unmutes playback on the current call only. It does not change the audio route;
        // useSpeaker does that.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall != null) {
            currentCall.setSpeakerMuted(false);
        }
    }

    public static void setDisableSpeaker() {
        // Mutes playback on the current call without changing its route.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall != null) {
            currentCall.setSpeakerMuted(true);
        }
    }

    public static float getSpeakerVolumeGain() {
        // Returns 0 both when the service is not ready and when there is no current call, so 0
        // alone does not identify the case.
        Core lc = getCore();
        if (lc == null) {
            return 0;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall != null) {
            return currentCall.getSpeakerVolumeGain();
        }
        return 0;
    }

    public static void setSpeakerVolumeGain(float volumeGain) {
        // Applied to the current call only. The value is not stored, so a later call starts from
        // its own gain.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall != null) {
            currentCall.setSpeakerVolumeGain(volumeGain);
        }
    }

    /**
     * 设置设备本身的旋转
     *
     * @param rotation 旋转值
     */
    public static void setDeviceRotation(int rotation) {
        // The rotation is passed to the Core unchanged, without range checks.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        lc.setDeviceRotation(rotation);
    }

    /**
     * 画面旋转
     *
     * @param angle 旋转值
     */
    public static void setVideoRotation(int angle) {
        // Calls the static rotationToAngle directly, without the Core, and does not use its return
        // value.
        AndroidVideoWindowImpl.rotationToAngle(angle);
    }

    /**
     * @param mediaResourceMode 1：SharedMediaResources，其他：ExclusiveMediaResources
     */
    public static void setMediaResourceMode(int mediaResourceMode) {
        // 1 selects shared media resources; any other value, such as 0 or -1, selects exclusive.
        // The request is compared first with the Core's current mode as an int, and when they are
        // equal nothing is set.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        int currentMediaResourceMode = lc.getMediaResourceMode().toInt();
        Log.d("core", currentMediaResourceMode + " currentMediaResourceMode=" + mediaResourceMode);
        if (mediaResourceMode != currentMediaResourceMode) {
            if (mediaResourceMode == 1) {
                lc.setMediaResourceMode(MediaResourceMode.SharedMediaResources);
            } else {
                lc.setMediaResourceMode(MediaResourceMode.ExclusiveMediaResources);
            }
        }

    }

    public static int freeSoundResource() {

        // Returns -1 when the service is not ready; otherwise it returns the int from
        // preemptSoundResources.
        Core lc = getCore();
        if (lc == null) {

            return -1;
        }
        int changed = lc.preemptSoundResources();
        Log.d("core", " preemptSoundResources=" + changed);

        return changed;
    }

    public static boolean enabledMute() {
        boolean isMicEnabled;

        // Returns the Core microphone-enabled flag, so true means not muted. It is false when the
        // service is not ready.
        Core lc = getCore();
        if (lc == null) {

            return false;
        }
        isMicEnabled = lc.isMicEnabled();

        return isMicEnabled;
    }
    public static boolean enabledMuteCall() {
        boolean isMicEnabled;

        // Prefers the current call: it returns the inverse of that call's microphone mute, and
        // falls back to the Core microphone flag when no call is current.
        Core lc = getCore();
        if (lc == null) {

            return false;
        }
        Call currentCall = lc.getCurrentCall();
        if (currentCall!=null){
            isMicEnabled = !currentCall.getMicrophoneMuted();
        }else{
            isMicEnabled = lc.isMicEnabled();
        }

        return isMicEnabled;
    }

    public static void toggleSpeaker() {
        // Uses the default path rather than the OpenSL ES one.
        Midevel.toggleSpeaker(false);
    }

    public static void toggleSpeaker(boolean openSles) {
        // Needs at least one call. When the speaker is not the current output, it turns the
        // platform speakerphone on and routes the current call to a Speaker device. Otherwise it
        // calls AudioRouteUtil.changeCaptureDeviceToMatchAudioRoute with 2 when openSles is true
        // and 0 otherwise.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        if (lc.getCallsNb() == 0) {
            Log.e(TAG, "[Audio Route Helper] No call found, aborting audio route change");
            if (Midevel.isLogEnabled()){
                Midevel.writeLog("","[Audio Route Helper] No call found, aborting audio route change");
            }
            return;
        }
        if (mContext == null) {
            mContext = MidevelService.getInstance();
        }

        AudioManager audioManager =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // The current state comes from enabledSpeaker, which reads the Core's devices rather than
        // AudioManager.
        boolean useSpeaker = enabledSpeaker();
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","toggleSpeaker: enabledSpeaker="+useSpeaker);
        }

        Log.i(TAG, "toggleSpeaker current open=" + useSpeaker);
        if (!useSpeaker) {
            // Only this branch touches AudioManager; switching away from the speaker leaves the
            // speakerphone flag as it is.
            audioManager.setSpeakerphoneOn(true);
            Call currentCall = lc.getCurrentCall();
            if(openSles){
                AudioRouteUtil.applyAudioRouteChangeByOpenSLES(currentCall, Collections.singletonList(AudioDevice.Type.Speaker ), true);
            }else{
                AudioRouteUtil.applyAudioRouteChange(currentCall, Collections.singletonList(AudioDevice.Type.Speaker ), true);
            }
        } else {
            Call currentCall = lc.getCurrentCall();
            if(openSles) {
                AudioRouteUtil.changeCaptureDeviceToMatchAudioRoute(currentCall,true,2);
            }else{
                AudioRouteUtil.changeCaptureDeviceToMatchAudioRoute(currentCall,true,0);
            }
        }
    }

    public static boolean enabledSpeaker() {
        // The output device is looked up in order: the conference output while in a conference,
        // else the current call's output (with its input read for logging), else the Core's output
        // device. The result is true only when that device's type is Speaker.
        boolean isCurrentlySpeaker = false;
        Core lc = getCore();
        if (lc == null) {
            return false;
        }

        if (lc.getCallsNb() == 0) {
            Log.i(TAG, "[Audio Route Helper] No call found, so speaker audio route isn't used");
            return false;
        }

        Conference conference = lc.getConference();
        AudioDevice currentAudioDevice = null;
        AudioDevice micCurrentAudioDevice = null;
        if (conference != null && conference.isIn()) {
            currentAudioDevice = conference.getOutputAudioDevice();
        } else if (lc.getCurrentCall() != null) {
            currentAudioDevice = lc.getCurrentCall().getOutputAudioDevice();
            micCurrentAudioDevice = lc.getCurrentCall().getInputAudioDevice();
        }

        // Reached when there is no conference and no current call, for example when every call is
        // paused, or when the chosen device is null.
        if (currentAudioDevice == null) {
            currentAudioDevice = lc.getOutputAudioDevice();
            micCurrentAudioDevice = lc.getInputAudioDevice();
        }
        if (currentAudioDevice == null) {
            Log.e(TAG, "NO Audio device");
            return false;
        }
        if (micCurrentAudioDevice != null) {
            Log.i(TAG, "[Audio Route Helper] enabledSpeaker Audio device currently2 in use is [" + currentAudioDevice.getId()
                        + "] with type (" + currentAudioDevice.getType() + ") mic in use is [" + micCurrentAudioDevice.getId()
                        + "] with type (" + micCurrentAudioDevice.getType() + ")");
        }
        Log.i(TAG, "[Audio Route Helper] enabledSpeaker Audio device currently in use is [" + currentAudioDevice.getId()
                + "] with type (" + currentAudioDevice.getType() + ")");
        if (currentAudioDevice.getType() == AudioDevice.Type.Speaker) {
            isCurrentlySpeaker = true;
        }
        return isCurrentlySpeaker;
    }

    public static void useSpeaker(boolean speakerOn) {
        // Uses the same routing as toggleSpeaker(false), chosen by the argument rather than the
        // current state. The platform speakerphone flag is not touched.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        if (lc.getCallsNb() == 0) {
            Log.e(TAG, "[Audio Route Helper] No call found, aborting audio route change");
            if (Midevel.isLogEnabled()){
                Midevel.writeLog("","[Audio Route Helper] No call found, aborting audio route change");
            }
            return;
        }
        if (mContext == null) {
            mContext = MidevelService.getInstance();
        }

        if (speakerOn) {
            Call currentCall = lc.getCurrentCall();
            Log.i(TAG,"setSpeakerMuted false");
            AudioRouteUtil.applyAudioRouteChange(currentCall, Collections.singletonList(AudioDevice.Type.Speaker ), true);
        } else if (!speakerOn){
            Call currentCall = lc.getCurrentCall();
            Log.i(TAG,"setSpeakerMuted true");
            AudioRouteUtil.changeCaptureDeviceToMatchAudioRoute(currentCall,true,0);
        }
    }

    public static void useAutoAudioDeviceType(YeAudioType type) {
        // Needs at least one call. A non-null type routes the current call to that device type
        // only when its present output type is different. A null type takes the
        // changeCaptureDeviceToMatchAudioRoute path with 0.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        if (lc.getCallsNb() == 0) {
            Log.e(TAG, "[Audio Route Helper] No call found, aborting audio route change");
            if (Midevel.isLogEnabled()){
                Midevel.writeLog("","[Audio Route Helper] No call found, aborting audio route change");
            }
            return;
        }
        if (mContext == null) {
            mContext = MidevelService.getInstance();
        }
        if (type != null) {
            Call currentCall = lc.getCurrentCall();
            // This path needs a current call with an output device, because both are dereferenced
            // without checks.
            AudioDevice outputAudioDevice = lc.getCurrentCall().getOutputAudioDevice();
            AudioDevice.Type currentCallType = outputAudioDevice.getType();
            AudioDevice.Type totype = YeAudioType.toType(type);
            Log.e(TAG, "curr call type="+currentCallType+" totype="+totype);
            if (totype != currentCallType ){
                AudioRouteUtil.applyAudioRouteChange(currentCall, Collections.singletonList(totype), true);
            }
        }else{
            Call currentCall = lc.getCurrentCall();
            Log.e(TAG,"setSpeakerMuted true");
            AudioRouteUtil.changeCaptureDeviceToMatchAudioRoute(currentCall,true,0);
        }


    }

    public static AudioDevice getCallCurrentOutputAudioDevice() {
        // Looks up the device like enabledSpeaker but without the fallback to the Core's default,
        // so it returns null when the conference or current call reports no output device.
        AudioDevice currentAudioDevice = null;
        Core lc = getCore();
        if (lc == null) {
            return null;
        }

        if (lc.getCallsNb() == 0) {
            Log.i(TAG, "[Audio Route Helper] No call found, so speaker audio route isn't used");
            return null;
        }

        Conference conference = lc.getConference();
        if (conference != null && conference.isIn()) {
            currentAudioDevice = conference.getOutputAudioDevice();
        } else if (lc.getCurrentCall() != null) {
            currentAudioDevice = lc.getCurrentCall().getOutputAudioDevice();
        }

        if (currentAudioDevice == null) {
            Log.e(TAG, "NO Audio device");
            return null;
        }
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","enabledSpeaker: [current Audio Route Helper] Audio device currently in use is ["+ currentAudioDevice.getDeviceName() + "] with type (" + currentAudioDevice.getType() + ")");
        }
        Log.i(TAG, "[current Audio Route Helper] Audio device currently in use is [" +  currentAudioDevice.getDeviceName()
                + "] with type (" + currentAudioDevice.getType() + ")");
        return currentAudioDevice;
    }


    public static AudioDevice getCallCurrentInputAudioDevice() {
        // Input counterpart of getCallCurrentOutputAudioDevice. It returns null when there is no
        // service, no call, or no input device on the conference or current call.
        AudioDevice currentAudioDevice = null;
        Core lc = getCore();
        if (lc == null) {
            return null;
        }

        if (lc.getCallsNb() == 0) {
            Log.i(TAG, "[Audio Route Helper] No call found, so speaker audio route isn't used");
            return null;
        }

        Conference conference = lc.getConference();
        if (conference != null && conference.isIn()) {
            currentAudioDevice = conference.getInputAudioDevice();
        } else if (lc.getCurrentCall() != null) {
            currentAudioDevice = lc.getCurrentCall().getInputAudioDevice();
        }

        if (currentAudioDevice == null) {
            Log.e(TAG, "NO Audio device");
            return null;
        }
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","MIC: [current Audio Route Helper] Audio device currently in use is ["+ currentAudioDevice.getDeviceName() + "] with type (" + currentAudioDevice.getType() + ")");
        }
        Log.i(TAG, "MIC[current Audio Route Helper] Audio device currently in use is [" +  currentAudioDevice.getDeviceName() +" :"+ currentAudioDevice.getDriverName() +" id="+currentAudioDevice.getId()
                + "] with type (" + currentAudioDevice.getType() + ")");
        return currentAudioDevice;
    }

    public static void togglePause() {
        // The target is the current call or, when none is current, the single call if there is
        // exactly one. With two or more non-current calls nothing happens. A Paused call is
        // resumed; a call in any other state is passed to pause.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","togglePause");
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call toPauseOrResumeCall = lc.getCurrentCall();
        if (toPauseOrResumeCall == null) {
            Call[] calls = lc.getCalls();
            if (calls.length == 1) {
                toPauseOrResumeCall = calls[0];
            }
        }
        Log.e(TAG," togglePause");
        if (toPauseOrResumeCall != null) {
            Log.e(TAG," togglePause2");
            if (toPauseOrResumeCall.getState() == Call.State.Paused) {
                int isResumed = toPauseOrResumeCall.resume();
                Log.e(TAG," resume="+isResumed);
            } else {
                int isPaused = toPauseOrResumeCall.pause();
                Log.e(TAG," pause="+isPaused);
            }
        }
    }

    public static boolean enabledPause() {
        // Chooses the target call the same way as togglePause and returns true only when that call
        // is Paused.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","enabledPause");
        }

        Core lc = getCore();
        if (lc != null) {
            Call toPauseOrResumeCall = lc.getCurrentCall();
            if (toPauseOrResumeCall == null) {
                Call[] calls = getCore().getCalls();
                if (calls.length == 1) {
                    toPauseOrResumeCall = calls[0];
                }
            }
            if (toPauseOrResumeCall == null) {
                return false;
            }

            if (toPauseOrResumeCall.getState() == Call.State.Paused) {
                return true;
            }
        }

        return false;
    }

    /**
     * 延迟1秒后本地播放并向所有通话发送DTMF
     * @param dtmf DTMF字符
     */
    public static void sendDtmf(final char dtmf) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","sendDtmf: number="+dtmf);
        }


        final Core lc = getCore();
        // Returns at once when the Core is not in a call, so no delayed task is posted.
        if (lc != null) {
            if (!lc.inCall()) {
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            long time = 1000;
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Local tone length in milliseconds for the feedback played on this
                        // device.
                        int PMU0_DTMF_TONE_LEN = 50;
                        lc.playDtmf(dtmf, PMU0_DTMF_TONE_LEN);
                        // The call list is read when the delayed task runs, so a call that ends
                        // during the delay is left out and the intercom call is included.
                        for (Call call : lc.getCalls()) {
                            call.sendDtmf(dtmf);
                        }
                    }
                }, time);
            } catch (Exception e) {
            }
        }
    }

    public static void sendmsg(String sipNumber, String msgString){
        // Each message creates a chat room from the default account identity to the interpreted
        // address and sends one UTF-8 text message. It needs a default account and a readable
        // sipNumber, because both are dereferenced without checks.
        final Core lc = getCore();
        if (lc != null) {
            Address remoteAddr;
            remoteAddr = lc.interpretUrl(sipNumber);
            Log.e("Address", remoteAddr.asString());
            Address[] remoteAddresses = new Address[]{remoteAddr};
            Address me = lc.getDefaultAccount().getParams().getIdentityAddress();
            ChatRoom chatRoom = lc.createChatRoom(lc.createDefaultChatRoomParams(),me,remoteAddresses);
            ChatMessage msg = chatRoom.createEmptyMessage();
            msg.setUtf8Text(msgString);
            msg.send();
            Log.d(TAG, "sendmsg: msg="+msgString);
            if (Midevel.isLogEnabled()) {
                // These file log lines use the tag "gwdj" regardless of the number the message was
                // sent to.
                Midevel.writeLog("gwdj","sendmsg: msg="+msgString);
                if (chatRoom.getCall()!=null){
                    Midevel.writeLog("gwdj","sendmsg: callId="+chatRoom.getCall().getCallLog().getCallId());
                }
                Midevel.writeLog("gwdj","sendmsg: chatMessage callId="+msg.getCallId());
            }
        }
    }

    public static void sendinfomsg(String msgString){
        // Sends the text as a SIP INFO body on the current call. It is skipped when there is no
        // call or the call state is End.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","sendinfomsg: msg="+msgString);
        }

        final Core lc = getCore();
        if (lc != null) {
            Log.e("Address", "sendinfomsg:"+msgString);
            Call call = lc.getCurrentCall();
            if (call!=null && call.getState()!=Call.State.End){
                Content info = lc.createContent();
                info.setUtf8Text(msgString);

                InfoMessage infoMessage = lc.createInfoMessage();
                infoMessage.setContent(info);
                call.sendInfoMessage(infoMessage);
            }

        }
    }

    public static void toggleVideo() {

        // Turns video to the opposite of what the call's current params report: both the camera
        // and the video param are set to the inverse, then the call is renegotiated through
        // update. An End or Released call is skipped.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        Call call = lc.getCurrentCall();
        if (call == null || call.getState() == Call.State.End || call.getState() == Call.State.Released) {
            return;
        }
        boolean videoEnabled = call.getCurrentParams().isVideoEnabled();
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","toggleVideo: videoEnabled="+videoEnabled);
        }

        Log.d("toggleVideo", "currently in use is " + videoEnabled);
        CallParams clp = lc.createCallParams(call);
        if (clp == null) {

            // Without params, update is sent with null and video is not toggled.
            call.update(null);
        } else {
            call.setCameraEnabled(!videoEnabled);
            clp.setVideoEnabled(!videoEnabled);

            call.update(clp);
        }

    }

    public static boolean getKeepAliveEnabled() {
        // Reads MidevelService.getCore directly, skipping the readiness gate in getCore. Returns
        // false when that Core is null.
        Core core = MidevelService.getCore();
        if (core == null) {
            return false;
        }
        return core.isKeepAliveEnabled();
    }


    public static void setKeepAliveEnabled(boolean enable) {
        // Uses the same direct Core access as getKeepAliveEnabled.
        Core core = MidevelService.getCore();
        if (core == null) {
            return;
        }

        Log.d("setKeepAliveEnabled", " " + enable);
        core.setKeepAliveEnabled(enable);

    }

    public static Call startInterCome() {
        // Dials "gwdj" with no reconnect group.
        return startInterCome("", "");
    }

    /**
     * Dials "gwdj" with a reconnect group id.
     */
    public static Call startInterCome2(String reconnGroupID) {
        return startInterCome("", reconnGroupID);
    }
    public static Call startInterCome(String callNumber, String reconnGroupID) {
        // callNumber must not be null; an empty value means "gwdj".
        if(callNumber.equals("")){
            callNumber = "gwdj";
        }
        if (reconnGroupID==null) reconnGroupID = "";
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","startIntercome, callNumber="+callNumber+" data:"+reconnGroupID);
        }

        Log.d("intercome","0startintercome2:"+reconnGroupID);
        // A reconnect request, meaning a non-empty group id, made while an intercom call is still
        // live is refused with null and the existing call is kept. A plain start instead ends any
        // existing intercom call below and dials again.
        if (interCome_Call!=null && !reconnGroupID.equals("")
                && interCome_Call.getState()!=Call.State.End && interCome_Call.getState()!=Call.State.Released){
            if (Midevel.isLogEnabled()){
                Midevel.writeLog("","startIntercome, callNumber="+callNumber+" st="+interCome_Call.getState());
            }

            return null;
        }
        // Any earlier intercom call object is terminated before the new one is dialed, whatever
        // its state.
        if (interCome_Call!=null) interCome_Call.terminate();


        // interCome_num changes before the Core is checked, so it is updated even when no call can
        // be placed.
        interCome_num =callNumber;
        Core lc = MidevelService.getCore();
        if (lc == null) {
            return null;
        }

        Address address = lc.interpretUrl(callNumber);
        if (address == null) {
            return null;
        }
        // Without params the call goes out with defaults, but interCome_Call is not updated and
        // null is returned, so later intercom checks still see the earlier call object.
        CallParams clp = lc.createCallParams(null);
        if (clp == null) {
            if (!"".equals(reconnGroupID) ){
                interCome_reconnGroupID = reconnGroupID;
                Log.d("intercome","1startintercome2:"+reconnGroupID);
            }else{
                interCome_reconnGroupID ="";
            }
            lc.inviteAddress(address);
            return null;
        }
        // A reconnect sends the group id in X-Net-Code. A fresh start clears the stored group id,
        // sets the CallWaiting, CallOnHold and CallEnd tones to null through setTone with an empty
        // path, and turns friend-list subscription off.
        if (!reconnGroupID.isEmpty()  ){
            clp.addCustomHeader("X-Net-Code",reconnGroupID);
            interCome_reconnGroupID = reconnGroupID;
            Log.d("intercome","2startintercome2:"+reconnGroupID);
        }else{
            interCome_reconnGroupID ="";
            setTone(YeToneID.CallWaiting,"");
            setTone(YeToneID.CallOnHold,"");
            setTone(YeToneID.CallEnd,"");
            lc.setFriendListSubscriptionEnabled(false);
            Log.d("intercome","3startintercome2:"+reconnGroupID);
        }
        if (MidevelService.getInstance().checkIfNetworkHasLowBandwidth()) {
            clp.setLowBandwidthEnabled(true);
        }
        // Intercom calls placed with params are audio-only.
        clp.setVideoEnabled(false);
        Call intercomCall = lc.inviteAddressWithParams(address, clp);
        // The returned call becomes the intercom call that acceptCall, terminateCall, getCallNb
        // and the mute methods check.
        interCome_Call = intercomCall;
        // After dialing, the audio-section key android_pause_calls_when_audio_focus_lost is
        // written as false into the Core config.
        lc.getConfig().setBool("audio", "android_pause_calls_when_audio_focus_lost", false);
        return intercomCall;
    }

    private static void setInterCome_Tone() {
        // Sets the CallWaiting and CallOnHold tones to null 600 ms later on the main thread, using
        // the Core captured at the time of the call.
        Core lc = getCore();
        if (lc != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            long time = 600;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lc.setTone(ToneID.CallWaiting,"");
                    lc.setTone(ToneID.CallOnHold,"");
                }
            }, time);
        }
    }

    public static void setIpv6Enabled(boolean enable) {
        // Uses direct Core access like getKeepAliveEnabled, so it can apply before getCore's
        // readiness check passes.
        Core core = MidevelService.getCore();
        if (core == null) {
            return;
        }

        Log.d("setIpv6Enabled", " " + enable);
        core.setIpv6Enabled(enable);
    }

    public static boolean getIpv6Enabled() {
        // Returns false when the Core is null.
        Core core = MidevelService.getCore();
        if (core == null) {
            return false;
        }

        return core.isIpv6Enabled();
    }

    /**
     * 对讲激活
     * @param id
     */
    public static void intercome_Active(String id){
        //unmute mic
        if (!id.equals("")){
            // An empty id does nothing. Otherwise the intercom call is switched to send and
            // receive before the request message is sent.
            Midevel.intercome_unMute();
            sendmsg("gwdj","gwdj:request:"+id);
        }
    }

    /**
     * 对讲取消
     * @param id
     */
    public static void intercome_Cancel(String id){
        //disable mic
        if (!id.equals("")){
            // The microphone direction is changed before the release message is sent.
            Midevel.intercome_Mute();
            sendmsg("gwdj","gwdj:release:"+id);
        }
    }

    /**
     * 对讲指定
     * @param id
     */
    public static void intercome_Appoint(String id){
        if (!id.equals("")){
            // Sends only the message and does not change the intercom call's media.
            sendmsg("gwdj","gwdj:appoint_channel:"+id);
        }
    }

    /**
     * 激活信息
     * @param id
     */
    public static void intercome_ActiveMsg(String id){
        if (!id.equals("")){
            // Sends the same request message as intercome_Active but leaves the intercom call's
            // audio direction unchanged.
            sendmsg("gwdj","gwdj:request:"+id);
        }
    }

    /**
     * 取消信息
     * @param id
     */
    public static void intercome_CancelMsg(String id){
        if (!id.equals("")){
            // Sends the same release message as intercome_Cancel but does not switch the call to
            // receive-only.
            sendmsg("gwdj","gwdj:release:"+id);
        }
    }

    /**
     * 取消全部指定
     */
    public static void intercome_AppointCancel(){
        // The message carries no id.
        sendmsg("gwdj","gwdj:appoint_all_channel");
    }

    /**
     * 获取对讲声音播放属性
     * @param isPublic
     * @return
     */
    public static Boolean getIntercomeSoundEnable(Boolean isPublic){
        // The value comes from the "intercome_talksound" preference and is true when never
        // written.
        return SPUtil.getBoolean(getContext(),"intercome_talksound",true);
    }

    /**
     * 获取对讲震动属性
     * @param isPublic
     * @return
     */
    public static Boolean getIntercomeVibrateEnable(Boolean isPublic){
        // Read from "intercome_vibrate", true when never written.
        return SPUtil.getBoolean(getContext(),"intercome_vibrate",true);
    }

    /**
     * 获取离开对讲声音播放属性
     * @return
     */
    public static Boolean getIntercomeEndTalkSoundEnable(){
        // Read from "intercome_endtalksound", true when never written.
        return SPUtil.getBoolean(getContext(),"intercome_endtalksound",true);
    }


    /**
     * 设置对讲声音播放属性
     * @param enable
     */
    public static void setIntercomeSoundEnable(Boolean enable){
        // Only stored as a preference; the Core is not changed.
        SPUtil.setParam(getContext(),"intercome_talksound",enable);
    }

    /**
     * 设置对讲震动
     * @param enable
     */
    public static void setIntercomeVibrateEnable(Boolean enable){
        // Stored under the same key that getIntercomeVibrateEnable reads.
        SPUtil.setParam(getContext(),"intercome_vibrate",enable);
    }

    public static void setIntercomeEndTalkSoundEnable(Boolean enable){
        // Stored under the same key that getIntercomeEndTalkSoundEnable reads.
        SPUtil.setParam(getContext(),"intercome_endtalksound",enable);
    }

    public static void intercome_unMute() {
        // Renegotiates the intercom call with audio enabled and direction SendRecv. With no
        // service, no intercom call or no params it only logs. The call's state is not checked
        // first.
        Core core = getCore();

        if (core != null) {
            Call intercomCall = interCome_Call;
            if (Midevel.isLogEnabled()){
                Midevel.writeLog("","intercome_unMute "+ (intercomCall == null));
            }

            if (intercomCall != null) {
                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","intercome_unMute "+ intercomCall.getState());
                }
                CallParams clp = core.createCallParams(intercomCall);
                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","intercome_unMute " + (clp == null));
                }
                if (clp == null) {
                    Log.d("intercome", "intercome_unMute no update");
                } else {

                    clp.setAudioEnabled(true);
                    clp.setAudioDirection(MediaDirection.SendRecv);
                    if (Midevel.isLogEnabled()){
                        Midevel.writeLog("","intercome_unMute SendRecv::"+intercomCall.getCallLog().getCallId());
                    }
                    Log.d("intercome", "intercome_unMute SendRecv");
                    intercomCall.update(clp);

                }
                return;
            }
        }
    }


    public static void intercome_Mute() {
        // Switches the intercom call's audio to RecvOnly, so this side still hears the others
        // while sending nothing. Audio stays enabled.
        Core core = getCore();

        if (core != null && interCome_Call != null) {

            Call intercomCall = interCome_Call;
            if (Midevel.isLogEnabled()){
                Midevel.writeLog("","intercome_Mute callID == " + intercomCall.getCallLog().getCallId());
            }
            CallParams clp = core.createCallParams(intercomCall);
            if (clp == null) {
                return;
            } else {
                clp.setAudioDirection(MediaDirection.RecvOnly);
                intercomCall.update(clp);
                Log.d("intercome", "intercome_Mute ");

            }

        }
    }

    /**
     * 是否开启视频
     *
     * @return 是否开启视频
     */
    public static boolean enabledVideo() {
        if (Midevel.isLogEnabled()){
            // Reads the current call's current params. It is false with no service or no call.
            Midevel.writeLog("","enabledVideo");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = lc.getCurrentCall();
            if (call == null) {
                return false;
            }
            return call.getCurrentParams().isVideoEnabled();
        }
        return false;
    }

    /**
     * 语音是否通过
     *
     * @return 语音是否通话
     */
    public static boolean enabledVoice() {
        if (Midevel.isLogEnabled()){
            // Same lookup as enabledVideo, but for the audio flag.
            Midevel.writeLog("","enabledVoice");
        }

        Core lc = getCore();
        if (lc != null) {
            Call call = lc.getCurrentCall();
            if (call == null) {
                return false;
            }
            return call.getCurrentParams().isAudioEnabled();
        }
        return false;
    }

    public static void switchCamera() {

        // Picks the first camera in the Core's list that is neither the current one nor the
        // "StaticImage: Static picture" device. Example: with devices [A, B, C] and A current, B
        // is chosen; with B current, A is chosen.
        Core lc = getCore();
        if (lc == null) {
            return;
        }
        String currentDevice = lc.getVideoDevice();
        Log.i(TAG, "[Call Manager] Current camera device is " + currentDevice);
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","switchCamera: Current camera device is " + currentDevice);
        }

        for (String camera : lc.getVideoDevicesList()) {
            if (!camera.equals(currentDevice) && !camera.equals("StaticImage: Static picture")) {
                Log.i(TAG, "[Call Manager] New camera device will be " + camera);
                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","switchCamera: New camera device will be " + camera);
                }

                lc.setVideoDevice(camera);
                break;
            }
        }

        Call call = lc.getCurrentCall();
        if (call == null) {
            Log.i(TAG, "[Call Manager] Switching camera while not in call");
            return;
        }
        // After the device switch the current call is updated with null params. Without a call,
        // only the Core's device setting changes.
        call.update(null);
    }

    public static List<String> getVideoDevicesList() {
        Core lc = getCore();
        if (lc != null) {
            // Arrays.asList returns a fixed-size list backed by the array, while the fallback
            // below is a resizable ArrayList, so callers should not add to the result.
            return Arrays.asList(lc.getVideoDevicesList());
        }
        return new ArrayList<>();
    }


    public static List<YeAudioDevice> getSoundDevicesList() {
        // Lists the Core's extended audio devices without filtering, unlike getInputAudioDevice
        // and getOutputAudioDevice, which use getAudioDevices and filter by capability.
        Core lc = getCore();
        List<YeAudioDevice> audioDevices = new ArrayList<>();
        if (lc != null) {
            for (AudioDevice audioDevice : lc.getExtendedAudioDevices()) {
                YeAudioDevice yeAudioDevice =new YeAudioDevice();
                yeAudioDevice.setType(YeAudioType.fromType(audioDevice.getType()));
                yeAudioDevice.setDriverName(audioDevice.getDriverName());
                yeAudioDevice.setDeviceName(audioDevice.getDeviceName());
                yeAudioDevice.setId(audioDevice.getId());
                audioDevices.add(yeAudioDevice);
            }
        }
        return audioDevices;
    }

    public static void offLine() {
        // Ends every call, turns registration off on the default account by setting a cloned copy
        // of its params, then removes all accounts and credentials. registerSip must be called
        // again to go back online.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","offLine ");
        }

        Core lc = getCore();
        if (lc == null) {
            return;
        }
        lc.terminateAllCalls();
        Account account = lc.getDefaultAccount();
        if (account != null) {
            AccountParams accountParams = account.getParams().clone();
            accountParams.setRegisterEnabled(false);
            account.setParams(accountParams);
        }
        lc.clearAccounts();
        lc.clearAllAuthInfo();
    }

    public static void refreshRegister() {
        // Asks the Core to refresh every registration it holds. There is no effect after offLine,
        // because no accounts remain.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("register","refreshRegister ");
        }

        Core core = getCore();
        if (core == null) {
            return;
        }

        core.refreshRegisters();
    }

    public static void destroy() {
        // Calls offLine first, then invokes the service's onDestroy method directly. That runs the
        // method body; it is not a platform stop of the service.
        offLine();
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","destroy ");
        }
        MidevelService.getInstance().onDestroy();
    }

    public static void transferCall(String transferSip) {
        // transferSip is passed as text to Call.transfer, whereas addCall interprets its argument
        // into an Address first.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","transferCall: transferSip="+transferSip);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Call call = core.getCurrentCall();
        if (call != null) {
            call.transfer(transferSip);
        }
    }

    public static void addCall(String addSip) {
        // Creates a conference, or uses the Core's existing one when creation returns null, adds
        // every current call to it, then invites the new address with video off. cp may be null
        // when the Core returns no params.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","addCall: addSip="+addSip);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Address address = core.interpretUrl(addSip);

        if (address == null) {
            return;
        }

        Conference conference;
        CallParams cp = core.createCallParams(null);
        if (cp != null) {
            cp.setVideoEnabled(false);
        }
        ConferenceParams conferenceParams = core.createConferenceParams();

        conferenceParams.setVideoEnabled(false);
        conference = core.createConferenceWithParams(conferenceParams);
        if (conference == null) {
            conference = core.getConference();
        }

        if (conference != null) {
            conference.addParticipants(core.getCalls());
            conference.inviteParticipants(new Address[]{address}, cp);
        }
    }

    public static void setRing(int ringResourceId) {
        // Only the resource id is handed to the service; the Core ring path is not changed here.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setRing: ringResId="+ringResourceId);
        }


        MidevelService.getInstance().setIncomingRingToneId(ringResourceId);
    }

    public static void setRing2(String ringPath) {
        // The path goes straight to the Core, separate from the resource id stored by setRing.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setRing2: path="+ringPath);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Log.i("setRing2", ringPath);
        core.setRing(ringPath);

    }
    /**
     * The suffix is placed inside a fixed user-agent name, and Build.DEVICE-Build.MODEL is sent as
     * the version part.
     */
    public static void setYeUserAgent(String userAgentSuffix) {

        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setUserAgent:" + userAgentSuffix);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Log.i("setUserAgent", userAgentSuffix);
        core.setUserAgent("MidevelSdk(5.1.74.20250507-" + userAgentSuffix + ")" , Build.DEVICE+"-"+Build.MODEL);

    }

    public static void setUserAgent(String userName, String version) {
        // A null or empty name or version becomes "".
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setUserAgent:" + userName);
        }
        Core core = getCore();
        if (core == null) {
            return;
        }
        if (userName==null || userName.isEmpty()) userName = "";
        if (version==null || version.isEmpty()) version = "";
        Log.i("setUserAgent", userName+"-"+version);
        core.setUserAgent(userName , version);

    }
    /**
     * Returns the Core's user agent, or "" when the service is not ready.
     */
    public static String setUserAgent() {
        String res = "";
        Core core = getCore();
        if (core == null) {
            return res;
        }
        res = core.getUserAgent();
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getUserAgent:" + res);
        }
        Log.i("getUserAgent", res);

        return res;

    }
    public static boolean getRingEnable() {
        // Returns false when the service is not ready; otherwise the Core's native-ringing flag.
        Core core = getCore();
        if (core == null) {
            return false;
        }
        Log.i("getRingEnable", "old use="+core.isNativeRingingEnabled());
        return core.isNativeRingingEnabled();
    }
    /**
     * 来电设置是否铃声 和振动
     * @param
     */
    public static void setRingEnable(boolean enable) {
        if (Midevel.isLogEnabled()){
            // Only the Core flag changes; it is not persisted through SPUtil.
            Midevel.writeLog("","setRingEnable: path="+enable);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Log.i("setRingEnable", "old use="+core.isNativeRingingEnabled()+" now use="+enable);
        core.setNativeRingingEnabled(enable);

    }
    public static String getRing() {
        // Returns "" without a service, but the Core can still return null.
        Core core = getCore();
        if (core == null) {
            return "";
        }
        String ringPath = core.getRing();
        if (ringPath!=null) Log.i("getRing ", ringPath);
        return ringPath;

    }
    /**
     * 获取当前默认的铃声输出设备
     * @return
     */
    public static String getRingerDevice() {
        // Returns "" without a service.
        Core core = getCore();
        if (core == null) {
            return "";
        }
        String ringer = core.getRingerDevice();
        Log.i("getRingerDevice", ringer);
        return ringer;
    }
    public static void setRingBack(String ringbackPath) {
        // The path goes to the Core's ringback setting as given.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setRingBack: ringResId="+ringbackPath);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Log.i("setRingBack", ringbackPath);
        core.setRingback(ringbackPath);

    }
    public static void setTone(YeToneID yeToneID, String tonePath) {
        // A null or empty path passes null to the Core for that tone. YeToneID is converted by int
        // code through getToneID.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setTone: ringResId="+tonePath);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        Log.i("setTone", yeToneID+"="+tonePath);
        if (tonePath==null || tonePath.isEmpty()) {
            core.setTone(getToneID(yeToneID), null);
            Log.i("setTone2", yeToneID+"="+tonePath);
        }else{
            core.setTone(getToneID(yeToneID), tonePath);
        }
    }

    public static void autoAnswer(boolean isAutoAnswer) {
        // Passes -1 as the delay.
        autoAnswer(isAutoAnswer, -1);
    }

    public static void autoAnswer(boolean isAutoAnswer, int autoAnswerDelay) {
        // Passes a null answer type.
        MidevelService.getInstance().setAutoAnswer(isAutoAnswer,autoAnswerDelay,null);
    }

    public static void autoAnswer(boolean isAutoAnswer, int autoAnswerDelay, YeAcceptCallType type) {
        MidevelService.getInstance().setAutoAnswer(isAutoAnswer,autoAnswerDelay,type);
    }

    public static void setAutoAnswerDelay(int autoAnswerDelay) {
        // Passes a null type.
        MidevelService.getInstance().setAutoAnswerParam(autoAnswerDelay,null);
    }

    public static void setAutoAnswerType(YeAcceptCallType type) {
        // Passes -1 as the delay.
        MidevelService.getInstance().setAutoAnswerParam(-1,type);
    }

    /**
     * 获取是否开启自动接听
     * @return 是否开启
     */
    public static Boolean isAutoAnswer() {
        // Read from the "auto_answer" preference, false when never written.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","isAutoAnswer");
        }

        return SPUtil.getBoolean(getContext(), "auto_answer", false);
    }
    /**
     * 获取自动接听类型
     * @return 接听类型{@link YeAcceptCallType}
     */
    public static YeAcceptCallType getAutoAnswerType() {
        // Falls back to the stored value of YeAcceptCallType.Defalut when the key is unset.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getAutoAnswerType");
        }


        return YeAcceptCallType.getValue(SPUtil.getString(getContext(), "auto_answer_type", YeAcceptCallType.Defalut.toValue()));
    }

    /**
     * 获取自动接听延迟时间
     * @return 延迟时间长度
     */
    public static int getAutoAnswerDelay() {
        // Read from "auto_answer_delay", 0 when never written.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getAutoAnswerDelay");
        }

        return SPUtil.getInt(getContext(), "auto_answer_delay", 0);
    }
    public static Boolean isHeadsetAudioRouteAvailable(YeAudioDevice audioDevice) {
        // True for the Bluetooth, Headset and Headphones types only. It checks the type in the
        // description passed in, not whether the device is still present in the Core.
        if (audioDevice == null) {
            return false;
        }
        Log.d("intercome", "[Audio Route Helper]0  device [{"+audioDevice.getDeviceName()+"@"+audioDevice.getDriverName()+"}] "+audioDevice.getType());
        if (audioDevice != null && (audioDevice.getType() == YeAudioType.Bluetooth || audioDevice.getType() == YeAudioType.Headset || audioDevice.getType() == YeAudioType.Headphones)) {
            Log.i("intercome", "[Audio Route Helper] Found headset/headphones audio device [{"+audioDevice.getDeviceName()+"@"+audioDevice.getDriverName()+"}] "+audioDevice.getType());
            return true;
        }
        return false;
    }

    /**
     * 当前通话线路
     * @param audioType YeAudioType
     */
    public static void setOutputAudioDeviceType(YeAudioType audioType) {
        // Sets the Core's default output to the first extended device of that type that can play.
        // If no device matches, the default is left as it was. audioType is read with toString for
        // the log, so it must not be null when logging is on.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setOutputAudioDeviceType: audioType="+audioType.toString());
        }

        Core lc = getCore();
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return;
        }

        List<AudioDevice.Type> types = Collections.singletonList(YeAudioType.toType(audioType));
        AudioDevice[] devices = lc.getExtendedAudioDevices();
        for (AudioDevice audioDevice :devices){
            if (types.contains(audioDevice.getType())&&audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                lc.setDefaultOutputAudioDevice(audioDevice);
                Log.i(TAG, "[Audio Route Helper] set type DefaultOutputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                        + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                return;
            }
        }
    }

    public static void setInputAudioDeviceType(YeAudioType yeAudioType) {
        // Searches getAudioDevices rather than the extended list, and only devices that can
        // record. If none matches, the default input is unchanged.
        Core lc = getCore();
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return;
        }

        List<AudioDevice.Type> types = Collections.singletonList(YeAudioType.toType(yeAudioType));
        AudioDevice[] devices = lc.getAudioDevices();
        for (AudioDevice audioDevice :devices){
            if (types.contains(audioDevice.getType())&&audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                lc.setDefaultInputAudioDevice(audioDevice);
                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","[Audio Route Helper] set DefaultInputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                            + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                }
                Log.i(TAG, "[Audio Route Helper] set DefaultInputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                        + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                return;
            }
        }
    }

    public static void setInputAudioDevice(YeAudioDevice yeAudioDevice) {
        // Matches by id among the extended devices without checking capabilities. yeAudioDevice
        // and its id must not be null.
        Core lc = getCore();
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return;
        }

        AudioDevice[] devices = lc.getExtendedAudioDevices();
        for (AudioDevice audioDevice :devices){
            if (yeAudioDevice.getId().equals(audioDevice.getId()) ) {
                lc.setDefaultInputAudioDevice(audioDevice);

                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","[Audio Route Helper] set DefaultInputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                            + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                }
                Log.i(TAG, "[Audio Route Helper] set DefaultInputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                        + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                return;
            }
        }
    }

    public static void setOutputAudioDevice(YeAudioDevice yeAudioDevice) {
        // Output counterpart of setInputAudioDevice: the first extended device with the same id
        // becomes the default output.
        Core lc = getCore();
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return;
        }

        AudioDevice[] devices = lc.getExtendedAudioDevices();
        for (AudioDevice audioDevice :devices){
            if (  yeAudioDevice.getId().equals(audioDevice.getId())  ) {
                lc.setDefaultOutputAudioDevice(audioDevice);
                if (Midevel.isLogEnabled()){
                    Midevel.writeLog("","[Audio Route Helper] set DefaultOutputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                            + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                }

                Log.i(TAG, "[Audio Route Helper] set DefaultOutputAudioDevice.deviceName[" + audioDevice.getDeviceName()
                        + "],driverName[" + audioDevice.getDriverName()+ "],type[" + audioDevice.getType() + "]");
                return;
            }
        }
    }

    public static List<YeAudioDevice> getInputAudioDevice() {
        // Copies each recording-capable device into a new YeAudioDevice. The list is empty when
        // the service is not ready.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getInputAudioDevice");
        }

        Core lc = getCore();
        List<YeAudioDevice> audioDevices = new ArrayList<>();
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return audioDevices;
        }
        AudioDevice[] devices = lc.getAudioDevices();
        for (AudioDevice audioDevice :devices){
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                YeAudioDevice yeAudioDevice = new YeAudioDevice();
                yeAudioDevice.setDeviceName(audioDevice.getDeviceName());
                yeAudioDevice.setDriverName(audioDevice.getDriverName());
                yeAudioDevice.setId(audioDevice.getId());
                yeAudioDevice.setType(YeAudioType.fromType(audioDevice.getType()));
                audioDevices.add(yeAudioDevice);
            }
            Log.i("audioItem",audioDevice.getDeviceName()+":"+audioDevice.getDriverName());
        }
        return audioDevices;
    }
    /**
     * Reports the Core-level input device, not a call's. Returns null when the service is not
     * ready or no device is set.
     */
    public static YeAudioDevice getCurrentInputAudioDevice() {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getInputAudioDevice");
        }

        Core lc = getCore();
        YeAudioDevice yeAudioDevice=null;
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return null;
        }
        AudioDevice audioDevice = lc.getInputAudioDevice();
        if (audioDevice!=null){
            yeAudioDevice = new YeAudioDevice();
            yeAudioDevice.setDeviceName(audioDevice.getDeviceName());
            yeAudioDevice.setDriverName(audioDevice.getDriverName());
            yeAudioDevice.setId(audioDevice.getId());
            yeAudioDevice.setType(YeAudioType.fromType(audioDevice.getType()));
        }
        return yeAudioDevice;
    }
    /**
     * Output counterpart of getCurrentInputAudioDevice; it also returns null when there is no
     * service or no device.
     */
    public static YeAudioDevice getCurrentOutputAudioDevice() {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getInputAudioDevice");
        }

        Core lc = getCore();
        YeAudioDevice yeAudioDevice=null;
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return null;
        }
        AudioDevice audioDevice = lc.getOutputAudioDevice();
        if (audioDevice!=null){
            yeAudioDevice = new YeAudioDevice();
            yeAudioDevice.setDeviceName(audioDevice.getDeviceName());
            yeAudioDevice.setDriverName(audioDevice.getDriverName());
            yeAudioDevice.setId(audioDevice.getId());
            yeAudioDevice.setType(YeAudioType.fromType(audioDevice.getType()));
        }
        return yeAudioDevice;
    }
    public static List<YeAudioDevice> getOutputAudioDevice() {
        // Same as getInputAudioDevice but keeps the devices that can play.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getOutputAudioDevice");
        }

        Core lc = getCore();
        List<YeAudioDevice> audioDevices = new ArrayList<>();
        if (lc == null) {
            Log.e(TAG, "Midevel Call is null");
            return audioDevices;
        }
        AudioDevice[] devices = lc.getAudioDevices();
        for (AudioDevice audioDevice :devices){
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                YeAudioDevice yeAudioDevice = new YeAudioDevice();
                yeAudioDevice.setDeviceName(audioDevice.getDeviceName());
                yeAudioDevice.setDriverName(audioDevice.getDriverName());
                yeAudioDevice.setId(audioDevice.getId());
                yeAudioDevice.setType(YeAudioType.fromType(audioDevice.getType()));
                audioDevices.add(yeAudioDevice);
            }
        }
        return audioDevices;
    }

    /**
     *
     * @return 默认的Str类型的编解码
     */
    public static String getDefaultVoiceCodec() {
        // Returns the raw text; the entries are not split into a list.
        return defaultVoiceCodec;
    }

    /**
     *
     * @return 获取{@link YeCodec}
     */
    public static List<YeCodec> getVoiceCodec() {
        // Lists only the payloads whose MIME type occurs in defaultVoiceCodec. The label appends
        // "kHz" to the raw clock rate, so 8000 becomes "8000kHz".
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getVoiceCodec");
        }

        Core lc = getCore();
        if (lc == null) {
           return new ArrayList<YeCodec>();
        }
        PayloadType[] audios = lc.getAudioPayloadTypes();

        List<YeCodec> yeCodecs = new ArrayList<>();
        for (PayloadType audioPayloadType :audios){
            Log.i(TAG, "Listcodec: " + audioPayloadType.getMimeType()+"="+audioPayloadType.getClockRate() +"kHz");
            if (defaultVoiceCodec.contains(audioPayloadType.getMimeType())){
                yeCodecs.add(new YeCodec(audioPayloadType.getMimeType(),audioPayloadType.getClockRate()+"kHz"));
            }
        }

        return yeCodecs;
    }

    /**
     * @return 获取{@link YeCodec}列表
     */
    public static List<YeCodec> getVideoCodec() {
        // Uses the same substring filter as getVoiceCodec against defaultVideoCodec, without a
        // rate label.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getVideoCodec");
        }

        Core lc = getCore();
        if (lc == null) {
            return new ArrayList<>();
        }
        PayloadType[] videos = lc.getVideoPayloadTypes();
        List<YeCodec> yeCodecs = new ArrayList<>();
        for (PayloadType payloadType : videos) {
            if (defaultVideoCodec.contains(payloadType.getMimeType())){
                yeCodecs.add(new YeCodec(payloadType.getMimeType()));
            }
        }
        return yeCodecs;
    }
    /**
     * 设置发送画面摄像头
     * @param videoDevice
     */
    public static void setOwnCamera(String videoDevice) {
        // The name is stored under "own_camera" before the Core switches device, so it is stored
        // even if the Core rejects the name.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setOwnCamera: cameraName="+videoDevice);
        }

        if (getCore()==null){
            return;
        }
        SPUtil.setParam(getContext(),"own_camera",videoDevice);
        getCore().setVideoDevice(videoDevice);
    }

    /**
     * 获取设置的发送画面摄像头
     * @return 摄像头名称
     */
    public static String getOwnCamera() {
        // The stored name wins; otherwise it falls back to the Core's current device. Returns ""
        // when the service is not ready.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getOwnCamera");
        }

        if (getCore()==null){
            return "";
        }
        return SPUtil.getString(getContext(),"own_camera",getCore().getVideoDevice());
    }

    /**
     * 设置帧数
     * @param fps 自定义值默认值0
     */
    public static void setVideoFps(float fps) {
        // Worked values: 0 or -1 select the "default" preset; 60 selects "high-fps" without
        // applying 60 itself; 15 selects "custom" plus a preferred frame rate of 15. The raw value
        // is stored in every case.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setVideoFps: fps="+fps);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        SPUtil.setParam(getContext(),"video_fps",fps);
        if (fps<=0){
            core.setVideoPreset("default");
            return;
        }
        if (fps>30){
            core.setVideoPreset("high-fps");
        }else{
            core.setVideoPreset("custom");
            core.setPreferredFramerate(fps);
        }

    }

    /**
     * 获取视频帧数
     * @return  视频帧数
     */
    public static float getVideoFps() {
        // Reads the stored value, not the Core, and returns 0.0 when it was never set.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getVideoFps");
        }

        return SPUtil.getFloat(getContext(),"video_fps",0.0f);
    }

    /**
     * 开启消除回声
     * @param echoEnable 是否开启
     */
    public static void setEchoCancellationEnabled(boolean echoEnable) {
        // The Core is changed first, then the value is stored under "echo_cancellation".
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setEchoCancellationEnabled: echoEnabled="+echoEnable);
        }

        Core core = getCore();
        if (core == null) {
            return;
        }
        core.setEchoCancellationEnabled(echoEnable);
        SPUtil.setParam(getContext(),"echo_cancellation",echoEnable);
    }

    /**
     * 是否消除回声
     * @return 是否开启
     */
    public static boolean isEchoCancellationEnabled() {
        // Reads the Core rather than the stored preference.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","isEchoCancellationEnabled");
        }

        if (getCore() == null) {
            return false;
        }
        return getCore().isEchoCancellationEnabled();
    }

    /**
     * 伪消除回声
     * @param echoEnable 是否开启
     */
    public static void setEchoLimiterEnabled(boolean echoEnable) {
        // Only the Core flag changes; nothing is stored.
        Core core = getCore();
        if (core == null) {
            return;
        }
        core.setEchoLimiterEnabled(echoEnable);
    }

    /**
     * 获取是否开启伪回声抑制
     * @return 是否开启
     */
    public static boolean getEchoLimiterEnabled() {
        Core core = getCore();
        if (core == null) {
            return false;
        }
        return core.isEchoLimiterEnabled();
    }

    /**
     * 设置语音范围
     * @param audioRange 值
     */
    public static void setAudioRange(int audioRange) {
        // Writes the int into the "sound" section under "el_force" in the Core config, without
        // range checks.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setAudioRange");
        }


        if (getCore() == null) {
            return;
        }
        getCore().getConfig().setInt("sound", "el_force", audioRange);
    }

    /**
     * 获取语音范围
     * @return 语音范围值
     */
    public static int getAudioRange() {
        // Returns 600 both when the service is not ready and when the key is missing.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getAudioRange");
        }

        if (getCore() == null) {
            return 600;
        }
        return getCore().getConfig().getInt("sound", "el_force",600);
    }

    /**
     * 设置配置值path段落的
     * @param section
     * @param key
     * @param value
     */
    public static void setDefaultConfigInt(String section, String key, int value) {
        // Writes straight into the given Core config section and key, with no validation.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setDefaultConfigInt");
        }

        if (getCore() == null) {
            return ;
        }
        getCore().getConfig().setInt( section,  key, value);
    }

    /**
     * Returns 0 for a missing key or a missing service, the same as a stored 0.
     */
    public static int getDefaultConfigInt(String section, String key) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getDefaultConfigInt");
        }

        if (getCore() == null) {
            return 0;
        }
        return getCore().getConfig().getInt(section,key,0);
    }

    /**
     * Boolean form of setDefaultConfigInt.
     */
    public static void setDefaultConfigBoolean(String section, String key, boolean value) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setDefaultConfigBoolean");
        }

        if (getCore() == null) {
            return ;
        }
        getCore().getConfig().setBool( section,  key, value);
    }

    /**
     * Returns false for a missing key or a missing service.
     */
    public static boolean getDefaultConfigBoolean(String section, String key) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getDefaultConfigBoolean");
        }

        if (getCore() == null) {
            return false;
        }
        return getCore().getConfig().getBool(section,key,false);
    }

    /**
     * Float form of setDefaultConfigInt.
     */
    public static void setDefaultConfigFloat(String section, String key, float value) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setDefaultConfigFloat");
        }

        if (getCore() == null) {
            return ;
        }
        getCore().getConfig().setFloat( section,  key, value);
    }

    /**
     * Returns 0.0 for a missing key or a missing service.
     */
    public static float getDefaultConfigFloat(String section, String key) {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getDefaultConfigFloat");
        }

        if (getCore() == null) {
            return 0.0f;
        }
        return getCore().getConfig().getFloat(section,key,0f);
    }

    public static boolean isNetworkReachable() {
        // Returns false when the service is not ready.
        if (getCore()==null){
            return false;
        }
        return getCore().isNetworkReachable();
    }
    
    /**
     * 开启日志
     * @param logEnabled
     */
    public static void setLogEnabled(boolean logEnabled) {
        // Writes "debug" in the Core config's "app" section and the "log_enabled" preference that
        // isLogEnabled reads. It has no effect without a service. The log line below is checked
        // against the old setting, so turning logging on does not log that call.
        if (getCore() == null) {
            return;
        }
        getCore().getConfig().setBool("app", "debug", logEnabled);
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setLogEnabled: logEnabled="+logEnabled);
        }


        SPUtil.setParam(getContext(),"log_enabled",logEnabled);
    }
    public static boolean getTest() {
        // Read from the "test" preference, false by default. registerSip checks it.
        return SPUtil.getBoolean(getContext(),"test",false);
    }

    public static void setTest(boolean testEnabled) {
        // Writes the same "app"/"debug" key as setLogEnabled, so whichever of the two runs last
        // sets it. Log collection is set to Enabled for either value of testEnabled.
        if (getCore() == null) {
            return;
        }
        getCore().getConfig().setBool("app", "debug", testEnabled);
        getCore().enableLogCollection(LogCollectionState.Enabled);
        SPUtil.setParam(getContext(),"test",testEnabled);
    }

    public static boolean isLogEnabled() {
        // When the service is not ready, this writes a notice line straight to the log file
        // through writeLog, whatever the log_enabled preference says, and returns false.
        if(!isInitSdk()){
            Midevel.writeLog("","Midevel SDK is not init, please check or initSdk");
            return false;
        }
        return SPUtil.getBoolean(getContext(),"log_enabled",false);
    }

    /**
     * 设置音频比特率
     * @param yeCodecBitrate
     */
    public static void setCodecBitrate(YeCodecBitrate yeCodecBitrate) {
        // Applies the same normal bitrate to every variable-bitrate audio payload; fixed-rate
        // payloads are left as they are.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setCodecBitrate: yeCodecBitrate="+YeCodecBitrate.toInt(yeCodecBitrate));
        }

        if (getCore()!=null){
            PayloadType[] audio = getCore().getAudioPayloadTypes();
            for (PayloadType audioPayloadType :audio){
                if (audioPayloadType.isVbr()){
                    audioPayloadType.setNormalBitrate(YeCodecBitrate.toInt(yeCodecBitrate));
                }
            }

        }
    }

    /**
     * Reads the first VBR payload's normal bitrate. THIRTY_SIX is used when no payload is VBR or
     * the service is not ready.
     */
    public static YeCodecBitrate getCodecBitrate() {
        if (getCore()==null){
            return YeCodecBitrate.THIRTY_SIX;
        }
        PayloadType[] audio = getCore().getAudioPayloadTypes();
        int bitrate = YeCodecBitrate.THIRTY_SIX.mValue;
        for (PayloadType audioPayloadType :audio){
            if (audioPayloadType.isVbr()){
                bitrate = audioPayloadType.getNormalBitrate();
                break;
            }
        }
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getCodecBitrate: yeCodecBitrate="+bitrate);
        }

        return YeCodecBitrate.fromInt(bitrate);
    }

    /**
     * 设置麦克风增益
     */
    public static void setMicrophoneVolumeGain(float gain) {
        // Negative gains are clamped to 0: -6 becomes 0, so this setter can only keep or raise the
        // microphone level. The value is also stored under "volume_gain".
        if ( Midevel.isLogEnabled() ) {
            Midevel.writeLog("","setMicrophoneVolumeGain: gain="+gain);
        }

        if(getCore()==null){
            return;
        }
        if (gain<0.0f){
            gain = 0.0f;
        }
        getCore().setMicGainDb(gain);
        SPUtil.setParam(getContext(),"volume_gain",gain);
    }

    /**
     * 获取麦克风增益
     */
    public static float getMicrophoneVolumeGain() {
        // Reads the Core gain, not the stored value.
        if(getCore()==null){
            return 0.0f;
        }
        if ( Midevel.isLogEnabled() ) {
            Midevel.writeLog("","getMicrophoneVolumeGain");
        }

        return getCore().getMicGainDb();
    }

    /**
     * 设置扬声器增益
     */
    public static void setPlayVolumeGain(float gain) {
        // Clamped at 0 like the microphone gain, and stored under "play_volume_gain".
        if ( Midevel.isLogEnabled() ) {
            Midevel.writeLog("","setPlayVolumeGain: gain="+gain);
        }

        if(getCore()==null){
            return;
        }
        if (gain<0.0f){
            gain = 0.0f;
        }
        getCore().setPlaybackGainDb(gain);
        SPUtil.setParam(getContext(),"play_volume_gain",gain);
    }

    /**
     * 获取扬声器增益
     */
    public static float getPlayVolumeGain() {
        // Reads the Core value, not the stored one.
        if(getCore()==null){
            return 0.0f;
        }
        return getCore().getPlaybackGainDb();
    }

    /**
     * 设置Socket端口
     * @param port 端口号
     */
    public static void setSipPort(int port) {
        // Gives UDP and TCP the same port and sets TLS to -1, then applies the transports. The
        // port is also stored under "random_port".
        if(Midevel.isLogEnabled()){
            Midevel.writeLog("","setSipPort: sipPort="+port);
        }

        Core core = getCore();
        if(core==null){ return; }
        Transports transports = core.getTransports();
        transports.setTlsPort(-1);
        transports.setUdpPort(port);
        transports.setTcpPort(port);
        core.setTransports(transports);
        SPUtil.setParam(getContext(),"random_port",port);
    }

    /**
     * Reads the stored value rather than the Core's transports, and returns -1 when it was never
     * set.
     */
    public static int getSipPort() {
        if(Midevel.isLogEnabled()){
            Midevel.writeLog("","getRandomSipPort");
        }

        return SPUtil.getInt(getContext(),"random_port",-1);
    }

    /**
     * 获取通话真实时长
     * @param callId 电话Id
     * @return 通话时长(s/秒)
     */
    public static int getRealDurationByCallId(String callId) {
        // Returns 0 for no service, a null id or an unknown call, the same as a call that has just
        // started.
        if(Midevel.isLogEnabled()){
            Midevel.writeLog("","getRealDurationByCallId: callId="+callId);
        }

        if(getCore()==null){return 0;}
        if (callId!=null){
            Call call = getCore().getCallByCallid(callId);
            if (call==null) return 0;
            return call.getDuration();
        }
        return 0;
    }
    public static int getCallNb() {
        // Counts calls without a live intercom call. Example: 3 calls with a live intercom call
        // give 2; once that call is End or Released, all 3 are counted.
        if(Midevel.isLogEnabled()){
            Midevel.writeLog("","getCallNb");
        }

        if(getCore()==null){return 0;}
        int callsNb = getCore().getCallsNb();
        if(callsNb>0 && interCome_Call!=null && (interCome_Call.getState()!=Call.State.End&&interCome_Call.getState()!=Call.State.Released) ){
            callsNb--;
        }
        return callsNb;
    }

    public static int getCallRealNb() {
        // Counts every call, the intercom call included.
        if(getCore()==null){return 0;}
        return getCore().getCallsNb();
    }

    /**
     * 获取电话通道
     * @param callId
     * @return
     */
    public static YeCallLog getCallByCallid(String callId) {
        // Builds a one-time YeCallLog snapshot: the name copies the remote username, and the
        // duration and video flag do not update afterwards. Returns null for no service, a null id
        // or an unknown call.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","getCallByCallid: callId="+callId);
        }

        if(getCore()==null){return null;}
        if (callId!=null){
            Call call = getCore().getCallByCallid(callId);
            if (call==null) return null;
            YeCallLog yeCallLog = new YeCallLog();
            yeCallLog.setCallId(call.getCallLog().getCallId());
            yeCallLog.setSip(call.getRemoteAddress().getUsername());
            yeCallLog.setName(yeCallLog.getSip());
            yeCallLog.setDuration(call.getDuration());
            yeCallLog.setVideoEnabled(call.getCurrentParams().isVideoEnabled());
            return yeCallLog;
        }
        return null;
    }

    /**
     * 自适应码率调整开关
     * @param adaptive
     */
    public static void setAdaptiveRateControlEnabled(boolean adaptive) {
        // The value is stored under "adaptive_rate_control_enabled" before the Core is changed.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setAdaptiveRateControlEnabled: enabled="+adaptive);
        }

        Core core = getCore();
        if(core==null){ return; }
        SPUtil.setParam(getContext(),"adaptive_rate_control_enabled",adaptive);
        core.setAdaptiveRateControlEnabled(adaptive);
    }

    /**
     * 获取自适应码率调整开关
     * @return true enabled
     */
    public static boolean isAdaptiveRateControlEnabled() {
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","isAdaptiveRateControlEnabled");
        }

        Core core = getCore();
        if(core==null){ return false; }
        return core.isAdaptiveRateControlEnabled();
    }

    /**
     * 设置最大电话数量
     * @param nb
     */
    public static void setMaxCalls(int nb) {
        // The value goes to the Core unchanged.
        Core core = getCore();
        if(core==null){ return; }
        core.setMaxCalls(nb);
    }

    /**
     * Passed to the Core as given; the getter below returns 0 without a service.
     */
    public static void setNortpTimeout(int value) {
        Core core = getCore();
        if(core==null){ return; }
        core.setNortpTimeout(value);
    }

    public static int getNortpTimeout() {
        Core core = getCore();
        if(core==null){ return 0; }
        return core.getNortpTimeout();
    }

    /**
     * Only the Core flag changes.
     */
    public static void setZeroRtpPortForStreamInactiveEnabled(boolean enable) {
        Core core = getCore();
        if(core==null){ return; }
        core.setZeroRtpPortForStreamInactiveEnabled(enable);
    }

    public static boolean getZeroRtpPortForStreamInactiveEnabled() {
        Core core = getCore();
        if(core==null){ return false; }
        return core.isZeroRtpPortForStreamInactiveEnabled();
    }

    /**
     * Overrides the Core's reachability flag; isNetworkReachable and getNetworkReachable read the
     * same Core value.
     */
    public static void setNetworkReachable(boolean enable) {
        Core core = getCore();
        if(core==null){ return; }
        core.setNetworkReachable(enable);
    }

    public static boolean getNetworkReachable() {
        Core core = getCore();
        if(core==null){ return false; }
        return core.isNetworkReachable();
    }

    public static String getEchoCancellerFilterName() {
        // Returns "" without a service.
        Core core = getCore();
        if(core==null){ return ""; }
        return core.getEchoCancellerFilterName();
    }

    //设置sip注册失败次数上限，负数按0处理
    public static void setMaxFailedRegistrationAttempts( int maxFailedRegistrationAttempts){
        // Stored in a static on the service class, so it applies to the service rather than to one
        // account.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setMaxFailedRegistrationAttempts: maxFailedRegistrationAttempts="+maxFailedRegistrationAttempts);
        }

        if (maxFailedRegistrationAttempts<0){
            maxFailedRegistrationAttempts = 0;
        }
        MidevelService.maxRegFailedCnt = maxFailedRegistrationAttempts;
    }

    //电话监听
    public static void addListener( MidevelCoreListenerStub.CallListener callListener){
        // Each setter replaces the previous listener of that kind. These setters need a non-null
        // service instance, because getInstance is dereferenced without a check.
        MidevelService.getInstance().setCallListener(callListener);
    }

    //来电监听
    public static void addListener(MidevelCoreListenerStub.IncomingListener incomingListener){
        MidevelService.getInstance().setIncomingListener(incomingListener);
    }

    //注册监听
    public static void addListener(MidevelCoreListenerStub.RegistrationListener registrationListener){
        MidevelService.getInstance().setRegistrationListener(registrationListener);
    }

    public static void addListener(MidevelCoreListenerStub.SDKInitCompleteListener sdkInitCompleteListener) {
        // Does not go through the service: it writes the field initSdk writes, so whichever runs
        // last wins.
        Midevel.mInitSdkCompleteListener = sdkInitCompleteListener;
    }

    public static void setOnDtmfReceivedListener(MidevelCoreListenerStub.onDtmfReceivedListener onDtmfReceivedListener) {
        // Passed to the service like the addListener methods, replacing the previous one.
        MidevelService.getInstance().setOnDtmfReceivedListener(onDtmfReceivedListener);
    }

    public static void setOnInfoReceivedListener(MidevelCoreListenerStub.onInfoReceivedListener onInfoReceivedListener) {
        MidevelService.getInstance().setOnInfoReceivedListener(onInfoReceivedListener);
    }

    public static void setOnMessageReceivedListener(MidevelCoreListenerStub.onMessageReceivedListener onMessageReceivedListener) {
        MidevelService.getInstance().setOnMessageReceivedListener(onMessageReceivedListener);
    }

    public static void setOnInterComeMsgReceivedListener(MidevelCoreListenerStub.onInterComeMsgReceivedListener onInterComeMsgReceivedListener) {
        MidevelService.getInstance().setOnInterComeMsgReceivedListener(onInterComeMsgReceivedListener);
    }

    public static void setOnMeetingIncomingReceivedListener(MidevelCoreListenerStub.onMeetingIncomingReceivedListener onMeetingIncomingReceivedListener) {
        MidevelService.getInstance().setOnMeetingIncomingReceivedListener(onMeetingIncomingReceivedListener);
    }

    public static void setOnCallInfoListener(MidevelCoreListenerStub.onCallInfoListener onCallInfoListener) {
        MidevelService.getInstance().setOnCallInfoListener(onCallInfoListener);
    }

    public static void setOnCallVolumeInfoListener(MidevelCoreListenerStub.onCallVolumeInfoListener onCallVolumeInfoListener) {
        MidevelService.getInstance().setOnCallVolumeInfoListener(onCallVolumeInfoListener);
    }

    public static void setOnNetworkListener(MidevelCoreListenerStub.onNetworkListener onNetworkListener) {
        MidevelService.getInstance().setonNetworkListener(onNetworkListener);
    }

    protected  static Context getContext(){
        // Uses mContext, or else the service instance, and returns its application context. If
        // both are null, the NullPointerException is caught and null is returned, which writeLog
        // checks for.
        Context context = mContext;
        if (mContext==null){
            context = MidevelService.getInstance();
        }
        try {
            context = context.getApplicationContext();
        }catch (NullPointerException e){
            Log.e(TAG,"getContext: service is destory");
        }
        return context;
    }




    /**
     * Appends one line, formatted "timestamp------>message:<message>", to midevel<fileIndex>.txt
     * under the app's external "logs" directory. It writes whenever it is called, so callers check
     * isLogEnabled first. Every failure, including a null external directory, is caught and only
     * printed, so logging never throws into the caller.
     */
    public static void writeLog(String tag,String message) {
        // Without a context nothing is written.
        if(getContext()==null){
            return;
        }

        try {

            // A new formatter is created for every line, since SimpleDateFormat is not thread-safe
            // and logging can come from several threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            String timestamp = dateFormat.format(new Date());
            String logMessage = timestamp+"------>"+"message:" + message + "\n";

            String filePath = getContext().getExternalFilesDir("logs").getPath();
            String logFilePath = getAvailableLogFilePath(filePath);
            File logFile = new File(logFilePath);

            // Rollover: if appending this line would take the file past MAX_FILE_SIZE, fileIndex
            // moves on and the line goes to the next file. Example: a file of 20,971,500 bytes
            // plus a 60-byte line gives 20,971,560, over 20,971,520, so the line goes to
            // midevel2.txt.
            if (logFile.exists()) {
                long fileSize = logFile.length();
                // Measured with the platform default charset, the same one the write below uses,
                // so the check matches the bytes written.
                long messageSize = logMessage.getBytes().length;

                if (fileSize + messageSize > MAX_FILE_SIZE) {
                    fileIndex++;
                    logFilePath = getAvailableLogFilePath(filePath);
                    logFile = new File(logFilePath);
                }
            }

            // Opened in append mode and closed by try-with-resources after each line.
            try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
                fos.write(logMessage.getBytes());
                fos.flush();
            }

            // Old files are pruned after every write, with the directory listed each time.
            checkAndDeleteOldLogs(filePath);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private static String getAvailableLogFilePath(String filePath) {
        // Builds midevel<fileIndex>.txt inside the given directory.
        return filePath + "/midevel" + fileIndex + ".txt";
    }



    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes per file.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024 * 1024; // 20MB
    /**
     * Only held in memory, so every new process starts writing at midevel1.txt again.
     */
    private static int fileIndex = 1;
    /**
     * Number of midevel*.txt files kept after pruning.
     */
    private static final int MAX_FILE_COUNT = 2;


    /**
     * Keeps the MAX_FILE_COUNT newest files by modification time and deletes the rest. With
     * midevel1.txt, midevel2.txt and midevel3.txt present, the oldest one is deleted. Any name
     * that starts with "midevel" and ends in ".txt" is counted.
     */
    private static void checkAndDeleteOldLogs(String filePath) {
        File logDir = new File(filePath);
        // listFiles returns null when the path is not a readable directory, and that case is
        // skipped below.
        File[] logFiles = logDir.listFiles((dir, name) -> name.startsWith("midevel") && name.endsWith(".txt"));

        if (logFiles != null && logFiles.length > MAX_FILE_COUNT) {
            // Sorted oldest first by lastModified, so indices 0 up to length - MAX_FILE_COUNT - 1
            // are deleted. Example: four files delete indices 0 and 1.
            Arrays.sort(logFiles, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
            for (int i = 0; i < logFiles.length - MAX_FILE_COUNT; i++) {
                if (logFiles[i].delete()) {
                    System.out.println("Deleted old log file: " + logFiles[i].getName());
                } else {
                    System.err.println("Failed to delete old log file: " + logFiles[i].getName());
                }
            }
        }
    }


    @Deprecated
    public static void setMidevelCoreListener(MidevelCoreListener midevelCoreListener) {
        // Hands the legacy listener to the service, replacing any earlier one.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","setMidevelCoreListener");
        }

        MidevelService.getInstance().setMidevelCoreListener(midevelCoreListener);
    }

    @Deprecated
    public static void removeMidevelCoreListener() {
        // Returns without change when the service instance is null. Otherwise each listener setter
        // below is given null, and the custom incoming listener is cleared under an empty key.
        if (Midevel.isLogEnabled()){
            Midevel.writeLog("","removeMidevelCoreListener");
        }

        if (MidevelService.getInstance()==null){
            return;
        }
        MidevelService.getInstance().setMidevelCoreListener(null);
        MidevelService.getInstance().setOnCallInfoListener(null);
        MidevelService.getInstance().setOnCallVolumeInfoListener(null);
        MidevelService.getInstance().setOnRegistrationStateListener(null);
        MidevelService.getInstance().setOnDtmfReceivedListener(null);
        MidevelService.getInstance().setOnInfoReceivedListener(null);
        MidevelService.getInstance().setOnMessageReceivedListener(null);
        MidevelService.getInstance().setOnInterComeMsgReceivedListener(null);
        MidevelService.getInstance().setOnMeetingIncomingReceivedListener(null);
        MidevelService.getInstance().setOnIncomingListener(null);
        MidevelService.getInstance().setOnCallStateListener(null);
        MidevelService.getInstance().setOnCustomIncomingCallListener("",null);
        MidevelService.getInstance().setMidevelCallInfoListener(null);
        MidevelService.getInstance().setOnIncomingCallListener(null);
    }
    @Deprecated
    public static void setCallInfoCallBack( MidevelCallInfoListener midevelCallInfoListener) {
        // Passed to the service, replacing the previous call-info callback;
        // removeMidevelCoreListener sets it to null.
        MidevelService.getInstance().setMidevelCallInfoListener(midevelCallInfoListener);
    }
    @Deprecated
    //sip注册监听
    public static void setOnRegistrationStateListener( MidevelCoreListenerStub.onRegistrationStateListener onRegistrationStateListener) {
        // Passed to the service; it is one of the listeners removeMidevelCoreListener sets to
        // null.
        MidevelService.getInstance().setOnRegistrationStateListener(onRegistrationStateListener);
    }
    @Deprecated
    //电话监听
    public static void setOnCallStateListener(MidevelCoreListenerStub.onCallStateListener onCallStateListener) {
        // Replaces the service's call-state listener.
        MidevelService.getInstance().setOnCallStateListener(onCallStateListener);
    }

    @Deprecated
    //电话监听
    public static void setOnIncomingListener(MidevelCoreListenerStub.onIncomingListener onIncomingListener) {
        // Replaces the service's incoming listener.
        MidevelService.getInstance().setOnIncomingListener(onIncomingListener);
    }
    @Deprecated
    //来电监听
    public static void setOnIncomingCallListener(MidevelCoreListenerStub.onIncomingCallListener onIncomingCallListener) {
        // Replaces the service's incoming-call listener.
        MidevelService.getInstance().setOnIncomingCallListener(onIncomingCallListener);

    }
    @Deprecated
    //来电额外处理监听
    public static void setCustomOnIncomingCallListener( String key, MidevelCoreListenerStub.onCustomIncomingCallListener onIncomingCallListener) {
        // Stored by the service under the given key.
        MidevelService.getInstance().setOnCustomIncomingCallListener(key, onIncomingCallListener);
    }


}
