/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

/** File transfer data; no file transfers happen here. */
public class Buffer {
}
