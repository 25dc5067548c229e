package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 7's end: with 20 health bought back to it and 150 coins, a hit crashes the car, it slows, "save me" takes
 *  100 coins to go on, the next crash costs 200 and, short of them, brings the buy prompt; declining ends the run:
 *  the score, the name asked while it is "Player", the top score saved, then play again and quit. */
public class RaceEndTest
{
    private static void crashed()
    {
        Phone.waitFor(() -> RaceGame.game.state == 405, 40000);
        Phone.waitFor(() -> RaceGame.game.state == 407 && RaceGame.saveMeTexture != null, 5000); // slowed down: save me?
    }

    @Test
    public void crashSaveMeContinueAndGameOver()
    {
        RaceTest.toMenu();
        SettingsStore.set("startingHealth", "20");
        GameController.totalCoins = 150;
        RaceTest.play("Low");
        crashed();
        assertEquals(0, RaceGame.health);
        int coins = GameController.totalCoins - RaceGame.coinsThisRun; // the run's coins were added at the stop
        Phone.tap(120, 160);
        assertEquals(401, RaceGame.game.state);
        assertTrue("health back to 100, less any hit since", RaceGame.health > 20);
        assertEquals(coins - 100, GameController.totalCoins);
        assertEquals(200, RaceGame.continueCost);

        RaceGame.health = 20; // worn down by later hits
        crashed();
        Phone.tap(120, 160);
        assertTrue("too few coins: the buy prompt", RaceGame.showBuyPrompt);
        Phone.tap(220, 300); // its Continue: no
        int score = (int)RaceGame.score;
        assertTrue(score > 0);
        assertEquals(score, GameController.topScore);
        assertEquals(score + "", SettingsStore.get("topScore"));

        Phone.waitFor(() -> Phone.current() instanceof TextBox, 3000); // the game over screen pauses under it
        ((TextBox)Phone.current()).setString("Ann");
        Phone.command("OK");
        assertEquals("Ann", SettingsStore.get("topName"));
        Phone.waitFor(() -> Phone.current() == Phone.screen() && RaceGame.game.state == 406, 3000);

        Phone.tap(60, 250); // play again
        Phone.waitFor(() -> RaceGame.game.state == 404, 5000);
        assertEquals(20, RaceGame.health);
        RaceTest.driving();
        Phone.tap(10, 10);
        Phone.tap(200, 160); // quit
        Phone.waitFor(() -> RaceGame.vehicles == null, 3000);
    }
}
