package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.zenravel.client.android.mobyk.view.element.FooterNavElementView;
import com.zenravel.old_foodmarket.foodmarket.model.APIServerVersion;
import com.zenravel.old_foodmarket.foodmarket.model.StoreMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class MainActivityTest extends StartedAppTest {

    @Test
    public void startShowsTheTabsTheHeaderAndTheFirstPage() {
        View tab = footer().findViewWithTag("tab-menu");
        assertTrue(tab instanceof FooterNavElementView);
        assertEquals("La carte", ((TextView) tab).getText().toString());
        int tabs = 0;
        for (int i = 0; i < footer().getChildCount(); i++) {
            tabs += footer().getChildAt(i) instanceof FooterNavElementView ? 1 : 0;
        }
        assertEquals(5, tabs);

        assertEquals("home", page());
        assertEquals("ACCUEIL", headerTitle());
        assertEquals(1, activity.getFooterModule().getActualIndex());
        assertTrue(footer().findViewWithTag("tab-home").isSelected());
        assertTrue(activity.getBodyModule().getBaseView().isShown());
        assertEquals(0, countVisibleProgressBars(activity.getMainContainer()));
    }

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
        activity.getBodyModule().getBodyModule().getTags().add("BLACK_STATUS_BAR");
        activity.bodyModuleIsReady();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        activity.getBodyModule().getBodyModule().getTags().remove("BLACK_STATUS_BAR");
        activity.getBodyModule().getBodyModule().getTags().add("DEFAULT_STATUS_BAR");
        activity.bodyModuleIsReady();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    @Test
    public void aNewVersionShowsTheVersionDialog() {
        APIServerVersion version = new Gson().fromJson("{'required':1,'available':2,"
                + "'stores':{'android':'https://store.example/delmazza'},"
                + "'messages':{'available':{'label':'Mise à jour','description':'Une nouvelle version est disponible'}}}",
                APIServerVersion.class);

        EventBus.getDefault().post(new APIServerVersion.APIServerVersionUpdatedEvent(version));
        idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        View view = dialog.requireView();
        assertEquals("MISE À JOUR", ((TextView) view.findViewById(com.zenravel.kerlili.R.id.api_version_popup_title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(com.zenravel.kerlili.R.id.ok_button).getVisibility());
    }

    @Test
    public void aStoreHomeMessageShowsTheAlert() {
        Map<String, Object> home = new HashMap<>();
        home.put("title", "Fermeture exceptionnelle");
        home.put("message", "Le restaurant est fermé ce soir.");
        HashMap<String, Object> data = new HashMap<>();
        data.put("home", home);

        EventBus.getDefault().post(new StoreMessage(data));
        idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Le restaurant est fermé ce soir.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
