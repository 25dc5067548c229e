/*
 * Coordinates the game: it keeps persisted settings and purchase state in static fields, owns the
 * screen objects, and forwards each update, paint and input event to whichever screen is current.
 * The constructor sets defaults, and init must follow because it reads the MIDlet's screen size,
 * seeds or loads values from SettingsStore, decides store and click-sound availability, and
 * installs the sound prompt as the first screen. Screen switches set currentScreen, release the
 * outgoing screen and null its field; while currentScreen is null the static dispatchers only log.
 * Purchases and dialogs share pendingPurchase, removeAdsAsked and lowGraphicsRequested: buyItem or
 * checkPerformance raises a confirmation, and onDialogOk later reads these fields to decide what
 * the OK meant. While showHelp is set, paint draws a help image with a tip and a progress bar in
 * place of the current screen.
 */
package unnamed;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.Sound;
import com.taltavik.game.SettingsStore;
import com.taltavik.game.Bitmap;
import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class GameController {

    /**
     * Set by the constructor; buyItem is static and reaches removeAdsAsked through this field, so
     * a controller must exist before buyItem is called.
     */
    private static GameController instance;

    public static boolean touchEnabled = false;
    private static boolean touchInitDone = false;

    static double tiltX;
    /**
     * Default used until setTilt supplies the maximum of the range.
     */
    static double tiltRange = 20.0D;

    static int volume;
    private static int unlockedLevels;

    static int topScore;
    public static String topName;

    static int screenWidth;
    static int screenHeight;

    public boolean showHelp;
    public boolean slowDevice;
    private int slowFrames, slowRecovery;
    /**
     * Replaced in init by Sound.countPlayers; together with supportsMixing it decides whether a
     * click sound is created.
     */
    int audioChannels = 3;
    boolean supportsMixing = false;

    /**
     * tipProgress is a percentage of the help bar's inner width, and tipIndex selects an entry in
     * tips, so it must stay between 0 and 10.
     */
    public static int tipProgress, tipIndex;
    public static int totalCoins;
    /**
     * -1 means the last buyItem found too few coins; otherwise it holds the id of the item
     * awaiting confirmation, which onDialogOk charges.
     */
    private static int pendingPurchase;
    public static boolean item1Purchased, item2Purchased, item3Purchased;
    static boolean iapAvailable = false;
    boolean removeAdsAsked = false;

    private BaseScreen introScreen;
    private BaseScreen menuScreen, gameScreen, highScoreScreen, exitScreen;
    /**
     * Static so that the static update and input dispatchers can reach it; it is null between
     * screens.
     */
    private static BaseScreen currentScreen;
    private Sound clickSound;

    Bitmap helpImage;

    private boolean lowPerfWarned = false;
    private boolean lowGraphicsRequested = false;
    public static String selectedVehicle = "taxi";
    public static String tips[] = {
        "Tip: Use nitrous to break road blocks",
        "Tip: Swipe up for nitrous boost",
        "Tip: Hitting other vehicles will damage your car",
        "Tip: Collect coins for exciting stuff",
        "Tip: Your nitrous fills up automatically",
        "Tip: Rate this game 5 stars for more cool games",
        "Like us on facebook: facebook.com/SampleGames",
        "Tip: Use nitrous carefully",
        "Tip: Keep changing lanes to evade cops",
        "Tip: Collect magnets to attract coins",
        "Tip: Watch out for cops. They will hit you."
    };

    /**
     * Resets every shared static to its default; init must be called afterwards to load stored
     * values and build the first screen.
     */
    public GameController() {
        instance = this;
        volume = 100;
        unlockedLevels = 1;
        topScore = 0;
        topName = "Player";
        showHelp = false;
        tiltX = 0;
        slowFrames = 0;
        slowRecovery = 0;

        tipProgress = 0;
        tipIndex = 0;
        totalCoins = 0;

        item3Purchased = false;
        item2Purchased = false;
        item1Purchased = false;

    }

    public final void init() {
        if (GameMIDlet.instance.canvas != null) {
            GameMIDlet.instance.canvas.setTargetFps(25);
        }

        if (GameMIDlet.instance.canvas != null) {
            GameMIDlet.instance.canvas.setHiddenFps(25);
        }

        screenWidth = GameMIDlet.instance.getScreenWidth();
        screenHeight = GameMIDlet.instance.getScreenHeight();

        // load saved game data
        String storedVolume = SettingsStore.get("volume");
        // A missing volume key is taken as a first run, and each key read below is written with
        // the constructor's defaults so the parses find values; Integer.parseInt throws
        // NumberFormatException on a non-numeric stored value.
        if (storedVolume == null) {
            SettingsStore.set("volume", volume + "");
            SettingsStore.set("unlockedLevels", unlockedLevels + "");
            SettingsStore.set("topName", topName + "");
            SettingsStore.set("topScore", topScore + "");
            SettingsStore.set("slowDevice", "false");
            SettingsStore.set("totalCoins", totalCoins + "");
            SettingsStore.set("item1Purchased", item1Purchased + "");
            SettingsStore.set("item2Purchased", item2Purchased + "");
            SettingsStore.set("item3Purchased", item3Purchased + "");

            SettingsStore.set("startingHealth", "100");
        }
        // Stored values replace the defaults here; volume is not among the values read back.
        unlockedLevels = Integer.parseInt(SettingsStore.get("unlockedLevels"));
        topName = SettingsStore.get("topName");
        topScore = Integer.parseInt(SettingsStore.get("topScore"));
        slowDevice = SettingsStore.get("slowDevice").equals("true");
        totalCoins = Integer.parseInt(SettingsStore.get("totalCoins"));
        item1Purchased = SettingsStore.get("item1Purchased").equals("true");
        item2Purchased = SettingsStore.get("item2Purchased").equals("true");
        item3Purchased = SettingsStore.get("item3Purchased").equals("true");

        // check for nokia

        iapAvailable = true;

        // iapAvailable stays true only if the platform name contains "nokia" (any case) but not "s60",
        // and var_2ee is non-null.
        String deviceName = System.getProperty("microedition.platform");
        if (deviceName == null) {
            iapAvailable = false;
        } else if (deviceName.toLowerCase().indexOf("nokia") == -1) {
            iapAvailable = false;
        } else if (deviceName.toLowerCase().indexOf("s60") != -1) {
            iapAvailable = false;
        }

        if (GameMIDlet.instance.var_2ee == null) {
            iapAvailable = false;
        }

        // setting up audio
        audioChannels = Sound.countPlayers();

        // checking if audio mixing is supported
        String mixingProperty = System.getProperty("supports.mixing");
        // Only a value of "true", ignoring case and surrounding spaces, enables mixing; a missing
        // property counts as no mixing.
        if (mixingProperty != null) {
            supportsMixing = mixingProperty.trim().toLowerCase().equals("true");
        } else {
            supportsMixing = false;
        }

        // With fewer than six players or no mixing, clickSound stays null and playClick plays
        // nothing.
        if (audioChannels >= 6 && supportsMixing) {
            clickSound = new Sound("/audio/click", 1);
        }
        // load intro screen
        new BitmapFont();
        new BigFont();
        introScreen = new SoundPrompt(instance);
        currentScreen = introScreen;

        touchEnabled = GameMIDlet.instance.hasPointerEvents();

        // touchInitDone is static, so createSwipeDetector runs at most once per process, even across
        // restartGame.
        if (touchEnabled && !touchInitDone) {
            GameMIDlet.instance.createSwipeDetector();
            touchInitDone = true;
        }
    }

    /**
     * Passes a fixed step of 1 to the current screen on each call rather than a measured time.
     */
    public static void update() {
        if (currentScreen != null) {
            currentScreen.updateState(1);
        } else {
            System.out.println("Game.update:->currentCanvas null");
        }
    }

    public final void paint(Graphics g) {
        if (showHelp) {
            // The help image is loaded on first use and then cached; touch devices get "help", the
            // others get "help_keys".
            if (helpImage == null) {
                if (touchEnabled) {
                    helpImage = new Bitmap("help");
                } else {
                    helpImage = new Bitmap("help_keys");
                }
            }
            Bitmap.draw(g, helpImage, 0, 0);

            // rendering tips loading bar
            int barWidth = 2 * screenWidth / 3, barHeight = screenHeight / 50;
            // The outer bar is two thirds of the screen wide, centred, and ends one eighth of the
            // height above the bottom; at 240x320 it is 160 by 6 pixels at x 40, y 274, and the
            // inner fill is 158*tipProgress/100 wide, so 79 pixels at 50 percent.
            Bitmap.fillRect(g, screenWidth / 2 - barWidth / 2, screenHeight - screenHeight / 8 - barHeight, barWidth, barHeight, 211, 52, 39);
            Bitmap.fillRect(g, screenWidth / 2 - barWidth / 2 + 1, screenHeight - screenHeight / 8 - barHeight + 1, (barWidth - 2) * tipProgress / 100, barHeight - 2, 251, 214, 11);

            // A tip wider than the screen is split at a space into two lines; the search needs the
            // tip's first word to be narrower than the screen, because otherwise lastIndexOf finds
            // no space.
            if (BitmapFont.measureWidth(tips[tipIndex]) > screenWidth) {
                // find the last space at which the first line fits the screen
                int j;
                // Each pass moves j to the previous space and measures the text before it,
                // stopping at the first prefix narrower than the screen; for "Tip: Use nitrous
                // carefully" it tries "Tip: Use nitrous" first, then "Tip: Use" if that is still
                // too wide.
                for (j = tips[tipIndex].length(); BitmapFont.measureWidth(tips[tipIndex].substring(0, j = tips[tipIndex].lastIndexOf(' ', j))) >= screenWidth; j--) {
                }
                BitmapFont.drawText(tips[tipIndex].substring(0, j), g, 2 * screenWidth / 100, screenHeight - screenHeight / 8 + barHeight);
                // The second line starts after the split space and sits one and a quarter line
                // heights below the first.
                BitmapFont.drawText(tips[tipIndex].substring(j + 1, tips[tipIndex].length()), g, 2 * screenWidth / 100, screenHeight - screenHeight / 8 + barHeight + 5 * BitmapFont.getLineHeight() / 4);
            } else {
                // A single-line tip is placed a tenth of the height from the bottom instead of an
                // eighth.
                BitmapFont.drawText(tips[tipIndex], g, 2 * screenWidth / 100, screenHeight - screenHeight / 10 + barHeight);
            }
            // Returning here keeps the current screen from drawing over the help overlay.
            return;
        }
        if (currentScreen != null) {
            currentScreen.render(g);
        } else {
            System.out.println("Game.paint:->currentCanvas null");
        }
    }

    public static void pointerPressed(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
        } else {
            System.out.println("Game.pointerPressed:->currentCanvas null");
        }
    }

    /**
     * The coordinates are dropped; screens receive only the release itself.
     */
    public static void pointerReleased(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerReleased();
        } else {
            System.out.println("Game.pointerReleased:->currentCanvas null");
        }
    }

    /**
     * Drags are not forwarded to screens; only the missing-screen case is logged.
     */
    public static void pointerDragged(int x, int y) {
        if (currentScreen == null) {
            System.out.println("Game.pointerDragged:->currentCanvas null");
        }
    }

    public static void keyPressed(int keyCode) {
        if (currentScreen != null) {
            currentScreen.onKeyPressed(keyCode);
        } else {
            System.out.println("Game.keyPressed:->currentCanvas null");
        }
    }

    public static void keyReleased(int keyCode) {
        if (currentScreen != null) {
            currentScreen.onKeyReleased(keyCode);
        } else {
            System.out.println("Game.keyReleased:->currentCanvas null");
        }
    }

    /**
     * Key repeats are not forwarded either.
     */
    public static void keyRepeated(int keyCode) {
        if (currentScreen == null) {
            System.out.println("Game.keyRepeated:->currentCanvas null");
        }
    }

    public static void pause() {
        if (currentScreen != null) {
            currentScreen.onPause();
        } else {
            System.out.println("Game.pause:->currentCanvas null");
        }
    }

    public static void resume() {
        if (currentScreen != null) {
            currentScreen.onResume();
        } else {
            System.out.println("Game.resume:->currentCanvas null");
        }
    }

    public static void onBackKey() {
        if (currentScreen != null) {
            currentScreen.onBackPressed();
        } else {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    /**
     * Only the x reading and the top of the range are kept; the other arguments are ignored.
     */
    public static void setTilt(double x, double y, double z, double min, double max) {
        tiltX = x;
        tiltRange = max;
    }

    public static void handleSwipe(int direction) {
        if (currentScreen != null) {
            currentScreen.onSwipe(direction);
        } else {
            System.out.println("Game.handleSwipe:->currentCanvas null");
        }
    }

    /**
     * Blank names are ignored; '|' becomes a space and the result is trimmed before saving, so "
     * A|B " is stored as "A B".
     */
    public static void setTopName(String name) {
        if (name.trim().equals("")) {
            return;
        }

        topName = name;
        topName = topName.replace('|', ' ');
        topName = topName.trim();

        SettingsStore.set("topName", topName);

        // The current value of RaceGame.score, truncated to int, is stored as the top score
        // together with the name, when it is higher (as finishRun does).
        if ((int) RaceGame.score > topScore) {
            topScore = (int) RaceGame.score;
            SettingsStore.set("topScore", String.valueOf(topScore));
        }
    }

    public static void postScore(int score) {
        // Builds a request URL with the score as a query value and hands it to Utils.openUrl.
        Utils.openUrl("http://scores.example/fbPost/car3d_score_feed.php?id=YOUR_APP_ID&value=" + score + "&user=YOUR_USER_KEY");
    }

    /**
     * The ad screen appears only when houseAdLoaded is set and houseAdLink is not "noAd". menuScreen must be
     * non-null here.
     */
    public final void exitGame() {
        if (AdCanvas.houseAdLoaded && !AdCanvas.houseAdLink.equals("noAd")) {
            exitScreen = new ExitScreen(instance);
            currentScreen = exitScreen;
            menuScreen.releaseResources();
            menuScreen = null;
        } else {
            GameMIDlet.instance.exit();
        }
    }

    /**
     * Silent when volume is 0 or when init did not create clickSound.
     */
    public final void playClick() {
        if (volume != 0 && clickSound != null) {
            clickSound.playAsync();
        }
    }

    /**
     * This runs only on the game screen while state is 401, and stops for good after one warning
     * or once the device is marked slow. slowFrames is a net count and can go negative. For
     * example, 75 consecutive frames under 40 FPS show the dialog.
     */
    public final void checkPerformance(int normFPS) {
        if (lowPerfWarned || slowDevice) {
            return;
        }

        if (currentScreen == gameScreen && gameScreen != null) {
            if ((((GameScreen) gameScreen).state == 401)) {
                if (normFPS < 40) {
                    slowFrames++;
                    if (slowFrames == 75) {
                        lowGraphicsRequested = true;
                        lowPerfWarned = true;
                        Utils.confirm("Low performance detected", "This game is running slow on your device. Do you want to turn on low graphics mode? Some features will be disabled to boost performance.");
                    }
                } else if ((slowRecovery != -1) && normFPS < 90) {
                    slowFrames--;
                    slowRecovery++;
                    if (slowRecovery == 75) {
                        slowRecovery = -1;
                        ((GameScreen) gameScreen).bindFlags = 0;
                    }
                } else {
                    // At 90 FPS or more, or once recovery is pinned, the slow count falls, and
                    // slowRecovery, while not -1, falls too.
                    slowFrames--;
                    if (slowRecovery != -1) {
                        slowRecovery--;
                    }
                }
            }
        }
    }

    /**
     * Does nothing while pendingPurchase is -1; otherwise it saves slow mode and rebuilds the game
     * screen, so gameScreen must be non-null.
     */
    public final void setSlowDevice() {
        if (pendingPurchase == -1) {
            return;
        }

        slowDevice = true;
        SettingsStore.set("slowDevice", "true");
        restartGame();
    }

    /**
     * A declined prompt saves volume 0, while an accepted one leaves the stored volume as it was.
     * The menu becomes current before the intro screen is released, and a house ad is then
     * requested.
     */
    public final void onSoundSelected(boolean soundAccepted) {
        if (!soundAccepted) {
            volume = 0;
            SettingsStore.set("volume", volume + "");
        }

        menuScreen = new MainMenuScreen(instance);
        currentScreen = menuScreen;
        introScreen.releaseResources();
        introScreen = null;

        AdCanvas.requestHouseAd();
    }

    public static void showGraphicsDialog() {
        if (MainMenuScreen.menuMusic != null) {
            MainMenuScreen.menuMusic.unload();
        }

        GameMIDlet.instance.askChoice("Select graphics quality", "Select Graphics Quality. (High graphics might slow the game)", "High", "Low");
    }

    /**
     * Waits one second, then builds the game screen while currentScreen is null, so events during
     * the switch reach neither screen. menuScreen must be non-null because it is released here.
     */
    private void startGame() {
        Utils.sleep(1000);
        currentScreen = null;
        gameScreen = new GameScreen(instance);
        if (MainMenuScreen.menuMusic != null) {
            MainMenuScreen.menuMusic.unload();
        }
        Utils.startLights();
        currentScreen = gameScreen;
        menuScreen.releaseResources();
        menuScreen = null;

        AdCanvas.requestAd();

        if (MainMenuScreen.menuMusic != null) {
            MainMenuScreen.menuMusic.unload();
        }
    }

    /**
     * Replaces the menu with the score screen and releases the menu; closeHighScores builds a new
     * menu when no game screen exists.
     */
    public final void showHighScores() {
        highScoreScreen = new HighScoreScreen(instance);
        currentScreen = highScoreScreen;
        menuScreen.releaseResources();
        menuScreen = null;
    }

    /**
     * gameScreen must be non-null. The game screen is released while currentScreen is cleared, the
     * lights are stopped, and a new menu is installed before the ad is shown.
     */
    final void returnToMenu() {
        currentScreen = null;
        gameScreen.releaseResources();
        gameScreen = null;

        Utils.stopLights();

        menuScreen = new MainMenuScreen(instance);
        currentScreen = menuScreen;

        GameMIDlet.instance.showAd();
    }

    /**
     * Called by setSlowDevice and onDialogOk after slowDevice has been set and saved; gameScreen
     * must be non-null.
     */
    private void restartGame() {
        currentScreen = null;
        gameScreen.releaseResources();
        gameScreen = null;
        gameScreen = new GameScreen(instance);

        // Repeats init's once-only swipe detector setup for the case where touch is enabled but
        // the detector was not yet created.
        if (touchEnabled && !touchInitDone) {
            GameMIDlet.instance.createSwipeDetector();
            touchInitDone = true;
        }

        currentScreen = gameScreen;
    }

    /**
     * Returns to a running game if one exists, otherwise to a fresh menu. highScoreScreen must be
     * non-null.
     */
    final void closeHighScores() {

        if (gameScreen != null) {
            currentScreen = gameScreen;
        } else {
            menuScreen = new MainMenuScreen(instance);
            currentScreen = menuScreen;
        }

        highScoreScreen.releaseResources();
        highScoreScreen = null;

    }

    /**
     * Unlike showHighScores, this keeps menuScreen and gameScreen alive.
     */
    final void openHighScores() {
        highScoreScreen = new HighScoreScreen(instance);
        currentScreen = highScoreScreen;
    }

    /**
     * Pauses the current screen and saves the coin total, then opens the store through var_2ee
     * when it is non-null.
     */
    final void buyCoins() {
        pause();
        SettingsStore.set("totalCoins", totalCoins + "");
        if (GameMIDlet.instance.var_2ee != null) {
            GameMIDlet.instance.var_2ee.showStore();
        }
    }

    /**
     * Clears removeAdsAsked so the next OK is read as a purchase answer. Item 2 costs 8000: with
     * 5000 coins pendingPurchase becomes -1 and the OK leads to buyCoins, while with 9000 coins it
     * becomes 2 and a confirmation is asked.
     */
    static void buyItem(int id) {
        instance.removeAdsAsked = false;
        if (itemPrice(id) > totalCoins) {
            pendingPurchase = -1;
            if (iapAvailable) {
                Utils.confirm("Not enough coins", "You don't have enough coins to buy this item. Do you want to buy more coins?");
            } else {
                GameMIDlet.instance.showInfo("Not enough coins", "You don't have enough coins. Please collect more coins to buy this item.");
            }
            return;
        }
        pendingPurchase = id;
        Utils.confirm("Buy?", "Do you want to buy this item for " + itemPrice(id) + "?");
    }

    /**
     * Unknown ids cost 0, so they pass the coin check and are charged nothing.
     */
    private static int itemPrice(int id) {
        switch (id) {
            case 1:
                return 2000;

            case 2:
                return 8000;

            case 3:
                return 15000;

            case 4:
                // health
                return 5000;
        }
        return 0;
    }

    /**
     * Checks run in a fixed order: low graphics, then the coins dialog, then the purchase.
     * lowGraphicsRequested is never cleared, so it only counts while the race is on screen (the
     * low-performance dialog is its only dialog); elsewhere an OK is the other dialogs'.
     */
    public final void onDialogOk() {
        if (lowGraphicsRequested && currentScreen == gameScreen && gameScreen != null) {
            slowDevice = true;
            SettingsStore.set("slowDevice", "true");
            restartGame();
            return;
        }

        if (removeAdsAsked) {
            if (GameMIDlet.instance.var_2ee != null) {
                GameMIDlet.instance.var_2ee.buyFullGame();
            }
            return;
        }
        // -1 means the confirmation was the shortage dialog, so OK opens the coin store.
        if (pendingPurchase == -1) {
            buyCoins();
        } else {
            // The price is charged and saved before the item flag is set, so the coin total is
            // stored even for ids outside 1 to 4.
            totalCoins -= itemPrice(pendingPurchase);
            SettingsStore.set("totalCoins", totalCoins + "");
            switch (pendingPurchase) {
                case 1:
                    item1Purchased = true;
                    SettingsStore.set("item1Purchased", "true");
                    if (menuScreen != null) {
                        // After each purchase, key code 114 is passed to the menu if one is open.
                        menuScreen.onKeyPressed(114);
                    }
                    break;

                case 2:
                    item2Purchased = true;
                    SettingsStore.set("item2Purchased", "true");
                    if (menuScreen != null) {
                        menuScreen.onKeyPressed(114);
                    }
                    break;

                case 3:
                    item3Purchased = true;
                    SettingsStore.set("item3Purchased", "true");
                    if (menuScreen != null) {
                        menuScreen.onKeyPressed(114);
                    }
                    break;

                // Item 4 adds 50 to the stored starting health, so 100 becomes 150, and resets
                // pendingPurchase to -1; items 1 to 3 keep their id there.
                case 4:
                    pendingPurchase = -1;
                    int health = Integer.parseInt(SettingsStore.get("startingHealth")) + 50;
                    SettingsStore.set("startingHealth", health + "");
                    if (menuScreen != null) {
                        menuScreen.onKeyPressed(114);
                    }
                    break;
            }

        }
    }

    /**
     * The choice is held only in memory; unlike setSlowDevice, it is not saved to SettingsStore.
     */
    public final void selectHighGraphics() {
        slowDevice = false;
        startGame();
    }

    public final void selectLowGraphics() {
        slowDevice = true;
        startGame();
    }
}
