package com.zenravel.mbv_commerce_plugin.base.command;

import android.content.Context;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.client.android.mobyk.utils.IntentUtils;

/**
 * A commerce instruction that keeps the screen locked behind the loader while it waits for the
 * back end.
 */
public abstract class AbstractCommerceCommand extends SimpleInstruction {

    /**
     * One key for every commerce command, so each lockCurrentScreen must be paired with an
     * unlockCurrentScreen on this same key.
     */
    private static final String LOADER_KEY = "commerceCommand";

    protected void lockCurrentScreen(Context context) {
        IntentUtils.sendShowLoaderIntent(context, LOADER_KEY);
    }

    protected void unlockCurrentScreen(Context context) {
        IntentUtils.sendStopLoaderIntent(context, LOADER_KEY);
    }
}
