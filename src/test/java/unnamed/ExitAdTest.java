/*
 * Starts the game against a local AdScoreServer, accepts the sound prompt, and waits for the house
 * ad to load. It then exits from the menu and taps the ad. A MicroEmulator message listener
 * records each emulator message, which lets the test see the URL the MIDlet asks the device to
 * open.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;

import stubs.server.AdScoreServer;

/** The house ad fetched at the sound prompt, from the stand-in ad server, on the exit screen. */
public class ExitAdTest
{
    @Test
    public void houseAdShowsOnExitAndItsTapOpensTheLinkThenExits() throws Exception
    {
        AdScoreServer server = new AdScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        List<String> requests = new Vector<String>();
        Message.addListener((level, title, text, thrown) -> requests.add(text));
        GameMIDlet midlet = Phone.start();
        // Taps the prompt's yes corner repeatedly until the main menu appears, because the prompt
        // may not be showing yet.
        Phone.waitFor(() -> { Phone.tap(5, 315); return HighScoresTest.screen() instanceof MainMenuScreen; }, 15000);
        Phone.waitFor(() -> AdCanvas.houseAdLoaded && AdCanvas.houseAdImage != null, 10000);
        assertEquals(AdScoreServer.HOUSE_AD_TEXT, AdCanvas.houseAdText);
        assertEquals(200, AdCanvas.houseAdImage.getWidth());

        Phone.tap(220, 10); // the menu's exit corner
        assertTrue(HighScoresTest.screen() instanceof ExitScreen);
        // The exit screen is up, but the MIDlet is still running.
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        Phone.tap(120, 160); // the ad's image
        Phone.waitFor(() -> requests.contains("MIDlet requests that the device handle the following URL: " + AdScoreServer.HOUSE_AD_LINK), 5000);
        // After the link request the game quits, so the current MIDlet changes.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
        server.stop();
    }
}
