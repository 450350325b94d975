package com.zenravel.client.android.mobyk.view.element;

/**
 * An element showing an image, which the user may pick.
 */
public interface IImageElementView extends ElementViewInterface {

    void setUserEdited(boolean userEdited);

    /**
     * The uid of the media to show, as picked by the user.
     */
    void setSelectedMediaUid(String mediaUid);
}
