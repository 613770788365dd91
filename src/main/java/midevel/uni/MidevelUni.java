/*
 * Exposes the Midevel SDK to uni-app JavaScript. Each JS method forwards its arguments to one
 * static Midevel call, turning enum names or ints from JS into SDK enums with valueOf or fromInt,
 * and then answers through the optional callback. The set*Listener methods wrap a JS callback in
 * an SDK listener, store it in a static field and register it. Every later event then goes to JS
 * as a JSON string with a type name and a payload. Because initSdk passes the stored init
 * listener, setSdkInitCompleteListener has to be called before initSdk for the SDK to receive it
 * at startup.
 */
package midevel.uni;

import android.util.Log;

import com.taobao.weex.utils.WXJsonUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

import midevel.sdk.YeAcceptCallType;
import midevel.sdk.YeCallLog;
import midevel.sdk.YeCallState;
import midevel.sdk.YeCodecBitrate;
import midevel.sdk.YeReason;
import midevel.sdk.YeRegistrationState;
import midevel.sdk.YeTransportType;
import midevel.sdk.Midevel;
import midevel.sdk.MidevelCoreListenerStub;

/**
 * uni-app module that maps JS calls onto the static Midevel API. Most methods make one SDK call
 * and then invoke the callback exactly once. The callback gets either "success" or the value the
 * SDK returned. The callback is optional, and a null one is skipped. No method catches exceptions,
 * so a throwing SDK call never reaches the callback.
 */
public class MidevelUni extends UniModule {
    private static String TAG = "MidevelUni";
    /**
     * These are static, so every instance of this module shares them. Each set*Listener call
     * overwrites its field with the newest listener, which also replaces the SDK's listener of
     * that kind.
     */
    private static MidevelCoreListenerStub.CallListener callListener;
    private static MidevelCoreListenerStub.IncomingListener incomingListener;
    private static MidevelCoreListenerStub.RegistrationListener registrationListener;
    /**
     * initSdk reads this field directly, so the SDK gets whatever value it holds when initSdk
     * runs. That value is null if setSdkInitCompleteListener has not been called yet.
     */
    private static MidevelCoreListenerStub.SDKInitCompleteListener sdkInitCompleteListener;
    private static MidevelCoreListenerStub.onDtmfReceivedListener dtmfReceivedListener;
    private static MidevelCoreListenerStub.onInfoReceivedListener infoReceivedListener;
    private static MidevelCoreListenerStub.onMessageReceivedListener messageReceivedListener;

    /**
     * This is the only method that runs off the UI thread. It touches no SDK state and echoes the
     * received string back behind a fixed prefix, so JS can check a round trip through the bridge.
     */
    @UniJSMethod(uiThread = false)
    public void test(String json, UniJSCallback uniJSCallback) {
        if (uniJSCallback != null) {
            uniJSCallback.invoke("成功接收到消息:" + json);
        }
    }


    /**
     * "success" means Midevel.initSdk returned, not that setup finished. Completion is reported
     * through setSdkInitCompleteListener. The application context is passed so the SDK holds no
     * page-level context.
     */
    @UniJSMethod(uiThread = true)
    public void initSdk(boolean enableFileLog, UniJSCallback callback) {
        // If sdkInitCompleteListener is still null here, null is passed. A listener set later
        // reaches the SDK only through the addListener call in setSdkInitCompleteListener.
        Midevel.initSdk(mUniSDKInstance.getContext().getApplicationContext(),
                enableFileLog, sdkInitCompleteListener);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void isInitSdk(UniJSCallback callback) {
        Log.d(TAG, "isInitSdk");
        // JS receives true or false here, not "success".
        boolean result = Midevel.isInitSdk();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void registerSip(String user, String password, String domain, String transportType, String proxy, int expire, UniJSCallback callback) {
        // JS sends user, password and domain in that order, but the SDK takes domain first, so the
        // order changes here. transportType must be the exact name of a YeTransportType constant.
        // Enum.valueOf throws IllegalArgumentException for any other string and
        // NullPointerException for null, and then neither the SDK call nor the callback runs.
        Midevel.registerSip(domain, user, password, YeTransportType.valueOf(transportType), proxy, expire);
        if (callback != null) {
            callback.invoke("success");
        }
    }


    @UniJSMethod(uiThread = true)
    public void isRegisterSip(UniJSCallback callback) {
        Log.d(TAG, "isRegisterSip: ");
        boolean result = Midevel.isRegisterSip();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void getRegistrationState(UniJSCallback callback) {
        Log.d(TAG, "getRegistrationState: ");
        // The state is read even when callback is null, but toInt is only called when a callback
        // is given. JS gets a number, not a name.
        YeRegistrationState yeRegistrationState = Midevel.getRegistrationState();
        if (callback != null) {
            callback.invoke(yeRegistrationState.toInt());
        }
    }

    @UniJSMethod(uiThread = true)
    public void getCallState(UniJSCallback callback) {
        Log.d(TAG, "getCallState: ");
        // Like getRegistrationState, the enum is sent to JS as the number from toInt.
        YeCallState yeCallState = Midevel.getCallState();
        if (callback != null) {
            callback.invoke(yeCallState.toInt());
        }
    }

    @UniJSMethod(uiThread = true)
    public void createCall(String address, boolean isVideo, UniJSCallback callback) {
        Log.d(TAG, "createCall: ");
        // address and isVideo go to the SDK unchanged. "success" means only that the request was
        // handed over. The stages of the call reach JS through the listener set by
        // setCallListener.
        Midevel.createCall(address, isVideo);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void acceptCall(boolean isVideo, UniJSCallback callback) {
        Log.d(TAG, "acceptCall: ");
        // No call id is passed here, only the video flag. decline, by contrast, names a call by
        // its id string.
        Midevel.acceptCall(isVideo);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void terminateCall(UniJSCallback callback) {
        Log.d(TAG, "terminateCall: ");
        // Takes no id. JS learns the outcome through callEnded or lastCallEnded events, not
        // through this callback.
        Midevel.terminateCall();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    /**
     * The reason comes from JS as an int, and YeReason.fromInt maps it. The call id and reason are
     * logged as given.
     */
    @UniJSMethod(uiThread = true)
    public void decline(String callId, int reason, UniJSCallback callback) {
        Log.d(TAG, "decline: " + callId + " reason:" + reason);
        // Unlike acceptCall and terminateCall, the call is chosen by the id string that JS sends.
        Midevel.decline(callId, YeReason.fromInt(reason));
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void sendmsg(String to, String msg, UniJSCallback callback) {
        Log.d(TAG, "sendmsg: " + to + " msg:" + msg);
        // The recipient and the full message text are written to the log before the SDK call.
        Midevel.sendmsg(to, msg);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setVoiceCode(List<String> listCode, UniJSCallback callback) {
        Log.d(TAG, "setVoiceCode: ");
        // The JS array arrives as a List of strings and goes to the SDK as it is. Nothing here
        // checks that it is non-empty or that each entry is a codec name the SDK knows.
        Midevel.setVoiceCode(listCode);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setVideoCode(List<String> listCode, UniJSCallback callback) {
        Log.d(TAG, "setVideoCode: ");
        // This is the same pass-through as setVoiceCode, but for the video list.
        Midevel.setVideoCode(listCode);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setMaxCalls(int maxCalls, UniJSCallback callback) {
        Log.d(TAG, "setMaxcall: ");
        // maxCalls is not range-checked, so zero or a negative value goes to the SDK unchanged.
        Midevel.setMaxCalls(maxCalls);
        if (callback != null) {
            callback.invoke("success");
        }
    }


    @UniJSMethod(uiThread = true)
    public void toggleMute(UniJSCallback callback) {
        Log.d(TAG, "toggleMute: ");
        // The SDK call returns nothing, so JS has to call enabledMute afterwards to learn the
        // resulting state.
        Midevel.toggleMute();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void enabledMute(UniJSCallback callback) {
        Log.d(TAG, "enabledMute: ");
        // This reads back the state that toggleMute changes.
        boolean result = Midevel.enabledMute();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void toggleSpeaker(UniJSCallback callback) {
        Log.d(TAG, "toggleSpeaker: ");
        // Like toggleMute, this reports no state. enabledSpeaker reads it.
        Midevel.toggleSpeaker();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void enabledSpeaker(UniJSCallback callback) {
        Log.d(TAG, "enabledSpeaker: ");
        boolean result = Midevel.enabledSpeaker();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void togglePause(UniJSCallback callback) {
        Log.d(TAG, "togglePause: ");
        // enabledPause is the matching read-back, because this call returns nothing.
        Midevel.togglePause();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void enabledPause(UniJSCallback callback) {
        Log.d(TAG, "enabledPause: ");
        boolean result = Midevel.enabledPause();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void sendDtmf(char dtmf, UniJSCallback callback) {
        Log.d(TAG, "sendDtmf: ");
        // The JS value has to arrive as a single char. It is not checked against the set of DTMF
        // symbols before it is sent.
        Midevel.sendDtmf(dtmf);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    /*
     * 视频功能
     * **/
    @UniJSMethod(uiThread = true)
    public void toggleVideo(UniJSCallback callback) {
        Log.d(TAG, "toggleVideo: ");
        // enabledVideo is the matching read-back for this toggle.
        Midevel.toggleVideo();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void enabledVideo(UniJSCallback callback) {
        Log.d(TAG, "enabledVideo: ");
        boolean result = Midevel.enabledVideo();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void enabledVoice(UniJSCallback callback) {
        Log.d(TAG, "enabledVoice: ");
        // This has no toggle of its own here and only reads the SDK's flag.
        boolean result = Midevel.enabledVoice();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void switchCamera(UniJSCallback callback) {
        Log.d(TAG, "switchCamera: ");
        // Nothing here checks the call state first, so "success" is sent whether or not a call is
        // active.
        Midevel.switchCamera();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    /*
     * 其他功能函数
     * **/
    @UniJSMethod(uiThread = true)
    public void offLine(UniJSCallback callback) {
        Log.d(TAG, "offLine: ");
        // Only the SDK call is made. The static listener fields keep their values.
        Midevel.offLine();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void destroy(UniJSCallback callback) {
        Log.d(TAG, "destroy: ");
        // The static listener fields are not cleared. After destroy they still hold the last
        // listeners, and a later initSdk passes the stored init listener again.
        Midevel.destroy();
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void transferCall(String address, UniJSCallback callback) {
        Log.d(TAG, "transferCall: ");
        // address is passed unchecked, so an empty or null string goes to the SDK as it is.
        Midevel.transferCall(address);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void addCall(String address, UniJSCallback callback) {
        Log.d(TAG, "addCall: ");
        // As with transferCall, address goes to the SDK without any check.
        Midevel.addCall(address);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    /*
     * 自动应答
     * **/
    @UniJSMethod(uiThread = true)
    public void autoAnswer(boolean enable, int delay, String yeAcceptCallType, UniJSCallback callback) {
        Log.d(TAG, "autoAnswer: ");
        // This sets the flag, delay and answer type in one call, while setAutoAnswerDelay and
        // setAutoAnswerType change one part each. yeAcceptCallType must name a YeAcceptCallType
        // constant exactly, or valueOf throws before the SDK is reached.
        Midevel.autoAnswer(enable, delay, YeAcceptCallType.valueOf(yeAcceptCallType));
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setAutoAnswerDelay(int delay, UniJSCallback callback) {
        Log.d(TAG, "setAutoAnswerDelay: ");
        // delay is forwarded without conversion or range check.
        Midevel.setAutoAnswerDelay(delay);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setAutoAnswerType(String yeAcceptCallType, UniJSCallback callback) {
        Log.d(TAG, "setAutoAnswerType: ");
        // The same valueOf rule applies here: an unknown name or null throws, and the callback
        // never runs.
        Midevel.setAutoAnswerType(YeAcceptCallType.valueOf(yeAcceptCallType));
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void isAutoAnswer(UniJSCallback callback) {
        Log.d(TAG, "isAutoAnswer: ");
        // JS receives a boolean, which pairs with the enable flag given to autoAnswer.
        boolean result = Midevel.isAutoAnswer();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void getAutoAnswerType(UniJSCallback callback) {
        Log.d(TAG, "getAutoAnswerType: ");
        YeAcceptCallType result = Midevel.getAutoAnswerType();
        if (callback != null) {
            // The constant name, which the setters read back with valueOf.
            callback.invoke(result.name());
        }
    }

    @UniJSMethod(uiThread = true)
    public void getAutoAnswerDelay(UniJSCallback callback) {
        Log.d(TAG, "getAutoAnswerDelay: ");
        // The int goes to JS unchanged. It pairs with setAutoAnswerDelay.
        int result = Midevel.getAutoAnswerDelay();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /*
     * SDK参数设置
     * **/
    @UniJSMethod(uiThread = true)
    public void setVideoFps(float fps, UniJSCallback callback) {
        Log.d(TAG, "setVideoFps: ");
        // fps is a float from JS and is not range-checked here.
        Midevel.setVideoFps(fps);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setEchoCancellationEnabled(boolean enable, UniJSCallback callback) {
        Log.d(TAG, "setEchoCancellationEnabled: ");
        // The flag goes to the SDK as given.
        Midevel.setEchoCancellationEnabled(enable);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void isNetworkReachable(boolean enable, UniJSCallback callback) {
        Log.d(TAG, "isNetworkReachable: ");
        boolean result = Midevel.isNetworkReachable();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void setLogEnabled(boolean enable, UniJSCallback callback) {
        Log.d(TAG, "setLogEnabled: ");
        // This is independent of the enableFileLog flag given to initSdk. Both values are only
        // forwarded.
        Midevel.setLogEnabled(enable);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setCodecBitrate(String codecBitrate, UniJSCallback callback) {
        Log.d(TAG, "setCodecBitrate: ");
        // This must be a YeCodecBitrate constant name, resolved with valueOf.
        Midevel.setCodecBitrate(YeCodecBitrate.valueOf(codecBitrate));
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setMicrophoneVolumeGain(float gain, UniJSCallback callback) {
        Log.d(TAG, "setMicrophoneVolumeGain: ");
        // gain is forwarded unchanged, with no limits applied here.
        Midevel.setMicrophoneVolumeGain(gain);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setPlayVolumeGain(float gain, UniJSCallback callback) {
        Log.d(TAG, "setPlayVolumeGain: ");
        // Like setMicrophoneVolumeGain, gain is forwarded with no limits applied here.
        Midevel.setPlayVolumeGain(gain);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void setSipPort(int port, UniJSCallback callback) {
        Log.d(TAG, "setSipPort: ");
        // port is not checked against the 0 to 65535 range before the call.
        Midevel.setSipPort(port);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    @UniJSMethod(uiThread = true)
    public void getRealDurationByCallId(String callId, UniJSCallback callback) {
        Log.d(TAG, "getRealDurationByCallId: ");
        // The call id has the same string form that decline takes. The int result goes to JS
        // unchanged.
        int result = Midevel.getRealDurationByCallId(callId);
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void setAdaptiveRateControlEnabled(boolean enable, UniJSCallback callback) {
        Log.d(TAG, "setAdaptiveRateControlEnabled: ");
        // The flag is forwarded as given.
        Midevel.setAdaptiveRateControlEnabled(enable);
        if (callback != null) {
            callback.invoke("success");
        }
    }

    /**
     * Builds one listener for all call events and adds it to the SDK. Each event goes back to JS
     * as the JSON of a ReturnBean, with a type string and the YeCallLog as payload. Calling this
     * again replaces the earlier listener.
     */
    @UniJSMethod(uiThread = true)
    public void setCallListener(final UniJSCallback callback) {
        // The log line records whether JS gave a callback. Without one, the listener is still
        // built and registered, and each event only writes a log line.
        Log.d(TAG, "setCallListener: callback is null ==" + (callback == null));
        // Each call builds a new listener and overwrites the field. This code does not remove the
        // earlier listener object from the SDK.
        callListener = new MidevelCoreListenerStub.CallListener() {
            @Override
            public void onOutgoingStarted(YeCallLog callLog) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("outgoingStarted");
                    // The whole YeCallLog is the payload, so the JSON carries whatever WXJsonUtils
                    // serializes from it.
                    returnBean.setObject(callLog);
                    // invokeAndKeepAlive keeps the JS callback registered after it fires, so the
                    // same callback can receive every later event. A plain invoke would let
                    // uni-app release it after the first one.
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setCallListener: callback is null");
                }
            }

            @Override
            public void onCallStarted(YeCallLog callLog) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("callStarted");
                    returnBean.setObject(callLog);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setCallListener: callback is null");
                }
            }

            @Override
            public void onCallRunning(YeCallLog callLog) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("callRunning");
                    returnBean.setObject(callLog);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setCallListener: callback is null ");
                }
            }

            @Override
            public void onCallEnded(YeCallLog callLog) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("callEnded");
                    returnBean.setObject(callLog);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setCallListener: callback is null");
                }
            }

            @Override
            public void onLastCallEnded(YeCallLog callLog) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    // lastCallEnded is sent as its own type, so JS can tell it apart from
                    // callEnded.
                    returnBean.setType("lastCallEnded");
                    returnBean.setObject(callLog);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setCallListener: callback is null ");
                }
            }
        };
        // The SDK holds one call listener, so this replaces the one from an earlier call.
        Midevel.addListener(callListener);
    }

    @UniJSMethod(uiThread = true)
    public void setIncomingListener(final UniJSCallback callback) {
        Log.d(TAG, "setIncomingListener: callback is null ==" + (callback == null));
        incomingListener = new MidevelCoreListenerStub.IncomingListener() {
            @Override
            public void onIncomingReceived(YeCallLog callLog) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("incomingReceived");
                    returnBean.setObject(callLog);
                    // JS gets the caller's YeCallLog under incomingReceived and can then answer
                    // with acceptCall or decline.
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setIncomingListener: callback is null ");
                }
            }
        };
        Midevel.addListener(incomingListener);
    }

    @UniJSMethod(uiThread = true)
    public void setRegistrationListener(final UniJSCallback callback) {
        Log.d(TAG, "setRegistrationListener: callback is null ==" + (callback == null));
        registrationListener = new MidevelCoreListenerStub.RegistrationListener() {
            @Override
            public void RegistrationSuccess(String account) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("registrationSuccess");
                    // For registration events the payload is only the account string, not a
                    // YeCallLog.
                    returnBean.setObject(account);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setRegistrationListener: callback is null ");
                }
            }

            @Override
            public void RegistrationFailed(String account, String message) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("registrationFailed");
                    // Only the account is sent for a failure; the message is not forwarded.
                    returnBean.setObject(account);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setRegistrationListener: callback is null ");
                }
            }

            @Override
            public void RegistrationCleared(String account) {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("registrationCleared");
                    returnBean.setObject(account);
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setRegistrationListener: callback is null ");
                }
            }
        };
        Midevel.addListener(registrationListener);
    }

    @UniJSMethod(uiThread = true)
    public void setSdkInitCompleteListener(final UniJSCallback callback) {
        Log.d(TAG, "setSdkInitCompleteListener: callback is null ==" + (callback == null));
        sdkInitCompleteListener = new MidevelCoreListenerStub.SDKInitCompleteListener() {
            @Override
            public void initSdkCompleteCallBack() {
                if (callback != null) {
                    ReturnBean returnBean = new ReturnBean();
                    returnBean.setType("initSdkComplete");
                    // setObject is never called here, so the JSON carries only the type.
                    callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
                } else {
                    Log.d(TAG, "setSdkInitCompleteListener: callback is null ");
                }
            }
        };
        Midevel.addListener(sdkInitCompleteListener);
    }

    @UniJSMethod(uiThread = true)
    public void setOnDtmfReceivedListener(final UniJSCallback callback) {
        Log.d(TAG, "setOnDtmfReceivedListener: callback is null ==" + (callback == null));
        // A lambda is enough because this listener type has a single method. Its one argument
        // becomes the payload.
        dtmfReceivedListener = dtmf -> {
            if (callback != null) {
                ReturnBean returnBean = new ReturnBean();
                returnBean.setType("dtmfReceived");
                returnBean.setObject(dtmf);
                callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
            } else {
                Log.d(TAG, "setOnDtmfReceivedListener: callback is null ");
            }
        };
        // Like addListener, the setter replaces the earlier DTMF listener at the SDK.
        Midevel.setOnDtmfReceivedListener(dtmfReceivedListener);
    }

    @UniJSMethod(uiThread = true)
    public void setInfoReceivedListener(final UniJSCallback callback) {
        Log.d(TAG, "setInfoReceivedListener: callback is null ==" + (callback == null));
        // The received info value is sent as the payload, in the same way as for DTMF.
        infoReceivedListener = info -> {
            if (callback != null) {
                ReturnBean returnBean = new ReturnBean();
                returnBean.setType("infoReceived");
                returnBean.setObject(info);
                callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
            } else {
                Log.d(TAG, "setInfoReceivedListener: callback is null ");
            }
        };
        Midevel.setOnInfoReceivedListener(infoReceivedListener);
    }

    @UniJSMethod(uiThread = true)
    public void setMessageReceivedListener(final UniJSCallback callback) {
        Log.d(TAG, "setMessageReceivedListener: callback is null ==" + (callback == null));
        // Registered through its own setter, like the DTMF and info listeners, and sent under the
        // type "messageReceived".
        messageReceivedListener = message -> {
            if (callback != null) {
                ReturnBean returnBean = new ReturnBean();
                returnBean.setType("messageReceived");
                returnBean.setObject(message);
                callback.invokeAndKeepAlive(WXJsonUtils.fromObjectToJSONString(returnBean));
            } else {
                Log.d(TAG, "setMessageReceivedListener: callback is null ");
            }
        };
        // The listener is registered only after the field is set, so the SDK gets the new lambda.
        Midevel.setOnMessageReceivedListener(messageReceivedListener);
    }
}
