/*
 * A grid module view for order details that, before drawing itself, asynchronously fetches a
 * second module description by a fixed id and builds a footer GridController from it. draw() only
 * starts that fetch and returns at once. The parent's real draw runs later inside the listener,
 * after both success and error. getFooterModuleView() returns null until the fetch succeeds with a
 * ListModuleVo, and stays null if it fails or yields another module type.
 */
package com.zenravel.delmazza.module;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.module.GridController;

public class OrderDetailsModuleView extends StretchableGridModuleView {
    private static final String FOOTER_MODULE_ID = "ad2e5209-2280-42c5-a70c-65ee2dfb0984";
    private static final String TAG = OrderDetailsModuleView.class.getName();
private GridController mFooterModuleView;

    public OrderDetailsModuleView(IMobyActivity mobyContext, ListModuleVo elementData, MobyController.PageLayoutManager pageLayoutManager) {
        super(mobyContext, elementData, pageLayoutManager);
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult result) {
        // Entities arriving while mRecyclerView is still null are dropped rather than passed to
        // the parent.
        if (mRecyclerView == null)
            return;
        super.updateViewWithEntities(result);

    }

    @Override
    public boolean draw() {
        IModuleFactory factory = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        factory.getBodyModuleVo(getMobyContext(), FOOTER_MODULE_ID, new IModuleFactory.ModuleVoListener() {

            @Override
            public void receiveModule(final ModuleVo moduleVo) {
                // Any other module type leaves the footer null, but the parent draw below still
                // runs.
                if (moduleVo instanceof  ListModuleVo) {
                    mFooterModuleView = new GridController(getMobyContext(), (ListModuleVo) moduleVo, new MobyController.RelativeLayoutPageManager());
                }
                OrderDetailsModuleView.super.draw();
            }

            @Override
            public void receiveError(Exception error) {
                Log.e(TAG, "receiveError: " + error.getMessage() );
                OrderDetailsModuleView.super.draw();
            }
        });
        // Returns false because drawing is deferred to the listener callbacks; the parent's own
        // draw result is discarded.
        return false;
    }

    public GridController getFooterModuleView() {
        return mFooterModuleView;
    }
}
