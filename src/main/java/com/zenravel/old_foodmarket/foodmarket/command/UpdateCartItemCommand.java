package com.zenravel.old_foodmarket.foodmarket.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.Map;

/**
 * A cart line's buttons: the line ("item", a cart view model) gets its quantity changed by
 * "change" (Center.updateItemQuantity); without a change, or when its quantity falls to 0, the
 * line is deleted (Center.deleteItem). Succeeds once the cart is refreshed.
 */
public class UpdateCartItemCommand extends SimpleInstruction {

    @Override
    public void execute(IMobyContext context, Map<String, Object> params, final SimpleInstructionListener listener) {
        IEntity line = (IEntity) getArgument("item");
        // The line uid must be numeric, or this throws NumberFormatException.
        int itemId = Integer.parseInt(line.getUid());
        int change = getIntArgument("change", 0);
        // The quantity field is read as text and parsed. Example: quantity 2 with change -1 gives
        // 1; with change -3 it gives -1, so the line is deleted.
        int quantity = Integer.parseInt(String.valueOf(line.getContentByFieldId(ParserHelper.getFieldForSettings("cart_item_quantity")))) + change;
        Center.Callback<Cart> callback = new Center.Callback<Cart>() {
            @Override
            public void success(Cart cart) {
                // The refreshed cart is not used here; the page reads it again itself.
                listener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                listener.receiveFailure(String.valueOf(e.getErrorCode()), e.getLocalizedMessage());
            }
        };
        // An absent "change" defaults to 0, which is the delete button, whatever the quantity.
        if (change == 0 || quantity <= 0) {
            CommerceCenter.getInstance().deleteItem(context, itemId, callback);
        } else {
            CommerceCenter.getInstance().updateItemQuantity(context, itemId, quantity, callback);
        }
    }
}
