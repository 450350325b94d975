/*
 * Shows a PopupAction as a rich-UI PopupFragment on the activity's support fragment manager.
 */
package com.zenravel.old_popup.popup.utils;

import androidx.fragment.app.FragmentManager;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.old_popup.popup.model.PopupAction;
import com.zenravel.plugin.richui.rich_ui.popup.fragment.PopupFragment;

/**
 * The old popup plug-in's entry: a choice is shown by the rich-UI popup.
 */
public class PopupUtils {

    public static void openPopup(IMobyActivity activity, PopupAction action) {
        FragmentManager manager = activity.getActivity().getSupportFragmentManager();
        PopupFragment popup = new PopupFragment();
        popup.setChoice(action.getModuleKey(), action.getCellViewKey(), action.getEventType(), action.getItems());
        // The helper is fully qualified because it shares this class's simple name; it computes
        // the tag from the same manager the popup is shown on.
        popup.show(manager, com.zenravel.plugin.richui.rich_ui.popup.utils.PopupUtils.getLastTagFragment(manager));
    }
}
