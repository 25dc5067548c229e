package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen GameController drives: update, paint, keys, pointer, pause/resume, back,
 * release and swipe.
 */
public abstract class Class_a5c {

    public abstract void sub_34(float delta);

    public abstract void sub_76(Graphics g);

    public abstract void sub_90(int key);

    public abstract void sub_e7(int key);

    public abstract void sub_12b(int x, int y);

    public abstract void sub_13a();

    public abstract void sub_176();

    public abstract void sub_1bc();

    public abstract void sub_1e8();

    public abstract void sub_23b();

    public abstract void sub_29b(int swipe);
}
