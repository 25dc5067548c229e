package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;

/** Job 6 without an ad: Back closes an open page; on the bare menu, with no house ad loaded (no ad server here), it
 *  quits. */
public class ExitTest
{
    @Test
    public void backOnTheBareMenuQuits()
    {
        MenuTest.toMenu("racer");
        GameMIDlet midlet = GameMIDlet.instance;
        Phone.tap(20, 300); // about
        Phone.command("Back");
        assertEquals(MenuTest.MENU, Phone.pixel(120, 100));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        assertFalse(AdCanvas.houseAdLoaded);
        Phone.command("Back");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
    }
}
