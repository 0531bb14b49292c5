package br.com.cyvenor.valet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not one of the tests: starts the game under Robolectric, which stands in for the phone, lets it
 * run for a few seconds and writes a picture of its screen to target/screen.png, or to the file
 * that -Dscreen names. The README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screenshot {

    @Test
    public void writeScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(ValetActivity.class).setup().get();
        // Three seconds lets the start play out, so the picture shows the screen after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        try (FileOutputStream out =
                new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
            // PNG is lossless, so the 100 has no effect on it.
            draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The view as it shows now. Robolectric never sets the window's drawing time, which the views'
     * animations are drawn at, so it is set here.
     */
    static Bitmap draw(View view) {
        // Read by name from Android's View internals; the view must be attached, as it is after
        // setup.
        Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        // Sized from the last layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                                            Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

}
