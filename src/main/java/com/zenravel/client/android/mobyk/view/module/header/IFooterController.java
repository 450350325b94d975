package com.zenravel.client.android.mobyk.view.module.header;

/**
 * The footer as the rest of the app sees it: the tab shown.
 */
public interface IFooterController {

    /**
     * In FooterController, the sub-uid of the tab shown, 0 until a tab is selected.
     */
    int getActualIndex();
}
