/*
 * Home page slider whose data request follows the current store: the id read from the moby context
 * under current_store_id is written into the request's store argument. When the body becomes
 * ready, a refresh within the last 60 minutes leads only to a store check, while an older or
 * missing one updates the argument and refreshes the whole activity. A context notification for
 * the store id triggers the same check, and lastRefresh is stamped whenever entities arrive.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.DelmazzaSliderController;
import com.zenravel.delmazza.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeModuleView extends DelmazzaSliderController {

    private static final String TAG = "HomeModuleView";
    /**
     * Store id last written into the request; a context value equal to it means the request needs
     * no change.
     */
    String currentStoreId = null;
    /**
     * Time of the last full refresh or of the last received entities; null until either happens.
     */
    Date lastRefresh = null;

    public HomeModuleView(IMobyActivity mobyActivity, BlankPageModuleVo moduleVo, MobyController.PageLayoutManager pagerLayoutManager) {
        super(mobyActivity, moduleVo, pagerLayoutManager);
    }

    @Override
    public boolean draw() {
        boolean draw = super.draw();
        if (draw) {
            refreshRequestParams();
        }
        return draw;
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();

        Date now = new Date();
        // Example: entities received 30 minutes ago give a difference of 30, at most 60, so the
        // activity is refreshed only if the store changed.
        if (lastRefresh != null && DateUtils.getDateDiff(now, lastRefresh, TimeUnit.MINUTES) <= 60) {
            refreshCurrentStore();
        } else {
            // The timestamp is set and the store argument updated before the activity refresh that
            // reloads the request.
            lastRefresh = now;
            refreshRequestParams();
            ((RootControllerActivity) getMobyContext().getActivity()).refresh();
        }
    }

    /**
     * Returns true only when the context holds a non-null store id that differs from the cached
     * one; then each connector argument named store gets it as its translated value. A context
     * read failure is printed and gives false.
     */
    private boolean refreshRequestParams() {
        try {
            String currentStoreId = ContextUtils.getStringInContextByName(getMobyContext().getContentAccessor(),"current_store_id");

            // Example: cached 12 and context 15 updates the argument and returns true; a second
            // call with 15 returns false.
            if (currentStoreId != null && !currentStoreId.equals(this.currentStoreId)) {
                this.currentStoreId = currentStoreId;
                List<MappingArg> argList = getRequest().getRequest().getConnectorAction().getConnectorParams().getArgs();
                for (MappingArg currentArg : argList) {
                    if (currentArg.getArgument().equals("store")) {
                        currentArg.getValueArgument().setTranslatedValue(currentStoreId);
                    }
                }
                return true;
            }
        } catch (ContextOperationException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void refreshCurrentStore() {
        if (refreshRequestParams()) {
            ((RootControllerActivity) getMobyContext().getActivity()).refresh();
        }
    }

    @Override
    public void receiveContextUpdatedNotification(String tag) {
        super.receiveContextUpdatedNotification(tag);

        // Matched by substring, so any tag containing current_store_id triggers the store check.
        if (tag.contains("current_store_id")) {
            refreshCurrentStore();
        }
        if (tag.contains("selected_slot")) {

        }

    }

    @Override
    public void updateViewWithEntities(IEntitiesResult entitiesResult) {
        if (entitiesResult != null) {
            // A null result leaves lastRefresh unchanged, so it does not postpone the next full
            // refresh in bodyIsReady.
            this.lastRefresh = new Date();
        }
        super.updateViewWithEntities(entitiesResult);
    }
}
