/*
 * Plays up to 48 notes at once, each on its own thread with a streaming AudioTrack, from MP3
 * assets decoded with the javazoom decoder. The call order matters: init supplies the activity and
 * progress display, and setSynth sets the asset folder, loop point and timing and creates the
 * thread list. Only after both may setOctaves start a background loader that decodes the chosen
 * octaves into per-note AudioBuffers, and only then may playNote and stopNote drive playback. A
 * note whose buffer is ready plays from memory, with an optional crossfaded loop; otherwise it is
 * decoded from its asset while it plays. A released note's thread fades out over holdFrames parts,
 * then removes itself from the shared thread list.
 */
package by.rendanor.musical.piano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

@SuppressLint("UseSparseArrays")
public class AudioTrackSoundPlayer {
	private static final int MIN_FRAMES = 5;
	private static final int NOTES_COUNT = 48;
	private static final int LOOP_CUT_FRAMES = 3;
	private static final int MAX_NOTES_PLAYING = 15;
	private static final int OCTAVE_NOTES = 12;
	private static final int SAMPLE_RATE_HZ = 44100;
	private static final int CHANNEL_CONFIG_OUT = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static final int NUM_CHANNELS = 2;
	/**
	 * Indexed by note as octave times 12 plus the note within the octave, so only octaves 0 to 3
	 * fit.
	 */
	private final AudioBuffer[] buffers;

	private Activity context;
	private LinkedList<PlayThread> threadList;
	/**
	 * Holds only notes currently held down; stopNote drops the entry at once, so a released note
	 * that is still fading counts as not playing and can be evicted or pressed again.
	 */
	private HashMap<Integer, PlayThread> map = new HashMap<Integer, PlayThread>();
	private String synthName;
	private int framesTotal;
	private int holdFrames;
	private float holdTime;
	private LoadThread loadThread;
	/**
	 * Set before the loader starts and cleared only at the very end of its run; abortLoading waits
	 * on it.
	 */
	private volatile boolean loadLock;
	private PianoProgress progress;
	/**
	 * Fraction of the playable parts where looping restarts; null means a note plays once and
	 * ends.
	 */
	private Float loop;

	{
		buffers = new AudioBuffer[NOTES_COUNT];
		for (int i = 0; i < NOTES_COUNT; i++) {
			buffers[i] = new AudioBuffer();
		}
	}

	public AudioTrackSoundPlayer() {}

	public void init(Activity act, PianoProgress progress) {
		this.context = act;
		this.progress = progress;
	}

	/**
	 * Loading is aborted first so the loader cannot fill buffers while they are replaced. Notes
	 * already playing still remove themselves from the previous list.
	 */
	public void setSynth(String synthName, Float loop, float duration, float holdTime) {
		abortLoading();
		// new buffers; notes still playing keep reading the old ones
		for (int i = 0; i < NOTES_COUNT; i++) {
			buffers[i] = new AudioBuffer();
		}
		// reset fields
		this.threadList = new LinkedList<PlayThread>();
		this.synthName = synthName;
		this.loop = loop;
		// duration is used only by the streaming path, which caps the sustain at framesTotal minus
		// holdFrames frames.
		framesTotal = timeToFrames(duration);
		setHoldTime(holdTime);
	}

	/**
	 * Blocks until any running load ends, then decodes only those notes of these octaves whose
	 * buffers are not yet ready; each value must be 0 to 3 because indexes reach oct*12+11.
	 */
	public void setOctaves(List<Integer> octaves) {
		abortLoading();
		// Set here rather than inside the thread, so an abortLoading right after this call still
		// waits for the new loader.
		loadLock = true;
		loadThread = new LoadThread(octaves);
		loadThread.start();
	}

	public void abortLoading() {
		if (loadThread != null && loadLock) {
			loadThread.requestStop();
		}
		// Busy-waits in 10 ms sleeps on the caller's thread, and returns at once when no load is
		// running.
		while (loadLock) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ignore) {}
		}
	}

	public void setHoldTime(float time) {
		this.holdTime = time;
		holdFrames = timeToFrames(time);
	}

	public float getHoldTime() {
		return holdTime;
	}

	private int timeToFrames(float time) {
		// Example: 2.0 gives (int) 78.0 - 1 = 77 parts, a count that also serves as the fade
		// length.
		return (int) (time * 39) - 1;
	}

	/**
	 * Returns true without starting a thread if the note is already held. Returns false when too
	 * few released threads can be evicted to stay under MAX_NOTES_PLAYING.
	 */
	public boolean playNote(int btnIdx) {
		boolean result = true;
		if (!isNotePlaying(btnIdx)) {
			int toRemove;
			synchronized (threadList) {
				// Makes room for the new thread: with 15 threads listed, one must be evicted; with
				// 14 listed, none.
				toRemove = threadList.size() - MAX_NOTES_PLAYING + 1;
				if (toRemove > 0) {
					ListIterator<PlayThread> it = threadList.listIterator();
					while (it.hasNext() && toRemove > 0) {
						PlayThread t = it.next();
						// Held threads are skipped, so the eviction fails when too few are released.
						if (!isNotePlaying(t.note)) {
							t.requestShutdown();
							it.remove();
							toRemove--;
						}
					}
				}
			}
			if (toRemove > 0) {
				result = false;
			} else {
				PlayThread thread = new PlayThread(btnIdx);
				synchronized (threadList) {
					threadList.add(thread);
				}
				// Marked as held before the thread starts, so an isNotePlaying or stopNote that
				// follows sees it.
				map.put(btnIdx, thread);
				thread.start();
			}
		}
		return result;
	}

	public boolean stopNote(int btnIdx) {
		PlayThread thread = map.get(btnIdx);
		// Returns false when the note is not held. The thread keeps running to play its fade; only
		// the held mark is dropped.
		boolean result = thread != null;
		if (result) {
			thread.requestStop();
			map.remove(btnIdx);
		}
		return result;
	}

	public boolean isNotePlaying(int btnIdx) {
		return map.containsKey(btnIdx);
	}

	/**
	 * true presses and false releases; a release always reports true.
	 */
	public boolean toggleButtonSound(int idx, boolean state) {
		boolean result;
		if (state) {
			result = playNote(idx);
		} else {
			stopNote(idx);
			result = true;
		}
		return result;
	}

	private String getNotePath(int note) {
		// Asset names are 1-based and padded to two digits below 10, so index 0 gives
		// <synthName>/n01.mp3 and index 11 gives n12.mp3.
		note++;
		StringBuilder sb = new StringBuilder(30);
		sb.append(synthName).append("/n");
		if (note < 10) {
			sb.append("0");
		}
		sb.append(note).append(".mp3");
		return sb.toString();
	}

	/**
	 * Plays one note from its start through its fade; stop ends the sustain phase, and shutdown
	 * also skips the fade.
	 */
	private class PlayThread extends Thread {
		public final int note;
		private boolean stop;
		private boolean shutdown;

		public PlayThread(int btnIdx) {
			this.note = btnIdx;
		}

		@Override
		public void run() {
			InputStream assetStream = null;
			Bitstream btStream = null;
			AudioTrack audioTrack = null;
			try {
				if (!shutdown) {
					int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG_OUT, AUDIO_FORMAT);
					minBufferSize *= 2;
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_HZ,
							CHANNEL_CONFIG_OUT, AUDIO_FORMAT,
							minBufferSize, AudioTrack.MODE_STREAM);
					audioTrack.play();
					audioTrack.setStereoVolume(1, 1);

					float volume = 1;
					// Each faded part lowers the volume by 1/holdFrames, so it reaches about 0
					// after holdFrames parts; with 77 the step is about 0.013.
					float volStep = 1f / holdFrames;
					AudioBuffer buf = buffers[note];
					// Notes the loader has not yet decoded are decoded straight from the asset
					// instead.
					if (buf.isReady()) {
						int bufLen = buf.getPartCount();
						int i = 0;
						// Without a loop, the last holdFrames parts are kept for the fade; with a
						// loop, parts bufLen and bufLen+1 are the crossfaded pair written before
						// each jump back.
						if (loop != null) {
							bufLen -= LOOP_CUT_FRAMES;
						} else {
							bufLen -= holdFrames;
						}
						// play until released, but at least MIN_FRAMES frames
						while (!stop || i < MIN_FRAMES) {
							buf.write(audioTrack, i);

							if (++i >= bufLen) {
								if (loop == null) {
									break;
								}
								// crossfaded loop parts, then jump back to the loop point
								buf.write(audioTrack, i + 0);
								buf.write(audioTrack, i + 1);
								// Example: with 40 parts and loop 0.5, bufLen is 37, parts 37 and
								// 38 are written, and play resumes at part 18, which follows part
								// 17, the part that part 38 fades into.
								i = (int) (bufLen * loop);
							}
						}
						// fade out
						int j = 0;
						// Shutdown cuts the fade short. Without a loop, i is at most bufLen here,
						// so the holdFrames parts written stay inside the buffer.
						while (j < holdFrames && !shutdown) {
							// With a loop, the fade wraps the same way the sustain does, and each
							// crossfaded part counts toward holdFrames.
							if (loop != null && i >= bufLen) {
								volume -= volStep;
								audioTrack.setStereoVolume(volume, volume);
								buf.write(audioTrack, i);
								if (++j == holdFrames) {
									break;
								}

								volume -= volStep;
								audioTrack.setStereoVolume(volume, volume);
								buf.write(audioTrack, i + 1);
								if (++j == holdFrames) {
									break;
								}

								i = (int) (bufLen * loop);
							}
							volume -= volStep;
							audioTrack.setStereoVolume(volume, volume);
							buf.write(audioTrack, i);
							++i;
							++j;
						}
						audioTrack.setStereoVolume(0, 0);
					} else {
						AssetManager am = context.getAssets();
						assetStream = am.open(getNotePath(note));
						btStream = new Bitstream(assetStream);
						Decoder decoder = new Decoder();
						int i = 0;
						int bufLen = framesTotal - holdFrames;
						while ((!stop || i < MIN_FRAMES) && i < bufLen) {
							Header frameHeader = btStream.readFrame();
							if (frameHeader == null) {
								break;
							}
							SampleBuffer decoderOutput = (SampleBuffer) decoder.decodeFrame(frameHeader, btStream);
							btStream.closeFrame();

							short[] rawPart = decoderOutput.getBuffer();
							// Only the first half of each decoded sample array is written, the
							// same length that AudioBuffer.addPart keeps.
							int len = rawPart.length / NUM_CHANNELS;
							if (len > 0) {
								audioTrack.write(rawPart, 0, len);
								++i;
							} else {
								// An empty frame ends the sustain phase early.
								break;
							}
						}
						// The next holdFrames decoded frames form the fade, unless the stream ends
						// first.
						for (int j = 0; j < holdFrames; j++) {
							if (shutdown) {
								break;
							}
							Header frameHeader = btStream.readFrame();
							if (frameHeader == null) {
								break;
							}
							SampleBuffer decoderOutput = (SampleBuffer) decoder.decodeFrame(frameHeader, btStream);
							btStream.closeFrame();

							short[] rawPart = decoderOutput.getBuffer();
							int len = rawPart.length / NUM_CHANNELS;
							if (len > 0) {
								volume -= volStep;
								audioTrack.setStereoVolume(volume, volume);
								audioTrack.write(rawPart, 0, len);
							}
						}
						audioTrack.setStereoVolume(0, 0);
					}
				}
			} catch (Exception ignore) {} finally {
				if (audioTrack != null) {
					try {
						audioTrack.stop();
					} catch (Exception ignore) {}
					try {
						audioTrack.release();
					} catch (Exception ignore) {}
				}
				if (btStream != null) {
					try {
						btStream.close();
					} catch (Exception ignore) {}
				}
				if (assetStream != null) {
					try {
						assetStream.close();
					} catch (Exception ignore) {}
				}
				// Removing itself under the list lock frees a slot that playNote counts.
				synchronized (threadList) {
					threadList.remove(this);
				}
			}
		}

		public synchronized void requestStop() {
			stop = true;
		}

		/**
		 * Ends the sustain and skips the fade; if set before run reaches its first check, no
		 * AudioTrack is opened at all.
		 */
		public synchronized void requestShutdown() {
			stop = shutdown = true;
		}
	}

	/**
	 * Decodes the requested octaves into buffers on a background thread, showing progress, and
	 * clears loadLock when it finishes.
	 */
	private class LoadThread extends Thread {
		private final List<Integer> octaves;
		private boolean stop;

		public LoadThread(List<Integer> octaves) {
			this.octaves = octaves;
		}

		@Override
		public void run() {
			progress.show();
			// The first pass counts only unready notes, so the percentage covers just the files
			// this run decodes; with zero of them, no division is ever made.
			int fileCount = 0;
			for (Integer oct : octaves) {
				for (int i = 0; i < OCTAVE_NOTES; i++) {
					int note = oct * OCTAVE_NOTES + i;
					if (!buffers[note].isReady()) {
						fileCount++;
					}
				}
			}

			int step = 0;
			for (Integer oct : octaves) {
				for (int i = 0; i < OCTAVE_NOTES; i++) {
					int note = oct * OCTAVE_NOTES + i;
					if (!buffers[note].isReady()) {
						InputStream assetStream = null;
						Bitstream btStream = null;
						try {
							AssetManager am = context.getAssets();
							assetStream = am.open(getNotePath(note));
							btStream = new Bitstream(assetStream);

							Decoder decoder = new Decoder();
							Header frameHeader = null;
							// Each decoded frame becomes one buffer part; a stop request ends
							// decoding after the current frame.
							while (!stop && (frameHeader = btStream.readFrame()) != null) {
								SampleBuffer decoderOutput = (SampleBuffer) decoder.decodeFrame(frameHeader, btStream);
								btStream.closeFrame();

								buffers[note].addPart(decoderOutput.getBuffer());
							}
							// The loop crossfade runs only on a complete decode.
							if (loop != null && !stop) {
								buffers[note].createLoopPart(LOOP_CUT_FRAMES, loop);
							}

							if (stop) {
								// A partly decoded note is cleared, so a later load decodes it
								// again.
								buffers[note].reset();
							} else {
								buffers[note].markReady();
							}
							// With 24 files, the sixth gives 25. A failed file does not
							// advance the count and its parts are dropped.
							progress.updateProgress((int) (++step * 100f / fileCount));
						} catch (Exception ignore) {
							// Any failure, such as a missing asset, leaves the note unready, so
							// playing it falls back to decoding the asset.
							buffers[note].reset();
						} finally {
							if (btStream != null) {
								try {
									btStream.close();
								} catch (Exception ignore) {}
							}
							if (assetStream != null) {
								try {
									assetStream.close();
								} catch (Exception ignore) {}
							}
						}
					}
					if (stop) {
						break;
					}
				}
				if (stop) {
					break;
				}
			}
			progress.hide();
			// Clearing the flag last releases the wait in abortLoading only after progress is
			// hidden.
			loadLock = false;
		}

		public synchronized void requestStop() {
			stop = true;
		}
	}
}
