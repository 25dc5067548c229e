/*
 * Runs the main menu screen and its pages: the button menu, about, help, a store and a vehicle
 * picker, each chosen by a boolean flag. Render draws one page, picked in a fixed priority. Key
 * input moves an index called selection through the entries of the open page, and
 * activateSelection acts on it. Touch input hit-tests fixed rectangles instead. Purchase state and
 * volume live in static GameController fields and the settings store, and are read again on each
 * use rather than cached. Once leaving is set, input and drawing stop; releaseResources then saves
 * the volume and frees music and images.
 */
package unnamed;

import com.taltavik.game.Sound;
import com.taltavik.game.SettingsStore;
import com.taltavik.game.Bitmap;
import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

final class MainMenuScreen extends BaseScreen {
	private GameController game;
	private Bitmap menuImage;
	private Bitmap aboutImage;
	private Bitmap storeImage;
	private Bitmap backButtonImage;
	private Bitmap helpImage;
	private Bitmap deactivatedImage;
	private Bitmap selectorImage;
	private Bitmap buyButtonImage;
	private Bitmap purchasedImage;
	private Bitmap bikeImage;
	private Bitmap carImage;
	private Bitmap truckImage;
	private Bitmap taxiImage;
	private Bitmap menuButtonsImage;
	/**
	 * Set when control passes to another screen or dialog. Render, key and pointer handlers return
	 * at once while it is true, and nothing here clears it.
	 */
	private boolean leaving;
	private boolean aboutShown;
	/**
	 * Mirrors whether GameController.volume is nonzero. The sound button flips it, and
	 * releaseResources writes it back to volume.
	 */
	private boolean soundOn;
	private boolean helpShown;
	private boolean storeShown;
	/**
	 * Tested before the other page flags in render and in input, so it overrides them. Only the
	 * constructor clears it.
	 */
	private boolean vehicleSelectShown;
	// 1..10 on the main menu, 1..5 in the store, 1..4 on vehicle select
	private int selection = 2;
	/**
	 * Thread from the last playAsync call, interrupted in releaseResources.
	 */
	private Thread musicThread;
	/**
	 * Static, so one Sound outlives screen instances. Later constructors reload it instead of
	 * building a new one, and releaseResources unloads it but keeps the reference.
	 */
	static Sound menuMusic;
	
	/**
	 * Music only plays while volume is nonzero, so pause and resume touch it only then. The null
	 * check covers a screen that was built while muted.
	 */
	public final void onPause() {
		if (menuMusic != null && GameController.volume != 0)
			menuMusic.stopAsync();
	}
	
	public final void onResume() {
		if (menuMusic != null && GameController.volume != 0)
			musicThread = menuMusic.playAsync();
	}
	
	public MainMenuScreen(GameController mainGame) {
		game = mainGame;
		vehicleSelectShown = false;
		storeShown = false;
		helpShown = false;
		aboutShown = false;
		leaving = false;
		// Starts in step with the global volume, so the muted overlay and the sound toggle match
		// the saved setting.
		soundOn = GameController.volume != 0;
		menuImage = new Bitmap("/menu.png");
		if (GameController.touchEnabled)
			helpImage = new Bitmap("/help.png");
		else
			helpImage = new Bitmap("/help_keys.png");
		backButtonImage = new Bitmap("/back_button.png");
		buyButtonImage = new Bitmap("/buy_button.png");
		deactivatedImage = new Bitmap("/deactivate.png");
		selectorImage = new Bitmap("/selector.png");
		purchasedImage = new Bitmap("/purchased.png");
		// The button strip has an extra remove-ads button only while IAP is available and the
		// stored "bought" value reads false. drawSelector and onPointerPressed use the same test
		// to pick matching positions.
		if (GameController.iapAvailable && SettingsStore.get("bought").toLowerCase().equals("false"))
			menuButtonsImage = new Bitmap("/menu_buttons_iap.png");
		else
			menuButtonsImage = new Bitmap("/menu_buttons.png");
		if (GameController.volume != 0) {
			if (menuMusic != null)
				menuMusic.reload();
			else
				menuMusic = new Sound("/audio/menu", -1);
			musicThread = menuMusic.playAsync();
		}
	}
	
	/**
	 * Nothing changes over time on this screen. Only the input handlers change its state.
	 */
	public final void updateState(float dt) {
		
	}
	
	public final void onPointerReleased() {
		
	}
	
	public final void render(Graphics g) {
		if (leaving)
			return;
		if (vehicleSelectShown) {
			// Picker images load the first time the picker is drawn. The about and store images
			// are dropped at the same point, so only the picker's images stay held.
			if (carImage == null) {
				storeImage = null;
				aboutImage = null;
				carImage = new Bitmap("/car.png");
				taxiImage = new Bitmap("/taxi.png");
				truckImage = new Bitmap("/truck.png");
				bikeImage = new Bitmap("/bike.png");
			}
			Bitmap.fillRect(g, 0, 0, GameController.screenWidth, GameController.screenHeight, 0, 0, 0);
			BigFont.drawText("Select Vehicle", g, GameController.screenWidth / 2 - BigFont.getTextWidth("Select Vehicle") / 2, GameController.screenHeight / 4);
			// Vehicles sit in quarter-width columns, centred on the screen's middle. The taxi is
			// always drawn and the others only once bought. drawSelector and onPointerPressed use
			// the same columns.
			Bitmap.draw(g, taxiImage, 0, GameController.screenHeight / 2 - taxiImage.getHeight() / 2);
			if (GameController.item1Purchased)
				Bitmap.draw(g, carImage, GameController.screenWidth / 4, GameController.screenHeight / 2 - carImage.getHeight() / 2);
			if (GameController.item2Purchased)
				Bitmap.draw(g, truckImage, GameController.screenWidth / 2, GameController.screenHeight / 2 - truckImage.getHeight() / 2);
			if (GameController.item3Purchased)
				Bitmap.draw(g, bikeImage, GameController.screenWidth * 3 / 4, GameController.screenHeight / 2 - bikeImage.getHeight() / 2);
			// The selector is for key devices only and is hidden on the about and help pages.
			if (!GameMIDlet.instance.isTouchDevice())
				if (!aboutShown && !helpShown)
					drawSelector(g);
		}
		else {
			Bitmap.draw(g, menuImage, 0, 0);
			// The strip starts at 67% of the height; on a 320 pixel high screen that is y 214.
			Bitmap.draw(g, menuButtonsImage, GameController.screenWidth / 2 - menuButtonsImage.getWidth() / 2, GameController.screenHeight * 67 / 100);
			if (!soundOn)
				Bitmap.draw(g, deactivatedImage, 83, 284);
			if (aboutShown) {
				// The about image loads lazily and drops the store image, so only one of the two
				// is held.
				if (aboutImage == null) {
					storeImage = null;
					aboutImage = new Bitmap("/about.png");
				}
				Bitmap.draw(g, aboutImage, 0, 0);
				Bitmap.draw(g, backButtonImage, 0, GameController.screenHeight - backButtonImage.getHeight());
			}
			else if (storeShown) {
				if (storeImage == null) {
					aboutImage = null;
					storeImage = new Bitmap("/store.png");
				}
				Bitmap.draw(g, storeImage, 0, 0);
				Bitmap.draw(g, backButtonImage, 0, GameController.screenHeight - backButtonImage.getHeight());
				if (GameController.iapAvailable)
					Bitmap.draw(g, buyButtonImage, GameController.screenWidth / 2 - buyButtonImage.getWidth() / 2, GameController.screenHeight - buyButtonImage.getHeight());
				// Coins are right-aligned with a 10% margin; on a 240 wide screen the text ends at
				// x 216 (240 minus 24).
				BitmapFont.drawText(GameController.totalCoins + "", g, GameController.screenWidth - BitmapFont.measureWidth(GameController.totalCoins + "") - GameController.screenWidth * 10 / 100, GameController.screenHeight / 100);
				// The starting health setting sits one line height plus 1.5% above the bottom. On
				// a 320 high screen the 1.5% is 4.8, which the cast truncates to 4.
				BitmapFont.drawText(SettingsStore.get("startingHealth") + "", g, GameController.screenWidth - BitmapFont.measureWidth(SettingsStore.get("startingHealth") + "") - GameController.screenWidth * 10 / 100, GameController.screenHeight - BitmapFont.getLineHeight() - (int)((GameController.screenHeight * 1.5f) / 100f));
			}
			else if (helpShown) {
				Bitmap.draw(g, helpImage, 0, 0);
				Bitmap.draw(g, backButtonImage, 0, GameController.screenHeight - backButtonImage.getHeight());
			}
			// Drawn after the page images, so on key devices the selector overlays the store page.
			if (!GameMIDlet.instance.isTouchDevice())
				if (!aboutShown && !helpShown)
					drawSelector(g);
			// The purchased badges sit at 20, 39 and 58 percent of the height, right-aligned, one
			// per store vehicle row 1 to 3.
			if (storeShown && GameController.item1Purchased)
				Bitmap.draw(g, purchasedImage, GameController.screenWidth - purchasedImage.getWidth(), 20 * GameController.screenHeight / 100);
			if (storeShown && GameController.item2Purchased)
				Bitmap.draw(g, purchasedImage, GameController.screenWidth - purchasedImage.getWidth(), 39 * GameController.screenHeight / 100);
			if (storeShown && GameController.item3Purchased)
				Bitmap.draw(g, purchasedImage, GameController.screenWidth - purchasedImage.getWidth(), 58 * GameController.screenHeight / 100);
		}
	}
	
	public final void onKeyPressed(int keyCode) {
		if (leaving)
			return;
		switch (keyCode) {
		case 101:
			// Inside the store, 101 closes the store and puts the selector back on main entry 3,
			// the store button. Purchases by key there come only from 102 or 103.
			if (storeShown) {
				storeShown = false;
				selection = 3;
				break;
			}
			// On touch devices keys never activate anything; only touch acts.
			if (!GameMIDlet.instance.isTouchDevice())
				activateSelection(); 
			break;
		case 102:
		case 103:
			if (!GameMIDlet.instance.isTouchDevice())
				activateSelection();
			break;
		// previous item
		case 114:
		case 116:
			// Moving back from 1 wraps to 4, then each unbought vehicle steps down once in turn.
			// With only the car bought, 4 falls to 3 and then to 2, stopping on the car.
			if (vehicleSelectShown) {
				if (--selection <= 0)
					selection = 4;
				
				if (selection == 4 && !GameController.item3Purchased)
					selection--;
				if (selection == 3 && !GameController.item2Purchased)
					selection--;
				if (selection == 2 && !GameController.item1Purchased)
					selection--;
				break;
			}
			if (storeShown) {
				// Store entries 1 to 3 are vehicles and are skipped once bought. Entry 4 is always
				// available and entry 5 only exists with iapAvailable. If entry 1 is bought, moving up
				// wraps to 4, so the selector never rests on a bought item.
				if (--selection <= 0)
					selection = 5;
				if (!GameController.iapAvailable && selection == 5)
					selection--;
				if (selection == 3 && GameController.item3Purchased)
					selection--;
				if (selection == 2 && GameController.item2Purchased)
					selection--;
				if (selection == 1 && GameController.item1Purchased)
					selection = 4;
				break;
			}
			// Decrement, skip entry 4 when the remove-ads button is absent, then wrap. Without
			// that button, 5 lands on 3 and 1 lands on 10.
			selection--;
			// the remove-ads button only exists while ads are not bought
			if ((!GameController.iapAvailable || SettingsStore.get("bought").toLowerCase().equals("true")) && selection == 4)
				selection--;
			if (selection <= 0)
				selection = 10;
			break;
		// next item
		case 115:
		case 117:
			// Past 4 wraps to 1, and unbought vehicles are stepped over. Reaching the bike slot
			// without the bike returns to the taxi. With only the truck bought, 1 goes to 3, then
			// back to 1.
			if (vehicleSelectShown) {
				if (++selection > 4)
					selection = 1;
				
				if (selection == 2 && !GameController.item1Purchased)
					selection++;
				if (selection == 3 && !GameController.item2Purchased)
					selection++;
				if (selection == 4 && !GameController.item3Purchased)
					selection = 1;
				break;
			}
			if (storeShown) {
				// Past 5, or past 4 without IAP, wraps to 1, then bought vehicles are stepped
				// over. Entry 4 always ends the walk: without IAP and with all three bought, 4
				// comes round to 4 again.
				if (++selection > 5)
					selection = 1;
				if (!GameController.iapAvailable && selection == 5)
					selection = 1;
				if (selection == 1 && GameController.item1Purchased)
					selection++;
				if (selection == 2 && GameController.item2Purchased)
					selection++;
				if (selection == 3 && GameController.item3Purchased)
					selection++;
				break;
			}
			// From 3 this skips an absent entry 4 straight to 5; from 10 it wraps to 1.
			selection++;
			if ((!GameController.iapAvailable || SettingsStore.get("bought").toLowerCase().equals("true")) && selection == 4)
				selection++;
			if (selection > 10)
				selection = 1;
			break;
		}
	}
	
	private void drawSelector(Graphics g) {
		if (vehicleSelectShown) {
			// Uses the same quarter columns as render, with the car image height for the vertical
			// offset of every slot.
			switch (selection) {
			case 1:
				Bitmap.draw(g, selectorImage, 0, GameController.screenHeight / 2 - carImage.getHeight() / 2);
				break;
			case 2:
				Bitmap.draw(g, selectorImage, GameController.screenWidth / 4, GameController.screenHeight / 2 - carImage.getHeight() / 2);
				break;
			case 3:
				Bitmap.draw(g, selectorImage, GameController.screenWidth / 2, GameController.screenHeight / 2 - carImage.getHeight() / 2);
				break;
			case 4:
				Bitmap.draw(g, selectorImage, GameController.screenWidth * 3 / 4, GameController.screenHeight / 2 - carImage.getHeight() / 2);
			}
		}
		else if (storeShown) {
			// Store rows 1 to 4 use fixed pixels at x 190. Entry 5 sits just left of the buy
			// button, centred on it vertically.
			switch (selection) {
			case 1:
				Bitmap.draw(g, selectorImage, 190, 60);
				break;
			case 2:
				Bitmap.draw(g, selectorImage, 190, 130);
				break;
			case 3:
				Bitmap.draw(g, selectorImage, 190, 190);
				break;
			case 4:
				Bitmap.draw(g, selectorImage, 190, 255);
				break;
			case 5:
				if (GameController.iapAvailable)
					Bitmap.draw(g, selectorImage, GameController.screenWidth / 2 - buyButtonImage.getWidth() / 2 - selectorImage.getWidth(), GameController.screenHeight - buyButtonImage.getHeight() / 2 - selectorImage.getHeight() / 2);
			}
		}
		else {
			// Entry 1 is top right, entries 2 to 4 are on the button row at y 230, and 5 to 10 are
			// on the bottom row. The x values for 2 and 3 shift when the three-button strip is
			// shown.
			switch (selection) {
			case 1:
				Bitmap.draw(g, selectorImage, 192, 2);
				break;
			case 2:
				if (GameController.iapAvailable && SettingsStore.get("bought").toLowerCase().equals("false"))
					Bitmap.draw(g, selectorImage, 0, 230);
				else
					Bitmap.draw(g, selectorImage, 30, 230);
				break;
			case 3:
				if (GameController.iapAvailable && SettingsStore.get("bought").toLowerCase().equals("false"))
					Bitmap.draw(g, selectorImage, 90, 230);
				else
					Bitmap.draw(g, selectorImage, 110, 230);
				break;
			// Draws nothing unless the remove-ads button is shown, since navigation should not
			// stop here otherwise.
			case 4:
				if (!GameController.iapAvailable)
					break;
				if (SettingsStore.get("bought").toLowerCase().equals("false"))
					Bitmap.draw(g, selectorImage, 170, 230);
				break;
			case 5:
				Bitmap.draw(g, selectorImage, 0, 300);
				break;
			case 6:
				Bitmap.draw(g, selectorImage, 34, 300);
				break;
			case 7:
				Bitmap.draw(g, selectorImage, 70, 300);
				break;
			case 8:
				Bitmap.draw(g, selectorImage, 105, 300);
				break;
			case 9:
				Bitmap.draw(g, selectorImage, 144, 300);
				break;
			case 10:
				Bitmap.draw(g, selectorImage, 182, 300);
			}
		}
	}
	
	/**
	 * Key releases, like swipes and pointer releases, do nothing on this screen.
	 */
	public final void onKeyReleased(int keyCode) {
		
	}
	
	public final void onSwipe(int direction) {
		
	}
	
	/**
	 * Hit tests run in order and the first match returns, so a touch on a shared edge goes to the
	 * earlier test.
	 */
	public final void onPointerPressed(int x, int y) {
		if (leaving)
			return;
		if (vehicleSelectShown) {
			// On a 240 wide screen the taxi column is x 0 to 60. x 61 to 120 is the car, and x 120
			// itself matches the car first. The bike image height sets the vertical band for every
			// column.
			if (x >= 0 && x <= GameController.screenWidth / 4 && y >= GameController.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameController.screenHeight / 2 + bikeImage.getHeight() / 2) {
				GameController.selectedVehicle = "taxi";
				leaving = true;
				GameController.showGraphicsDialog();
				return;
			}
			if (GameController.item1Purchased && x > GameController.screenWidth / 4 && x <= GameController.screenWidth / 2 && y >= GameController.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameController.screenHeight / 2 + bikeImage.getHeight() / 2) {
				GameController.selectedVehicle = "car";
				leaving = true;
				GameController.showGraphicsDialog();
				return;
			}
			if (GameController.item2Purchased && x >= GameController.screenWidth / 2 && x <= GameController.screenWidth * 3 / 4 && y >= GameController.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameController.screenHeight / 2 + bikeImage.getHeight() / 2) {
				GameController.selectedVehicle = "truck";
				leaving = true;
				GameController.showGraphicsDialog();
				return;
			}
			if (GameController.item3Purchased && x >= GameController.screenWidth * 3 / 4 && x <= GameController.screenWidth && y >= GameController.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameController.screenHeight / 2 + bikeImage.getHeight() / 2) {
				GameController.selectedVehicle = "bike";
				leaving = true;
				GameController.showGraphicsDialog();
				return;
			}
		}
		else {
			// touch layout is laid out for a 400 high screen
			y = (y * 400) / 320;
			if (storeShown) {
				// The buy area only counts with iapAvailable. Only vehicles not yet bought are
				// hit-tested, while entry 4 is always accepted.
				if (x >= GameController.screenWidth / 2 - buyButtonImage.getWidth() / 2 && x <= GameController.screenWidth / 2 + buyButtonImage.getWidth() / 2 && y >= GameController.screenHeight - buyButtonImage.getHeight() && GameController.iapAvailable) {
					game.buyCoins();
					return;
				}
				// Store rows are tested on the scaled y at x 190 and right: bands 70 to 120, 150
				// to 190 and 220 to 270 for vehicles, 290 to 340 for entry 4.
				if (x >= 190 && y >= 70 && y <= 120 && !GameController.item1Purchased) {
					GameController.buyItem(1);
					return;
				}
				if (x >= 190 && y >= 150 && y <= 190 && !GameController.item2Purchased) {
					GameController.buyItem(2);
					return;
				}
				if (x >= 190 && y >= 220 && y <= 270 && !GameController.item3Purchased) {
					GameController.buyItem(3);
					return;
				}
				if (x >= 190 && y >= 290 && y <= 340) {
					GameController.buyItem(4);
					return;
				}
				// The store's back button is bottom left. It resets selection to 3, as key 101 and
				// onBackPressed do.
				if (x <= 50 && y >= 350) {
					game.playClick();
					storeShown = false;
					selection = 3;
					helpShown = false;
					aboutShown = false;
					return;
				}
			}
			else {
				// The top right corner exits the game.
				if (x >= 200 && y <= 40) {
					game.playClick();
					game.exitGame();
					return;
				}
				// Since && binds tighter than ||, this holds when no page is open or the touch is
				// outside the bottom-left back area. Only a back-button touch while about or help
				// is open reaches the else branch.
				if (!aboutShown && !helpShown && !storeShown || x > 50 || y < 350) {
					// The bottom icon row at y 350 and below splits at x 43, 81, 118, 156 and 194.
					if (x <= 43 && y >= 350) {
						game.playClick();
						aboutShown = true;
						return;
					}
					if (x >= 43 && x <= 81 && y >= 350) {
						game.playClick();
						helpShown = true;
						return;
					}
					if (x >= 81 && x <= 118 && y >= 350) {
						// Muting plays no click. Unmuting clicks first, then reloads or creates
						// the music as the constructor does, and sets volume to 100.
						if (soundOn) {
							soundOn = false;
							menuMusic.stopAsync();
							menuMusic.unload();
							GameController.volume = 0;
							return;
						}
						game.playClick();
						soundOn = true;
						if (menuMusic != null)
							menuMusic.reload();
						else
							menuMusic = new Sound("/audio/menu", -1);
						musicThread = menuMusic.playAsync();
						GameController.volume = 100;
						return;
					}
					if (x >= 118 && x <= 156 && y >= 350) {
						game.playClick();
						Utils.openUrl("http://studio.example/fb/facebook.php");
						return;
					}
					if (x >= 156 && x <= 194 && y >= 350) {
						game.playClick();
						GameMIDlet.instance.openMoreGames();
						return;
					}
					if (x >= 194 && y >= 350) {
						game.playClick();
						leaving = true;
						game.showHighScores();
						return;
					}
					// With the remove-ads button shown, the play/store/remove-ads row is three 80
					// wide columns from x 0 to 240. Otherwise the two-button tests below use 40 to
					// 120 and 120 to 200.
					if (GameController.iapAvailable && SettingsStore.get("bought").toLowerCase().equals("false") && x >= 0 && x <= 80 && y >= 250 && y <= 330) {
						game.playClick();
						// The picker is offered only once some vehicle besides the taxi is bought.
						// Otherwise play starts at once through the graphics dialog, and leaving
						// stops further input.
						if (GameController.item1Purchased || GameController.item2Purchased || GameController.item3Purchased)
							vehicleSelectShown = true;
						else {
							leaving = true;
							GameController.showGraphicsDialog();
						}
						return;
					}
					if (GameController.iapAvailable && SettingsStore.get("bought").toLowerCase().equals("false") && x >= 80 && x <= 160 && y >= 250 && y <= 330) {
						game.playClick();
						helpShown = false;
						aboutShown = false;
						storeShown = true;
						// The store opens on entry 4, the one entry that is always available.
						selection = 4;
						return;
					}
					if (GameController.iapAvailable && SettingsStore.get("bought").toLowerCase().equals("false") && x >= 160 && x <= 240 && y >= 250 && y <= 330) {
						// Flags the request on the controller before the confirmation dialog
						// opens.
						game.removeAdsAsked = true;
						Utils.confirm("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
						return;
					}
					if (x >= 40 && x <= 120 && y >= 250 && y <= 330) {
						game.playClick();
						if (GameController.item1Purchased || GameController.item2Purchased || GameController.item3Purchased)
							vehicleSelectShown = true;
						else {
							leaving = true;
							GameController.showGraphicsDialog();
						}
						return;
					}
					if (x >= 120 && x <= 200 && y >= 250 && y <= 330) {
						game.playClick();
						helpShown = false;
						aboutShown = false;
						storeShown = true;
						selection = 4;
					}
				}
				else {
					// back button of the open about/help page
					game.playClick();
					storeShown = false;
					helpShown = false;
					aboutShown = false;
				}
			}
		}
	}
	
	/**
	 * Writes soundOn back to volume before saving it, so the stored "volume" setting is 100 or 0.
	 * The music is stopped and unloaded while its static reference stays for reload, and every
	 * image is dropped.
	 */
	public final void releaseResources() {
		if (soundOn)
			GameController.volume = 100;
		else
			GameController.volume = 0;
		if (menuMusic != null) {
			menuMusic.stopAsync();
			menuMusic.unload();
		}
		if (musicThread != null)
			musicThread.interrupt();
		menuButtonsImage = null;
		taxiImage = null;
		truckImage = null;
		carImage = null;
		bikeImage = null;
		purchasedImage = null;
		buyButtonImage = null;
		selectorImage = null;
		deactivatedImage = null;
		helpImage = null;
		backButtonImage = null;
		storeImage = null;
		aboutImage = null;
		menuImage = null;
		SettingsStore.set("volume", GameController.volume + "");
	}
	
	/**
	 * Closes an open about, help or store page; otherwise exits the game. vehicleSelectShown is
	 * not among the page flags, so back in the picker exits.
	 */
	public final void onBackPressed() {
		if (aboutShown || helpShown || storeShown) {
			// Leaving the store puts the selector back on entry 3, as key 101 does.
			if (storeShown)
				selection = 3;
			helpShown = false;
			aboutShown = false;
			storeShown = false;
		}
		else {
			game.playClick();
			game.exitGame();
		}
	}
	
	/**
	 * Acts on selection for the open page. About and help are tested first, and any activation
	 * there just closes the page with a click.
	 */
	private void activateSelection() {
		if (aboutShown || helpShown) {
			helpShown = false;
			aboutShown = false;
			game.playClick();
		}
		else if (vehicleSelectShown) {
			// The taxi is always selectable. The other vehicles act only once bought; otherwise
			// activation does nothing.
			switch (selection) {
			case 1:
				GameController.selectedVehicle = "taxi";
				leaving = true;
				GameController.showGraphicsDialog();
				break;
			case 2:
				if (GameController.item1Purchased) {
					GameController.selectedVehicle = "car";
					leaving = true;
					GameController.showGraphicsDialog();
				}
				break;
			case 3:
				if (GameController.item2Purchased) {
					GameController.selectedVehicle = "truck";
					leaving = true;
					GameController.showGraphicsDialog();
				}
				break;
			case 4:
				if (GameController.item3Purchased) {
					GameController.selectedVehicle = "bike";
					leaving = true;
					GameController.showGraphicsDialog();
				}
				break;
			}
		}
		else if (storeShown) {
			// Entries 1 to 4 map to buyItem with the same number, and 5 buys coins. Navigation
			// keeps selection off bought vehicles.
			switch (selection) {
			case 1:
				GameController.buyItem(1);
				break;
			case 2:
				GameController.buyItem(2);
				break;
			case 3:
				GameController.buyItem(3);
				break;
			case 4:
				GameController.buyItem(4);
				break;
			case 5:
				game.buyCoins();
			}
		}
		else
			switch (selection) {
			case 1:
				game.playClick();
				game.exitGame();
				break;
			case 2:
				game.playClick();
				// Resets to 1 so the picker opens on the taxi, which is always present.
				selection = 1;
				if (GameController.item1Purchased || GameController.item2Purchased || GameController.item3Purchased)
					vehicleSelectShown = true;
				else {
					leaving = true;
					GameController.showGraphicsDialog();
				}
				break;
			case 3:
				game.playClick();
				helpShown = false;
				aboutShown = false;
				storeShown = true;
				selection = 4;
				break;
			case 4:
				// Reached only when entry 4 exists, because navigation skips it once ads are
				// bought or without iapAvailable.
				game.removeAdsAsked = true;
				Utils.confirm("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
				break;
			case 5:
				aboutShown = true;
				game.playClick();
				break;
			case 6:
				helpShown = true;
				game.playClick();
				break;
			case 7:
				// Same sound toggle as the touch handler: muting plays no click, while unmuting
				// reloads or recreates the music and sets volume to 100.
				if (soundOn) {
					soundOn = false;
					menuMusic.stopAsync();
					menuMusic.unload();
					GameController.volume = 0;
				}
				else {
					game.playClick();
					soundOn = true;
					if (menuMusic != null)
						menuMusic.reload();
					else
						menuMusic = new Sound("/audio/menu", -1);
					musicThread = menuMusic.playAsync();
					GameController.volume = 100;
				}
				break;
			case 8:
				game.playClick();
				Utils.openUrl("http://studio.example/fb/facebook.php");
				break;
			case 9:
				game.playClick();
				GameMIDlet.instance.openMoreGames();
				break;
			case 10:
				game.playClick();
				leaving = true;
				game.showHighScores();
			}
	}
}
