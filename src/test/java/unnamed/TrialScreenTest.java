package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 9, the trial: counted down from the program's start and saved each second, resumed by a restart; at zero
 *  the trial-over form replaces the game, stays over the game's dialogs, and only its choices act. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialScreenTest
{
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void start()
    {
        Message.addListener((level, title, text, thrown) -> requests.add(text));
        Phone.start();
    }

    private static int saved()
    {
        return Integer.parseInt(SettingsStore.get("timeRemaining"));
    }

    /** The running countdown goes on as if the trial had been played down to this many seconds. */
    static void playDownTo(int left)
    {
        Phone.set(GameMIDlet.instance.var_2ee, "timeRemaining", left);
    }

    /** A run that stopped with this much time left, then the program's start again: a running countdown is played
     *  out first (in one JVM the threads of a game that quit go on), the game quits by the trial-over form's Exit,
     *  and the next start counts down from the saved time. */
    static void restartWith(int left)
    {
        if(saved() > 0)
            playDownTo(1);
        Phone.waitFor(() -> Phone.current() instanceof Form && "Trial Version".equals(((Form)Phone.current()).getTitle()), 2500);
        Phone.pause(300); // the form is being rebuilt
        Phone.command("Exit");
        SettingsStore.set("timeRemaining", left + "");
        Phone.restart();
    }

    /** The form's title, its items' texts, and the commands it offers as soft keys. */
    private static String texts(Form form)
    {
        String texts = form.getTitle();
        for(int i = 0; i < form.size(); i++)
            texts += "|" + ((StringItem)form.get(i)).getText().trim();
        for(Object c : MIDletBridge.getMIDletAccess(GameMIDlet.instance).getDisplayAccess().getCurrentUI().getCommandsUI())
            texts += "|" + ((CommandUI)c).getCommand().getLabel();
        return texts;
    }

    @Test
    public void a_countdownIsSavedEachSecondAndARestartGoesOnFromIt()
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
    public void b_trialOverFormTakesOnlyItsChoices() throws Exception
    {
        restartWith(2);
        GameMIDlet.instance.var_2ee.showStore(); // the trial ends while the store's form is open
        Phone.waitFor(() -> Phone.current() instanceof Form, 1000);
        Phone.waitFor(() -> "Trial Version".equals(((Form)Phone.current()).getTitle()), 2500);
        Phone.pause(300); // the form is being rebuilt
        Form form = (Form)Phone.current();
        assertEquals("Trial Version|Racer|Your free trial is over, to continue playing this game, please buy it now"
            + "|Buy Now|Get Ad-supported version|Exit|Buy|Exit|Download", texts(form));

        // the emulator's window restored (startApp again) does not bring the game back
        MIDletBridge.getMIDletAccess(GameMIDlet.instance).startApp();
        Phone.pause(1500);
        assertSame(form, Phone.current());

        // Buy Now goes through the payment library to the billing stand-in, which answers unpaid
        requests.clear();
        Phone.command("Buy");
        Phone.waitFor(() -> requests.contains(PurchaseTest.ENABLER), 2000);
        Phone.pause(500);
        assertSame(form, Phone.current());
        assertFalse(GameMIDlet.var_ce);
        assertEquals("false", SettingsStore.get("bought"));
        RecordStore start = RecordStore.openRecordStore("start_Racer", false);
        assertEquals("2", new String(start.getRecord(1)));
        start.closeRecordStore();
    }

    @Test
    public void c_theTrialOverFormStaysOverTheGamesDialogsAndTheirAnswers()
    {
        restartWith(2);
        GameMIDlet midlet = GameMIDlet.instance;
        Utils.confirm("Low performance detected", "Turn on low graphics mode?"); // up when the trial ends
        Alert dialog = StoreTest.dialog("Low performance detected");
        Phone.waitFor(() -> Phone.current() instanceof Form, 2500);
        Form form = (Form)Phone.current();

        midlet.getUserInput(); // the race behind the form crashed: its name entry
        Phone.pause(300);
        assertSame(form, Phone.current());
        midlet.commandAction((Command)Phone.field(midlet, "noCommand"), dialog); // the dialog's "No"
        Phone.pause(1500);
        assertSame(form, Phone.current());
    }
}
