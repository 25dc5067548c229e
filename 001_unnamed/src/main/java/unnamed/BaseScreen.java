package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen GameController drives: update, paint, keys, pointer, pause/resume, back,
 * release and swipe.
 */
public abstract class BaseScreen {

    public abstract void updateState(float delta);

    public abstract void render(Graphics g);

    public abstract void onKeyPressed(int key);

    public abstract void onKeyReleased(int key);

    public abstract void onPointerPressed(int x, int y);

    public abstract void onPointerReleased();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onBackPressed();

    public abstract void releaseResources();

    public abstract void onSwipe(int swipe);
}
