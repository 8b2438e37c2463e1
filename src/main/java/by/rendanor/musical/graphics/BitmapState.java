/*
 * Keeps two bitmaps and returns one by a boolean: true gives bitmapDown, false gives bitmapUp.
 */
package by.rendanor.musical.graphics;

import android.graphics.Bitmap;

public class BitmapState {
	private Bitmap bitmapUp;
	private Bitmap bitmapDown;

	public BitmapState(Bitmap bitmapUp, Bitmap bitmapDown) {
		this.bitmapUp = bitmapUp;
		this.bitmapDown = bitmapDown;
	}

	public Bitmap getBitmap(boolean state) {
		return state ? bitmapDown : bitmapUp;
	}
}
