/* Stand-in for the VoIP engine (stubs/linphone): not the real engine, only what MidevelSdk calls. */
package org.linphone.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The engine settings read from the rc files: INI "[section]" and "key=value" lines. */
public class Config {
    private final Map<String, String> values = new HashMap<>();

    void read(String path) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String section = "";
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (eq > 0 && !line.startsWith("#")) {
                    values.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
    }

    private String get(String section, String key) {
        return values.get(section + "/" + key);
    }

    public int getInt(String section, String key, int defaultValue) {
        String value = get(section, key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /**
     * These setters keep values only in this map in this stub; Linphone's Config also writes them
     * back to the rc file when it syncs.
     */
    public void setInt(String section, String key, int value) {
        values.put(section + "/" + key, String.valueOf(value));
    }

    public boolean getBool(String section, String key, boolean defaultValue) {
        String value = get(section, key);
        return value == null ? defaultValue : !value.equals("0");
    }

    public void setBool(String section, String key, boolean value) {
        values.put(section + "/" + key, value ? "1" : "0");
    }

    public float getFloat(String section, String key, float defaultValue) {
        String value = get(section, key);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public void setFloat(String section, String key, float value) {
        values.put(section + "/" + key, String.valueOf(value));
    }
}
