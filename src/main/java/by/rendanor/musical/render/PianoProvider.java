package by.rendanor.musical.render;

import by.rendanor.musical.piano.Piano;

/**
 * Used by {@link RenderThread} to retrieve current {@link Piano}.
 * This provider enables dynamic replace of piano object.
 */
public interface PianoProvider
{
	/**
	 * May return null; RenderThread then leaves queued keys waiting.
	 */
	Piano getPiano();
}
