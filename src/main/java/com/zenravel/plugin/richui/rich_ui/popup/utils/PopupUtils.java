/*
 * Finds popups registered under the consecutive tags "dialog0", "dialog1" and so on by probing the
 * fragment manager until a tag is unused. getCurrentFragment builds on getLastPopupFragment and
 * reports a missing popup as an exception.
 */
package com.zenravel.plugin.richui.rich_ui.popup.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.richui.rich_ui.popup.exception.PopupNotFoundException;
import com.zenravel.plugin.richui.rich_ui.popup.fragment.PopupFragment;

public class PopupUtils {

    /**
     * Returns the first unused tag: with dialog0 and dialog1 present, the loop stops at dialog2
     * and returns it, while an empty manager yields "dialog0".
     */
    public static String getLastTagFragment(FragmentManager manager) {
        Fragment f;
        int i = 0;
        String tag;
        do {
            tag = "dialog" + i;
            f = manager.findFragmentByTag(tag);
            i++;
        } while (f != null);
        return tag;
    }

    /**
     * Walks the same contiguous run and keeps the highest-numbered fragment that is a
     * PopupFragment; a gap in numbering ends the scan, and null means none matched.
     */
    public static PopupFragment getLastPopupFragment(FragmentManager manager) {
        PopupFragment lastPopup = null;
        Fragment f;
        int i = 0;
        String tag;
        do {
            tag = "dialog" + i;
            f = manager.findFragmentByTag(tag);
            if (f != null && f instanceof PopupFragment) {
                lastPopup = (PopupFragment) f;
            }
            i++;
        } while (f != null);
        return lastPopup;
    }

    /**
     * current fragment which is the last fragment displayed with the tag
     * "dialog" followed by a number
     * 
     * @throws PopupNotFoundException 
     */
    public static PopupFragment getCurrentFragment(IMobyContext context) throws PopupNotFoundException {
        // The cast requires the context to also be an IMobyActivity, otherwise a
        // ClassCastException is thrown.
        FragmentManager fm = ((IMobyActivity) context).getActivity().getSupportFragmentManager();
        PopupFragment currentFragment = PopupUtils.getLastPopupFragment(fm);
        if(currentFragment==null){
            throw new PopupNotFoundException();
        }
        return currentFragment;
    }
}
