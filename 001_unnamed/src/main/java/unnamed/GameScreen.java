/*
 * Runs the in-race screen as a state machine keyed by the integer codes 401 to 407, which
 * `updateState`, `render` and every input callback switch on. The constructor builds an M3G camera
 * and light, plus either three cycling background images or a plain background, then starts in
 * loading state 403. `updateState` moves 403 to the 404 countdown and then to 401 racing. Pause
 * (402) saves the previous state for `restoreState`, 406 draws the game-over screen, and 407
 * offers a paid continue. Much state is shared through static fields of `RaceGame` and
 * `GameController`, which `releaseResources` nulls, so nothing that reads them may run after it.
 */
package unnamed;

import com.taltavik.game.SettingsStore;
import com.taltavik.game.Bitmap;
import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

/**
 * Each frame, `render` first calls `beginFrame` to bind `Graphics3D` to the `Graphics`. `RaceGame`
 * then draws the 3D scene, the target is released, and 2D overlays are drawn on the same
 * `Graphics`.
 */
public final class GameScreen extends BaseScreen {
    /**
     * Static, so each new `GameScreen` replaces it. The static `quitGame` reaches the controller
     * only through this field.
     */
    public static GameController controller;
    /**
     * Hint flags passed to `bindTarget` in `beginFrame`. The constructor sets 14, or 0 on a slow
     * device.
     */
    public int bindFlags;
    /**
     * Filled from `Graphics3D.getInstance()` and shared by every `beginFrame` / `releaseTarget`
     * pair.
     */
    Graphics3D graphics3D = null;
    private Background background = null;
    /**
     * On a slow device, holds three images that `beginFrame` clears with in turn, indexed by
     * `backgroundIndex` (0 to 2).
     */
    private Background[] backgrounds;
    private int backgroundIndex;
    /**
     * Time of the last background step in `beginFrame`, compared against the speed-derived
     * threshold.
     */
    private long lastFrameTime = 0L;
    Camera camera = null;
    /**
     * Built by `lookAt` as a row-major 4x4 matrix and read back by `getCameraZ`.
     */
    Transform cameraTransform = new Transform();
    private Light light;
    /**
     * Set only by `startGame`; it makes state 403 take the restart branch instead of a first load,
     * and the restart branch clears it again.
     */
    boolean startRequested;
    /**
     * Static handle to the race logic, created in the constructor with a reference back to this
     * screen.
     */
    static RaceGame race;
    /**
     * One-based highlighted entry for keyboard menus: it wraps within 1 to 3 in state 402 and 1 to
     * 5 in state 406, and `showPauseMenu` resets it to 1.
     */
    private int menuSelection = 1;
    private Bitmap pauseIcon;
    private Bitmap aidIcon;
    private Bitmap coinIcon;

    /**
     * Order matters here: camera, background and `graphics3D` are all set before `RaceGame` is
     * built with this screen. The state is left at 403, so loading happens in `updateState` rather
     * than here.
     */
    GameScreen(GameController controller) {
        GameScreen.controller = controller;
        this.camera = new Camera();
        // Eye 8 units up at the origin, looking at a point 7 units ahead on negative z. `lookAt`
        // also zeroes `eye[2]`, which is already 0.
        this.lookAt(new float[]{0.0F, 8.0F, 0.0F}, new float[]{0.0F, 0.0F, -7.0F});
        // M3G perspective arguments: a 67 degree vertical field of view, aspect 0.6, near plane
        // 0.1 and far plane 22, so geometry beyond 22 units is clipped.
        this.camera.setPerspective(67.0F, 0.6F, 0.1F, 22.0F);
        if (controller.slowDevice) {
            String path = "/textures/road_low/";
            // `totalMemory()` is in bytes, and 3670016 is 3.5 × 1048576. At that much heap or
            // more, the `/textures/road/` images are used instead of `/textures/road_low/`.
            if (Runtime.getRuntime().totalMemory() >= 3670016l) {
                path = "/textures/road/";
            }
            this.backgrounds = new Background[3];
            this.backgrounds[0] = new Background();
            // The three images load from the same folder as 1.png, 2.png and 3.png, in RGB format
            // without alpha.
            this.backgrounds[0].setImage(new Image2D(Image2D.RGB, new Bitmap(path + "1.png").image));
            this.backgrounds[1] = new Background();
            this.backgrounds[1].setImage(new Image2D(Image2D.RGB, new Bitmap(path + "2.png").image));
            this.backgrounds[2] = new Background();
            this.backgrounds[2].setImage(new Image2D(Image2D.RGB, new Bitmap(path + "3.png").image));
        } else {
            this.background = new Background();
            this.background.setColor(0);
        }
        this.graphics3D = Graphics3D.getInstance();
        this.light = new Light();
        // 128 is M3G's `Light.AMBIENT`, so this light has no position or direction. 16777215 is
        // 0xFFFFFF, white.
        this.light.setMode(128);
        this.light.setColor(16777215);
        this.light.setIntensity(10.0F);
        // A null transform is passed, which an ambient light does not use.
        this.graphics3D.addLight(this.light, null);
        race = new RaceGame(controller, this);
        this.startRequested = false;
        this.pauseIcon = new Bitmap("/pause.png");
        this.aidIcon = new Bitmap("/aid_icon.png");
        this.coinIcon = new Bitmap("/coinIcon.png");
        backgroundIndex = 0;
        // Slow devices bind with no hint flags; every other device uses 14.
        bindFlags = 14;
        if (controller.slowDevice)
            bindFlags = 0;
        this.state = 403;
    }


    public int state;
    private int previousState;
    private long countdownTime;

    /**
     * `delta` is not read: the race is advanced by a fixed step of 1.0 per call, whatever time has
     * passed.
     */
    public final void updateState(float delta) {
        if (state == 401) {

            // In state 401, the game is updated before steering is applied on each call.
            if (race != null) {
                race.updateGame(1.0F);
                race.steer(1.0F);
            }
        } else if (this.state == 405) {
            // States 405 and 406 both keep running the stopping update, so the world still moves
            // behind the game-over screen.
            race.updateStopping(1.0F);

        } else if (this.state == 406) {
            race.updateStopping(1.0F);

        } else if (this.state == 403) {
            // State 403 always takes at least two updates. The first only sets showHelp and
            // returns. showHelp is cleared again after each load, so a restart repeats this step.
            if (!controller.showHelp) {
                controller.showHelp = true;
                GameController.tipProgress = 0;
                // Picks a tip by calling `Utils.random` with the tip count. `tipProgress` starts
                // at 0 here and is set to 100 once loading finishes.
                GameController.tipIndex = Utils.random(GameController.tips.length);
                return;
            } else if (!startRequested) {
                System.out.println("loading..");

                // Any exception from `startGame` is printed and then ignored. Sensor start, the
                // state change to 404 and the sound still follow.
                try {
                    race.startGame();
                } catch (Exception e) {
                    String s = "Error:MyCanvas:gameStart:" + e;
                    System.out.println(s);
                }
                GameMIDlet.instance.startSensor();
                controller.showHelp = false;
                controller.helpImage = null;
                this.state = 404;
                // Starts the first one-second countdown interval from the moment loading ends.
                countdownTime = System.currentTimeMillis();
                SoundManager.resumeSound(EventIds.ID_300);
                GameController.tipProgress = 100;
                return;
            } else {
                // restart: reload and keep the loading screen up for at least two seconds
                long loadStart = System.currentTimeMillis();
                race.restart();
                // Pads the wait out to two seconds: if `restart()` took 700 ms, this sleeps for
                // 1300 ms; if it took 2000 ms or more, it does not sleep.
                if (System.currentTimeMillis() - loadStart < 2000l) {
                    Utils.sleep((int) (2000 - (System.currentTimeMillis() - loadStart)));
                }
                controller.showHelp = false;
                controller.helpImage = null;
                this.state = 404;
                countdownTime = System.currentTimeMillis();
                SoundManager.resumeSound(EventIds.ID_300);
                // Cleared so that a later entry into 403 without `startGame` runs the first-load
                // path again.
                this.startRequested = false;

            }
        } else if (this.state == 404) {
            // The countdown: 3, 2, 1 and "Go!" show for a second each, then the race runs.
            if (System.currentTimeMillis() - countdownTime >= 1000L) {
                countdownTime = System.currentTimeMillis();
                // The decrement happens once per elapsed second. A value of 0 shows "Go!" for one
                // second, and the next tick takes it to -1, which starts racing.
                if (--RaceGame.startCountdown < 0)
                    this.state = 401;
            }
        } else if (this.state != 404) {
            if (state == 407) {
                // saveMeTransitionTime counts down by one per update, and key or touch input in state 407 takes
                // 10 off at a time. At zero or below, the coin total is stored under "totalCoins".
                // saveMeTexture is cleared in the same step that leaves 407, since paint for 407
                // dereferences it.
                RaceGame.saveMeTransitionTime -= 1;
                if (RaceGame.saveMeTransitionTime <= 0) {
                    // No continue was taken: the run ends as the buy prompt's Continue ends it.
                    RaceGame.showBuyPrompt = false;
                    RaceGame.finishRun();
                    // The total is stored as a decimal string built by concatenating with "".
                    SettingsStore.set("totalCoins", GameController.totalCoins + "");
                    RaceGame.saveMeTexture = null;
                }
            }
        }
    }


    public final void render(Graphics g) {
        if (state == 401) {

            // State 401 draws with `renderWorld`, state 404 with `race.render`, and states 405 to
            // 407 with `renderBackground`. Each releases the target before any 2D drawing.
            beginFrame(g);
            race.renderWorld(graphics3D);
            graphics3D.releaseTarget();
            FloatingText text = null;
            // Removing an entry shifts the rest down, so i steps back to avoid skipping one. Each
            // text moves up by riseStep per paint until y reaches targetY.
            for (int i = 0; i < race.floatingTexts.size(); i++) {
                if ((text = (FloatingText) race.floatingTexts.elementAt(i)).y > text.targetY) {
                    BigFont.drawText(text.text, g, text.x - BigFont.getTextWidth(text.text) / 2, text.y);
                    text.y -= text.riseStep;
                } else {
                    race.floatingTexts.removeElementAt(i);
                    i--;
                }
            }

            // The score is truncated to an int and drawn at the top left, below where the touch
            // pause icon sits.
            BigFont.drawText(String.valueOf((int) RaceGame.score), g, 5, 30);
            if (GameMIDlet.instance.isTouchDevice()) {
                Bitmap.draw(g, pauseIcon, 5, 2);
            } else {
                // On key devices, the pause icon sits at the bottom, two icon widths in from the
                // right edge.
                Bitmap.draw(g, pauseIcon, GameController.screenWidth - (pauseIcon.getWidth() << 1), GameController.screenHeight - pauseIcon.getHeight());
            }

            //Aid left
            Bitmap.draw(g, aidIcon, GameController.screenWidth - aidIcon.getWidth(), 5);
            // The number is measured with a trailing "." so that it ends one dot's width before
            // the aid icon. For example, health 3 is placed at screenWidth minus the icon width
            // minus the width of "3.".
            BitmapFont.drawText(String.valueOf(RaceGame.health), g, GameController.screenWidth - aidIcon.getWidth() - BitmapFont.measureWidth(RaceGame.health + "."), 12);
            //Coins
            Bitmap.draw(g, coinIcon, GameController.screenWidth - coinIcon.getWidth(), 35);
            BitmapFont.drawText(String.valueOf(RaceGame.coinsThisRun), g, GameController.screenWidth - coinIcon.getWidth() - BitmapFont.measureWidth(RaceGame.coinsThisRun + "."), 42);

            if (RaceGame.reverseCountdown > 0) {
                // The icon shows for remainders 6 to 9, i.e. 4 of every 10 values of reverseCountdown.
                if (RaceGame.reverseCountdown % 10 > 5) {
                    // x depends on the lane of the reverse object: lane 2 gives 30 + 64 = 94.
                    Bitmap.draw(g, RaceGame.reverseIconTexture, 30 + 32 * RaceGame.reverseObject.lane, 5);
                }
            }

            // The nitrous icon is right-aligned one third of the way down the screen, and its
            // charge bars sit directly beneath it.
            Bitmap.draw(g, RaceGame.nitrousTexture, GameController.screenWidth - RaceGame.nitrousTexture.getWidth(), GameController.screenHeight / 3);
            // The outer bar is nitrousCapacity percent of the nitrousTexture width. The inner bar is inset 1 px
            // and scaled by nitrousCharge / nitrousCapacity. Example: width 60, nitrousCapacity 100 and nitrousCharge 50 give
            // an outer 60 and an inner (60 - 2) * 50 / 100 = 29.
            Bitmap.fillRect(g, GameController.screenWidth - ((RaceGame.nitrousTexture.getWidth() * RaceGame.nitrousCapacity) / 100), GameController.screenHeight / 3 + RaceGame.nitrousTexture.getHeight(), (RaceGame.nitrousTexture.getWidth() * RaceGame.nitrousCapacity) / 100, 5, 211, 52, 0x27);
            Bitmap.fillRect(g, GameController.screenWidth - ((RaceGame.nitrousTexture.getWidth() * RaceGame.nitrousCapacity) / 100) + 1, GameController.screenHeight / 3 + RaceGame.nitrousTexture.getHeight() + 1, (int) ((((RaceGame.nitrousTexture.getWidth() * RaceGame.nitrousCapacity) / 100) - 2) * RaceGame.nitrousCharge / RaceGame.nitrousCapacity), 3, 251, 214, 11);

        } else if (this.state == 404) {

            beginFrame(g);
            race.render(graphics3D);
            graphics3D.releaseTarget();

            // While `startCountdown` is positive, the number itself is shown centred a third of
            // the way down; at 0, "Go!" is shown instead.
            if (RaceGame.startCountdown == 0) {
                BigFont.drawText("Go!", g, (GameController.screenWidth / 2) - (BitmapFont.measureWidth("Go!") / 2), GameController.screenHeight / 3);
            } else {
                BigFont.drawText(RaceGame.startCountdown + "", g, (GameController.screenWidth / 2) - (BitmapFont.measureWidth(RaceGame.startCountdown + "") / 2), GameController.screenHeight / 3);
            }
        } else if (this.state == 405) {
            beginFrame(g);
            race.renderBackground(graphics3D);
            graphics3D.releaseTarget();
        } else if (this.state == 406) {
            beginFrame(g);
            race.renderBackground(graphics3D);
            graphics3D.releaseTarget();
            // The game-over image is loaded on each paint of state 406 and drawn at the top-left
            // corner.
            Bitmap gameoverImage = new Bitmap("/gameover.png");
            Bitmap.draw(g, gameoverImage, 0, 0);
            // The name goes at 17% of the screen height and the score at 35%, each centred by its
            // measured width.
            BitmapFont.drawText(GameController.topName, g, GameController.screenWidth / 2 - BitmapFont.measureWidth(GameController.topName) / 2, (int) (GameController.screenHeight * 0.17f));
            BitmapFont.drawText(String.valueOf((int) RaceGame.score), g, GameController.screenWidth / 2 - BitmapFont.measureWidth(String.valueOf((int) RaceGame.score)) / 2, (int) (GameController.screenHeight * 0.35f));
            if (!GameMIDlet.instance.isTouchDevice()) {
                drawSelector(g);
            }
            // The coin line starts at 15% of the width and 2.5% of the height, above the top of
            // the game-over image area.
            BitmapFont.drawText("Collected:" + RaceGame.coinsThisRun + " Total:" + GameController.totalCoins, g, (int) (GameController.screenWidth * 0.15f), (int) (GameController.screenHeight * 0.025f));
        } else if (this.state == 402) {
            beginFrame(g);
            race.renderWorld(graphics3D);
            graphics3D.releaseTarget();

            // Behind the centred pause menu image, the world is drawn as in racing, not with
            // `renderBackground`.
            Bitmap pausemenu = new Bitmap("/pauseMenu.png");
            Bitmap.draw(g, pausemenu, GameController.screenWidth / 2 - pausemenu.getWidth() / 2, GameController.screenHeight / 2 - pausemenu.getHeight() / 2);
            if (!GameMIDlet.instance.isTouchDevice()) {
                drawSelector(g);
            }
        } else if (state == 407) {
            beginFrame(g);
            race.renderBackground(graphics3D);
            graphics3D.releaseTarget();

            // Reading `saveMeTexture` requires it to be non-null in 407. The 407 update step nulls
            // it only in the same step that leaves this state.
            Bitmap img = RaceGame.saveMeTexture;

            Bitmap.draw(g, img, GameController.screenWidth / 2 - img.getWidth() / 2, GameController.screenHeight / 2 - img.getHeight() / 2);
            // Track bar: half the image width, centred horizontally, 30% of the image height below
            // the screen centre, and 1/20 of the image height tall.
            Bitmap.fillRect(g, GameController.screenWidth / 2 - img.getWidth() / 4, GameController.screenHeight / 2 + img.getHeight() * 3 / 10, img.getWidth() / 2, img.getHeight() / 20, 0, 0x6d, 5);
            // The fill grows as saveMeTransitionTime falls. With an image 200 wide and saveMeTransitionTime at 40, it is 100
            // * 60 / 100 = 60. Math.min caps it at half the image width once saveMeTransitionTime goes
            // negative.
            Bitmap.fillRect(g, GameController.screenWidth / 2 - img.getWidth() / 4, GameController.screenHeight / 2 + img.getHeight() * 3 / 10, Math.min(img.getWidth() / 2 * (100 - (int) RaceGame.saveMeTransitionTime) / 100, img.getWidth() / 2), img.getHeight() / 20, 220, 211, 0);
            // The player's coin total is drawn above the centre and the cost of a continue below
            // it, both starting at the horizontal centre rather than centred on it.
            BitmapFont.drawText(String.valueOf(GameController.totalCoins), g, GameController.screenWidth / 2, GameController.screenHeight / 2 - img.getHeight() * 33 / 100);
            BitmapFont.drawText(String.valueOf(RaceGame.continueCost), g, GameController.screenWidth / 2, GameController.screenHeight / 2 + img.getHeight() * 15 / 100);
            if (!GameMIDlet.instance.isTouchDevice()) {
                BitmapFont.drawText("Press 5", g, GameController.screenWidth / 2 - BitmapFont.measureWidth("Press 5") / 2, GameController.screenHeight * 2 / 3);
            }
        }

        // Drawn on top of every state. Paint also dismisses it and calls RaceGame.purchaseContinue() once
        // totalCoins reaches continueCost.
        if (RaceGame.showBuyPrompt) {
            //remove ads or continue
            Bitmap.fillRect(g, 0, GameController.screenHeight / 2, GameController.screenWidth, GameController.screenHeight / 2, 0, 0x73, 5);
            Bitmap.draw(g, RaceGame.buyPromptTexture, (GameController.screenWidth / 2) - (RaceGame.buyPromptTexture.getWidth() / 2), GameController.screenHeight - RaceGame.buyPromptTexture.getHeight());
            // Checked on every paint, so coins added while the prompt is up (for example through
            // `buyCoins`) complete the continue on the next frame.
            if (GameController.totalCoins >= RaceGame.continueCost) {
                RaceGame.showBuyPrompt = false;
                RaceGame.buyPromptTexture = null;
                RaceGame.purchaseContinue();
            }
        }
    }

    /**
     * `key` is compared against character codes, and each state reads its own set of keys.
     */
    public final void onKeyPressed(int key) {
        switch (state) {
            case 401:
                // 't'/'k' and 'u'/'m' set tiltX to ±2.5 until the next key release clears it.
                if (key == 't' || key == 'k') {
                    GameController.tiltX = 2.5;
                } else if (key == 'u' || key == 'm') {
                    GameController.tiltX = -2.5;
                } else if (key == 'p' || key == 'r' || key == 'i') {
                    // Releasing 'p' or 'r' later sets targetSpeed back to cruiseSpeed.
                    onSwipe('x');
                } else if (key == 'e' || key == 'g' || key == 'f') {
                    showPauseMenu();
                }
                break;
            case 402:
                // 't' and 'u' step left and right through the three pause entries with wraparound:
                // 't' at entry 1 goes to 3, and 'u' at entry 3 goes back to 1.
                if (key == 't') {   // left
                    menuSelection--;
                    if (menuSelection <= 0) {
                        menuSelection = 3;
                    }
                } else if (key == 'u') { // right
                    menuSelection++;
                    if (menuSelection > 3) {
                        menuSelection = 1;
                    }
                } else if (key == 'e' || key == 'g' || key == 'f') {
                    activateSelection();
                }
                break;
            case 406:
                // The game-over menu has five entries and accepts 'r' or 't' for left and 's' or
                // 'u' for right, wrapping from 1 to 5 and back.
                if (key == 'r' || key == 't') {   // left
                    menuSelection--;
                    if (menuSelection <= 0) {
                        menuSelection = 5;
                    }
                } else if (key == 's' || key == 'u') { // right
                    menuSelection++;
                    if (menuSelection > 5) {
                        menuSelection = 1;
                    }
                } else if (key == 'e' || key == 'g' || key == 'f') {
                    activateSelection();
                }
                break;
            case 407:
                // 'l', 'g' or 'e' buys the continue. Any other key shortens the offer timer by 10
                // updates.
                if (key == 'l' || key == 'g' || key == 'e') {
                    RaceGame.purchaseContinue();
                } else {
                    RaceGame.saveMeTransitionTime -= 10;
                }
                break;
        }
    }

    public final void onKeyReleased(int key) {
        // Any key release resets tiltX in every state, including keys that never set it.
        GameController.tiltX = 0d; // stop
        switch (key) {
            case 'p':
            case 'r':
                if (state == 401) {
                    RaceGame.targetSpeed = RaceGame.cruiseSpeed;
                }
                break;
        }
    }

    public final void onPointerPressed(int aX, int aY) {
        // The state is copied on entry, so the switch below acts on the state the touch arrived
        // in.
        int state = this.state;
        // While the showBuyPrompt overlay is up it consumes every touch, using unscaled y. Only the left
        // 20% and the part from 80% of the buyPromptTexture width act, and only below screenHeight/2 minus three
        // fifths of its height.
        if (RaceGame.showBuyPrompt) {
            if (aX <= RaceGame.buyPromptTexture.getWidth() * 20 / 100 &&
                    aY >= GameController.screenHeight / 2 - RaceGame.buyPromptTexture.getHeight() * 3 / 5) { // Buy Now
                // Only requests coins. The continue itself is taken when `render` sees that
                // `totalCoins` has reached `continueCost`.
                controller.buyCoins();
            } else if (aX >= RaceGame.buyPromptTexture.getWidth() * 80 / 100 &&
                    aY >= GameController.screenHeight / 2 - RaceGame.buyPromptTexture.getHeight() * 3 / 5) { // Continue
                // Continue clears both prompt textures before finishing the run, so state 407 is
                // not drawn again with a null `saveMeTexture`.
                RaceGame.showBuyPrompt = false;
                RaceGame.buyPromptTexture = null;
                RaceGame.saveMeTexture = null;
                RaceGame.finishRun();
            }
            return;
        }
        // y is scaled by 400/320, so the fixed hit boxes below are in a 400-unit-tall layout: a
        // touch at y 160 becomes 200. x is not scaled.
        aY = aY * 400 / 320;
        switch (state) {
            case 401:
                // The pause hit area is the top-left 50 by 60 in scaled coordinates. Any other
                // touch sets targetSpeed to topSpeed.
                if (aX <= 50 && aY <= 60) {     // Pause button
                    controller.playClick();
                    showPauseMenu();
                } else {
                    RaceGame.targetSpeed = RaceGame.topSpeed;
                }
                break;
            case 402:
                // Three 80-unit columns over scaled y 150 to 250. A touch exactly on x 80 or 160
                // matches the earlier branch.
                if (aX <= 80 &&
                        aY >= 150 &&
                        aY <= 250) {  // Resume
                    controller.playClick();
                    restoreState();
                } else if (aX >= 80 && aX <= 160 && aY >= 150 &&
                        aY <= 250) {  // Restart
                    controller.playClick();
                    startGame();
                } else if (aX >= 160 &&
                        aY >= 150 &&
                        aY <= 250) {  // Quit
                    controller.playClick();
                    quitGame();
                }
                break;
            case 406:
                // Game-over hit boxes are checked in this order: two buttons side by side at the
                // bottom, split at x 120, then hi-scores, name entry and score feed higher up.
                if (aX >= 10 && aX <= 120 && aY >= 270 && aY <= 380) { //Play Again
                    controller.playClick();
                    startGame();
                } else if (aX >= 120 && aX <= 230 && aY >= 270 && aY <= 380) { //Quit
                    controller.playClick();
                    quitGame();
                } else if (aX >= 50 && aX <= 190 && aY >= 155 && aY <= 200) { //Hi-scores
                    controller.playClick();
                    controller.openHighScores();
                } else if (aX >= 40 && aX <= 200 && aY >= 50 && aY <= 95) { //Name entry
                    controller.playClick();
                    GameMIDlet.instance.getUserInput();
                } else if (aX >= 50 && aX <= 190 && aY >= 205 && aY <= 255) { //Score feed
                    controller.playClick();
                    GameController.postScore((int) RaceGame.score);
                }
                break;
            case 407: {
                // Undoes the scaling to get back roughly the raw y: a raw 161 became 201, and 201
                // × 320 / 400 is 160.
                aY = aY * 320 / 400;
                // A touch anywhere inside the centred save-me image buys the continue.
                if (aX >= GameController.screenWidth / 2 - RaceGame.saveMeTexture.getWidth() / 2 &&
                        aX <= GameController.screenWidth / 2 + RaceGame.saveMeTexture.getWidth() / 2 &&
                        aY >= GameController.screenHeight / 2 - RaceGame.saveMeTexture.getHeight() / 2 &&
                        aY <= GameController.screenHeight / 2 + RaceGame.saveMeTexture.getHeight() / 2) {

                    RaceGame.purchaseContinue();
                } else {
                    RaceGame.saveMeTransitionTime -= 10;
                }
            }
            break;
        }
    }

    public final void onPointerReleased() {
        // Releasing a touch ends the top-speed boost that a press during racing sets.
        if (this.state == 401) {
            RaceGame.targetSpeed = RaceGame.cruiseSpeed;
        }
    }

    public final void onPause() {
        // Loading (403) is never interrupted by the pause menu. Every other state, including
        // game-over, is.
        if (this.state != 403) {
            showPauseMenu();
        }
    }

    public final void onResume() {
        // Resuming from gameplay (previousState 401) leaves the pause menu up; any other saved
        // state is restored directly. Without the pause menu (hidden while loading) nothing changes.
        if (this.state == 402 && this.previousState != 401) {
            restoreState();
        }
    }

    public final void onBackPressed() {
        // Back pauses a running race and, from the pause menu, resumes. It does nothing in other
        // states.
        if (state == 401) {
            showPauseMenu();
        } else if (state == 402) {
            restoreState();

        }
    }

    public final void releaseResources() {

        // eventGrid is reached through roadMap, so it is cleared before roadMap is nulled.
        RaceGame.roadMap.eventGrid = null;
        EventSchedule.triggered = null;
        RaceGame.roadMap = null;
        // `manager` holds the vehicle manager locally, because `RaceGame.vehicles` is nulled at
        // the end of this sequence.
        VehicleManager manager = RaceGame.vehicles;
        Car car = null;
        // Entries with aggression of -1 are skipped. The rest get VehicleManager.pinkBytes written into a
        // 3x4 region of their texture image. This must run before the vector is emptied below.
        for (int i = 0; i < manager.objects.size(); i++) {
            car = (Car) manager.objects.elementAt(i);

            if (car.aggression == -1)
                continue;
            // Uses texture 0 of appearance 0 of each car's mesh, whose image must be mutable for
            // `set` to succeed.
            Texture2D texture = car.mesh.getAppearance(0).getTexture(0);
            texture.getImage().set(car.getBlinkerX(), car.getBlinkerY(), 3, 4, VehicleManager.pinkBytes);

        }
        manager.objects.removeAllElements();
        // The vector is emptied first, then `VehicleManager.release()` runs, then the vector and
        // the manager reference are dropped.
        VehicleManager.release();
        RaceGame.vehicles.objects = null;
        RaceGame.vehicles = null;
        RaceGame.sceneryModel = null;
        RaceGame.roadTile = null;
        race.roadPixels = null;
        RaceGame.player = null;
        // Sounds are released before the sound group and samples are nulled.
        SoundManager.releaseAll();
        SoundManager.soundGroup = null;
        race.samples = null;
        RaceGame.reverseIconTexture = null;
        RaceGame.nitrousTexture = null;
        // After this, the screen's camera, transform and `Graphics3D` references are null.
        // `render`, `beginFrame`, `lookAt` and `getCameraZ` would then fail.
        this.light = null;
        this.camera = null;
        this.cameraTransform = null;
        this.graphics3D = null;
        this.background = null;
        this.pauseIcon = null;
        this.aidIcon = null;
        this.coinIcon = null;
    }

    public final float getCameraZ() {
        // `Transform.get` fills the 16 floats in row-major order.
        float[] matrix = new float[16];
        cameraTransform.get(matrix);
        // Element 11 of the row-major matrix is the z translation. cameraTransform is null after
        // releaseResources(), so this must not be called then.
        return matrix[11];
    }

    private void beginFrame(Graphics g) {
        // The depth buffer is always enabled. Every caller pairs this with releaseTarget() after
        // drawing the world and before drawing 2D on g.
        graphics3D.bindTarget(g, true, bindFlags);
        if (controller.slowDevice) {
            // On slow devices, each frame is cleared with the current road image. Otherwise the
            // frame is cleared with `null`, which M3G treats as transparent black colour and
            // maximum depth.
            graphics3D.clear(backgrounds[backgroundIndex]);
            if (RaceGame.speed != 0 && (state == 401 || state == 405 || state == 406)) {
                // Steps through the three background images. The threshold is 20 / -speed ms:
                // after onSwipe sets speed to -0.4, it is 50 ms. This runs only in states 401,
                // 405 and 406, and only while speed is non-zero.
                if (System.currentTimeMillis() - lastFrameTime > 20.0f / -RaceGame.speed) {
                    lastFrameTime = System.currentTimeMillis();
                    backgroundIndex += 1;
                    if (backgroundIndex >= 3) {
                        backgroundIndex = 0;
                    }
                }
            }
        } else {
            graphics3D.clear(null);
        }
    }

    /**
     * Repeated calls do nothing while already paused. Without this guard, `previousState` would
     * become 402 and resuming would leave the menu up.
     */
    private void showPauseMenu() {
        if (this.state != 402) {
            this.previousState = this.state;
            this.state = 402;
            this.menuSelection = 1;

            // Three sounds are paused, but `restoreState` resumes at most two of them.
            SoundManager.pauseSound(EventIds.ID_300);
            SoundManager.pauseSound(EventIds.ID_302);
            SoundManager.pauseSound(EventIds.ID_306);
        }
    }

    private void restoreState() {
        // Any saved state is restored. Sounds come back only when returning to racing, and the
        // chase sound only while `copCount` is positive.
        this.state = this.previousState;
        if (this.state == 401) {
            SoundManager.resumeSound(EventIds.ID_300);
            if (RaceGame.copCount > 0)
            {
                SoundManager.resumeSound(EventIds.ID_302);
            }
        }

    }

    /**
     * Nothing loads here. The next `updateState` in 403 first re-shows the help, because
     * `showHelp` was cleared after loading, and the call after that takes the restart branch.
     */
    private void startGame() {
        this.state = 403;
        this.startRequested = true;
    }

    /**
     * The sensor is stopped before control returns to the menu.
     */
    private static void quitGame() {
        GameMIDlet.instance.stopSensor();
        controller.returnToMenu();
    }

    /**
     * Selector positions match the keyboard entry order, and the selector image is loaded again on
     * every call. In 402, the entries sit at the left, one third and two thirds of the width, 7
     * pixels above the vertical middle.
     */
    private void drawSelector(Graphics g) {
        if (state == 402) {
            switch (menuSelection) {
                case 1:

                    Bitmap.draw(g, new Bitmap("/selector"), 0, GameController.screenHeight / 2 - 7);

                    break;
                case 2:

                    Bitmap.draw(g, new Bitmap("/selector"), GameController.screenWidth / 3, GameController.screenHeight / 2 - 7);

                    break;
                case 3:

                    Bitmap.draw(g, new Bitmap("/selector"), GameController.screenWidth * 2 / 3, GameController.screenHeight / 2 - 7);

                    break;
            }
        } else if (state == 406) {
            switch (menuSelection) {
                case 1:

                    Bitmap.draw(g, new Bitmap("/selector"), 60, 48);

                    break;
                case 2:

                    Bitmap.draw(g, new Bitmap("/selector"), 40, 136);

                    break;
                case 3:

                    Bitmap.draw(g, new Bitmap("/selector"), 40, 176);

                    break;
                case 4:

                    Bitmap.draw(g, new Bitmap("/selector"), 10, 250);

                    break;
                case 5:

                    Bitmap.draw(g, new Bitmap("/selector"), 110, 250);

                    break;
            }
        }
    }

    /**
     * Performs the same actions as the matching touch buttons, using `menuSelection` to choose
     * one. In 406 the key order differs from the touch layout: Play Again is entry 4 and Quit is
     * entry 5.
     */
    private void activateSelection() {
        if (state == 402) {
            switch (menuSelection) {
                case 1: // Resume
                    controller.playClick();
                    restoreState();
                    break;
                case 2: // Restart
                    controller.playClick();
                    startGame();
                    break;
                case 3: // Quit
                    controller.playClick();
                    quitGame();
                    break;
            }
        } else if (state == 406) {
            switch (menuSelection) {
                case 1: // Name entry
                    controller.playClick();
                    GameMIDlet.instance.getUserInput();
                    break;
                case 2: // Hi-scores
                    controller.playClick();
                    controller.openHighScores();
                    break;
                case 3: // Score feed
                    controller.playClick();
                    GameController.postScore((int) RaceGame.score);
                    break;
                case 4: // Play Again
                    controller.playClick();
                    startGame();
                    break;
                case 5: // Quit
                    controller.playClick();
                    quitGame();
                    break;
            }
        }
    }

    public final void lookAt(float[] eye, float[] target) {
        // Saves the value MathUtil.getZ reads and resets it to 0, so the final step can add it
        // back on top of the rebuilt matrix. eye[2] is also overwritten with 0 in the caller's
        // array.
        float translateOld = MathUtil.getZ(cameraTransform);
        MathUtil.setZ(cameraTransform, 0);
        eye[2] = 0;

        float[] upVector = {0.0f, 1.0f, 0.0f};
        float[] forward = new float[3];
        float[] forwardDir = new float[3];
        float[] side = new float[3];
        float[] upNorm = new float[3];
        float[] trueUp = new float[3];
        // These checks come after `eye[2]` has been written above, so a null `eye` fails there
        // first.
        if (eye == null || target == null) {
            throw new NullPointerException();
        } else if (eye.length != 3 || target.length != 3 || upVector.length != 3) {
            throw new IllegalArgumentException();
        } else if (upVector[0] == 0.0f && upVector[1] == 0.0f && upVector[2] == 0.0f) {
            throw new IllegalArgumentException();
        } else if (eye[0] == target[0] && eye[1] == target[1] && eye[2] == target[2]) {
            throw new IllegalArgumentException();
        } else {
            for (int i = 0; i < eye.length; i++) {
                forward[i] = target[i] - eye[i];
            }
            // The call throws when the components of forward × up sum to 0. For the constructor's
            // forward (0,-8,-7) and up (0,1,0), the cross product is (7,0,0), which sums to 7.
            float crossSum = (forward[1] * upVector[2] - forward[2] * upVector[1]) + (forward[2] * upVector[0] - forward[0] * upVector[2]) + (forward[0] * upVector[1] - forward[1] * upVector[0]);
            if (crossSum == 0.0f) {
                throw new IllegalArgumentException();
            }
            float forwardLength = (float) Math.sqrt(forward[0] * forward[0] + forward[1] * forward[1] + forward[2] * forward[2]);
            // For the constructor's call, eye (0,8,0) and target (0,0,-7) give forward (0,-8,-7),
            // length √113 ≈ 10.63, so forwardDir ≈ (0,-0.753,-0.659).
            for (int i = 0; i < forward.length; i++) {
                forwardDir[i] = forward[i] / forwardLength;
            }
            float upLength = (float) Math.sqrt(upVector[0] * upVector[0] + upVector[1] * upVector[1] + upVector[2] * upVector[2]);
            for (int i = 0; i < upVector.length; i++) {
                upNorm[i] = upVector[i] / upLength;
            }
            // `side` is `forwardDir` × `upNorm`. For the constructor's values, side ≈ (0.659,0,0),
            // and `trueUp` = side × forwardDir ≈ (0,0.434,-0.496).
            side[0] = forwardDir[1] * upNorm[2] - forwardDir[2] * upNorm[1];
            side[1] = forwardDir[2] * upNorm[0] - forwardDir[0] * upNorm[2];
            side[2] = forwardDir[0] * upNorm[1] - forwardDir[1] * upNorm[0];
            trueUp[0] = side[1] * forwardDir[2] - side[2] * forwardDir[1];
            trueUp[1] = side[2] * forwardDir[0] - side[0] * forwardDir[2];
            trueUp[2] = side[0] * forwardDir[1] - side[1] * forwardDir[0];
            // Columns 0 to 2 hold `side`, `trueUp` and `-forwardDir`, and column 3 holds eye as
            // the translation. The bottom row is (0,0,0,1), which M3G expects for a row-major
            // affine matrix.
            float[] m = new float[16];
            m[0] = side[0];
            m[1] = trueUp[0];
            m[2] = -1.0f * forwardDir[0];
            m[3] = eye[0];
            m[4] = side[1];
            m[5] = trueUp[1];
            m[6] = -1.0f * forwardDir[1];
            m[7] = eye[1];
            m[8] = side[2];
            m[9] = trueUp[2];
            m[10] = -1.0f * forwardDir[2];
            m[11] = eye[2];
            m[12] = 0.0f;
            m[13] = 0.0f;
            m[14] = 0.0f;
            m[15] = 1.0f;
            cameraTransform.set(m);
            // Re-adds the z value saved on entry, so repeated `lookAt` calls keep the camera's
            // existing z offset.
            MathUtil.setZ(cameraTransform, MathUtil.getZ(cameraTransform) + translateOld);
        }
    }

    public final void onSwipe(int direction) {
        // Only 'x' (up) acts, and only while nitrousCharge exceeds 20 and nitrousTime is no longer positive.
        if (direction == 'x' && RaceGame.nitrousCharge > 20.0F && RaceGame.nitrousTime <= 0.0F) {
            if (state == 401) {
                if (RaceGame.nitrousCharge < 40.0F) {
                    // Below 40, the whole part of nitrousCharge is used, e.g. 35.7 leaves 0.7. From 40
                    // up, a fixed 50 is taken, e.g. 80 leaves 30.
                    RaceGame.nitrousTime = (int) RaceGame.nitrousCharge;
                } else {
                    RaceGame.nitrousTime = 50.0F;
                }
                // The boost also starts a short shake, picks a random flame frame and resets the
                // flame transform.
                RaceGame.shakeTimer = 0.03f;
                RaceGame.nitrousCharge -= RaceGame.nitrousTime;
                RaceGame.nitrousFrame = Utils.random(3);
                RaceGame.nitrousTransform.setIdentity();


                // Moves transform back by tilt on z and by yawAngle on y, then zeroes both.
                if (RaceGame.player.type instanceof PlayerBikeModel) {
                    MathUtil.rotate(RaceGame.player.transform, 0.0F, 0.0F, -race.tilt);
                    race.tilt = 0.0F;
                    MathUtil.rotate(RaceGame.player.transform, 0.0F, -race.yawAngle, 0.0F);
                    race.yawAngle = 0.0F;
                }

                SoundManager.resumeSound(EventIds.ID_301);
                // A negative `speed` is also what drives background cycling in `beginFrame`.
                RaceGame.speed = -0.4f;
            }
        }
    }


}
