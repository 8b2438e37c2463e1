package by.rendanor.musical.render;

import android.graphics.Canvas;

import by.rendanor.musical.graphics.SurfaceWidget;
import by.rendanor.musical.piano.Piano;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class is responsible for drawing the images of queued piano keys on the surface.
 */
public class RenderThread extends Thread
{
	/**
	 * Sleep between queue checks, in milliseconds.
	 */
	private static final long THREAD_INTERVAL = 5;
	private final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>();
	private final SurfaceWidget surface;
	private final PianoProvider pianoProvider;

	/**
	 * Creates an instance of class.
	 * 
	 * @param surface - the surface to be used
	 */
	public RenderThread(SurfaceWidget surface, PianoProvider pianoProvider)
	{
		this.surface = surface;
		this.pianoProvider = pianoProvider;
	}

	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			try
			{
				Thread.sleep(THREAD_INTERVAL);
				Piano piano = pianoProvider.getPiano();
				// While no piano is available, queued keys stay in the queue.
				if (piano != null)
				{
					while (!queue.isEmpty())
					{
						Integer key = queue.poll();
						if (key != null)
						{
							// Locking the surface keeps beginScene and endScene paired against
							// other users of the same surface.
							synchronized (surface)
							{
								// Only the key's own bounds are passed; its neighbours are drawn
								// in the same scene.
								Canvas c = surface.beginScene(piano.getKeyBounds(key));
								try
								{
									piano.draw(c, key);
								}
								catch (Exception e) { }
								// Reached even when drawing throws, so the scene is always ended.
								surface.endScene();
							}
						}
					}
				}
			}
			// An interrupt in sleep clears the flag, so the loop ends here instead.
			catch (InterruptedException e) { break; }
			catch (Exception e) {}
		}
	}

	/**
	 * Queues the piano key to be redrawn, along with its neighbours, on the surface.
	 * 
	 * @param key - the key which image is to be drawn on the surface
	 */
	public void redrawKey(int key)
	{
		// Unbounded and callable from any thread; duplicate keys are each drawn.
		queue.add(key);
	}
}
