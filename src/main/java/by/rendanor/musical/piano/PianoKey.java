/*
 * A key placed at a fixed corner: its bounds come from the size of its up image, it draws the up
 * or down image according to state, and it holds the indices of overlapping keys to redraw with
 * it.
 */
package by.rendanor.musical.piano;

import android.graphics.Canvas;
import android.graphics.Rect;

import by.rendanor.musical.graphics.BitmapState;
import by.rendanor.musical.graphics.Graphics;

public class PianoKey
{
	public final int note;
	private final int x1;
	private final int y1;
	private final int x2;
	private final int y2;
	private final BitmapState bitmaps;
	public final Rect bounds;
	public boolean state;
	public Integer neighLeft;
	public Integer neighRight;
	
	public PianoKey(int x, int y, BitmapState bitmaps, int note)
	{
		this.bitmaps = bitmaps;
		this.note = note;
		
		x1 = x;
		y1 = y;
		x2 = bitmaps.getBitmap(false).getWidth() + x;
		y2 = bitmaps.getBitmap(false).getHeight() + y;
		bounds = new Rect(x1, y1, x2, y2);
	}
	
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(bitmaps.getBitmap(state), x1, y1, Graphics.DEFAULT_PAINT);
	}
	
	public boolean isInside(int x, int y)
	{
		// Edges are inclusive, so a point on a shared border lies inside both keys.
		return (x >= x1 && x <= x2 && y >= y1 && y <= y2);
	}
}
