/*
 * Checks how pages are opened and left. It covers tab taps, back from the header and through
 * backToOldModule, and per-tab histories. It also covers deep links from view intents and from the
 * path extra, push broadcasts, and alert and instruction actions run through ActionProxy. Two more
 * cases are refresh requests and back to a history index beyond the tabs. StoreInstruction is an
 * instruction the actions name by class: it stores its arguments in a static map and succeeds only
 * when multistore has a value. The test can then see whether onSuccess or onFail ran.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class NavigationTest extends StartedAppTest {

    private static final String CART = CustomHeaderModuleView.CART_MODULE_UID;

    /**
     * The header's back button, found by tag; it is GONE on a tab's root page and VISIBLE one page
     * deeper.
     */
    private View headerBack() {
        return activity.getHeaderModule().getElementContainer().findViewWithTag("back");
    }

    @Test
    public void aTapOpensThePageOfItsActionAndBackReturns() {
        tap(footer(), "tab-cart");
        assertEquals(View.GONE, headerBack().getVisibility());

        tap(activity.getBodyModule().getCustomBar().getBaseView(), "cart-order");
        assertEquals("ordertime", page());
        assertEquals(View.VISIBLE, headerBack().getVisibility());
        assertEquals("RETRAIT ET PAIEMENT", headerTitle());

        tap(activity.getHeaderModule().getElementContainer(), "back");
        assertEquals(CART, page());
        assertEquals(View.GONE, headerBack().getVisibility());

        // Back from the cart tab's root page leaves that tab for home, at footer index 1.
        assertTrue(activity.backToOldModule());
        idle();
        assertEquals("home", page());
        assertEquals(1, activity.getFooterModule().getActualIndex());
    }

    @Test
    public void eachTabKeepsItsOwnHistory() {
        tap(footer(), "tab-cart");
        tap(activity.getBodyModule().getCustomBar().getBaseView(), "cart-order");
        tap(footer(), "tab-menu");
        assertEquals("menu", page());

        tap(footer(), "tab-cart");
        assertEquals("ordertime", page());
        // Index 6 is the cart tab. It returns to its last page, ordertime, whose back still leads
        // to the cart's root.
        assertEquals(6, activity.getFooterModule().getActualIndex());
        tap(activity.getHeaderModule().getElementContainer(), "back");
        assertEquals(CART, page());
    }

    @Test
    public void deepLinksAndPushPathsOpenTheirPage() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://app/menu")));
        assertEquals("menu", page());
        assertTrue(footer().findViewWithTag("tab-menu").isSelected());

        // newIntent delivers the link to the running activity without starting it again.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://app/orders")));
        idle();
        assertEquals("orders", page());

        // A main intent can carry the link in its path extra instead of its data.
        start(new Intent(Intent.ACTION_MAIN).putExtra("path", "delmazza://app/cart"));
        assertEquals(CART, page());

        // A path that names no page falls back to the home page.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://app/nowhere")));
        assertEquals("home", page());
    }

    @Test
    public void aPushNotificationShowsTheAlertAndItsOkOpensThePath() {
        // The broadcast is limited to the app's own package; the title, message and path travel as
        // extras.
        activity.sendBroadcast(new Intent("INTENT_FILTER_NOTIF").setPackage(activity.getPackageName())
                .putExtra("NOTIF_EXTRA_TITLE", "Votre commande")
                .putExtra("NOTIF_EXTRA_MESSAGE", "Elle est prête.")
                .putExtra("NOTIF_EXTRA_PATH", "delmazza://app/orders"));
        idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Elle est prête.", shadowOf(alert).getMessage().toString());
        // Tapping the alert's positive button opens the notification's path, orders.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("orders", page());
    }

    /**
     * An instruction of the test's own, run by its class: it receives its arguments' values.
     */
    public static class StoreInstruction extends SimpleInstruction {
        /**
         * Static so the test can read the arguments after the action has run; it holds only the
         * last call's map.
         */
        static Map<String, Object> received;

        @Override
        public void execute(IMobyContext context, Map<String, Object> params, SimpleInstructionListener listener) {
            received = params;
            // An argument whose path resolves to nothing arrives as null. The instruction then
            // fails with code 404, so onFail runs.
            if (params.get("multistore") == null) {
                listener.receiveFailure("404", "no store mode");
            } else {
                listener.receiveSuccess();
            }
        }
    }

    @Test
    public void alertsAndInstructionsRunByTheirClass() throws JSONException {
        ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
        proxy.executeAction(activity, new ActionVo(new JSONObject("{'type':'alert','message':'Bienvenue',"
                + "'buttonTitle':'Voir','buttonIntention':'delmazza://app/menu'}")));
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bienvenue", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("menu", page());

        // The multistore argument comes from /context/ismultistore. onSuccess loads the cart page
        // and onFail loads orders.
        String instruction = "{'type':'instruction','customClass':'" + StoreInstruction.class.getName() + "',"
                + "'arguments':{'multistore':{'paths':['/context/ismultistore']}},"
                + "'onSuccess':[{'type':'loadModule','moduleId':'" + CART + "'}],'onFail':[{'type':'loadModule','moduleId':'orders'}]}";
        proxy.executeAction(activity, new ActionVo(new JSONObject(instruction)));
        idle();
        assertEquals(CART, page());
        // The context's value arrives as false, not null, which is why the instruction succeeded.
        assertEquals(false, StoreInstruction.received.get("multistore"));

        // With the path changed to /context/nothing, the argument is null, so onFail opens orders.
        proxy.executeAction(activity, new ActionVo(new JSONObject(instruction.replace("ismultistore", "nothing"))));
        idle();
        assertEquals("orders", page());
    }

    @Test
    public void aRefreshRequestReachesRefresh() {
        // The loader is shown first, so the count shows that the refresh request hid it.
        activity.showLoader();
        activity.dispatch(EventTypeEnum.ON_REQUEST_REFRESH.getValue(), null);
        assertEquals(0, MainActivityTest.countVisibleProgressBars(activity.getMainContainer()));
    }

    @Test
    public void backToAHistoryDeeperThanTheTabsChangesNothing() {
        tap(footer(), "tab-cart");
        tap(activity.getBodyModule().getCustomBar().getBaseView(), "cart-order");

        // History index 3 is beyond the tabs. backToHistory returns false, and the cart tab's
        // history keeps its one entry.
        assertFalse(activity.backToHistory(3));
        assertEquals("ordertime", page());
        assertEquals(1, activity.getHistory().size(6));
    }
}
