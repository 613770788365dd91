/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

/** The older view of an account. */
public class ProxyConfig {
    final Account account;
    private AccountParams editing;

    ProxyConfig(Account account) {
        this.account = account;
    }

    public void edit() {
        editing = account.getParams().clone();
    }

    public void setRegisterEnabled(boolean enable) {
        editing.setRegisterEnabled(enable);
    }

    public void done() {
        account.setParams(editing);
    }

    public RegistrationState getState() {
        return account.getState();
    }
}
