/*
 * Loads the detail of one order by id and stores it as the command result. execute checks the id
 * locally and, when it is null or empty, fails with ORDER_ID_EMPTY, passed as both the code and
 * the message. Otherwise newGetOrderDetail runs asynchronously, and its callback reports back to
 * the listener, with errors routed through handleFMError.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetOrderCommand;
import com.zenravel.mbv_commerce_plugin.entity.OrderDetail;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.Map;

public class GetOrderCommand extends AbstractGetOrderCommand
{

	private static final String TAG = GetOrderCommand.class.getName();

	String commandName="GetOrderCommand";

	@Override
	public void execute(final IMobyContext pIMobyContext, Map<String, Object> pArg, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener)
	{
		String orderId = getOrderid();

		if (orderId != null && !orderId.isEmpty()){
			CommerceCenter.getInstance().newGetOrderDetail(pIMobyContext, orderId, new Center.Callback<OrderDetail>() {
				@Override
				public void success(OrderDetail pOrder) {
					setResultOrder(pOrder);
					// The total is one when an order came back and zero for a null detail; success
					// is reported in both cases.
					setTotal(pOrder != null ? 1 : 0);
					pSimpleInstructionListener.receiveSuccess();
				}

				@Override
				public void failure(FMException pError) {
					CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
				}
			});

		}else{
			pSimpleInstructionListener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(),ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
		}

	}

}
