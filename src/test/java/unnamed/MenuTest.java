package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Phone;

/** Jobs 2 and 4 on the touch screen: the menu's about, help and sound entries answer touches; a tap on an owned
 *  vehicle's picture picks it (last: it leaves the menu). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    static final int MENU = 0x283246, ABOUT = 0x1e1e6e, HELP = 0x5a2878, DEACTIVATED = 0xc81e1e;

    static Object screen()
    {
        return Phone.field(GameController.class, "currentScreen");
    }

    static void toMenu(String device)
    {
        Phone.start(device);
        Phone.waitFor(() -> { Phone.key(-5); return screen() instanceof MainMenuScreen; }, 8000); // sounds: select = yes
    }

    @BeforeClass
    public static void toMenu()
    {
        toMenu("racer");
    }

    @Test
    public void a_aboutAndHelpOpenAndCloseAndSoundTogglesByTouch()
    {
        Phone.tap(20, 300); // about
        assertEquals(ABOUT, Phone.pixel(120, 100));
        Phone.tap(20, 310); // its back button
        assertEquals(MENU, Phone.pixel(120, 100));
        Phone.tap(60, 300); // help (help.png on a touch screen)
        assertEquals(HELP, Phone.pixel(120, 100));
        Phone.tap(20, 310);
        assertEquals(MENU, Phone.pixel(120, 100));

        Phone.tap(100, 300); // sound off
        assertEquals(DEACTIVATED, Phone.pixel(90, 290));
        assertEquals(0, GameController.volume);
        Phone.tap(100, 300); // sound on
        assertEquals(MENU, Phone.pixel(90, 290));
        assertEquals(100, GameController.volume);
    }

    @Test
    public void b_aTapOnEachOwnedVehiclesPicturePicksIt()
    {
        GameController.item1Purchased = GameController.item2Purchased = GameController.item3Purchased = true; // bought
        Phone.tap(60, 240); // Play
        String[] vehicles = {"taxi", "car", "truck", "bike"};
        for(int i = 0; i < vehicles.length; i++)
        {
            Phone.tap(30 + 60 * i, 160); // the middle of its picture
            StoreTest.dialog("Select graphics quality");
            assertEquals(vehicles[i], GameController.selectedVehicle);
            Phone.set(screen(), "leaving", false); // back on vehicle select, as before the tap
            GameMIDlet.instance.display.setCurrent(Phone.screen());
            Phone.waitFor(() -> Phone.current() == Phone.screen(), 2000);
        }
    }
}
