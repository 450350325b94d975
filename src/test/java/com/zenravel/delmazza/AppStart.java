package com.zenravel.delmazza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): starts the back-end stand-in, launches MainActivity as Android does
 * (with the deep link of the "page" property, e.g. -Dpage=landing, when it is given), lets the
 * main looper run until the page is shown, prints the texts on screen and saves a screenshot in
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        String page = System.getProperty("page");
        Intent intent = page != null ? new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://app/" + page)) : null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits up to 20 × 500 ms = 10 s of looper time for the page. If none is shown, the
        // getParent call below fails.
        for (int i = 0; i < 20 && activity.getBodyModule() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The back end answers on its own threads, in real time.
        for (int i = 0; i < 20; i++) {
            // 20 rounds of 100 ms real sleep plus 100 ms of looper time: the answers arrive in
            // real time, then the looper handles them.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // No frame is drawn, so the page a deep link replaced is still sliding out: let it go.
        ((ViewGroup) activity.getBodyModule().getBaseView().getParent()).clearDisappearingChildren();
        View screen = activity.getWindow().getDecorView();
        // Measured and laid out at the window's size, so views added since the last layout have a
        // place before they are printed and drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The window's drawing time is still 0, before the splash's fade-out and the page's fade-in
        // started: it is drawn at the main looper's time, once the transitions have ended.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        StartedAppTest.endTransitions(screen);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // As drawn: the header's title is shown upper-case.
            CharSequence shown = text.getTransformationMethod() != null
                    ? text.getTransformationMethod().getTransformation(text.getText(), text) : text.getText();
            System.out.println("[" + shown + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
