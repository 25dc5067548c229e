package unnamed;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 9, purchases from the game: Remove Ads (menu) and the coin packs (store) go through TrialScreen and the
 *  payment library to the billing stand-in, which answers unpaid. */
public class PurchaseTest
{
    /** What the payment library asks the phone for when no payment handler is installed: to install its enabler. */
    static final String ENABLER = "MIDlet requests that the device handle the following URL: "
        + "https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad";
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void toMenu()
    {
        Message.addListener((level, title, text, thrown) -> requests.add(text));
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
        Phone.waitFor(() -> Collections.frequency(requests, ENABLER) == 1, 2000); // the purchase reached the library
        Phone.pause(500);
        assertEquals("0", SettingsStore.get("totalCoins"));
        assertEquals(0, GameController.totalCoins);
        Phone.command("Back");
        Phone.waitFor(() -> Phone.current() == Phone.screen(), 1000);

        Phone.tap(5, 300); // back from the store page
        Phone.tap(200, 230); // Remove Ads
        dialog("Remove Ads", "Yes");
        Phone.waitFor(() -> Collections.frequency(requests, ENABLER) == 2, 2000);
        Phone.pause(1000);
        assertSame(Phone.screen(), Phone.current());
        assertFalse(GameMIDlet.var_ce);
        assertEquals("false", SettingsStore.get("bought"));
        assertSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet()); // not quit
    }
}
