/*
 * Runs a Linphone SIP core inside an Android service and turns its registration, call, chat, DTMF,
 * INFO and network callbacks into calls on the SDK's own listener slots. onCreate copies the
 * config files, builds the core and the ring players. onStartCommand publishes the static
 * instance, starts the core and applies stored preferences, so getCore is only usable after that.
 * Incoming calls drive ringing, vibration and optional automatic answering, while the intercom
 * call held in Midevel gets speaker routing, mute and reconnect handling. One scheduled executor
 * is shared by the call-statistics and volume timers and is shut down when neither of their
 * listeners remains.
 */
package midevel.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.linphone.core.Account;
import org.linphone.core.AccountListenerStub;
import org.linphone.core.Buffer;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListenerStub;
import org.linphone.core.ChatRoom;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.InfoMessage;
import org.linphone.core.PayloadType;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.StreamType;
import org.linphone.core.VideoActivationPolicy;
import org.linphone.core.VideoDefinition;
import org.linphone.mediastream.Version;

/**
 * Keeps one static instance, set in onStartCommand and cleared in onDestroy. Each listener field
 * below is a single slot, so its setter replaces any earlier listener of that kind instead of
 * adding one, and passing null stops that kind of callback.
 */
public class MidevelService extends Service {
    private static final String TAG = "MidevelSdk YeService";
    /**
     * Non-null only between the first onStartCommand and onDestroy; isReady, getInstance and
     * getCore read it without any locking.
     */
    private static MidevelService sInstance;
    private Core mCore;
    /**
     * A single worker thread, so the statistics and volume tasks never run at the same time, and a
     * slow run delays the next one.
     */
    private final int corePoolSize = 1;
    /**
     * Read by onStartCommand to decide on startForeground, and by the registration callback to
     * refresh the notification; it must be set before the service is first started for
     * startForeground to happen.
     */
    protected static boolean isForegroundService;
    /**
     * Future of the one-second statistics poll; initTimer cancels it before scheduling a new one,
     * and onLastCallEnded and setOnCallInfoListener(null) cancel it.
     */
    private ScheduledFuture infoScheduled;
    /**
     * Future of the 100 ms intercom volume poll on the same executor as the statistics poll.
     */
    private ScheduledFuture volumeInfoScheduled;


    /**
     * Looping incoming ringtone created in onCreate; setIncomingRingToneId swaps it and onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Looping tone played instead of the ringtone when an incoming call carries X-sos equal to 1.
     */
    private MediaPlayer sosMediaPlayer;
    private Vibrator vibrator;
    /**
     * One value for all calls, written at the end of each onCallStateChanged; with several calls
     * it holds the last state of whichever call changed most recently, and the StreamsRunning
     * branch compares against it.
     */
    private Call.State previousCallState = Call.State.Idle;

    private ScheduledThreadPoolExecutor infoExecutor;

    /**
     * Remote username compared on IncomingReceived; a match goes to the custom incoming listener
     * instead of the plain one, and null matches nothing because equals is called on the username.
     */
    private String targetIncomingSip;

    /**
     * Forwards the message text on each state change, so one message can reach
     * onMessageReceivedListener once for every state it passes through.
     */
    ChatMessageListenerStub chatMessageListenerStub = new ChatMessageListenerStub(){
        @Override
        public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
            String msg = message.getUtf8Text();
            Log.d(TAG,"chatonmessage="+msg);
            if (Midevel.isLogEnabled())Midevel.writeLog("","onMessageReceived: message="+msg);
            if (onMessageReceivedListener != null){
                onMessageReceivedListener.onMessageReceived(msg);
            }
        }

        @Override
        public void onEphemeralMessageDeleted(ChatMessage message) {

        }

        @Override
        public void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer) {

        }
    };

    /**
     * 注册状态回调监听
     */
    AccountListenerStub accountListenerStub = new AccountListenerStub() {
        // Counts consecutive failures in the static regFailedCnt and, once it reaches
        // maxRegFailedCnt with the network reachable, refreshes registration and resets the count.
        // With the default 3, the third Failed in a row triggers a refresh; if the network is
        // unreachable the count stays at 3 or more and each later failure checks again. Ok or None
        // reset the count. Afterwards the notification and each registered listener are updated;
        // name stays empty when the account has no auth info.
        @Override
        public void onRegistrationStateChanged(Account account, RegistrationState state, String message) {
            Log.d(TAG,"sip:"+"onRegistrationStateChanged");
            String name = "";
            if (account.findAuthInfo() != null){
                name = account.findAuthInfo().getUsername();
                Log.d(TAG,"sip:" + name+"--state:"+state+"-- message:"+message);
            }
            Log.d(TAG,"sip:" + "onRegistrationStateChanged"+" state"+state+" " + "callcount="+Midevel.getCallRealNb());
            if (Midevel.isLogEnabled())Midevel.writeLog(name,"onRegistrationStateChanged: sip="+name+",state="+state+",message="+message);
            if (state == RegistrationState.Failed) {
                regFailedCnt++;
                Log.d(TAG,"onRegistrationStateChanged: regFailedCnt="+regFailedCnt);
                // A maxRegFailedCnt of zero or less turns the automatic refresh off entirely.
                if (maxRegFailedCnt > 0 && regFailedCnt >= maxRegFailedCnt) {
                    boolean isReachable = Midevel.getNetworkReachable();
                    //网络可达则刷新注册
                    if (isReachable) {
                        Midevel.refreshRegister();
                        //重置注册失败次数
                        regFailedCnt = 0;
                    }
                    Log.d(TAG,"onRegistrationStateChanged: sip="+name+"注册失败，次数为"+regFailedCnt+",刷新注册"+isReachable);
                    if (Midevel.isLogEnabled())Midevel.writeLog(name,"onRegistrationStateChanged: sip="+name+"注册失败，次数为"+regFailedCnt+",刷新注册"+isReachable);
                }

            } else if (state == RegistrationState.Ok || state == RegistrationState.None) {
                regFailedCnt = 0;
                if (state == RegistrationState.Ok){//重连
                    // In this branch only a log line is produced, and only when an intercom call
                    // is held and no call is active.
                    if (Midevel.interCome_Call != null){
                        if (Midevel.getCallRealNb() == 0){
                            Log.d("intercome","startintercome: reg="+name);
                        }

                    }

                }
            }
            // Every state other than Ok and Failed, including Progress and Cleared, shows the
            // not-registered title.
            if (isForegroundService) {
                if (state == RegistrationState.Ok){
                    updateNotification(name,"注册成功");
                }else if (state == RegistrationState.Failed){
                    updateNotification(name,"注册失败");
                }else {

                    updateNotification(name,"未注册");
                }
            }
            if (midevelCoreListener != null){
                midevelCoreListener.onRegistrationStateChanged(name, YeRegistrationState.fromInt(state), message);
            }
            if (onRegistrationStateListener != null){
                onRegistrationStateListener.onRegistrationStateChanged(name, YeRegistrationState.fromInt(state), message);
            }
            // RegistrationListener hears only Ok, Failed, Cleared and None; Progress and any other
            // state are not forwarded to it.
            if (mRegistrationListener != null){
                if (state == RegistrationState.Ok){
                    mRegistrationListener.RegistrationSuccess(name);
                } else if (state == RegistrationState.Failed){
                    mRegistrationListener.RegistrationFailed(name,message);
                } else if (state == RegistrationState.Cleared || state == RegistrationState.None){
                    mRegistrationListener.RegistrationCleared(name);
                }
            }
        }
    };

    private MidevelCoreListener midevelCoreListener;
    private MidevelCallInfoListener midevelCallInfoListener;
    @Deprecated
    private MidevelCoreListenerStub.onRegistrationStateListener onRegistrationStateListener;
    @Deprecated
    private MidevelCoreListenerStub.onCallStateListener onCallStateListener;
    @Deprecated
    private MidevelCoreListenerStub.onIncomingListener onIncomingListener;
    @Deprecated
    private MidevelCoreListenerStub.onCustomIncomingCallListener onCustomIncomingCallListener;
    @Deprecated
    private MidevelCoreListenerStub.onIncomingCallListener onIncomingCallListener;
    private MidevelCoreListenerStub.onCallInfoListener onCallInfoListener;
    private MidevelCoreListenerStub.onCallVolumeInfoListener onCallVolumeInfoListener;
    private MidevelCoreListenerStub.onNetworkListener onNetworkListener;
    private MidevelCoreListenerStub.RegistrationListener  mRegistrationListener;
    private MidevelCoreListenerStub.IncomingListener mIncomingListener;

    private MidevelCoreListenerStub.CallListener mCallListener;
    private MidevelCoreListenerStub.onDtmfReceivedListener onDtmfReceivedListener;

    private MidevelCoreListenerStub.onInfoReceivedListener onInfoReceivedListener;
    private MidevelCoreListenerStub.onMessageReceivedListener onMessageReceivedListener;
    private MidevelCoreListenerStub.onInterComeMsgReceivedListener onInterComeMsgReceivedListener;
    private MidevelCoreListenerStub.onMeetingIncomingReceivedListener onMeetingIncomingReceivedListener;

    private boolean isNetworkLost = false;
    //消息接收的回调接口
    CoreListenerStub coreListenerStub = new CoreListenerStub() {
        // Builds a YeCallLog snapshot of the call for this state, runs the handling for that
        // state, then stops ringing and reports the state to the general listeners.
        // previousCallState is updated only at the very end, so every branch sees the state that
        // this callback is replacing.
        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            if (Midevel.isLogEnabled())Midevel.writeLog("","onCallStateChanged: state="+state.toInt()+",message="+message);
            Log.e(TAG,"onCallStateChanged: state="+state.toInt()+",message="+message+" videouse="+call.getCurrentParams().isVideoEnabled());
            //非目标服务器的前缀，直接挂断不处理
            if (!allowUserAgent(call)) {
                call.terminate();
                Log.e(TAG,"Not target server, not allowed");
                if (Midevel.isLogEnabled())Midevel.writeLog("","Not target server, not allowed");
                try {
                    throw new Exception("Not target server, not allowed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // A fresh snapshot is built on every callback, so listeners never share one YeCallLog
            // across states.
            YeCallLog yeCallLog = new YeCallLog();
            yeCallLog.setCallId(call.getCallLog().getCallId());
            yeCallLog.setSip(call.getRemoteAddress().getUsername());
            yeCallLog.setName(call.getRemoteAddress().getDisplayName());
            yeCallLog.setDuration(call.getDuration());
            yeCallLog.setVideoEnabled(call.getCurrentParams().isVideoEnabled());
            yeCallLog.setMessage(message);
            yeCallLog.setYeCallState(YeCallState.fromInt(state));
            // Read once here and used by the incoming branch; it can be null, which that branch
            // checks.
            CallParams remoteParams = call.getRemoteParams();


            Log.d(TAG," state=" +state+" 111 intercome id="+yeCallLog.getCallId()+" sip="+yeCallLog.getSip()+" name="+yeCallLog.getName());

            if (state == Call.State.OutgoingInit){

            }else if (state == Call.State.OutgoingProgress){

                if (mCallListener != null){
                    mCallListener.onOutgoingStarted(yeCallLog);
                }

            }else if(state == Call.State.IncomingReceived){//来电
                String call_info = "";
                String net_code;
                String sosHeader = "0";//sos


                boolean claimAnswer = false;

                // Headers are read only when remote params exist; otherwise call_info stays empty
                // and sosHeader stays "0", so there is no answer-after handling and the normal
                // ringtone plays.
                if (remoteParams != null){

                    call_info = remoteParams.getCustomHeader("Call-Info");
                    yeCallLog.setCustom_info(call_info);
                    net_code = remoteParams.getCustomHeader("X-Net-Code");

                    yeCallLog.setNet_Code(net_code);

                    sosHeader = remoteParams.getCustomHeader("X-sos");//sos
                    //抢先自动接听
                    if (call_info != null && call_info.indexOf("answer-after=") != -1){
                        String type = SPUtil.getString(Midevel.getContext(),"auto_answer_type", YeAcceptCallType.Defalut.toValue());
                        claimAnswer = true;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A type string that matches none of the three values accepts
                                // nothing, and the speaker step still runs.
                                if (type.equals(YeAcceptCallType.Defalut.toValue())) {
                                    Midevel.acceptCall();
                                } else if (type.equals(YeAcceptCallType.Audio.toValue())) {
                                    Midevel.acceptCall(false);
                                } else if (type.equals(YeAcceptCallType.Video.toValue())) {
                                    Midevel.acceptCall(true);
                                }

                                boolean speakerEnabled = Midevel.enabledSpeaker();
                                if (!speakerEnabled && !Midevel.isHeadsetAudioRouteAvailable(Midevel.getCurrentOutputAudioDevice())) {
                                    Midevel.useSpeaker(true);

                                }
                            }
                        }, 500);
                    }
                }
                // A stopped MediaPlayer cannot start again until it is prepared, so stop followed
                // by prepare makes the tone playable; if prepare fails the player is reset. The
                // SOS player is handled only inside this block.
                if (mediaPlayer != null){
                    mediaPlayer.stop();
                    try {
                        mediaPlayer.prepare();
                    }catch(Exception e){
                        e.printStackTrace();
                        mediaPlayer.reset();
                    }
                    if (sosMediaPlayer != null){
                        sosMediaPlayer.stop();
                        try {
                            sosMediaPlayer.prepare();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (!claimAnswer){
                        // ringMode > 1 holds for 3 and 4, and ringMode 1 or 3 vibrates. For
                        // example, a normal ringer with vibrate-when-ringing on returns 3, which
                        // starts both the tone and a looping vibration, while vibrate mode returns
                        // 1 and only vibrates.
                        int ringMode = getRingerMode();
                        Log.i(TAG," RingerMode:"+ringMode+" sos:"+sosHeader);

                        if (ringMode > 1 ){
                            // X-sos equal to "1" picks the looping SOS tone; a missing header
                            // leaves sosHeader null and plays the regular tone.
                            if (sosHeader != null && sosHeader.equals("1")){//sos
                                sosMediaPlayer.start();
                            }else {
                                mediaPlayer.start();
                            }
                        }
                        if (ringMode == 1 || ringMode == 3){
                            playVibrate(true);
                        }
                    }

                }

                // This callback and the incoming listeners below fire whether or not an answer was
                // scheduled above.
                if (midevelCoreListener != null){
                    midevelCoreListener.onIncomingCallback(call.getRemoteAddress().getUsername());
                }

                // The custom listener gets the current-params video flag, while
                // onIncomingCallListener below gets the remote-params flag.
                if (call.getRemoteAddress().getUsername().equals(targetIncomingSip)) {
                    if (onCustomIncomingCallListener != null){
                        onCustomIncomingCallListener.onCustomIncomingCallback(call.getRemoteAddress().getUsername(), call.getCurrentParams().isVideoEnabled());
                    }
                } else {
                    if (onIncomingListener != null){
                        onIncomingListener.onIncomingCallback(call.getRemoteAddress().getUsername());
                    }
                }

                if (onIncomingCallListener != null){
                    onIncomingCallListener.onIncomingCallback(call.getRemoteAddress().getUsername(), call.getRemoteParams().isVideoEnabled());
                }

                // Stored auto-answer: delays under 1 second are raised to 1, so a stored 0 answers
                // after 1000 ms and a stored 3 after 3000 ms. This check is separate from the
                // answer-after path, so both can post an accept for the same call.
                if (SPUtil.getBoolean(Midevel.getContext(),"auto_answer",false)){
                    int delay = SPUtil.getInt(Midevel.getContext(),"auto_answer_delay",0);
                    String type  = SPUtil.getString(Midevel.getContext(),"auto_answer_type", YeAcceptCallType.Defalut.toValue());
                    int delaytime;
                    if (delay < 1){

                        delaytime = 1;
                    } else {
                        delaytime = delay;
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (type.equals(YeAcceptCallType.Defalut.toValue())) {
                                Midevel.acceptCall();
                            } else if (type.equals(YeAcceptCallType.Audio.toValue())) {
                                Midevel.acceptCall(false);
                            } else if (type.equals(YeAcceptCallType.Video.toValue())) {
                                Midevel.acceptCall(true);
                            }
                        }
                    }, delaytime * 1000);
                }

                // The log sent to IncomingListener is changed to carry the remote side's video
                // flag, replacing the current-params flag set when the snapshot was built.
                if (mIncomingListener != null){
                    yeCallLog.setVideoEnabled(call.getRemoteParams().isVideoEnabled());
                    mIncomingListener.onIncomingReceived(yeCallLog);
                }
            }else if (state == Call.State.Connected){
                Log.d("intercome"," " + "Call.State.Connected");

                // For the held intercom call, matched by call id, audio is moved to the
                // loudspeaker 300 ms later on the main looper, unless a headset route is active.
                if (Midevel.interCome_Call != null){
                    if (!Midevel.interCome_num.equals("")){
                        Log.d("intercome","check interCome_Call now callcount="+core.getCallsNb());
                        CallLog callLog = call.getCallLog();
                        CallLog intercomLog = Midevel.interCome_Call.getCallLog();
                        boolean isInterCome = false;
                        if(callLog != null){
                            if (intercomLog!=null){
                                isInterCome = true;
                            }
                            if (callLog.getCallId().equals(intercomLog.getCallId()) & isInterCome) {
                                Log.d("intercome","11/is interCome_Call");

                                if (Midevel.isHeadsetAudioRouteAvailable(Midevel.getCurrentOutputAudioDevice())){
                                    Log.d("intercome",Midevel.getCurrentOutputAudioDevice().getDeviceName()+"@(type=)"+Midevel.getCurrentOutputAudioDevice().getType());
                                }else {
                                    Log.d("intercome","useSpeaker");
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Midevel.useSpeaker(true);
                                        }
                                    },300);

                                }

                            }
                        }
                    }
                }


                if (mCallListener != null){
                    mCallListener.onCallStarted(yeCallLog);
                }
            }else if(state == Call.State.StreamsRunning){
                //通话状态
                if (previousCallState == Call.State.Connected) {
                    // The statistics timer starts only when exactly one call exists and a
                    // statistics listener is set; a second call reaching StreamsRunning while
                    // another is active does not restart it.
                    if (mCore.getCallsNb() == 1 && (onCallInfoListener != null || midevelCallInfoListener != null)){
                        initTimer();
                    }
                    // Intercom calls, recognised by the remote username equal to interCome_num,
                    // are kept out of CallListener's running callback.
                    if (mCallListener != null && !yeCallLog.getSip().equals(Midevel.interCome_num)){
                        mCallListener.onCallRunning(yeCallLog);
                    }

                    if (call.getCurrentParams() == null ){
                        Log.d("intercome","update null");
                    }else if (yeCallLog.getSip().equals(Midevel.interCome_num)){
                        String net_code = call.getCurrentParams().getCustomHeader("X-Net-Code");
                        //01快恢复
                        if (Midevel.interCome_reconnGroupID.equals("") && (net_code == null || net_code.equals(""))){

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Midevel.intercome_Mute();
                                }
                            },1000);
                            if (Midevel.isLogEnabled())Midevel.writeLog("intercome","2update RecvOnly");
                            Log.d("intercome","2update RecvOnly");
                        }else {

                            //02
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Midevel.sendmsg("gwdj","gwdj:request:"+Midevel.interCome_reconnGroupID);
                                }
                            },1000);


                            Log.d("intercome","2 send gwdj"+net_code);
                            if (Midevel.isLogEnabled())Midevel.writeLog("intercome","2 send gwdj");
                        }
                    }
                }
                else if (previousCallState == Call.State.Updating) {
                    if (mCallListener != null && !yeCallLog.getSip().equals(Midevel.interCome_num)){
                        mCallListener.onCallRunning(yeCallLog);
                    }
                }
            }else if(state == Call.State.Error || state == Call.State.Released){
                if (mCallListener != null){
                    Log.d(TAG,"onCallStateChanged 3="+state);
                    //01恢复对讲
                    if (YeIntercomeUtil.isExistInterComeCall()){
                        Log.d("intercome","onCallEnded check interCome_Call now callcount="+core.getCallsNb());
                        CallLog intercomLog = Midevel.interCome_Call.getCallLog();
                        if (intercomLog != null){
                            // When the core reports exactly one call and the ending call is not
                            // the intercom, the intercom call is resumed and onLastCallEnded gets
                            // the ended call's snapshot. CallListener can therefore receive
                            // onLastCallEnded from here as well as from the core's own
                            // onLastCallEnded.
                            if (core.getCallsNb() == 1){
                                if (!yeCallLog.getCallId().equals(intercomLog.getCallId())){
                                    Midevel.interCome_Call.resume();
                                    mCallListener.onLastCallEnded(yeCallLog);
                                    Log.d("intercome","onLastCallEnded check interCome_Call now callcount="+core.getCallsNb());
                                }
                            }
                        }
                    }
                    if (!yeCallLog.getSip().equals(Midevel.interCome_num)){
                        mCallListener.onCallEnded(yeCallLog);
                    }
                }
            }else{
                // The snapshot carries the video flag from the remote side's update request.
                if(state == Call.State.UpdatedByRemote){
                    if (mCallListener != null){
                        CallParams updatedParams = call.getRemoteParams();
                        Log.i(TAG,"UpdatedByRemote isVideoEnabled "+updatedParams.isVideoEnabled());
                        yeCallLog.setUpdateRemoteVideoEnabled(updatedParams.isVideoEnabled());
                        mCallListener.UpdatedByRemote(yeCallLog);
                    }
                }else if (state == Call.State.Paused){
                    Log.d("intercome"," " + "unhold callcount=" + core.getCallsNb());
                }
            }


            // Any state other than IncomingReceived stops both tones and cancels vibration, so
            // answering, rejecting or ending a call all end the ringing. The next incoming call
            // prepares the players again before starting them.
            if (state != Call.State.IncomingReceived){
                if (mediaPlayer != null){
                    mediaPlayer.stop();
                }
                if (sosMediaPlayer != null){
                    sosMediaPlayer.stop();
                }
                if (vibrator != null){
                    vibrator.cancel();
                }
            }

            // A state whose message is exactly LinphoneCallStreamsRunning is not reported to the
            // two state listeners; all other messages are.
            if (!"LinphoneCallStreamsRunning".equals(message)){
                if(midevelCoreListener != null){
                    midevelCoreListener.onCallStateChanged(call.getCallLog().getCallId(), YeCallState.fromInt(state), message,call.getRemoteAddress().getUsername(), call.getDuration(), call.getCurrentParams().isVideoEnabled());
                }
                if(onCallStateListener != null){
                    onCallStateListener.onCallState(call.getCallLog().getCallId(), YeCallState.fromInt(state), message,call.getRemoteAddress().getUsername(), call.getDuration(), call.getCurrentParams().isVideoEnabled());
                }
            }


            previousCallState = state;
        }

        @Override
        public void onLastCallEnded(Core core) {
            if (infoScheduled != null){
                Log.i(TAG,"mInfoIxecutor is cancel");
                if (Midevel.isLogEnabled())Midevel.writeLog("","mInfoIxecutor is cancel");
                infoScheduled.cancel(false);
            }
            if (!core.isMicEnabled()) {
                Log.w(TAG, "[Context] Mic was muted in Core, enabling it back for next call");
                core.setMicEnabled(true);
            }

            if (mCallListener != null){
                YeCallLog yeCallLog = new YeCallLog();
                Call call = core.getCurrentCall();
                if (call != null){
                    yeCallLog.setCallId(call.getCallLog().getCallId());
                    yeCallLog.setSip(call.getRemoteAddress().getUsername());
                    yeCallLog.setName(yeCallLog.getSip());
                    yeCallLog.setDuration(call.getDuration());
                    yeCallLog.setVideoEnabled(call.getCurrentParams().isVideoEnabled());
                }
                mCallListener.onLastCallEnded(yeCallLog);
            }
        }
        @Override
        public void onDtmfReceived(Core core, Call call, int dtmf) {
            if (Midevel.isLogEnabled())Midevel.writeLog("","onDtmfReceived: dtmf="+dec2Str(String.valueOf(dtmf)));
            Log.d(TAG,"dtmfstr="+dec2Str(String.valueOf(dtmf)));
            if (midevelCoreListener != null){
                midevelCoreListener.onDtmfReceived(dec2Str(String.valueOf(dtmf)));
            }
            if (onDtmfReceivedListener != null){
                onDtmfReceivedListener.onDtmfReceived(dec2Str(String.valueOf(dtmf)));
            }

        }

        @Override
        public void onInfoReceived(Core core, Call call, InfoMessage info) {
            Log.d(TAG,"onInfo="+info.getContent().getUtf8Text());
            String infostr = info.getContent().getUtf8Text();
            if (Midevel.isLogEnabled())Midevel.writeLog("","onInfoReceived: message="+info.getContent().getUtf8Text());
            if (onInfoReceivedListener != null){
                onInfoReceivedListener.onInfoReceived(infostr);
            }
        }

        @Override
        public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message) {
            String msg = message.getUtf8Text();
            Log.d(TAG,"onmessages Reaction="+msg);
            if (msg == null) {
                return;
            }

            if (onInterComeMsgReceivedListener != null || msg.contains("gwdj")){
                if (msg.contains("gwdj")){
                    YeIntercome intercome = YeIntercomeUtil.Checkmsg(msg);
                    if (intercome != null){
                        if (onInterComeMsgReceivedListener != null){
                            onInterComeMsgReceivedListener.onInterComeMsg(intercome);
                        }else{
                            Log.d(TAG,"onmessage=onInterComeMsgReceivedListener false");
                        }
                        switch (intercome.getMethod()){
                            case Reject:
                                //对讲断开 提示音
                                //进入新的对讲组
                                if (intercome.getReason() == YeIntercomeFailedEnum.InternalError ||
                                        intercome.getReason() == YeIntercomeFailedEnum.NotInConf){
                                    // Reconnects to the rejected group at most once per 10 s. If
                                    // the last attempt was at t, a Reject at t+12 s calls
                                    // startInterCome2 and records the new time, while one at t+5 s
                                    // only plays the reject tone if enabled.
                                    if ((System.currentTimeMillis() - Midevel.interCome_reconnTime) > 10000){
                                        Midevel.startInterCome2(intercome.getGroup_id());
                                        Midevel.interCome_reconnTime = System.currentTimeMillis();
                                    }else{

                                        if (SPUtil.getBoolean(Midevel.getContext(),"intercome_endtalksound",true)){
                                            MediaPlayerHelper.play(Midevel.getContext(),YeIntercomeEnum.Reject);
                                        }
                                    }
                                }else if (intercome.getReason() == YeIntercomeFailedEnum.OnlyListen ||
                                        intercome.getReason() == YeIntercomeFailedEnum.LowLevel){
                                    //仅收听 自动结束 显示静音并提示
                                    Midevel.intercome_Mute();
                                    if (SPUtil.getBoolean(Midevel.getContext(),"intercome_endtalksound",true)){
                                        MediaPlayerHelper.play(Midevel.getContext(),YeIntercomeEnum.Reject);
                                    }

                                }else {
                                    if (SPUtil.getBoolean(Midevel.getContext(),"intercome_endtalksound",true)){
                                        MediaPlayerHelper.play(Midevel.getContext(),YeIntercomeEnum.Reject);
                                    }
                                }

                                Log.d(TAG,"onmessage=Reject");

                                break;
                            case Granted:
                                //对讲打开 提示音
                                if (SPUtil.getBoolean(Midevel.getContext(),"intercome_talksound",true)){
                                    MediaPlayerHelper.play(Midevel.getContext(),YeIntercomeEnum.Granted);
                                }
                                if (SPUtil.getBoolean(Midevel.getContext(),"intercome_vibrate",true)){
                                    playVibrate_InterCome();
                                }
                                Log.d(TAG,"onmessage=Granted");

                                break;
                            case Stop:
                                //对讲结束 提示音
                                if (SPUtil.getBoolean(Midevel.getContext(),"intercome_endtalksound",true)){
                                    MediaPlayerHelper.play(Midevel.getContext(),YeIntercomeEnum.Stop);
                                }
                                Log.d(TAG,"onmessage=Stop");
                                break;
                            case Talking:

                                // Talking and Stoptalking are only logged here; any handling is
                                // left to the intercom listener.
                                Log.d(TAG,"onmessage=Talking");

                                break;
                            case Stoptalking:
                                Log.d(TAG,"onmessage=Stoptalking");
                                break;
                        }
                        if (onInterComeMsgReceivedListener != null){
                            return;//只有不是对讲消息才会往下走
                        }
                    }

                }
            }

            if (onMessageReceivedListener != null){
                onMessageReceivedListener.onMessageReceived(msg);
            }
            if (onMeetingIncomingReceivedListener != null){
                // Meeting invitations are comma-separated. More than six fields means at least
                // seven are needed; the first six are passed on and a message with six or fewer
                // fields is dropped.
                if (msg.contains("vtbmeetingjoin")){
                    String []meetingFields = msg.split(",");
                    if (meetingFields.length > 6){
                        onMeetingIncomingReceivedListener.onMeetingIncomingReceived(meetingFields[0],meetingFields[1],meetingFields[2],meetingFields[3],meetingFields[4],meetingFields[5]);
                    }
                }
            }


        }

        @Override
        public void onNetworkReachable(Core core,boolean reachable) {
            if (onNetworkListener != null || Midevel.interCome_Call != null){
                NetworkInfo networkInfo = getNetwork();
                int network_type;

                String network_name = "";
                if (networkInfo != null && networkInfo.isConnected()){
                    network_type = networkInfo.getType();
                    network_name = networkInfo.getTypeName();
                }
                else {
                    network_type = -1;
                    network_name = "无网络";
                }

                Call.State st = null;
                if (Midevel.interCome_Call != null){
                    st = Midevel.interCome_Call.getState();
                }

                try {
                    if (reachable){//网络恢复，重新connect对讲
                        if (isNetworkLost){//上一此断网
                            if (st != null && (st == Call.State.StreamsRunning || st == Call.State.PausedByRemote)){
                                Midevel.intercome_unMute();
                            }

                        }
                        isNetworkLost = false;
                    }else {
                        isNetworkLost = true;
                    }
                }catch (Exception ee){
                    ee.printStackTrace();
                }




                // Computed on each report, so a change of mobile subtype is seen on the next
                // reachability callback.
                boolean isNetworkLowBandwidth = checkIfNetworkHasLowBandwidth();
                Log.d(TAG,"onNetworkReachable: reachable= "+reachable+",networkType="+network_type+",networkName="+network_name+",st="+st+" isnetRec="+isNetworkLost);
                if (Midevel.isLogEnabled())Midevel.writeLog("","onNetworkReachable: reachable= "+reachable+",networkType="+network_type+",networkName="+network_name+",st="+st+" isnetRec="+isNetworkLost);
                if (onNetworkListener != null) {
                    onNetworkListener.onNetworkReachable(reachable, network_type, network_name, isNetworkLowBandwidth);
                }
            }
        }

    };

    /**
     * Replaces any earlier CallListener; the call-state handler and onLastCallEnded read this
     * field.
     */
    public void setCallListener(MidevelCoreListenerStub.CallListener  callListener){
        this.mCallListener = callListener;
    }
    public void setIncomingListener(MidevelCoreListenerStub.IncomingListener  incomingListener){
        this.mIncomingListener = incomingListener;
    }

    public void setRegistrationListener(MidevelCoreListenerStub.RegistrationListener  registrationListener){
        this.mRegistrationListener = registrationListener;
    }

    protected void setOnDtmfReceivedListener(MidevelCoreListenerStub.onDtmfReceivedListener onDtmfReceivedListener){

        this.onDtmfReceivedListener = onDtmfReceivedListener;
    }

    protected void setOnInfoReceivedListener(MidevelCoreListenerStub.onInfoReceivedListener onInfoReceivedListener){

        this.onInfoReceivedListener = onInfoReceivedListener;
    }

    protected void setOnMessageReceivedListener(MidevelCoreListenerStub.onMessageReceivedListener onMessageReceivedListener){

        this.onMessageReceivedListener = onMessageReceivedListener;
    }

    protected void setOnInterComeMsgReceivedListener(MidevelCoreListenerStub.onInterComeMsgReceivedListener onInterComeMsgReceivedListener){

        this.onInterComeMsgReceivedListener = onInterComeMsgReceivedListener;
    }

    protected void setOnMeetingIncomingReceivedListener(MidevelCoreListenerStub.onMeetingIncomingReceivedListener onMeetingIncomingReceivedListener){

        this.onMeetingIncomingReceivedListener = onMeetingIncomingReceivedListener;
    }
    /**
     * A non-null listener starts or restarts the statistics task right away, even with no call; in
     * that case the task cancels itself at its first run. Null cancels the task, and the shared
     * executor is shut down only if no volume listener still needs it.
     */
    protected void setOnCallInfoListener(MidevelCoreListenerStub.onCallInfoListener onCallInfoListener){
        this.onCallInfoListener = onCallInfoListener;
        if (this.onCallInfoListener != null){
            initTimer();
        }else{
            if(infoScheduled != null){
                infoScheduled.cancel(false);
            }
            if (infoExecutor != null && onCallVolumeInfoListener == null){
                infoExecutor.shutdownNow();
                infoExecutor = null;
            }
        }
    }
    /**
     * The executor is shut down only when neither statistics listener is set, because shutdownNow
     * would also kill the statistics task.
     */
    protected void setOnCallVolumeInfoListener(MidevelCoreListenerStub.onCallVolumeInfoListener onCallVolumeInfoListener){
        this.onCallVolumeInfoListener = onCallVolumeInfoListener;
        if (this.onCallVolumeInfoListener != null){
            initVolumeTimer();
        }else{
            if(volumeInfoScheduled != null){
                volumeInfoScheduled.cancel(false);
            }
            if (infoExecutor != null && onCallInfoListener == null && midevelCallInfoListener == null){
                infoExecutor.shutdownNow();
                infoExecutor = null;
            }
        }
    }
    protected void setonNetworkListener(MidevelCoreListenerStub.onNetworkListener onNetworkListener){
        this.onNetworkListener = onNetworkListener;
    }

    /**
     * The flag is stored in preferences and read at each incoming call, so a change applies from
     * the next call on.
     */
    protected void setAutoAnswer(boolean isAutoAnswer,int answerDelay,YeAcceptCallType type){
        SPUtil.setParam(Midevel.getContext(),"auto_answer",isAutoAnswer);
        setAutoAnswerParam(answerDelay,type);
        if (Midevel.isLogEnabled())Midevel.writeLog("","setAutoAnswer: isAutoAnswer="+isAutoAnswer+",answerDelay="+answerDelay+",YeAcceptCallType="+type.toValue());
    }

    /**
     * Replaces the stub that the Account overload attaches; accounts that already have the old
     * stub keep it.
     */
    protected void setAccountListener(AccountListenerStub accountListenerStub){
        this.accountListenerStub = accountListenerStub;
    }

    /**
     * Only positive delays and non-null types are stored. A delay of 0 leaves the earlier stored
     * delay in place, and the incoming branch raises stored values below 1 to one second.
     */
    protected void setAutoAnswerParam(int answerDelay,YeAcceptCallType type){
        if (answerDelay > 0){
            SPUtil.setParam(Midevel.getContext(),"auto_answer_delay",answerDelay);
        }
        if (type != null){
            SPUtil.setParam(Midevel.getContext(),"auto_answer_type",type.toValue());
        }
    }

    /**
     * Works only when a player already exists, so it has no effect before onCreate; the new tone
     * loops like the one it replaces.
     */
    protected void setIncomingRingToneId(int incomingRingToneId){
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = MediaPlayer.create(this,incomingRingToneId);
            mediaPlayer.setLooping(true);
            if (Midevel.isLogEnabled())Midevel.writeLog("","setIncomingRingToneId: incomingRingToneId="+incomingRingToneId);

        }else {
            if (Midevel.isLogEnabled())Midevel.writeLog("","mediaPlayer is null: incomingRingToneId="+incomingRingToneId);
            Log.d(TAG,"mediaPlayer is null ");
        }
    }

    @Deprecated
    void setOnRegistrationStateListener(MidevelCoreListenerStub.onRegistrationStateListener onRegistrationStateListener){
        this.onRegistrationStateListener = onRegistrationStateListener ;
    }
    @Deprecated
    void setOnCallStateListener(MidevelCoreListenerStub.onCallStateListener onCallStateListener){
        this.onCallStateListener = onCallStateListener ;
    }

    @Deprecated
    void setOnIncomingListener(MidevelCoreListenerStub.onIncomingListener onIncomingListener){
        this.onIncomingListener = onIncomingListener ;
    }

    @Deprecated
    void setOnIncomingCallListener(MidevelCoreListenerStub.onIncomingCallListener onIncomingCallListener){
        this.onIncomingCallListener = onIncomingCallListener ;
    }

    @Deprecated
    void setOnCustomIncomingCallListener(String targetIncomingSip, MidevelCoreListenerStub.onCustomIncomingCallListener onCustomIncomingCallListener){
        this.targetIncomingSip = targetIncomingSip;
        this.onCustomIncomingCallListener = onCustomIncomingCallListener ;
    }

    @Deprecated
      protected void setMidevelCoreListener(MidevelCoreListener midevelCoreListener) {
        this.midevelCoreListener = midevelCoreListener;
    }

    @Deprecated
      protected void setMidevelCallInfoListener(MidevelCallInfoListener midevelCallInfoListener) {
        this.midevelCallInfoListener = midevelCallInfoListener;
    }

    /**
     * Removing before adding keeps the stub from being attached twice when the same account is
     * passed again.
     */
    protected void setAccountListener(Account account){
        if (accountListenerStub != null){
            account.removeListener(accountListenerStub);
        }
        account.addListener(accountListenerStub);
    }

    /**
     * getCore needs this to be true, since it dereferences sInstance without a check.
     */
    protected static boolean isReady() {
        return sInstance != null && sInstance.mCore != null;
    }

    public static MidevelService getInstance() {
        return sInstance;
    }

    /**
     * Both counters are static, so they keep their values across service instances and are shared
     * by all accounts.
     */
    protected static int maxRegFailedCnt = 3;
    private static int regFailedCnt;

    protected static Core getCore() {
        return sInstance.mCore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String basePath = getFilesDir().getAbsolutePath();
        Log.i(TAG, "MidevelService onCreate");
        try {
            // The default config is copied only when it is missing, so what the core writes to
            // .linphonerc survives restarts; the factory file is overwritten on every create.
            copyIfNotExist(R.raw.linphonerc_default, basePath + "/.linphonerc");
            copyFromPackage(R.raw.linphonerc_factory, "linphonerc");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }
        Log.i(TAG, "MidevelService onCreate ing01");
        try {

            mCore = Factory.instance().createCore(basePath + "/.linphonerc", basePath + "/linphonerc", this);
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
        Log.i(TAG, "MidevelService onCreate ing02");
        //删除Account，清除注册信息
        ProxyConfig[] proxyConfigs = mCore.getProxyConfigList();

        for (ProxyConfig config : proxyConfigs) {
            if (config != null) {
                config.edit();
                config.setRegisterEnabled(false);
                config.done();
                mCore.removeProxyConfig(config);
            }
        }
        //设置UserAgent
        mCore.setUserAgent("MidevelSdk(5.1.74.20250507)", Build.DEVICE + "-"+ Build.MODEL);
        //注册消息接收
        mCore.addListener(coreListenerStub);
        //铃声

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.incoming_ring_tone);
        }

        if (sosMediaPlayer == null) {
            sosMediaPlayer = MediaPlayer.create(this, R.raw.sos);
            sosMediaPlayer.setLooping(true);
        }

        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        // 视频支持
        VideoActivationPolicy videoActivationPolicy = mCore.getVideoActivationPolicy();
        videoActivationPolicy.setAutomaticallyAccept(true);
        videoActivationPolicy.setAutomaticallyInitiate(true);
        mCore.setVideoActivationPolicy(videoActivationPolicy);
        mCore.setVideoCaptureEnabled(true);
        mCore.setVideoDisplayEnabled(true);
        // 编解码器
        PayloadType[] payloadTypes = mCore.getAudioPayloadTypes();
        for (PayloadType pt : payloadTypes) {
            String codec = Midevel.getDefaultVoiceCodec();
            if (codec.contains(pt.getMimeType())) {
                pt.enable(true);
            }
        }
        Log.i(TAG, "MidevelService onCreate end");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (sInstance != null) {
            return START_STICKY;
        }
        if (isForegroundService){
            startForeground(110, createNotification("服务已启动"));
        }
        sInstance = this;
        //启动core
        mCore.start();
        // 初始化Core参数
        configureCore();
        dumpDeviceInformation();

        if (Midevel.mInitSdkCompleteListener != null){
            Midevel.mInitSdkCompleteListener.initSdkCompleteCallBack();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null){nm.cancel(110);}
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (sosMediaPlayer != null) {
            sosMediaPlayer.release();
            sosMediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
        stopSelf();
        if (infoExecutor != null){
            infoExecutor.shutdownNow();
            infoExecutor = null;
        }
        if (mCore != null){
            mCore.stop();
        }

        mCore = null;
        sInstance = null;

        Log.i(TAG, "MidevelService onDestroy");
    }


    @Override
    public IBinder onBind(Intent intent) {
        /** Return the communication channel to the service. */
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }


    /**
     * Returns true for a null call or an unknown remote user agent; otherwise only agents starting
     * with the fixed prefix pass.
     */
    private boolean allowUserAgent(Call call){
        String easyAgentPrefix = "YunEasy";
        if (call != null){
            //能否获取到agent
            if (call.getRemoteUserAgent() != null){
                //判断是否是目标服务器的提供的agent
                return call.getRemoteUserAgent().startsWith(easyAgentPrefix);
            }
        }
        return true;
    }

    /**
     * Logs device, model, manufacturer, SDK level and CPU ABIs; each ABI is followed by a comma
     * and a space, the last one included.
     */
    private void dumpDeviceInformation() {
        StringBuilder sb = new StringBuilder();
        sb.append("sdkvname=5.1.74.20250507\n");
        sb.append("DEVICE=")
                .append(Build.DEVICE)
                .append("\n");
        sb.append("MODEL=")
                .append(Build.MODEL)
                .append("\n");
        sb.append("MANUFACTURER=")
                .append(Build.MANUFACTURER)
                .append("\n");
        sb.append("SDK=")
                .append(Build.VERSION.SDK_INT)
                .append("\n");
        sb.append("Supported ABIs=");
        for (String abi : Version.getCpuAbis()) {
            sb.append(abi).append(", ");
        }
        sb.append("\n");
        if (Midevel.isLogEnabled())Midevel.writeLog("",sb.toString());
        Log.i(TAG, sb.toString());
    }

    /**
     * Logs the app's versionName and versionCode, or that the version is unknown when the package
     * lookup fails.
     */
    private void dumpInstalledLinphoneInformation() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            Log.e(TAG,nnfe.getMessage());
        }

        if (info != null) {
            Log.i(TAG, "[MidevelService] version is " + info.versionName + " (" + info.versionCode + ")");
        } else {
            Log.i(TAG, "[MidevelService] version is unknown");
        }
    }
    /**
     * Checks the full path but copies by file name; the two match because callers pass a path
     * inside getFilesDir, where openFileOutput writes.
     */
    private void copyIfNotExist(int resourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyFromPackage(resourceId, lFileToCopy.getName());
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, so an existing file is truncated and replaced; the buffer size only
     * sets the chunk size of each read.
     */
    private void copyFromPackage(int resourceId, String target) throws IOException {
        FileOutputStream lOutputStream = openFileOutput(target, 0);
        InputStream lInputStream = getResources().openRawResource(resourceId);
        int readByte;
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }
    /**
     * Reads the decimal string two digits at a time, taking each pair as a character code, so
     * "4935" gives "1#". A trailing odd digit is ignored, e.g. "7" gives an empty string.
     */
    private String dec2Str(String decimalStr) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < decimalStr.length()-1; i += 2) {
            String indexStr = decimalStr.substring(i, i+2);
            int index = Integer.parseInt(indexStr, 10);
            text.append(((char)index));
        }
        return text.toString();
    }
    /**
     * Applies stored preferences to the started core. It is called only from onStartCommand, so
     * preference changes need another call or a restart to take effect.
     */
    private void configureCore(){
        /*添加对讲播放器的参数设置*/
        try {
            // reset returns a failed player to Idle; returning false also lets the completion
            // listener run.
            if (mediaPlayer != null){
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.reset();
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*相机*/
        Log.i(TAG, "Configuring Core");
        String own_camera = SPUtil.getString(Midevel.getContext(),"own_camera","");
        // An empty or missing camera id keeps the core's current video device.
        if (own_camera != null && !own_camera.isEmpty()){
            mCore.setVideoDevice(own_camera);

        }
        //设置数据帧
        float fps = SPUtil.getFloat(Midevel.getContext(),"video_fps",0f);
        // Zero or less keeps the default preset, above 30 picks high-fps, and anything else uses
        // the custom preset with that rate: 15 gives custom at 15 fps, while 60 gives high-fps
        // with no explicit rate.
        if (fps <= 0f){
            mCore.setVideoPreset("default");
        }else {
            if (fps > 30f){
                mCore.setVideoPreset("high-fps");
            }else {
                mCore.setVideoPreset("custom");
                mCore.setPreferredFramerate(fps);
            }
        }

        //设置分辨率
        String videoSize = SPUtil.getString(Midevel.getContext(),"video_size", YeVideoSize.VGA.toStr());
        // The stored size name defaults to VGA's name and is turned into a video definition by
        // name.
        VideoDefinition definition = Factory.instance().createVideoDefinitionFromName(videoSize);
        mCore.setPreferredVideoDefinition(definition);
        //抑制回音
        boolean echoCancellation = SPUtil.getBoolean(Midevel.getContext(),"echo_cancellation",true);
        mCore.setEchoCancellationEnabled(echoCancellation);
        //增益
        mCore.setMicGainDb(SPUtil.getFloat(Midevel.getContext(),"volume_gain",0f));
        // Gains are in decibels, and the default 0 leaves levels unchanged; the port ranges that
        // follow let audio RTP use ports from 10002 and video from 10004 up to 65535.
        mCore.setPlaybackGainDb(SPUtil.getFloat(Midevel.getContext(),"play_volume_gain",0f));

        // 音频起始端口号
        mCore.setAudioPortRange(10002,65535);

        // 视频起始端口号
        mCore.setVideoPortRange(10004,65535);

        //自适应速率控制功能
        boolean adaptive_rate_control_enabled = SPUtil.getBoolean(Midevel.getContext(),"adaptive_rate_control_enabled",true);
        // Rate control defaults to on when no preference is stored.
        mCore.setAdaptiveRateControlEnabled(adaptive_rate_control_enabled);

        //同时处理呼叫
        mCore.setMaxCalls(3);

        //dtmf
        mCore.setUseRfc2833ForDtmf(true);
        // Outgoing DTMF uses RFC 2833 RTP events rather than SIP INFO; the limit just above allows
        // three calls at once, e.g. an intercom call plus two others.
        mCore.setUseInfoForDtmf(false);

        Log.i(TAG, "isChatEnabled:"+mCore.isChatEnabled());
        // Chat is enabled unconditionally after logging its earlier state, since the message and
        // intercom handling depend on it.
        mCore.enableChat();
    }

    /**
     * Creates the shared executor if needed, cancels any earlier statistics task so only one runs,
     * and schedules a poll 2 s from now and then every second. Each poll stops the task when the
     * core has no current call. Otherwise it reports codec, bandwidth, loss, resolutions and frame
     * rates, taken from the video stream when video is on and from audio otherwise.
     */
    private void initTimer(){
        Log.i(TAG, "Midevel CallInfo");
        if (infoExecutor == null){
            infoExecutor = new ScheduledThreadPoolExecutor(corePoolSize);
        }
        if (Midevel.isLogEnabled())Midevel.writeLog("","Midevel CallInfo initTimer");
        if (infoScheduled != null){
            infoScheduled.cancel(false);
        }
      infoScheduled =  infoExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Call call = getCore().getCurrentCall();
                if (call == null){
                    infoScheduled.cancel(false);
                    Log.i(TAG,"mCall is null,mInfoIxecutor is cancel");
                    if (Midevel.isLogEnabled())Midevel.writeLog("","mCall is null,mInfoIxecutor is cancel");
                }else {
                    // Catching Throwable matters here: scheduleAtFixedRate suppresses all later
                    // runs once a run throws.
                    try {
                        if (call.getState() != Call.State.Released){
                            CallParams callParams = call.getCurrentParams();
                            CallStats stats = call.getStats(StreamType.Audio);
                            PayloadType payloadType = callParams.getUsedAudioPayloadType();
                            if (callParams.isVideoEnabled()){
                                stats = call.getStats(StreamType.Video);
                                payloadType = callParams.getUsedVideoPayloadType();
                            }
                            if (stats != null && payloadType != null){
                                if (midevelCallInfoListener != null){
                                    // The clock rate uses integer division, so 48000 Hz shows as
                                    // 48kHz and 44100 as 44kHz; ##.## rounds loss to two decimals,
                                    // so 1.236 shows as 1.24%.
                                    midevelCallInfoListener.onCallInfo(payloadType.getMimeType() + " / " + (payloadType.getClockRate() / 1000) + "kHz",
                                            stats.getUploadBandwidth() + " kbits/s",
                                            stats.getDownloadBandwidth() + " kbits/s",
                                            new DecimalFormat("##.##").format(stats.getSenderLossRate()) + "%",
                                            new DecimalFormat("##.##").format(stats.getReceiverLossRate()) + "%",
                                            callParams.getSentVideoDefinition() != null ? callParams.getSentVideoDefinition().getName() : "",
                                            callParams.getReceivedVideoDefinition() != null ? callParams.getReceivedVideoDefinition().getName() : "",
                                            callParams.getSentFramerate() + "",
                                            callParams.getReceivedFramerate() + ""
                                    );
                                }
                                if (onCallInfoListener != null){
                                    onCallInfoListener.onCallInfo(payloadType.getMimeType() + " / " + (payloadType.getClockRate() / 1000) + "kHz",
                                            stats.getUploadBandwidth() + " kbits/s",
                                            stats.getDownloadBandwidth() + " kbits/s",
                                            new DecimalFormat("##.##").format(stats.getSenderLossRate()) + "%",
                                            new DecimalFormat("##.##").format(stats.getReceiverLossRate()) + "%",
                                            callParams.getSentVideoDefinition() != null ? callParams.getSentVideoDefinition().getName() : "",
                                            callParams.getReceivedVideoDefinition() != null ? callParams.getReceivedVideoDefinition().getName() : "",
                                            callParams.getSentFramerate() + "",
                                            callParams.getReceivedFramerate() + ""
                                    );
                                }
                            }
                        }
                    }catch (Throwable te){
                        te.printStackTrace();
                    }
                }

            }
        },2,1,TimeUnit.SECONDS);
        Log.i(TAG,"mInfoIxecutor is start");
        if (Midevel.isLogEnabled())Midevel.writeLog("","mInfoIxecutor is start");
    }


    /**
     * Polls the intercom call's recording volume every 100 ms after a 2 s delay on the shared
     * executor, and cancels itself when no intercom call is held. A Released call is skipped, but
     * the task keeps running.
     */
    private void initVolumeTimer(){
        Log.i(TAG, "Midevel CallVolumeInfo");
        if (infoExecutor == null){
            infoExecutor = new ScheduledThreadPoolExecutor(corePoolSize);
        }
        if (Midevel.isLogEnabled())Midevel.writeLog("","Midevel CallInfo Volume initTimer");
        volumeInfoScheduled =  infoExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Call call = Midevel.interCome_Call;
                if (call == null){
                    volumeInfoScheduled.cancel(false);
                    Log.i(TAG,"mCall is null,mInfoIxecutor is cancel");
                    if (Midevel.isLogEnabled())Midevel.writeLog("","mCall is null,mInfoIxecutor is cancel");
                }else {
                    try {
                        if (call.getState() != Call.State.Released){
                            float volume = call.getRecordVolume();
                            if (onCallVolumeInfoListener != null){
                                onCallVolumeInfoListener.onCallVolumeInfo(volume);
                            }
                            Log.d(TAG,"volume="+volume);

                        }
                    }catch (Throwable te){
                        te.printStackTrace();
                    }
                }

            }
        },2000,100, TimeUnit.MILLISECONDS);
        Log.i(TAG,"mInfoIxecutor Volume is start");
        if (Midevel.isLogEnabled())Midevel.writeLog("","mInfoIxecutor is start");
    }

//设置编码
private void setVoiceCode(){
    // Leaves PCMU as the only enabled audio codec and disables every other payload type; it does
    // nothing when the core is null.
    Core core = mCore;
    if (core != null){
        //获取所有编码
        PayloadType[] audioPayloadTypes = core.getAudioPayloadTypes();

        for (PayloadType currentAudioPayloadType: audioPayloadTypes) {
            if("PCMU".equals(currentAudioPayloadType.getMimeType())){
                currentAudioPayloadType.enable(true);
            }else{
                currentAudioPayloadType.enable(false);
            }
        }
    }
}

    /*后台保持连接到服务器*/
  private Notification createNotification(String contentTitle) {
      // Creates or updates the high-importance channel without sound on each call, then builds a
      // notification whose tap and full-screen intents both start this service, which
      // onStartCommand ignores once running. setOnlyAlertOnce keeps repeated updates from alerting
      // again.
      Intent nfIntent = new Intent(this, MidevelService.class);
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      String CHANNEL_ONE_ID = "MidevelSdk";
      String CHANNEL_ONE_NAME = "MidevelSdk";
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
              CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.enableLights(true);
      notificationChannel.setShowBadge(true);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationChannel.setSound(null, null);
      notificationManager.createNotificationChannel(notificationChannel);
      PendingIntent pendingIntent = PendingIntent.getService(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE);
      //创建 Notification.Builder 对象
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);

      builder.setContentIntent(pendingIntent)
              .setContentText("若要在后台可接听电话这是必要的")
              .setContentTitle(contentTitle)
              .setFullScreenIntent(pendingIntent, true)
              .setSmallIcon(getAppIcon(this))
              .setWhen(System.currentTimeMillis());
              builder.setOnlyAlertOnce(true);
      return builder.build();

  }

  private void updateNotification(String sip,String status){
    //status 更新 - 注册成功 - 注册失败 - 未注册
      Notification notification = createNotification(status+":"+sip);
      // Posting under id 110 replaces the foreground notification, whose title is the status, a
      // colon, then the sip name.
      NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      nm.notify(110,notification);
  }

    /**
     * Falls back to 0 when the package lookup fails.
     */
    private int getAppIcon(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True only on a connected mobile network of subtype EDGE, GPRS or iDEN; Wi-Fi and faster
     * mobile types return false.
     */
    protected boolean checkIfNetworkHasLowBandwidth() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            return activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                    || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN;
        }
        return false;
    }
    /**
     * Returns null when no network is active; onNetworkReachable treats that as no network.
     */
    private NetworkInfo getNetwork(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }


    /**
     * The pattern starts with a wait, then alternates on and off durations, and looping repeats
     * from index 1. So {1000,500,2000} waits 1 s, then cycles 500 ms on and 2 s off until
     * cancelled. Exceptions, including a missing vibrator, are swallowed.
     */
    public void playVibrate(boolean loop, long[] pattern) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            vibrator.vibrate(pattern, loop ? 1 : -1, audioAttributes);
        } catch (Exception e) {

        }
    }

    public void playVibrate(boolean loop) {
        playVibrate(loop, new long[]{1000, 500, 2000});
    }

    /**
     * {100,10,100} waits 100 ms, vibrates for 10 ms and ends, because it does not repeat.
     */
    public void playVibrate_InterCome() {
        playVibrate(false, new long[]{100, 10, 100});
    }

    // 返回值：0静音，1振动，3响铃且振动，4仅响铃
    private int getRingerMode() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // Silent (0) and vibrate (1) are returned as the system values. Only normal mode consults
        // the vibrate-when-ringing setting, which counts as off when it is absent.
        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            return ringerMode;
        }

        int vibrateStatus = Settings.System.getInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);

        if (1 == vibrateStatus) {
            return 3;
        }

        return 4;
    }
}
