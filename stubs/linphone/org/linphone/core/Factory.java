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

    public AuthInfo createAuthInfo(String username, String userid, String password, String ha1, String realm, String domain, String algorithm) {
        return new AuthInfo(username, password, domain);
    }

    public VideoDefinition createVideoDefinitionFromName(String name) {
        switch (name) {
            case "1080p":
                return new VideoDefinition(name, 1920, 1080);
            case "720p":
                return new VideoDefinition(name, 1280, 720);
            case "vga":
                return new VideoDefinition(name, 640, 480);
            case "cif":
                return new VideoDefinition(name, 352, 288);
            case "qvga":
                return new VideoDefinition(name, 320, 240);
            case "qcif":
                return new VideoDefinition(name, 176, 144);
            default:
                return null;
        }
    }

    public void setDebugMode(boolean enable, String tag) {
        Log.d("Factory", "debug mode " + enable + " " + tag);
    }
}
