package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.enums.PropertiesEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app settings of the asset "app.properties", read once; the keys are the names of the
 * PropertiesEnum constants. A missing file or key reads as null (or false).
 */
public class PropertiesUtil {

    private static final String PROPERTIES_FILE = "app.properties";

    private static Properties properties;

    private static synchronized Properties load(Context context) {
        if (properties == null) {
            Properties loaded = new Properties();
            try {
                InputStream in = context.getAssets().open(PROPERTIES_FILE);
                try {
                    loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                loaded.clear();
            }
            properties = loaded;
        }
        return properties;
    }

    public static String getProperties(Context context, PropertiesEnum key) {
        String value = load(context).getProperty(key.name());
        return value != null ? value.trim() : null;
    }

    public static boolean getBoolProperties(Context context, PropertiesEnum key) {
        return Boolean.parseBoolean(getProperties(context, key));
    }

    public static boolean isOldScreenFormat(Context context) {
        return getBoolProperties(context, PropertiesEnum.OLD_SCREEN_FORMAT);
    }

    public static boolean useGeoLocalisation(Context context) {
        return getBoolProperties(context, PropertiesEnum.USE_GEOLOCALISATION);
    }
}
