package unnamed;

import com.taltavik.game.Class_16f;
import com.taltavik.game.Class_214;
import com.taltavik.game.Class_273;
import com.taltavik.game.Class_35e;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Main menu screen with about, help, store and vehicle-select pages drawn over it. Touch and key
 * input drive the same flags and the shared selection index.
 */
final class MainMenuScreen extends Class_a5c {
	private Class_155 game;
	private Class_273 menuImage;
	private Class_273 aboutImage;
	private Class_273 storeImage;
	private Class_273 backButtonImage;
	private Class_273 helpImage;
	private Class_273 deactivatedImage;
	private Class_273 selectorImage;
	private Class_273 buyButtonImage;
	private Class_273 purchasedImage;
	private Class_273 bikeImage;
	private Class_273 carImage;
	private Class_273 truckImage;
	private Class_273 taxiImage;
	private Class_273 menuButtonsImage;
	private boolean leaving;
	private boolean aboutShown;
	private boolean soundOn;
	private boolean helpShown;
	private boolean storeShown;
	private boolean vehicleSelectShown;
	// 1..10 on the main menu, 1..5 in the store, 1..4 on vehicle select
	private int selection = 2;
	private Thread musicThread;
	/**
	 * Static, so one music object is kept across screens. Whenever soundOn is true this is
	 * non-null, which is why the sound-off branches call it without a null check.
	 */
	static Class_16f menuMusic;
	
	public final void sub_176() {
		if (menuMusic != null && Class_155.var_26e != 0)
			menuMusic.sub_186();
	}
	
	public final void sub_1bc() {
		if (menuMusic != null && Class_155.var_26e != 0)
			musicThread = menuMusic.sub_13e();
	}
	
	public MainMenuScreen(Class_155 mainGame) {
		game = mainGame;
		vehicleSelectShown = false;
		storeShown = false;
		helpShown = false;
		soundOn = false;
		aboutShown = false;
		leaving = false;
		// Any nonzero volume counts as sound on. The toggles only ever write 0 or 100.
		if (Class_155.var_26e != 0)
			soundOn = true;
		else
			soundOn = false;
		menuImage = new Class_273("/menu.png");
		if (Class_155.var_222)
			helpImage = new Class_273("/help.png");
		else
			helpImage = new Class_273("/help_keys.png");
		backButtonImage = new Class_273("/back_button.png");
		buyButtonImage = new Class_273("/buy_button.png");
		deactivatedImage = new Class_273("/deactivate.png");
		selectorImage = new Class_273("/selector.png");
		purchasedImage = new Class_273("/purchased.png");
		// The remove-ads layout has three 80-wide buttons instead of two. The hit zones and
		// selector positions below depend on which layout is shown.
		if (Class_155.var_702 && Class_214.sub_133("bought").toLowerCase().equals("false"))
			menuButtonsImage = new Class_273("/menu_buttons_iap.png");
		else
			menuButtonsImage = new Class_273("/menu_buttons.png");
		if (Class_155.var_26e != 0) {
			if (menuMusic != null)
				menuMusic.sub_ba();
			else
				menuMusic = new Class_16f("/audio/menu", -1);
			musicThread = menuMusic.sub_13e();
		}
	}
	
	public final void sub_34(float dt) {
		
	}
	
	public final void sub_13a() {
		
	}
	
	public final void sub_76(Graphics g) {
		if (leaving)
			return;
		if (vehicleSelectShown) {
			// The vehicle images load on the first vehicle-select draw, and the about and store
			// images are dropped then. drawSelector reads carImage and the touch tests read
			// bikeImage, so both rely on this draw having run.
			if (carImage == null) {
				storeImage = null;
				aboutImage = null;
				carImage = new Class_273("/car.png");
				taxiImage = new Class_273("/taxi.png");
				truckImage = new Class_273("/truck.png");
				bikeImage = new Class_273("/bike.png");
			}
			Class_273.sub_20e(g, 0, 0, Class_155.var_3b2, Class_155.var_3ca, 0, 0, 0);
			Class_2e.sub_99("Select Vehicle", g, Class_155.var_3b2 / 2 - Class_2e.sub_44("Select Vehicle") / 2, Class_155.var_3ca / 4);
			Class_273.sub_13f(g, taxiImage, 0, Class_155.var_3ca / 2 - taxiImage.sub_7b() / 2);
			if (Class_155.var_67c)
				Class_273.sub_13f(g, carImage, Class_155.var_3b2 / 4, Class_155.var_3ca / 2 - carImage.sub_7b() / 2);
			if (Class_155.var_6ba)
				Class_273.sub_13f(g, truckImage, Class_155.var_3b2 / 2, Class_155.var_3ca / 2 - truckImage.sub_7b() / 2);
			if (Class_155.var_6f8)
				Class_273.sub_13f(g, bikeImage, Class_155.var_3b2 * 3 / 4, Class_155.var_3ca / 2 - bikeImage.sub_7b() / 2);
			if (!GameMIDlet.var_163.sub_3b8())
				if (!aboutShown && !helpShown)
					drawSelector(g);
		}
		else {
			Class_273.sub_13f(g, menuImage, 0, 0);
			Class_273.sub_13f(g, menuButtonsImage, Class_155.var_3b2 / 2 - menuButtonsImage.sub_37() / 2, Class_155.var_3ca * 67 / 100);
			if (!soundOn)
				Class_273.sub_13f(g, deactivatedImage, 83, 284);
			if (aboutShown) {
				if (aboutImage == null) {
					storeImage = null;
					aboutImage = new Class_273("/about.png");
				}
				Class_273.sub_13f(g, aboutImage, 0, 0);
				Class_273.sub_13f(g, backButtonImage, 0, Class_155.var_3ca - backButtonImage.sub_7b());
			}
			else if (storeShown) {
				if (storeImage == null) {
					aboutImage = null;
					storeImage = new Class_273("/store.png");
				}
				Class_273.sub_13f(g, storeImage, 0, 0);
				Class_273.sub_13f(g, backButtonImage, 0, Class_155.var_3ca - backButtonImage.sub_7b());
				if (Class_155.var_702)
					Class_273.sub_13f(g, buyButtonImage, Class_155.var_3b2 / 2 - buyButtonImage.sub_37() / 2, Class_155.var_3ca - buyButtonImage.sub_7b());
				// Right-aligned with a margin of 10% of the width. At a width of 240 the text ends
				// at x = 216.
				Class_339.sub_bd(Class_155.var_64f + "", g, Class_155.var_3b2 - Class_339.sub_58(Class_155.var_64f + "") - Class_155.var_3b2 * 10 / 100, Class_155.var_3ca / 100);
				// Bottom gap is 1.5% of the height; at a height of 400 that is 6 pixels above the
				// font height.
				Class_339.sub_bd(Class_214.sub_133("startingHealth") + "", g, Class_155.var_3b2 - Class_339.sub_58(Class_214.sub_133("startingHealth") + "") - Class_155.var_3b2 * 10 / 100, Class_155.var_3ca - Class_339.sub_a1() - (int)((Class_155.var_3ca * 1.5f) / 100f));
			}
			else if (helpShown) {
				Class_273.sub_13f(g, helpImage, 0, 0);
				Class_273.sub_13f(g, backButtonImage, 0, Class_155.var_3ca - backButtonImage.sub_7b());
			}
			if (!GameMIDlet.var_163.sub_3b8())
				if (!aboutShown && !helpShown)
					drawSelector(g);
			// The purchased markers sit at 20%, 39% and 58% of the height, one per vehicle row in
			// the store.
			if (storeShown && Class_155.var_67c)
				Class_273.sub_13f(g, purchasedImage, Class_155.var_3b2 - purchasedImage.sub_37(), 20 * Class_155.var_3ca / 100);
			if (storeShown && Class_155.var_6ba)
				Class_273.sub_13f(g, purchasedImage, Class_155.var_3b2 - purchasedImage.sub_37(), 39 * Class_155.var_3ca / 100);
			if (storeShown && Class_155.var_6f8)
				Class_273.sub_13f(g, purchasedImage, Class_155.var_3b2 - purchasedImage.sub_37(), 58 * Class_155.var_3ca / 100);
		}
	}
	
	public final void sub_90(int keyCode) {
		if (leaving)
			return;
		switch (keyCode) {
		case 101:
			// Here 101 closes the store and puts the selector back on entry 3, the main-menu item
			// that opens the store.
			if (storeShown) {
				storeShown = false;
				selection = 3;
				break;
			}
			if (!GameMIDlet.var_163.sub_3b8())
				activateSelection(); 
			break;
		case 102:
		case 103:
			if (!GameMIDlet.var_163.sub_3b8())
				activateSelection();
			break;
		// previous item
		case 114:
		case 116:
			if (vehicleSelectShown) {
				// Vehicle entries are 1 taxi (always owned), 2 car, 3 truck, 4 bike. Unowned ones
				// are skipped downward. Taxi is the floor, so this always ends on an owned
				// vehicle.
				if (--selection <= 0)
					selection = 4;
				
				if (selection == 4 && !Class_155.var_6f8)
					selection--;
				if (selection == 3 && !Class_155.var_6ba)
					selection--;
				if (selection == 2 && !Class_155.var_67c)
					selection--;
				break;
			}
			if (storeShown) {
				// Store entries 1 to 3 are vehicles and are skipped once bought. Entry 4 is always
				// available and entry 5 only exists with var_702. If entry 1 is bought, moving up
				// wraps to 4, so the selector never rests on a bought item.
				if (--selection <= 0)
					selection = 5;
				if (!Class_155.var_702 && selection == 5)
					selection--;
				if (selection == 3 && Class_155.var_6f8)
					selection--;
				if (selection == 2 && Class_155.var_6ba)
					selection--;
				if (selection == 1 && Class_155.var_67c)
					selection = 4;
				break;
			}
			// Skip-4 runs before the wrap, so 1 goes to 0 and then to 10. Without the remove-ads
			// button, 5 goes straight to 3.
			selection--;
			// the remove-ads button only exists while ads are not bought
			if ((!Class_155.var_702 || Class_214.sub_133("bought").toLowerCase().equals("true")) && selection == 4)
				selection--;
			if (selection <= 0)
				selection = 10;
			break;
		// next item
		case 115:
		case 117:
			if (vehicleSelectShown) {
				if (++selection > 4)
					selection = 1;
				
				if (selection == 2 && !Class_155.var_67c)
					selection++;
				if (selection == 3 && !Class_155.var_6ba)
					selection++;
				// If the bike is not owned, moving past 3 wraps back to taxi.
				if (selection == 4 && !Class_155.var_6f8)
					selection = 1;
				break;
			}
			if (storeShown) {
				if (++selection > 5)
					selection = 1;
				if (!Class_155.var_702 && selection == 5)
					selection = 1;
				// Bought vehicles are skipped in order 1, 2, 3, so at worst this lands on 4, which
				// is always selectable.
				if (selection == 1 && Class_155.var_67c)
					selection++;
				if (selection == 2 && Class_155.var_6ba)
					selection++;
				if (selection == 3 && Class_155.var_6f8)
					selection++;
				break;
			}
			selection++;
			if ((!Class_155.var_702 || Class_214.sub_133("bought").toLowerCase().equals("true")) && selection == 4)
				selection++;
			if (selection > 10)
				selection = 1;
			break;
		}
	}
	
	private void drawSelector(Graphics g) {
		if (vehicleSelectShown) {
			switch (selection) {
			case 1:
				Class_273.sub_13f(g, selectorImage, 0, Class_155.var_3ca / 2 - carImage.sub_7b() / 2);
				break;
			case 2:
				Class_273.sub_13f(g, selectorImage, Class_155.var_3b2 / 4, Class_155.var_3ca / 2 - carImage.sub_7b() / 2);
				break;
			case 3:
				Class_273.sub_13f(g, selectorImage, Class_155.var_3b2 / 2, Class_155.var_3ca / 2 - carImage.sub_7b() / 2);
				break;
			case 4:
				Class_273.sub_13f(g, selectorImage, Class_155.var_3b2 * 3 / 4, Class_155.var_3ca / 2 - carImage.sub_7b() / 2);
			}
		}
		else if (storeShown) {
			switch (selection) {
			case 1:
				Class_273.sub_13f(g, selectorImage, 190, 60);
				break;
			case 2:
				Class_273.sub_13f(g, selectorImage, 190, 130);
				break;
			case 3:
				Class_273.sub_13f(g, selectorImage, 190, 190);
				break;
			case 4:
				Class_273.sub_13f(g, selectorImage, 190, 255);
				break;
			case 5:
				if (Class_155.var_702)
					Class_273.sub_13f(g, selectorImage, Class_155.var_3b2 / 2 - buyButtonImage.sub_37() / 2 - selectorImage.sub_37(), Class_155.var_3ca - buyButtonImage.sub_7b() / 2 - selectorImage.sub_7b() / 2);
			}
		}
		else {
			switch (selection) {
			case 1:
				Class_273.sub_13f(g, selectorImage, 192, 2);
				break;
			case 2:
				if (Class_155.var_702 && Class_214.sub_133("bought").toLowerCase().equals("false"))
					Class_273.sub_13f(g, selectorImage, 0, 230);
				else
					Class_273.sub_13f(g, selectorImage, 30, 230);
				break;
			case 3:
				if (Class_155.var_702 && Class_214.sub_133("bought").toLowerCase().equals("false"))
					Class_273.sub_13f(g, selectorImage, 90, 230);
				else
					Class_273.sub_13f(g, selectorImage, 110, 230);
				break;
			case 4:
				if (!Class_155.var_702)
					break;
				if (Class_214.sub_133("bought").toLowerCase().equals("false"))
					Class_273.sub_13f(g, selectorImage, 170, 230);
				break;
			case 5:
				Class_273.sub_13f(g, selectorImage, 0, 300);
				break;
			case 6:
				Class_273.sub_13f(g, selectorImage, 34, 300);
				break;
			case 7:
				Class_273.sub_13f(g, selectorImage, 70, 300);
				break;
			case 8:
				Class_273.sub_13f(g, selectorImage, 105, 300);
				break;
			case 9:
				Class_273.sub_13f(g, selectorImage, 144, 300);
				break;
			case 10:
				Class_273.sub_13f(g, selectorImage, 182, 300);
			}
		}
	}
	
	public final void sub_e7(int keyCode) {
		
	}
	
	public final void sub_29b(int keyCode) {
		
	}
	
	public final void sub_12b(int x, int y) {
		if (leaving)
			return;
		// touch layout is laid out for a 400 high screen
		y = (y * 400) / 320;
		// The scaled y above means a touch at y = 280 becomes 350, where the bottom button row
		// starts. All y bounds below are in that scaled space.
		if (vehicleSelectShown) {
			if (x >= 0 && x <= Class_155.var_3b2 / 4 && y >= Class_155.var_3ca / 2 - bikeImage.sub_7b() / 2 && y <= Class_155.var_3ca / 2 + bikeImage.sub_7b() / 2) {
				Class_155.var_8fc = "taxi";
				leaving = true;
				Class_155.sub_4aa();
				return;
			}
			if (Class_155.var_67c && x > Class_155.var_3b2 / 4 && x <= Class_155.var_3b2 / 2 && y >= Class_155.var_3ca / 2 - bikeImage.sub_7b() / 2 && y <= Class_155.var_3ca / 2 + bikeImage.sub_7b() / 2) {
				Class_155.var_8fc = "car";
				leaving = true;
				Class_155.sub_4aa();
				return;
			}
			if (Class_155.var_6ba && x >= Class_155.var_3b2 / 2 && x <= Class_155.var_3b2 * 3 / 4 && y >= Class_155.var_3ca / 2 - bikeImage.sub_7b() / 2 && y <= Class_155.var_3ca / 2 + bikeImage.sub_7b() / 2) {
				Class_155.var_8fc = "truck";
				leaving = true;
				Class_155.sub_4aa();
				return;
			}
			if (Class_155.var_6f8 && x >= Class_155.var_3b2 * 3 / 4 && x <= Class_155.var_3b2 && y >= Class_155.var_3ca / 2 - bikeImage.sub_7b() / 2 && y <= Class_155.var_3ca / 2 + bikeImage.sub_7b() / 2) {
				Class_155.var_8fc = "bike";
				leaving = true;
				Class_155.sub_4aa();
				return;
			}
		}
		else {
			if (storeShown) {
				// The buy area only counts with var_702. Only vehicles not yet bought are
				// hit-tested, while entry 4 is always accepted.
				if (x >= Class_155.var_3b2 / 2 - buyButtonImage.sub_37() / 2 && x <= Class_155.var_3b2 / 2 + buyButtonImage.sub_37() / 2 && y >= Class_155.var_3ca - buyButtonImage.sub_7b() && Class_155.var_702) {
					game.sub_68d();
					return;
				}
				if (x >= 190 && y >= 70 && y <= 120 && !Class_155.var_67c) {
					Class_155.sub_6a9(1);
					return;
				}
				if (x >= 190 && y >= 150 && y <= 190 && !Class_155.var_6ba) {
					Class_155.sub_6a9(2);
					return;
				}
				if (x >= 190 && y >= 220 && y <= 270 && !Class_155.var_6f8) {
					Class_155.sub_6a9(3);
					return;
				}
				if (x >= 190 && y >= 290 && y <= 340) {
					Class_155.sub_6a9(4);
					return;
				}
				if (x <= 50 && y >= 350) {
					game.sub_3fa();
					storeShown = false;
					helpShown = false;
					aboutShown = false;
					return;
				}
			}
			else {
				// The top-right corner does the same as main-menu item 1.
				if (x >= 200 && y <= 40) {
					game.sub_3fa();
					game.sub_3d1();
					return;
				}
				// The store is always closed in this branch. While about or help is open, only a
				// touch at x <= 50 and y >= 350 reaches the back branch; any other touch is
				// handled as a main-menu touch. The bottom-row ranges share their edges, and the
				// first test that matches wins.
				if (!aboutShown && !helpShown && !storeShown || x > 50 || y < 350) {
					if (x <= 43 && y >= 350) {
						game.sub_3fa();
						aboutShown = true;
						return;
					}
					if (x >= 43 && x <= 81 && y >= 350) {
						game.sub_3fa();
						helpShown = true;
						return;
					}
					if (x >= 81 && x <= 118 && y >= 350) {
						// Turning sound off stores volume 0; turning it on reuses or creates the
						// music and stores 100.
						if (soundOn) {
							soundOn = false;
							menuMusic.sub_186();
							menuMusic.sub_114();
							Class_155.var_26e = 0;
							return;
						}
						game.sub_3fa();
						soundOn = true;
						if (menuMusic != null)
							menuMusic.sub_ba();
						else
							menuMusic = new Class_16f("/audio/menu", -1);
						musicThread = menuMusic.sub_13e();
						Class_155.var_26e = 100;
						return;
					}
					if (x >= 118 && x <= 156 && y >= 350) {
						game.sub_3fa();
						Class_35e.sub_cc("http://studio.example/fb/facebook.php");
						return;
					}
					if (x >= 156 && x <= 194 && y >= 350) {
						game.sub_3fa();
						GameMIDlet.var_163.sub_325();
						return;
					}
					if (x >= 194 && y >= 350) {
						game.sub_3fa();
						leaving = true;
						game.sub_56a();
						return;
					}
					// The remove-ads layout tests must come first. The two-button tests below
					// overlap these areas and would otherwise catch a touch here as play or store.
					if (Class_155.var_702 && Class_214.sub_133("bought").toLowerCase().equals("false") && x >= 0 && x <= 80 && y >= 250 && y <= 330) {
						game.sub_3fa();
						// With no extra vehicle owned, the game starts straight away with the
						// current vehicle choice.
						if (Class_155.var_67c || Class_155.var_6ba || Class_155.var_6f8)
							vehicleSelectShown = true;
						else {
							leaving = true;
							Class_155.sub_4aa();
						}
						return;
					}
					if (Class_155.var_702 && Class_214.sub_133("bought").toLowerCase().equals("false") && x >= 80 && x <= 160 && y >= 250 && y <= 330) {
						game.sub_3fa();
						helpShown = false;
						aboutShown = false;
						storeShown = true;
						selection = 4;
						return;
					}
					if (Class_155.var_702 && Class_214.sub_133("bought").toLowerCase().equals("false") && x >= 160 && x <= 240 && y >= 250 && y <= 330) {
						game.var_719 = true;
						Class_35e.sub_91("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
						return;
					}
					if (x >= 40 && x <= 120 && y >= 250 && y <= 330) {
						game.sub_3fa();
						if (Class_155.var_67c || Class_155.var_6ba || Class_155.var_6f8)
							vehicleSelectShown = true;
						else {
							leaving = true;
							Class_155.sub_4aa();
						}
						return;
					}
					if (x >= 120 && x <= 200 && y >= 250 && y <= 330) {
						game.sub_3fa();
						helpShown = false;
						aboutShown = false;
						storeShown = true;
						selection = 4;
					}
				}
				else {
					// back button of the open about/help page
					game.sub_3fa();
					storeShown = false;
					helpShown = false;
					aboutShown = false;
				}
			}
		}
	}
	
	public final void sub_23b() {
		// Volume is rebuilt from soundOn before it is saved under "volume", so the stored value is
		// always 0 or 100.
		if (soundOn)
			Class_155.var_26e = 100;
		else
			Class_155.var_26e = 0;
		if (menuMusic != null) {
			menuMusic.sub_186();
			menuMusic.sub_114();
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
		Class_214.sub_f4("volume", Class_155.var_26e + "");
	}
	
	public final void sub_1e8() {
		// Back closes any open page first; only from the bare menu does it act like item 1.
		if (aboutShown || helpShown || storeShown) {
			helpShown = false;
			aboutShown = false;
			storeShown = false;
		}
		else {
			game.sub_3fa();
			game.sub_3d1();
		}
	}
	
	private void activateSelection() {
		// On the about or help page, any activation just closes the page.
		if (aboutShown || helpShown) {
			helpShown = false;
			aboutShown = false;
			game.sub_3fa();
		}
		else if (vehicleSelectShown) {
			switch (selection) {
			case 1:
				Class_155.var_8fc = "taxi";
				leaving = true;
				Class_155.sub_4aa();
				break;
			case 2:
				if (Class_155.var_67c) {
					Class_155.var_8fc = "car";
					leaving = true;
					Class_155.sub_4aa();
				}
				break;
			case 3:
				if (Class_155.var_6ba) {
					Class_155.var_8fc = "truck";
					leaving = true;
					Class_155.sub_4aa();
				}
				break;
			case 4:
				if (Class_155.var_6f8) {
					Class_155.var_8fc = "bike";
					leaving = true;
					Class_155.sub_4aa();
				}
				break;
			}
		}
		else if (storeShown) {
			switch (selection) {
			// Store items 1 to 3 are not checked for purchase here; navigation never leaves the
			// selector on a bought one.
			case 1:
				Class_155.sub_6a9(1);
				break;
			case 2:
				Class_155.sub_6a9(2);
				break;
			case 3:
				Class_155.sub_6a9(3);
				break;
			case 4:
				Class_155.sub_6a9(4);
				break;
			case 5:
				game.sub_68d();
			}
		}
		else
			switch (selection) {
			case 1:
				game.sub_3fa();
				game.sub_3d1();
				break;
			case 2:
				game.sub_3fa();
				// Vehicle select opens on taxi, the one entry that is always owned.
				selection = 1;
				if (Class_155.var_67c || Class_155.var_6ba || Class_155.var_6f8)
					vehicleSelectShown = true;
				else {
					leaving = true;
					Class_155.sub_4aa();
				}
				break;
			case 3:
				game.sub_3fa();
				helpShown = false;
				aboutShown = false;
				storeShown = true;
				selection = 4;
				break;
			case 4:
				// Reached only when entry 4 exists, because navigation skips it once ads are
				// bought or without var_702.
				game.var_719 = true;
				Class_35e.sub_91("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
				break;
			case 5:
				aboutShown = true;
				game.sub_3fa();
				break;
			case 6:
				helpShown = true;
				game.sub_3fa();
				break;
			case 7:
				if (soundOn) {
					soundOn = false;
					menuMusic.sub_186();
					menuMusic.sub_114();
					Class_155.var_26e = 0;
				}
				else {
					game.sub_3fa();
					soundOn = true;
					if (menuMusic != null)
						menuMusic.sub_ba();
					else
						menuMusic = new Class_16f("/audio/menu", -1);
					musicThread = menuMusic.sub_13e();
					Class_155.var_26e = 100;
				}
				break;
			case 8:
				game.sub_3fa();
				Class_35e.sub_cc("http://studio.example/fb/facebook.php");
				break;
			case 9:
				game.sub_3fa();
				GameMIDlet.var_163.sub_325();
				break;
			case 10:
				game.sub_3fa();
				leaving = true;
				game.sub_56a();
			}
	}
}
