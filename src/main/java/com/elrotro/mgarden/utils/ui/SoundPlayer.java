/*
 * Maps keys to Sounds fetched from Assets, each with its own volume, so callers can play, pause or
 * stop sounds by key. Loading a key again replaces both its sound and its volume.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

public class SoundPlayer {
    private HashMap<String, Sound> sounds = new HashMap<String, Sound>();
    private HashMap<String, Float> volumes = new HashMap<String, Float>();

    public SoundPlayer() {

    }

    public void loadWithVolume(String key, String sound, float volume) {
        sounds.put(key, Assets.getInstance().<Sound>get(sound));
        volumes.put(key, volume);
    }

    public void load(String key, String sound) {
        loadWithVolume(key,sound,1.f);
    }


    public long play(String key){
        // An unloaded key gives null here, and play then throws a NullPointerException.
        return sounds.get(key).play(volumes.get(key));
    }

    public void pauseAll(){
        for (Sound sound:sounds.values()){
            // pauseAll ignores failures sound by sound, while stopAll does not.
            try {
                sound.pause();
            }catch (Exception e){

            }
        }
    }

    public void stopAll(){
        for (Sound sound:sounds.values()){
            sound.stop();
        }
    }

}
