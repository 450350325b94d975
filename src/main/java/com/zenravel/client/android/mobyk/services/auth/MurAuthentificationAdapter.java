package com.zenravel.client.android.mobyk.services.auth;

import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.mur.MurSessionService;

/**
 * The client of the user-session (MUR) service: it keeps the session saved on the device and asks
 * the service whether it is still open. With no saved session, no one is logged in. A session that
 * opens or closes is broadcast (MurUserSessionManager).
 */
public class MurAuthentificationAdapter {

    /**
     * Told whether a session is open, or why the service could not say.
     */
    public interface MurCallback {
        void commandSuccess(Boolean isSessionOpen);

        void commandFailed(MurException exception);
    }

    /**
     * refreshSession and getProfile read the preferences through the activity given to enable.
     */
    private RootControllerActivity activity;
    private boolean logged = false;

    public void enable(RootControllerActivity activity) {
        this.activity = activity;
    }

    public void refreshSession(boolean force, MurCallback callback) {
        // The state before the check is kept so a broadcast goes out only when it flips.
        boolean wasLogged = logged;
        String session = PreferenceUtils.getUserSession(activity);
        if (session == null) {
            logged = false;
            notifySessionChange(wasLogged);
            callback.commandSuccess(false);
            return;
        }
        try {
            logged = MurSessionService.isSessionOpen(session, force);
        } catch (MurException e) {
            callback.commandFailed(e);
            return;
        }
        // A closed session is forgotten along with its profile, so the next refresh answers false
        // without asking the service.
        if (!logged) {
            PreferenceUtils.removeUserSession(activity);
            PreferenceUtils.removeUserProfile(activity);
        }
        notifySessionChange(wasLogged);
        callback.commandSuccess(logged);
    }

    private void notifySessionChange(boolean wasLogged) {
        // Going from logged to logged, or from logged out to logged out, sends nothing.
        if (logged != wasLogged) {
            MurUserSessionManager.sendSessionBroadcast(activity, logged ? MurUserSessionManager.LOGIN : MurUserSessionManager.LOGOUT);
        }
    }

    public boolean isLogged() {
        return logged;
    }

    public MurUserVo getProfile() {
        // The profile is given only while logged, even when one is still saved.
        return logged ? PreferenceUtils.getUserProfile(activity) : null;
    }
}
