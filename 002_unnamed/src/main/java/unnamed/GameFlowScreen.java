/*
 * Runs one game session as a state machine driven by the static screenState code: 204 loads every
 * asset inside updateState, 206 waits for a tap or key, 205 holds the scene for 300 ms and then
 * scrolls an intro image off screen, 201 plays, 202 shows the pause menu and 203 shows game over.
 * updateState, render and the input handlers all branch on the same code, so a state change made
 * in one of them takes effect in the others on their next call. Keyboard menus work through
 * GameManager's static menuActive, selectedPosition and selectionState, which these handlers cycle
 * and read. releaseResources tears the session down.
 */
package unnamed;

import com.taltavik.game.AnimationLoader;
import com.taltavik.game.GameImage;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.RecordStore;

import javax.microedition.lcdui.Graphics;

public final class GameFlowScreen extends BaseScreen {

    /** Screen states: 201 gameplay, 202 paused, 203 game over, 204 loading, 205 forward graphic, 206 waiting to continue */
    private static int screenState;
    /**
     * Static and only assigned by the load step; restartGame reloads a map into the same instance
     * rather than creating a new one.
     */
    private static LevelLoader level;
    /**
     * Static and counted in updates, not time: each 201 update that is not paused adds one.
     * restartGame and releaseResources set it back to 0.
     */
    static int score = 0;

    /**
     * Width in pixels of the white loading bar, raised in steps through the load and compared with
     * loadProgressMax to decide whether the bar is drawn.
     */
    private int loadProgress = 0;
    /**
     * Full bar width, which is the screen width minus 21% on each side. For a 240-pixel screen: 2
     * * 240 * 21 / 100 = 100 after integer division, so the maximum is 140 and the bar spans x =
     * 50 to 190.
     */
    private int loadProgressMax = (GameManager.screenWidth - 2 * GameManager.screenWidth * 21 / 100);

    private GameManager gameManager;
    private EffectManager effects;
    private Background background;
    private Background forwardScroller;
    private GameImage pauseIcon;
    private GameImage helpImage;
    private Position menuButtonPosition;
    private Position restartButtonPosition;
    private Position playButtonPosition;
    private Position exitButtonPosition;
    private Position replayButtonPosition;
    private Position facebookButtonPosition;
    private Position settingsButtonPosition;
    private Position submitButtonPosition;
    private int buttonWidth;
    private int buttonHeight;
    private int smallButtonWidth;
    private int smallButtonHeight;
    static float scrollSpeed;
    static GameFlowScreen instance;
    /**
     * Replaced with 84 by the load step, so the percentage value only matters before loading ends;
     * on game over it is the y position of the player name.
     */
    private int scoreY = GameManager.screenHeight * 24 / 100;
    /**
     * Distance the scene moves this update, as scrollSpeed * secondsElapsed: 120 units per second
     * over 0.05 seconds gives 6.
     */
    private static float scaledDelta;
    static GameSession gameSession;
    static boolean showSpeedBars = false;
    /**
     * Fixed y position of the "Score:" line on the game over screen.
     */
    private int scoreTextY = 127;
    /**
     * Makes the top-score check in state 203 run once per game over; restartGame clears it for the
     * next run.
     */
    private boolean topScoreSaved;
    /**
     * Set once the name prompt has been shown; openScoreView and retryGame check it so they prompt
     * for a name at most once while this instance exists.
     */
    private boolean userInputRequested;
    /**
     * Time in milliseconds when state 205 was entered; updates in 205 wait until 300 ms after
     * this.
     */
    private long lastTransitionTime;

    GameFlowScreen(GameManager gameManager) {

        // Stored in a static field so other code can reach the live screen; releaseResources sets
        // it back to null.
        instance = this;

        this.gameManager = gameManager;
        // Clearing the flag makes the first 204 update return without loading; the load itself
        // runs on the next update call.
        this.gameManager.ready = false;

        screenState = 204;

        // Drawn centred by render in state 204 and dropped once loading ends or the intro starts.
        helpImage = new GameImage("/images/gui/menu/helpScreen.png");
    }

    /**
     * Switches to the game over state with the keyboard selection on the submit button and
     * scrolling stopped, and clears the pause flag so the input handlers, which return early while
     * paused, accept game over input.
     */
    final void enterGameOverState() {

        screenState = 203;
        GameManager.menuActive = true;
        GameManager.selectedPosition = submitButtonPosition;
        GameManager.selectionState = 608;
        scrollSpeed = 0;
        GameManager.paused = false;
    }

    /**
     * Advances the current state by one frame; secondsElapsed is the time since the previous call.
     */
    public final void updateState(float secondsElapsed) {

        if (screenState == 204) {

            // The first call only sets the flag, so the whole load runs on the next call to
            // updateState.
            if (!gameManager.ready) {

                gameManager.ready = true;
                return;
            }

            try {

                // Each step sets loadProgress to a share of loadProgressMax: with a maximum of
                // 140, 10% gives 14, 25% gives 35 and 50% gives 70.
                loadProgress = 10 * loadProgressMax / 100;
                scrollSpeed = Globals.baseScrollSpeed;
                effects = new EffectManager(this);
                loadProgress = 25 * loadProgressMax / 100;
                level = new LevelLoader(this);
                // randomInt(2) is compared with 0 only, so any nonzero result loads the second map
                // file.
                int selection = Background.randomInt(2);
                if (selection == 0) {
                    level.load("maps/JumpOn.dat", GameManager.screenHeight);
                } else {
                    level.load("maps/JumpOn1.dat", GameManager.screenHeight);
                }
                loadProgress = 50 * loadProgressMax / 100;
                AdController.init();
                loadProgress = 60 * loadProgressMax / 100;
                pauseIcon = new GameImage("/images/gui/menu/pause.png");

                // Compute button positions

                playButtonPosition = new Position(110, 50);
                // Menu coordinates and button sizes are fixed pixel values, not scaled to the
                // screen size; onPointerPressed tests taps against them and the keyboard menus
                // store them in GameManager.selectedPosition.
                restartButtonPosition = new Position(98, 99);
                menuButtonPosition = new Position(97, 149);
                smallButtonWidth = 127;
                smallButtonHeight = 40;
                submitButtonPosition = new Position(117, 82);
                settingsButtonPosition = new Position(56, 169);
                facebookButtonPosition = new Position(175, 169);
                replayButtonPosition = new Position(53, 205);
                exitButtonPosition = new Position(168, 205);
                buttonWidth = 105;
                buttonHeight = 24;

                scoreY = 84;

                // Load obstacle resources
                GameImage rightAcSheet = new GameImage("/images/obstacles/rightAC.png");
                // Frame tables are built once here and kept in ObstacleAssets' static fields;
                // mirrored variants come from GameImage.mirror of the same sheet.
                ObstacleAssets.rightAcFrames = GameImage.splitFrames(rightAcSheet, 0, 0, 1, 1);
                ObstacleAssets.rightAcFlippedFrames = GameImage.splitFrames(GameImage.mirror(rightAcSheet), 0, 0, 1, 1);
                ObstacleAssets.jetRightData = AnimationLoader.loadData("/images/obstacles/jetRight");
                ObstacleAssets.jetRightAnimation = AnimationLoader.create(ObstacleAssets.jetRightData);
                ObstacleAssets.robotLeftData = AnimationLoader.loadData("/images/obstacles/robotLeft");
                ObstacleAssets.robotLeftAnimation = AnimationLoader.create(ObstacleAssets.robotLeftData);
                ObstacleAssets.hardExplosionAnimation = AnimationLoader.loadData("/images/obstacles/hardObjectExplosionEffect");
                ObstacleAssets.softExplosionAnimation = AnimationLoader.loadData("/images/obstacles/softObjectExplosionEffect");
                GameImage needleSheet = new GameImage("/images/obstacles/needle.png");
                ObstacleAssets.needleFrames = GameImage.splitFrames(needleSheet, 0, 0, 1, 2);
                ObstacleAssets.needleFlippedFrames = GameImage.splitFrames(GameImage.mirror(needleSheet), 0, 0, 1, 2);
                // The single needle frame is the full sheet width by the sheet height divided by
                // the frame count, which is two rows here: a 64-pixel-tall sheet gives 32-pixel
                // frames.
                ObstacleAssets.needleImage = GameImage.cropFrame(needleSheet, 0, 0, 1, 1, needleSheet.width(), needleSheet.height() / ObstacleAssets.needleFrames.length);
                ObstacleAssets.needleFlippedImage = GameImage.cropFrame(GameImage.mirror(needleSheet), 0, 0, 1, 1, needleSheet.width(), needleSheet.height() / ObstacleAssets.needleFrames.length);
                GameImage icethrowerSheet = new GameImage("/images/obstacles/icethrower.png");
                ObstacleAssets.icethrowerFrames = GameImage.splitFrames(icethrowerSheet, 0, 0, 2, 1);
                ObstacleAssets.icethrowerFlippedFrames = GameImage.splitFramesMirrored(GameImage.mirror(icethrowerSheet), 0, 0, 2, 1);
                ObstacleAssets.icethrowerImage = GameImage.cropFrame(icethrowerSheet, 0, 0, 1, 1, icethrowerSheet.width() / 2, icethrowerSheet.height());
                // In the mirrored sheet the first frame ends up on the right side, so the crop
                // starts at width minus half the width: a 100-pixel sheet crops x = 50 to 100.
                ObstacleAssets.icethrowerFlippedImage = GameImage.cropFrame(GameImage.mirror(icethrowerSheet), icethrowerSheet.width() - icethrowerSheet.width() / 2, 0, 1, 1, icethrowerSheet.width() / 2, icethrowerSheet.height());
                GameImage firethrowerSheet = new GameImage("/images/obstacles/firethrower.png");
                ObstacleAssets.firethrowerFrames = GameImage.splitFrames(firethrowerSheet, 0, 0, 2, 1);
                ObstacleAssets.firethrowerFlippedFrames = GameImage.splitFramesMirrored(GameImage.mirror(firethrowerSheet), 0, 0, 2, 1);
                ObstacleAssets.firethrowerImage = GameImage.cropFrame(firethrowerSheet, 0, 0, 1, 1, firethrowerSheet.width() / 2, firethrowerSheet.height());
                ObstacleAssets.firethrowerFlippedImage = GameImage.cropFrame(GameImage.mirror(firethrowerSheet), firethrowerSheet.width() - firethrowerSheet.width() / 2, 0, 1, 1, firethrowerSheet.width() / 2, firethrowerSheet.height());
                ObstacleAssets.shieldFrames = GameImage.splitFrames(new GameImage("/images/obstacles/shield.png"), 0, 0, 1, 1);
                ObstacleAssets.snowBallFrames = GameImage.splitFrames(new GameImage("/images/obstacles/snowBall.png"), 0, 0, 1, 1);
                ObstacleAssets.fireBallFrames = GameImage.splitFrames(new GameImage("/images/obstacles/fireBall.png"), 0, 0, 1, 1);
                ObstacleAssets.spiderData = AnimationLoader.loadData("/images/obstacles/spider_rob_right");
                ObstacleAssets.spiderAnimation = AnimationLoader.create(ObstacleAssets.spiderData);
                ObstacleAssets.shieldOnImage = new GameImage("/images/player/shieldOn.png");
                ObstacleAssets.buildingYellowLeftImage = new GameImage("/images/tiles/buildingYellowLeft.png");
                ObstacleAssets.buildingYellowLeftFlipped = GameImage.mirror(ObstacleAssets.buildingYellowLeftImage);
                ObstacleAssets.ironThinLeftImage = new GameImage("/images/tiles/buildingIronThinLeft.png");
                ObstacleAssets.ironThinLeftFlipped = GameImage.mirror(ObstacleAssets.ironThinLeftImage);
                ObstacleAssets.ironFatLeftImage = new GameImage("/images/tiles/buildingIronFatLeft.png");
                ObstacleAssets.ironFatLeftFlipped = GameImage.mirror(ObstacleAssets.ironFatLeftImage);
                ObstacleAssets.whiteLeftImage = new GameImage("/images/tiles/buildingWhiteLeft.png");
                ObstacleAssets.whiteLeftFlipped = GameImage.mirror(ObstacleAssets.whiteLeftImage);
                ObstacleAssets.buildingPlatformImage = new GameImage("/images/tiles/buildingPlatform.png");
                ObstacleAssets.gameOverImage = new GameImage("/images/gui/menu/gameOverScreen.png");
                ObstacleAssets.pauseScreenImage = new GameImage("/images/gui/menu/pause_screen.png");

                // Set background images
                int randomNum = Background.randomInt(4);
                // Picks one of four background images by its numeric file name.
                ObstacleAssets.backgroundImage = new GameImage("/images/background/" + randomNum + ".png");
                ObstacleAssets.forwardSceneImage = new GameImage("/images/gui/forwardScene.png");
                loadProgress = 100 * loadProgressMax / 100;
                // Create scrollers
                background = new Background(ObstacleAssets.backgroundImage, GameManager.screenWidth / 2, GameManager.screenHeight / 2, new Position(0, 0));
                // Both scrollers start centred on the screen; only the intro scroller gets a
                // vertical speed.
                forwardScroller = new Background(ObstacleAssets.forwardSceneImage, GameManager.screenWidth / 2, GameManager.screenHeight / 2, new Position(0, Globals.baseScrollSpeed));
                gameSession = new GameSession();
                loadProgress = 100 * loadProgressMax / 100;
                // Wait for the player to continue
                screenState = 206;
                gameManager.ready = false;
                // State 204 is never drawn after this point, so the help image can be dropped.
                helpImage = null;
            } catch (Exception e) {
                // If any step throws, the state stays 204 and ready stays true, so each later
                // update call starts the load again from the beginning.
                e.printStackTrace();
                return;
            }

        } else if (screenState == 205) {

            // Break out of forward graphic screen
            if (secondsElapsed < 5) {
                // y is the scroller's centre, so this tests whether its top edge has passed below
                // the screen. Once it has, the intro image is released and play begins. Updates
                // reporting 5 seconds or more are ignored in this state.
                if (forwardScroller.y - forwardScroller.height / 2 > GameManager.screenHeight) {

                    ObstacleAssets.forwardSceneImage = null;
                    forwardScroller = null;

                    screenState = 201;
                    return;
                }

                long currentTimeMs = System.currentTimeMillis();
                // The scene stays frozen for the first 300 ms of the intro; after that it moves as
                // in gameplay, except that effects are not finished and the score does not grow.
                if (currentTimeMs - lastTransitionTime > 300) {

                    scaledDelta = scrollSpeed * secondsElapsed;
                    // The background is scrolled by 0, so it stays fixed while the level moves by
                    // scaledDelta.
                    background.scroll(0);
                    EffectManager.update(scaledDelta);
                    level.update(scaledDelta);
                    forwardScroller.scroll(scaledDelta);
                }
            }
        } else if (screenState == 201) {

            scaledDelta = scrollSpeed * secondsElapsed;

            background.scroll(0);
            EffectManager.update(scaledDelta);
            level.update(scaledDelta);
            // Runs after both updates, so it sees this frame's effects.
            EffectManager.finish();
            // Update score
            if (!GameManager.paused) {
                score++;
            }
        } else if (screenState == 203) {

            GameManager.menuActive = true;
            if (!topScoreSaved) {

                // The stored value must parse as an int, or parseInt throws. Example: stored 150
                // and score 180 writes "180"; score 120 leaves 150.
                int topScore = Integer.parseInt(RecordStore.read("topScore"));
                if (score > topScore) {

                    RecordStore.write("topScore", score + "");
                }
                topScoreSaved = true;
            }
        }
    }

    /**
     * Draws the current state; the 204 and 206 branches return early, and states 202 and 203 draw
     * their menu images only.
     */
    public final void render(Graphics graphics) {

        // Draw the loading screen
        if (screenState == 204) {

            // The help image doubles as the loading screen and is drawn centred.
            GameImage.draw(graphics, helpImage, GameManager.screenWidth / 2 - helpImage.width() / 2, GameManager.screenHeight / 2 - helpImage.height() / 2);

            if (loadProgress != loadProgressMax) {

                // A red 2%-high strip from 20% to 80% of the width, then a white bar 1% high from
                // 21% across loadProgress pixels. The bar is drawn only until loadProgress equals
                // the maximum.
                GameImage.fillRect(graphics, 20 * GameManager.screenWidth / 100, 53 * GameManager.screenHeight / 100, GameManager.screenWidth - 40 * GameManager.screenWidth / 100, 2 * GameManager.screenHeight / 100, 255, 0, 0);
                GameImage.fillRect(graphics, 21 * GameManager.screenWidth / 100, GameManager.screenHeight * 107 / 200, loadProgress, GameManager.screenHeight / 100, 255, 255, 255);
                return;
            }
        } // Wait for the user
        else if (screenState == 206) {

            // The prompt text depends on whether the device is touch-based; both strings are
            // centred at half the screen height.
            if (Background.isTouchDevice()) {
                GameManager.font.drawString("Tap To Continue", graphics, (GameManager.screenWidth / 2) - (GameManager.font.stringWidth("Tap To Continue") / 2), (50 * GameManager.screenHeight / 100));
            } else {
                GameManager.font.drawString("Press Any Key To Continue", graphics, (GameManager.screenWidth / 2) - (GameManager.font.stringWidth("Press Any Key To Continue") / 2), (50 * GameManager.screenHeight / 100));
            }
            return;
        } else if (screenState == 205) {

            background.render(graphics);
            level.render(graphics, GameManager.screenWidth, GameManager.screenHeight);
            EffectManager.render(graphics);
            // The intro scroller is drawn last, so it covers the level and effects.
            forwardScroller.render(graphics);
            if (Background.isTouchDevice()) {

                // The pause icon sits in the top-right corner on touch devices, where
                // onPointerPressed tests for it, and in the bottom-right corner otherwise.
                GameImage.draw(graphics, pauseIcon, GameManager.screenWidth - pauseIcon.width(), 0);
            } else {
                GameImage.draw(graphics, pauseIcon, GameManager.screenWidth - pauseIcon.width(), GameManager.screenHeight - pauseIcon.height());
            }
        } // Draw the game screen
        else if (screenState == 201) {
            background.render(graphics);
            level.render(graphics, GameManager.screenWidth, GameManager.screenHeight);
            EffectManager.render(graphics);
            if (Background.isTouchDevice()) {

                GameImage.draw(graphics, pauseIcon, GameManager.screenWidth - pauseIcon.width(), 0);
            } else {
                GameImage.draw(graphics, pauseIcon, GameManager.screenWidth - pauseIcon.width(), GameManager.screenHeight - pauseIcon.height());
            }

            // The score is drawn at 14% of the width and 95% of the height.
            GameManager.scoreFont.drawString(score + "", graphics, 14 * GameManager.screenWidth / 100, (95 * GameManager.screenHeight) / 100);

            // The three loops use the same x positions at 15-pixel steps, so later colours paint
            // over earlier ones. With blueCount 3 and redCount 1 the first dot is red and the next
            // two blue; a purple dot covers both.
            if (showSpeedBars) {
                for (int i = 0; i < gameSession.blueCount; i++) {
                    graphics.setColor(47, 131, 193);
                    graphics.fillArc(65 * GameManager.screenWidth / 100 + (i * 15), (95 * GameManager.screenHeight) / 100, GameManager.dotWidth, GameManager.dotHeight, 0, 360);
                }
                for (int i = 0; i < gameSession.redCount; i++) {
                    graphics.setColor(255, 0, 0);
                    graphics.fillArc(65 * GameManager.screenWidth / 100 + (i * 15), (95 * GameManager.screenHeight) / 100, GameManager.dotWidth, GameManager.dotHeight, 0, 360);
                }
                for (int i = 0; i < gameSession.purpleCount; i++) {
                    graphics.setColor(96, 79, 136);
                    graphics.fillArc(65 * GameManager.screenWidth / 100 + (i * 15), (95 * GameManager.screenHeight) / 100, GameManager.dotWidth, GameManager.dotHeight, 0, 360);
                }
            }

        } // Draw the game over screen
        else if (screenState == 203) {

            // The game over image is centred, with the player name and the score text drawn
            // centred over it at scoreY and scoreTextY.
            GameImage.draw(graphics, ObstacleAssets.gameOverImage, GameManager.screenWidth / 2 - ObstacleAssets.gameOverImage.width() / 2, GameManager.screenHeight / 2 - ObstacleAssets.gameOverImage.height() / 2);


            GameManager.scoreFont.drawString(GameManager.playerName, graphics, GameManager.screenWidth / 2 - GameManager.scoreFont.stringWidth(GameManager.playerName) / 2, scoreY);
            GameManager.font.drawString("Score:" + score, graphics, GameManager.screenWidth / 2 - GameManager.font.stringWidth("Score:" + score) / 2, scoreTextY);

        } // Draw the pause screen
        else if (screenState == 202) {

            GameImage.draw(graphics, ObstacleAssets.pauseScreenImage, GameManager.screenWidth / 2 - ObstacleAssets.pauseScreenImage.width() / 2, GameManager.screenHeight / 2 - ObstacleAssets.pauseScreenImage.height() / 2);
        }
    }

    /**
     * Routes a key code by screen state; every key is ignored while GameManager.paused is set.
     */
    public final void onKeyPressed(int keyCode) {

        if (GameManager.paused) {
            return;
        }

        // Handle keys on the help screen
        if (screenState == 206) {

            // Any key leaves the waiting screen.
            beginTransition();
        } // Handle keys during gameplay
        else if (screenState == 201 || screenState == 205) {
            // Any of these six codes triggers the player action; code 102 opens the pause menu.
            // Both work during the intro as well as in play.
            if (keyCode == 107 || keyCode == 108
                    || keyCode == 109 || keyCode == 116
                    || keyCode == 117 || keyCode == 103) {

                triggerPlayerAction();
            } else if (keyCode == 102) {

                openPauseMenu();
            }
            return;
        } // Handle keys on the game pause screen
        else if (screenState == 202) {

            // 605 play, 606 restart, 607 menu
            if (keyCode == 114) {

                // Code 114 steps the selection 605 to 607 to 606 to 605 and code 115 goes the
                // other way; each step also moves selectedPosition to the matching button.
                switch (GameManager.selectionState) {

                    case 605:

                        GameManager.selectedPosition = menuButtonPosition;
                        GameManager.selectionState = 607;
                        return;
                    case 606:

                        GameManager.selectedPosition = playButtonPosition;
                        GameManager.selectionState = 605;
                        return;
                    case 607:

                        GameManager.selectedPosition = restartButtonPosition;
                        GameManager.selectionState = 606;
                        return;
                    default:
                        break;
                }
                return;
            } else if (keyCode == 115) {

                switch (GameManager.selectionState) {

                    case 605:

                        GameManager.selectedPosition = restartButtonPosition;
                        GameManager.selectionState = 606;
                        return;
                    case 606:

                        GameManager.selectedPosition = menuButtonPosition;
                        GameManager.selectionState = 607;
                        return;
                    case 607:

                        GameManager.selectedPosition = playButtonPosition;
                        GameManager.selectionState = 605;
                        return;
                    default:
                        break;
                }
                return;
            } else if (keyCode == 103) {

                // Code 103 activates the selected entry; a selectionState outside 605 to 607
                // leaves the screen unchanged.
                switch (GameManager.selectionState) {

                    case 605:

                        resumeGame();
                        return;
                    case 606:

                        restartLevel();
                        return;
                    case 607:

                        exitToMenu();
                        return;
                    default:
                        break;
                }
                return;
            }
        } // Handle keys on the game over screen
        else if (screenState == 203) {

            // 608 submit, 609 score view, 610 post, 611 retry, 612 main menu
            if (keyCode == 114) {

                // Code 114 steps the five game over entries backward, 608 to 612 to 611 to 610 to
                // 609 to 608; code 115 below steps them forward with the same wrap.
                switch (GameManager.selectionState) {

                    case 608:

                        GameManager.selectedPosition = exitButtonPosition;
                        GameManager.selectionState = 612;
                        return;
                    case 609:

                        GameManager.selectedPosition = submitButtonPosition;
                        GameManager.selectionState = 608;
                        return;
                    case 610:

                        GameManager.selectedPosition = settingsButtonPosition;
                        GameManager.selectionState = 609;
                        return;
                    case 611:

                        GameManager.selectedPosition = facebookButtonPosition;
                        GameManager.selectionState = 610;
                        return;
                    case 612:

                        GameManager.selectedPosition = replayButtonPosition;
                        GameManager.selectionState = 611;
                        return;
                    default:
                        break;
                }
                return;
            } else if (keyCode == 115) {

                switch (GameManager.selectionState) {

                    case 608:

                        GameManager.selectedPosition = settingsButtonPosition;
                        GameManager.selectionState = 609;
                        return;
                    case 609:

                        GameManager.selectedPosition = facebookButtonPosition;
                        GameManager.selectionState = 610;
                        return;
                    case 610:

                        GameManager.selectedPosition = replayButtonPosition;
                        GameManager.selectionState = 611;
                        return;
                    case 611:

                        GameManager.selectedPosition = exitButtonPosition;
                        GameManager.selectionState = 612;
                        return;
                    case 612:

                        GameManager.selectedPosition = submitButtonPosition;
                        GameManager.selectionState = 608;
                        return;
                    default:
                        break;
                }
                return;
            } else if (keyCode == 103) {

                // Code 103 runs the action of the selected entry.
                switch (GameManager.selectionState) {

                    case 608:
                        requestUserInput();
                        return;
                    case 609:
                        openScoreView();
                        return;
                    case 610:
                        postScoreToFacebook();
                        return;
                    case 611:
                        retryGame();
                        return;
                    case 612:
                        openMainMenu();
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles a tap as onKeyPressed does for keys, testing the tap against the fixed button
     * rectangles.
     */
    public final void onPointerPressed(int x, int y) {

        if (GameManager.paused) {
            return;
        }
        // Handle input on the help screen
        if (screenState == 206) {

            // Any tap leaves the waiting screen.
            beginTransition();
        } // Handle input during gameplay
        else if (screenState == 201 || screenState == 205) {

            // The pause area is twice the icon's size from the top-right corner: with a 20-pixel
            // icon on a 240-pixel screen it is x above 200 and y below 40. Any other tap triggers
            // the player action.
            if (x > GameManager.screenWidth - pauseIcon.width() * 2 && y < pauseIcon.height() * 2) {
                openPauseMenu();
            } else {
                triggerPlayerAction();
            }
            return;
        } // Handle input on the game pause screen
        else if (screenState == 202) {

            // The bounds are strict, so a tap exactly on an edge misses. Play covers x 110 to 237
            // and y 50 to 90. The menu button's area is twice the small button height, so it spans
            // y 149 to 229.
            if (x > playButtonPosition.x && x < playButtonPosition.x + smallButtonWidth && y > playButtonPosition.y && y < (playButtonPosition.y + smallButtonHeight)) {
                resumeGame();
            } else if (x > restartButtonPosition.x && x < restartButtonPosition.x + smallButtonWidth && y > restartButtonPosition.y && y < (restartButtonPosition.y + smallButtonHeight)) {
                restartLevel();
            } else if (x > menuButtonPosition.x && x < menuButtonPosition.x + smallButtonWidth && y > menuButtonPosition.y && y < (menuButtonPosition.y + smallButtonHeight * 2)) {
                exitToMenu();
            }
            return;
        } // Handle input on the game over screen
        else if (screenState == 203) {

            // The first matching rectangle wins. Submit's area is twice buttonHeight, from y 82 to
            // 130, and exit's is 1.25 times, 24 + 6 = 30 pixels.
            if (x > submitButtonPosition.x && x < submitButtonPosition.x + buttonWidth && y > submitButtonPosition.y && y < (submitButtonPosition.y + buttonHeight * 2)) {
                requestUserInput();

            } else if (x > settingsButtonPosition.x && x < settingsButtonPosition.x + buttonWidth && y > settingsButtonPosition.y && y < (settingsButtonPosition.y + buttonHeight)) {
                openScoreView();

            } else if (x > facebookButtonPosition.x && x < facebookButtonPosition.x + buttonWidth && y > facebookButtonPosition.y && y < (facebookButtonPosition.y + buttonHeight)) {
                postScoreToFacebook();

            } else if (x > replayButtonPosition.x && x < replayButtonPosition.x + buttonWidth && y > replayButtonPosition.y && y < (replayButtonPosition.y + buttonHeight)) {
                retryGame();

            } else if (x > exitButtonPosition.x && x < exitButtonPosition.x + buttonWidth && y > exitButtonPosition.y && y < (exitButtonPosition.y + buttonHeight + buttonHeight / 4)) {
                openMainMenu();
            }
            return;
        }
    }

    public final void onPointerDragged(int x, int y) {
    }

    public final void onPointerReleased() {
    }

    /**
     * Back leaves game over straight to the menu, opens the pause menu during play and resumes
     * from pause; it does nothing in the other states.
     */
    public final void onBackPressed() {

        if (GameManager.paused) {
            return;
        }
        if (screenState == 203) {

            // Exit to the main menu
            gameManager.showScreen("menuView");
        } else if (screenState == 201) {

            openPauseMenu();
        } else if (screenState == 202) {

            resumeGame();
        }
    }

    /**
     * Called when the app is suspended; the ad is paused in every state.
     */
    public final void onPause() {
        if (AdController.instance != null) {
            AdController.instance.pause();
        }
        // gameSession is only created near the end of the load step, so the loading state returns
        // before any use of it.
        if (screenState == 204) {
            return;
        }
        // The pause menu opens unless the game is over or the player's stateCode is 8 or 2.
        if (screenState != 203 && gameSession.playerData.stateCode != 8 && gameSession.playerData.stateCode != 2) {

            openPauseMenu();
        }
    }

    public final void onResume() {

        // The ad is resumed only in play, pause or game over, not while loading, waiting or during
        // the intro.
        if (screenState == 201 || screenState == 203 || screenState == 202) {

            if (AdController.instance != null) {
                AdController.instance.resume();
            }
        }
    }

    /**
     * Ends the session: saves the player name, clears the level, the session flags and the
     * players, releases the ad and drops this screen's references, then asks the MIDlet to show an
     * ad. The steps that read level and gameSession must run before those fields are nulled.
     */
    public final void releaseResources() {

        // Only the name is saved here; the top score is written by the 203 branch of updateState.
        RecordStore.write("topName", GameManager.playerName);
        score = 0;

        LevelLoader.currentLevel = null;
        level.levelData = null;
        level = null;

        // Each player is reset while it is still reachable, before the session's references to it
        // are cleared.
        gameSession.playerData.reset();
        gameSession.opponentData.reset();

        gameSession.playerData = null;
        gameSession.opponentData = null;
        gameSession.redCount = 0;
        gameSession.purpleCount = 0;
        // These static flags outlive the session object, so they are cleared here so that a later
        // session does not start with input blocked.
        GameSession.isAnimating = false;
        GameSession.isWaiting = false;
        GameSession.isLocked = false;
        GameSession.isSaved = false;

        AdController.release();
        gameManager = null;
        helpImage = null;
        pauseIcon = null;
        level = null;
        instance = null;

        gameSession = null;
        gameManager = null;
        effects = null;
        background = null;
        pauseIcon = null;
        helpImage = null;
        menuButtonPosition = null;
        restartButtonPosition = null;
        playButtonPosition = null;
        exitButtonPosition = null;
        replayButtonPosition = null;
        facebookButtonPosition = null;
        settingsButtonPosition = null;
        submitButtonPosition = null;
        GameMIDlet.instance.showAd();
    }

    /**
     * Restart the level
     */
    private void restartGame() {

        // Starts a new run on the same screen: clears the top-score guard, the session, the score
        // and active effects, picks a new background, rebuilds the intro scroller, reloads a
        // random map and enters the 205 intro. The background scroller keeps its position and only
        // its image is swapped.
        topScoreSaved = false;
        gameSession.reset();
        score = 0;
        EffectManager.activeEffects.removeAllElements();

        ObstacleAssets.backgroundImage = null;
        int randomNum = Background.randomInt(4);
        ObstacleAssets.backgroundImage = new GameImage("/images/background/" + randomNum + ".png");
        background.image = ObstacleAssets.backgroundImage;
        forwardScroller = new Background(new GameImage("/images/gui/forwardScene.png"), GameManager.screenWidth / 2, GameManager.screenHeight / 2, new Position(0, Globals.baseScrollSpeed));
        // The new scroller is moved to its starting position so the intro scrolls in from the same
        // place as the first run.
        forwardScroller.x = forwardScroller.initialX;
        forwardScroller.y = forwardScroller.initialY;

        // The old map data is dropped and the level reset before a new map is loaded into the same
        // instance.
        level.levelData = null;
        level.reset();
        int selection = Background.randomInt(2);
        if (selection == 0) {
            level.load("maps/JumpOn.dat", GameManager.screenHeight);
        } else {
            level.load("maps/JumpOn1.dat", GameManager.screenHeight);
        }

        screenState = 205;
        // Restarts the 300 ms hold that updateState keeps at the start of the intro.
        lastTransitionTime = System.currentTimeMillis();
        scrollSpeed = Globals.baseScrollSpeed;

        // Show an ad if ads are enabled
        if (GameManager.adsEnabled && AdController.instance != null) {
            AdController.instance.show();
        }

    }

    /**
     * Open the pause menu
     */
    private void openPauseMenu() {

        // Pausing also pauses the session through gameSession.pause; resumeGame always returns to
        // 201.
        screenState = 202;
        gameSession.pause();

        // Only keyboard devices get a highlighted selection, starting on play; touch devices leave
        // menuActive and the selection unchanged.
        if (!Background.isTouchDevice()) {
            GameManager.menuActive = true;
            GameManager.selectedPosition = playButtonPosition;
            GameManager.selectionState = 605;
        }
    }

    /**
     * Trigger the game action
     */
    private static void triggerPlayerAction() {
        // The action is dropped while the session is locked, waiting or animating, so presses
        // during these phases do not queue.
        if (!GameSession.isLocked && !GameSession.isWaiting && !GameSession.isAnimating) {
            gameSession.act();
        }
    }

    /**
     * Request user to input a string
     */
    private void requestUserInput() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            // Any dialog already open is dismissed first, so the name prompt is the only one
            // showing.
            gameManager.inputDialog.dismiss();
        }

        // Ask the player to enter a name
        GameMIDlet.instance.getUserInput();
        // Recording the request stops openScoreView and retryGame from prompting again.
        userInputRequested = true;
    }

    /**
     * Open the scoring screen
     */
    private void openScoreView() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            // Each menu action below dismisses an open input dialog before doing its work.
            gameManager.inputDialog.dismiss();
        }

        // A player still named "Player" in any letter case is asked for a name first, once; the
        // next press opens the score view whatever the name is then. Either way the keyboard menu
        // is turned off.
        if (GameManager.playerName.equalsIgnoreCase("Player") && !userInputRequested) {

            GameMIDlet.instance.getUserInput();
            userInputRequested = true;
        } else {

            gameManager.showScreen("scoreView");
        }

        GameManager.menuActive = false;
    }

    /**
     * Post the score to facebook
     */
    private void postScoreToFacebook() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            gameManager.inputDialog.dismiss();
        }

        // Builds a URL whose query carries the score and hands it to Background.openUrl. The value
        // sent is one less than score, so 250 sends 249.
        System.out.println("Posting on facebook..............");
        int postedScore = score - 1;
        Background.openUrl("http://scores.example/fbPost/cityrescue_score_feed.php?id=YOUR_APP_ID&value=" + postedScore + "&user=YOUR_USER_KEY");
    }

    /**
     * Retry the game
     */
    private void retryGame() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            gameManager.inputDialog.dismiss();
        }

        // Try restarting level
        if (GameManager.playerName.equalsIgnoreCase("Player") && !userInputRequested) {

            // Ask the player to enter a name first
            GameMIDlet.instance.getUserInput();
            // As in openScoreView, the first retry by a player still named "Player" only asks for
            // a name; a later press restarts.
            userInputRequested = true;
        } else {

            // The game over menu is turned off afterwards whether the run restarted or a name was
            // asked for.
            restartGame();
        }

        GameManager.menuActive = false;
    }

    /**
     * Open the main menu
     */
    private void openMainMenu() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            gameManager.inputDialog.dismiss();
        }
        // Unlike onBackPressed, this path dismisses the input dialog before switching screens.
        gameManager.showScreen("menuView");
    }

    /**
     * Resume the game play
     */
    private void resumeGame() {

        // Play goes straight back to 201, and the ad is resumed only when ads are enabled.
        screenState = 201;

        if (GameManager.adsEnabled && AdController.instance != null) {

            AdController.instance.resume();
        }

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            gameManager.inputDialog.dismiss();
        }

        // Clearing menuActive ends the keyboard highlight that openPauseMenu set.
        GameManager.menuActive = false;
    }

    /**
     * Restart the level
     */
    private void restartLevel() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            gameManager.inputDialog.dismiss();
        }

        // Pause-menu restart runs the same path as the game over retry, but without the name
        // check.
        restartGame();

        GameManager.menuActive = false;
    }

    /**
     * Exit to the main menu
     */
    private void exitToMenu() {

        // Dismiss any open input dialog
        if (gameManager.inputDialog != null) {

            gameManager.inputDialog.dismiss();
        }

        // Leaving through the pause menu goes to the menu screen without releasing resources here.
        gameManager.showScreen("menuView");

        GameManager.menuActive = false;
    }

    /**
     * Begin the start of the game
     */
    private void beginTransition() {

        // Moves from waiting to the intro, where updates hold for 300 ms after this timestamp.
        screenState = 205;
        lastTransitionTime = System.currentTimeMillis();
        // The help image is only drawn in state 204, so it is released here.
        helpImage = null;

        // An ad is shown only when ads are enabled and an ad controller exists.
        if (GameManager.adsEnabled && AdController.instance != null) {

            AdController.instance.show();
        }
    }
}
