/*
 * Lays bitmaps left to right and records each one's x offset as it is added, while spaces only
 * advance the running width. The intrinsic size is the total width and the tallest height. A
 * bounds change sets one uniform scale that fits that height, and draw offsets each bitmap and
 * then scales it by that factor.
 */
package by.rendanor.musical.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Draws given images horizontally.
 *
 */
public class StackDrawable extends Drawable
{
    private static final Paint PAINT_DEFAULT = new Paint();
    private final Matrix matrix = new Matrix();
    private final ArrayList<DrawableData> drawables = new ArrayList<DrawableData>();

    private float realSizeX;
    private float realSizeY;
    private float scale;

    public void addBitmap(Bitmap bitmap)
    {
        DrawableData d = new DrawableData();
        d.bitmap = bitmap;
        // The offset is taken before this bitmap's width is added, so it marks the bitmap's left
        // edge.
        d.x = (int)realSizeX;
        drawables.add(d);
        realSizeX += bitmap.getWidth();

        if (bitmap.getHeight() > realSizeY)
        {
            realSizeY = bitmap.getHeight();
        }
    }

    public void addSpace(int width)
    {
        realSizeX += width;
    }

    @Override
    public void draw(Canvas canvas)
    {
        try
        {
            for (DrawableData d : drawables)
            {
                matrix.setTranslate(d.x, 0);
                // Scaling after the translation scales the offsets too: x 100 at scale 0.5 draws
                // at 50.
                matrix.postScale(scale, scale);
                canvas.drawBitmap(d.bitmap, matrix, PAINT_DEFAULT);
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
    }

    @Override
    public int getOpacity()
    {
        // Reported as opaque whatever the bitmaps contain.
        return PixelFormat.OPAQUE;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        // Only the height decides the scale; drawing starts at the canvas origin, not at
        // bounds.left.
        scale = bounds.height() / realSizeY;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return (int)realSizeX;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return (int)realSizeY;
    }


    private class DrawableData
    {
        public Bitmap bitmap;
        public int x;
    }
}
