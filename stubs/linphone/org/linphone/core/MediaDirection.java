/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public enum MediaDirection {
    Inactive, SendOnly, RecvOnly, SendRecv
}
