/*
 * Callbacks to show, hide and update a progress display given in percent.
 */
package by.rendanor.musical.piano;

public interface PianoProgress
{
	void show();
	void hide();
	
	void updateProgress(int percents);
}
