/*
 * Declares what a host activity offers to modules: the AppCompat activity, the module navigator,
 * the body and current cell context containers, and the current header, body and footer
 * controllers plus the previous body controller.
 */
package com.zenravel.client.android.mobyk.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.zenravel.client.android.mobyk.view.module.header.IBodyController;
import com.zenravel.client.android.mobyk.view.module.header.IFooterController;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderController;
import com.zenravel.plugin.context.IContextContainer;

/**
 * Extending IMobyContext lets an activity be passed wherever a context is expected.
 */
public interface IMobyActivity extends IMobyContext {

    AppCompatActivity getActivity();
    IModuleNavigator getModuleLoader();
    IContextContainer getBodyContext();
    IContextContainer getActualCellContext();

    IBodyController getActualBodyModule();
    IHeaderController getActualHeaderModule();
    IFooterController getActualFooterModule();

    IBodyController getPreviousBodyModule();
}
