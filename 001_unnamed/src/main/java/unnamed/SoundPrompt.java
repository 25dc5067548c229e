package unnamed;

import com.taltavik.game.Class_273;
import com.taltavik.game.Class_3b7;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * First screen: shows the logo for 5 seconds, then asks whether to enable sound.
 */
final class SoundPrompt extends Class_a5c implements Runnable {

    private GameController game;
    private Class_273 musicIcon, yesButton, noButton, logo;

    private boolean accepted = false;
    private boolean ready = false;

    SoundPrompt(GameController g) {

        game = g;

        musicIcon = Class_3b7.sub_1d7("/music.png");
        yesButton = Class_3b7.sub_1d7("/yes.png");
        noButton = Class_3b7.sub_1d7("/no.png");
        logo = Class_3b7.sub_1d7("/company_logo.png");

        // The thread sleeps in 50 ms steps until 5000 ms pass, then sets ready. Input is ignored
        // until then.
        new Thread(this).start();
    }

    public final void run() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        ready = true;
    }

    public final void sub_34(float dt) {
    }

    public final void sub_76(Graphics g) {
        // Paints nothing once an answer is given.
        if (accepted == true) {
            return;
        }

        if (ready == false) {
            Class_273.sub_20e(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 255, 255, 255);
            Class_273.sub_13f(g, logo, GameController.screenWidth / 2 - logo.sub_37() / 2, GameController.screenHeight / 2 - logo.sub_7b() / 2);
        } else {
            Class_273.sub_20e(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 0, 0, 0);
            Class_273.sub_13f(g, musicIcon, GameController.screenWidth / 2 - musicIcon.sub_37() / 2, GameController.screenHeight / 2 - musicIcon.sub_7b() / 2 - GameController.screenHeight / 5);
            Class_339.sub_bd("Enable sounds?", g, GameController.screenWidth / 2 - Class_339.sub_58("Enable sounds?") / 2, GameController.screenHeight / 2);

            Class_273.sub_13f(g, yesButton, 0, GameController.screenHeight - yesButton.sub_7b());
            Class_273.sub_13f(g, noButton, GameController.screenWidth - noButton.sub_37(), GameController.screenHeight - yesButton.sub_7b());
        }
    }

    public final void sub_90(int key) {

        if (ready == false) {
            return;
        }

        if (accepted) {
            return;
        }

        // Keys 101 and 103 accept and 102 declines. The accepted flag makes onSoundSelected run
        // only once.
        if (key == 101 || key == 103) {
            accepted = true;
            game.onSoundSelected(true);
            System.out.println("sound enabled");
        }else if (key == 102) {
            accepted = true;
            game.onSoundSelected(false);
            System.out.println("sound disabled");
        }
    }

    public final void sub_e7(int code) {
    }

    public final void sub_12b(int x, int y) {
        if (accepted) {
            return;
        }

        if (ready == false) {
            return;
        }

        // Hit zones are 1.5 times the button size from the bottom corners. For example, a 40 px
        // button gives a 60 px zone.
        if (x <= yesButton.sub_37() * 3 / 2 && y >= GameController.screenHeight - yesButton.sub_7b() * 3 / 2) {
            sub_90(101);
        } else if (x >= GameController.screenWidth - noButton.sub_37() * 3/2 && y >= GameController.screenHeight - noButton.sub_7b() * 3 / 2) {
            sub_90(102);
        }
    }

    public final void sub_13a() {
    }

    public final void sub_176() {
    }

    public final void sub_1bc() {
    }

    public final void sub_1e8() {
        GameMIDlet.var_163.sub_71();
    }

    /**
     * Runs after accepted is set, so paint and touch return before using the released images.
     */
    public final void sub_23b() {
        logo = null;
        noButton = null;
        yesButton = null;
        musicIcon = null;
    }

    public final void sub_29b(int gesture) {
    }

}
