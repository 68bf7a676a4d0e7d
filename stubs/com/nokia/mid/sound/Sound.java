/*
 * Stand-in for the Nokia UI API (com.nokia.mid.sound.Sound), which no package registry serves.
 * A speaker is a device: this plays nothing and only keeps the state that play and stop set.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
