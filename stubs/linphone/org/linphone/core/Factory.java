/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import android.content.Context;
import android.util.Log;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    public static Factory instance() {
        return INSTANCE;
    }

    /** The factory file is read first and the user file over it. */
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        Config config = new Config();
        config.read(factoryConfigPath);
        config.read(configPath);
        return new Core(config);
    }

    public Address createAddress(String uri) {
        return Address.parse(uri);
    }

    /**
     * Userid, ha1, realm and algorithm are ignored in this stub, unlike Linphone, which keeps them
     * in the auth info.
     */
    public AuthInfo createAuthInfo(String username, String userid, String password, String ha1, String realm, String domain, String algorithm) {
        return new AuthInfo(username, password, domain);
    }

    public VideoDefinition createVideoDefinitionFromName(String name) {
        switch (name) {
            case "1080p":
                return new VideoDefinition(name);
            case "720p":
                return new VideoDefinition(name);
            case "vga":
                return new VideoDefinition(name);
            case "cif":
                return new VideoDefinition(name);
            case "qvga":
                return new VideoDefinition(name);
            case "qcif":
                return new VideoDefinition(name);
            default:
                return null;
        }
    }

    public void setDebugMode(boolean enable, String tag) {
        Log.d("Factory", "debug mode " + enable + " " + tag);
    }
}
