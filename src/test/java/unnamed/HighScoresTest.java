/*
 * Tests the global high-score screen against a local AdScoreServer reached as the HTTP proxy. The
 * game starts once and reaches the main menu before any test runs. Screens are found by reading
 * GameController's static currentScreen by reflection, and openHiScores waits until the screen's
 * loading flag clears. Scores are posted with plain URL requests through the same proxy. The
 * player's own best comes from GameController's static top name and score.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.game.Phone;

import stubs.server.AdScoreServer;

/** Global hi-scores from the menu, against the stand-in score server reached as the emulator's HTTP proxy. */
public class HighScoresTest
{
    static AdScoreServer server;

    /**
     * Each call starts a server on a free port and points the proxy there. The static reference is
     * replaced, so stop only ends the latest server.
     */
    static void serve() throws Exception
    {
        server = new AdScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Other tests also use this to read which game screen is current.
     */
    static Object screen()
    {
        return Phone.field(GameController.class, "currentScreen");
    }

    @BeforeClass
    public static void toMenu() throws Exception
    {
        serve();
        Phone.start();
        Phone.waitFor(() -> { Phone.tap(5, 315); return screen() instanceof MainMenuScreen; }, 15000); // "Enable sounds?" yes
    }

    @AfterClass
    public static void stop()
    {
        server.stop();
    }

    // opens hi-scores from the menu's bottom row and waits until the fetch has ended
    static HighScoreScreen openHiScores()
    {
        Phone.tap(220, 300);
        Phone.waitFor(() -> screen() instanceof HighScoreScreen && !(Boolean) Phone.field(screen(), "loading"), 10000);
        return (HighScoreScreen) screen();
    }

    @Test
    public void listsTheServersScoresAndYourRank() throws Exception
    {
        for (String post : new String[] {"name=Ann&score=900", "name=Bob&score=700"})
        {
            // Each post goes through the proxy to the local server, which must then list it.
            InputStream in = new URL("http://scores.example/scores/HighwayRacing3D.php?" + post).openStream();
            in.close();
        }
        GameController.topName = "Cy";
        GameController.topScore = 800;
        HighScoreScreen hs = openHiScores();
        assertEquals(Boolean.TRUE, Phone.field(hs, "showScores"));
        String[] names = (String[]) Phone.field(hs, "names"), scores = (String[]) Phone.field(hs, "scores");
        // Cy's 800 falls between Ann's 900 and Bob's 700, so it is second and the rank is 2. The
        // fourth slot stays empty.
        assertArrayEquals(new String[] {"Ann", "Cy", "Bob", ""}, new String[] {names[0], names[1], names[2], names[3]});
        assertArrayEquals(new String[] {"900", "800", "700", ""}, new String[] {scores[0], scores[1], scores[2], scores[3]});
        assertEquals("2", Phone.field(hs, "rank"));
        Phone.tap(5, 315); // back
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void showsRetryWhileTheServerIsDownAndRetriesOnYes() throws Exception
    {
        // With the server stopped, the fetch fails, so the screen offers a retry instead of
        // scores.
        server.stop();
        HighScoreScreen hs = openHiScores();
        assertEquals(Boolean.TRUE, Phone.field(hs, "showRetry"));
        assertEquals(Boolean.FALSE, Phone.field(hs, "showScores"));
        // A new server starts on another port before yes is tapped, so the retry goes to the new
        // one. The assertion then expects the player's own name first.
        serve();
        Phone.tap(5, 315); // yes
        Phone.waitFor(() -> (Boolean) Phone.field(hs, "showScores"), 10000);
        assertEquals(GameController.topName, ((String[]) Phone.field(hs, "names"))[0]);
        Phone.tap(5, 315); // back
    }
}
