/*
 * Robolectric tests that drive the real MainActivity through an ActivityController. start sets the
 * activity up, reports a 1120 x 400 surface, then waits for the sound player to finish loading
 * before any check. Private fields (piano, renderThread, loadLock, buffers) are read by
 * reflection, so renaming them in MainActivity or AudioTrackSoundPlayer breaks these tests. The
 * cases cover the first-launch keyboard, the render thread ending on pause, instrument loading
 * with progress, multi-touch playing, the row menu, the hold-time dialog, and keeping the row
 * count across recreation.
 */
package by.rendanor.musical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import by.rendanor.musical.graphics.SurfaceWidget;
import by.rendanor.musical.piano.AudioTrackSoundPlayer;
import by.rendanor.musical.piano.Piano;
import by.rendanor.musical.widget.SpinnerImageAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets a fresh controller
     * and activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        MainActivity activity = controller.setup().get();
        SurfaceWidget surface = (SurfaceWidget) activity.findViewById(R.id.surface);
        // 400 pixels of height here is what the touch test assumes when it places the surface at
        // the bottom 400 pixels of the display.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1120, 400);
        awaitLoaded(activity);
        return activity;
    }

    private static View bar(MainActivity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    private static Piano piano(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "piano");
    }

    /**
     * Idles the main looper until the player's loadLock field is false, then once more so work
     * posted as loading ends also runs. The do-while idles at least once even when nothing is
     * loading.
     */
    private static void awaitLoaded(MainActivity activity) {
        AudioTrackSoundPlayer player = ((App) activity.getApplication()).getSoundPlayer();
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (ReflectionHelpers.<Boolean>getField(player, "loadLock"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startBuildsTheFirstLaunchKeyboard() {
        MainActivity activity = start();
        Spinner pianoType = (Spinner) bar(activity, R.id.pianoType);
        assertEquals(7, pianoType.getSelectedItemPosition());
        assertEquals(2, ((SpinnerImageAdapter) pianoType.getAdapter()).getRowCount());
        assertTrue(pianoType.isEnabled());
        // position 7 of the two-row list is "34 12"
        assertEquals(Arrays.asList(2, 3, 0, 1), piano(activity).getUsedOctaves());
        // Four octaves of 12 keys: 4 x 12 = 48.
        assertEquals(48, piano(activity).getKeyCount());
        assertEquals(View.GONE, bar(activity, R.id.progress).getVisibility());
    }

    @Test
    public void pausingEndsTheRenderThread() throws InterruptedException {
        MainActivity activity = start();
        Thread render = ReflectionHelpers.getField(activity, "renderThread");
        controller.pause();
        // The 2 s cap on join makes a thread that never ends fail the assert instead of hanging
        // the test.
        render.join(2000);
        assertFalse(render.isAlive());
    }

    @Test
    public void choosingAnInstrumentLoadsItsNotesWithProgress() {
        MainActivity activity = start();
        TextView progressText = (TextView) bar(activity, R.id.progress_text);
        // Cleared first, so "100%" can only come from the new instrument's load.
        progressText.setText("");
        ((Spinner) bar(activity, R.id.instruments)).setSelection(1);
        awaitLoaded(activity);
        assertEquals("100%", progressText.getText().toString());
        assertEquals(View.GONE, progressText.getVisibility());
        AudioTrackSoundPlayer player = ((App) activity.getApplication()).getSoundPlayer();
        Object[] buffers = ReflectionHelpers.getField(player, "buffers");
        // Spot-checks note buffer 24 through the player's private isReady.
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(buffers[24], "isReady"));
    }

    /**
     * One pointer per key rect, at the rect's horizontal centre and 2 pixels above its bottom, so
     * each touch falls inside the key it names; ids pair with rects by index.
     */
    private static MotionEvent touch(int action, int[] ids, Rect... keys) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[keys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[keys.length];
        for (int i = 0; i < keys.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = keys[i].centerX();
            coords[i].y = keys[i].bottom - 2;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, keys.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchingKeysPlaysTheirNotesUntilReleased() {
        MainActivity activity = start();
        Piano piano = piano(activity);
        AudioTrackSoundPlayer player = ((App) activity.getApplication()).getSoundPlayer();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Key bounds are in surface coordinates. The test takes the surface to fill the bottom 400
        // pixels of the display and shifts the bounds down by the rest to get touch coordinates.
        int offsetY = dm.heightPixels - 400;
        Rect white = new Rect(piano.getKeyBounds(0));
        Rect black = new Rect(piano.getKeyBounds(7));
        white.offset(0, offsetY);
        black.offset(0, offsetY);
        // Black key 7 is cut to its top 10 pixels, so its touch point at top + 8 lies high on the
        // black key; white key 1, beside it, must stay off.
        black.bottom = black.top + 10;

        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[] {0}, white));
        // The second finger goes down: pointer index 1 is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new int[] {0, 1}, white, black));
        assertTrue(piano.getKey(0).state && piano.getKey(7).state);
        assertFalse(piano.getKey(1).state);
        assertTrue(player.isNotePlaying(piano.getKey(0).note) && player.isNotePlaying(piano.getKey(7).note));

        // Lifting pointer index 1, the black key, must stop only note 7 while key 0 keeps
        // sounding.
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new int[] {0, 1}, white, black));
        assertFalse(player.isNotePlaying(piano.getKey(7).note));
        assertTrue(player.isNotePlaying(piano.getKey(0).note));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, new int[] {0}, white));
        assertFalse(piano.getKey(0).state || player.isNotePlaying(piano.getKey(0).note));
    }

    @Test
    public void rowMenuRefreshesTheLayoutsAndAChoiceRebuildsTheKeyboard() {
        MainActivity activity = start();
        Spinner pianoType = (Spinner) bar(activity, R.id.pianoType);
        long now = SystemClock.uptimeMillis();
        // A touch on the spinner opens its list as a dialog.
        pianoType.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Menu item 3 sets three rows, which leaves three layouts in the spinner (two rows give
        // 8).
        activity.onContextItemSelected(new RoboMenuItem(3));
        assertEquals(3, pianoType.getCount());
        pianoType.setSelection(2);
        awaitLoaded(activity);
        // "34 23 12": three rows of two octaves
        assertEquals(72, piano(activity).getKeyCount());
        assertEquals(Arrays.asList(2, 3, 1, 2, 0, 1), piano(activity).getUsedOctaves());
    }

    @Test
    public void fadeOutDialogSetsTheHoldTime() {
        MainActivity activity = start();
        AudioTrackSoundPlayer player = ((App) activity.getApplication()).getSoundPlayer();
        shadowOf(activity).clickMenuItem(R.id.action_hold_time);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.time_seek_bar);
        // the piano's hold time of 0.5 s on the 0.15-2.0 s scale
        assertEquals(189, seekBar.getProgress());
        seekBar.setProgress(1000);
        // The bar's ends map to the scale's ends: 1000 to 2.0 s and 0 to 0.15 s.
        assertEquals(2.0f, player.getHoldTime(), 1e-6);
        seekBar.setProgress(0);
        assertEquals(0.15f, player.getHoldTime(), 1e-6);
    }

    @Test
    public void recreationKeepsTheRowCount() {
        start();
        // Item 4 sets four rows on the first activity before its state is saved.
        controller.get().onContextItemSelected(new RoboMenuItem(4));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // A second activity built from the saved bundle must restore four rows rather than the
        // first-launch two.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        Spinner pianoType = (Spinner) bar(recreated, R.id.pianoType);
        assertEquals(4, ((SpinnerImageAdapter) pianoType.getAdapter()).getRowCount());
    }
}
