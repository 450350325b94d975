package com.zenravel.delmazza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenravel.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Tests that run on the app as its users start it: the back-end stand-in running, MainActivity
 * launched, its first page shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        start(null);
    }

    protected void start(Intent intent) {
        // A test that starts the app again first ends the running activity.
        finishApp();
        BackendServer.start();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void finishApp() {
        if (controller != null) {
            // The lifecycle is ended in order, so the activity's teardown runs as on a device.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    protected static void idle() {
        // Runs what the main looper has due within 1 s of its own time; real time doesn't pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Lets the main looper run, with real time passing for the HTTP answers of the back end, until
     * the condition holds (5 s at most).
     */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is in real time, since the back end answers over HTTP on its own threads.
        long deadline = System.nanoTime() + Duration.ofSeconds(5).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("Still waiting for " + what);
            }
            try {
                // Gives the server's threads real time to answer between two turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the code above.
                Thread.currentThread().interrupt();
                throw new AssertionError("Interrupted while waiting for " + what, e);
            }
        }
    }

    /**
     * Robolectric draws no frame: the pages' transitions are ended as on a device by now (the page
     * that left is let go, the new one has appeared, and loads its entities).
     */
    protected void settle() {
        idle();
        ((ViewGroup) activity.getBodyModule().getBaseView().getParent()).clearDisappearingChildren();
        View screen = activity.getWindow().getDecorView();
        endTransitions(screen);
        // A single draw onto a bitmap of the screen's size runs the draw pass, where the ended
        // animations apply their end.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * No frame is drawn here, so the views' transitions are set as ended.
     */
    static void endTransitions(View view) {
        Animation animation = view.getAnimation();
        // An ended one is left alone: started again, it would tell its end again.
        if (animation != null && !animation.hasEnded()) {
            // Moves the start back so the animation ended 1 ms before the drawing time: with a
            // drawing time of 1000, no offset and 300 ms, it starts at 699 and ends at 999.
            animation.setStartTime(view.getDrawingTime() - animation.getStartOffset() - animation.getDuration() - 1);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endTransitions(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * The first view of this type in the view's tree (the view itself included), or null.
     */
    protected static <T extends View> T first(Class<T> type, View view) {
        // Depth first, the view before its children.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(type, ((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected String page() {
        return activity.getBodyModule().getUid();
    }

    protected void tap(View parent, String tag) {
        parent.findViewWithTag(tag).performClick();
        idle();
    }

    protected ViewGroup footer() {
        return activity.getFooterModule().getElementContainer();
    }

    /**
     * The header's title as shown (the header draws it upper-case).
     */
    protected String headerTitle() {
        TextView title = activity.getHeaderModule().getElementContainer().findViewWithTag("title");
        CharSequence text = title.getText();
        // Applies the transformation as the label does, so "COMMANDE" is the text seen, not the
        // stored one.
        return (title.getTransformationMethod() != null ? title.getTransformationMethod().getTransformation(text, title) : text).toString();
    }

    protected ViewGroup body() {
        return activity.getBodyModule().getElementContainer();
    }

    /**
     * The value the catalogue stand-in holds at the path (tests that change it put it back).
     */
    protected static Object read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw error.toException();
            }
        });
        // Lets the listener be called; the assertion fails if it wasn't, or if the path holds
        // nothing.
        idle();
        assertNotNull(path, value.get());
        return value.get();
    }
}
