/*
 * Wraps a Hashtable behind put, get, containsKey, remove and clear, copies its values out into an
 * array, and loads Bitmaps or cuts a rectangle out of one.
 */
package com.taltavik.game;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An Object-keyed table (String and Integer keys), plus image load and crop helpers.
 */
public final class ObjectTable
{
    private Hashtable table = new Hashtable();

    public ObjectTable()
    {
    }

    public final void put(Object key, Object value)
    {
        table.put(key, value);
    }

    public final Object get(Object key)
    {
        return table.get(key);
    }

    public final boolean containsKey(Object key)
    {
        return table.containsKey(key);
    }

    public final Object remove(Object key)
    {
        return table.remove(key);
    }

    public final Object[] values()
    {
        // The array is sized from size() and filled from elements(), so its order follows the
        // Hashtable's enumeration, not the order of the puts.
        Object[] values = new Object[table.size()];
        Enumeration e = table.elements();
        for(int i = 0; i < values.length; i++)
            values[i] = e.nextElement();
        return values;
    }

    public final void clear()
    {
        table.clear();
    }

    public static Bitmap crop(Bitmap src, int x, int y, int w, int h)
    {
        // The buffer holds the rectangle row by row with a scan length of w; a 16 by 8 crop needs
        // 128 ints.
        int[] pixels = new int[w * h];
        src.getRGB(pixels, 0, w, x, y, w, h);
        return Bitmap.createFromPixels(pixels, w, h, true);
    }

    public static Bitmap loadImage(String path)
    {
        return new Bitmap(path);
    }
}
