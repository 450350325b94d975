package com.zenravel.client.android.mobyk.object.history;

/**
 * A history item is a page (VIEW) or a mark that the tab was entered from another tab (SECTION).
 */
public enum HistoryType {
    /**
     * Carried by HistorySection; getLastHistoryView skips it.
     */
    SECTION,
    VIEW
}
