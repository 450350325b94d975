/*
 * Fetches delivery or pickup time slots for an order and stores them as command results, along
 * with store-open and checkout-available flags. execute resolves which order to query in three
 * steps: the order id argument, then the current cart's order id, and only when there is no cart
 * at all, the store id. That last step selects the restaurant and refreshes the cart to get a new
 * order id. getAvailabilitySlots then builds the date parameter and calls CommerceCenter. On
 * success it picks the slot list that matches the returned shipping type, through handleSlots,
 * before calling receiveSuccess.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetAvailabilitySlotsCommand;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.Slot;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.mk_commons_plugin.utils.MKCommonsDateUtils;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Deprecated
public class GetAvailabilitySlotsCommand extends AbstractGetAvailabilitySlotsCommand
{

	String commandName="GetAvailabilitySlotsCommand";

	@Override
	public void execute(final IMobyContext pIMobyContext, Map<String, Object> pArg, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener)
	{
		final String orderId = getOrderId();
		final String storeId = getStoreId();

		if(orderId!=null && !orderId.isEmpty()){

			getAvailabilitySlots(pIMobyContext, orderId, pSimpleInstructionListener);

		}else{

			// 1 - Try to get the OrderId
			Cart cartVM = CommerceCenter.getInstance().getCart();

			if (cartVM!=null){

				String orderIdCart = cartVM.getOrderId();
				// A cart that exists but has no order id fails here with ORDER_ID_EMPTY; the
				// store-id fallback below is tried only when there is no cart.
				if (orderIdCart != null && !orderIdCart.isEmpty()){
					getAvailabilitySlots(pIMobyContext, orderIdCart, pSimpleInstructionListener);

				}else{
					pSimpleInstructionListener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(),ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
				}

			}else{

				// 2 - Using storeId create an order and send directly to execute

				if(storeId !=null && !storeId.isEmpty()){

					// The store is selected before the cart is refreshed, and the order id for the
					// slot query is read from the refreshed cart.
					CommerceCenter.getInstance().updateRestaurant(pIMobyContext.getContext(), storeId);
					CommerceCenter.getInstance().refreshCart(pIMobyContext, new Center.Callback<Cart>() {
						@Override
						public void success(Cart pNewCart) {
							String cartOrderId = pNewCart.getOrderId();
							getAvailabilitySlots(pIMobyContext, cartOrderId, pSimpleInstructionListener);
						}

						@Override
						public void failure(FMException pError) {
							CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
						}
					});
				}else{
					pSimpleInstructionListener.receiveFailure(ErrorCodes.STORE_ID_EMPTY.getErrorCode(),ErrorCodes.STORE_ID_EMPTY.getErrorCode());
				}
			}
		}

	}

	public void getAvailabilitySlots(IMobyContext pIMobyContext, String pOrderId, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener){

		String dateParam = getDateString();
		Date dateDate = getDate();

		if (dateDate != null){

			// Set on the shared MKCommonsCenter instance ahead of both formatDate calls below.
			MKCommonsCenter.getInstance().setDateFormat("yyyy-MM-dd");
			String dateFormatParam = MKCommonsDateUtils.formatDate(dateDate);
			String todaysDate = MKCommonsDateUtils.formatDate(MKCommonsDateUtils.getNow());

			// A date whose formatted day differs from today's replaces the string argument with
			// its formatted form; a date that formats the same as today keeps whatever
			// getDateString returned.
			if (!dateFormatParam.contentEquals(todaysDate)) {
				dateParam = dateFormatParam;
			}
		}

		CommerceCenter.getInstance().getAvailabilitySlots(pIMobyContext, pOrderId, dateParam, new Center.Callback<AvailabilitySlots>() {
			@Override
			public void success(AvailabilitySlots pResult) {

				setResultAvailabilitySlots(pResult);

				// Only "delivery" and "pickup" select a slot list; any other or empty shipping
				// type leaves the slot result unset, although the full response was already stored
				// above.
				String shippingType = pResult.getShippingType().getShippingType();
				if (shippingType !=null && !shippingType.isEmpty()){
					if (shippingType.contentEquals("delivery")) {

						List<Slot> deliverySlots = pResult.getStates().getDelivery().getSlots();
						handleSlots(deliverySlots);

					} else if (shippingType.contentEquals("pickup")) {
						List<Slot> takeawaySlots = pResult.getStates().getPickup().getSlots();
						handleSlots(takeawaySlots);
					}
				}

				// The store and checkout flags are set only when the response carries those
				// states; otherwise those results are not touched.
				if(pResult.getStates().getStore() != null){
					boolean isOpen = pResult.getStates().getStore().getAvailable();
					setResultIsStoreOpen(isOpen);
				}

				if(pResult.getStates().getCheckout() != null){
					boolean isCheckoutAvailable = pResult.getStates().getCheckout().getAvailable();
					setResultIsCheckoutAvailable(isCheckoutAvailable);
				}

				// Success always reports a total of one, because the result is a single
				// availability response.
				setTotal(1);
				pSimpleInstructionListener.receiveSuccess();
			}

			@Override
			public void failure(FMException pError) {
				CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
			}
		});

	}

	void handleSlots(List<Slot> pSlots){

		List<Slot> resultSlots = new ArrayList<>();

		// Every slot is added to the new list in its original order, so the stored result holds
		// all slots of the chosen state.
		for (Slot slot: pSlots){
			if (slot.getDate().equals(pSlots.get(0).getDate())){
				resultSlots.add(slot);
			}else{
				resultSlots.add(slot);
			}
		}
		setResultSlots(resultSlots);
	}

}
