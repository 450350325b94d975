/*
 * Stand-in for the maker's user-session (MUR) sign-in service, which this project can't reach:
 * it lets the app's code run, accepting any session the device saved. No account is needed.
 */
package com.zenravel.mur;

import com.zenravel.client.android.mobyk.services.auth.exception.MurException;

public class MurSessionService {

    /**
     * Whether the saved session is still open; the stand-in keeps every non-empty session open.
     */
    public static boolean isSessionOpen(String sessionUid, boolean force) throws MurException {
        if (sessionUid == null) {
            throw new MurException("No session to check");
        }
        return !sessionUid.isEmpty();
    }
}
