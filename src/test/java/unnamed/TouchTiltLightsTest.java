package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.taltavik.game.Phone;

/** Job 13 in the race: a swipe up reaches the race screen (nitrous), the tilt sensor stand-in steers, and the
 *  backlight keeper runs. */
public class TouchTiltLightsTest
{
    private static boolean lightsKept()
    {
        for(StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for(StackTraceElement frame : stack)
                if(frame.getClassName().equals(LightBlinker.class.getName()))
                    return true;
        return false;
    }

    @Test
    public void swipeTiltAndBacklight()
    {
        RaceTest.toMenu();
        RaceTest.play("High");
        assertTrue(lightsKept());

        System.setProperty("sensor.acceleration.x", "-5"); // tilted to the right
        Phone.waitFor(() -> GameController.tiltX == -5, 2000);
        float x = MathUtil.getX(RaceGame.player.transform);
        Phone.waitFor(() -> MathUtil.getX(RaceGame.player.transform) > x + 0.5f, 3000);
        System.clearProperty("sensor.acceleration.x");
        Phone.waitFor(() -> GameController.tiltX == 0, 2000);

        // a slow drag of over a second that never goes 30 px: more points than the swipe buffer holds
        Phone.screen().pointerPressed(120, 250);
        for(int i = 0; i < 1200; i++)
        {
            Phone.screen().pointerDragged(120, 250 - i % 20);
            Phone.pause(1);
        }
        Phone.screen().pointerReleased(120, 250);
        assertEquals("no swipe", 0f, RaceGame.nitrousTime, 0f);

        Phone.screen().pointerPressed(120, 250);
        Phone.pause(50);
        Phone.screen().pointerDragged(120, 200);
        Phone.pause(50);
        Phone.screen().pointerReleased(120, 150);
        assertTrue("a swipe up fires the nitrous", RaceGame.nitrousTime > 0f);
    }
}
