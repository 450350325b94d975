/*
 * Loads the payment methods for an order and keeps only those marked available. execute uses the
 * order id argument when present, otherwise the current cart's order id, and fails with
 * ORDER_ID_EMPTY when neither exists. getPaymentMethods then calls CommerceCenter and stores the
 * filtered list and its size as the results.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetAvailablePaymentMethodsCommand;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.Map;

public class GetAvailablePaymentMethodsCommand extends AbstractGetAvailablePaymentMethodsCommand
{

	String commandName="GetAvailablePaymentMethodsCommand";

	@Override
	public void execute(IMobyContext pIMobyContext, Map<String, Object> pArg, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener)
	{
		String orderId = getOrderId();

		if(orderId!=null && !orderId.isEmpty()){

			getPaymentMethods(pIMobyContext, orderId, pSimpleInstructionListener);

		}else{

			// 1 - Try to get the OrderId
			Cart cartVM = CommerceCenter.getInstance().getCart();

			// A missing cart is treated the same as a cart without an order id.
			String orderIdCart = cartVM != null ? cartVM.getOrderId() : null;
			if (orderIdCart != null && !orderIdCart.isEmpty()){
				getPaymentMethods(pIMobyContext, orderIdCart, pSimpleInstructionListener);

			}else{
				pSimpleInstructionListener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(),ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
			}
		}
	}

	public void getPaymentMethods(IMobyContext pIMobyContext, String pOrderId, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener){

		CommerceCenter.getInstance().getAvailablePaymentMethods(pIMobyContext, pOrderId, new Center.Callback<ArrayList<PaymentMethod>>() {
			@Override
			public void success(ArrayList<PaymentMethod> pPaymentMethods) {

				// The methods are filtered into a new list, so both the stored result and the
				// total count only available methods; for example, three returned methods with one
				// unavailable give a total of two.
				ArrayList<PaymentMethod> available = new ArrayList<PaymentMethod>();
				for(PaymentMethod mPaymentMethod : pPaymentMethods){
					if(mPaymentMethod.getAvailable()){
						available.add(mPaymentMethod);
					}
				}
				setResultAvailablePaymentMethods(available);
				setTotal(available.size());
				pSimpleInstructionListener.receiveSuccess();
			}

			@Override
			public void failure(FMException pError) {
				// Errors go through the shared handleFMError under this command's name.
				CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
			}
		});
	}
}
