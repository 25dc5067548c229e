package com.taltavik.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.Class_ba6;

/**
 * Static helpers: race begin/end hooks, the yes/no dialog, platform requests, the score request,
 * sleep and random numbers.
 */
public final class Class_35e
{
    private static final Random random = new Random();
    private static Class_ba6 lights;

    private Class_35e()
    {
    }

    // The race begins, so the backlight keeper starts (where the Nokia UI API exists).
    public static void sub_2d()
    {
        try
        {
            lights = Class_ba6.create();
            lights.start();
        }
        catch(ClassNotFoundException e)
        {
            lights = null;
        }
    }

    // The race ends, so the backlight keeper stops.
    public static void sub_4e()
    {
        if(lights != null)
        {
            lights.stop();
            lights = null;
        }
    }

    // Yes sets GameMIDlet.var_397, which the game thread turns into GameController.onDialogOk.
    public static void sub_91(String title, String msg)
    {
        GameMIDlet midlet = GameMIDlet.var_163;
        midlet.showDialog(new Alert(title, msg, null, AlertType.CONFIRMATION), midlet.yesCommand, midlet.noCommand);
    }

    public static void sub_cc(String url)
    {
        try
        {
            GameMIDlet.var_163.platformRequest(url);
        }
        catch(Exception e)
        {
            System.out.println("Error:platformRequest:" + url + ":" + e);
        }
    }

    // Plain GET of url?name=<name>&score=<score>; returns the body on HTTP 200, else null.
    public static String sub_f8(String url, String name, String score)
    {
        HttpConnection hc = null;
        InputStream is = null;
        String body = null;
        try
        {
            hc = (HttpConnection)Connector.open(url + "?name=" + urlEncode(name) + "&score=" + urlEncode(score));
            hc.setRequestMethod("GET");
            if(hc.getResponseCode() == 200)
            {
                is = hc.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while((n = is.read(buf)) > 0)
                    out.write(buf, 0, n);
                body = new String(out.toByteArray(), "UTF-8");
            }
        }
        catch(Exception e)
        {
            System.out.println("Error:scores:" + e);
        }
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
            int c = bytes[i] & 0xff;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == '_' || c == '.')
                sb.append((char)c);
            else
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
        }
        return sb.toString();
    }

    public static void sub_117(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException e) { }
    }

    // Random int in [0, n).
    public static int sub_173(int n)
    {
        return random.nextInt(n);
    }
}
