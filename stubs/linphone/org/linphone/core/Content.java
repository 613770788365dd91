/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

public class Content {
    private String text;

    public void setUtf8Text(String text) {
        this.text = text;
    }

    public String getUtf8Text() {
        return text;
    }
}
