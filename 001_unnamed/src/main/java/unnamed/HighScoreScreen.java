package unnamed;

import com.taltavik.game.Class_273;
import com.taltavik.game.Class_35e;

import javax.microedition.lcdui.Graphics;

/**
 * Fetches global scores on a background thread. The flags loading, showRetry and showScores choose
 * what paint draws; at most one of showRetry and showScores is true.
 */
final class HighScoreScreen extends Class_a5c implements Runnable {

    private Class_155 owner;
    private Class_273 backButton = new Class_273("/back_button.png");
    private Class_273 retryText = new Class_273("/retryText.png");
    private Class_273 yesButton = new Class_273("/yes.png");
    private Class_273 noButton = new Class_273("/no.png");
    private boolean showRetry;
    private boolean loading;
    private boolean showScores;
    private String scores[];
    private String names[];
    private String rank;

    HighScoreScreen(Class_155 ownerMidlet) {
        owner = ownerMidlet;
        showRetry = false;
        loading = true;
        showScores = false;
        // The arrays hold 50 entries, parseScores fills 30 and paint shows the first 12.
        names = new String[50];
        scores = new String[50];
        rank = "NA";
        loadScores();
    }

    public final void update(float time) {
    }

    public final void paint(Graphics g) {
        Class_273.sub_20e(g, 0, 0, Class_155.var_3b2, Class_155.var_3ca, 0, 0, 0);
        Class_339.sub_bd("Global hi-scores", g, Class_155.var_3b2 / 2 - Class_339.sub_58("Global hi-scores") / 2, Class_155.var_3ca / 30);
        if (loading) {
            Class_339.sub_bd("Loading", g, Class_155.var_3b2 / 2 - Class_339.sub_58("Loading") / 2, Class_155.var_3ca / 2 - Class_339.sub_a1() / 2);
            Class_273.sub_13f(g, backButton, 0, Class_155.var_3ca - backButton.sub_7b());
        } else {
            if (showRetry) {
                Class_273.sub_13f(g, retryText, Class_155.var_3b2 / 2 - retryText.sub_37() / 2, Class_155.var_3ca / 2 - retryText.sub_7b() / 2);
                Class_273.sub_13f(g, yesButton, 0, Class_155.var_3ca - yesButton.sub_7b());
                Class_273.sub_13f(g, noButton, Class_155.var_3b2 - noButton.sub_37(), Class_155.var_3ca - noButton.sub_7b());
            } else if (showScores) {
                Class_273.sub_13f(g, backButton, 0, Class_155.var_3ca - backButton.sub_7b());
                // Twelve rows drawn at y = 45 + 20*i, so the last row sits at 265.
                for (int i = 0; i < 12; i++) {
                    Class_339.sub_bd((new StringBuffer()).append(i + 1).append(".").toString(), g, 10, 45 + i * 20);
                    Class_339.sub_bd(names[i], g, 45, 45 + i * 20);
                    Class_339.sub_bd(scores[i], g, 160, 45 + i * 20);
                }

                Class_339.sub_bd((new StringBuffer()).append("Your rank: ").append(rank).toString(), g, Class_155.var_3b2 / 2 - Class_339.sub_58((new StringBuffer()).append("Your rank: ").append(rank).toString()) / 2, Class_155.var_3ca - (Class_339.sub_a1() << 1));
            }
        }
    }

    public final void onCommand(int commandID) {
        switch (commandID) {
            case 101:
            // 101 and 103 both mean yes: on the retry screen they fetch again, otherwise they
            // leave the screen.
            case 103: {
                if (showRetry) {
                    owner.sub_3fa();
                    loadScores();
                } else {
                    owner.sub_3fa();
                    owner.sub_61f();
                }
                break;
            }
            // 102 means no and acts only on the retry screen.
            case 102: {
                if (showRetry) {
                    owner.sub_3fa();
                    owner.sub_61f();
                }
                break;
            }
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void onPointerPressed(int x, int y) {
        if (!loading && !showScores) {
            if (showRetry) {
                // Hit areas are 1.5 times the button size from the bottom corners; e.g. a 40×20
                // button accepts x ≤ 60 within the lowest 30 pixels.
                if (x <= yesButton.sub_37() * 3 / 2 && y >= Class_155.var_3ca - (yesButton.sub_7b() * 3) / 2) {
                    onCommand(101);
                } else if (x >= Class_155.var_3b2 - (noButton.sub_37() * 3) / 2 && y >= Class_155.var_3ca - (noButton.sub_7b() * 3) / 2) {
                    onCommand(102);
                }
            }
        } else if (x <= 65 && y >= Class_155.var_3ca - (backButton.sub_7b() << 1)) {
            owner.sub_3fa();
            owner.sub_61f();
        }
    }

    public final void onKeyPressed(int key) {
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onPause() {
    }

    public final void onBack() {
        owner.sub_3fa();
        owner.sub_61f();
    }

    public final void release() {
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
        loading = true;
        (new Thread(this)).start();
    }

    public final void run() {
        String serverUrl = "http://scores.example/scores/HighwayRacing3D.php";
        String gameId = Class_155.var_2cc + "";
        String playerName = Class_155.var_330;
        String response = Class_35e.sub_f8(serverUrl, playerName, gameId);
        // After release, names is null and the response is dropped; showRetry stays false, so the
        // scores state is still set below.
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
                showRetry = true;
                loading = false;
                showScores = false;
            }
        }

        // showRetry is false here only after a successful parse or after release.
        if (!showRetry) {
            loading = false;
            showScores = true;
            showRetry = false;
        }
    }

    // Response holds "name|score|" pairs followed by the player's rank
    private void parseScores(String response) {
        int start = 0;
        int index;
        // Each step takes the name up to the next '|', then the score up to the following '|', and
        // moves start past the second bar.
        for (int i = 0; i < 30; i++) {
            names[i] = response.substring(start, response.indexOf("|", start));
            index = response.indexOf("|", start) + 1;
            scores[i] = response.substring(index, response.indexOf("|", index));
            start = response.indexOf("|", index) + 1;
        }

        // The default name "Player" gets "---" and its rank field is not read.
        if (Class_155.var_330.equals("Player")) {
            rank = "---";
        } else {
            rank = response.substring(start, response.indexOf("|", start));
        }
    }
}
