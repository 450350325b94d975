/*
 * Fetches the next availability slots for a store and shipping type, stores the full response, and
 * picks out the first day and its first hour slot for the next action. execute validates the store
 * id and the shipping type by throwing CommandException, and its own catch turns that into
 * receiveFailure with the exception's code and message. On success the first day's delivery or
 * pickup state is chosen. addAuPlusVite then relabels that state's first slot when it starts
 * within the hour.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetNextAvailabilitySlotsCommand;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.DaySlot;
import com.zenravel.mbv_commerce_plugin.entity.State;
import com.zenravel.mbv_commerce_plugin.exception.CommandException;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GetNextAvailabilitySlotsCommand extends AbstractGetNextAvailabilitySlotsCommand
{

	String commandName="GetNextAvailabilitySlotsCommand";

	@Override
	public void execute(final IMobyContext pIMobyContext, Map<String, Object> pArg, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener)
	{

		try{

			// The store id is checked first, so when both inputs are missing the failure reports
			// STORE_ID_EMPTY.
			if(getStoreId() == null || getStoreId().isEmpty()){
				throw new CommandException(ErrorCodes.STORE_ID_EMPTY.getErrorCode(),"Missing store id");
			}

			if (getShippingType() == null || getShippingType().isEmpty()){
				throw new CommandException(ErrorCodes.SHIPPING_TYPE_EMPTY.getErrorCode(),"Missing Shipping Type");
			}

			getAvailabilitySlots(pIMobyContext, getStoreId(), getShippingType(), pSimpleInstructionListener);

		}catch (CommandException pCException){

			pSimpleInstructionListener.receiveFailure(pCException.getErrorCode(), pCException.getErrorMessage());

		}
	}

	private void addAuPlusVite(State mState){
		if(mState.getSlots() != null){
			if(mState.getSlots().size() > 0){
				Date now = new Date();

				// toMinutes truncates toward zero, so a slot 59 minutes 59 seconds away counts as
				// 59 and gets the label, while one 90 minutes away does not; a slot already in the
				// past gives a negative value and also gets the label.
				long diffInMillis = mState.getSlots().get(0).getDate().getTime() - now.getTime();
				long minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);

				// If the first slot is less than one hour away
				if (minutes < 60){
					mState.getSlots().get(0).setLabel("Au plus vite");
				}
			}
		}
	}

	private void getAvailabilitySlots(IMobyContext pIMobyContext, String pRestaurantId, String pShippingType, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener){

		CommerceCenter.getInstance().getNextAvailabilitySlots(pIMobyContext, getStoreId(), getShippingType(), new Center.Callback<AvailabilitySlots>() {
			@Override
			public void success(AvailabilitySlots pResult) {

				// Only the first day, at index zero, is inspected.
				int index = 0;

				setResultSlots(pResult);

				List<DaySlot> daySlots = pResult.getSlots();
				if (daySlots != null && pResult.getSlots().size() > 0){

					State state;
					DaySlot daySlot = pResult.getSlots().get(index);
					if(daySlot.getStates() != null){

						// Find the first slot and day in order to send it to the next action
						if (daySlot.getStates().getDelivery() != null && getShippingType().equals("delivery")){
							state = daySlot.getStates().getDelivery();
							if (state.getSlots().size() > 0){
								setResultFirstHourSlot(state.getSlots().get(0));
							}

							addAuPlusVite(state);

						}else if(daySlot.getStates().getPickup() != null) {
							state = daySlot.getStates().getPickup();
							if (state.getSlots().size() > 0) {
								setResultFirstHourSlot(state.getSlots().get(0));
							}

							addAuPlusVite(state);
						}
					}
					// The first day is stored even when it has no states.
					setResultFirstDaySlot(daySlot);
				}

				setTotal(pResult != null ? 1 : 0);
				pSimpleInstructionListener.receiveSuccess();
			}

			@Override
			public void failure(FMException pError) {
				CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
			}
		});
	}

}
