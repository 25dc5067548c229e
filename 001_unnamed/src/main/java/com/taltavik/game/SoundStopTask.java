package com.taltavik.game;

final class SoundStopTask implements Runnable {

    private final Sound sound;

    SoundStopTask(Sound sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // 400 is Player.STARTED; a player that was never loaded throws here, and the error is
            // only logged.
            if (sound.player.getState() == 400) {
                sound.player.stop();
            }

        } catch (Exception e) {
            System.out.println("errorSoundStop->Sound:" + e);
        }
    }
}
