package com.taltavik.game;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.AdClient;
import unnamed.GameController;
import unnamed.IapProvider;
import unnamed.SensorProvider;

/**
 * The MIDlet: starts the settings, the trial/purchase screen and the game Canvas, shows the
 * dialogs, and passes their answers to the game thread through the slowDeviceRequested/dialogYes/choiceMade/firstChoice
 * flags.
 */
public class GameMIDlet extends MIDlet implements CommandListener
{
    public static GameMIDlet instance;
    public static boolean var_ce;
    public Display display;
    public GameScreen canvas;
    public IapProvider var_2ee;
    SwipeDetector swipeDetector;
    // Asks the game thread for GameController.setSlowDevice.
    volatile boolean slowDeviceRequested;
    volatile boolean dialogYes;
    volatile boolean choiceMade;
    volatile boolean firstChoice;

    final Command yesCommand = new Command("Yes", Command.OK, 1);
    final Command noCommand = new Command("No", Command.CANCEL, 1);
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private Command choice1, choice2;
    private TextBox nameBox;
    private MidletStarter starter;
    private SensorProvider sensor;
    private int screenWidth, screenHeight;
    private boolean touch;

    // Safe to call again (TrialScreen's "Try", resume after pauseApp): it only shows the game again,
    // unless the trial is over (then its form shows).
    public void startApp()
    {
        if(starter != null)
        {
            if(canvas != null && mayShow())
                display.setCurrent(canvas);
            return;
        }
        instance = this;
        display = Display.getDisplay(this);
        starter = new MidletStarter(this);
        starter.start();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    // Screen size and touch support are measured before the game Canvas exists, because its
    // thread reads them in GameController.init before canvas is assigned.
    void setUp()
    {
        Canvas probe = new Canvas() {
            protected void paint(Graphics g)
            {
            }
        };
        probe.setFullScreenMode(true);
        screenWidth = probe.getWidth();
        screenHeight = probe.getHeight();
        touch = probe.hasPointerEvents();
        new SettingsStore();
        try
        {
            var_2ee = IapProvider.create();
        }
        catch(ClassNotFoundException e)
        {
            var_2ee = null;
        }
        canvas = new GameScreen(this);
        display.setCurrent(canvas);
        // While the game is not bought, TrialScreen's countdown runs from the start.
        if(var_2ee != null && !var_ce)
            new Thread((Runnable)var_2ee).start();
    }

    public int getScreenWidth()
    {
        return screenWidth;
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }

    public boolean hasPointerEvents()
    {
        return touch;
    }

    public void createSwipeDetector()
    {
        swipeDetector = new SwipeDetector();
    }

    public void setTilt(double x, double y, double z, double min, double max)
    {
        GameController.setTilt(x, y, z, min, max);
    }

    // After a race, the ad fetched at race start (AdCanvas) is shown full screen; without one, the
    // ad client's full-screen ad.
    public void showAd()
    {
        if(AdCanvas.adImage != null && !var_ce)
            AdClient.showAd(this, AdCanvas.adImage, AdCanvas.adLink);
        else if(!var_ce)
            AdClient.showFullScreen(this, "YOUR_APP_ID");
    }

    public void askChoice(String title, String msg, String firstLabel, String secondLabel)
    {
        choice1 = new Command(firstLabel, Command.OK, 1);
        choice2 = new Command(secondLabel, Command.OK, 2);
        showDialog(new Alert(title, msg, null, AlertType.CONFIRMATION), choice1, choice2);
    }

    public void showInfo(String title, String msg)
    {
        if(mayShow())
            display.setCurrent(new Alert(title, msg, null, AlertType.INFO), canvas);
    }

    // The menu entry next to the facebook link opens a "more games" page.
    public void openMoreGames()
    {
        Utils.openUrl("http://studio.example/moregames.php");
    }

    public void getUserInput()
    {
        nameBox = new TextBox("Enter your name", GameController.topName, 15, TextField.ANY);
        nameBox.addCommand(okCommand);
        nameBox.setCommandListener(this);
        if(mayShow())
            display.setCurrent(nameBox);
    }

    public boolean isTouchDevice()
    {
        return touch;
    }

    // The race is loaded, so the tilt sensor starts (where JSR-256 exists).
    public void startSensor()
    {
        if(sensor != null)
            return;
        try
        {
            sensor = SensorProvider.create();
            sensor.startSensor();
        }
        catch(ClassNotFoundException e)
        {
            sensor = null;
        }
    }

    // The race is quit, so the tilt sensor closes.
    public void stopSensor()
    {
        if(sensor != null)
        {
            sensor.closeSensor();
            sensor = null;
        }
    }

    void showDialog(Alert alert, Command c1, Command c2)
    {
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(c1);
        alert.addCommand(c2);
        alert.setCommandListener(this);
        if(mayShow())
            display.setCurrent(alert);
    }

    // The game and its screens show while it is bought or trial time is left; otherwise TrialScreen
    // shows its trial-over form again.
    private boolean mayShow()
    {
        if(var_2ee == null || var_ce || Integer.parseInt(SettingsStore.get("timeRemaining")) > 0)
            return true;
        new Thread((Runnable)var_2ee).start();
        return false;
    }

    // Dialog answers only set flags for the game thread (or store the name); then the game shows
    // again. Any other command (the sensor alert's "Close") exits.
    public void commandAction(Command c, Displayable d)
    {
        if(c == yesCommand)
            dialogYes = true;
        else if(c == choice1 || c == choice2)
        {
            firstChoice = c == choice1;
            choiceMade = true;
        }
        else if(c == okCommand)
            GameController.setTopName(nameBox.getString());
        else if(c != noCommand)
        {
            exit();
            return;
        }
        if(mayShow())
            display.setCurrent(canvas);
    }
}
