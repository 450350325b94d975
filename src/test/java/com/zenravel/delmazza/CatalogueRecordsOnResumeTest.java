package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.database.FirebaseDatabase;
import com.zenravel.kerlili.R;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/**
 * What MainActivity shows, once resumed, from the catalogue's records: the version gate of
 * /api_server_version (this app is version 1) and the home message of /messages.
 */
public class CatalogueRecordsOnResumeTest extends StartedAppTest {

    private static final String VERSION = "api_server_version";

    /**
     * Starts the app as a new process would, after the records have changed: the catalogue's
     * observers (a process singleton, kept by Robolectric from test to test) are not listening
     * yet, so the running activity is not told of the change.
     */
    private void startAnew(Runnable change) {
        // Stopped before the change, so the running activity never hears of it. The new one reads
        // the records when it resumes.
        DatabaseManager.getInstance().cancelAllObservers();
        change.run();
        start(null);
    }

    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Lets the database's listeners run before going on.
        idle();
    }

    private View versionDialog() {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("No version dialog", dialog);
        return dialog.requireView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerAvailableVersionShowsTheDialogThatCanBeClosed() {
        // Saved and restored in finally, as the records outlive the test.
        Object available = read(VERSION + "/available");
        try {
            // 2 is above the app's version 1, which brings the dialog that can be closed.
            startAnew(() -> write(VERSION + "/available", 2L));

            View dialog = versionDialog();
            assertEquals("NOUVELLE VERSION DISPONIBLE", text(dialog, R.id.api_version_popup_title));
            assertEquals("Une nouvelle version de l'application est disponible.", text(dialog, R.id.api_version_popup_description));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ok_button).getVisibility());

            // Turned, the activity comes back with the dialog the system recreates.
            controller.recreate();
            // recreate() makes a new activity, so the field must point at it.
            activity = controller.get();
            idle();
            assertEquals("NOUVELLE VERSION DISPONIBLE", text(versionDialog(), R.id.api_version_popup_title));
        } finally {
            write(VERSION + "/available", available);
        }
    }

    @Test
    public void aRequiredVersionShowsTheDialogWithNoWayToCloseIt() {
        // Both children change, so the whole record is saved.
        Object record = read(VERSION);
        try {
            startAnew(() -> {
                write(VERSION + "/required", 2L);
                write(VERSION + "/available", 2L);
            });

            View dialog = versionDialog();
            assertEquals("MISE À JOUR OBLIGATOIRE", text(dialog, R.id.api_version_popup_title));
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ok_button).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.open_store_button).getVisibility());
        } finally {
            write(VERSION, record);
            // Pausing this activity would end the process (System.exit): it is left resumed, out
            // of the bus, and not finished by StartedAppTest.
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
            controller = null;
        }
    }

    @Test
    public void theHomeMessageIsShownInAnAlert() {
        // Kept so the test shows a new alert came from this start.
        Dialog before = ShadowDialog.getLatestDialog();
        // No change: the message comes from the /messages record as it stands.
        startAnew(() -> { });

        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertNotSame(before, alert);
        assertTrue(alert.isShowing());
        assertEquals("Pizzas cuites au feu de bois, à emporter ou livrées chez vous.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
