package com.taltavik.game;

final class RepaintThread extends Thread {

    private final GameScreen screen;

    RepaintThread(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Runs while showHelp holds; each pass paints synchronously, then waits half a second.
        while(this.screen.game.showHelp) {
            screen.repaint();
            screen.serviceRepaints();

            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }
    }
}
