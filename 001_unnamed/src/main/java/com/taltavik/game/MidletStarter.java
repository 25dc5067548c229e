/*
 * Thread whose run calls GameMIDlet.setUp, so that setup runs on a separate thread.
 */
package com.taltavik.game;

final class MidletStarter extends Thread
{
    private final GameMIDlet midlet;

    MidletStarter(GameMIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
        midlet.setUp();
    }
}
