/*
 * The tests call ContextUtils on the activity's content accessor. They check typed reads, entity,
 * list and map reads, clearing, broadcasts of changes, refusals, and a variable stored in shared
 * preferences. define adds application-scoped definitions through the ContextProxy. Unknown
 * variables are refused, so define must run before any put of its variable.
 */
package com.zenravel.core.data.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.entity.Dish;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContextUtilsTest extends StartedAppTest {

    /**
     * Two entities with uids "1" and "2", put into entity and collection variables.
     */
    private final IEntity margherita = new Dish("1", "Margherita");
    private final IEntity calzone = new Dish("2", "Calzone");
    private IContentAccessor app;

    @Before
    public void setUp() {
        app = activity.getContentAccessor();
    }

    private void define(String key, String type) {
        // The ContextProxy is fetched from the facade under its class name; the key is passed
        // twice, as the name and as the last argument.
        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName());
        proxy.addDefinition(new VariableDefinitionVo(key, type, ScopeTypeEnum.APPLICATION, null, key));
    }

    @Test
    public void aValuePutInAVariableIsReadBackTyped() throws ContextOperationException {
        define("testmode", "String");
        define("testcount", "Number");
        // "ismultistore" is put without define, so the app defines it already.
        ContextUtils.putInContext(app, "ismultistore", true);
        ContextUtils.putInContext(app, "testmode", "cb");
        // The string "3" put into a Number variable reads back as Integer 3 and as Double 3.0.
        ContextUtils.putInContext(app, "testcount", "3");

        assertEquals(true, ContextUtils.getValueInContext(app, "ismultistore"));
        assertEquals("cb", ContextUtils.getStringInContextByName(app, "testmode"));
        assertEquals(Integer.valueOf(3), ContextUtils.getIntegerInContextByName(app, "testcount"));
        assertEquals(Double.valueOf(3), ContextUtils.getDoubleInContextByName(app, "testcount"));
        // With a default, an unknown name gives 7 instead of the refusal getValueInContext raises
        // for "nothing".
        assertEquals(Integer.valueOf(7), ContextUtils.getIntegerInContextByName(app, "unknown", 7));
    }

    @Test
    public void entitiesAreReadBackAsEntityListAndMap() throws ContextOperationException {
        define("testentity", "Entity<Slot>");
        // A collection variable of Store entities keyed by nid.
        define("stores", "Collection<#nid,Entity<Store>>");
        define("dishes", "Entity<Dish>");
        ContextUtils.putInContext(app, "testentity", margherita);
        ContextUtils.putInContext(app, "stores", Map.of("2", calzone, "1", margherita));
        // The Entity<Dish> variable receives a list of two dishes, read back below in the same
        // order.
        ContextUtils.putInContext(app, "dishes", new MobytListVo(new ArrayList<>(Arrays.asList(calzone, margherita))));

        assertSame(margherita, ContextUtils.getEntityInContextByName(app, "testentity"));
        // A single-entity variable read as a list gives a one-element list.
        assertEquals(List.of(margherita), ContextUtils.getListEntitiesInContextByName(app, "testentity"));
        // The map read as a list yields margherita then calzone, and the map read keeps the entity
        // under "2".
        assertEquals(List.of(margherita, calzone), ContextUtils.getListEntitiesInContextByName(app, "stores"));
        assertSame(calzone, ContextUtils.getMapEntitiesInContextByName(app, "stores").get("2"));
        assertEquals(List.of(calzone, margherita), ContextUtils.getListEntitiesInContextByName(app, "dishes"));
        // Reading a collection variable as a single entity is refused.
        assertThrows(ContextOperationException.class, () -> ContextUtils.getEntityInContextByName(app, "stores"));
    }

    @Test
    public void aClearedVariableIsEmptyAndPuttingNullClears() throws ContextOperationException {
        ContextUtils.clearInContext(app, "ismultistore");
        assertNull(ContextUtils.getValueInContext(app, "ismultistore"));

        ContextUtils.putInContext(app, "ismultistore", true);
        // Putting null clears the variable like clearInContext, so the read gives null.
        ContextUtils.putInContext(app, "ismultistore", null);
        assertNull(ContextUtils.getValueInContext(app, "ismultistore"));
    }

    @Test
    public void aChangeIsBroadcastWithTheVariablePath() throws ContextOperationException {
        List<String> paths = new ArrayList<>();
        // The receiver listens on LocalBroadcastManager for the context-updated action and records
        // each broadcast's PARAMS extra.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                paths.add(intent.getStringExtra(ContextUtils.PARAMS));
            }
        }, new IntentFilter(ContextProxy.getStateContextUpdatedNotification()));

        // The last boolean chooses whether a change is broadcast: the put and clear pass true, the
        // third put passes false, so two paths are recorded.
        ContextUtils.putInContext(activity, app, "ismultistore", true, true);
        ContextUtils.clearInContext(activity, app, "ismultistore", true);
        ContextUtils.putInContext(activity, app, "ismultistore", false, false);
        // Idling the main looper delivers the queued broadcasts before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("/context/ismultistore", "/context/ismultistore"), paths);
    }

    @Test
    public void anUnknownVariableOrAMissingProxyIsRefused() {
        // Put, read and clear of an undefined name are each refused.
        assertThrows(ContextOperationException.class, () -> ContextUtils.putInContext(app, "nothing", 1));
        assertThrows(ContextOperationException.class, () -> ContextUtils.getValueInContext(app, "nothing"));
        assertThrows(ContextOperationException.class, () -> ContextUtils.clearInContext(app, "nothing"));

        // Without the ContextProxy in the facade, even a defined variable such as "ismultistore"
        // cannot be read.
        CustomContextApiFacade.getInstance().removeProxy(ContextProxy.class.getName());
        assertThrows(ContextOperationException.class, () -> ContextUtils.getValueInContext(app, "ismultistore"));
    }

    @Test
    public void aValueClassVariableGoesThroughItsValueContext() throws ContextOperationException {
        // "addressselected" is stored in the default shared preferences under
        // "com.zenravel.kerlili.address" and read back from there.
        ContextUtils.putInContext(app, "addressselected", "12 rue de la Paix");

        assertEquals("12 rue de la Paix", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.zenravel.kerlili.address", null));
        assertEquals("12 rue de la Paix", ContextUtils.getStringInContextByName(app, "addressselected"));

        ContextUtils.clearInContext(app, "addressselected");
        // Once cleared it reads as an empty string, not null as "ismultistore" does.
        assertEquals("", ContextUtils.getStringInContextByName(app, "addressselected"));
    }
}
