/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public enum TransportType {
    Udp, Tcp, Tls, Dtls
}
