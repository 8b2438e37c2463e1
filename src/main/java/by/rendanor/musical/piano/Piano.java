/*
 * Builds an on-screen piano from a layout of octave digits read from resources, with one octave of
 * seven white and five black keys in each cell of a grid. The constructor picks the layout and
 * scales the white key image to fit a cell. It derives the black key size from that, loads the up
 * and down images and then places every key. draw(Canvas, int) uses each white key's neighbour
 * indices to repaint the black keys that overlap it.
 */
package by.rendanor.musical.piano;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import by.rendanor.musical.R;
import by.rendanor.musical.graphics.BitmapState;

import java.util.ArrayList;
import java.util.List;

public class Piano
{
	private static final float MIN_HEIGHT_COEF = 0.5f;
	private static final float MAX_HEIGHT_COEF = 0.95f;
	private static final float MAX_WIDTH_TO_HEIGHT_COEF = 3.5f;
	
	/**
	 * Twelve keys per layout cell, with cells ordered column by column; in each block the seven
	 * white keys come first, then the five black ones.
	 */
	private PianoKey[] keys;
	
	private int screenHeight;
	private Resources resources;
	
	private Bitmap whiteUp;
	private Bitmap whiteDown;
	private Bitmap leftUp;
	private Bitmap leftDown;
	private Bitmap centerUp;
	private Bitmap centerDown;
	private Bitmap rightUp;
	private Bitmap rightDown;
	
	private final Layout layout;
	
	private BitmapState whiteState;
	private BitmapState leftState;
	private BitmapState centerState;
	private BitmapState rightState;
	
	public Piano(Resources resources, int screenWidth, int screenHeight, int rowCount, int layoutIndex)
	{
		this.resources = resources;
		this.screenHeight = screenHeight;
		
		layout = createLayout(rowCount, layoutIndex);
		LayoutInfo info = getScale(screenWidth / layout.cx, screenHeight / layout.cy);
		PointF scale = info.scale;
		
		whiteUp = loadBitmap(resources, R.drawable.w_up, scale);
		whiteDown = loadBitmap(resources, R.drawable.w_down, scale);
		
		// Black keys keep the white width scale but get 0.6 of its height scale.
		scale = getScaleForBlack(scale);
		
		leftUp = loadBitmap(resources, R.drawable.black_left_up, scale);
		leftDown = loadBitmap(resources, R.drawable.black_left_down, scale);
		centerUp = loadBitmap(resources, R.drawable.black_center_up, scale);
		centerDown = loadBitmap(resources, R.drawable.black_center_down, scale);
		rightUp = loadBitmap(resources, R.drawable.black_right_up, scale);
		rightDown = loadBitmap(resources, R.drawable.black_right_down, scale);
		
		whiteState = new BitmapState(whiteUp, whiteDown);
		leftState = new BitmapState(leftUp, leftDown);
		centerState = new BitmapState(centerUp, centerDown);
		rightState = new BitmapState(rightUp, rightDown);
		
		// Runs last because createKeys reads the sizes of the scaled bitmaps.
		createKeys(layout, info);
	}
	
	public List<Integer> getUsedOctaves()
	{
		List<Integer> list = new ArrayList<Integer>(4);
		for (int y = 0; y < layout.cy; y++)
		{
			for (int x = 0; x < layout.cx; x++)
			{			
				// Octave digits are 1-based, so a cell holding 1 yields 0; cells are visited row
				// by row and repeats are kept.
				list.add(layout.get(x, y) - 1);
			}
		}
		return list;
	}
	
	public static List<Integer> getAllOctaves()
	{
		List<Integer> list = new ArrayList<Integer>(4);
		for (int i = 0; i < 4; i++)
			list.add(i);
		return list;
	}

	// create keys internal layout array (X - columns; Y - rows) of octaves
	private Layout createLayout(int rowCount, int type)
	{
		// rowCount picks one string array of layouts (1 selects index 0), and type picks one
		// string in it; spaces separate rows and each character is one octave digit, so "12 34"
		// gives two rows of two columns.
		TypedArray layouts = resources.obtainTypedArray(R.array.key_layouts);
		String[] layoutNames = resources.getStringArray(layouts.getResourceId(rowCount - 1, 0));
		layouts.recycle();
		
		String[] rows = layoutNames[type].split(" ");
		
		int sizeY = rows.length;
		int sizeX = rows[0].length();
		
		Layout lay = new Layout(sizeX, sizeY);
		
		for (int x = 0; x < sizeX; x++)
			for (int y = 0; y < sizeY; y++)
			{
				lay.set(x, y, Integer.valueOf(rows[y].charAt(x) + ""));
			}
		return lay;
	}
	
	private LayoutInfo getScale(int width, int height)
	{
		LayoutInfo info = new LayoutInfo();
		
		// The seven white keys share the cell width: a 700 px cell and a 50 px wide image give kw
		// 100 and scaleX 2.0.
		int kw = width / 7;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.w_up, options);
		
		float scaleX = (float) kw / bmp.getWidth();
		float scaleY = scaleX;
		
		int h = (int) (bmp.getHeight() * scaleY);
		float min = height * MIN_HEIGHT_COEF;
		float max = height * MAX_HEIGHT_COEF;
		
		// Height is held between half and 0.95 of the cell height: a 200 px image at scale 2.0 is
		// 400 px, so a 300 px cell caps it at 285 and scaleY becomes 1.425.
		if (h < min)
		{
			scaleY = min / bmp.getHeight();
		}
		else if (h > max)
		{
			scaleY = max / bmp.getHeight();
		}
		
		float widthCoef = (scaleX / scaleY);

		// Keys stretched more than 3.5 times as much in width as in height are narrowed, and the
		// pixels this leaves unused in a cell are recorded.
		if (widthCoef > MAX_WIDTH_TO_HEIGHT_COEF)
		{
			scaleX = scaleY * MAX_WIDTH_TO_HEIGHT_COEF;
			info.freeWidth = (int) (width - bmp.getWidth() * scaleX * 7);
		}
		bmp.recycle();
		
		info.scale = new PointF(scaleX, scaleY);
		return info;
	}
	
	private PointF getScaleForBlack(PointF whiteScale)
	{
		PointF p = new PointF();
		p.x = whiteScale.x;
		p.y = whiteScale.y * 0.6f;
		return p;	
	}
	
	private void createKeys(Layout lay, LayoutInfo info)
	{
		int kw = whiteUp.getWidth();
		// dw shifts the outer black keys away from the white key borders; kw_2, half a black key
		// width, centres black keys on those borders.
		int dw = (int) (leftUp.getWidth() / 8.25f);
		
		int kw_2 = leftUp.getWidth() / 2;
		
		keys = new PianoKey[lay.cx * lay.cy * 12];
		int k = 0;
		
		// Half the free width of all columns shifts the keyboard to centre it: two columns with 40
		// free pixels each move it 40 px right.
		int widthOffset = (int)(info.freeWidth * lay.cx * 0.5f);
		
		for (int x = 0; x < lay.cx; x++)
		{
			int xpos = x * 7 * kw + widthOffset;
			
			for (int y = 0; y < lay.cy; y++)
			{
				// Keys are bottom-aligned to their row band, and black keys share the white keys'
				// top edge.
				int ypos = (y + 1) * (screenHeight / lay.cy)  - whiteUp.getHeight();
				
				int oct = lay.get(x, y);
				if (oct < 1 || oct > 4)
					oct = 1;
				
				// Notes are numbered twelve per octave, with white keys taking the first seven and
				// black keys the last five, not keyboard order.
				int sk = (oct - 1) * 12;
				
				final int id = k;
				for (int i = 0; i < 7; i++, k++, sk++) 
					keys[k] = new PianoKey(xpos + i * kw, ypos, whiteState, sk);
				
				// A white key stores the index of each black key over it, so redrawing it can
				// repaint that black key; the third and seventh white keys have no right
				// neighbour, and the first and fourth have no left one.
				keys[id].neighRight = id + 7;
				keys[id + 1].neighLeft = id + 7;
				keys[id + 1].neighRight = id + 8;
				keys[id + 2].neighLeft = id + 8;
				keys[id + 3].neighRight = id + 9;
				keys[id + 4].neighLeft = id + 9;
				keys[id + 4].neighRight = id + 10;
				keys[id + 5].neighLeft = id + 10;
				keys[id + 5].neighRight = id + 11;
				keys[id + 6].neighLeft = id + 11;
				
				// Black keys sit on the borders after white keys 1, 2, 4, 5 and 6, with the outer
				// key of each group nudged outward by dw.
				keys[k++] = new PianoKey(xpos + kw - dw - kw_2, ypos, leftState, sk++);
				keys[k++] = new PianoKey(xpos + kw * 2 + dw - kw_2, ypos, rightState, sk++);
				keys[k++] = new PianoKey(xpos + kw * 4 - dw - kw_2, ypos, leftState, sk++);
				keys[k++] = new PianoKey(xpos + kw * 5 - kw_2, ypos, centerState, sk++);
				keys[k++] = new PianoKey(xpos + kw * 6 + dw - kw_2, ypos, rightState, sk++);
			}
		}
	}
	
	private Bitmap loadBitmap(Resources resources, int id, PointF scale)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		
		Bitmap bmp = BitmapFactory.decodeResource(resources, id, opt);
		// Target sizes are truncated to whole pixels, and the unscaled decode is recycled at once
		// unless it is returned as is, at the same size.
		Bitmap b = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * scale.x), (int)(bmp.getHeight() * scale.y), true);
		if (b != bmp)
			bmp.recycle();
		return b;
	}
	
	public void draw(Canvas canvas)
	{
		for (int i = 0; i < keys.length; i++)
		{
			keys[i].draw(canvas);
		}
	}
	
	public void draw(Canvas canvas, int key)
	{
		PianoKey pk = keys[key];
		pk.draw(canvas);
		
		// Neighbours are drawn after the key so overlapping black keys stay on top; black keys
		// have no neighbours.
		if (pk.neighLeft != null)
			keys[pk.neighLeft].draw(canvas);
		if (pk.neighRight != null)
			keys[pk.neighRight].draw(canvas);
	}
	
	public Rect getKeyBounds(int key)
	{
		return keys[key].bounds;
	}
	
	public int getKeyCount()
	{
		return keys.length;
	}
	
	public PianoKey getKey(int id)
	{
		return keys[id];
	}
	
	public void cleanup()
	{
		whiteUp.recycle();
		whiteDown.recycle();
		leftUp.recycle();
		leftDown.recycle();
		centerUp.recycle();
		centerDown.recycle();
		rightUp.recycle();
		rightDown.recycle();
	}
	
	/**
	 * freeWidth stays 0 unless getScale narrows the width.
	 */
	private class LayoutInfo
	{
		public PointF scale;
		public int freeWidth;
	}
}
