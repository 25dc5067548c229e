package com.taltavik.game;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Test helper: starts the game MIDlet the way the program runs it, in MicroEmulator's headless host
 * on the project's device (device/racer) with the JAD's properties, inside the test JVM, and drives
 * its Canvas as the phone's keys and touch screen do. One game per JVM (surefire forks one a class).
 */
public final class Phone
{
    public static GameMIDlet start()
    {
        Headless.main(new String[] {"--device", "racer/device.xml", "--rms", "memory", "--usesystemclassloader",
            "com.taltavik.game.GameMIDlet", "--propertiesjad", System.getProperty("racer.jad")});
        waitFor(() -> GameMIDlet.var_163 != null && GameMIDlet.var_163.var_1de != null, 10000);
        return GameMIDlet.var_163;
    }

    public static GameScreen screen()
    {
        return GameMIDlet.var_163.var_1de;
    }

    public static Displayable current()
    {
        return GameMIDlet.var_163.var_18d.getCurrent();
    }

    public static void key(int keyCode)
    {
        screen().keyPressed(keyCode);
        pause(100);
        screen().keyReleased(keyCode);
        pause(100);
    }

    public static void tap(int x, int y)
    {
        screen().pointerPressed(x, y);
        pause(100);
        screen().pointerReleased(x, y);
        pause(100);
    }

    public static void waitFor(BooleanSupplier condition, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out after " + millis + " ms");
            pause(20);
        }
    }

    public static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
        }
    }
}
