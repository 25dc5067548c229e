package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 3 on the touch screen: the store page buys with coins after "Buy?", or says there are too few; and extra
 *  health with the not-enough-coins branches. */
public class StoreTest
{
    static final int STORE = 0x145a28, PURCHASED = 0x3cdc3c;

    @BeforeClass
    public static void toMenu()
    {
        MenuTest.toMenu("racer");
    }

    static Alert dialog(String title)
    {
        Phone.waitFor(() -> Phone.current() instanceof Alert && title.equals(((Alert)Phone.current()).getTitle()), 2000);
        return (Alert)Phone.current();
    }

    @Test
    public void buyingAsksThenTakesTheCoinsAndMarksTheItemOrSaysTheCoinsAreTooFew()
    {
        GameController.totalCoins = 9000; // as collected in races
        Phone.tap(120, 230); // the store entry
        assertEquals(STORE, Phone.pixel(120, 100));
        Phone.tap(215, 136); // the truck, 8000
        assertEquals("Do you want to buy this item for 8000?", dialog("Buy?").getString());
        Phone.command("Yes");
        Phone.waitFor(() -> GameController.item2Purchased, 2000);
        assertEquals(1000, GameController.totalCoins);
        assertEquals("1000", SettingsStore.get("totalCoins"));
        assertEquals("true", SettingsStore.get("item2Purchased"));
        Phone.waitFor(() -> Phone.current() == Phone.screen(), 2000);
        assertEquals(PURCHASED, Phone.pixel(220, 130));

        Phone.tap(215, 196); // the bike, 15000
        dialog("Not enough coins");
        Phone.command("No");
        assertEquals("1000", SettingsStore.get("totalCoins"));
        assertFalse(GameController.item3Purchased);
        Phone.tap(20, 310); // back to the menu
    }

    @Test
    public void extraHealthAndTheNotEnoughCoinsBranches()
    {
        GameController.totalCoins = 4999;
        GameController.buyItem(4); // extra health, 5000
        assertEquals(AlertType.CONFIRMATION, dialog("Not enough coins").getType()); // offers to buy coins
        Phone.command("No");
        GameController.totalCoins = 5000;
        GameController.buyItem(4);
        assertEquals("Do you want to buy this item for 5000?", dialog("Buy?").getString());
        Phone.command("Yes");
        Phone.waitFor(() -> GameController.totalCoins == 0, 2000); // extra health bought: +50
        assertEquals("150", SettingsStore.get("startingHealth"));

        GameController.iapAvailable = false; // no in-app payment: only a notice
        GameController.buyItem(1);
        assertTrue(dialog("Not enough coins").getString().startsWith("You don't have enough coins. Please collect"));
        GameController.iapAvailable = true;
    }
}
