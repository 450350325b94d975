/*
 * Checked exception signalling that no popup is currently shown, with a fixed message.
 */
package com.zenravel.plugin.richui.rich_ui.popup.exception;

/**
 * No popup is shown.
 */
public class PopupNotFoundException extends Exception {

    public PopupNotFoundException() {
        super("No popup is shown");
    }
}
