package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 8: a run of slow frames in the race offers low graphics; yes saves it and restarts the race in it; a later
 *  yes in the menu's store is the purchase's. */
public class LowGraphicsTest
{
    @Test
    public void slowFramesOfferLowGraphicsAndTheRaceRestartsInIt()
    {
        RaceTest.toMenu();
        RaceTest.play("High");
        GameScreen high = RaceGame.game;
        Phone.screen().setTargetFps(2000); // a frame budget under 1 ms: every frame the loop measures is slow
        Phone.waitFor(() -> Phone.current() instanceof Alert, 10000);
        assertEquals("Low performance detected", ((Alert)Phone.current()).getTitle());
        Phone.screen().setTargetFps(25);
        Phone.command("Yes");
        Phone.waitFor(() -> RaceGame.game != high, 3000);
        assertTrue(Phone.game().slowDevice);
        assertEquals("true", SettingsStore.get("slowDevice"));
        RaceTest.driving();
        assertNull("no road model: the background images instead", RaceGame.roadTile);

        Phone.key('5');
        Phone.key(Phone.screen().getKeyCode(Canvas.LEFT));
        Phone.key('5'); // quit to the menu
        Phone.waitFor(() -> MenuTest.screen() instanceof MainMenuScreen, 3000);
        GameController.totalCoins = 9000;
        Phone.tap(120, 230); // the store entry
        Phone.tap(215, 136); // the truck, 8000
        StoreTest.dialog("Buy?");
        Phone.command("Yes");
        Phone.waitFor(() -> GameController.item2Purchased, 2000);
        assertEquals("a later yes is the purchase's", 1000, GameController.totalCoins);
    }
}
