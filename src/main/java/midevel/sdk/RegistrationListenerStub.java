package midevel.sdk;

/**
 * 注册回调接口
 */
public interface RegistrationListenerStub {

    void RegistrationSuccess(String account);

    /**
     * reason describes why registration failed for the given account.
     */
    void RegistrationFailed(String account, String reason);

    void RegistrationCleared(String account);
}
