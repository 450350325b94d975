/*
 * Sends the app back to its home tab. When the activity's current footer is the custom footer, it
 * selects footer tab 1 and clears every navigation history; with any other footer it changes
 * nothing.
 */
package com.zenravel.delmazza.command;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.view.module.header.IFooterController;
import com.zenravel.delmazza.module.CustomFooterModuleView;
import com.zenravel.plugin.proxy.SimpleCommand;

public class GoToHomeCommand extends SimpleCommand {

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);

        IMobyActivity mobyActivity = (IMobyActivity) context;
        IFooterController footerController = mobyActivity.getActualFooterModule();
        if(footerController instanceof CustomFooterModuleView) {
            CustomFooterModuleView cfmv = (CustomFooterModuleView) footerController;
            // select the home tab
            cfmv.selectFooter(1);
            mobyActivity.getModuleLoader().getHistory().clearAllItemsInAllHistories();
        }

        // Reached on both branches, so the command completes whether or not the footer was
        // handled.
        finished();
    }
}
