/*
 * A startup screen shows a logo for about five seconds, then asks whether to enable sound and
 * reports the answer to the controller once. The constructor loads four images and starts a
 * background thread whose run method sets ready after 5000 ms; until then, render draws the logo
 * on white, and key and touch input are ignored. Once ready, render draws the prompt with yes at
 * the bottom left and no at the bottom right. Touches in those corners are turned into key codes
 * 101 and 102 for onKeyPressed. After a choice, answered stops any further rendering and input.
 */
package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.ObjectTable;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

final class SoundPrompt extends BaseScreen implements Runnable {

    private GameController game;
    private Bitmap musicIcon, yesButton, noButton, logo;

    private boolean answered = false;
    private boolean ready = false;

    SoundPrompt(GameController controller) {

        game = controller;

        musicIcon = ObjectTable.loadImage("/music.png");
        yesButton = ObjectTable.loadImage("/yes.png");
        noButton = ObjectTable.loadImage("/no.png");
        logo = ObjectTable.loadImage("/company_logo.png");

        new Thread(this).start();
    }

    /**
     * Polls in 50 ms steps until 5000 ms have passed; interruptions are swallowed, so the wait
     * goes on regardless.
     */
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

    public final void updateState(float dt) {
    }

    public final void render(Graphics g) {
        if (answered) {
            return;
        }

        if (!ready) {
            Bitmap.fillRect(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 255, 255, 255);
            Bitmap.draw(g, logo, GameController.screenWidth / 2 - logo.getWidth() / 2, GameController.screenHeight / 2 - logo.getHeight() / 2);
        } else {
            Bitmap.fillRect(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 0, 0, 0);
            Bitmap.draw(g, musicIcon, GameController.screenWidth / 2 - musicIcon.getWidth() / 2, GameController.screenHeight / 2 - musicIcon.getHeight() / 2 - GameController.screenHeight / 5);
            BitmapFont.drawText("Enable sounds?", g, GameController.screenWidth / 2 - BitmapFont.measureWidth("Enable sounds?") / 2, GameController.screenHeight / 2);

            // The buttons are anchored to the bottom corners that onPointerPressed tests.
            Bitmap.draw(g, yesButton, 0, GameController.screenHeight - yesButton.getHeight());
            Bitmap.draw(g, noButton, GameController.screenWidth - noButton.getWidth(), GameController.screenHeight - noButton.getHeight());
        }
    }

    public final void onKeyPressed(int key) {

        if (!ready) {
            return;
        }

        if (answered) {
            return;
        }

        // Keys 101 and 103 accept and 102 declines. The answered flag makes onSoundSelected run
        // only once.
        if (key == 101 || key == 103) {
            answered = true;
            game.onSoundSelected(true);
            System.out.println("sound enabled");
        }else if (key == 102) {
            answered = true;
            game.onSoundSelected(false);
            System.out.println("sound disabled");
        }
    }

    public final void onKeyReleased(int code) {
    }

    public final void onPointerPressed(int x, int y) {
        if (answered) {
            return;
        }

        if (!ready) {
            return;
        }

        // Each hit area is one and a half times the button size, measured from its corner; a 40x30
        // yes button accepts x up to 60 and y from screenHeight minus 45.
        if (x <= yesButton.getWidth() * 3 / 2 && y >= GameController.screenHeight - yesButton.getHeight() * 3 / 2) {
            onKeyPressed(101);
        } else if (x >= GameController.screenWidth - noButton.getWidth() * 3/2 && y >= GameController.screenHeight - noButton.getHeight() * 3 / 2) {
            onKeyPressed(102);
        }
    }

    public final void onPointerReleased() {
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    /**
     * Back on this screen exits the MIDlet instead of answering the prompt.
     */
    public final void onBackPressed() {
        GameMIDlet.instance.exit();
    }

    /**
     * Runs after answered is set, so paint and touch return before using the released images.
     */
    public final void releaseResources() {
        logo = null;
        noButton = null;
        yesButton = null;
        musicIcon = null;
    }

    public final void onSwipe(int direction) {
    }

}
