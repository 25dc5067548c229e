package com.taltavik.game;

import unnamed.GameController;

/**
 * Holds up to 1100 timed touch points; lastIndex -1 means empty, and only a reported swipe, an
 * expired window or a full buffer empties it.
 */
public final class SwipeDetector {

    int[][] points = new int[1100][2];
    long[] times = new long[1100];
    int startIndex = 0;
    int lastIndex = -1;
    long lastTime = 0;

    SwipeDetector() {
    }

    public final void addPoint(int x, int y) {
        // Points in the same millisecond as the last one are dropped; after a reset lastTime is 0,
        // so the next point is always taken.
        if (System.currentTimeMillis() - this.lastTime >= 1L) {
            // Points are at least 1 ms apart, so a full buffer spans over a second, far past the
            // 400 ms window: it empties and starts again from this point.
            if (this.lastIndex == this.points.length - 1) {
                this.startIndex = 0;
                this.lastIndex = -1;
            }
            this.points[++this.lastIndex][0] = x;
            this.points[this.lastIndex][1] = y;
            this.times[this.lastIndex] = this.lastTime = System.currentTimeMillis();
        }
    }

    // Reports a swipe direction code once the tracked movement exceeds 30 pixels.
    public final void detectSwipe() {
        if (this.lastIndex != -1) {
            // At most one point older than 400 ms is dropped per call, so the window start catches
            // up gradually.
            if (this.times[this.startIndex] != 0L && System.currentTimeMillis() - this.times[this.startIndex] > 400L) {
                ++this.startIndex;
                if (this.startIndex > this.lastIndex) {
                    this.startIndex = 0;
                    this.lastIndex = -1;
                    return;
                }
            }

            // Differences are start minus end: start x 100 and end x 60 give dx 40, which is over
            // 30 and sends code 118.
            int dx = this.points[this.startIndex][0] - this.points[this.lastIndex][0];
            int dy = this.points[this.startIndex][1] - this.points[this.lastIndex][1];
            // The larger axis wins; equal movement is judged on the vertical axis.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > 30) {
                    if (dx > 0) {
                        GameController.handleSwipe(118);
                        // Clearing the buffer after a report makes each swipe fire once.
                        this.startIndex = 0;
                        this.lastIndex = -1;
                        this.lastTime = 0L;
                    } else {
                        GameController.handleSwipe(119);
                        this.startIndex = 0;
                        this.lastIndex = -1;
                        this.lastTime = 0L;
                    }
                }
            } else if (Math.abs(dy) > 30) {
                if (dy > 0) {
                    GameController.handleSwipe(120);
                    this.startIndex = 0;
                    this.lastIndex = -1;
                    this.lastTime = 0L;
                } else {
                    GameController.handleSwipe(121);
                    this.startIndex = 0;
                    this.lastIndex = -1;
                    this.lastTime = 0L;
                }
            }
        }
    }
}
