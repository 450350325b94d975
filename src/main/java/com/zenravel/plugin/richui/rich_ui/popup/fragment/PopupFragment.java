package com.zenravel.plugin.richui.rich_ui.popup.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * A popup of the rich-UI plug-in, shown as a dialog under the tag "dialog<N>" (see PopupUtils).
 */
public class PopupFragment extends DialogFragment {
}
