package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;

import stubs.server.AdScoreServer;

/** The ad client (AdRequest through its facade Class_be8) against the stand-in ad server, and its GIF decoder. */
public class AdClientTest {
    static AdScoreServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new AdScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Phone.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void fetchesTheBannerAndNothingForAnInvalidAppId() {
        Vector ad = Class_be8.sub_90(GameMIDlet.var_163, "YOUR_APP_ID");
        assertEquals(50, ((Image) ad.elementAt(0)).getHeight());
        assertEquals(AdScoreServer.BANNER_LINK, ad.elementAt(1));
        assertNull(Class_be8.sub_90(GameMIDlet.var_163, ""));
    }

    @Test
    public void showsTheFullScreenGifAfterARaceThatFetchedNoAd() {
        AdCanvas.adImage = null;
        GameMIDlet.var_163.sub_232();
        Phone.waitFor(() -> Phone.current() instanceof Class_be8, 10000);
        Class_be8 shown = (Class_be8) Phone.current();
        assertTrue(Class_be8.var_582);
        assertEquals(280, ((Image) Phone.field(shown, "image")).getHeight());
        shown.keyPressed(-7); // SKIP
        Phone.waitFor(() -> Phone.current() == Phone.screen(), 5000);
    }

    @Test
    public void decodesAGifUpToItsTrailer() throws Exception {
        int[] colors = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff, 0x000000, 0xffff00};
        BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 3, 2, colors, 0, 3);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(picture, "gif", gif);
        gif.write(new byte[] {1, 2, 3}); // what follows the GIF on a stream stays unread
        ByteArrayInputStream in = new ByteArrayInputStream(gif.toByteArray());

        Class_91f decoder = new Class_91f();
        assertEquals(0, decoder.sub_1d0(in));
        assertEquals(3, in.available());
        int[] pixels = new int[6];
        decoder.sub_d4().getRGB(pixels, 0, 3, 0, 0, 3, 2);
        for (int i = 0; i < 6; i++)
            assertEquals(colors[i], pixels[i] & 0xffffff);
        assertEquals(1, decoder.sub_1d0(new ByteArrayInputStream("\u0089PNG".getBytes("ISO-8859-1"))));
    }
}
