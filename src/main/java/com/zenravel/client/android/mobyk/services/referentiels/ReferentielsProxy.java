/*
 * Reads the reference lists from the assets into a ReferentielListVo, keeps it as the last list,
 * and passes it to the listener registered at that moment. A missing or malformed asset is logged,
 * and the list is then built from an empty JSON object, so a list exists after each
 * initialization.
 */
package com.zenravel.client.android.mobyk.services.referentiels;

import android.util.Log;

import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.plugin.proxy.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Loads the reference lists (the choices of combo boxes) that ship with the app package, from the
 * asset "referentiels.json", and tells its listener.
 */
public class ReferentielsProxy extends Proxy {

    public static final String REFERENTIELS_ASSET = "referentiels.json";

    public interface ReferentielListener {
        void receiveReferentiel(ReferentielListVo referentiels);
    }

    private ReferentielListener listener;
    private ReferentielListVo lastReferentiel;

    public ReferentielsProxy(RootControllerActivity activity, String name) {
        super(name);
    }

    /**
     * Set the listener before initializeLastReferentiel; a listener set later is not called and
     * must read getLastReferentiel instead.
     */
    public void setListener(ReferentielListener listener) {
        this.listener = listener;
    }

    public void initializeLastReferentiel(RootControllerActivity activity) {
        // Starts as an empty object so a failed read still yields a list.
        JSONObject json = new JSONObject();
        try {
            json = PluginUtil.loadJsonFromAsset(activity, REFERENTIELS_ASSET);
        } catch (IOException | JSONException e) {
            Log.w("ReferentielsProxy", "[initializeLastReferentiel] no reference list : " + e.getMessage());
        }
        lastReferentiel = new ReferentielListVo(json);
        if (listener != null) {
            listener.receiveReferentiel(lastReferentiel);
        }
    }

    /**
     * Null until initializeLastReferentiel has run.
     */
    public ReferentielListVo getLastReferentiel() {
        return lastReferentiel;
    }
}
