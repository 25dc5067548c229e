package unnamed;

import com.taltavik.game.AdCanvas;
import com.taltavik.game.Bitmap;
import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Exit screen shown over a GameController scene. Every confirm path ends with owner.playClick() then
 * GameMIDlet.instance.exit().
 */
final class ExitScreen extends BaseScreen 
{
	private Bitmap closeButton;
	private GameController owner;
	
	ExitScreen(GameController controller)
	{
		owner = controller;
		closeButton = new Bitmap("/close");
	}

	public final void onKeyPressed(int key) 
	{
		// Keys 101 and 103 first call openUrl with houseAdLink and sleep(1000). Key 102 skips those
		// two calls. Other keys are ignored.
		if (key != 101 && key != 103) 
		{
			if (key == 102)
			{
				owner.playClick();
				GameMIDlet.instance.exit();
			}
		} 
		else 
		{
			owner.playClick();
			Utils.openUrl(AdCanvas.houseAdLink);
			Utils.sleep(1000);
			GameMIDlet.instance.exit();
		}
	}

	public final void onPointerPressed(int x, int y) 
	{
		// The close button's tap area is the top-right corner, matching where render draws it. It
		// is checked first and returns at once.
		if (x >= GameController.screenWidth - closeButton.getWidth() && y <= closeButton.getHeight())
		{
			owner.playClick();
			GameMIDlet.instance.exit();
			return;
		}

		else if (AdCanvas.houseAdImage != null
				&& x >= GameController.screenWidth / 2 - AdCanvas.houseAdImage.getWidth() / 2
				&& x <= (GameController.screenWidth / 2 - AdCanvas.houseAdImage.getWidth() / 2 + AdCanvas.houseAdImage.getWidth()) 
				&& y >= GameController.screenHeight / 2 - AdCanvas.houseAdImage.getHeight() / 2 
				&& y <= (GameController.screenHeight / 2 - AdCanvas.houseAdImage.getHeight() / 2 + AdCanvas.houseAdImage.getHeight()))
		{
			owner.playClick();
			Utils.openUrl(AdCanvas.houseAdLink);
			Utils.sleep(1000);
			GameMIDlet.instance.exit();
		}

		// The text wraps at 80% of screen width, so (width << 3) / 10 for a 240-pixel screen is
		// 192. Its tap band sits below the image when one exists, otherwise it is centred
		// vertically.
		if (!AdCanvas.houseAdText.trim().equals("")) 
		{

			if (AdCanvas.houseAdImage != null)
			{
				if (y >= GameController.screenHeight / 2 + AdCanvas.houseAdImage.getHeight() / 2
						&& y <= GameController.screenHeight / 2 + AdCanvas.houseAdImage.getHeight() / 2 + Bitmap.measureWrappedHeight(AdCanvas.houseAdText, (GameController.screenWidth << 3) / 10))
				{
					 owner.playClick();
					 Utils.openUrl(AdCanvas.houseAdLink);
					 Utils.sleep(1000);
					 GameMIDlet.instance.exit();
					 return;
				}
			}

			else if (y >= GameController.screenHeight / 2 - Bitmap.measureWrappedHeight(AdCanvas.houseAdText, (GameController.screenWidth << 3) / 10) / 2
					&& y <= GameController.screenHeight / 2 + Bitmap.measureWrappedHeight(AdCanvas.houseAdText, (GameController.screenWidth << 3) / 10) / 2)
			{
				owner.playClick();
				Utils.openUrl(AdCanvas.houseAdLink);
				Utils.sleep(1000);
				GameMIDlet.instance.exit();
			}
		}
	}

	/**
	 * This layout mirrors the hit tests in onPointerPressed: the image is centred and the text is drawn
	 * from x = width / 10.
	 */
	public final void render(Graphics g) 
	{
		Bitmap.fillRect(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 0, 0, 0);

		if (AdCanvas.houseAdImage != null) 
		{
			Bitmap.drawImage(g, AdCanvas.houseAdImage, GameController.screenWidth/2 - AdCanvas.houseAdImage.getWidth()/2, GameController.screenHeight/2 - AdCanvas.houseAdImage.getHeight()/2);
		}

		if (!AdCanvas.houseAdText.trim().equals(""))
		{
			if (AdCanvas.houseAdImage != null)
			{
				Bitmap.drawHighlightedText(g, AdCanvas.houseAdText, GameController.screenWidth / 10, GameController.screenHeight / 2 + AdCanvas.houseAdImage.getHeight() / 2, (GameController.screenWidth << 3) / 10);
			}
			else
			{
				Bitmap.drawHighlightedText(g, AdCanvas.houseAdText, GameController.screenWidth / 10, GameController.screenHeight / 2 - Bitmap.measureWrappedHeight(AdCanvas.houseAdText, (GameController.screenWidth << 3) / 10) / 2, (GameController.screenWidth << 3) / 10);
			}
		}
			
		// With isTouchDevice true, the close button is drawn top-right. Otherwise soft-key labels take
		// the bottom corners.
		if (GameMIDlet.instance.isTouchDevice())
		{
			Bitmap.draw(g, closeButton, GameController.screenWidth - closeButton.getWidth(), 0);
		}
		else
		{
			BitmapFont.drawText(" Go", g, 0, GameController.screenHeight - BitmapFont.getLineHeight());
			BitmapFont.drawText("Exit", g, GameController.screenWidth - BitmapFont.measureWidth("Exit "), GameController.screenHeight - BitmapFont.getLineHeight());
		}
	}

	public final void onPointerReleased() 
	{
		
	}

	public final void onPause() 
	{
		
	}

	public final void onResume() 
	{
		
	}

	/**
	 * Exits the game the same way key 102 does.
	 */
	public final void onBackPressed() 
	{
		owner.playClick();
		GameMIDlet.instance.exit();
	}

	public final void releaseResources() 
	{
	
	}

	public final void onSwipe(int direction) 
	{
		
	}

	public final void updateState(float t) 
	{
		
	}

	public final void onKeyReleased(int key) 
	{
		
	}
}
