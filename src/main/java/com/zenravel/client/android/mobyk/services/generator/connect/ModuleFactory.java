/*
 * Serves the footer, headers and body pages by finding their JSON in the app package and building
 * a controller for each by reflection. The package is read from the assets once and then cached in
 * this instance. Headers and pages are found by "uid" in the "headers" and "modules" arrays. A
 * page is a list when its type is "list" and a blank page otherwise. The listener methods hand
 * failures to receiveError, while buildBodyModule, which returns its controller directly, wraps
 * package and JSON errors in an IllegalStateException.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.object.entity.request.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.entity.request.RequestVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.BlankPageController;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.client.android.mobyk.view.module.HeaderController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.module.GridController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Builds the modules from the app package the app ships, the asset "app_package.json":
 * {"footer": Module, "headers": [Module, ...], "modules": [Module, ...]}, each page with its
 * "type" ("blankpage" or "list") and, optionally, the class that draws it ("customClass", whose
 * constructor takes the activity, the module and a layout manager; a list is drawn by
 * GridController unless it names one) and its data "request".
 */
public class ModuleFactory implements IModuleFactory {

    public static final String PACKAGE_ASSET = "app_package.json";

    private JSONObject appPackage;

    protected JSONObject getPackage(IMobyContext context) throws BadProtocolException {
        // Checked on every call, before the cache, so a context that does not use the local
        // package is refused even after the package was loaded.
        if (!context.useLocalPackage()) {
            throw new BadProtocolException("L'application ne peut lire que le package qu'elle contient.");
        }
        // Cached only after a successful read; a failed read leaves the field null, so the next
        // call tries again.
        if (appPackage == null) {
            try {
                appPackage = PluginUtil.loadJsonFromAsset(context.getContext(), PACKAGE_ASSET);
            } catch (IOException | JSONException e) {
                throw new BadProtocolException("Package de l'application illisible : " + e.getMessage());
            }
        }
        return appPackage;
    }

    private JSONObject findModule(IMobyContext context, String listName, String uid) throws BadProtocolException {
        JSONArray modules = getPackage(context).optJSONArray(listName);
        // A missing array ends the loop at once, and like a uid found in no entry it falls through
        // to the unknown-module error.
        for (int i = 0; modules != null && i < modules.length(); i++) {
            // The first entry whose uid matches is returned, even if later entries share it.
            if (uid.equals(modules.optJSONObject(i).optString("uid"))) {
                return modules.optJSONObject(i);
            }
        }
        throw new BadProtocolException("Module inconnu : " + uid);
    }

    @Override
    public void getFooterModule(IMobyContext context, ModuleListener listener) {
        try {
            // getJSONObject throws when "footer" is absent, and that exception reaches the
            // listener as an error.
            JSONObject json = getPackage(context).getJSONObject("footer");
            listener.receiveModule(build(context, json, new FooterModuleVo(json), FooterController.class));
        } catch (Exception e) {
            listener.receiveError(e);
        }
    }

    @Override
    public void getHeaderModule(IMobyContext context, String headerId, ModuleListener listener) {
        try {
            JSONObject json = findModule(context, "headers", headerId);
            listener.receiveModule(build(context, json, new HeaderModuleVo(json), HeaderController.class));
        } catch (Exception e) {
            listener.receiveError(e);
        }
    }

    @Override
    public void getBodyModule(IMobyContext context, String moduleId, ModuleListener listener) {
        BodyController body;
        try {
            // Reading and building share the try, so each failure, including the
            // IllegalStateException from buildBodyModule, reaches receiveError.
            body = buildBodyModule(context, readBodyModuleVo(context, moduleId));
        } catch (Exception e) {
            listener.receiveError(e);
            return;
        }
        // Called outside the try, so an exception thrown by the listener itself is not reported
        // back to it as a module error.
        listener.receiveModule(body);
    }

    @Override
    public void getBodyModuleVo(IMobyContext context, String moduleId, ModuleVoListener listener) {
        try {
            listener.receiveModule(readBodyModuleVo(context, moduleId));
        } catch (Exception e) {
            listener.receiveError(e);
        }
    }

    private BodyModuleVo readBodyModuleVo(IMobyContext context, String moduleId) throws BadProtocolException, JSONException {
        JSONObject json = findModule(context, "modules", moduleId);
        // Any other type, including a missing one, gives a blank page.
        return "list".equals(json.optString("type")) ? new ListModuleVo(json) : new BlankPageModuleVo(json);
    }

    @Override
    public BodyController buildBodyModule(IMobyContext context, BodyModuleVo bodyVo) {
        try {
            // The JSON is found again by uid, so a VO obtained earlier through getBodyModuleVo
            // must still match an entry of the package.
            JSONObject json = findModule(context, "modules", bodyVo.getUid());
            // The default class follows the VO's type rather than the JSON's "type", and a
            // customClass here must build a BodyController for the cast.
            BodyController body = (BodyController) build(context, json, bodyVo,
                    bodyVo instanceof ListModuleVo ? GridController.class : BlankPageController.class);
            // Only a page with a "request" object gets one, wrapped as a RequestVo inside the
            // params the page later sends.
            if (json.has("request")) {
                body.setRequest(new RequestParamsVo(new RequestVo(json.getJSONObject("request"))));
            }
            return body;
        } catch (BadProtocolException | JSONException e) {
            throw new IllegalStateException("Page " + bodyVo.getUid() + " can't be built", e);
        }
    }

    /**
     * The module's class is its "customClass", or the default one; its constructor takes the
     * activity, a module of the VO's type (or a parent type) and a layout manager.
     */
    private MobyController build(IMobyContext context, JSONObject json, ModuleVo vo, Class<?> defaultClass) throws BadProtocolException {
        // An absent customClass falls back to the default: fixed for the footer and headers,
        // chosen by the VO for pages.
        String className = json.optString("customClass", defaultClass.getName());
        try {
            for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                // The first public three-parameter constructor whose second parameter accepts the
                // VO is used. For example, a ListModuleVo fits a constructor taking ListModuleVo,
                // BodyModuleVo or ModuleVo, and among several fitting constructors the order from
                // getConstructors decides.
                if (parameters.length == 3 && parameters[1].isInstance(vo)) {
                    // Each module gets its own new RelativeLayoutPageManager.
                    return (MobyController) constructor.newInstance(context, vo, new MobyController.RelativeLayoutPageManager());
                }
            }
        } catch (ReflectiveOperationException e) {
            // An unknown class, an abstract one, or a constructor that throws all end here, with
            // the class named in the message.
            throw new BadProtocolException("Classe de module inutilisable : " + className + " (" + e + ")");
        }
        // Reached when the class loads but none of its constructors takes this kind of module.
        throw new BadProtocolException("Aucun constructeur de module dans " + className);
    }
}
