package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.cart.model.HomeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the home of the store given by the argument "store" (its id): its featured product
 * displays, as the result "products", their number being the total.
 */
public class GetHomeCommand extends SimpleInstruction {

    /**
     * Name handed to handleFMError when the back end call fails.
     */
    String commandName = "GetHomeCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        String storeId = getStoreId();
        // Without a store (none chosen yet) nothing is asked of the back end.
        if (storeId == null || storeId.isEmpty()) {
            // The error code is passed both as the code and as the message.
            listener.receiveFailure(ErrorCodes.STORE_ID_EMPTY.getErrorCode(), ErrorCodes.STORE_ID_EMPTY.getErrorCode());
            return;
        }
        // Products the back office deleted are left out of the home.
        CommerceCenter.getInstance().getHome(context, storeId, false, new Center.Callback<HomeResponse>() {
            @Override
            public void success(HomeResponse home) {
                // A null product list becomes an empty one, so the total is 0 instead of a
                // NullPointerException. The copy keeps later changes to the response out of the
                // result.
                List<ProductDisplay> products = home.getProducts() != null ? new ArrayList<>(home.getProducts()) : new ArrayList<ProductDisplay>();
                setResultProducts(products);
                // The total counts only this response's products, and this instruction does no
                // paging.
                setTotal(products.size());
                listener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                CommerceCenter.getInstance().handleFMError(commandName, e, listener);
            }
        });
    }

    /**
     * The argument key is "store", not "storeId" as in the other store instructions.
     */
    public String getStoreId() {
        return getStringArgument("store");
    }

    protected void setResultProducts(List<ProductDisplay> value) {
        setResult("products", value);
    }
}
