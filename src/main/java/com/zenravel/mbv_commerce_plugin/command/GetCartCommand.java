/*
 * Refreshes the cart through CommerceCenter and stores its line items, total price, item count,
 * order id, footer and rows as command results. After refreshCart succeeds, the cart is read again
 * from CommerceCenter rather than taken from the callback argument. Its view models are then
 * generated and filtered to drop shipping lines. The helper methods fill in the price and count
 * results before receiveSuccess is called.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetCartCommand;
import com.zenravel.mbv_commerce_plugin.entity.CartItemViewModel;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.Map;

public class GetCartCommand extends AbstractGetCartCommand {

    private static final String TAG = "GetCartCommand";

    @Override
    public void execute(final IMobyContext pIMobyContext, Map<String, Object> pMap, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener) {

        CommerceCenter.getInstance().refreshCart(pIMobyContext, new Center.Callback<Cart>() {
            @Override
            public void success(Cart pNewCart) {

                // Reads the cart held by CommerceCenter; pNewCart is not used, so the results
                // reflect whatever cart the center holds after the refresh.
                Cart myCart = CommerceCenter.getInstance().getCart();
                if (myCart != null) {

                    ArrayList<CartItemViewModel> cartItemViewModels = myCart.newGenerateViewModels(pIMobyContext.getContext());
                    ArrayList<CartItemViewModel> cartItemViewModelsWithoutShipping = new ArrayList<CartItemViewModel>();

                    if (cartItemViewModels != null){

                        for (CartItemViewModel cartItemViewModel: cartItemViewModels) {

                            String mType = cartItemViewModel.getmType();
                            // Drops shipping lines and also any item whose type is null; for
                            // example, rows typed product, product, shipping and null leave two
                            // items and a total of two.
                            if (mType != null && !mType.contentEquals("shipping")){
                                cartItemViewModelsWithoutShipping.add(cartItemViewModel);
                            }
                        }

                        // All results are set before receiveSuccess, so the listener sees a
                        // complete cart.
                        setResultCartItemViewModelList(cartItemViewModelsWithoutShipping);
                        setTotal(cartItemViewModelsWithoutShipping.size());

                        handleCartTotalPrice(myCart);
                        handleNbItem(myCart, pIMobyContext.getContext());
                        setResultCartId(myCart.getOrderId());
                        setResultLineItemsFooter(myCart.getFooter());
                        setResultLineItemsRows(myCart.getItems());

                        pSimpleInstructionListener.receiveSuccess();

                    }else{
                        // A null view-model list and a null cart both fail with CART_ISNIL.
                        pSimpleInstructionListener.receiveFailure(ErrorCodes.CART_ISNIL.getErrorCode(), ErrorCodes.CART_ISNIL.getErrorCode());
                    }
                }else{
                    pSimpleInstructionListener.receiveFailure(ErrorCodes.CART_ISNIL.getErrorCode(), ErrorCodes.CART_ISNIL.getErrorCode());
                }
            }

            @Override
            public void failure(FMException pError) {
                CommerceCenter.getInstance().handleFMError("GetCartCommand", pError, pSimpleInstructionListener);
            }
        });
    }

    public void handleCartTotalPrice(Cart pCart){
        Price cartTotalPrice = pCart.getTotal();

        // When the cart has no total price, the formatted-price result is left unset rather than
        // cleared.
        if(cartTotalPrice != null){
            setResultCartTotalPriceFormatted(cartTotalPrice.getFormatted());
        }
    }

    public void handleNbItem(Cart pCart, Context pContext){
        // The count returned by getNbItem is stored as a string.
        setResultCartNumberOfItems(String.valueOf(pCart.getNbItem(pContext)));
    }
}
