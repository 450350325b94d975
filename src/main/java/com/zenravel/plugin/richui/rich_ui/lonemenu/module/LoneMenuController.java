package com.zenravel.plugin.richui.rich_ui.lonemenu.module;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.BlankPageController;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.plugin.richui.rich_ui.entity.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page with one tab per menu: the page's entities that are Menus make a bar of tabs (each tagged
 * with its menu's id) at the top of the page, and the selected tab shows, below the bar, its view,
 * the page of the app package whose uid the menu names, filled with the menu's entities. The
 * page's own elements are drawn behind.
 */
public class LoneMenuController<T extends ViewGroup> extends BlankPageController<T> {

    private static final String TAG = "LoneMenuController";

    /**
     * Scaled through SizeUtils before use.
     */
    private static final int TAB_BAR_HEIGHT = 44;
    private static final int TAB_INDICATOR_HEIGHT = 3;
    private static final int TAB_FONT_SIZE = 14;
    private static final int TAB_COLOR = Color.parseColor("#616161");
    private static final int SELECTED_TAB_COLOR = Color.parseColor("#C62828");

    /**
     * Kept in tab order: index i is the i-th child of mTabBar.
     */
    private final List<Menu> mMenus = new ArrayList<>();
    /**
     * Keyed by view uid, so menus naming the same uid share one built view, filled by whichever
     * menu is selected.
     */
    private final Map<String, BodyController> mMenuViews = new HashMap<>();
    private final LinearLayout mTabBar;
    private final RelativeLayout mMenuContainer;
    private BodyController mShownView;
    /**
     * -1 while no tab is selected; otherwise an index into mMenus.
     */
    private int mSelectedIndex = -1;

    public LoneMenuController(IMobyActivity activity, BlankPageModuleVo module, MobyController.PageLayoutManager<T> pageLayoutManager) {
        super(activity, module, pageLayoutManager);
        // Built here rather than in draw, so that menus received before the page is drawn have
        // their tabs.
        mTabBar = new LinearLayout(getContext());
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        mTabBar.setBackgroundColor(Color.WHITE);
        mMenuContainer = new RelativeLayout(getContext());
    }

    @Override
    public boolean draw() {
        // Both are added only when the page draws. The tab bar goes last so that it lies on top in
        // the RelativeLayout.
        if (super.draw()) {
            int barHeight = SizeUtils.getOptimalHeight(getContext(), TAB_BAR_HEIGHT);
            RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The menu views start under the bar, so the bar does not cover them.
            menuParams.topMargin = barHeight;
            bodyContainer.addView(mMenuContainer, menuParams);
            bodyContainer.addView(mTabBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight));
            return true;
        }
        return false;
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult result) {
        // The page itself still gets the whole result, the non-Menu entities included.
        super.updateViewWithEntities(result);
        List<Menu> menus = new ArrayList<>();
        // A null result clears every tab.
        if (result != null) {
            for (IEntity entity : result.getCurrentEntities()) {
                if (entity instanceof Menu) {
                    menus.add((Menu) entity);
                }
            }
        }
        refreshMenu(menus);
    }

    /**
     * Shows a tab per menu; the menu selected before stays selected when it is still there (by
     * id), otherwise the first index is chosen again.
     */
    public void refreshMenu(List<Menu> newMenu) {
        // Read before mMenus is replaced, since the old index means nothing in the new list.
        String selectedId = mSelectedIndex >= 0 ? mMenus.get(mSelectedIndex).getId() : null;
        mMenus.clear();
        mMenus.addAll(newMenu);
        // Reset so that the loading callback never matches the old index against the new list.
        mSelectedIndex = -1;
        mTabBar.removeAllViews();
        int selected = -1;
        for (int i = 0; i < mMenus.size(); i++) {
            // Equal weights: every tab gets the same share of the bar's width.
            mTabBar.addView(createTab(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // Matched by id, not by position, so a menu that moved keeps its selection at its new
            // index.
            if (selectedId != null && selectedId.equals(mMenus.get(i).getId())) {
                selected = i;
            }
        }
        if (selected >= 0) {
            selectMenu(selected);
        } else {
            // Hidden first, so the view of a menu that is gone doesn't stay on screen, even when
            // no menu is left.
            showMenuView(null);
            if (!mMenus.isEmpty()) {
                initializeFirstIndex();
            }
        }
    }

    /**
     * The tab chosen when the menus arrive and none was selected: the first one.
     */
    protected void initializeFirstIndex() {
        // Overriding changes only the first choice; a kept selection is restored without calling
        // this.
        selectMenu(0);
    }

    /**
     * Selects the tab of this index and shows its menu's view with the menu's entities; an index
     * out of the menus does nothing.
     */
    public void selectMenu(int index) {
        // Also guards an index given by an override of initializeFirstIndex.
        if (index < 0 || index >= mMenus.size()) {
            return;
        }
        mSelectedIndex = index;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            drawTab((TextView) mTabBar.getChildAt(i), i == index);
        }
        final Menu menu = mMenus.get(index);
        // Built views are kept, so selecting a tab again refills its view without building it.
        BodyController view = mMenuViews.get(menu.getViewUid());
        if (view != null) {
            showMenuView(view);
            fillMenuView(view, menu);
            return;
        }
        // Hidden while the view is built, so the previous tab's view does not show under the new
        // tab.
        showMenuView(null);
        getRootActivity().getModuleFactory().getBodyModule(getMobyContext(), menu.getViewUid(), new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(MobyController module) {
                // A factory result that is not a BodyController throws ClassCastException here.
                BodyController built = (BodyController) module;
                // Kept even when another tab is now selected, so selecting this one later reuses
                // it.
                mMenuViews.put(menu.getViewUid(), built);
                mMenuContainer.addView(built.getBaseView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                built.draw();
                // Another tab may have been chosen while the view was being built.
                if (mSelectedIndex >= 0 && mMenus.get(mSelectedIndex) == menu) {
                    showMenuView(built);
                    fillMenuView(built, menu);
                } else {
                    built.getBaseView().setVisibility(View.GONE);
                }
            }

            @Override
            public void receiveError(Exception e) {
                // Nothing is shown for the tab, since showMenuView(null) already hid the others.
                Log.e(TAG, "[selectMenu] no view " + menu.getViewUid() + " for the menu " + menu.getId(), e);
            }
        });
    }

    @Override
    public void receiveContextUpdatedNotification(String contextId) {
        super.receiveContextUpdatedNotification(contextId);
        // Hidden views are told too, so they are current when shown again.
        for (BodyController view : mMenuViews.values()) {
            view.receiveContextUpdatedNotification(contextId);
        }
    }

    /**
     * The row chosen in the view shown, so that the scripts of that view read it as "/entity";
     * else the page's own.
     */
    @Override
    public IEntity getSelectedMobyt() {
        IEntity chosen = mShownView != null ? mShownView.getSelectedMobyt() : null;
        return chosen != null ? chosen : super.getSelectedMobyt();
    }

    private TextView createTab(final int index) {
        Menu menu = mMenus.get(index);
        TextView tab = new TextView(getContext());
        // The tag lets a tab be found by its menu's id.
        tab.setTag(menu.getId());
        tab.setText(menu.getTitle());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), TAB_FONT_SIZE));
        // The index is fixed at creation; refreshMenu rebuilds every tab, so it stays in step with
        // mMenus.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                selectMenu(index);
            }
        });
        drawTab(tab, false);
        return tab;
    }

    private void drawTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextColor(selected ? SELECTED_TAB_COLOR : TAB_COLOR);
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        if (selected) {
            // A line under the selected tab: the colour shows only through the bottom inset.
            LayerDrawable indicator = new LayerDrawable(new Drawable[]{new ColorDrawable(SELECTED_TAB_COLOR), new ColorDrawable(Color.WHITE)});
            indicator.setLayerInset(1, 0, 0, 0, SizeUtils.getOptimalHeight(getContext(), TAB_INDICATOR_HEIGHT));
            tab.setBackground(indicator);
        } else {
            tab.setBackground(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * Shows this view only; null hides them all.
     */
    private void showMenuView(BodyController shown) {
        mShownView = shown;
        for (BodyController view : mMenuViews.values()) {
            // Views stay attached and are only made GONE, so they keep their state between tabs.
            view.getBaseView().setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    private void fillMenuView(BodyController view, Menu menu) {
        // getEntities may give a list or one entity; both go through convertToEntitiesList.
        IEntitiesResult entities = new MobytListVo<>(ObjectConverterUtils.convertToEntitiesList(menu.getEntities(getMobyContext())));
        view.setEntities(entities);
        view.updateViewWithEntities(entities);
    }
}
