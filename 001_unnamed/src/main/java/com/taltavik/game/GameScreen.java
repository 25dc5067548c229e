/*
 * Runs the game loop on its own thread and forwards input to GameController. Each frame, run
 * applies one-shot flags that GameMIDlet sets from elsewhere, updates and repaints the game, feeds
 * the swipe detector and sleeps to hold the frame rate. Key events are mapped to controller codes,
 * and pointer events also go to the midlet's swipe detector. Visibility changes switch between the
 * visible and hidden frame rates. When the declared orientation does not match the screen shape,
 * updates and input stop and a rotate prompt is drawn instead.
 */
package com.taltavik.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.GameController;

public final class GameScreen extends Canvas
    implements Runnable, CommandListener
{
    private GameMIDlet midlet;
    private Thread gameThread;
    private boolean running;
    GameController game;
    /**
     * Milliseconds per frame: 1000 / targetFps while shown and 1000 / hiddenFps while hidden; e.g.
     * 30 fps gives 33.
     */
    private int frameDelay;
    int targetFps;
    int hiddenFps;
    /**
     * True while the screen shape contradicts the declared orientation; it blocks updates and
     * every input handler.
     */
    private boolean rotationRequired;

    /**
     * Fields are set before the thread starts because run reads targetFps, game and midlet at
     * once.
     */
    public GameScreen(GameMIDlet midlet)
    {
        running = true;
        targetFps = 30;
        hiddenFps = targetFps;
        rotationRequired = false;
        game = new GameController();
        this.midlet = midlet;
        gameThread = new Thread(this);
        gameThread.start();
        setFullScreenMode(true);
        // midlet must already be assigned here, since sizeChanged reads its application
        // properties. This first call sets rotationRequired and the frame delay from the current
        // size.
        sizeChanged(getWidth(), getHeight());
        if(hasPointerEvents())
        {
            // A Back command is added only on touch devices; commandAction turns it into
            // GameController.onBackKey.
            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);
        }
    }

    public final void run()
    {
        game.init();
        // Integer division: 30 fps gives 33 ms, and a target of 0 would throw.
        frameDelay = 1000 / targetFps;
        while(running) 
        {
            long frameStart = System.currentTimeMillis();
            // Each midlet flag is a one-shot request: it is handled at most once per frame and
            // cleared so it does not repeat on the next frame.
            if(midlet.slowDeviceRequested)
            {
                game.setSlowDevice();
                midlet.slowDeviceRequested = false;
            }
            if(midlet.dialogYes)
            {
                game.onDialogOk();
                midlet.dialogYes = false;
            }
            if(midlet.choiceMade)
            {
                midlet.choiceMade = false;
                if(midlet.firstChoice)
                    game.selectHighGraphics();
                else
                    game.selectLowGraphics();
            }
            // Game state is frozen while a rotation is required, but painting continues so the
            // prompt shows.
            if(!rotationRequired)
                GameController.update();
            // A new RepaintThread is started on every frame for which game.showHelp is true.
            if(game.showHelp)
            {
                RepaintThread loadingThread = new RepaintThread(this);
                loadingThread.start();
            }
            repaint();
            // serviceRepaints blocks until paint finishes, so frameTime below includes drawing.
            serviceRepaints();
            if(midlet.swipeDetector != null)
                midlet.swipeDetector.detectSwipe();
            long frameTime = System.currentTimeMillis() - frameStart;
            // Passes budget over actual time as a percentage and skips a zero frameTime to avoid
            // dividing by it. Example at 30 fps: 1000 / 30 = 33, times 100 = 3300; a 22 ms frame
            // gives 150 and a 66 ms frame gives 50. The budget uses targetFps even while the
            // screen is hidden.
            if(frameTime != 0L)
                game.checkPerformance((int)(1000 / targetFps * 100 / frameTime));
            long sleepTime;
            // Sleeps for the rest of the frame, but never less than 10 ms. With a 33 ms delay, a
            // 20 ms frame sleeps 13 ms, while a 30 ms frame (3 ms left) or any overrun sleeps 10.
            if((sleepTime = frameDelay - frameTime) <= 5L)
                sleepTime = 10L;
            try
            {
                Thread.sleep(sleepTime);
            }
            catch(Exception e) { }
        }
    }

    /**
     * frameDelay is not recomputed here, so the new rate applies from the next showNotify, though
     * checkPerformance sees it at once. fps must be positive because it is a divisor.
     */
    public final void setTargetFps(int fps)
    {
        targetFps = fps;
    }

    /**
     * Read only by hideNotify; it must be positive for the same reason.
     */
    public final void setHiddenFps(int fps)
    {
        hiddenFps = fps;
    }

    /**
     * While a rotation is required the game is not drawn. The prompt is wrapped to 80% of the
     * width, starts 10% in from the left and is centred vertically by subtracting half its
     * measured height. Example on a 240 by 320 screen: x is 24 and the wrap width is 192.
     */
    public final void paint(Graphics g)
    {
        if(!rotationRequired)
        {
            game.paint(g);
        } else
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            Bitmap.drawWrappedText(g, "Please rotate your device",
                getWidth() / 10, getHeight() / 2 - Bitmap.measureWrappedHeight("Please rotate your device.", (getWidth() * 8) / 10) / 2,
				(getWidth() * 8) / 10);
        }
    }

    public final void keyPressed(int keyCode)
    {
        if(rotationRequired)
            return;
        // Game actions are checked before raw codes, so a digit that the device maps to UP, DOWN,
        // LEFT or RIGHT sends 114 to 117 and never reaches the digit mapping.
        int action = getGameAction(keyCode);
        if(action == UP)
        {
            GameController.keyPressed(114);
            return;
        }
        if(action == DOWN)
        {
            GameController.keyPressed(115);
            return;
        }
        if(action == LEFT)
        {
            GameController.keyPressed(116);
            return;
        }
        if(action == RIGHT)
        {
            GameController.keyPressed(117);
            return;
        }
        // Key 5 and the device codes -6 and -10 all send 101; -5 sends 103, and -7 or key 1 sends
        // 102.
        if(keyCode == 53 || keyCode == -6 || keyCode == -10)
        {
            GameController.keyPressed(101);
            return;
        }
        if(keyCode == -5)
        {
            GameController.keyPressed(103);
            return;
        }
        if(keyCode == -7 || keyCode == 49)
        {
            GameController.keyPressed(102);
            return;
        }
        // Remaining codes map in pairs to 104 through 113: key 1 or 114 to 104, key 2 or 116 to
        // 105, and so on in digit order up to key 9 or 110 to 112, with key 0 or 109 to 113. Keys
        // 1 and 5 were taken above, so only their partner codes reach 104 and 108 here.
        if(keyCode != 49 && keyCode != 114)
        {
            if(keyCode != 50 && keyCode != 116)
            {
                if(keyCode != 51 && keyCode != 121)
                {
                    if(keyCode != 52 && keyCode != 102)
                    {
                        if(keyCode != 53 && keyCode != 103)
                        {
                            if(keyCode != 54 && keyCode != 104)
                            {
                                if(keyCode != 55 && keyCode != 118)
                                {
                                    if(keyCode != 56 && keyCode != 98)
                                    {
                                        if(keyCode != 57 && keyCode != 110)
                                        {
                                            // Any code not matched by the chain is ignored.
                                            if(keyCode == 48 || keyCode == 109)
                                                GameController.keyPressed(113);
                                            return;
                                        } else
                                        {
                                            GameController.keyPressed(112);
                                            return;
                                        }
                                    } else
                                    {
                                        GameController.keyPressed(111);
                                        return;
                                    }
                                } else
                                {
                                    GameController.keyPressed(110);
                                    return;
                                }
                            } else
                            {
                            	GameController.keyPressed(109);
                            return;
                            }
                        } else
                        {
                           GameController.keyPressed(108);
                            return;
                        }
                    } else
                    {
                       GameController.keyPressed(107);
                        return;
                    }
                } else
                {
                   GameController.keyPressed(106);
                    return;
                }
            } else
            {
               GameController.keyPressed(105);
                return;
            }
        } else
        {
            GameController.keyPressed(104);
        }
    }

    /**
     * Same mapping as keyPressed, sent to GameController.keyReleased. A change to one table must
     * be made in all three key handlers to keep press, release and repeat codes paired.
     */
    public final void keyReleased(int keyCode)
    {
        if(rotationRequired)
            return;
        int action = getGameAction(keyCode);
        if(action == UP)
        {
            GameController.keyReleased(114);
            return;
        }
        if(action == DOWN)
        {
            GameController.keyReleased(115);
            return;
        }
        if(action == LEFT)
        {
            GameController.keyReleased(116);
            return;
        }
        if(action == RIGHT)
        {
            GameController.keyReleased(117);
            return;
        }
        if(keyCode == 53 || keyCode == -6 || keyCode == -10)
        {
            GameController.keyReleased(101);
            return;
        }
        if(keyCode == -5)
        {
            GameController.keyReleased(103);
            return;
        }
        if(keyCode == -7 || keyCode == 49)
        {
            GameController.keyReleased(102);
            return;
        }
        if(keyCode != 49 && keyCode != 114)
        {
            if(keyCode != 50 && keyCode != 116)
            {
                if(keyCode != 51 && keyCode != 121)
                {
                    if(keyCode != 52 && keyCode != 102)
                    {
                        if(keyCode != 53 && keyCode != 103)
                        {
                            if(keyCode != 54 && keyCode != 104)
                            {
                                if(keyCode != 55 && keyCode != 118)
                                {
                                    if(keyCode != 56 && keyCode != 98)
                                    {
                                        if(keyCode != 57 && keyCode != 110)
                                        {
                                            if(keyCode == 48 || keyCode == 109)
                                                GameController.keyReleased(113);
                                            return;
                                        } else
                                        {
                                            GameController.keyReleased(112);
                                            return;
                                        }
                                    } else
                                    {
                                        GameController.keyReleased(111);
                                        return;
                                    }
                                } else
                                {
                                    GameController.keyReleased(110);
                                    return;
                                }
                            } else
                            {
                                GameController.keyReleased(109);
                                return;
                            }
                        } else
                        {
                            GameController.keyReleased(108);
                            return;
                        }
                    } else
                    {
                        GameController.keyReleased(107);
                        return;
                    }
                } else
                {
                    GameController.keyReleased(106);
                    return;
                }
            } else
            {
                GameController.keyReleased(105);
                return;
            }
        } else
        {
            GameController.keyReleased(104);
        }
    }

    /**
     * Same mapping again, sent to GameController.keyRepeated.
     */
    public final void keyRepeated(int keyCode)
    {
        if(rotationRequired)
            return;
        int action = getGameAction(keyCode);
        if(action == UP)
        {
            GameController.keyRepeated(114);
            return;
        }
        if(action == DOWN)
        {
            GameController.keyRepeated(115);
            return;
        }
        if(action == LEFT)
        {
            GameController.keyRepeated(116);
            return;
        }
        if(action == RIGHT)
        {
            GameController.keyRepeated(117);
            return;
        }
        if(keyCode == 53 || keyCode == -6 || keyCode == -10)
        {
            GameController.keyRepeated(101);
            return;
        }
        if(keyCode == -5)
        {
            GameController.keyRepeated(103);
            return;
        }
        if(keyCode == -7 || keyCode == 49)
        {
            GameController.keyRepeated(102);
            return;
        }
        if(keyCode != 49 && keyCode != 114)
        {
            if(keyCode != 50 && keyCode != 116)
            {
                if(keyCode != 51 && keyCode != 121)
                {
                    if(keyCode != 52 && keyCode != 102)
                    {
                        if(keyCode != 53 && keyCode != 103)
                        {
                            if(keyCode != 54 && keyCode != 104)
                            {
                                if(keyCode != 55 && keyCode != 118)
                                {
                                    if(keyCode != 56 && keyCode != 98)
                                    {
                                        if(keyCode != 57 && keyCode != 110)
                                        {
                                            if(keyCode == 48 || keyCode == 109)
                                                GameController.keyRepeated(113);
                                            return;
                                        } else
                                        {
                                            GameController.keyRepeated(112);
                                            return;
                                        }
                                    } else
                                    {
                                        GameController.keyRepeated(111);
                                        return;
                                    }
                                } else
                                {
                                    GameController.keyRepeated(110);
                                    return;
                                }
                            } else
                            {
                                GameController.keyRepeated(109);
                                return;
                            }
                        } else
                        {
                       GameController.keyRepeated(108);
                        return;
                        }
                    } else
                    {
                       GameController.keyRepeated(107);
                        return;
                    }
                } else
                {
                    GameController.keyRepeated(106);
                    return;
                }
            } else
            {
                GameController.keyRepeated(105);
                return;
            }
        } else
        {
            GameController.keyRepeated(104);
        }
    }

    /**
     * Touch points go to the controller first and then to the swipe detector, which collects them
     * until release.
     */
    public final void pointerPressed(int x, int y)
    {
        if(rotationRequired)
            return;
        GameController.pointerPressed(x, y);
        if(midlet.swipeDetector != null)
            midlet.swipeDetector.addPoint(x, y);
    }

    public final void pointerReleased(int x, int y)
    {
        if(rotationRequired)
            return;
        GameController.pointerReleased(x, y);
        if(midlet.swipeDetector != null)
        {
            // The release point is added and the gesture evaluated before the detector's indices
            // and time are reset, so the next press starts a new swipe.
            midlet.swipeDetector.addPoint(x, y);
            SwipeDetector swipe = midlet.swipeDetector;
            swipe.detectSwipe();
            swipe.startIndex = 0;
            swipe.lastIndex = -1;
            swipe.lastTime = 0L;
        }
    }

    public final void pointerDragged(int x, int y)
    {
        if(rotationRequired)
            return;
        GameController.pointerDragged(x, y);
        if(midlet.swipeDetector != null)
            midlet.swipeDetector.addPoint(x, y);
    }

    /**
     * Called by the platform and by sizeChanged; the loop keeps running at the hidden rate rather
     * than stopping.
     */
    public final void hideNotify()
    {
        GameController.pause();
        frameDelay = 1000 / hiddenFps;
    }

    /**
     * sizeChanged also calls this on any fitting size, so it resumes the controller even when the
     * screen was not hidden.
     */
    public final void showNotify()
    {
        GameController.resume();
        frameDelay = 1000 / targetFps;
    }

    // Pauses the game while the screen does not match the orientation declared in the JAD
    protected final void sizeChanged(int w, int h)
    {
        String orientation = midlet.getAppProperty("Nokia-MIDlet-App-Orientation");
        // With no property, or a value other than portrait or landscape, rotationRequired keeps
        // its previous value and nothing is paused or resumed.
        if(orientation == null)
            return;
        if(orientation.equals("portrait"))
        {
            // Example: a portrait app on a 320 by 240 screen sets rotationRequired and pauses. A
            // square screen counts as fitting either orientation.
            if(w > h)
            {
                rotationRequired = true;
                hideNotify();
            } else
            {
                rotationRequired = false;
                showNotify();
            }
        } else
        if(orientation.equals("landscape"))
            if(w < h)
            {
                rotationRequired = true;
                hideNotify();
            } else
            {
                rotationRequired = false;
                showNotify();
            }
    }

    /**
     * Only BACK commands are acted on; the one added in the constructor is the only command this
     * class registers.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command.getCommandType() == Command.BACK)
            GameController.onBackKey();
    }
}
