/*
 * Fetches the global high-score table on a background thread and shows it in one of three states:
 * loading, a retry prompt, or the list with the player's rank. Both the constructor and a retry go
 * through loadScores, which resets the flags and starts run. run submits the stored top name and
 * score, parses the reply, and sets the flags that render and the input handlers read. Keys,
 * touches and back all end in owner.closeHighScores, except the retry choice, which reloads.
 */
package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.Utils;

import javax.microedition.lcdui.Graphics;

final class HighScoreScreen extends BaseScreen implements Runnable {

    private GameController owner;
    private Bitmap backButton = new Bitmap("/back_button.png");
    private Bitmap retryText = new Bitmap("/retryText.png");
    private Bitmap yesButton = new Bitmap("/yes.png");
    private Bitmap noButton = new Bitmap("/no.png");
    /**
     * showRetry, loading and showScores are written by the worker thread in run and read by render
     * and the input handlers; each set of writes leaves exactly one of them true.
     */
    private boolean showRetry;
    private boolean loading;
    private boolean showScores;
    private String scores[];
    private String names[];
    private String rank;

    HighScoreScreen(GameController controller) {
        owner = controller;
        showRetry = false;
        loading = true;
        showScores = false;
        // The arrays have room for 50 entries; parseScores fills the first 30 and render shows the
        // first 12.
        names = new String[50];
        scores = new String[50];
        rank = "NA";
        loadScores();
    }

    public final void updateState(float time) {
    }

    public final void render(Graphics g) {
        Bitmap.fillRect(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 0, 0, 0);
        BitmapFont.drawText("Global hi-scores", g, GameController.screenWidth / 2 - BitmapFont.measureWidth("Global hi-scores") / 2, GameController.screenHeight / 30);
        if (loading) {
            BitmapFont.drawText("Loading", g, GameController.screenWidth / 2 - BitmapFont.measureWidth("Loading") / 2, GameController.screenHeight / 2 - BitmapFont.getLineHeight() / 2);
            // The back button is drawn while loading so the player can leave before the reply
            // arrives.
            Bitmap.draw(g, backButton, 0, GameController.screenHeight - backButton.getHeight());
        } else {
            if (showRetry) {
                Bitmap.draw(g, retryText, GameController.screenWidth / 2 - retryText.getWidth() / 2, GameController.screenHeight / 2 - retryText.getHeight() / 2);
                Bitmap.draw(g, yesButton, 0, GameController.screenHeight - yesButton.getHeight());
                Bitmap.draw(g, noButton, GameController.screenWidth - noButton.getWidth(), GameController.screenHeight - noButton.getHeight());
            } else if (showScores) {
                Bitmap.draw(g, backButton, 0, GameController.screenHeight - backButton.getHeight());
                for (int i = 0; i < 12; i++) {
                    // Rows sit 20 pixels apart starting at y 45, so the twelfth row (i = 11) is at
                    // y 265. The rank, name and score columns start at x 10, 45 and 160.
                    BitmapFont.drawText((i + 1) + ".", g, 10, 45 + i * 20);
                    BitmapFont.drawText(names[i], g, 45, 45 + i * 20);
                    BitmapFont.drawText(scores[i], g, 160, 45 + i * 20);
                }

                BitmapFont.drawText("Your rank: " + rank, g, GameController.screenWidth / 2 - BitmapFont.measureWidth("Your rank: " + rank) / 2, GameController.screenHeight - (BitmapFont.getLineHeight() << 1));
            }
        }
    }

    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            // In the retry state, codes 101 and 103 reload and 102 closes. Otherwise 101 and 103
            // close and 102 does nothing.
            case 101:
            case 103: {
                if (showRetry) {
                    owner.playClick();
                    loadScores();
                } else {
                    owner.playClick();
                    owner.closeHighScores();
                }
                break;
            }
            case 102: {
                if (showRetry) {
                    owner.playClick();
                    owner.closeHighScores();
                }
                break;
            }
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void onPointerPressed(int x, int y) {
        // This branch covers only the retry state; during loading and while scores are shown, the
        // else branch treats a touch as the back button.
        if (!loading && !showScores) {
            if (showRetry) {
                // Each hit area is 1.5 times the button's size, measured from its bottom corner.
                // For example, a 40 by 30 yes button accepts x up to 60 and y from screenHeight -
                // 45.
                if (x <= yesButton.getWidth() * 3 / 2 && y >= GameController.screenHeight - (yesButton.getHeight() * 3) / 2) {
                    onKeyPressed(101);
                } else if (x >= GameController.screenWidth - (noButton.getWidth() * 3) / 2 && y >= GameController.screenHeight - (noButton.getHeight() * 3) / 2) {
                    onKeyPressed(102);
                }
            }
        } else if (x <= 65 && y >= GameController.screenHeight - (backButton.getHeight() << 1)) {
            // The back hit area is 65 pixels wide and twice the back button's height tall, at the
            // bottom left.
            owner.playClick();
            owner.closeHighScores();
        }
    }

    public final void onSwipe(int direction) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onPointerReleased() {
    }

    public final void onBackPressed() {
        owner.playClick();
        owner.closeHighScores();
    }

    public final void releaseResources() {
        // run checks names before parsing, so a reply that arrives after this call is not parsed.
        names = null;
        scores = null;
        noButton = null;
        yesButton = null;
        retryText = null;
        backButton = null;
    }

    private void loadScores() {
        showRetry = false;
        showScores = false;
        // Each call starts a new thread, so a retry sends a fresh request.
        loading = true;
        (new Thread(this)).start();
    }

    public final void run() {
        String serverUrl = "http://scores.example/scores/HighwayRacing3D.php";
        String topScore = GameController.topScore + "";
        String playerName = GameController.topName;
        // This call blocks on the network; a null reply is treated like a parse failure and shows
        // the retry prompt.
        String response = Utils.sendScore(serverUrl, playerName, topScore);
        if (names != null) {
            try {
                if (response != null) {
                    parseScores(response);
                } else {
                    showRetry = true;
                    loading = false;
                    showScores = false;
                }
            } catch (Exception e) {
                // A malformed reply, such as one with fewer than 30 pairs, makes indexOf return -1
                // so that substring throws, which lands here.
                showRetry = true;
                loading = false;
                showScores = false;
            }
        }

        // Any path that did not set showRetry ends here and switches to the score list.
        if (!showRetry) {
            loading = false;
            showScores = true;
            showRetry = false;
        }
    }

    // Response holds "name|score|" pairs followed by the player's rank
    private void parseScores(String response) {
        // Trace for "A|10|B|9|...": the first pass sets names[0] = "A" and index = 2, then
        // scores[0] = "10", and moves start to 5, where "B" begins.
        int start = 0;
        int index;
        for (int i = 0; i < 30; i++) {
            names[i] = response.substring(start, response.indexOf("|", start));
            index = response.indexOf("|", start) + 1;
            scores[i] = response.substring(index, response.indexOf("|", index));
            start = response.indexOf("|", index) + 1;
        }

        // A top name still equal to "Player" gets "---". Otherwise the field after the 30th pair
        // is the rank, and it too must end with '|'.
        if (GameController.topName.equals("Player")) {
            rank = "---";
        } else {
            rank = response.substring(start, response.indexOf("|", start));
        }
    }
}
