/*
 * Starts a Sound's player on its own thread; a first failure reloads the sound and retries once
 * through playAsync, and the retried flag stops any further attempt.
 */
package com.taltavik.game;

final class SoundPlayTask implements Runnable {

    private final Sound sound;

    SoundPlayTask(Sound sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            sound.player.start();
            sound.retried = false;
        } catch (Exception e) {
            System.out.println("errorSoundPlay->Sound:" + e);
            // Reload the sound and try playing it once more.
            if (!sound.retried) {
                sound.reload();
                sound.retried = true;
                sound.playAsync();
            } else {
                // Resetting the flag lets the next play call retry again.
                sound.retried = false;
            }
        }
    }
}
