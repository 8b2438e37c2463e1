/*
 * Tracks where each active pointer is, keyed by pointer id. Down events add an entry, up events
 * remove it, and move events update every tracked position. onTouch returns true for down and up
 * events, and for moves only when some pointer moved at least MIN_SPEED on an axis. getPoints
 * exposes the stored positions.
 */
package by.rendanor.musical.widget;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.Collection;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class TouchManager
{
	// minimal finger movement (on either axis) that counts as an update
	private static final float MIN_SPEED = 1.0f;
	
	private HashMap<Integer, PointF> touchPoints = new HashMap<Integer, PointF>();
	
	public boolean onTouch(MotionEvent event)
	{
		int action = MotionEventCompat.getActionMasked(event);
		boolean res = false;
		
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				res = captureDown(event);
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				res = captureUp(event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				res = captureMove(event);
				break;
		}
		
		return res;
	}
	
	private boolean captureDown(MotionEvent event)
	{
		// For down and up events the action index names the pointer that changed.
		int index = MotionEventCompat.getActionIndex(event);
		int id = MotionEventCompat.getPointerId(event, index);
		touchPoints.put(id, new PointF(MotionEventCompat.getX(event, index), MotionEventCompat.getY(event, index)));
		return true;
	}
	
	private boolean captureUp(MotionEvent event)
	{
		int index = MotionEventCompat.getActionIndex(event);
		int id = MotionEventCompat.getPointerId(event, index);
		touchPoints.remove(id);
		return true;
	}
	
	private boolean captureMove(MotionEvent event)
	{
		int length = MotionEventCompat.getPointerCount(event);
		
		boolean upd = false;
		
		for (int i = 0; i < length; i++)
		{			
			int id = MotionEventCompat.getPointerId(event, i);
			try
			{
				// A pointer with no entry gives null here, and the catch skips it.
				PointF p = touchPoints.get(id);
				float newX = MotionEventCompat.getX(event, i);
				float newY = MotionEventCompat.getY(event, i);
				
				if (Math.abs(p.x - newX) >= MIN_SPEED || Math.abs(p.y - newY) >= MIN_SPEED)
					upd = true;
				// The position is stored every time, so the threshold is measured from the
				// previous event.
				p.set(newX, newY);
			}
			catch (Exception e)
			{
			}
		}
		return upd;
	}
	
	public Collection<PointF> getPoints()
	{
		// The collection is a view of the map and reflects later downs, ups and moves.
		return touchPoints.values();
	}
}
