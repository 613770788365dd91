/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A SIP account of a core; registering binds its identity to the core in the shared registrar. */
public class Account {
    final Core core;
    private AccountParams params;
    private RegistrationState state = RegistrationState.None;
    private final List<AccountListenerStub> listeners = new CopyOnWriteArrayList<>();

    Account(Core core, AccountParams params) {
        this.core = core;
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }

    /** With registering switched off a registered account is cleared; switched on, it registers again. */
    public void setParams(AccountParams newParams) {
        boolean wasRegistering = params.registerEnabled;
        params = newParams;
        if (!core.accounts.contains(this)) {
            return;
        }
        if (newParams.registerEnabled) {
            register();
        } else if (wasRegistering) {
            changeState(RegistrationState.Cleared, "Registration cleared");
        }
    }

    public void addListener(AccountListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountListenerStub listener) {
        listeners.remove(listener);
    }

    public AuthInfo findAuthInfo() {
        Address identity = params.identity;
        for (AuthInfo info : core.authInfos) {
            if (identity != null && info.username.equals(identity.getUsername())
                    && (info.domain == null || info.domain.equals(identity.getDomain()))) {
                return info;
            }
        }
        return null;
    }

    RegistrationState getState() {
        return state;
    }

    /**
     * Success here depends only on finding a matching auth info with a non-empty password, and no
     * server is contacted; the real engine sends a SIP REGISTER and reports what the server
     * answers.
     */
    void register() {
        AuthInfo auth = findAuthInfo();
        changeState(RegistrationState.Progress, "Registration in progress");
        if (auth != null && auth.password != null && !auth.password.isEmpty()) {
            changeState(RegistrationState.Ok, "Registration successful");
        } else {
            changeState(RegistrationState.Failed, "Unauthorized");
        }
    }

    private void changeState(RegistrationState newState, String message) {
        core.post(() -> {
            state = newState;
            String key = params.identity.key();
            if (newState == RegistrationState.Ok && core.accounts.contains(this)) {
                Core.REGISTRAR.put(key, core);
            } else if (newState != RegistrationState.Progress) {
                Core.REGISTRAR.remove(key, core);
            }
            for (AccountListenerStub listener : listeners) {
                listener.onRegistrationStateChanged(this, newState, message);
            }
        });
    }
}
