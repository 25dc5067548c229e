package unnamed;

import com.taltavik.game.Class_214;
import com.taltavik.game.Class_273;
import com.taltavik.game.Class_35e;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

public final class GameScreen extends Class_a5c {
    public static Class_155 gameCanvas;
    public int bindFlags;
    Graphics3D graphics3D = null;
    private Background background = null;
    private Background[] backgrounds;
    private int backgroundIndex;
    private long lastFrameTime = 0L;
    Camera camera = null;
    Transform cameraTransform = new Transform();
    private Light light;
    boolean startRequested;
    static Class_732 world;
    private int menuSelection = 1;
    private Class_273 pauseIcon;
    private Class_273 aidIcon;
    private Class_273 coinIcon;

    GameScreen(Class_155 gameCanvas) {
        GameScreen.gameCanvas = gameCanvas;
        this.camera = new Camera();
        this.lookAt(new float[]{0.0F, 8.0F, 0.0F}, new float[]{0.0F, 0.0F, -7.0F});
        // 67° vertical field of view, aspect 0.6, near plane 0.1, far plane 22.
        this.camera.setPerspective(67.0F, 0.6F, 0.1F, 22.0F);
        if (gameCanvas.var_453) {
            String path = "/textures/road_low/";
            // 3670016 bytes is 3.5 MiB. At or above that total heap, the full road textures load;
            // otherwise the road_low set loads.
            if (Runtime.getRuntime().totalMemory() >= 3670016l) {
                path = "/textures/road/";
            }
            this.backgrounds = new Background[3];
            this.backgrounds[0] = new Background();
            this.backgrounds[0].setImage(new Image2D(Image2D.RGB, new Class_273(path + "1.png").var_38));
            this.backgrounds[1] = new Background();
            this.backgrounds[1].setImage(new Image2D(Image2D.RGB, new Class_273(path + "2.png").var_38));
            this.backgrounds[2] = new Background();
            this.backgrounds[2].setImage(new Image2D(Image2D.RGB, new Class_273(path + "3.png").var_38));
        } else {
            this.background = new Background();
            this.background.setColor(0);
        }
        this.graphics3D = Graphics3D.getInstance();
        this.light = new Light();
        // 128 is Light.AMBIENT; 16777215 is 0xFFFFFF, white.
        this.light.setMode(128);
        this.light.setColor(16777215);
        this.light.setIntensity(10.0F);
        this.graphics3D.addLight(this.light, null);
        world = new Class_732(gameCanvas, this);
        this.startRequested = false;
        this.pauseIcon = new Class_273("/pause.png");
        this.aidIcon = new Class_273("/aid_icon.png");
        this.coinIcon = new Class_273("/coinIcon.png");
        backgroundIndex = 0;
        // 14 is ANTIALIAS | DITHER | TRUE_COLOR (2 + 4 + 8) for bindTarget. With background
        // images, no hints are passed.
        bindFlags = 14;
        if (gameCanvas.var_453)
            bindFlags = 0;
        // Starting in 403 makes the first update begin the load.
        this.state = 403;
    }


    public int state;
    private int previousState;

    public final void update(float t) {
        if (state == 401) {

            if (world != null) {
                world.sub_ff(1.0F);
                world.sub_1b7(1.0F);
            }
        } else if (this.state == 405) {
            world.sub_284(1.0F);

        } else if (this.state == 406) {
            world.sub_284(1.0F);

        } else if (this.state == 403) {
            // State 403 always takes at least two updates. The first only sets var_41b and
            // returns. var_41b is cleared again after each load, so a restart repeats this step.
            if (!gameCanvas.var_41b) {
                gameCanvas.var_41b = true;
                Class_155.var_593 = 0;
                Class_155.var_61e = Class_35e.sub_173(Class_155.var_5c5.length);
                return;
            } else if (!startRequested) {
                System.out.println("loading..");

                try {
                    world.sub_85();
                } catch (Exception e) {
                    String s = "Error:MyCanvas:gameStart:" + e;
                    System.out.println(s);
                }
                GameMIDlet.var_163.sub_3ca();
                gameCanvas.var_41b = false;
                gameCanvas.var_838 = null;
                this.state = 401;
                Class_a19.sub_f8(Class_6a8.var_1b);
                Class_155.var_593 = 100;
                return;
            } else {
                // restart: reload and keep the loading screen up for at least two seconds
                long t5 = System.currentTimeMillis();
                world.sub_24e();
                // Example: a reload taking 700 ms sleeps the remaining 1300 ms; one taking 2000 ms
                // or more adds no wait.
                if (System.currentTimeMillis() - t5 < 2000l) {
                    Class_35e.sub_117((int) (2000 - (System.currentTimeMillis() - t5)));
                }
                gameCanvas.var_41b = false;
                gameCanvas.var_838 = null;
                this.state = 401;
                Class_a19.sub_f8(Class_6a8.var_1b);
                this.startRequested = false;

            }
        } else if (this.state != 404) {
            if (state == 407) {
                // var_c45 counts down by one per update, and key or touch input in state 407 takes
                // 10 off at a time. At zero or below, the coin total is stored under "totalCoins".
                // var_ca7 is cleared in the same step that leaves 407, since paint for 407
                // dereferences it.
                Class_732.var_c45 -= 1;
                if (Class_732.var_c45 <= 0) {
                    state = 406;
                    Class_214.sub_f4("totalCoins", Class_155.var_64f + "");
                    Class_732.var_ca7 = null;
                }
            }
        }
    }


    public final void paint(Graphics arg) {
        if (state == 401) {

            beginFrame(arg);
            world.sub_a7(graphics3D);
            graphics3D.releaseTarget();
            Class_713 text = null;
            // Removing an entry shifts the rest down, so i steps back to avoid skipping one. Each
            // text moves up by var_1b8 per paint until var_7b reaches var_132.
            for (int i = 0; i < world.var_50d.size(); i++) {
                if ((text = (Class_713) world.var_50d.elementAt(i)).var_7b > text.var_132) {
                    Class_2e.sub_99(text.var_184, arg, text.var_43 - Class_2e.sub_44(text.var_184) / 2, text.var_7b);
                    text.var_7b -= text.var_1b8;
                } else {
                    world.var_50d.removeElementAt(i);
                    i--;
                }
            }

            Class_2e.sub_99(String.valueOf((int) Class_732.var_474), arg, 5, 30);
            if (GameMIDlet.var_163.sub_3b8()) {
                Class_273.sub_13f(arg, pauseIcon, 5, 2);
            } else {
                Class_273.sub_13f(arg, pauseIcon, Class_155.var_3b2 - (pauseIcon.sub_37() << 1), Class_155.var_3ca - pauseIcon.sub_7b());
            }

            //Aid left
            Class_273.sub_13f(arg, aidIcon, Class_155.var_3b2 - aidIcon.sub_37(), 5);
            // Appending "." to the measured string leaves one period's width between the
            // right-aligned number and the icon.
            Class_339.sub_bd(String.valueOf(Class_732.var_82d), arg, Class_155.var_3b2 - aidIcon.sub_37() - Class_339.sub_58(Class_732.var_82d + "."), 12);
            //Coins
            Class_273.sub_13f(arg, coinIcon, Class_155.var_3b2 - coinIcon.sub_37(), 35);
            Class_339.sub_bd(String.valueOf(Class_732.var_87b), arg, Class_155.var_3b2 - coinIcon.sub_37() - Class_339.sub_58(Class_732.var_87b + "."), 42);

            if (Class_732.var_a5f > 0) {
                // The icon shows for remainders 6 to 9, i.e. 4 of every 10 values of var_a5f.
                if (Class_732.var_a5f % 10 > 5) {
                    Class_273.sub_13f(arg, Class_732.var_ad5, 30 + 32 * Class_732.var_a9d.var_317, 5);
                }
            }

            Class_273.sub_13f(arg, Class_732.var_bcd, Class_155.var_3b2 - Class_732.var_bcd.sub_37(), Class_155.var_3ca / 3);
            // The outer bar is var_b15 percent of the var_bcd width. The inner bar is inset 1 px
            // and scaled by var_bea / var_b15. Example: width 60, var_b15 100 and var_bea 50 give
            // an outer 60 and an inner (60 - 2) * 50 / 100 = 29.
            Class_273.sub_20e(arg, Class_155.var_3b2 - ((Class_732.var_bcd.sub_37() * Class_732.var_b15) / 100), Class_155.var_3ca / 3 + Class_732.var_bcd.sub_7b(), (Class_732.var_bcd.sub_37() * Class_732.var_b15) / 100, 5, 211, 52, 0x27);
            Class_273.sub_20e(arg, Class_155.var_3b2 - ((Class_732.var_bcd.sub_37() * Class_732.var_b15) / 100) + 1, Class_155.var_3ca / 3 + Class_732.var_bcd.sub_7b() + 1, (int) ((((Class_732.var_bcd.sub_37() * Class_732.var_b15) / 100) - 2) * Class_732.var_bea / Class_732.var_b15), 3, 251, 214, 11);

        } else if (this.state == 404) {

            beginFrame(arg);
            world.sub_263(graphics3D);
            graphics3D.releaseTarget();

            if (Class_732.var_4d0 == 0) {
                Class_2e.sub_99("Go!", arg, (Class_155.var_3b2 / 2) - (Class_339.sub_58("Go!") / 2), Class_155.var_3ca / 3);
            } else {
                Class_2e.sub_99(Class_732.var_4d0 + "", arg, (Class_155.var_3b2 / 2) - (Class_339.sub_58(Class_732.var_4d0 + "") / 2), Class_155.var_3ca / 3);
            }
        } else if (this.state == 405) {
            beginFrame(arg);
            world.sub_2df(graphics3D);
            graphics3D.releaseTarget();
        } else if (this.state == 406) {
            beginFrame(arg);
            world.sub_2df(graphics3D);
            graphics3D.releaseTarget();
            Class_273 gameoverImage = new Class_273("/gameover.png");
            Class_273.sub_13f(arg, gameoverImage, 0, 0);
            Class_339.sub_bd(Class_155.var_330, arg, Class_155.var_3b2 / 2 - Class_339.sub_58(Class_155.var_330) / 2, (int) (Class_155.var_3ca * 0.17f));
            Class_339.sub_bd(String.valueOf((int) Class_732.var_474), arg, Class_155.var_3b2 / 2 - Class_339.sub_58(String.valueOf((int) Class_732.var_474)) / 2, (int) (Class_155.var_3ca * 0.35f));
            if (!GameMIDlet.var_163.sub_3b8()) {
                drawSelector(arg);
            }
            Class_339.sub_bd("Collected:" + Class_732.var_87b + " Total:" + Class_155.var_64f, arg, (int) (Class_155.var_3b2 * 0.15f), (int) (Class_155.var_3ca * 0.025f));
        } else if (this.state == 402) {
            beginFrame(arg);
            world.sub_a7(graphics3D);
            graphics3D.releaseTarget();

            Class_273 pausemenu = new Class_273("/pauseMenu.png");
            Class_273.sub_13f(arg, pausemenu, Class_155.var_3b2 / 2 - pausemenu.sub_37() / 2, Class_155.var_3ca / 2 - pausemenu.sub_7b() / 2);
            if (!GameMIDlet.var_163.sub_3b8()) {
                drawSelector(arg);
            }
        } else if (state == 407) {
            beginFrame(arg);
            world.sub_2df(graphics3D);
            graphics3D.releaseTarget();

            Class_273 img = Class_732.var_ca7;

            Class_273.sub_13f(arg, img, Class_155.var_3b2 / 2 - img.sub_37() / 2, Class_155.var_3ca / 2 - img.sub_7b() / 2);
            Class_273.sub_20e(arg, Class_155.var_3b2 / 2 - img.sub_37() / 4, Class_155.var_3ca / 2 + img.sub_7b() * 3 / 10, img.sub_37() / 2, img.sub_7b() / 20, 0, 0x6d, 5);
            // The fill grows as var_c45 falls. With an image 200 wide and var_c45 at 40, it is 100
            // * 60 / 100 = 60. Math.min caps it at half the image width once var_c45 goes
            // negative.
            Class_273.sub_20e(arg, Class_155.var_3b2 / 2 - img.sub_37() / 4, Class_155.var_3ca / 2 + img.sub_7b() * 3 / 10, Math.min(img.sub_37() / 2 * (100 - (int) Class_732.var_c45) / 100, img.sub_37() / 2), img.sub_7b() / 20, 220, 211, 0);
            Class_339.sub_bd(String.valueOf(Class_155.var_64f), arg, Class_155.var_3b2 / 2, Class_155.var_3ca / 2 - img.sub_7b() * 33 / 100);
            Class_339.sub_bd(String.valueOf(Class_732.var_d0b), arg, Class_155.var_3b2 / 2, Class_155.var_3ca / 2 + img.sub_7b() * 15 / 100);
            if (!GameMIDlet.var_163.sub_3b8()) {
                Class_339.sub_bd("Press 5", arg, Class_155.var_3b2 / 2 - Class_339.sub_58("Press 5") / 2, Class_155.var_3ca * 2 / 3);
            }
        }

        // Drawn on top of every state. Paint also dismisses it and calls Class_732.sub_320() once
        // var_64f reaches var_d0b.
        if (Class_732.var_d56) {
            //remove ads or continue
            Class_273.sub_20e(arg, 0, Class_155.var_3ca / 2, Class_155.var_3b2, Class_155.var_3ca / 2, 0, 0x73, 5);
            Class_273.sub_13f(arg, Class_732.var_cef, (Class_155.var_3b2 / 2) - (Class_732.var_cef.sub_37() / 2), Class_155.var_3ca - Class_732.var_cef.sub_7b());
            if (Class_155.var_64f >= Class_732.var_d0b) {
                Class_732.var_d56 = false;
                Class_732.var_cef = null;
                Class_732.sub_320();
            }
        }
    }

    public final void keyPressed(int key) {
        switch (state) {
            case 401:
                // 't'/'k' and 'u'/'m' set var_12a to ±2.5 until the next key release clears it.
                if (key == 't' || key == 'k') {
                    Class_155.var_12a = 2.5;
                } else if (key == 'u' || key == 'm') {
                    Class_155.var_12a = -2.5;
                } else if (key == 'p' || key == 'r' || key == 'i') {
                    // Releasing 'p' or 'r' later sets var_12f back to var_26.
                    useAid('x');
                } else if (key == 'e' || key == 'g' || key == 'f') {
                    showPauseMenu();
                }
                break;
            case 402:
                if (key == 't') {   // left
                    menuSelection--;
                    // Selection wraps: 1 to 3 here, 1 to 5 on the game-over screen.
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
                if (key == 'l' || key == 'g' || key == 'e') {
                    Class_732.sub_320();
                } else {
                    Class_732.var_c45 -= 10;
                }
                break;
        }
    }

    public final void keyReleased(int key) {
        // Any key release resets var_12a in every state, including keys that never set it.
        Class_155.var_12a = 0d; // stop
        switch (key) {
            case 'p':
            case 'r':
                if (state == 401) {
                    Class_732.var_12f = Class_732.var_26;
                }
                break;
        }
    }

    public final void pointerPressed(int aX, int aY) {
        int state = this.state;
        // While the var_d56 overlay is up it consumes every touch, using unscaled y. Only the left
        // 20% and the part from 80% of the var_cef width act, and only below var_3ca/2 minus three
        // fifths of its height.
        if (Class_732.var_d56) {
            if (aX <= Class_732.var_cef.sub_37() * 20 / 100 &&
                    aY >= Class_155.var_3ca / 2 - Class_732.var_cef.sub_7b() * 3 / 5) { // Buy Now
                gameCanvas.sub_68d();
            } else if (aX >= Class_732.var_cef.sub_37() * 80 / 100 &&
                    aY >= Class_155.var_3ca / 2 - Class_732.var_cef.sub_7b() * 3 / 5) { // Continue
                Class_732.var_d56 = false;
                Class_732.var_cef = null;
                Class_732.var_ca7 = null;
                Class_732.sub_316();
            }
            return;
        }
        // Scales touch y from a 320-high layout to a 400-high one before the hit tests below, e.g.
        // 240 becomes 300.
        aY = aY * 400 / 320;
        switch (state) {
            case 401:
                // The pause hit area is the top-left 50 by 60 in scaled coordinates. Any other
                // touch sets var_12f to var_a5.
                if (aX <= 50 && aY <= 60) {     // Pause button
                    gameCanvas.sub_3fa();
                    showPauseMenu();
                } else {
                    Class_732.var_12f = Class_732.var_a5;
                }
                break;
            case 402:
                // The bands share edges at x 80 and 160, and the earlier test wins, so x = 80
                // resumes and x = 160 restarts.
                if (aX <= 80 &&
                        aY >= 150 &&
                        aY <= 250) {  // Resume
                    gameCanvas.sub_3fa();
                    restoreState();
                } else if (aX >= 80 && aX <= 160 && aY >= 150 &&
                        aY <= 250) {  // Restart
                    gameCanvas.sub_3fa();
                    startGame();
                } else if (aX >= 160 &&
                        aY >= 150 &&
                        aY <= 250) {  // Quit
                    gameCanvas.sub_3fa();
                    quitGame();
                }
                break;
            case 406:
                // At x = 120 the Play Again test runs first and wins over Quit.
                if (aX >= 10 && aX <= 120 && aY >= 270 && aY <= 380) { //Play Again
                    gameCanvas.sub_3fa();
                    startGame();
                } else if (aX >= 120 && aX <= 230 && aY >= 270 && aY <= 380) { //Quit
                    gameCanvas.sub_3fa();
                    quitGame();
                } else if (aX >= 50 && aX <= 190 && aY >= 155 && aY <= 200) { //Miles Gift
                    gameCanvas.sub_3fa();
                    gameCanvas.sub_676();
                } else if (aX >= 40 && aX <= 200 && aY >= 50 && aY <= 95) { //More Games
                    gameCanvas.sub_3fa();
                    GameMIDlet.var_163.sub_34c();
                } else if (aX >= 50 && aX <= 190 && aY >= 205 && aY <= 255) { //Offers
                    gameCanvas.sub_3fa();
                    Class_155.sub_388((int) Class_732.var_474);
                }
                break;
            case 407: {
                // Undoes the scaling for this image-relative test. The integer round trip can lose
                // a pixel, e.g. 241 → 301 → 240.
                aY = aY * 320 / 400;
                if (aX >= Class_155.var_3b2 / 2 - Class_732.var_ca7.sub_37() / 2 &&
                        aX <= Class_155.var_3b2 / 2 + Class_732.var_ca7.sub_37() / 2 &&
                        aY >= Class_155.var_3ca / 2 - Class_732.var_ca7.sub_7b() / 2 &&
                        aY <= Class_155.var_3ca / 2 + Class_732.var_ca7.sub_7b() / 2) {

                    Class_732.sub_320();
                } else {
                    Class_732.var_c45 -= 10;
                }
            }
            break;
        }
    }

    public final void releaseControl() {
        if (this.state == 401) {
            Class_732.var_12f = Class_732.var_26;
        }
    }

    public final void pause() {
        if (this.state != 403) {
            showPauseMenu();
        }
    }

    public final void onResume() {
        // Resuming from gameplay (previousState 401) leaves the pause menu up; any other saved
        // state is restored directly.
        if (this.previousState != 401) {
            restoreState();
        }
    }

    public final void toggleMenu() {
        if (state == 401) {
            showPauseMenu();
        } else if (state == 402) {
            restoreState();

        }
    }

    public final void dispose() {

        // var_e9 is reached through var_462, so it is cleared before var_462 is nulled.
        Class_732.var_462.var_e9 = null;
        Class_321.var_134 = null;
        Class_732.var_462 = null;
        Class_53e s = Class_732.var_3a4;
        Class_3b2 tmpPt = null;
        // Entries with var_382 of -1 are skipped. The rest get Class_53e.var_599 written into a
        // 3x4 region of their texture image. This must run before the vector is emptied below.
        for (int i = 0; i < s.var_ac.size(); i++) {
            tmpPt = (Class_3b2) s.var_ac.elementAt(i);

            if (tmpPt.var_382 == -1)
                continue;
            Texture2D texture = tmpPt.var_fc.getAppearance(0).getTexture(0);
            texture.getImage().set(tmpPt.sub_fe(), tmpPt.sub_12b(), 3, 4, Class_53e.var_599);

        }
        s.var_ac.removeAllElements();
        Class_53e.sub_56();
        Class_732.var_3a4.var_ac = null;
        Class_732.var_3a4 = null;
        Class_732.var_92e = null;
        Class_732.var_355 = null;
        world.var_6ce = null;
        Class_732.var_322 = null;
        Class_a19.sub_127();
        Class_a19.var_36 = null;
        world.var_5a6 = null;
        Class_732.var_ad5 = null;
        Class_732.var_bcd = null;
        this.light = null;
        this.camera = null;
        this.cameraTransform = null;
        this.graphics3D = null;
        this.background = null;
        this.pauseIcon = null;
        this.aidIcon = null;
        this.coinIcon = null;
    }

    public final float getCameraOffset() {
        float[] m_12 = new float[16];
        cameraTransform.get(m_12);
        // Element 11 of the row-major matrix is the z translation. cameraTransform is null after
        // dispose(), so this must not be called then.
        return m_12[11];
    }

    private void beginFrame(Graphics arg) {
        // The depth buffer is always enabled. Every caller pairs this with releaseTarget() after
        // drawing the world and before drawing 2D on arg.
        graphics3D.bindTarget(arg, true, bindFlags);
        if (gameCanvas.var_453) {
            graphics3D.clear(backgrounds[backgroundIndex]);
            if (Class_732.var_185 != 0 && (state == 401 || state == 405 || state == 406)) {
                // Steps through the three background images. The threshold is 20 / -var_185 ms:
                // after useAid sets var_185 to -0.4, it is 50 ms. This runs only in states 401,
                // 405 and 406, and only while var_185 is non-zero.
                if (System.currentTimeMillis() - lastFrameTime > 20.0f / -Class_732.var_185) {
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

    private void showPauseMenu() {
        // The guard keeps previousState from being overwritten with 402 on a repeated call, which
        // would leave restoreState() returning to the pause menu.
        if (this.state != 402) {
            this.previousState = this.state;
            this.state = 402;
            this.menuSelection = 1;

            Class_a19.sub_10d(Class_6a8.var_1b);
            Class_a19.sub_10d(Class_6a8.var_83);
            Class_a19.sub_10d(Class_6a8.var_1e2);
        }
    }

    private void restoreState() {
        this.state = this.previousState;
        if (this.state == 401) {
            Class_a19.sub_f8(Class_6a8.var_1b);
            if (Class_732.var_985 > 0)
            {
                Class_a19.sub_f8(Class_6a8.var_83);
            }
        }

    }

    private void startGame() {
        this.state = 403;
        this.startRequested = true;
    }

    private static void quitGame() {
        GameMIDlet.var_163.sub_421();
        gameCanvas.sub_5a7();
    }

    private void drawSelector(Graphics arg) {
        if (state == 402) {
            switch (menuSelection) {
                case 1:

                    Class_273.sub_13f(arg, new Class_273("/selector"), 0, Class_155.var_3ca / 2 - 7);

                    break;
                case 2:

                    Class_273.sub_13f(arg, new Class_273("/selector"), Class_155.var_3b2 / 3, Class_155.var_3ca / 2 - 7);

                    break;
                case 3:

                    Class_273.sub_13f(arg, new Class_273("/selector"), Class_155.var_3b2 * 2 / 3, Class_155.var_3ca / 2 - 7);

                    break;
            }
        } else if (state == 406) {
            switch (menuSelection) {
                case 1:

                    Class_273.sub_13f(arg, new Class_273("/selector"), 60, 48);

                    break;
                case 2:

                    Class_273.sub_13f(arg, new Class_273("/selector"), 40, 136);

                    break;
                case 3:

                    Class_273.sub_13f(arg, new Class_273("/selector"), 40, 176);

                    break;
                case 4:

                    Class_273.sub_13f(arg, new Class_273("/selector"), 10, 250);

                    break;
                case 5:

                    Class_273.sub_13f(arg, new Class_273("/selector"), 110, 250);

                    break;
            }
        }
    }

    private void activateSelection() {
        if (state == 402) {
            switch (menuSelection) {
                case 1: // Resume
                    gameCanvas.sub_3fa();
                    restoreState();
                    break;
                case 2: // Restart
                    gameCanvas.sub_3fa();
                    startGame();
                    break;
                case 3: // Quit
                    gameCanvas.sub_3fa();
                    quitGame();
                    break;
            }
        } else if (state == 406) {
            switch (menuSelection) {
                case 1: // More Games
                    gameCanvas.sub_3fa();
                    GameMIDlet.var_163.sub_34c();
                    break;
                case 2: // Miles Gift
                    gameCanvas.sub_3fa();
                    gameCanvas.sub_676();
                    break;
                case 3: // Offers
                    gameCanvas.sub_3fa();
                    Class_155.sub_388((int) Class_732.var_474);
                    break;
                case 4: // Play Again
                    gameCanvas.sub_3fa();
                    startGame();
                    break;
                case 5: // Quit
                    gameCanvas.sub_3fa();
                    quitGame();
                    break;
            }
        }
    }

    public final void lookAt(float[] eye, float[] target) {
        // Saves the value Class_59d.sub_bd reads and resets it to 0, so the final step can add it
        // back on top of the rebuilt matrix. eye[2] is also overwritten with 0 in the caller's
        // array.
        float translateOld = Class_59d.sub_bd(cameraTransform);
        Class_59d.sub_1c1(cameraTransform, 0);
        eye[2] = 0;

        float[] upVector = {0.0f, 1.0f, 0.0f};
        float[] forward = new float[3];
        float[] up = new float[3];
        float[] side = new float[3];
        float[] upNorm = new float[3];
        float[] trueUp = new float[3];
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
            // Rejects a forward direction whose cross product with upVector has components summing
            // to zero. That includes forward parallel to upVector, where the side and up vectors
            // below would collapse to zero.
            float var = (forward[1] * upVector[2] - forward[2] * upVector[1]) + (forward[2] * upVector[0] - forward[0] * upVector[2]) + (forward[0] * upVector[1] - forward[1] * upVector[0]);
            if (var == 0.0f) {
                throw new IllegalArgumentException();
            }
            float cx = (float) Math.sqrt(forward[0] * forward[0] + forward[1] * forward[1] + forward[2] * forward[2]);
            // "up" holds the normalized forward direction, not an up vector. For the constructor's
            // call, eye (0,8,0) and target (0,0,-7) give forward (0,-8,-7), length √113 ≈ 10.63,
            // so up ≈ (0,-0.753,-0.659).
            for (int i = 0; i < forward.length; i++) {
                up[i] = forward[i] / cx;
            }
            var = (float) Math.sqrt(upVector[0] * upVector[0] + upVector[1] * upVector[1] + upVector[2] * upVector[2]);
            for (int i = 0; i < upVector.length; i++) {
                upNorm[i] = upVector[i] / var;
            }
            side[0] = up[1] * upNorm[2] - up[2] * upNorm[1];
            side[1] = up[2] * upNorm[0] - up[0] * upNorm[2];
            side[2] = up[0] * upNorm[1] - up[1] * upNorm[0];
            trueUp[0] = side[1] * up[2] - side[2] * up[1];
            trueUp[1] = side[2] * up[0] - side[0] * up[2];
            trueUp[2] = side[0] * up[1] - side[1] * up[0];
            // Transform.set takes row-major order: the columns are side, trueUp, the negated
            // forward, and eye as the translation in m[3], m[7] and m[11].
            float[] m = new float[16];
            m[0] = side[0];
            m[1] = trueUp[0];
            m[2] = -1.0f * up[0];
            m[3] = eye[0];
            m[4] = side[1];
            m[5] = trueUp[1];
            m[6] = -1.0f * up[1];
            m[7] = eye[1];
            m[8] = side[2];
            m[9] = trueUp[2];
            m[10] = -1.0f * up[2];
            m[11] = eye[2];
            m[12] = 0.0f;
            m[13] = 0.0f;
            m[14] = 0.0f;
            m[15] = 1.0f;
            cameraTransform.set(m);
            Class_59d.sub_1c1(cameraTransform, Class_59d.sub_bd(cameraTransform) + translateOld);
        }
    }

    public final void useAid(int keyCode) {
        // Only key 'x' acts, and only while var_bea exceeds 20 and var_b03 is no longer positive.
        if (keyCode == 'x' && Class_732.var_bea > 20.0F && Class_732.var_b03 <= 0.0F) {
            if (state == 401) {
                if (Class_732.var_bea < 40.0F) {
                    // Below 40, the whole part of var_bea is used, e.g. 35.7 leaves 0.7. From 40
                    // up, a fixed 50 is taken, e.g. 80 leaves 30.
                    Class_732.var_b03 = (int) Class_732.var_bea;
                } else {
                    Class_732.var_b03 = 50.0F;
                }
                Class_732.var_213 = 0.03f;
                Class_732.var_bea -= Class_732.var_b03;
                Class_732.var_b62 = Class_35e.sub_173(3);
                Class_732.var_b8e.setIdentity();


                // Moves var_5f back by var_419 on z and by var_40d on y, then zeroes both.
                if (Class_732.var_322.var_c instanceof Class_b4d) {
                    Class_59d.sub_f3(Class_732.var_322.var_5f, 0.0F, 0.0F, -world.var_419);
                    world.var_419 = 0.0F;
                    Class_59d.sub_f3(Class_732.var_322.var_5f, 0.0F, -world.var_40d, 0.0F);
                    world.var_40d = 0.0F;
                }

                Class_a19.sub_f8(Class_6a8.var_53);
                Class_732.var_185 = -0.4f;
            }
        }
    }


}
