/*
 * Items of a tab's history stack, told apart by their type.
 */
package com.zenravel.client.android.mobyk.object.history;

public interface IHistory {

    HistoryType getHistoryType();
}
