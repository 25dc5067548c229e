package com.taltavik.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.Class_155;

public final class GameScreen extends Canvas
    implements Runnable, CommandListener
{
    private GameMIDlet midlet;
    private Thread gameThread;
    private boolean running;
    Class_155 game;
    private int frameDelay;
    int targetFps;
    int hiddenFps;
    private boolean rotationRequired;

    public GameScreen(GameMIDlet midlet)
    {
        running = true;
        targetFps = 30;
        hiddenFps = targetFps;
        rotationRequired = false;
        game = new Class_155();
        this.midlet = midlet;
        gameThread = new Thread(this);
        gameThread.start();
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
        if(hasPointerEvents())
        {
            addCommand(new Command("Back", 2, 1));
            setCommandListener(this);
        }
    }

    public final void run()
    {
        game.sub_21();
        frameDelay = 1000 / targetFps;
        long curTime = System.currentTimeMillis();
        while(running) 
        {
            long beforeDrawTime = System.currentTimeMillis();
            if(midlet.var_37a)
            {
                game.sub_462();
                midlet.var_37a = false;
            }
            if(midlet.var_397)
            {
                game.sub_721();
                midlet.var_397 = false;
            }
            if(midlet.var_3c1)
            {
                midlet.var_3c1 = false;
                if(midlet.var_3ef)
                    game.sub_73b();
                else
                    game.sub_793();
            }
            if(!rotationRequired)
                Class_155.sub_65();
            if(game.var_41b)
            {
                Class_1cf unloadAssets = new Class_1cf(this);
                unloadAssets.start();
            }
            curTime = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            if(midlet.var_ef != null)
                midlet.var_ef.sub_29();
            long drawTime = System.currentTimeMillis() - beforeDrawTime;
            if(drawTime != 0L)
                game.sub_428((int)(1000 / targetFps * 100 / drawTime));
            long endTime;
            if((endTime = frameDelay - drawTime) <= 5L)
                endTime = 10L;
            try
            {
                Thread.sleep(endTime);
            }
            catch(Exception e) { }
        }
    }

    public final void setTargetFps(int fps)
    {
        targetFps = fps;
    }

    public final void setHiddenFps(int fps)
    {
        hiddenFps = fps;
    }

    public final void paint(Graphics g)
    {
        if(!rotationRequired)
        {
            game.sub_b4(g);
        } else
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            Class_273.sub_35c(g, "Please rotate your device",
                getWidth() / 10, getHeight() / 2 - Class_273.sub_3b3("Please rotate your device.", (getWidth() * 8) / 10) / 2,
				(getWidth() * 8) / 10);
        }
    }

    public final void keyPressed(int keyCode)
    {
        if(rotationRequired)
            return;
        int action = getGameAction(keyCode);
        if(action == 1)
        {
            Class_155.sub_1de(114);
            return;
        }
        if(action == 6)
        {
            Class_155.sub_1de(115);
            return;
        }
        if(action == 2)
        {
            Class_155.sub_1de(116);
            return;
        }
        if(action == 5)
        {
            Class_155.sub_1de(117);
            return;
        }
        if(keyCode == 53 || keyCode == -6 || keyCode == -10)
        {
            Class_155.sub_1de(101);
            return;
        }
        if(keyCode == -5)
        {
            Class_155.sub_1de(103);
            return;
        }
        if(keyCode == -7 || keyCode == 49)
        {
            Class_155.sub_1de(102);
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
                                                Class_155.sub_1de(113);
                                            return;
                                        } else
                                        {
                                            Class_155.sub_1de(112);
                                            return;
                                        }
                                    } else
                                    {
                                        Class_155.sub_1de(111);
                                        return;
                                    }
                                } else
                                {
                                    Class_155.sub_1de(110);
                                    return;
                                }
                            } else
                            {
                            	Class_155.sub_1de(109);
                            return;
                            }
                        } else
                        {
                           Class_155.sub_1de(108);
                            return;
                        }
                    } else
                    {
                       Class_155.sub_1de(107);
                        return;
                    }
                } else
                {
                   Class_155.sub_1de(106);
                    return;
                }
            } else
            {
               Class_155.sub_1de(105);
                return;
            }
        } else
        {
            Class_155.sub_1de(104);
        }
    }

    public final void keyReleased(int keyCode)
    {
        if(rotationRequired)
            return;
        int action = getGameAction(keyCode);
        if(action == 1)
        {
            Class_155.sub_1fa(114);
            return;
        }
        if(action == 6)
        {
            Class_155.sub_1fa(115);
            return;
        }
        if(action == 2)
        {
            Class_155.sub_1fa(116);
            return;
        }
        if(action == 5)
        {
            Class_155.sub_1fa(117);
            return;
        }
        if(keyCode == 53 || keyCode == -5 || keyCode == -6 || keyCode == -10)
        {
            Class_155.sub_1fa(101);
            return;
        }
        if(keyCode == -7 || keyCode == 49)
        {
            Class_155.sub_1fa(102);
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
                                                Class_155.sub_1fa(113);
                                            return;
                                        } else
                                        {
                                            Class_155.sub_1fa(112);
                                            return;
                                        }
                                    } else
                                    {
                                        Class_155.sub_1fa(111);
                                        return;
                                    }
                                } else
                                {
                                    Class_155.sub_1fa(110);
                                    return;
                                }
                            } else
                            {
                                Class_155.sub_1fa(109);
                                return;
                            }
                        } else
                        {
                            Class_155.sub_1fa(108);
                            return;
                        }
                    } else
                    {
                        Class_155.sub_1fa(107);
                        return;
                    }
                } else
                {
                    Class_155.sub_1fa(106);
                    return;
                }
            } else
            {
                Class_155.sub_1fa(105);
                return;
            }
        } else
        {
            Class_155.sub_1fa(104);
        }
    }

    public final void keyRepeated(int keyCode)
    {
        if(rotationRequired)
            return;
        int action = getGameAction(keyCode);
        if(action == 1)
        {
            Class_155.sub_21f(114);
            return;
        }
        if(action == 6)
        {
            Class_155.sub_21f(115);
            return;
        }
        if(action == 2)
        {
            Class_155.sub_21f(116);
            return;
        }
        if(action == 5)
        {
            Class_155.sub_21f(117);
            return;
        }
        if(keyCode == 53 || keyCode == -5 || keyCode == -6 || keyCode == -10)
        {
            Class_155.sub_21f(101);
            return;
        }
        if(keyCode == -7 || keyCode == 49)
        {
            Class_155.sub_21f(102);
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
                                                Class_155.sub_21f(113);
                                            return;
                                        } else
                                        {
                                            Class_155.sub_21f(112);
                                            return;
                                        }
                                    } else
                                    {
                                        Class_155.sub_21f(111);
                                        return;
                                    }
                                } else
                                {
                                    Class_155.sub_21f(110);
                                    return;
                                }
                            } else
                            {
                                Class_155.sub_21f(109);
                                return;
                            }
                        } else
                        {
                       Class_155.sub_21f(108);
                        return;
                        }
                    } else
                    {
                       Class_155.sub_21f(107);
                        return;
                    }
                } else
                {
                    Class_155.sub_21f(106);
                    return;
                }
            } else
            {
                Class_155.sub_21f(105);
                return;
            }
        } else
        {
            Class_155.sub_21f(104);
        }
    }

    public final void pointerPressed(int x, int y)
    {
        if(rotationRequired)
            return;
        Class_155.sub_f1(x, y);
        if(midlet.var_ef != null)
            midlet.var_ef.sub_18(x, y);
    }

    public final void pointerReleased(int x, int y)
    {
        if(rotationRequired)
            return;
        Class_155.sub_134(x, y);
        if(midlet.var_ef != null)
        {
            midlet.var_ef.sub_18(x, y);
            Class_1c3 touchControls = midlet.var_ef;
            touchControls.sub_29();
            touchControls.var_102 = 0;
            touchControls.var_13d = -1;
            touchControls.var_147 = 0L;
        }
    }

    public final void pointerDragged(int x, int y)
    {
        if(rotationRequired)
            return;
        Class_155.sub_185(x, y);
        if(midlet.var_ef != null)
            midlet.var_ef.sub_18(x, y);
    }

    public final void hideNotify()
    {
        Class_155.sub_259();
        frameDelay = 1000 / hiddenFps;
    }

    public final void showNotify()
    {
        Class_155.sub_291();
        frameDelay = 1000 / targetFps;
    }

    // Pauses the game while the screen does not match the orientation declared in the JAD
    protected final void sizeChanged(int w, int h)
    {
        String orientation = midlet.getAppProperty("Nokia-MIDlet-App-Orientation");
        if(orientation == null)
            return;
        if(orientation.equals("portrait"))
        {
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

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command.getCommandType() == 2)
            Class_155.sub_2a5();
    }
}
