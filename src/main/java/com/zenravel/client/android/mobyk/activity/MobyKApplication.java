/*
 * Builds, in onCreate, the application-wide state that activities and plug-in delegates read back.
 * That state is the plug-in settings from the "settings.json" asset, a table of registered
 * objects, the lists of variable definitions and delegate classes, and an application-scope
 * variable container. Registered objects are stored under a lower-cased plug-in id joined to a key
 * by "/", and getCustomObject looks them up the same way. The getters hand out the fields
 * themselves, so every caller shares, and can change, the same collections.
 */
package com.zenravel.client.android.mobyk.activity;

import android.app.Application;

import com.zenravel.client.android.mobyk.enums.CommandEnum;
import com.zenravel.client.android.mobyk.factory.CommandFactory;
import com.zenravel.client.android.mobyk.services.action.command.LoadMobytCommand;
import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.plugin.PluginSettings;
import com.zenravel.client.android.mobyk.services.generator.connect.ModuleFactory;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.core.data.CoreDataDelegate;
import com.zenravel.core.data.ResourcesManager;
import com.zenravel.core.data.instruction.context.ClearVariableCommand;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IManualContainer;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app: it sets up the plug-ins, the objects they register (plug-in id + key), their settings,
 * variables and activity delegates, and the context proxy, before any activity starts.
 */
public class MobyKApplication extends Application implements IResolverClass {

    public static final String SETTINGS_ASSET = "settings.json";

    /**
     * Keys are "<lower-cased plug-in id>/<key>": for example, "MBVCoreData" with "commands/put" is
     * stored as "mbvcoredata/commands/put".
     */
    private final Map<String, Object> customObjects = new HashMap<>();
    private final Map<String, VariableDefinitionVo> pluginVariableDefinitions = new HashMap<>();
    private final List<Class<? extends IActivityDelegate>> activityDelegates = new ArrayList<>();
    /**
     * Held by the Application object, so variables put in it outlast any single activity.
     */
    private final IManualContainer pluginContext = new SimpleContext(ScopeTypeEnum.APPLICATION);
    private IPluginSettings settingsAccessor;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are read first; an unreadable asset throws here and stops start-up before
        // anything is registered.
        settingsAccessor = new PluginSettings(readSettings());
        CustomContextApiFacade.getInstance().registerProxy(new ContextProxy(ContextProxy.class.getName()));
        registerCustomObject("MBVCoreUi", "modulefactory", new ModuleFactory());
        registerCustomObject("MBVCoreData", "resourcesManager", new ResourcesManager());
        registerCustomObject("MBVCoreData", "commands/put", new PutSingleVariableCommand());
        registerCustomObject("MBVCoreData", "commands/clear", new ClearVariableCommand());
        CommandFactory.registerCommand(CommandEnum.LOAD_MOBYT, LoadMobytCommand.class);
        // Delegate classes are kept in the order they are added: the core data delegate first,
        // then the one the food-market plug-in gives.
        activityDelegates.add(CoreDataDelegate.class);
        activityDelegates.add(new FoodMarketPlugin().getActivityDelegate());
        CustomProperties.getInstance().initialize(this);
    }

    private JSONObject readSettings() {
        try {
            return PluginUtil.loadJsonFromAsset(this, SETTINGS_ASSET);
        } catch (IOException | JSONException e) {
            // Wraps both the I/O failure and the JSON parse failure in an unchecked exception, so
            // onCreate needs no throws clause and the app fails at launch.
            throw new IllegalStateException("Unreadable " + SETTINGS_ASSET, e);
        }
    }

    public void registerCustomObject(String pluginId, String key, Object object) {
        // Only the plug-in id is lower-cased; the key stays case-sensitive. Registering the same
        // pair again replaces the earlier object.
        customObjects.put(pluginId.toLowerCase() + "/" + key, object);
    }

    /**
     * Plug-in ids are matched whatever their case ("MBVCoreData" and "mbvcoredata" are one plug-in).
     */
    @Override
    public Object getCustomObject(String pluginId, String key) {
        // Gives null when nothing was registered under the pair.
        return customObjects.get(pluginId.toLowerCase() + "/" + key);
    }

    public IResolverClass getResolverCustomClass() {
        // The application itself resolves the registered objects.
        return this;
    }

    public IPluginSettings getSettingsAccessor() {
        return settingsAccessor;
    }

    public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
        return pluginVariableDefinitions;
    }

    public IManualContainer getPluginContext() {
        return pluginContext;
    }

    public List<Class<? extends IActivityDelegate>> getActivityDelegates() {
        return activityDelegates;
    }
}
