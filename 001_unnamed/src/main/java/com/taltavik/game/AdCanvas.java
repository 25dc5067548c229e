/*
 * Loads banner ads on a background thread and publishes them in public static fields for other
 * code to draw. requestAd and requestHouseAd build a fresh canvas, which records the screen size
 * and itself as instance. They then set the static mode and start a thread whose run picks the
 * matching fetch. Each fetch sends an HTTP GET carrying the app name and screen data, reads the
 * reply as text, pulls out the link, text and image address by plain substring search, and
 * downloads the image. The canvas never paints; it only supplies dimensions and touch support.
 */
package com.taltavik.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdClient;

public final class AdCanvas extends Canvas
    implements Runnable
{
    /**
     * Set from the newest canvas and sent as the h and w query parameters.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Selects the job in run: 1 for the regular ad, 2 for the house ad; the initial -1 matches
     * neither case, so run then does nothing.
     */
    private static int mode;
    private static AdCanvas instance;
    /**
     * Regular-ad results read by other code; the link starts as "noAd" and the text as empty until
     * a fetch replaces them.
     */
    public static Image adImage;
    public static String adLink;
    public static String adText;
    private static boolean adLoaded;
    public static Image houseAdImage;
    public static String houseAdLink;
    public static String houseAdText;
    public static boolean houseAdLoaded;

    /**
     * Runs on the thread started by a request method and reads mode at that point.
     */
    public final void run()
    {
        switch(mode)
        {
        case 1:
            adLoaded = false;
            fetchAd();
            // If the ad server gave nothing usable, falls back to AdClient.fetchBanner. Its result
            // is read as an Image at index 0 and a link String at index 1, and the text is cleared
            // because that source supplies none.
            if(!adLoaded)
            {
                Vector ad;
                if((ad = AdClient.fetchBanner(GameMIDlet.instance, "YOUR_APP_ID")) != null)
                {
                    adImage = (Image)ad.elementAt(0);
                    adLink = (String)ad.elementAt(1);
                    adText = "";
                    adLoaded = true;
                }
            }
            return;

        case 2:
            // Reset first so a failed fetch leaves the flag false rather than a stale true.
            houseAdLoaded = false;
            fetchHouseAd();
            return;
        }
    }

    /**
     * Private: instances are made only by the request methods.
     */
    private AdCanvas()
    {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Each new canvas replaces the shared instance that run and the fetch methods use.
        instance = this;
    }

    public static void requestAd()
    {
        // Returns at once, without starting a thread, while GameMIDlet.var_ce is true.
        if(GameMIDlet.var_ce)
            return;
        new AdCanvas();
        // mode is written after the constructor and before the thread starts, so run sees 1.
        mode = 1;
        Thread t = new Thread(instance);
        t.start();
    }

    public static void requestHouseAd()
    {
        if(GameMIDlet.var_ce)
            return;
        new AdCanvas();
        mode = 2;
        Thread t = new Thread(instance);
        t.start();
    }

    private static boolean fetchAd()
    {
        HttpConnection hc = null;
        // Concatenating with an empty string turns a missing property into the text "null" rather
        // than a null reference. Spaces then become underscores, e.g. "My Game" becomes "My_Game".
        String appName = "" + GameMIDlet.instance.getAppProperty("MIDlet-Name");
        appName = replaceAllOccurrences(appName, " ", "_");
        String url = "http://ads.example/adManager/ad.php?platform=j2me&aid=" + appName + "&h=" + screenHeight + "&w=" + screenWidth + "&touch=" + instance.hasPointerEvents();
        InputStream is = null;
        System.out.println("requesting..." + url);
        try
        {
            hc = (HttpConnection)Connector.open(url);
            hc.setRequestMethod("GET");
            int rc;
            if((rc = hc.getResponseCode()) == HttpConnection.HTTP_OK)
            {
                StringBuffer response = new StringBuffer();
                is = hc.openDataInputStream();
                int ch;
                // Each byte becomes one char with no charset decoding, so only single-byte text
                // comes through intact.
                while((ch = is.read()) != -1) 
                    response.append((char)ch);
                String body = response.toString();
                System.out.println(body);
                // Link and text are parsed before the image. Each parser throws when the body
                // contains "No Ad", which jumps to the catch and keeps the earlier field values.
                adLink = parseLink(body);
                adText = parseText(body);
                // Marking the ad loaded before the image download lets a text ad survive an image
                // failure: the catch below sees adLoaded true and sets adImage to null, leaving
                // the link and text in place.
                if(!adText.trim().equals(""))
                    adLoaded = true;
                adImage = parseImage(body);
                adLoaded = true;
            } else
            {
                // Non-200 replies leave every ad field as it was.
                System.out.println("Error in opening HTTP Connection. Error#" + rc);
            }
        }
        catch(Exception e)
        {
            if(adLoaded)
                adImage = null;
            System.out.println("error in conn:" + e);
        }
        // Closing runs after both success and failure; errors from close are ignored.
        try
        {
            if(is != null)
                is.close();
            if(hc != null)
                hc.close();
        }
        catch(Exception e) { }
        return false;
    }

    /**
     * Same steps as fetchAd against the house-ad endpoint, storing into the houseAd fields; run
     * has no AdClient fallback for this path.
     */
    private static boolean fetchHouseAd()
    {
        HttpConnection hc = null;
        String appName = "" + GameMIDlet.instance.getAppProperty("MIDlet-Name");
        appName = replaceAllOccurrences(appName, " ", "_");
        String url = "http://ads.example/houseAd/nokia/ad.php?aid=" + appName + "&h=" + screenHeight + "&w=" + screenWidth + "&touch=" + instance.hasPointerEvents();
        InputStream is = null;
        System.out.println("requesting..." + url);
        try
        {
            hc = (HttpConnection)Connector.open(url);
            hc.setRequestMethod("GET");
            int rc;
            if((rc = hc.getResponseCode()) == HttpConnection.HTTP_OK)
            {
                StringBuffer response = new StringBuffer();
                is = hc.openDataInputStream();
                int ch;
                while((ch = is.read()) != -1) 
                    response.append((char)ch);
                String body = response.toString();
                System.out.println(body);
                houseAdLink = parseLink(body);
                houseAdText = parseText(body);
                if(!houseAdText.trim().equals(""))
                    houseAdLoaded = true;
                houseAdImage = parseImage(body);
                houseAdLoaded = true;
            } else
            {
                System.out.println("Error in opening HTTP Connection. Error#" + rc);
            }
        }
        catch(Exception e)
        {
            if(houseAdLoaded)
                houseAdImage = null;
            System.out.println("error in conn:" + e);
        }
        try
        {
            if(is != null)
                is.close();
            if(hc != null)
                hc.close();
        }
        catch(Exception e) { }
        return false;
    }

    private static String parseLink(String html)
        throws Exception
    {
        int startOfStr;
        int endOfStr;
        String link;
        if(html.indexOf("No Ad") != -1)
            throw new Exception("no Ad");
        // Searches for href= from the first "<a"; the offset of 6 skips href= and its opening
        // quote. Example: in <a href="abc">, startOfStr points at h, so the link runs from a to
        // the next quote and is abc.
        startOfStr = html.indexOf("href=", html.indexOf("<a"));
        endOfStr = html.indexOf("\"", startOfStr + 6);
        link = html.substring(startOfStr + 6, endOfStr);
        // Decodes only the &amp; entity; any other entity stays as written.
        link = replaceAllOccurrences(link, "&amp;", "&");
        return link;
    }

    private static String parseText(String html)
        throws Exception
    {
        int startOfStr;
        int endOfStr;
        String txt;
        if(html.indexOf("No Ad") != -1)
        {
            throw new Exception("no Ad");
        } else
        {
            // The offset of 7 skips value= and its opening quote, so <text value="Hi"> yields Hi.
            startOfStr = html.indexOf("value=", html.indexOf("<text"));
            endOfStr = html.indexOf("\"", startOfStr + 7);
            // An empty value (value="") puts the closing quote exactly at startOfStr + 7, which
            // returns the empty string.
            if(startOfStr + 7 == endOfStr)
                return "";
            txt = html.substring(startOfStr + 7, endOfStr);
            return txt;
        }
    }

    /**
     * Rebuilds text with each occurrence of targetText replaced, scanning left to right without
     * overlap. Example: ("a b c", " ", "_") copies a, _, b, _, then the tail c, giving a_b_c.
     */
    private static String replaceAllOccurrences(String text, String targetText, String replaceText)
    {
        int next = 0;
        StringBuffer buffer = new StringBuffer();
        int indexOfTarget;
        for(; (indexOfTarget = text.indexOf(targetText, next)) >= 0; next = indexOfTarget + targetText.length())
        {
            String notReplaceTargetText = text.substring(next, indexOfTarget);
            buffer.append(notReplaceTargetText);
            buffer.append(replaceText);
        }

        // Appends whatever follows the last match, or the whole text when there was no match.
        String notReplaceTargetText = text.substring(next);
        buffer.append(notReplaceTargetText);
        return buffer.toString();
    }

    private static Image parseImage(String html)
        throws Exception
    {
        int startOfStr;
        int endOfStr;
        String imgUrl;
        if(html.indexOf("No Ad") != -1)
            throw new Exception("no Ad");
        // src= plus the opening quote is 5 characters, hence the offset.
        startOfStr = html.indexOf("src=", html.indexOf("<img"));
        endOfStr = html.indexOf("\"", startOfStr + 5);
        // An empty src counts as no ad, so no download is attempted.
        if(startOfStr + 5 == endOfStr)
            throw new Exception("no Ad");
        imgUrl = html.substring(startOfStr + 5, endOfStr);
        return loadImage(imgUrl);
    }

    /**
     * Downloads url fully and decodes it with Image.createImage. Any I/O or decode exception
     * propagates to the fetch method's catch.
     */
    private static Image loadImage(String url)
        throws Exception
    {
        HttpConnection connection = null;
        DataInputStream dis = null;
        Image image;
        try
        {
            connection = (HttpConnection)Connector.open(url);
            dis = new DataInputStream(connection.openInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte chunk[] = new byte[1024];
            int n;
            // Reads in 1 KB chunks until the end of the stream; the content length is not
            // consulted.
            while((n = dis.read(chunk)) != -1)
                buffer.write(chunk, 0, n);
            byte data[] = buffer.toByteArray();
            image = Image.createImage(data, 0, data.length);
        }
        finally
        {
            // Both are closed even when reading or decoding throws.
            if(connection != null)
                connection.close();
            if(dis != null)
                dis.close();
        }
        return image;
    }

    /**
     * Draws nothing; the class uses the canvas only for getWidth, getHeight and hasPointerEvents.
     */
    protected final void paint(Graphics g)
    {
    }

    /**
     * These defaults hold until a fetch succeeds: links "noAd", empty texts, both loaded flags
     * false, and mode -1.
     */
    static 
    {
        mode = -1;
        adLink = "noAd";
        adText = "";
        adLoaded = false;
        houseAdLink = "noAd";
        houseAdText = "";
        houseAdLoaded = false;
    }
}
