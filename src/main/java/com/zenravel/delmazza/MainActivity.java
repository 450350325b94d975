/*
 * Root activity that draws behind a transparent status bar, loads override settings, and reacts to
 * page changes, HTTP errors, app-version events and store messages. onCreate stores the instance
 * in a static field that onDestroy clears, sets the full-screen layout flags and calls
 * OverrideData.refreshData. The multi-store flag held by OverrideData is written into the context
 * before the header and footer are set up. Around each body module, the keyboard is hidden before
 * it becomes ready, and the status bar icon colour is chosen from its tags once it is ready.
 * Version events from the event bus end in a dialog fragment shown under the tag "dialog".
 */
package com.zenravel.delmazza;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.commons.utils.HttpError;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.fragment.ApiServerVersionDialogFragment;
import com.zenravel.old_foodmarket.foodmarket.model.APIServerVersion;
import com.zenravel.old_foodmarket.foodmarket.model.APIServerVersionMessagesStructure;
import com.zenravel.old_foodmarket.foodmarket.model.StoreMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends RootControllerActivity {

        /**
         * Current instance, set in onCreate and cleared in onDestroy, so getInstance returns null
         * before creation and after destruction.
         */
        private static IMobyActivity _staticInstance;
    /**
     * Hides the soft keyboard through the window token of the focused view, falling back to a new,
     * unattached View when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void bodyModuleWillBeReady() {
        super.bodyModuleWillBeReady();
        // Runs before the superclass marks the next body module ready, so a keyboard opened on the
        // previous page does not stay up over the new one.
        hideKeyboard(this);
    }

    public static IMobyActivity getInstance() {
        return _staticInstance;
    }


    @Override
    public void onHttpErrorEvent(HttpError error) {
        super.onHttpErrorEvent(error);
        // The superclass handles the error first; only then is the exception it carries reported
        // to Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(error.getE());
    }

    @Override
    public int getStatusBarHeight() {
        // Zero tells callers to reserve no space for the status bar, which matches the layout
        // drawing behind it.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so getInstance returns null while the superclass is still
        // creating the activity.
        _staticInstance = this;
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed while the bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Make the status bar transparent
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            // setStatusBarColor only exists from API 21, hence the Lollipop check around this
            // block.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // update the layout to expand to use status bar empty space
            ViewGroup.LayoutParams myLayoutParams = container.getLayoutParams();
            // The container is forced to full height so it fills the space left under the now
            // transparent status bar.
            myLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(myLayoutParams);
            container.setBackgroundColor(Color.GREEN);

        }

        // Reloads the static settings that configureMultiStoreOrSingleStore and bodyModuleIsReady
        // read later.
        OverrideData.refreshData(this);
    }

    /**
     * Tag "ismultistore"  en contexte avec la valeur true  ou false
     * Permet aux element de connaitre si on est en mode multiRestaurant ou mono
     */
    private void configureMultiStoreOrSingleStore(){
        try {
            // The stored value always equals OverrideData.isMultiRestaurant; a failed context
            // write is only printed and the flag stays unset.
            if(!OverrideData.isMultiRestaurant){
                ContextUtils.putInContext(getContentAccessor(), "ismultistore", false);

            }else{
                ContextUtils.putInContext(getContentAccessor(), "ismultistore", true);
            }
        } catch (ContextOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initFooterAndHeaderActivity() {
        // The tag is written before the superclass builds header and footer, so elements created
        // there can already read it.
        configureMultiStoreOrSingleStore();
        super.initFooterAndHeaderActivity();
    }

    @Override
    public void bodyModuleIsReady() {
        super.bodyModuleIsReady();

        // Current flags are read so that only the light-status-bar bit changes and the full-screen
        // layout bits set in onCreate survive.
        int flags = getWindow().getDecorView().getSystemUiVisibility();

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // DEFAULT_STATUS_BAR is checked first, so a module tagged with both tags follows
            // OverrideData.defaultStatusBarWhite: true clears the light flag and gives light
            // icons, false sets it and gives dark icons.
            if (getBodyModule() != null && getBodyModule().getBodyModule().getTags().contains("DEFAULT_STATUS_BAR")) {
                if(OverrideData.defaultStatusBarWhite){
                    getWindow().getDecorView().setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                }else{
                    getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                }

            } else if (getBodyModule() != null && getBodyModule().getBodyModule().getTags().contains("BLACK_STATUS_BAR")) {
                // The light-status-bar flag draws dark icons, which is what BLACK_STATUS_BAR
                // selects.
                getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                // A missing body module or one with neither tag ends here with light icons.
                getWindow().getDecorView().setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }

        }

    }


    /**
     * Sets or clears only the given bits in the window flags; for example on=false with
     * FLAG_TRANSLUCENT_STATUS removes that bit and leaves every other flag as it was.
     */
    public void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass tears down, so getInstance already returns null during
        // destruction.
        _staticInstance = null;
        super.onDestroy();
    }



    @Override
    public boolean backToOldModule() {
        boolean hasBeenPopped = super.backToOldModule();
        // When the superclass pops nothing and the history counter is not 1, the footer's default
        // entry is selected and the press is reported as handled; with a counter of 1, false is
        // returned and the back press goes on as usual.
        if (!hasBeenPopped && actualContextHistory != 1) {
            getFooterModule().selectDefaultIndex();
            hasBeenPopped = true;
        }
        return hasBeenPopped;
    }


    /************************************************* APIServerVersion Update ****************************************************************************/
    @Subscribe
    public void onAPIServerVersionUpdatedEvent(APIServerVersion.APIServerVersionUpdatedEvent event) {
        APIServerVersion apiServerVersion = event.getApiServerVersion();
        // An event without a version object is ignored.
        if (apiServerVersion != null) {
            apiServerVersion.checkVersion(1);
        }
    }

    @Subscribe
    public void onNewAppVersionRequired(APIServerVersion.NewAppVersionRequired event) {

        APIServerVersion apiServerVersion = event.getApiServerVersion();
        APIServerVersionMessagesStructure messageStructure = event.getMessageToDisplay();

        // Without a message there is no dialog; the required and available paths differ only in
        // the isRequired flag passed on.
        if (messageStructure != null) {
            handleNewVersion(apiServerVersion, messageStructure, true);
        }
    }

    @Subscribe
    public void onNewAppVersionAvailable(APIServerVersion.NewAppVersionAvailaible event) {
        APIServerVersion apiServerVersion = event.getApiServerVersion();
        APIServerVersionMessagesStructure messageStructure = event.getMessageToDisplay();

        if (messageStructure != null) {
            handleNewVersion(apiServerVersion, messageStructure, false);
        }
    }

    private void handleNewVersion(APIServerVersion pConstraint, APIServerVersionMessagesStructure pMessageStructure, boolean isRequired) {
        // The dialog links to the Android entry of the version's store links.
        String androidStoreLink = pConstraint.getStores().getAndroid();
        buildNewVersionAlertDialog(pMessageStructure.getLabel(), pMessageStructure.getDescription(), androidStoreLink, isRequired);
    }

    private void buildNewVersionAlertDialog(String pTitle, String pMessage, String androidStoreLink, boolean isRequired) {
        FragmentTransaction transaction = getBodyModule().getMobyContext().getActivity().getSupportFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so one version
        // dialog replaces another rather than stacking; addToBackStack lets back undo it.
        Fragment prev = getBodyModule().getMobyContext().getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        ApiServerVersionDialogFragment dialogFragment = new ApiServerVersionDialogFragment(pTitle, pMessage, androidStoreLink, isRequired);
        // show commits the transaction under the tag "dialog", which is what the lookup above
        // finds the next time.
        dialogFragment.show(transaction, "dialog");
    }
    /************************************************* APIServerVersion Update ****************************************************************************/



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * MAIN thread mode puts showAlert on the UI thread; messages without a home part are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreMessage s) {
        if(s.getHome() != null) {
            showAlert(s.getHome().getTitle(), s.getHome().getMessage(), "ok", null);
        }
    }

}
