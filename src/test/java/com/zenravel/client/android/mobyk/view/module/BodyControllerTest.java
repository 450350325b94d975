/*
 * Each test opens a blank page of its own with a sub-header bar and reads the RelativeLayout
 * params of both the bar's base view and the body container. One test refreshes a bar placed at
 * the top. The other hides a bar placed at the bottom.
 */
package com.zenravel.client.android.mobyk.view.module;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import com.zenravel.delmazza.StartedCommerceTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A page's bar (its sub-header) and the room the page's body leaves it.
 */
public class BodyControllerTest extends StartedCommerceTest {

    /**
     * Opens a page of its own with a bar of 60 at this position.
     */
    private BodyController<?> openWithBar(String position) throws Exception {
        // The position prefixes every uid, so "top" gives the page "topbarpage" and the bar
        // "topbar".
        String uid = position + "barpage";
        addPage(new JSONObject().put("uid", uid).put("type", "blankpage").put("elements", new JSONArray())
                .put("subHeader", new JSONObject().put("uid", position + "bar").put("position", position).put("height", 60)
                        .put("elements", new JSONArray())));
        open(uid);
        return (BodyController<?>) activity.getBodyModule();
    }

    private static RelativeLayout.LayoutParams bar(BodyController<?> body) {
        // The cast requires the bar's base view to sit in a RelativeLayout.
        return (RelativeLayout.LayoutParams) body.getCustomBar().getBaseView().getLayoutParams();
    }

    @Test
    public void aTopBarRefreshedStaysAtTheTopAboveTheBody() throws Exception {
        BodyController<?> body = openWithBar("top");

        // After the refresh the bar sits at margin 0 with the controller's bar height, and the
        // body container's top margin equals that height so the body starts below the bar.
        body.refreshCustomBarHeight();

        assertEquals(0, bar(body).topMargin);
        assertEquals(body.getCustomBarHeight(), bar(body).height);
        assertEquals(body.getCustomBarHeight(), ((RelativeLayout.LayoutParams) body.bodyContainer.getLayoutParams()).topMargin);
    }

    @Test
    public void aBottomBarHiddenHasNoHeightLeft() throws Exception {
        BodyController<?> body = openWithBar("bottom");

        // Hiding the bottom bar leaves it with height 0 and removes the body container's bottom
        // margin, so the body reaches the bottom.
        body.changeCustombarState(false, false);

        assertEquals(0, bar(body).height);
        assertEquals(0, ((RelativeLayout.LayoutParams) body.bodyContainer.getLayoutParams()).bottomMargin);
    }
}
