/*
 * Shared Paint constants: a default paint and an opaque black fill, set up once at class load.
 */
package by.rendanor.musical.graphics;

import android.graphics.Paint;

public final class Graphics {
	public static final Paint DEFAULT_PAINT = new Paint();
	public static final Paint BLACK_PAINT = new Paint();
	
	private Graphics() {}
	
	static {
		BLACK_PAINT.setARGB(255, 0, 0, 0);
		BLACK_PAINT.setStyle(Paint.Style.FILL);
	}
}
