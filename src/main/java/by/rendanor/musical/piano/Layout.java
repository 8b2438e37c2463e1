/*
 * A cx by cy grid storing an octave number per cell, read and written by column x then row y;
 * cells never set hold 0.
 */
package by.rendanor.musical.piano;

public class Layout {
	public final int cx;
	public final int cy;
	private final int[][] octave;
	
	public Layout(int cx, int cy) {
		this.cx = cx;
		this.cy = cy;
		this.octave = new int[cx][];
		for (int x = 0; x < cx; x++) {
			this.octave[x] = new int[cy];
		}
	}
	
	public void set(int x, int y, int oct) {
		octave[x][y] = oct;
	}
	
	public int get(int x, int y) {
		return octave[x][y];
	}
}
