package com.zenravel.client.android.mobyk.activity;

import android.content.Context;

import com.zenravel.plugin.context.IManualContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;

/**
 * What the framework's parts reach of the running app: its Android context, the accessor of its
 * content and the container of its plug-ins' variables.
 */
public interface IMobyContext {

    Context getContext();

    IContentAccessor getContentAccessor();

    IManualContainer getPluginContext();
}
