/*
 * Receives the surface width, height and blocked flag when the surface changes.
 */
package by.rendanor.musical.graphics;

public interface CreateCallback {
	void onCreate(int width, int height, boolean blocked);
}
