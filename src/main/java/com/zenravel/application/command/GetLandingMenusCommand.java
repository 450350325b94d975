package com.zenravel.application.command;

import android.util.Log;

import com.zenravel.application.entity.LandingMenu;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractCommerceCommand;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.mbv_commerce_plugin.entity.StoreShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of the landing page: a LandingMenu per shipping type of the catalogue that the landing
 * has a view for, in the catalogue's ranking order, each holding the stores of the back end that
 * the catalogue lists for that type, in the back end's order. Results: "landingMenus", the menus,
 * and under each menu's key ("pickup", "delivery") its ShippingType, which a store row gives to
 * CreateCartCommand; the total is the number of menus.
 */
public class GetLandingMenusCommand extends AbstractCommerceCommand {

    private static final String TAG = "GetLandingMenusCommand";

    public static final String RESULT_LANDING_MENUS = "landingMenus";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        // Every exit below unlocks the screen.
        lockCurrentScreen(context.getContext());
        // Both answers below unlock the screen, so it stays locked until they arrive.
        DatabaseManager.getInstance().getShippingType(context, new IDatabaseManager.ICallbackRequest<List<ShippingType>>() {
            @Override
            public void success(List<ShippingType> shippingTypes) {
                getStores(context, shippingTypes, listener);
            }

            @Override
            public void failed(Throwable t) {
                Log.e(TAG, "[execute] shipping types not read", t);
                unlockCurrentScreen(context.getContext());
                // Any failure to read the types is reported as SHIPPING_TYPE_EMPTY, with the
                // throwable's message.
                listener.receiveFailure(ErrorCodes.SHIPPING_TYPE_EMPTY.getErrorCode(), t.getLocalizedMessage());
            }
        });
    }

    private void getStores(final IMobyContext context, final List<ShippingType> shippingTypes,
                           final SimpleInstruction.SimpleInstructionListener listener) {
        // One search for all the stores, so that the stores kept in "all_restaurants" are all of
        // them rather than those of the last type asked.
        CommerceCenter.getInstance().refreshStores(context, new HashMap<String, Object>(), new Center.Callback<ArrayList<Store>>() {
            @Override
            public void success(ArrayList<Store> stores) {
                List<LandingMenu> menus = new ArrayList<>();
                for (ShippingType shippingType : shippingTypes) {
                    LandingMenu menu;
                    try {
                        // A type skipped here gets no menu and no result under its key, and it
                        // does not count in the total.
                        menu = new LandingMenu(shippingType);
                    } catch (UnsupportedOperationException e) {
                        Log.w(TAG, "[getStores] no landing tab: " + e.getMessage());
                        continue;
                    }
                    menu.setStore(storesOffering(shippingType, stores));
                    menus.add(menu);
                    // Each menu's type is stored under its key, for instance "pickup", for later
                    // commands.
                    setResult(shippingType.getKey(), shippingType);
                }
                setResult(RESULT_LANDING_MENUS, menus);
                // If every type is skipped, the result is an empty list with a total of 0, and it
                // is still a success.
                setTotal(menus.size());
                unlockCurrentScreen(context.getContext());
                listener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                // The screen is unlocked before the error is handed on.
                unlockCurrentScreen(context.getContext());
                CommerceCenter.getInstance().handleFMError(TAG, e, listener);
            }
        });
    }

    /**
     * The stores keep the back end's order. For stores A, B, C and a type listing C then A, the
     * result is A, C.
     */
    private static ArrayList<Store> storesOffering(ShippingType shippingType, List<Store> stores) {
        ArrayList<Store> offering = new ArrayList<>();
        for (Store store : stores) {
            for (StoreShippingType storeShippingType : shippingType.getStores()) {
                if (storeShippingType.getId().equals(store.getNid())) {
                    offering.add(store);
                    // The break stops the search at the first match, so a store listed twice for a
                    // type is added once.
                    break;
                }
            }
        }
        return offering;
    }
}
