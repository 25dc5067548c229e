package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 9, the trial: counted down from the program's start and saved each second, resumed by a restart; at zero
 *  the trial-over form replaces the game and only its choices act. */
public class TrialScreenTest
{
    @BeforeClass
    public static void start()
    {
        Phone.start();
    }

    private static int saved()
    {
        return Integer.parseInt(SettingsStore.get("timeRemaining"));
    }

    /** What a restart does after a run that stopped with this much time left: the settings are read again from the
     *  record store, the game shows and a new TrialScreen counts down from them. */
    static TrialScreen restartWith(int left)
    {
        int now = saved();
        Phone.waitFor(() -> saved() != now, 1500); // just after the running countdown saved
        SettingsStore.set("timeRemaining", left + "");
        new SettingsStore();
        GameMIDlet.var_163.var_18d.setCurrent(Phone.screen());
        TrialScreen trial = new TrialScreen();
        new Thread(trial).start();
        return trial;
    }

    /** The form's title, its items' texts, and the commands it offers as soft keys. */
    private static String texts(Form form)
    {
        String texts = form.getTitle();
        for(int i = 0; i < form.size(); i++)
            texts += "|" + ((StringItem)form.get(i)).getText().trim();
        for(Object c : MIDletBridge.getMIDletAccess(GameMIDlet.var_163).getDisplayAccess().getCurrentUI().getCommandsUI())
            texts += "|" + ((CommandUI)c).getCommand().getLabel();
        return texts;
    }

    @Test
    public void countdownIsSavedEachSecondAndARestartGoesOnFromIt()
    {
        Phone.waitFor(() -> saved() > 150, 1500); // the countdown started with the program
        int before = saved();
        Phone.waitFor(() -> saved() == before - 1, 1500);
        Phone.waitFor(() -> saved() == before - 2, 1500);

        restartWith(2);
        long restarted = System.currentTimeMillis();
        Phone.pause(1000);
        assertSame("1 s left after a second", Phone.screen(), Phone.current());
        Phone.waitFor(() -> Phone.current() instanceof Form, 2500);
        assertTrue(System.currentTimeMillis() - restarted >= 1800);
    }

    @Test
    public void trialOverFormTakesOnlyItsChoices() throws Exception
    {
        restartWith(2).showStore(); // the trial ends while the store's form is open
        Phone.waitFor(() -> Phone.current() instanceof Form, 1000);
        Phone.waitFor(() -> "Trial Version".equals(((Form)Phone.current()).getTitle()), 2500);
        Phone.pause(300); // the form is being rebuilt
        Form form = (Form)Phone.current();
        assertEquals("Trial Version|Racer|Your free trial is over, to continue playing this game, please buy it now"
            + "|Buy Now|Get Ad-supported version|Exit|Buy|Exit|Download", texts(form));

        // the emulator's window restored (startApp again) does not bring the game back
        MIDletBridge.getMIDletAccess(GameMIDlet.var_163).startApp();
        assertSame(form, Phone.current());

        // Buy Now goes through the payment library to the billing stand-in, which answers unpaid
        Phone.command("Buy");
        Phone.pause(500);
        assertSame(form, Phone.current());
        assertFalse(GameMIDlet.var_ce);
        assertEquals("false", SettingsStore.get("bought"));
        RecordStore start = RecordStore.openRecordStore("start_Racer", false);
        assertEquals("2", new String(start.getRecord(1)));
        start.closeRecordStore();
    }
}
