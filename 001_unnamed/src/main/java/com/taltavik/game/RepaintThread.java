package com.taltavik.game;

final class RepaintThread extends Thread {

    private final Class_149 screen;

    RepaintThread(Class_149 screen) {
        this.screen = screen;
    }

    public final void run() {
        // Runs while var_41b holds; each pass paints synchronously, then waits half a second.
        while(this.screen.var_109.var_41b) {
            screen.repaint();
            screen.serviceRepaints();

            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }
    }
}
