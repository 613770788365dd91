/*
 * Callback contract with five hooks, each handed a YeCallLog, covering the stages of a call from
 * start to end.
 */
package midevel.sdk;

/**
 * 通话状态变动回调接口
 */
public interface CallListenerStub {

    void onOutgoingStarted(YeCallLog callLog);

    void onCallStarted(YeCallLog callLog);

    void onCallEnded(YeCallLog callLog);

    void onCallRunning(YeCallLog callLog);

    void onLastCallEnded(YeCallLog callLog);

}
