/*
 * Callback contract that receives a YeCallLog when an incoming call is reported.
 */
package midevel.sdk;

/**
 * 来电回调接口
 */
public interface CallIncomingListenerStub {

    void onIncomingReceived(YeCallLog callLog);

}
