/*
 * Tests ad fetching by pointing the emulator's HTTP proxy at a local AdScoreServer, with the game
 * started once for the whole class. One test fetches a banner from that server. Another uses a
 * blank server whose answer lacks the expected markers. A third clears the cached ad image and
 * shows the full-screen ad. The proxy port is a shared system property, so any test that changes
 * it must restore it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.taltavik.game.AdCanvas;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;

import stubs.server.AdScoreServer;

/** The ad client (AdRequest through its facade AdClient) against the stand-in ad server. */
public class AdClientTest
{
    static AdScoreServer server;

    @BeforeClass
    public static void start() throws Exception
    {
        server = new AdScoreServer(0);
        // Set before the game starts, so the game's HTTP connections go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Phone.start();
    }

    @AfterClass
    public static void stop()
    {
        server.stop();
    }

    @Test
    public void fetchesTheBanner()
    {
        Vector ad = AdClient.fetchBanner(GameMIDlet.instance, "YOUR_APP_ID");
        // The vector holds the banner image first and its link second.
        assertEquals(50, ((Image) ad.elementAt(0)).getHeight());
        assertEquals(AdScoreServer.BANNER_LINK, ad.elementAt(1));
    }

    @Test
    public void anAnswerWithoutItsMarkersIsAnInternalError() throws Exception
    {
        HttpServer blank = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        blank.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("no ad today".getBytes("UTF-8"));
            ex.close();
        });
        blank.start();
        // Only the port changes; the proxy host stays on loopback.
        System.setProperty("http.proxyPort", String.valueOf(blank.getAddress().getPort()));
        try
        {
            assertNull(AdClient.fetchBanner(GameMIDlet.instance, "YOUR_APP_ID"));
            AdRequest request = new AdRequest(GameMIDlet.instance, "YOUR_APP_ID", 240, 50, null);
            AdRequest.requestAd(request, false);
            // A state of 2 is the internal error named in the test, and it is reached without an
            // exception escaping.
            assertEquals(2, request.getAdState());
        }
        finally
        {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            blank.stop(0);
        }
    }

    @Test
    public void showsTheFullScreenGifAfterARaceThatFetchedNoAd()
    {
        // With no cached ad image, showAd has to fall back to the GIF ad.
        AdCanvas.adImage = null;
        GameMIDlet.instance.showAd();
        Phone.waitFor(() -> Phone.current() instanceof AdClient, 10000);
        AdClient shown = (AdClient) Phone.current();
        assertTrue(AdClient.gifAd);
        assertEquals(280, ((Image) Phone.field(shown, "image")).getHeight());
        // After the skip key, the display must return to the game canvas.
        shown.keyPressed(-7); // SKIP
        Phone.waitFor(() -> Phone.current() == Phone.screen(), 5000);
    }
}
