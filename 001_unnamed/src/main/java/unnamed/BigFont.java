package unnamed;

import com.taltavik.game.CharImage;
import com.taltavik.game.ImageMap;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text from per-character images, placed one pixel apart. Glyphs come from a static map that
 * only the constructor fills, so an instance must be constructed before getTextWidth or drawText
 * is called.
 */
final class BigFont
{	
	private static ImageMap charImages;
	
	BigFont()
	{
		try
		{
			// Keys are one-character strings. Letters are stored lowercase only, and callers
			// lowercase their text before lookup, so 'A' draws a.png.
			charImages = new ImageMap();
			String directory = "/fonts_big";
			
			charImages.put(String.valueOf('a'), ImageMap.loadImage(directory+"/a.png"));
			charImages.put(String.valueOf('b'), ImageMap.loadImage(directory+"/b.png"));
			charImages.put(String.valueOf('c'), ImageMap.loadImage(directory+"/c.png"));
			charImages.put(String.valueOf('d'), ImageMap.loadImage(directory+"/d.png"));
			charImages.put(String.valueOf('e'), ImageMap.loadImage(directory+"/e.png"));
			charImages.put(String.valueOf('f'), ImageMap.loadImage(directory+"/f.png"));
			charImages.put(String.valueOf('g'), ImageMap.loadImage(directory+"/g.png"));
			charImages.put(String.valueOf('h'), ImageMap.loadImage(directory+"/h.png"));
			charImages.put(String.valueOf('i'), ImageMap.loadImage(directory+"/i.png"));
			charImages.put(String.valueOf('j'), ImageMap.loadImage(directory+"/j.png"));
			charImages.put(String.valueOf('k'), ImageMap.loadImage(directory+"/k.png"));
			
			charImages.put(String.valueOf('l'), ImageMap.loadImage(directory+"/l.png"));
			charImages.put(String.valueOf('m'), ImageMap.loadImage(directory+"/m.png"));
			charImages.put(String.valueOf('n'), ImageMap.loadImage(directory+"/n.png"));
			charImages.put(String.valueOf('o'), ImageMap.loadImage(directory+"/o.png"));
			charImages.put(String.valueOf('p'), ImageMap.loadImage(directory+"/p.png"));
			charImages.put(String.valueOf('q'), ImageMap.loadImage(directory+"/q.png"));
			charImages.put(String.valueOf('r'), ImageMap.loadImage(directory+"/r.png"));
			charImages.put(String.valueOf('s'), ImageMap.loadImage(directory+"/s.png"));
			charImages.put(String.valueOf('t'), ImageMap.loadImage(directory+"/t.png"));
			charImages.put(String.valueOf('u'), ImageMap.loadImage(directory+"/u.png"));
			
			charImages.put(String.valueOf('v'), ImageMap.loadImage(directory+"/v.png"));
			charImages.put(String.valueOf('w'), ImageMap.loadImage(directory+"/w.png"));
			charImages.put(String.valueOf('x'), ImageMap.loadImage(directory+"/x.png"));
			charImages.put(String.valueOf('y'), ImageMap.loadImage(directory+"/y.png"));
			charImages.put(String.valueOf('z'), ImageMap.loadImage(directory+"/z.png"));
			
			charImages.put(String.valueOf('1'), ImageMap.loadImage(directory+"/1.png"));
			charImages.put(String.valueOf('2'), ImageMap.loadImage(directory+"/2.png"));
			charImages.put(String.valueOf('3'), ImageMap.loadImage(directory+"/3.png"));
			charImages.put(String.valueOf('4'), ImageMap.loadImage(directory+"/4.png"));
			charImages.put(String.valueOf('5'), ImageMap.loadImage(directory+"/5.png"));
			charImages.put(String.valueOf('6'), ImageMap.loadImage(directory+"/6.png"));
			charImages.put(String.valueOf('7'), ImageMap.loadImage(directory+"/7.png"));
			charImages.put(String.valueOf('8'), ImageMap.loadImage(directory+"/8.png"));
			charImages.put(String.valueOf('9'), ImageMap.loadImage(directory+"/9.png"));
			charImages.put(String.valueOf('0'), ImageMap.loadImage(directory+"/0.png"));
			
			charImages.put(String.valueOf('!'), ImageMap.loadImage(directory+"/!.png"));
			charImages.put(String.valueOf('#'), ImageMap.loadImage(directory+"/#.png"));
			charImages.put(String.valueOf('$'), ImageMap.loadImage(directory+"/$.png"));
			charImages.put(String.valueOf('%'), ImageMap.loadImage(directory+"/%.png"));
			charImages.put(String.valueOf('&'), ImageMap.loadImage(directory+"/&.png"));
			charImages.put(String.valueOf('('), ImageMap.loadImage(directory+"/(.png"));
			charImages.put(String.valueOf(')'), ImageMap.loadImage(directory+"/).png"));
			charImages.put(String.valueOf('-'), ImageMap.loadImage(directory+"/-.png"));
			charImages.put(String.valueOf(';'), ImageMap.loadImage(directory+"/;.png"));
			charImages.put(String.valueOf('@'), ImageMap.loadImage(directory+"/@.png"));
			charImages.put(String.valueOf('_'), ImageMap.loadImage(directory+"/_.png"));
			charImages.put(String.valueOf('`'), ImageMap.loadImage(directory+"/`.png"));
			charImages.put(String.valueOf('~'), ImageMap.loadImage(directory+"/~.png"));
			charImages.put(String.valueOf('+'), ImageMap.loadImage(directory+"/+.png"));
			charImages.put(String.valueOf('='), ImageMap.loadImage(directory+"/=.png"));
			
			charImages.put(String.valueOf('\\'), ImageMap.loadImage(directory+"/backslash.png"));
			charImages.put(String.valueOf('^'), ImageMap.loadImage(directory+"/carrot.png"));
			charImages.put(String.valueOf(':'), ImageMap.loadImage(directory+"/colon.png"));
			charImages.put(String.valueOf('.'), ImageMap.loadImage(directory+"/dot.png"));
			charImages.put(String.valueOf('"'), ImageMap.loadImage(directory+"/doublequotes.png"));
			charImages.put(String.valueOf('>'), ImageMap.loadImage(directory+"/greaterthan.png"));
			charImages.put(String.valueOf('<'), ImageMap.loadImage(directory+"/lessthan.png"));
			charImages.put(String.valueOf('|'), ImageMap.loadImage(directory+"/pipe.png"));
			charImages.put(String.valueOf('?'), ImageMap.loadImage(directory+"/qu.png"));
			charImages.put(String.valueOf('\''), ImageMap.loadImage(directory+"/singlequote.png"));
			charImages.put(String.valueOf('/'), ImageMap.loadImage(directory+"/slash.png"));
			
			charImages.put(String.valueOf('*'), ImageMap.loadImage(directory+"/star.png"));
			charImages.put(String.valueOf(' '), ImageMap.loadImage(directory+"/space.png"));
			charImages.put(String.valueOf(','), ImageMap.loadImage(directory+"/,.png"));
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
			
			CharImage charImage = (CharImage) charImages.get(String.valueOf(text.charAt(index)));
			if(charImage == null)
			{
				// unknown characters fall back to the space image
				charImage = (CharImage) charImages.get(String.valueOf(' '));
			}
			{
				result+=charImage.getWidth();
				result++;
			}
		}
		return result;
	}

	/**
	 * Draws with the first glyph at x, passing y unchanged to CharImage.draw for every glyph. It
	 * advances exactly as getTextWidth counts.
	 */
	public static void drawText(String str, Graphics graphics, int x, int y)
	{
		String text = str.toLowerCase();
		// Glyphs are resolved first, with the same space fallback as getTextWidth, and drawn in a
		// second pass.
		CharImage[] imageArray = new CharImage[text.length()];

		for (int index = 0; index < text.length(); ++index) {
            CharImage charImage;
            imageArray[index] = (charImage = (CharImage) charImages.get(String.valueOf(text.charAt(index)))) == null ? (CharImage) charImages.get(String.valueOf(' ')) : charImage;
        }
		
		CharImage[] temp = imageArray;
		
		int offset = 0;
        for (int i =0;i<temp.length;++i)
        {
        	CharImage charImage = temp[i];
        	int posY = y;
        	int posX = x + offset;
        	CharImage.draw(graphics, charImage, posX, posY);

        	// Must match getTextWidth's width-plus-one step, or measured and drawn lengths
        	// disagree.
        	offset+=temp[i].getWidth();
        	offset++;
        	
        }
	}
}
