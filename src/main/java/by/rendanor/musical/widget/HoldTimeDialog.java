/*
 * Shows a dialog whose seek bar maps 0 to 1000 linearly onto minTime to maxTime. The bar starts at
 * the position of the current time, and each change is converted back to a time and passed to the
 * callback.
 */
package by.rendanor.musical.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import by.rendanor.musical.R;

public class HoldTimeDialog
{
	private static final int SEEK_BAR_MAX = 1000;
	
	private final float minTime;
	private final float maxTime;
	private final Activity context;
	private final TimeChangeCallback callback;
	
	public HoldTimeDialog(Activity context, float minTime, float maxTime, TimeChangeCallback callback)
	{
		this.context = context;
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.callback = callback;
	}
	
	public void show(float currentTime)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.hold_time_dialog, (ViewGroup) context.findViewById(R.id.time_seek_bar));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(R.string.fade_out);
		alertDialog.setCanceledOnTouchOutside(true);
		
		alertDialog.show();		
		
		SeekBar sb = (SeekBar) layout.findViewById(R.id.time_seek_bar);
		sb.setMax(SEEK_BAR_MAX);
		// Set before the listener is attached, so the initial position does not reach the
		// callback.
		sb.setProgress(timeToProgress(currentTime));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Fires for every change, whether or not the user made it.
				callback.onChange(progressToTime(progress));
			}
		});
	}
	
	private float progressToTime(int progress)
	{
		// With minTime 0.5 and maxTime 2.5, progress 500 gives 0.5 + 0.5 × 2 = 1.5.
		float r = minTime + (float)progress / SEEK_BAR_MAX * (maxTime - minTime);
		if (r < minTime)
			r = minTime;
		else if (r > maxTime)
			r = maxTime;
		return r;
	}
	
	private int timeToProgress(float time)
	{
		// With the same range, time 1.0 gives (0.5 / 2) × 1000 = 250; times outside the range
		// clamp to 0 or 1000.
		int r = (int)(((time - minTime) / (maxTime - minTime)) * SEEK_BAR_MAX);
		if (r < 0)
			r = 0;
		else if (r > SEEK_BAR_MAX)
			r = SEEK_BAR_MAX;
		return r;
	}
}
