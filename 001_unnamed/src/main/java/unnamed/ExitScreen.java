package unnamed;

import com.taltavik.game.Class_15a;
import com.taltavik.game.Class_273;
import com.taltavik.game.Class_35e;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Exit screen shown over a Class_155 scene. Every confirm path ends with owner.sub_3fa() then
 * GameMIDlet.var_163.sub_71().
 */
final class ExitScreen extends Class_a5c 
{
	private Class_273 closeButton;
	private Class_155 owner;
	private boolean  pressed = false;
	
	ExitScreen(Class_155 playScene)
	{
		owner = playScene;
		closeButton = new Class_273("/close");
	}

	public final void sub_90(int key) 
	{
		// Keys 101 and 103 first call sub_cc with var_21e and sub_117(1000). Key 102 skips those
		// two calls. Other keys are ignored.
		if (key != 101 && key != 103) 
		{
			if (key == 102)
			{
				owner.sub_3fa();
				GameMIDlet.var_163.sub_71();
			}
		} 
		else 
		{
			owner.sub_3fa();
			Class_35e.sub_cc(Class_15a.var_21e);
			Class_35e.sub_117(1000);
			GameMIDlet.var_163.sub_71();
		}
	}

	public final void sub_12b(int x, int y) 
	{
		// The close button's tap area is the top-right corner, matching where sub_76 draws it. It
		// is checked first and returns at once.
		if (x >= Class_155.var_3b2 - closeButton.sub_37() && y <= closeButton.sub_7b())
		{
			owner.sub_3fa();
			GameMIDlet.var_163.sub_71();
			return;
		}

		else if (Class_15a.var_1e8 != null
				&& x >= Class_155.var_3b2 / 2 - Class_15a.var_1e8.getWidth() / 2
				&& x <= (Class_155.var_3b2 / 2 - Class_15a.var_1e8.getWidth() / 2 + Class_15a.var_1e8.getWidth()) 
				&& y >= Class_155.var_3ca / 2 - Class_15a.var_1e8.getHeight() / 2 
				&& y <= (Class_155.var_3ca / 2 - Class_15a.var_1e8.getHeight() / 2 + Class_15a.var_1e8.getHeight()))
		{
			owner.sub_3fa();
			Class_35e.sub_cc(Class_15a.var_21e);
			Class_35e.sub_117(1000);
			GameMIDlet.var_163.sub_71();
		}

		// The text wraps at 80% of screen width, so (width << 3) / 10 for a 240-pixel screen is
		// 192. Its tap band sits below the image when one exists, otherwise it is centred
		// vertically.
		if (!Class_15a.var_234.trim().equals("")) 
		{

			if (Class_15a.var_1e8 != null)
			{
				if (y >= Class_155.var_3ca / 2 + Class_15a.var_1e8.getHeight() / 2
						&& y <= Class_155.var_3ca / 2 + Class_15a.var_1e8.getHeight() / 2 + Class_273.sub_3b3(Class_15a.var_234, (Class_155.var_3b2 << 3) / 10))
				{
					 owner.sub_3fa();
					 Class_35e.sub_cc(Class_15a.var_21e);
					 Class_35e.sub_117(1000);
					 GameMIDlet.var_163.sub_71();
					 return;
				}
			}

			else if (y >= Class_155.var_3ca / 2 - Class_273.sub_3b3(Class_15a.var_234, (Class_155.var_3b2 << 3) / 10) / 2
					&& y <= Class_155.var_3ca / 2 + Class_273.sub_3b3(Class_15a.var_234, (Class_155.var_3b2 << 3) / 10) / 2)
			{
				owner.sub_3fa();
				Class_35e.sub_cc(Class_15a.var_21e);
				Class_35e.sub_117(1000);
				GameMIDlet.var_163.sub_71();
			}
		}
	}

	/**
	 * This layout mirrors the hit tests in sub_12b: the image is centred and the text is drawn
	 * from x = width / 10.
	 */
	public final void sub_76(Graphics g) 
	{
		Class_273.sub_20e(g, 0, 0, Class_155.var_3b2, Class_155.var_3ca, 0, 0, 0);

		if (Class_15a.var_1e8 != null) 
		{
			Class_273.sub_194(g, Class_15a.var_1e8, Class_155.var_3b2/2 - Class_15a.var_1e8.getWidth()/2, Class_155.var_3ca/2 - Class_15a.var_1e8.getHeight()/2);
		}

		if (!Class_15a.var_234.trim().equals(""))
		{
			if (Class_15a.var_1e8 != null)
			{
				Class_273.sub_307(g, Class_15a.var_234, Class_155.var_3b2 / 10, Class_155.var_3ca / 2 + Class_15a.var_1e8.getHeight() / 2, (Class_155.var_3b2 << 3) / 10);
			}
			else
			{
				Class_273.sub_307(g, Class_15a.var_234, Class_155.var_3b2 / 10, Class_155.var_3ca / 2 - Class_273.sub_3b3(Class_15a.var_234, (Class_155.var_3b2 << 3) / 10) / 2, (Class_155.var_3b2 << 3) / 10);
			}
		}
			
		// With sub_3b8 true, the close button is drawn top-right. Otherwise soft-key labels take
		// the bottom corners.
		if (GameMIDlet.var_163.sub_3b8())
		{
			Class_273.sub_13f(g, closeButton, Class_155.var_3b2 - closeButton.sub_37(), 0);
		}
		else
		{
			Class_339.sub_bd(" Go", g, 0, Class_155.var_3ca - Class_339.sub_a1());
			Class_339.sub_bd("Exit", g, Class_155.var_3b2 - Class_339.sub_58("Exit "), Class_155.var_3ca - Class_339.sub_a1());
		}
	}

	public final void sub_13a() 
	{
		
	}

	public final void sub_176() 
	{
		
	}

	public final void sub_1bc() 
	{
		
	}

	/**
	 * Closes the screen the same way key 102 does, without the sub_cc call.
	 */
	public final void sub_1e8() 
	{
		owner.sub_3fa();
		GameMIDlet.var_163.sub_71();
	}

	public final void sub_23b() 
	{
	
	}

	public final void sub_29b(int key) 
	{
		
	}

	public final void sub_34(float t) 
	{
		
	}

	public final void sub_e7(int key) 
	{
		
	}
}
