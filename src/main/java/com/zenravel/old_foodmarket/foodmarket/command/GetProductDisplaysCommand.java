/*
 * Reads the product displays through the database manager's asynchronous callback, sorts them in
 * place and publishes them with their count. A read failure is logged under the tag and reported
 * with the code CATALOG_NOT_READ and the throwable's localized message.
 */
package com.zenravel.old_foodmarket.foodmarket.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The menu: every product display of the current catalogue (context
 * mbv_commerce_plugin.current_catalog_key), in their rank within the category, then by title. Result "productDisplays"; the total is
 * their number.
 */
public class GetProductDisplaysCommand extends SimpleInstruction {

    private static final String TAG = "GetProductDisplays";

    public static final String RESULT_PRODUCT_DISPLAYS = "productDisplays";

    @Override
    public void execute(IMobyContext context, Map<String, Object> params, final SimpleInstructionListener listener) {
        DatabaseManager.getInstance().getProductDisplays(context, new IDatabaseManager.ICallbackRequest<List<ProductDisplay>>() {
            @Override
            public void success(List<ProductDisplay> displays) {
                // Sorts by rank first, then by title to break ties; for example two displays of
                // rank 1 titled "Wrap" and "Burger" come out as "Burger", "Wrap", and any rank-0
                // display comes before both.
                Collections.sort(displays, new Comparator<ProductDisplay>() {
                    @Override
                    public int compare(ProductDisplay d1, ProductDisplay d2) {
                        int byRank = Long.compare(d1.getRankCategory(), d2.getRankCategory());
                        // String.valueOf turns a null title into the text "null", so the
                        // comparison never throws and such a display sorts as that word.
                        return byRank != 0 ? byRank : String.valueOf(d1.getTitle()).compareTo(String.valueOf(d2.getTitle()));
                    }
                });
                setResult(RESULT_PRODUCT_DISPLAYS, displays);
                setTotal(displays.size());
                listener.receiveSuccess();
            }

            @Override
            public void failed(Throwable t) {
                Log.e(TAG, "[execute] product displays not read", t);
                listener.receiveFailure("CATALOG_NOT_READ", t.getLocalizedMessage());
            }
        });
    }
}
