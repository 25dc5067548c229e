package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// ad client facade: fetches banner / full-screen ads through AdRequest and shows a full-screen ad (GO opens its link, SKIP returns)
public final class AdClient extends Canvas implements Runnable {

    private static AdClient instance;
    private static final Object requests = new Object(); // one request at a time
    static boolean gifAd; // the full-screen ad is a GIF decoded by GifDecoder
    static boolean animated; // its frames are animated
    MIDlet midlet;
    Vector banner = new Vector(); // [0] Image, [1] click URL of the fetched banner
    private boolean done;
    private boolean showing;
    private Displayable back;
    private Image image;
    private String link;
    private GifDecoder gif;
    private int frame;
    private String appId;

    private AdClient(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    private static synchronized AdClient get(MIDlet midlet) {
        if(instance == null) {
            instance = new AdClient(midlet);
        }
        return instance;
    }

    static AdClient getInstance() {
        return instance;
    }

    // a request has finished, with or without an ad
    synchronized void requestDone() {
        done = true;
        notifyAll();
    }

    // runs one request (type 1 banner, 2 full screen) and waits for it, at most 30 s; null for an invalid app id
    private static AdRequest load(MIDlet midlet, String appId, int type) {
        AdClient c = get(midlet);
        AdRequest request = new AdRequest(midlet, appId, c.getWidth(), c.getHeight(), null);
        if(request.getAdState() == 4) {
            return null;
        }
        synchronized(c) {
            c.banner.removeAllElements();
            if(type == 2) {
                gifAd = animated = false;
            }
            c.done = false;
            AdRequest.setAdType(request, type);
            request.start(type == 2);
            long end = System.currentTimeMillis() + 30000;
            for(long left = 30000; !c.done && left > 0; left = end - System.currentTimeMillis()) {
                try {
                    c.wait(left);
                } catch(InterruptedException e) {
                }
            }
        }
        return request;
    }

    // fetches a banner; blocks; returns [Image, click URL] or null
    public static Vector fetchBanner(MIDlet midlet, String appId) {
        synchronized(requests) {
            if(load(midlet, appId, 1) == null || instance.banner.size() < 2 || instance.banner.elementAt(0) == null) {
                return null;
            }
            Vector ad = new Vector();
            ad.addElement(instance.banner.elementAt(0));
            ad.addElement(instance.banner.elementAt(1));
            return ad;
        }
    }

    // fetches a full-screen ad (PNG or GIF) on its own thread and shows it when it has come
    public static void showFullScreen(MIDlet midlet, String appId) {
        AdClient c = get(midlet);
        c.appId = appId;
        new Thread(c).start();
    }

    // shows an ad image full screen until GO (opens the link) or SKIP; then the display returns to what was current
    public static void showAd(MIDlet midlet, Image image, String link) {
        AdClient c = get(midlet);
        Display display = Display.getDisplay(midlet);
        if(!c.showing) {
            c.back = display.getCurrent();
        }
        c.image = image;
        c.link = link;
        c.gif = null;
        c.frame = 0;
        c.showing = true;
        display.setCurrent(c);
        c.repaint();
    }

    public void run() {
        AdRequest request;
        synchronized(requests) {
            request = load(midlet, appId, 2);
        }
        if(request == null || request.getAdImage() == null) {
            return;
        }
        showAd(midlet, request.getAdImage(), request.getClickUrl());
        GifDecoder decoder = gifAd ? request.gifDecoder : null;
        gif = decoder;
        while(showing && animated && gif == decoder && decoder != null && decoder.frames.size() > 1) {
            try {
                Thread.sleep(Math.max(100, ((FrameImage) decoder.frames.elementAt(frame % decoder.frames.size())).delay));
            } catch(InterruptedException e) {
            }
            frame = (frame + 1) % decoder.frames.size();
            repaint();
        }
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        GifDecoder decoder = gif;
        Image img = decoder != null ? ((FrameImage) decoder.frames.elementAt(frame % decoder.frames.size())).image : image;
        if(img != null) {
            g.drawImage(img, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0xffffff);
        g.drawString("GO", 4, h - 4, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("SKIP", w - 4, h - 4, Graphics.RIGHT | Graphics.BOTTOM);
    }

    protected void keyPressed(int key) {
        if(key == -7) {
            close();
        } else if(key == -6 || key == -5 || getGameAction(key) == FIRE) {
            click();
        }
    }

    protected void pointerPressed(int x, int y) {
        if(x > getWidth() / 2 && y > getHeight() - 2 * Font.getDefaultFont().getHeight()) {
            close();
        } else {
            click();
        }
    }

    private void click() {
        try {
            if(link != null) {
                midlet.platformRequest(link);
            }
        } catch(Exception e) {
        }
        close();
    }

    private void close() {
        showing = false;
        animated = false;
        Display.getDisplay(midlet).setCurrent(back);
    }
}
