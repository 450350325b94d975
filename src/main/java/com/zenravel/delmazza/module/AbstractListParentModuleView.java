package com.zenravel.delmazza.module;

import android.util.Log;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.core.ui.view.module.GridController;
import com.zenravel.plugin.childview.ChildController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list page that also draws child modules of its own (cells named by uid, e.g. a bar under the
 * list): before the page draws, each child module given by getChildrenIds() is read from the app
 * package and its controller built by generateChild.
 */
public abstract class AbstractListParentModuleView extends GridController<RelativeLayout> {

    private static final String TAG = "AbstractListParentModule";


    /**
     * Child controllers by uid, filled in as the factory answers. A uid already here is skipped on
     * later draws, so its controller is built once.
     */
    private final Map<String, ChildController> mChildren = new HashMap<>();

    public AbstractListParentModuleView(IMobyActivity mobyContext, ListModuleVo module, PageLayoutManager<RelativeLayout> defaultLayout) {
        super(mobyContext, module, defaultLayout);
    }

    /**
     * Uids of the child modules this page draws.
     */
    public abstract List<String> getChildrenIds();

    /**
     * Gets only children the factory answered as list modules. Its result is stored under that
     * child's uid.
     */
    protected abstract ChildController generateChild(ListModuleVo childModule);

    /**
     * The uid of the module drawing the cells of the given identifier, or null for the page's
     * own cells.
     */
    public abstract String getModuleUidByCellIdentifier(String cellIdentifier);

    /**
     * Null until the factory has answered this uid with a list module, and stays null for a uid it
     * failed on or answered otherwise.
     */
    public ChildController getChild(String uid) {
        return mChildren.get(uid);
    }

    @Override
    public boolean draw() {
        // Children are requested before super.draw(), so a child the factory answers at once is
        // already in mChildren while the page draws.
        loadChildren();
        return super.draw();
    }

    private void loadChildren() {
        IModuleFactory moduleFactory = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        for (final String uid : getChildrenIds()) {
            if (mChildren.containsKey(uid)) {
                continue;
            }
            // The uid is captured for the callbacks. A non-list module or a lookup error only logs
            // and leaves the uid absent, so the next draw asks for it again.
            moduleFactory.getBodyModuleVo(getMobyContext(), uid, new IModuleFactory.ModuleVoListener() {
                @Override
                public void receiveModule(ModuleVo module) {
                    if (module instanceof ListModuleVo) {
                        mChildren.put(uid, generateChild((ListModuleVo) module));
                    } else {
                        Log.e(TAG, "[loadChildren] child " + uid + " is not a list module");
                    }
                }

                @Override
                public void receiveError(Exception e) {
                    Log.e(TAG, "[loadChildren] child " + uid + " not found: " + e.getMessage());
                }
            });
        }
    }
}
