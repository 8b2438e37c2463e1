/*
 * Creates one AudioTrackSoundPlayer when the application starts and hands that same instance to
 * every caller of getSoundPlayer, so it outlives individual activities.
 */
package by.rendanor.musical;

import android.support.multidex.MultiDexApplication;

import by.rendanor.musical.piano.AudioTrackSoundPlayer;

public class App extends MultiDexApplication {


    private AudioTrackSoundPlayer soundPlayer;


    @Override
    public void onCreate() {
        super.onCreate();

        soundPlayer = new AudioTrackSoundPlayer();
    }

    public AudioTrackSoundPlayer getSoundPlayer() {
        return soundPlayer;
    }
}
