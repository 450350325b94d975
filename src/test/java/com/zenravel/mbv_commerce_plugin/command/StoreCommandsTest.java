/*
 * Tests the store search and the store page through request and run. GetStoresCommand is given
 * either an address as "latitude,longitude" or filters (a shipping type and a maximum count). The
 * tests check the order of the resulting list, the isClosest flag, the firstStore entry, and the
 * all_restaurants map the command stores in the context. GetStoreCommand reads a single store by
 * id.
 */
package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.entity.Store;

import org.junit.Test;

import java.util.List;
import java.util.Set;

/**
 * The store search and the store page, run by pages' requests and scripts.
 */
public class StoreCommandsTest extends StartedCommerceTest {

    @Test
    public void anAddressSortsTheStoresByDistanceMarksTheFirstClosestAndKeepsThemAll() throws Exception {
        // Near Montparnasse: store 2 comes first.
        EntitiesCommandResult page = request("GetStoresCommand", "address", "48.8422,2.3290");

        @SuppressWarnings("unchecked")
        List<Store> stores = (List<Store>) page.getParams("storeList");
        // Sorting by distance keeps both stores. Only the first is flagged closest, and firstStore
        // is that same instance.
        assertEquals(2, page.getCountTotal());
        assertEquals("2", stores.get(0).getNid());
        assertTrue(stores.get(0).getIsClosest());
        assertFalse(stores.get(1).getIsClosest());
        assertSame(stores.get(0), page.getParams("firstStore"));
        // The context map all_restaurants holds every store, keyed by id.
        assertEquals(Set.of("1", "2"), ContextUtils.getMapEntitiesInContextByName(activity.getContentAccessor(), "all_restaurants").keySet());
    }

    @Test
    public void aShippingTypeAndAMaxLimitTheListWithNoStoreMarkedClosest() throws Exception {
        // Filtering by delivery and max 1 leaves one store. With no address, isClosest stays null
        // and no firstStore is given.
        EntitiesCommandResult page = request("GetStoresCommand", "shippingTypes", "delivery", "max", "1");

        List<?> stores = (List<?>) page.getParams("storeList");
        assertEquals(1, stores.size());
        assertEquals(1, page.getCountTotal());
        assertNull(((Store) stores.get(0)).getIsClosest());
        assertNull(page.getParams("firstStore"));
    }

    @Test
    public void aStoreIsReadByItsIdAndNoIdFailsWithoutAsking() throws Exception {
        EntitiesCommandResult page = request("GetStoreCommand", "storeId", "2");
        assertEquals("Del Mazza Montparnasse", ((Store) page.getParams("store")).getTitle());
        assertEquals(1, page.getCountTotal());

        // A request with no storeId fails with STORE_ID_EMPTY.
        assertEquals(ErrorCodes.STORE_ID_EMPTY.name(), run(new GetStoreCommand()).failure);
    }
}
