/*
 * MobyKActivity implements this, and its onBackPressed lets the system handle back only when
 * backToOldModule returns false.
 */
package com.zenravel.client.android.mobyk.activity;

import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.history.HistoryStack;
import com.zenravel.client.android.mobyk.view.module.MobyController;

/**
 * Moves between the pages: opens one, goes back, and keeps the history of each footer tab.
 */
public interface IModuleNavigator {

    interface OnModuleLoadedListener {
        void moduleIsLoaded(MobyController module);

        void failure(Throwable caught);
    }

    /**
     * The loaded page comes back through callback, as moduleIsLoaded with its controller or as
     * failure with the cause; the boolean returned here is a separate result.
     */
    boolean loadModule(String moduleId, AnimationVo moduleAnimation, AnimationVo previousModuleAnimation,
                       boolean clearAllHistory, boolean isBackable, OnModuleLoadedListener callback);

    boolean backToOldModule();

    boolean backToHistory(int index);

    HistoryStack getHistory();

    int getActualContextHistory();

    boolean bodyIsRoot();

    String getBodyModuleId();
}
