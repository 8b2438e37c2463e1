/*
 * A SurfaceView that draws a repeating tiled background and passes the surface size to a
 * CreateCallback on each surface change. Drawing runs as beginScene, then clear and any other
 * drawing, then endScene, with the locked canvas kept in a field between those calls. block takes
 * effect only after the callback has run once, and the flag is then passed on at later size
 * changes.
 */
package by.rendanor.musical.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import by.rendanor.musical.R;

public class SurfaceWidget extends SurfaceView implements SurfaceHolder.Callback {
	private BitmapDrawable bgr;
	private CreateCallback callback;
	private Canvas canvas;
	private boolean blocked;
	private boolean callbackCalled;

	public SurfaceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bgr);
		bgr = new BitmapDrawable(context.getResources(), bmp);
		bgr.setTileModeX(Shader.TileMode.REPEAT);
		bgr.setTileModeY(Shader.TileMode.REPEAT);
	}

	public void setCreateCallback(CreateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The background bounds are set only here, and only while a callback is registered, so
		// until then clear draws an empty area.
		if (callback != null) {
			bgr.setBounds(0, 0, width, height);
			callback.onCreate(width, height, blocked);
			callbackCalled = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
	
	public Canvas beginScene() {
		// Returns null when the surface is invalid or locking throws; endScene and clear then do
		// nothing.
		canvas = null;
		SurfaceHolder holder = getHolder();
		try {
			if (holder.getSurface().isValid()) {
				canvas = holder.lockCanvas();
			}
		} catch (Exception ignore) {}
		return canvas;
	}

	/**
	 * Same as beginScene, but it locks only the given region.
	 */
	public Canvas beginScene(Rect rect) {
		canvas = null;
		SurfaceHolder holder = getHolder();
		try {
			if (holder.getSurface().isValid()) {
				canvas = holder.lockCanvas(rect);
			}
		} catch (Exception ignore) {}
		return canvas;
	}
	
	public void endScene() {
		if (canvas != null) {
			getHolder().unlockCanvasAndPost(canvas);
		}
	}
	
	public void clear() {
		if (canvas != null) {
			bgr.draw(canvas);
		}
	}
	
	public void block() {
		// Before the first callback this does nothing, so the first onCreate always reports false.
		if (callbackCalled) {
			blocked = true;
		}
	}
}
