package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads the build configuration of the app (the generated BuildConfig class of its package) by
 * reflection, so the framework does not depend on the app's own classes.
 */
public class BuildConfigUtil {

    /**
     * The value of the static field named key of "<package>.BuildConfig", or null when the class
     * or the field does not exist.
     */
    public static Object getBuildConfigValue(Context context, String key) {
        try {
            Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
            // getField finds only public fields, so a non-public one gives null.
            Field field = buildConfig.getField(key);
            // An instance field would need an object. Returning null here keeps field.get(null)
            // from throwing NullPointerException.
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            // Primitive values come back boxed, so a boolean field comes back as a Boolean.
            return field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
