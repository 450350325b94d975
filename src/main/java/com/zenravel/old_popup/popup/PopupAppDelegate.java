package com.zenravel.old_popup.popup;

/**
 * The old popup plug-in's broadcast: the action its popups are announced under.
 */
public class PopupAppDelegate {

    /**
     * Senders and receivers of the popup broadcast must use this exact action.
     */
    public static final String POPUP_INTENT = "com.zenravel.old_popup.popup.POPUP";
}
