package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 9, purchases from the game: Remove Ads (menu) and the coin packs (store) go through TrialScreen and the
 *  payment library to the billing stand-in, which answers unpaid. */
public class PurchaseTest
{
    @BeforeClass
    public static void toMenu()
    {
        Phone.start();
        Phone.pause(6000); // the logo
        Phone.tap(235, 315); // "Enable sounds?" no
        Phone.pause(1000);
    }

    private static void dialog(String title, String answer)
    {
        Phone.waitFor(() -> Phone.current() instanceof Alert && title.equals(((Alert)Phone.current()).getTitle()), 2000);
        Phone.command(answer);
    }

    @Test
    public void unpaidPurchasesGrantNothingAndTheGameGoesOn()
    {
        Phone.tap(200, 230); // Remove Ads
        dialog("Remove Ads", "No");
        Phone.tap(120, 230); // the store page
        Phone.pause(300);
        Phone.tap(215, 250); // extra health, 5000 coins: too few
        dialog("Not enough coins", "Yes"); // not taken for the Remove Ads answer any more
        Phone.waitFor(() -> Phone.current() instanceof Form, 2000);
        assertEquals("Store", ((Form)Phone.current()).getTitle());
        Phone.command("Buy 10000 coins");
        Phone.pause(500);
        assertEquals("0", SettingsStore.get("totalCoins"));
        assertEquals(0, GameController.totalCoins);
        Phone.command("Back");
        Phone.waitFor(() -> Phone.current() == Phone.screen(), 1000);

        Phone.tap(5, 300); // back from the store page
        Phone.tap(200, 230); // Remove Ads
        dialog("Remove Ads", "Yes");
        Phone.pause(1000);
        assertSame(Phone.screen(), Phone.current());
        assertFalse(GameMIDlet.var_ce);
        assertEquals("false", SettingsStore.get("bought"));
        assertSame(GameMIDlet.var_163, MIDletBridge.getCurrentMIDlet()); // not quit
    }
}
