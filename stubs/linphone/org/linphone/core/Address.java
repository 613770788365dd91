/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

/** A SIP address "sip:user@domain" (or "sip:domain"), with an optional display name. */
public class Address {
    private final String username;
    private final String domain;
    private String displayName;
    private TransportType transport;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    static Address parse(String uri) {
        if (uri == null || !uri.startsWith("sip:")) {
            return null;
        }
        String rest = uri.substring(4);
        // URI parameters after ';' are dropped, so a transport given in the URI is lost; the real
        // engine's addresses keep such parameters.
        int semicolon = rest.indexOf(';');
        if (semicolon >= 0) {
            rest = rest.substring(0, semicolon);
        }
        int at = rest.indexOf('@');
        return at < 0 ? new Address(null, rest) : new Address(rest.substring(0, at), rest.substring(at + 1));
    }

    public String getUsername() {
        return username;
    }

    String getDomain() {
        return domain;
    }

    /** The registrar key of this address. */
    String key() {
        return username + "@" + domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asString() {
        String uri = "sip:" + (username == null ? "" : username + "@") + domain
                + (transport == null ? "" : ";transport=" + transport.name().toLowerCase());
        return displayName == null ? uri : "\"" + displayName + "\" <" + uri + ">";
    }
}
