package com.taltavik.game;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the game MIDlet the way the program runs it, in MicroEmulator's headless host
 * on the project's device (device/racer) with the JAD's properties, inside the test JVM, and drives
 * its Canvas as the phone's keys and touch screen do. One game per JVM (surefire forks one a class).
 */
public final class Phone
{
    public static GameMIDlet start()
    {
        return start("racer");
    }

    /** Starts the game on the device in device/NAME (racer-keys: the same phone without touch). */
    public static GameMIDlet start(String device)
    {
        Headless.main(new String[] {"--device", device + "/device.xml", "--rms", "memory", "--usesystemclassloader",
            "com.taltavik.game.GameMIDlet", "--propertiesjad", System.getProperty("racer.jad")});
        waitFor(() -> GameMIDlet.instance != null && GameMIDlet.instance.canvas != null, 10000);
        return GameMIDlet.instance;
    }

    /** Starts the game again after it quit, as the emulator's launcher does, on the same record stores. Classes
     *  and their statics stay loaded, and so do the threads of the game that quit. */
    public static GameMIDlet restart()
    {
        GameMIDlet quit = GameMIDlet.instance;
        ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(() -> GameMIDlet.instance != quit && GameMIDlet.instance.canvas != null, 10000);
        return GameMIDlet.instance;
    }

    public static GameScreen screen()
    {
        return GameMIDlet.instance.canvas;
    }

    /** The game's controller (the Canvas's GameController). */
    public static unnamed.GameController game()
    {
        return screen().game;
    }

    /** The colour (0xRRGGBB) at x, y of a frame the Canvas paints now. */
    public static int pixel(int x, int y)
    {
        Image frame = Image.createImage(screen().getWidth(), screen().getHeight());
        screen().paint(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    public static Displayable current()
    {
        return GameMIDlet.instance.display.getCurrent();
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

    /** Fires the command with this label on the current dialog or form, as its soft key (or its menu) does. */
    public static void command(String label)
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess(GameMIDlet.instance).getDisplayAccess();
        for(Object c : display.getCurrentUI().getCommandsUI())
            if(((CommandUI)c).getCommand().getLabel().equals(label))
            {
                display.commandAction(((CommandUI)c).getCommand(), display.getCurrent());
                return;
            }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Reads a field the test can't see: of the object, or static when owner is a Class. */
    public static Object field(Object owner, String name)
    {
        try
        {
            java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>)owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        }
        catch(ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Sets a field the test can't see, as the game would have set it by play. */
    public static void set(Object owner, String name, Object value)
    {
        try
        {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        }
        catch(ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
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
