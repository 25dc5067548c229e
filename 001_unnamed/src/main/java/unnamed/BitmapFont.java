package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.Class_3b7;

import javax.microedition.lcdui.Graphics;

/**
 * Shared glyph table keyed by one-character strings. Only lowercase letters, digits, listed
 * punctuation and space are registered. The static methods read it, so a BitmapFont must be
 * constructed first or they throw NullPointerException.
 */
final class BitmapFont {
    private static Class_3b7 fontTable;

    BitmapFont() {
        try {
            // Each construction replaces the shared table, so a new instance drops glyphs loaded
            // by an earlier one.
            fontTable = new Class_3b7();
            String dir = "/fonts";
            fontTable.sub_7a(String.valueOf('a'), Class_3b7.sub_1d7(dir + "/a.png"));
            fontTable.sub_7a(String.valueOf('b'), Class_3b7.sub_1d7(dir + "/b.png"));
            fontTable.sub_7a(String.valueOf('c'), Class_3b7.sub_1d7(dir + "/c.png"));
            fontTable.sub_7a(String.valueOf('d'), Class_3b7.sub_1d7(dir + "/d.png"));
            fontTable.sub_7a(String.valueOf('e'), Class_3b7.sub_1d7(dir + "/e.png"));
            fontTable.sub_7a(String.valueOf('f'), Class_3b7.sub_1d7(dir + "/f.png"));
            fontTable.sub_7a(String.valueOf('g'), Class_3b7.sub_1d7(dir + "/g.png"));
            fontTable.sub_7a(String.valueOf('h'), Class_3b7.sub_1d7(dir + "/h.png"));
            fontTable.sub_7a(String.valueOf('i'), Class_3b7.sub_1d7(dir + "/i.png"));
            fontTable.sub_7a(String.valueOf('j'), Class_3b7.sub_1d7(dir + "/j.png"));
            fontTable.sub_7a(String.valueOf('k'), Class_3b7.sub_1d7(dir + "/k.png"));
            fontTable.sub_7a(String.valueOf('l'), Class_3b7.sub_1d7(dir + "/l.png"));
            fontTable.sub_7a(String.valueOf('m'), Class_3b7.sub_1d7(dir + "/m.png"));
            fontTable.sub_7a(String.valueOf('n'), Class_3b7.sub_1d7(dir + "/n.png"));
            fontTable.sub_7a(String.valueOf('o'), Class_3b7.sub_1d7(dir + "/o.png"));
            fontTable.sub_7a(String.valueOf('p'), Class_3b7.sub_1d7(dir + "/p.png"));
            fontTable.sub_7a(String.valueOf('q'), Class_3b7.sub_1d7(dir + "/q.png"));
            fontTable.sub_7a(String.valueOf('r'), Class_3b7.sub_1d7(dir + "/r.png"));
            fontTable.sub_7a(String.valueOf('s'), Class_3b7.sub_1d7(dir + "/s.png"));
            fontTable.sub_7a(String.valueOf('t'), Class_3b7.sub_1d7(dir + "/t.png"));
            fontTable.sub_7a(String.valueOf('u'), Class_3b7.sub_1d7(dir + "/u.png"));
            fontTable.sub_7a(String.valueOf('v'), Class_3b7.sub_1d7(dir + "/v.png"));
            fontTable.sub_7a(String.valueOf('w'), Class_3b7.sub_1d7(dir + "/w.png"));
            fontTable.sub_7a(String.valueOf('x'), Class_3b7.sub_1d7(dir + "/x.png"));
            fontTable.sub_7a(String.valueOf('y'), Class_3b7.sub_1d7(dir + "/y.png"));
            fontTable.sub_7a(String.valueOf('z'), Class_3b7.sub_1d7(dir + "/z.png"));
            fontTable.sub_7a(String.valueOf('1'), Class_3b7.sub_1d7(dir + "/1.png"));
            fontTable.sub_7a(String.valueOf('2'), Class_3b7.sub_1d7(dir + "/2.png"));
            fontTable.sub_7a(String.valueOf('3'), Class_3b7.sub_1d7(dir + "/3.png"));
            fontTable.sub_7a(String.valueOf('4'), Class_3b7.sub_1d7(dir + "/4.png"));
            fontTable.sub_7a(String.valueOf('5'), Class_3b7.sub_1d7(dir + "/5.png"));
            fontTable.sub_7a(String.valueOf('6'), Class_3b7.sub_1d7(dir + "/6.png"));
            fontTable.sub_7a(String.valueOf('7'), Class_3b7.sub_1d7(dir + "/7.png"));
            fontTable.sub_7a(String.valueOf('8'), Class_3b7.sub_1d7(dir + "/8.png"));
            fontTable.sub_7a(String.valueOf('9'), Class_3b7.sub_1d7(dir + "/9.png"));
            fontTable.sub_7a(String.valueOf('0'), Class_3b7.sub_1d7(dir + "/0.png"));
            fontTable.sub_7a(String.valueOf('!'), Class_3b7.sub_1d7(dir + "/!.png"));
            fontTable.sub_7a(String.valueOf('#'), Class_3b7.sub_1d7(dir + "/#.png"));
            fontTable.sub_7a(String.valueOf('$'), Class_3b7.sub_1d7(dir + "/$.png"));
            fontTable.sub_7a(String.valueOf('%'), Class_3b7.sub_1d7(dir + "/%.png"));
            fontTable.sub_7a(String.valueOf('&'), Class_3b7.sub_1d7(dir + "/&.png"));
            fontTable.sub_7a(String.valueOf('('), Class_3b7.sub_1d7(dir + "/(.png"));
            fontTable.sub_7a(String.valueOf(')'), Class_3b7.sub_1d7(dir + "/).png"));
            fontTable.sub_7a(String.valueOf('-'), Class_3b7.sub_1d7(dir + "/-.png"));
            fontTable.sub_7a(String.valueOf(';'), Class_3b7.sub_1d7(dir + "/;.png"));
            fontTable.sub_7a(String.valueOf('@'), Class_3b7.sub_1d7(dir + "/@.png"));
            fontTable.sub_7a(String.valueOf('_'), Class_3b7.sub_1d7(dir + "/_.png"));
            fontTable.sub_7a(String.valueOf('`'), Class_3b7.sub_1d7(dir + "/`.png"));
            fontTable.sub_7a(String.valueOf('~'), Class_3b7.sub_1d7(dir + "/~.png"));
            fontTable.sub_7a(String.valueOf('+'), Class_3b7.sub_1d7(dir + "/+.png"));
            fontTable.sub_7a(String.valueOf('='), Class_3b7.sub_1d7(dir + "/=.png"));
            // From here the files are named by words, but lookups use the character key given
            // first, never the file name.
            fontTable.sub_7a(String.valueOf('\\'), Class_3b7.sub_1d7(dir + "/backslash.png"));
            fontTable.sub_7a(String.valueOf('^'), Class_3b7.sub_1d7(dir + "/carrot.png"));
            fontTable.sub_7a(String.valueOf(':'), Class_3b7.sub_1d7(dir + "/colon.png"));
            fontTable.sub_7a(String.valueOf('.'), Class_3b7.sub_1d7(dir + "/dot.png"));
            fontTable.sub_7a(String.valueOf('"'), Class_3b7.sub_1d7(dir + "/doublequotes.png"));
            fontTable.sub_7a(String.valueOf('>'), Class_3b7.sub_1d7(dir + "/greaterthan.png"));
            fontTable.sub_7a(String.valueOf('<'), Class_3b7.sub_1d7(dir + "/lessthan.png"));
            fontTable.sub_7a(String.valueOf('|'), Class_3b7.sub_1d7(dir + "/pipe.png"));
            fontTable.sub_7a(String.valueOf('?'), Class_3b7.sub_1d7(dir + "/qu.png"));
            fontTable.sub_7a(String.valueOf('\''), Class_3b7.sub_1d7(dir + "/singlequote.png"));
            fontTable.sub_7a(String.valueOf('/'), Class_3b7.sub_1d7(dir + "/slash.png"));
            fontTable.sub_7a(String.valueOf('*'), Class_3b7.sub_1d7(dir + "/star.png"));
            // Space is the fallback for every unregistered character, so it must load. If
            // registration stops before this line, an unknown character gets null and measureWidth
            // or drawText throws.
            fontTable.sub_7a(String.valueOf(' '), Class_3b7.sub_1d7(dir + "/space.png"));
            fontTable.sub_7a(String.valueOf(','), Class_3b7.sub_1d7(dir + "/,.png"));
            fontTable.sub_7a(String.valueOf('['), Class_3b7.sub_1d7(dir + "/[.png"));
            fontTable.sub_7a(String.valueOf(']'), Class_3b7.sub_1d7(dir + "/].png"));
            fontTable.sub_7a(String.valueOf('{'), Class_3b7.sub_1d7(dir + "/{.png"));
            fontTable.sub_7a(String.valueOf('}'), Class_3b7.sub_1d7(dir + "/}.png"));
            return;
        } catch (Exception e) {
            System.out.println("Error:asd834" + e);
            return;
        }
    }

    /**
     * Returns the width drawText advances over, including a 1-pixel gap after every glyph, the
     * last one too. Example: "ab" with glyph widths 5 and 6 gives 5+1+6+1 = 13. An empty string
     * gives 0; null throws.
     */
    public static int measureWidth(String s) {
        // Keys are lowercase only, so uppercase input measures with the lowercase glyphs.
        s = s.toLowerCase();
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            Bitmap glyph = (Bitmap) fontTable.sub_5e(String.valueOf(s.charAt(i)));
            if (glyph == null) {
                glyph = (Bitmap) fontTable.sub_5e(String.valueOf(' '));
            }
            width += glyph.getWidth();
            width++;
        }
        return width;
    }

    /**
     * Height comes from the '0' glyph alone; this throws if that glyph failed to load.
     */
    public static int getLineHeight() {
        return ((Bitmap) fontTable.sub_5e(String.valueOf('0'))).getHeight();
    }

    /**
     * Every glyph shares the same y. x advances exactly as in measureWidth, so drawing ends
     * measureWidth(text) pixels right of x, one pixel past the last glyph.
     */
    public static void drawText(String text, Graphics g, int x, int y) {
        text = text.toLowerCase();
        // All glyphs are resolved before any drawing, with unknown characters swapped for space.
        Bitmap[] chars = new Bitmap[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = (Bitmap) fontTable.sub_5e(String.valueOf(text.charAt(i)));
            if (chars[i] == null) {
                chars[i] = (Bitmap) fontTable.sub_5e(String.valueOf(' '));
            }
        }
        int xOffset = 0;
        for (int i = 0; i < chars.length; i++) {
            Bitmap glyph = chars[i];
            int px = x + xOffset;
            int py = y;
            Bitmap.draw(g, glyph, px, py);
            xOffset += chars[i].getWidth();
            xOffset++;
        }
    }
}
