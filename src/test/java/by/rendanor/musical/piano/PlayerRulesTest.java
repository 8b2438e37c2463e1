/*
 * Robolectric tests of three piano-package rules: the sample values of AudioBuffer's loop
 * crossfade, AudioTrackSoundPlayer's limit of fifteen sounding notes, and Piano's key geometry for
 * a single octave row.
 */
package by.rendanor.musical.piano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    @Test
    public void loopPartsCrossfadeTowardTheLoopPoint() {
        AudioBuffer buffer = new AudioBuffer();
        for (int i = 0; i < 10; i++) {
            short[] part = new short[8];
            // Each part has 8 shorts, only the first 4 set to i x 100 (part 3 holds 300); the
            // check on parts[0].length expects 4 samples afterwards.
            java.util.Arrays.fill(part, 0, 4, (short) (i * 100));
            buffer.addPart(part);
        }
        // frame 7, loop frame 3: parts 7 and 8 fade into parts 1 and 2, which lead to part 3
        buffer.createLoopPart(3, 0.5f);
        short[][] parts = ReflectionHelpers.<java.util.List<short[]>>getField(buffer, "parts").toArray(new short[0][]);
        // Over the 8 samples of parts 7 and 8, the loop side's weight grows by 1/8 per sample.
        // Part 7 sample k is 700(1 - k/8) + 100(k/8), giving 700, 625, 550, 475. Part 8 continues
        // with k = 4..7 on 800 and 200, giving 500, 425, 350, 275.
        assertArrayEquals(new short[] {700, 625, 550, 475}, parts[7]);
        assertArrayEquals(new short[] {500, 425, 350, 275}, parts[8]);
        assertEquals(4, parts[0].length);
    }

    @Test
    public void atMostFifteenNotesSoundAndHeldOnesAreNotEvicted() throws InterruptedException {
        // init needs a real Context. The loop below waits, with real sleeps, until hide is called,
        // which marks the end of loading.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] hidden = {false};
        AudioTrackSoundPlayer player = new AudioTrackSoundPlayer();
        player.init(activity, new PianoProgress() {
            public void show() {}
            public void hide() { hidden[0] = true; }
            public void updateProgress(int percents) {}
        });
        player.setSynth("organ", 0.5f, 2f, 0.5f);
        player.setOctaves(java.util.Arrays.asList(0, 1));
        while (!hidden[0]) {
            Thread.sleep(10);
        }
        for (int note = 0; note < 15; note++) {
            // Notes 0 to 14 all start: fifteen sounding notes.
            assertTrue(player.playNote(note));
        }
        // A sixteenth note is refused while all fifteen are held.
        assertFalse(player.playNote(15));
        player.stopNote(3);
        // Stopping note 3 frees a slot, so note 15 starts; no held note was dropped to make room
        // for it.
        assertTrue(player.playNote(15));
        // Stops notes 0 to 15 so no sound is left running; note 3, already stopped, is stopped
        // again.
        for (int note = 0; note < 16; note++) {
            player.stopNote(note);
        }
    }

    @Test
    public void keysSitSideBySideWithBlackKeysOnTheBoundaries() {
        // one row of octave 2 in a 700 x 300 surface: white keys 100 wide
        Piano piano = new Piano(RuntimeEnvironment.getApplication().getResources(), 700, 300, 1, 1);
        // One octave: white keys at indices 0 to 6 (notes 12 to 18), with the black keys after
        // them starting at index 7.
        assertEquals(12, piano.getKeyCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(12 + i, piano.getKey(i).note);
            assertEquals(i * 100, piano.getKeyBounds(i).left);
            assertEquals(300, piano.getKeyBounds(i).bottom);
        }
        Rect black = piano.getKeyBounds(7);
        // Black key 7 straddles the line x = 100 between whites 0 and 1 and ends above the bottom.
        assertTrue(black.left < 100 && black.right > 100 && black.bottom < 300);
        assertEquals(Integer.valueOf(7), piano.getKey(0).neighRight);
        // Key 0's right neighbour is black key 7, while white key 2 has none.
        assertEquals(null, piano.getKey(2).neighRight);
        // Point (100, 299) on the shared edge is inside both whites 0 and 1, so a key's right edge
        // counts as inside. One pixel further, at 101, is outside key 0.
        assertTrue(piano.getKey(0).isInside(100, 299) && piano.getKey(1).isInside(100, 299));
        assertFalse(piano.getKey(0).isInside(101, 299));
    }
}
