package com.zenravel.client.android.mobyk.object.history;

/**
 * Marks that the tab was entered from the tab (history) sectionRef, where back returns.
 */
public class HistorySection implements IHistory {

    /**
     * The footer tab index that was left when this tab was entered.
     */
    private int sectionRef;

    public void setSectionRef(int sectionRef) {
        this.sectionRef = sectionRef;
    }

    public int getSectionRef() {
        return sectionRef;
    }

    /**
     * HistoryStack.getLastHistoryView passes over items of this type when looking for a page.
     */
    @Override
    public HistoryType getHistoryType() {
        return HistoryType.SECTION;
    }
}
