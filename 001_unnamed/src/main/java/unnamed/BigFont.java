/*
 * Renders text with a bitmap font. The constructor loads one image per supported character from
 * /fonts_big into a static table keyed by one-character strings, and the static getTextWidth and
 * drawText look glyphs up there. The table is static but only the constructor fills it, so a
 * BigFont must be constructed before either static method is called. Both methods lowercase the
 * text first and use the space glyph for any character without an entry, so the width measured and
 * the width drawn agree.
 */
package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.ObjectTable;

import javax.microedition.lcdui.Graphics;

final class BigFont
{	
	/**
	 * Maps each one-character string to its Bitmap glyph. Every construction replaces the table
	 * with a fresh one instead of adding to the old one.
	 */
	private static ObjectTable charImages;
	
	BigFont()
	{
		try
		{
			charImages = new ObjectTable();
			// Every image path is built from this prefix, so moving the font means changing only
			// this value.
			String directory = "/fonts_big";
			
			// Only lowercase letters are stored, because both lookup methods lowercase their input
			// before looking up a character.
			charImages.put(String.valueOf('a'), ObjectTable.loadImage(directory+"/a.png"));
			charImages.put(String.valueOf('b'), ObjectTable.loadImage(directory+"/b.png"));
			charImages.put(String.valueOf('c'), ObjectTable.loadImage(directory+"/c.png"));
			charImages.put(String.valueOf('d'), ObjectTable.loadImage(directory+"/d.png"));
			charImages.put(String.valueOf('e'), ObjectTable.loadImage(directory+"/e.png"));
			charImages.put(String.valueOf('f'), ObjectTable.loadImage(directory+"/f.png"));
			charImages.put(String.valueOf('g'), ObjectTable.loadImage(directory+"/g.png"));
			charImages.put(String.valueOf('h'), ObjectTable.loadImage(directory+"/h.png"));
			charImages.put(String.valueOf('i'), ObjectTable.loadImage(directory+"/i.png"));
			charImages.put(String.valueOf('j'), ObjectTable.loadImage(directory+"/j.png"));
			charImages.put(String.valueOf('k'), ObjectTable.loadImage(directory+"/k.png"));
			
			charImages.put(String.valueOf('l'), ObjectTable.loadImage(directory+"/l.png"));
			charImages.put(String.valueOf('m'), ObjectTable.loadImage(directory+"/m.png"));
			charImages.put(String.valueOf('n'), ObjectTable.loadImage(directory+"/n.png"));
			charImages.put(String.valueOf('o'), ObjectTable.loadImage(directory+"/o.png"));
			charImages.put(String.valueOf('p'), ObjectTable.loadImage(directory+"/p.png"));
			charImages.put(String.valueOf('q'), ObjectTable.loadImage(directory+"/q.png"));
			charImages.put(String.valueOf('r'), ObjectTable.loadImage(directory+"/r.png"));
			charImages.put(String.valueOf('s'), ObjectTable.loadImage(directory+"/s.png"));
			charImages.put(String.valueOf('t'), ObjectTable.loadImage(directory+"/t.png"));
			charImages.put(String.valueOf('u'), ObjectTable.loadImage(directory+"/u.png"));
			
			charImages.put(String.valueOf('v'), ObjectTable.loadImage(directory+"/v.png"));
			charImages.put(String.valueOf('w'), ObjectTable.loadImage(directory+"/w.png"));
			charImages.put(String.valueOf('x'), ObjectTable.loadImage(directory+"/x.png"));
			charImages.put(String.valueOf('y'), ObjectTable.loadImage(directory+"/y.png"));
			charImages.put(String.valueOf('z'), ObjectTable.loadImage(directory+"/z.png"));
			
			charImages.put(String.valueOf('1'), ObjectTable.loadImage(directory+"/1.png"));
			charImages.put(String.valueOf('2'), ObjectTable.loadImage(directory+"/2.png"));
			charImages.put(String.valueOf('3'), ObjectTable.loadImage(directory+"/3.png"));
			charImages.put(String.valueOf('4'), ObjectTable.loadImage(directory+"/4.png"));
			charImages.put(String.valueOf('5'), ObjectTable.loadImage(directory+"/5.png"));
			charImages.put(String.valueOf('6'), ObjectTable.loadImage(directory+"/6.png"));
			charImages.put(String.valueOf('7'), ObjectTable.loadImage(directory+"/7.png"));
			charImages.put(String.valueOf('8'), ObjectTable.loadImage(directory+"/8.png"));
			charImages.put(String.valueOf('9'), ObjectTable.loadImage(directory+"/9.png"));
			charImages.put(String.valueOf('0'), ObjectTable.loadImage(directory+"/0.png"));
			
			charImages.put(String.valueOf('!'), ObjectTable.loadImage(directory+"/!.png"));
			charImages.put(String.valueOf('#'), ObjectTable.loadImage(directory+"/#.png"));
			charImages.put(String.valueOf('$'), ObjectTable.loadImage(directory+"/$.png"));
			charImages.put(String.valueOf('%'), ObjectTable.loadImage(directory+"/%.png"));
			charImages.put(String.valueOf('&'), ObjectTable.loadImage(directory+"/&.png"));
			charImages.put(String.valueOf('('), ObjectTable.loadImage(directory+"/(.png"));
			charImages.put(String.valueOf(')'), ObjectTable.loadImage(directory+"/).png"));
			charImages.put(String.valueOf('-'), ObjectTable.loadImage(directory+"/-.png"));
			charImages.put(String.valueOf(';'), ObjectTable.loadImage(directory+"/;.png"));
			charImages.put(String.valueOf('@'), ObjectTable.loadImage(directory+"/@.png"));
			charImages.put(String.valueOf('_'), ObjectTable.loadImage(directory+"/_.png"));
			charImages.put(String.valueOf('`'), ObjectTable.loadImage(directory+"/`.png"));
			charImages.put(String.valueOf('~'), ObjectTable.loadImage(directory+"/~.png"));
			charImages.put(String.valueOf('+'), ObjectTable.loadImage(directory+"/+.png"));
			charImages.put(String.valueOf('='), ObjectTable.loadImage(directory+"/=.png"));
			
			// These characters are stored under word-named files instead of under the character
			// itself.
			charImages.put(String.valueOf('\\'), ObjectTable.loadImage(directory+"/backslash.png"));
			charImages.put(String.valueOf('^'), ObjectTable.loadImage(directory+"/carrot.png"));
			charImages.put(String.valueOf(':'), ObjectTable.loadImage(directory+"/colon.png"));
			charImages.put(String.valueOf('.'), ObjectTable.loadImage(directory+"/dot.png"));
			charImages.put(String.valueOf('"'), ObjectTable.loadImage(directory+"/doublequotes.png"));
			charImages.put(String.valueOf('>'), ObjectTable.loadImage(directory+"/greaterthan.png"));
			charImages.put(String.valueOf('<'), ObjectTable.loadImage(directory+"/lessthan.png"));
			charImages.put(String.valueOf('|'), ObjectTable.loadImage(directory+"/pipe.png"));
			charImages.put(String.valueOf('?'), ObjectTable.loadImage(directory+"/qu.png"));
			charImages.put(String.valueOf('\''), ObjectTable.loadImage(directory+"/singlequote.png"));
			charImages.put(String.valueOf('/'), ObjectTable.loadImage(directory+"/slash.png"));
			
			charImages.put(String.valueOf('*'), ObjectTable.loadImage(directory+"/star.png"));
			// Both lookup methods fall back to this entry for unknown characters, so it must load
			// for such characters to be measured or drawn; a missing space entry leaves the
			// fallback null and getWidth then throws.
			charImages.put(String.valueOf(' '), ObjectTable.loadImage(directory+"/space.png"));
			charImages.put(String.valueOf(','), ObjectTable.loadImage(directory+"/,.png"));
		}
		catch(Exception e)
		{
			// Any exception while loading skips the remaining puts but keeps the entries already
			// added, and the error is only printed. Characters that were not reached then resolve
			// to the space fallback, or to nothing if the space entry itself was never reached.
			System.out.println("Error:asd834" + e);
		}
	}

	/**
	 * Adds each glyph's width plus a one-pixel gap, so the total includes a trailing gap after the
	 * last glyph. For example, "Ab" with glyph widths 5 for a and 6 for b gives 5+1+6+1 = 13. An
	 * empty string gives 0.
	 */
	public static int getTextWidth(String str)
	{
		int result = 0;
		// Uppercase input is measured with the lowercase glyphs, just as drawText renders it.
		String text = str.toLowerCase();
		for(int index=0; index <text.length(); index++)
		{
			
			Bitmap charImage = (Bitmap) charImages.get(String.valueOf(text.charAt(index)));
			if(charImage == null)
			{
				// unknown characters fall back to the space image
				charImage = (Bitmap) charImages.get(String.valueOf(' '));
			}
			result+=charImage.getWidth();
			// This gap must match the one drawText adds after each glyph, or the measured text
			// will not match what is drawn.
			result++;
		}
		return result;
	}

	/**
	 * Draws with the first glyph at x, passing y unchanged to Bitmap.draw for every glyph. It
	 * advances exactly as getTextWidth counts.
	 */
	public static void drawText(String str, Graphics graphics, int x, int y)
	{
		String text = str.toLowerCase();
		// Glyphs are resolved into this array before drawing starts, so the drawing loop does no
		// table lookups.
		Bitmap[] glyphs = new Bitmap[text.length()];

		for (int index = 0; index < text.length(); ++index) {
            Bitmap charImage;
            // This uses the same space fallback as getTextWidth, so unknown characters take up a
            // space's width in both methods.
            glyphs[index] = (charImage = (Bitmap) charImages.get(String.valueOf(text.charAt(index)))) == null ? (Bitmap) charImages.get(String.valueOf(' ')) : charImage;
        }
		
		int offset = 0;
        for (int i =0;i<glyphs.length;++i)
        {
        	Bitmap.draw(graphics, glyphs[i], x + offset, y);

        	offset+=glyphs[i].getWidth();
        	// The one-pixel gap between glyphs. With widths 5 and 6, the second glyph is drawn at
        	// x + 6.
        	offset++;
        	
        }
	}
}
