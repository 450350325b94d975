/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
 * here: it signs in anonymously, with no account and no network, and keeps the signed-in user for
 * the life of the process. Only the members this project calls exist, with the real API's names.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /**
     * The signed-in user, null until a sign-in has completed.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Completes on the main thread with the anonymous user, the same one on every call once signed
     * in; listeners added to the task are called on the main thread too.
     */
    public Task<AuthResult> signInAnonymously() {
        final TaskCompletionSource<AuthResult> completion = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final FirebaseUser user;
                synchronized (FirebaseAuth.this) {
                    if (mCurrentUser == null) {
                        // A new uid each process, unlike Firebase Authentication, which keeps the
                        // anonymous user across restarts until sign-out.
                        mCurrentUser = new AnonymousUser(UUID.randomUUID().toString().replace("-", ""));
                    }
                    user = mCurrentUser;
                }
                completion.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return completion.getTask();
    }

    private static final class AnonymousUser extends FirebaseUser {

        private final String mUid;

        AnonymousUser(String uid) {
            mUid = uid;
        }

        @Override
        public String getUid() {
            return mUid;
        }
    }
}
