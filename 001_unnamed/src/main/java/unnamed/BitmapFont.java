/*
 * Draws text on a MIDP Graphics using one bitmap per character, loaded from "/fonts" image
 * resources into a static table keyed by one-character strings. The constructor fills that table,
 * so it must run before any of the static methods, which otherwise read a null table. Both
 * measuring and drawing lowercase the text first, use the space glyph for any character without an
 * entry, and advance one extra pixel after every glyph, so a measured width matches the drawn
 * span.
 */
package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.ObjectTable;

import javax.microedition.lcdui.Graphics;

final class BitmapFont {
    /**
     * Shared by every method. Each construction replaces it with a new table, so the last
     * constructed instance decides the glyphs.
     */
    private static ObjectTable fontTable;

    /**
     * All loads share one try block, so if one image fails to load, the later puts are skipped and
     * the table keeps only the glyphs stored before it.
     */
    BitmapFont() {
        try {
            fontTable = new ObjectTable();
            String dir = "/fonts";
            fontTable.put(String.valueOf('a'), ObjectTable.loadImage(dir + "/a.png"));
            fontTable.put(String.valueOf('b'), ObjectTable.loadImage(dir + "/b.png"));
            fontTable.put(String.valueOf('c'), ObjectTable.loadImage(dir + "/c.png"));
            fontTable.put(String.valueOf('d'), ObjectTable.loadImage(dir + "/d.png"));
            fontTable.put(String.valueOf('e'), ObjectTable.loadImage(dir + "/e.png"));
            fontTable.put(String.valueOf('f'), ObjectTable.loadImage(dir + "/f.png"));
            fontTable.put(String.valueOf('g'), ObjectTable.loadImage(dir + "/g.png"));
            fontTable.put(String.valueOf('h'), ObjectTable.loadImage(dir + "/h.png"));
            fontTable.put(String.valueOf('i'), ObjectTable.loadImage(dir + "/i.png"));
            fontTable.put(String.valueOf('j'), ObjectTable.loadImage(dir + "/j.png"));
            fontTable.put(String.valueOf('k'), ObjectTable.loadImage(dir + "/k.png"));
            fontTable.put(String.valueOf('l'), ObjectTable.loadImage(dir + "/l.png"));
            fontTable.put(String.valueOf('m'), ObjectTable.loadImage(dir + "/m.png"));
            fontTable.put(String.valueOf('n'), ObjectTable.loadImage(dir + "/n.png"));
            fontTable.put(String.valueOf('o'), ObjectTable.loadImage(dir + "/o.png"));
            fontTable.put(String.valueOf('p'), ObjectTable.loadImage(dir + "/p.png"));
            fontTable.put(String.valueOf('q'), ObjectTable.loadImage(dir + "/q.png"));
            fontTable.put(String.valueOf('r'), ObjectTable.loadImage(dir + "/r.png"));
            fontTable.put(String.valueOf('s'), ObjectTable.loadImage(dir + "/s.png"));
            fontTable.put(String.valueOf('t'), ObjectTable.loadImage(dir + "/t.png"));
            fontTable.put(String.valueOf('u'), ObjectTable.loadImage(dir + "/u.png"));
            fontTable.put(String.valueOf('v'), ObjectTable.loadImage(dir + "/v.png"));
            fontTable.put(String.valueOf('w'), ObjectTable.loadImage(dir + "/w.png"));
            fontTable.put(String.valueOf('x'), ObjectTable.loadImage(dir + "/x.png"));
            fontTable.put(String.valueOf('y'), ObjectTable.loadImage(dir + "/y.png"));
            fontTable.put(String.valueOf('z'), ObjectTable.loadImage(dir + "/z.png"));
            // Keys must be one-character strings, because lookups build their key with
            // String.valueOf on a single char.
            fontTable.put(String.valueOf('1'), ObjectTable.loadImage(dir + "/1.png"));
            fontTable.put(String.valueOf('2'), ObjectTable.loadImage(dir + "/2.png"));
            fontTable.put(String.valueOf('3'), ObjectTable.loadImage(dir + "/3.png"));
            fontTable.put(String.valueOf('4'), ObjectTable.loadImage(dir + "/4.png"));
            fontTable.put(String.valueOf('5'), ObjectTable.loadImage(dir + "/5.png"));
            fontTable.put(String.valueOf('6'), ObjectTable.loadImage(dir + "/6.png"));
            fontTable.put(String.valueOf('7'), ObjectTable.loadImage(dir + "/7.png"));
            fontTable.put(String.valueOf('8'), ObjectTable.loadImage(dir + "/8.png"));
            fontTable.put(String.valueOf('9'), ObjectTable.loadImage(dir + "/9.png"));
            fontTable.put(String.valueOf('0'), ObjectTable.loadImage(dir + "/0.png"));
            fontTable.put(String.valueOf('!'), ObjectTable.loadImage(dir + "/!.png"));
            fontTable.put(String.valueOf('#'), ObjectTable.loadImage(dir + "/#.png"));
            fontTable.put(String.valueOf('$'), ObjectTable.loadImage(dir + "/$.png"));
            fontTable.put(String.valueOf('%'), ObjectTable.loadImage(dir + "/%.png"));
            fontTable.put(String.valueOf('&'), ObjectTable.loadImage(dir + "/&.png"));
            fontTable.put(String.valueOf('('), ObjectTable.loadImage(dir + "/(.png"));
            fontTable.put(String.valueOf(')'), ObjectTable.loadImage(dir + "/).png"));
            fontTable.put(String.valueOf('-'), ObjectTable.loadImage(dir + "/-.png"));
            fontTable.put(String.valueOf(';'), ObjectTable.loadImage(dir + "/;.png"));
            fontTable.put(String.valueOf('@'), ObjectTable.loadImage(dir + "/@.png"));
            fontTable.put(String.valueOf('_'), ObjectTable.loadImage(dir + "/_.png"));
            fontTable.put(String.valueOf('`'), ObjectTable.loadImage(dir + "/`.png"));
            fontTable.put(String.valueOf('~'), ObjectTable.loadImage(dir + "/~.png"));
            fontTable.put(String.valueOf('+'), ObjectTable.loadImage(dir + "/+.png"));
            fontTable.put(String.valueOf('='), ObjectTable.loadImage(dir + "/=.png"));
            // From here on, several glyphs are read from files named with a word instead of the
            // character itself. The key is still the character.
            fontTable.put(String.valueOf('\\'), ObjectTable.loadImage(dir + "/backslash.png"));
            fontTable.put(String.valueOf('^'), ObjectTable.loadImage(dir + "/carrot.png"));
            fontTable.put(String.valueOf(':'), ObjectTable.loadImage(dir + "/colon.png"));
            fontTable.put(String.valueOf('.'), ObjectTable.loadImage(dir + "/dot.png"));
            fontTable.put(String.valueOf('"'), ObjectTable.loadImage(dir + "/doublequotes.png"));
            fontTable.put(String.valueOf('>'), ObjectTable.loadImage(dir + "/greaterthan.png"));
            fontTable.put(String.valueOf('<'), ObjectTable.loadImage(dir + "/lessthan.png"));
            fontTable.put(String.valueOf('|'), ObjectTable.loadImage(dir + "/pipe.png"));
            fontTable.put(String.valueOf('?'), ObjectTable.loadImage(dir + "/qu.png"));
            fontTable.put(String.valueOf('\''), ObjectTable.loadImage(dir + "/singlequote.png"));
            fontTable.put(String.valueOf('/'), ObjectTable.loadImage(dir + "/slash.png"));
            fontTable.put(String.valueOf('*'), ObjectTable.loadImage(dir + "/star.png"));
            fontTable.put(String.valueOf(' '), ObjectTable.loadImage(dir + "/space.png"));
            fontTable.put(String.valueOf(','), ObjectTable.loadImage(dir + "/,.png"));
            fontTable.put(String.valueOf('['), ObjectTable.loadImage(dir + "/[.png"));
            fontTable.put(String.valueOf(']'), ObjectTable.loadImage(dir + "/].png"));
            fontTable.put(String.valueOf('{'), ObjectTable.loadImage(dir + "/{.png"));
            fontTable.put(String.valueOf('}'), ObjectTable.loadImage(dir + "/}.png"));
        } catch (Exception e) {
            // The failure is only printed and construction still returns normally, leaving a
            // partial or empty table.
            System.out.println("Error:asd834" + e);
        }
    }

    /**
     * Sums each glyph's width plus one pixel. For example, "ab" with glyph widths 5 and 6 gives
     * 5+1+6+1 = 13, and the trailing pixel is included. An empty string gives 0.
     */
    public static int measureWidth(String text) {
        // The table only has lowercase letter keys, so uppercase letters are measured with their
        // lowercase glyphs.
        text = text.toLowerCase();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            Bitmap glyph = (Bitmap) fontTable.get(String.valueOf(text.charAt(i)));
            // A character missing from the table counts as a space. If the space glyph is itself
            // missing, getWidth below throws.
            if (glyph == null) {
                glyph = (Bitmap) fontTable.get(String.valueOf(' '));
            }
            width += glyph.getWidth();
            width++;
        }
        return width;
    }

    /**
     * The height of the '0' glyph stands for every glyph's height, so this needs '0' to have
     * loaded.
     */
    public static int getLineHeight() {
        return ((Bitmap) fontTable.get(String.valueOf('0'))).getHeight();
    }

    /**
     * Draws every glyph on the same y, starting at x and moving right by the same advance that
     * measureWidth adds up.
     */
    public static void drawText(String text, Graphics g, int x, int y) {
        text = text.toLowerCase();
        // The first pass resolves every glyph, with the same lowercase and space fallback as
        // measureWidth. The second pass draws them.
        Bitmap[] chars = new Bitmap[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = (Bitmap) fontTable.get(String.valueOf(text.charAt(i)));
            if (chars[i] == null) {
                chars[i] = (Bitmap) fontTable.get(String.valueOf(' '));
            }
        }
        int xOffset = 0;
        for (int i = 0; i < chars.length; i++) {
            Bitmap.draw(g, chars[i], x + xOffset, y);
            xOffset += chars[i].getWidth();
            // The one-pixel gap after each glyph must stay in step with the width++ in
            // measureWidth, or measured widths stop matching what is drawn.
            xOffset++;
        }
    }
}
