package com.zenravel.plugin.richui.rich_ui.entity;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * A tab of a menu page (LoneMenuController): its title, and its view, the page of the app package
 * whose uid it names, which shows the menu's entities while the tab is selected.
 */
public abstract class Menu extends SimpleEntity {

    private String mId;
    private String mTitle;
    private String mViewUid;

    /**
     * The entity's uid. LoneMenuController matches tabs by it across refreshes to keep the
     * selection.
     */
    @Uid
    @Alias(alias = "id", type = MethodType.GET)
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    @Alias(alias = "title", type = MethodType.GET)
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Also the key under which LoneMenuController keeps the built view, so menus naming one uid
     * share a view.
     */
    public String getViewUid() {
        return mViewUid;
    }

    public void setViewUid(String viewUid) {
        mViewUid = viewUid;
    }

    /**
     * What the menu's view shows: a list of entities, or one entity.
     */
    public abstract Object getEntities(IMobyActivity mobyActivity);
}
