/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public class AccountParams implements Cloneable {
    Address identity;
    Address server;
    /**
     * Stored but read nowhere here, so registration never refreshes or lapses, unlike the real
     * engine.
     */
    int expires = 3600;
    boolean registerEnabled;

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setRegisterEnabled(boolean enable) {
        registerEnabled = enable;
    }

    public void setIdentityAddress(Address identity) {
        this.identity = identity;
    }

    public Address getIdentityAddress() {
        return identity;
    }

    public void setServerAddress(Address server) {
        this.server = server;
    }

    @Override
    public AccountParams clone() {
        try {
            return (AccountParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
