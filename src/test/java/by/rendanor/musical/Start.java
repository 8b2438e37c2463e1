/*
 * Runs the app once as a manual check and asserts nothing. It builds MainActivity, reports a 1280
 * x 640 surface, and idles the main looper with real sleeps until the progress view is gone. It
 * then prints the instrument names and the selected one, the layout position, row and key counts,
 * the progress view's state and text, and every activity the app started.
 */
package by.rendanor.musical;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import by.rendanor.musical.graphics.SurfaceWidget;
import by.rendanor.musical.piano.Piano;
import by.rendanor.musical.widget.SpinnerImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in Robolectric, the Android host here: `mvn -q test -Dtest=Start`. It reports a
 * surface size, lets the instrument load and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SurfaceWidget surface = (SurfaceWidget) activity.findViewById(R.id.surface);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 640);
        View bar = activity.getActionBar().getCustomView();
        View progress = bar.findViewById(R.id.progress);
        // && binds tighter than ||, so this reads (i < 300 && progress shown) || i < 20. It loops
        // at least 20 times (about 2 s) even if progress is already gone, and gives up after 300
        // (about 30 s).
        for (int i = 0; i < 300 && progress.getVisibility() != View.GONE || i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives background loading threads time between looper idles.
            Thread.sleep(100);
        }
        Spinner instruments = (Spinner) bar.findViewById(R.id.instruments);
        Spinner pianoType = (Spinner) bar.findViewById(R.id.pianoType);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < instruments.getCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(instruments.getItemAtPosition(i));
        }
        System.out.println("instruments: " + names + " (selected: " + instruments.getSelectedItem() + ")");
        Piano piano = ReflectionHelpers.getField(activity, "piano");
        System.out.println("layout: position " + pianoType.getSelectedItemPosition() + " of " + pianoType.getCount()
                + ", rows " + ((SpinnerImageAdapter) pianoType.getAdapter()).getRowCount()
                + ", keys " + piano.getKeyCount());
        System.out.println("progress: " + (progress.getVisibility() == View.VISIBLE ? "shown " : "hidden ")
                + ((TextView) bar.findViewById(R.id.progress_text)).getText());
        Intent started;
        // Each getNextStartedActivity call removes one intent from the queue, so this prints them
        // all and stops at null.
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
        }
    }
}
