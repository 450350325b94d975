package com.zenravel.client.android.mobyk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

/**
 * Application-wide helpers: runtime permission checks, the device uuid and access to context
 * variables by name.
 */
public class ApplicationUtils {

    /**
     * True when the system asks for a rationale for at least one of the permissions.
     */
    public static boolean shouldShowRequestPermissionsRationale(Activity activity, String[] permissions) {
        // An empty array gives false. The loop stops at the first permission that needs a
        // rationale.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true. The loop stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The anonymous id that keys this device's cart and orders on the back end: "userUidPref" of
     * the obscured "prefUser" preferences, created on first use and replaced by Center.clearCart.
     */
    public static String getDeviceUuid(IMobyContext context) {
        return PreferenceUtils.getUserUid(context.getContext());
    }

    /**
     * Passes straight to ContextUtils; a failure comes back as ContextOperationException.
     */
    public static void putInContext(IContentAccessor accessor, String variablePath, Object value) throws ContextOperationException {
        ContextUtils.putInContext(accessor, variablePath, value);
    }

    /**
     * Passes straight to ContextUtils; a failure comes back as ContextOperationException.
     */
    public static void clearInContext(IContentAccessor accessor, String variablePath) throws ContextOperationException {
        ContextUtils.clearInContext(accessor, variablePath);
    }

    /**
     * Passes straight to ContextUtils; a failure comes back as ContextOperationException.
     */
    public static Object getValueInContext(IContentAccessor accessor, String variablePath) throws ContextOperationException {
        return ContextUtils.getValueInContext(accessor, variablePath);
    }

    /**
     * Passes straight to ContextUtils; a failure comes back as ContextOperationException.
     */
    public static IEntity getEntityInContextByName(IContentAccessor accessor, String variablePath) throws ContextOperationException {
        return ContextUtils.getEntityInContextByName(accessor, variablePath);
    }
}
