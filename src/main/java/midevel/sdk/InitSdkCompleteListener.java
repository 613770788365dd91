/*
 * Callback with a single no-argument hook signalling that platform initialization has completed.
 */
package midevel.sdk;

/**
* @Description 核心通话平台初始化完成回调
*/
public interface InitSdkCompleteListener {

    void initSdkCompleteCallBack();
}
