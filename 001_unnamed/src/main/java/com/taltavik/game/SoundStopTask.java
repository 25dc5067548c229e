package com.taltavik.game;

import javax.microedition.media.Player;

final class SoundStopTask implements Runnable {

    private final Sound sound;

    SoundStopTask(Sound sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // A player that was never loaded throws here, and the error is only logged.
            if (sound.player.getState() == Player.STARTED) {
                sound.player.stop();
            }

        } catch (Exception e) {
            System.out.println("errorSoundStop->Sound:" + e);
        }
    }
}
