/*
 * Checks MainActivity's start, its tab switching and its status bar. After start the footer shows
 * five tabs, and the home page shows under the ACCUEIL header. The header's title sits below the
 * status bar, the clear-cart button is not visible and no progress bar is shown. Another test
 * swaps in a module factory whose footer names no header, and checks that the app still starts,
 * with no header module. countVisibleProgressBars is shared with NavigationTest, which uses it to
 * check that the loader has gone.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.services.generator.connect.ModuleFactory;
import com.zenravel.client.android.mobyk.view.element.FooterNavElementView;
import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.delmazza.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.Test;

public class MainActivityTest extends StartedAppTest {

    @Test
    public void startShowsTheTabsTheHeaderAndTheFirstPage() {
        View tab = footer().findViewWithTag("tab-menu");
        assertTrue(tab instanceof FooterNavElementView);
        assertEquals("La carte", ((TextView) tab).getText().toString());
        // Counts only the direct children that are tabs, so other footer views, such as the cart
        // badge, are left out.
        int tabs = 0;
        for (int i = 0; i < footer().getChildCount(); i++) {
            tabs += footer().getChildAt(i) instanceof FooterNavElementView ? 1 : 0;
        }
        assertEquals(5, tabs);

        assertEquals("home", page());
        assertEquals("ACCUEIL", headerTitle());
        ViewGroup header = activity.getHeaderModule().getElementContainer();
        // The status bar height is asserted positive first, since a height of 0 would let the
        // top-margin check pass with no real margin.
        int statusBar = ViewUtils.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, ((RelativeLayout.LayoutParams) header.findViewWithTag("title").getLayoutParams()).topMargin);
        // Either INVISIBLE or GONE passes this check.
        assertNotEquals(View.VISIBLE, header.findViewWithTag(CustomHeaderModuleView.BUTTON_CLEAR_CART_UID).getVisibility());
        // Index 1 is the home tab, as the selected tab-home confirms; the menu tab is index 5.
        assertEquals(1, activity.getFooterModule().getActualIndex());
        assertTrue(footer().findViewWithTag("tab-home").isSelected());
        assertTrue(activity.getBodyModule().getBaseView().isShown());
        assertEquals(0, countVisibleProgressBars(activity.getMainContainer()));
    }

    @Test
    public void aFooterNamingNoHeaderStartsOnTheFirstPageWithNoHeader() {
        ((MobyKApplication) activity.getApplication()).registerCustomObject("MBVCoreUi", "modulefactory", new ModuleFactory() {
            @Override
            protected JSONObject getPackage(IMobyContext context) throws BadProtocolException {
                JSONObject appPackage = super.getPackage(context);
                appPackage.optJSONObject("footer").remove("headerId");
                return appPackage;
            }
        });
        start(null);

        assertNull(activity.getHeaderModule());
        assertEquals("home", page());
        assertTrue(activity.getBodyModule().getBaseView().isShown());
    }

    /**
     * Counts the ProgressBars that are shown and skips any subtree that is not. isShown also
     * requires every ancestor to be visible, so a bar inside a hidden container counts 0. A
     * ProgressBar counts once, without looking inside it.
     */
    static int countVisibleProgressBars(View view) {
        if (!view.isShown()) {
            return 0;
        }
        if (view instanceof ProgressBar) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countVisibleProgressBars(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void aTabTapShowsItsPageAndTheHeaderFollows() {
        tap(footer(), "tab-menu");

        assertEquals("menu", page());
        assertEquals("LA CARTE", headerTitle());
        assertEquals(5, activity.getFooterModule().getActualIndex());
        assertTrue(footer().findViewWithTag("tab-menu").isSelected());
    }

    @Test
    public void theStatusBarFollowsThePageTags() {
        View decor = activity.getWindow().getDecorView();
        // The tags are changed directly on the body module, and bodyModuleIsReady is called again
        // so the activity reapplies the status bar from them.
        activity.getBodyModule().getBodyModule().getTags().add("BLACK_STATUS_BAR");
        activity.bodyModuleIsReady();
        // BLACK_STATUS_BAR turns on the LIGHT_STATUS_BAR flag, which draws the status bar's icons
        // dark.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        activity.getBodyModule().getBodyModule().getTags().remove("BLACK_STATUS_BAR");
        activity.getBodyModule().getBodyModule().getTags().add("DEFAULT_STATUS_BAR");
        activity.bodyModuleIsReady();
        // With DEFAULT_STATUS_BAR the light flag is cleared, while the layout stays full screen
        // behind the status bar.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }
}
