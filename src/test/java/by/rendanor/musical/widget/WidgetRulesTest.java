/*
 * Robolectric tests of TouchManager's finger tracking and of the picture sizes from
 * SpinnerImageAdapter. The event helper gives pointer i the id i, the given x and y 50.
 */
package by.rendanor.musical.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private static MotionEvent event(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchManagerTracksEachFingerAndIgnoresTinyMoves() {
        TouchManager touches = new TouchManager();
        // A down event and a large move return true; the half-pixel and one-pixel moves below
        // return false.
        assertTrue(touches.onTouch(event(MotionEvent.ACTION_DOWN, 10)));
        assertTrue(touches.onTouch(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 200)));
        assertEquals(2, touches.getPoints().size());
        // The moves from 10 to 10.5 and 11 pixels, and from 200 to 200.5, are too small to report;
        // the 29.5-pixel move of the second finger is reported.
        assertFalse(touches.onTouch(event(MotionEvent.ACTION_MOVE, 10.5f, 200.5f)));
        assertFalse(touches.onTouch(event(MotionEvent.ACTION_MOVE, 11f, 200.5f)));
        assertTrue(touches.onTouch(event(MotionEvent.ACTION_MOVE, 11f, 230f)));
        // CANCEL returns false and does not drop the points, since one point is still left after
        // the POINTER_UP that follows.
        assertFalse(touches.onTouch(event(MotionEvent.ACTION_CANCEL, 11f, 230f)));
        // With no index bits in the action, POINTER_UP lifts pointer index 0. The point left is
        // the second finger at x 230.
        assertTrue(touches.onTouch(event(MotionEvent.ACTION_POINTER_UP, 11f, 230f)));
        PointF left = touches.getPoints().iterator().next();
        assertEquals(1, touches.getPoints().size());
        assertEquals(230f, left.x, 0);
    }

    @Test
    public void layoutPicturesPutOctaveImagesSideBySide() {
        SpinnerImageAdapter adapter = new SpinnerImageAdapter(RuntimeEnvironment.getApplication(), 2);
        // Two rows give 8 layouts; three rows give 3.
        assertEquals(8, adapter.getCount());
        // "34 12": four 56-pixel octave images with a 25-pixel gap between the rows
        StackDrawable picture = (StackDrawable) ((ImageView) adapter.getView(7, null, null)).getDrawable();
        // Octave images sit side by side at 56 px each, with 25 px per gap between rows: 4 x 56 +
        // 25 = 249 for two rows, 3 x 56 + 2 x 25 = 218 for three, all 40 px high.
        assertEquals(4 * 56 + 25, picture.getIntrinsicWidth());
        assertEquals(40, picture.getIntrinsicHeight());
        adapter.setRowCount(3);
        assertEquals(3, adapter.getCount());
        assertEquals(3 * 56 + 25 * 2, ((ImageView) adapter.getView(0, null, null)).getDrawable().getIntrinsicWidth());
    }
}
