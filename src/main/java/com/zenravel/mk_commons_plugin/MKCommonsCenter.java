package com.zenravel.mk_commons_plugin;

/**
 * Settings shared by the plug-ins: the date format MKCommonsDateUtils.formatDate uses, and
 * whether the plug-ins write their debug logs. Both are process-wide, so a change applies to
 * every later caller.
 */
public class MKCommonsCenter {

    private static MKCommonsCenter sInstance;

    /**
     * Volatile, so a format set on one thread is seen by the others.
     */
    private volatile String mDateFormat = "yyyy-MM-dd";
    /**
     * Final and false, so no call can turn the logs on.
     */
    private final boolean mDebugLogsEnabled = false;

    /**
     * Synchronized, so two threads can't create two instances.
     */
    public static synchronized MKCommonsCenter getInstance() {
        if (sInstance == null) {
            sInstance = new MKCommonsCenter();
        }
        return sInstance;
    }

    public String getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(String dateFormat) {
        mDateFormat = dateFormat;
    }

    /**
     * Off, since the logs hold addresses, phone numbers and payment URLs.
     */
    public boolean isDebugLogsEnabled() {
        return mDebugLogsEnabled;
    }
}
