package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.Class_3b7;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text from per-character images, placed one pixel apart. Glyphs come from a static map that
 * only the constructor fills, so an instance must be constructed before getTextWidth or drawText
 * is called.
 */
final class BigFont
{	
	private static Class_3b7 charImages;
	
	BigFont()
	{
		try
		{
			// Keys are one-character strings. Letters are stored lowercase only, and callers
			// lowercase their text before lookup, so 'A' draws a.png.
			charImages = new Class_3b7();
			String directory = "/fonts_big";
			
			charImages.sub_7a(String.valueOf('a'), Class_3b7.sub_1d7(directory+"/a.png"));
			charImages.sub_7a(String.valueOf('b'), Class_3b7.sub_1d7(directory+"/b.png"));
			charImages.sub_7a(String.valueOf('c'), Class_3b7.sub_1d7(directory+"/c.png"));
			charImages.sub_7a(String.valueOf('d'), Class_3b7.sub_1d7(directory+"/d.png"));
			charImages.sub_7a(String.valueOf('e'), Class_3b7.sub_1d7(directory+"/e.png"));
			charImages.sub_7a(String.valueOf('f'), Class_3b7.sub_1d7(directory+"/f.png"));
			charImages.sub_7a(String.valueOf('g'), Class_3b7.sub_1d7(directory+"/g.png"));
			charImages.sub_7a(String.valueOf('h'), Class_3b7.sub_1d7(directory+"/h.png"));
			charImages.sub_7a(String.valueOf('i'), Class_3b7.sub_1d7(directory+"/i.png"));
			charImages.sub_7a(String.valueOf('j'), Class_3b7.sub_1d7(directory+"/j.png"));
			charImages.sub_7a(String.valueOf('k'), Class_3b7.sub_1d7(directory+"/k.png"));
			
			charImages.sub_7a(String.valueOf('l'), Class_3b7.sub_1d7(directory+"/l.png"));
			charImages.sub_7a(String.valueOf('m'), Class_3b7.sub_1d7(directory+"/m.png"));
			charImages.sub_7a(String.valueOf('n'), Class_3b7.sub_1d7(directory+"/n.png"));
			charImages.sub_7a(String.valueOf('o'), Class_3b7.sub_1d7(directory+"/o.png"));
			charImages.sub_7a(String.valueOf('p'), Class_3b7.sub_1d7(directory+"/p.png"));
			charImages.sub_7a(String.valueOf('q'), Class_3b7.sub_1d7(directory+"/q.png"));
			charImages.sub_7a(String.valueOf('r'), Class_3b7.sub_1d7(directory+"/r.png"));
			charImages.sub_7a(String.valueOf('s'), Class_3b7.sub_1d7(directory+"/s.png"));
			charImages.sub_7a(String.valueOf('t'), Class_3b7.sub_1d7(directory+"/t.png"));
			charImages.sub_7a(String.valueOf('u'), Class_3b7.sub_1d7(directory+"/u.png"));
			
			charImages.sub_7a(String.valueOf('v'), Class_3b7.sub_1d7(directory+"/v.png"));
			charImages.sub_7a(String.valueOf('w'), Class_3b7.sub_1d7(directory+"/w.png"));
			charImages.sub_7a(String.valueOf('x'), Class_3b7.sub_1d7(directory+"/x.png"));
			charImages.sub_7a(String.valueOf('y'), Class_3b7.sub_1d7(directory+"/y.png"));
			charImages.sub_7a(String.valueOf('z'), Class_3b7.sub_1d7(directory+"/z.png"));
			
			charImages.sub_7a(String.valueOf('1'), Class_3b7.sub_1d7(directory+"/1.png"));
			charImages.sub_7a(String.valueOf('2'), Class_3b7.sub_1d7(directory+"/2.png"));
			charImages.sub_7a(String.valueOf('3'), Class_3b7.sub_1d7(directory+"/3.png"));
			charImages.sub_7a(String.valueOf('4'), Class_3b7.sub_1d7(directory+"/4.png"));
			charImages.sub_7a(String.valueOf('5'), Class_3b7.sub_1d7(directory+"/5.png"));
			charImages.sub_7a(String.valueOf('6'), Class_3b7.sub_1d7(directory+"/6.png"));
			charImages.sub_7a(String.valueOf('7'), Class_3b7.sub_1d7(directory+"/7.png"));
			charImages.sub_7a(String.valueOf('8'), Class_3b7.sub_1d7(directory+"/8.png"));
			charImages.sub_7a(String.valueOf('9'), Class_3b7.sub_1d7(directory+"/9.png"));
			charImages.sub_7a(String.valueOf('0'), Class_3b7.sub_1d7(directory+"/0.png"));
			
			charImages.sub_7a(String.valueOf('!'), Class_3b7.sub_1d7(directory+"/!.png"));
			charImages.sub_7a(String.valueOf('#'), Class_3b7.sub_1d7(directory+"/#.png"));
			charImages.sub_7a(String.valueOf('$'), Class_3b7.sub_1d7(directory+"/$.png"));
			charImages.sub_7a(String.valueOf('%'), Class_3b7.sub_1d7(directory+"/%.png"));
			charImages.sub_7a(String.valueOf('&'), Class_3b7.sub_1d7(directory+"/&.png"));
			charImages.sub_7a(String.valueOf('('), Class_3b7.sub_1d7(directory+"/(.png"));
			charImages.sub_7a(String.valueOf(')'), Class_3b7.sub_1d7(directory+"/).png"));
			charImages.sub_7a(String.valueOf('-'), Class_3b7.sub_1d7(directory+"/-.png"));
			charImages.sub_7a(String.valueOf(';'), Class_3b7.sub_1d7(directory+"/;.png"));
			charImages.sub_7a(String.valueOf('@'), Class_3b7.sub_1d7(directory+"/@.png"));
			charImages.sub_7a(String.valueOf('_'), Class_3b7.sub_1d7(directory+"/_.png"));
			charImages.sub_7a(String.valueOf('`'), Class_3b7.sub_1d7(directory+"/`.png"));
			charImages.sub_7a(String.valueOf('~'), Class_3b7.sub_1d7(directory+"/~.png"));
			charImages.sub_7a(String.valueOf('+'), Class_3b7.sub_1d7(directory+"/+.png"));
			charImages.sub_7a(String.valueOf('='), Class_3b7.sub_1d7(directory+"/=.png"));
			
			charImages.sub_7a(String.valueOf('\\'), Class_3b7.sub_1d7(directory+"/backslash.png"));
			charImages.sub_7a(String.valueOf('^'), Class_3b7.sub_1d7(directory+"/carrot.png"));
			charImages.sub_7a(String.valueOf(':'), Class_3b7.sub_1d7(directory+"/colon.png"));
			charImages.sub_7a(String.valueOf('.'), Class_3b7.sub_1d7(directory+"/dot.png"));
			charImages.sub_7a(String.valueOf('"'), Class_3b7.sub_1d7(directory+"/doublequotes.png"));
			charImages.sub_7a(String.valueOf('>'), Class_3b7.sub_1d7(directory+"/greaterthan.png"));
			charImages.sub_7a(String.valueOf('<'), Class_3b7.sub_1d7(directory+"/lessthan.png"));
			charImages.sub_7a(String.valueOf('|'), Class_3b7.sub_1d7(directory+"/pipe.png"));
			charImages.sub_7a(String.valueOf('?'), Class_3b7.sub_1d7(directory+"/qu.png"));
			charImages.sub_7a(String.valueOf('\''), Class_3b7.sub_1d7(directory+"/singlequote.png"));
			charImages.sub_7a(String.valueOf('/'), Class_3b7.sub_1d7(directory+"/slash.png"));
			
			charImages.sub_7a(String.valueOf('*'), Class_3b7.sub_1d7(directory+"/star.png"));
			charImages.sub_7a(String.valueOf(' '), Class_3b7.sub_1d7(directory+"/space.png"));
			charImages.sub_7a(String.valueOf(','), Class_3b7.sub_1d7(directory+"/,.png"));
		}
		catch(Exception e)
		{
			// A failed load ends the sequence. Glyphs added before it stay in the map, and every
			// later one is missing, including space near the end. The error is only printed.
			String msg = "Error:asd834";
			msg += e;
			System.out.println(msg);
		}
	}

	/**
	 * Returns the pixel width that drawText advances over: each glyph's width plus a one-pixel
	 * gap, trailing gap included. For "ab" with widths 5 and 6 this is 5+1+6+1 = 13. An empty
	 * string gives 0.
	 */
	public static int getTextWidth(String str)
	{
		int result = 0;
		// Lowercased to match the map's keys.
		String text = str.toLowerCase();
		for(int index=0; index <text.length(); index++)
		{
			
			Bitmap charImage = (Bitmap) charImages.sub_5e(String.valueOf(text.charAt(index)));
			if(charImage == null)
			{
				// unknown characters fall back to the space image
				charImage = (Bitmap) charImages.sub_5e(String.valueOf(' '));
			}
			{
				result+=charImage.getWidth();
				result++;
			}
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
		// Glyphs are resolved first, with the same space fallback as getTextWidth, and drawn in a
		// second pass.
		Bitmap[] imageArray = new Bitmap[text.length()];

		for (int index = 0; index < text.length(); ++index) {
            Bitmap charImage;
            imageArray[index] = (charImage = (Bitmap) charImages.sub_5e(String.valueOf(text.charAt(index)))) == null ? (Bitmap) charImages.sub_5e(String.valueOf(' ')) : charImage;
        }
		
		Bitmap[] temp = imageArray;
		
		int offset = 0;
        for (int i =0;i<temp.length;++i)
        {
        	Bitmap charImage = temp[i];
        	int posY = y;
        	int posX = x + offset;
        	Bitmap.draw(graphics, charImage, posX, posY);

        	// Must match getTextWidth's width-plus-one step, or measured and drawn lengths
        	// disagree.
        	offset+=temp[i].getWidth();
        	offset++;
        	
        }
	}
}
