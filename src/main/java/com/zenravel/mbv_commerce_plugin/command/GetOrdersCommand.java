/*
 * Fetches one page of orders from CommerceCenter using the current index and page size from the
 * base command, with "DESC" passed as the sort order. On success the page of orders and the total
 * reported by the response are stored before receiveSuccess. On failure the error message is
 * logged and the error goes through handleFMError.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetOrdersCommand;
import com.zenravel.mbv_commerce_plugin.request.GetOrdersResponse;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.Map;

public class GetOrdersCommand extends AbstractGetOrdersCommand {

    private static final String TAG = GetOrdersCommand.class.getName();

    String commandName="GetOrdersCommand";

    @Override
    public void execute(IMobyContext pIMobyContext, Map<String, Object> pArg, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener)
    {

        CommerceCenter.getInstance().newGetOrders(pIMobyContext, getCurrentIndex(), getPageSize(), "DESC", new Center.Callback<GetOrdersResponse>() {
            @Override
            public void success(GetOrdersResponse pResult) {

                setResultOrders(pResult.getOrders());
                // The total is the response's own figure, not the number of orders in this page.
                setTotal(pResult.getTotal());
                pSimpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException pError) {

                // Only a non-null error is logged; handleFMError still receives a null one.
                if (pError != null){
                    Log.e(TAG, "failure: "+pError.getMessage());
                }

                CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
            }
        });
    }

}
