package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.taltavik.game.Phone;

/** Job 7, from the menu: the loading screen, the countdown, driving among map.dat's traffic by keys and touch, the
 *  nitrous key, and the pause menu's resume, restart and quit by keys and touch. */
public class RaceTest
{
    /** Starts the program, says no to sounds (a silent race) and opens the menu. */
    static void toMenu()
    {
        Phone.start();
        Phone.waitFor(() -> {
            Phone.tap(235, 315); // "Enable sounds?" no, once the logo's 5 s are over
            return GameController.volume == 0;
        }, 15000);
    }

    /** Play on the menu, then this answer to the graphics question; returns once the race runs. */
    static void play(String quality)
    {
        Phone.tap(60, 240);
        Phone.waitFor(() -> Phone.current() instanceof Alert, 3000);
        Phone.command(quality);
        driving();
    }

    static void driving()
    {
        Phone.waitFor(() -> RaceGame.game != null && RaceGame.game.state == 401, 20000);
    }

    private static boolean traffic()
    {
        for(Object o : RaceGame.vehicles.objects.toArray())
            if(((Car)o).kind >= 201 && ((Car)o).kind <= 211)
                return true;
        return false;
    }

    private static float x()
    {
        return MathUtil.getX(RaceGame.player.transform);
    }

    @Test
    public void fromTheMenuThroughARace()
    {
        toMenu();
        Phone.tap(60, 240);
        Phone.waitFor(() -> Phone.current() instanceof Alert, 3000);
        Phone.command("High");
        GameController game = Phone.game();
        Phone.waitFor(() -> game.showHelp && game.helpImage != null, 5000); // the loading screen: help, a tip, the bar
        assertTrue(GameController.tips[GameController.tipIndex].length() > 0);
        Phone.waitFor(() -> RaceGame.game != null && RaceGame.game.state == 404, 10000);
        Phone.waitFor(() -> GameController.tipProgress == 100, 1000); // set just after the state
        assertFalse(game.showHelp);
        for(int count = 3; count >= 0; count--)
        {
            final int c = count;
            Phone.waitFor(() -> RaceGame.startCountdown == c, 1500); // 3, 2, 1, "Go!"
        }
        driving();

        float road = MathUtil.getZ(RaceGame.roadTile.transform);
        Phone.waitFor(() -> MathUtil.getZ(RaceGame.roadTile.transform) < road - 1, 3000);
        Phone.waitFor(RaceTest::traffic, 10000);

        int left = Phone.screen().getKeyCode(Canvas.LEFT);
        Phone.screen().keyPressed(left);
        Phone.waitFor(() -> x() < -1, 3000);
        Phone.screen().keyReleased(left);
        Phone.screen().keyPressed(Phone.screen().getKeyCode(Canvas.RIGHT));
        Phone.waitFor(() -> x() > 0, 3000);
        Phone.screen().keyReleased(Phone.screen().getKeyCode(Canvas.RIGHT));

        Phone.screen().pointerPressed(120, 200);
        assertEquals("a touch accelerates", RaceGame.topSpeed, RaceGame.targetSpeed, 0f);
        Phone.screen().pointerReleased(120, 200);
        assertEquals(RaceGame.cruiseSpeed, RaceGame.targetSpeed, 0f);

        Phone.key(Phone.screen().getKeyCode(Canvas.UP));
        assertTrue("the nitrous key", RaceGame.nitrousTime > 0f && RaceGame.nitrousCharge < RaceGame.nitrousCapacity);

        Phone.key('5');
        assertEquals("paused by the 5 key", 402, RaceGame.game.state);
        Phone.key('5');
        assertEquals("resumed", 401, RaceGame.game.state);
        Phone.tap(10, 10);
        assertEquals("paused by the pause icon", 402, RaceGame.game.state);
        Phone.tap(40, 160);
        assertEquals(401, RaceGame.game.state);

        Phone.tap(10, 10);
        Phone.tap(120, 160);
        Phone.waitFor(() -> RaceGame.game.state == 404, 5000); // restarted: loaded again, counting down
        driving();

        Phone.key('5');
        Phone.key(Phone.screen().getKeyCode(Canvas.LEFT)); // the selector wraps from resume to quit
        Phone.key('5');
        Phone.waitFor(() -> RaceGame.vehicles == null, 3000);
        Phone.tap(60, 240);
        Phone.waitFor(() -> Phone.current() instanceof Alert, 3000); // the menu again: Play asks for the graphics
    }
}
