package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.lanrinix.pkg_28.InAppPaymentTest;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 9 with test-only code that makes the billing answer paid (a payment handler registered in the test): the
 *  full game is unlocked and the trial no longer ends the game, and a coin pack adds its coins. */
public class PaidBillingTest
{
    private static String record(String store)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            String value = new String(rs.getRecord(1));
            rs.closeRecordStore();
            return value;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    @Test
    public void paidPurchasesUnlockTheGameAndAddCoins() throws Exception
    {
        Phone.start();
        Phone.waitFor(() -> SettingsStore.get("totalCoins") != null, 10000);
        Runnable uninstall = InAppPaymentTest.installPaidHandler();
        try
        {
            GameMIDlet.instance.var_2ee.showStore(); // "buy coins" in the store, the race's buy prompt
            Phone.waitFor(() -> Phone.current() instanceof Form, 2000);
            Phone.command("Buy 25000 coins");
            Phone.waitFor(() -> GameController.totalCoins == 25000, 3000);
            assertEquals("25000", SettingsStore.get("totalCoins"));
            Phone.command("Back");

            TrialScreenTest.restartWith(2);
            GameMIDlet.instance.var_2ee.buyFullGame(); // Buy Now, Remove Ads
            Phone.waitFor(() -> "99999".equals(record("end_Racer")), 3000);
            assertTrue(GameMIDlet.var_ce);
            assertEquals("true", SettingsStore.get("bought"));
            assertEquals("99999", record("start_Racer"));
            Phone.pause(2500);
            assertSame(Phone.screen(), Phone.current()); // the trial's end no longer stops the game
        }
        finally
        {
            uninstall.run();
        }
    }
}
