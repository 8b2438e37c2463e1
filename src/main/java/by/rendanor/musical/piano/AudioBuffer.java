/*
 * Holds one note's decoded audio as a list of parts, one per decoded frame, plus a ready flag. The
 * loader fills it with addPart, can crossfade its loop parts with createLoopPart, and then calls
 * markReady. Playback checks isReady and writes parts by index to an AudioTrack, and reset empties
 * the buffer for a fresh decode.
 */
package by.rendanor.musical.piano;

import android.media.AudioTrack;

import java.util.ArrayList;

public class AudioBuffer {
	private static final int NUM_CHANNELS = 2;

	private ArrayList<short[]> parts;
	private boolean ready;

	public AudioBuffer() {
		this.parts = new ArrayList<short[]>();
	}

	public void addPart(short[] part) {
		// Keeps only the first half of the samples, so 1000 in gives a part of 500, copied into a
		// new array.
		int len = part.length / NUM_CHANNELS;
		short[] p = new short[len];
		for (int i = 0; i < len; i++) {
			p[i] = part[i];
		}
		parts.add(p);
	}

	public void write(AudioTrack audioTrack, int part) {
		short[] data = parts.get(part);
		audioTrack.write(data, 0, data.length);
	}
	
	public void write(AudioTrack audioTrack, int part, float progress) {
		short[] data = parts.get(part);
		// Skips the leading fraction of the part: 500 samples at progress 0.25 writes 375,
		// starting at 125.
		int offs = (int) (data.length * progress);
		audioTrack.write(data, offs, data.length - offs);
	}

	public void reset() {
		parts.clear();
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	public void markReady() {
		ready = true;
	}

	public int getPartCount() {
		return parts.size();
	}
	
	/**
	 * Blends the two parts at the loop cut with the two parts before the loop point. Example: 40
	 * parts, cut 3, loop 0.5 blends parts 37 and 38 with parts 16 and 17. It needs loopFrame of at
	 * least 2 and equal part lengths.
	 */
	public void createLoopPart(int loopCutFrames, float loop) {
		int frame = parts.size() - loopCutFrames;
		int loopFrame = (int) (frame * loop);
		short[] a1 = parts.get(loopFrame - 1);
		short[] a2 = parts.get(frame);
		short[] b1 = parts.get(loopFrame - 2);
		short[] b2 = parts.get(frame + 1);

		int len = a1.length;
		float t = 1;
		// t falls from 1 to 0.5 across the first part and from 0.5 to 0 across the second, so the
		// second part ends almost entirely on part loopFrame-1.
		float step = .5f / len;
		int i;
		for (i = 0; i < len; i++) {
			a2[i] = (short) (a2[i] * t + b1[i] * (1 - t));
			t -= step;
		}
		for (i = 0; i < len; i++) {
			b2[i] = (short) (b2[i] * t + a1[i] * (1 - t));
			t -= step;
		}
	}
}
