/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public abstract class AccountListenerStub {
    public void onRegistrationStateChanged(Account account, RegistrationState state, String message) {
    }
}
