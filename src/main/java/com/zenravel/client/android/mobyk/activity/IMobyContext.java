/*
 * Every member is a getter without parameters. The slider code reaches the module factory with
 * getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory") cast to IModuleFactory,
 * and reads a content path by handing getContentAccessor() to a PathParser.
 */
package com.zenravel.client.android.mobyk.activity;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.plugin.context.IManualContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.Map;

/**
 * What the framework's parts reach of the running app: its Android context, its services, the
 * accessor of its content and its plug-ins' settings and variables.
 */
public interface IMobyContext {

    Context getContext();

    IResourcesResolver getResourcesResolver();

    MurAuthentificationAdapter getAuthenticateService();

    IContentAccessor getContentAccessor();

    /**
     * Unlike getContentAccessor, this declares the checked MobyKException, so every caller of this
     * variant must catch it or declare it.
     */
    IContentAccessor getNotNullContentAccessor() throws MobyKException;

    IEventDispatcher getEventDispatcher();

    int getApplicationId();

    String getSnapshotUid();

    boolean useLocalPackage();

    IResolverClass getResolverCustomClass();

    IPluginSettings getSettingsAccessor();

    Map<String, VariableDefinitionVo> getPluginVariableDefinitions();

    IManualContainer getPluginContext();
}
