package com.zenravel.client.android.mobyk.view.module.header;

/**
 * The header as the rest of the app sees it.
 */
public interface IHeaderController {

    /**
     * Shows again what the header's texts read from the context.
     */
    void refreshDisplay();
}
