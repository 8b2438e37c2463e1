/*
 * Supplies spinner items that show the key layouts for one row count. Each layout string from the
 * same resource Piano reads is drawn as a strip of octave images through StackDrawable, so an
 * item's position matches Piano's layoutIndex. Digits choose images and spaces become fixed gaps.
 * setRowCount swaps in another list of layouts, while rowSelection is only stored and returned.
 */
package by.rendanor.musical.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import by.rendanor.musical.R;

/**
 *	Provides images for spinner list items.
 *
 */
public class SpinnerImageAdapter extends BaseAdapter
{
    private final Context context;
    private final Bitmap[] octaveBitmaps;

    // piano keys data
    private String[] pianoData;
    private int rowCount;
    private boolean rowSelection;

    public SpinnerImageAdapter(Context context, int rowCount)
    {
        this.context = context;

        TypedArray drawables = context.getResources().obtainTypedArray(R.array.piano_drawables);

        // One image per entry of piano_drawables, decoded once and reused by every item.
        octaveBitmaps = new Bitmap[drawables.length()];

        for (int i = 0; i < octaveBitmaps.length; i++)
        {
            Drawable drawable = context.getResources().getDrawable(drawables.getResourceId(i, -1));
            octaveBitmaps[i] = ((BitmapDrawable)drawable).getBitmap();
        }
        drawables.recycle();

        setRowCount(rowCount);
    }

    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;

        Resources resources = context.getResources();
        TypedArray layouts = resources.obtainTypedArray(R.array.key_layouts);
        // rowCount is 1-based here, as in Piano.createLayout.
        pianoData = resources.getStringArray(layouts.getResourceId(rowCount - 1, 0));
        layouts.recycle();
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowSelection(boolean selection)
    {
        rowSelection = selection;
    }

    public boolean isRowSelection()
    {
        return rowSelection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        String rowText = pianoData[position];
        int len = rowText.length();

        // A new drawable and view are built on each call; convertView is not reused.
        StackDrawable stack = new StackDrawable();

        for (int i = 0; i < len; i++)
        {
            char ch = rowText.charAt(i);
            if (ch == ' ')
            {
                // A space separates rows with a 25-unit gap in the strip's own unscaled width.
                stack.addSpace(25);
            }
            else
            {
                // Digit d selects image d - 1, so "12 34" draws images 0 and 1, a gap, then images
                // 2 and 3.
                stack.addBitmap(octaveBitmaps[Integer.valueOf(ch + "") - 1]);
            }
        }

        ImageView view = new ImageView(context);
        view.setImageDrawable(stack);
        view.setPadding(0, 0, 0, 0);
        return view;
    }

    @Override
    public int getCount()
    {
        return pianoData.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Items carry no object; the position alone identifies a layout.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
