package by.rendanor.musical.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows a list of names as text items.
 */
public class ListAdapter extends ArrayAdapter<String>
{
    public ListAdapter(Context context, int resource, List<String> items)
    {
        super(context, resource, items);
    }
}
