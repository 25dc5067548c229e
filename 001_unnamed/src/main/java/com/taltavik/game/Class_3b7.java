package com.taltavik.game;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An Object-keyed table (String and Integer keys), plus image load and crop helpers.
 */
public final class Class_3b7
{
    private Hashtable table = new Hashtable();

    public Class_3b7()
    {
    }

    public final void sub_7a(Object key, Object value)
    {
        table.put(key, value);
    }

    public final Object sub_5e(Object key)
    {
        return table.get(key);
    }

    public final boolean sub_f8(Object key)
    {
        return table.containsKey(key);
    }

    public final Object sub_d6(Object key)
    {
        return table.remove(key);
    }

    public final Object[] sub_139()
    {
        Object[] values = new Object[table.size()];
        Enumeration e = table.elements();
        for(int i = 0; i < values.length; i++)
            values[i] = e.nextElement();
        return values;
    }

    public final void sub_16e()
    {
        table.clear();
    }

    public static Bitmap sub_1b6(Bitmap src, int x, int y, int w, int h)
    {
        int[] pixels = new int[w * h];
        src.getRGB(pixels, 0, w, x, y, w, h);
        return Bitmap.createFromPixels(pixels, w, h, true);
    }

    public static Bitmap sub_1d7(String path)
    {
        return new Bitmap(path);
    }
}
