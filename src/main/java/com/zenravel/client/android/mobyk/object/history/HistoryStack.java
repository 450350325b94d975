/*
 * Keeps one history list per tab index and uses each as a stack. addItem pushes onto the top, and
 * getLastItem reads or pops the top. getLastHistoryView looks down past section marks to the
 * newest page. Lists are created lazily by get, so any index is valid and an unknown one reads as
 * empty. The clear methods call clearModule on each page's body before dropping the items, and
 * clearAllItemsInAllHistories also forgets the tab indexes.
 */
package com.zenravel.client.android.mobyk.object.history;

import com.zenravel.client.android.mobyk.view.module.BodyController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One stack of history items per footer tab, the tab's index being its context.
 */
public class HistoryStack {

    /**
     * Maps a tab index to its items, oldest first, so the last element is the top of that tab's
     * stack.
     */
    private final Map<Integer, List<IHistory>> histories = new HashMap<>();

    /**
     * Creates and stores an empty list the first time a tab is used, so the other methods never
     * see null; merely reading an unknown tab leaves an empty entry behind.
     */
    private List<IHistory> get(int context) {
        List<IHistory> history = histories.get(context);
        if (history == null) {
            history = new ArrayList<>();
            histories.put(context, history);
        }
        return history;
    }

    public int size(int context) {
        return get(context).size();
    }

    public void addItem(int context, IHistory item) {
        get(context).add(item);
    }

    /**
     * Returns null when the tab has no items; with remove set the top is popped, so a stack [A, B]
     * gives B and leaves [A].
     */
    public IHistory getLastItem(int context, boolean remove) {
        List<IHistory> history = get(context);
        if (history.isEmpty()) {
            return null;
        }
        return remove ? history.remove(history.size() - 1) : history.get(history.size() - 1);
    }

    /**
     * The last page of the tab, section marks aside.
     */
    public History getLastHistoryView(int context) {
        List<IHistory> history = get(context);
        // Walks from the top down, so for [A, S], where A is a page and S a section mark, A is
        // returned.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getHistoryType() == HistoryType.VIEW) {
                return (History) history.get(i);
            }
        }
        return null;
    }

    /**
     * Whether a page kept in any tab's history is this body.
     */
    public boolean contains(BodyController body) {
        for (List<IHistory> history : histories.values()) {
            for (IHistory item : history) {
                // Compares bodies by identity, not with equals.
                if (item instanceof History && ((History) item).getBody() == body) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops the items, letting go the pages that they kept, as no back can show them again.
     */
    private static void clear(List<IHistory> history) {
        for (IHistory item : history) {
            if (item instanceof History) {
                ((History) item).getBody().clearModule();
            }
        }
        history.clear();
    }

    public void clearAllItemsInHistory(int context) {
        clear(get(context));
    }

    public void clearAllItemInOtherHistories(int context) {
        for (Map.Entry<Integer, List<IHistory>> history : histories.entrySet()) {
            // The boxed key is unboxed here to compare it with the int context.
            if (history.getKey() != context) {
                clear(history.getValue());
            }
        }
    }

    public void clearAllItemsInAllHistories() {
        for (List<IHistory> history : histories.values()) {
            clear(history);
        }
        // Also removes the tab entries themselves, whereas the other clear methods leave empty
        // lists behind.
        histories.clear();
    }
}
