/*
 * Keeps one shared Random and at most one BacklightKeeper. startLights and stopLights bracket a
 * race, confirm routes its answer through GameMIDlet's Yes and No commands, and sendScore builds a
 * percent-encoded GET query and returns the reply body.
 */
package com.taltavik.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.BacklightKeeper;

/**
 * Static helpers: race begin/end hooks, the yes/no dialog, platform requests, the score request,
 * sleep and random numbers.
 */
public final class Utils
{
    private static final Random random = new Random();
    private static BacklightKeeper lights;

    private Utils()
    {
    }

    // The race begins, so the backlight keeper starts (where the Nokia UI API exists).
    public static void startLights()
    {
        try
        {
            // On devices without the Nokia UI API, create throws, lights stays null, and
            // stopLights then does nothing.
            lights = BacklightKeeper.create();
            lights.start();
        }
        catch(ClassNotFoundException e)
        {
            lights = null;
        }
    }

    // The race ends, so the backlight keeper stops.
    public static void stopLights()
    {
        if(lights != null)
        {
            lights.stop();
            // Clearing the field makes a second stopLights a no-op and lets the next startLights
            // create a fresh keeper.
            lights = null;
        }
    }

    // Yes sets GameMIDlet.dialogYes, which the game thread turns into GameController.onDialogOk.
    public static void confirm(String title, String msg)
    {
        GameMIDlet midlet = GameMIDlet.instance;
        midlet.showDialog(new Alert(title, msg, null, AlertType.CONFIRMATION), midlet.yesCommand, midlet.noCommand);
    }

    public static void openUrl(String url)
    {
        try
        {
            GameMIDlet.instance.platformRequest(url);
        }
        catch(Exception e)
        {
            System.out.println("Error:platformRequest:" + url + ":" + e);
        }
    }

    // Plain GET of url?name=<name>&score=<score>; returns the body on HTTP 200, else null.
    public static String sendScore(String url, String name, String score)
    {
        HttpConnection hc = null;
        InputStream is = null;
        String body = null;
        try
        {
            // Both values are percent-encoded, so a name of "Ann B" is sent as "Ann%20B".
            hc = (HttpConnection)Connector.open(url + "?name=" + urlEncode(name) + "&score=" + urlEncode(score));
            hc.setRequestMethod("GET");
            if(hc.getResponseCode() == 200)
            {
                is = hc.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // The loop stops at end of stream, when read returns -1, and also if a read
                // returns 0.
                while((n = is.read(buf)) > 0)
                    out.write(buf, 0, n);
                body = new String(out.toByteArray(), "UTF-8");
            }
        }
        catch(Exception e)
        {
            System.out.println("Error:scores:" + e);
        }
        // Closing sits in its own try after the request, so both streams close whether or not the
        // request failed; errors while closing are ignored.
        try
        {
            if(is != null)
                is.close();
            if(hc != null)
                hc.close();
        }
        catch(Exception e) { }
        return body;
    }

    private static String urlEncode(String s) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        byte[] bytes = s.getBytes("UTF-8");
        for(int i = 0; i < bytes.length; i++)
        {
            // Java bytes are signed, so the mask maps them to 0 to 255. The UTF-8 byte -61 becomes
            // 195, which is sent as %C3 (195 >> 4 = 12 gives C, 195 & 15 = 3 gives 3).
            int c = bytes[i] & 0xff;
            // Only letters, digits, '-', '_' and '.' pass through unchanged; a space (32) becomes
            // %20.
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == '_' || c == '.')
                sb.append((char)c);
            else
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
        }
        return sb.toString();
    }

    public static void sleep(int ms)
    {
        try
        {
            // An interrupt ends the sleep early without any error.
            Thread.sleep(ms);
        }
        catch(InterruptedException e) { }
    }

    // Random int in [0, n).
    public static int random(int n)
    {
        // n must be positive; Random.nextInt throws IllegalArgumentException for zero or a
        // negative n.
        return random.nextInt(n);
    }
}
