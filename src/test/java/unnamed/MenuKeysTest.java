package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Jobs 2 and 4 by keys, on the same phone without touch (device racer-keys): the menu's selector, select and soft
 *  keys; the remove-ads entry skipped once bought; the vehicle select showing and stepping over owned vehicles only,
 *  then asking High/Low graphics (last: it leaves the menu). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuKeysTest
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int SELECTOR = 0xff00ff, HELP_KEYS = 0x783c5a, TAXI = 0xfad200, TRUCK = 0x2878dc;
    static MainMenuScreen menu;

    @BeforeClass
    public static void toMenu()
    {
        MenuTest.toMenu("racer-keys");
        menu = (MainMenuScreen)MenuTest.screen();
    }

    static int selection()
    {
        return (Integer)Phone.field(menu, "selection");
    }

    @Test
    public void a_menuAnswersArrowsSelectAndSoftKeys()
    {
        assertEquals(2, selection()); // play
        assertEquals(SELECTOR, Phone.pixel(5, 235));
        Phone.key(RIGHT);
        assertEquals(SELECTOR, Phone.pixel(95, 235)); // store
        Phone.key(SELECT);
        assertEquals(StoreTest.STORE, Phone.pixel(120, 100));
        Phone.key(SOFT_LEFT); // closes the store
        assertEquals(MenuTest.MENU, Phone.pixel(120, 100));
        Phone.key(DOWN);
        Phone.key(DOWN);
        Phone.key(DOWN); // 4 remove ads, 5 about, 6 help
        assertEquals(SELECTOR, Phone.pixel(39, 305));
        Phone.key(SOFT_RIGHT);
        assertEquals(HELP_KEYS, Phone.pixel(120, 100));
        Phone.key(SELECT);
        assertEquals(MenuTest.MENU, Phone.pixel(120, 100));
        Phone.key(LEFT);
        Phone.key(53); // 5: about
        assertEquals(MenuTest.ABOUT, Phone.pixel(120, 100));
        Phone.key(SELECT);
        Phone.key(UP);
        Phone.key(UP);
        assertEquals(3, selection());
    }

    @Test
    public void b_removeAdsEntryIsSkippedOnceBought()
    {
        assertEquals(3, selection());
        Phone.key(RIGHT);
        assertEquals(4, selection());
        Phone.key(LEFT);
        SettingsStore.set("bought", "true");
        Phone.key(RIGHT);
        assertEquals(5, selection());
        Phone.key(LEFT);
        assertEquals(3, selection());
        SettingsStore.set("bought", "false");
    }

    @Test
    public void c_vehicleSelectShowsOwnedVehiclesOnlyThenAsksGraphics()
    {
        GameController.item2Purchased = true; // the truck alone
        Phone.key(LEFT); // play
        Phone.key(SELECT);
        assertEquals(TAXI, Phone.pixel(30, 170));
        assertEquals(0, Phone.pixel(90, 170)); // the car, not owned
        assertEquals(TRUCK, Phone.pixel(150, 170));
        assertEquals(0, Phone.pixel(210, 170)); // the bike, not owned
        assertEquals(1, selection());
        Phone.key(RIGHT);
        assertEquals(3, selection());
        Phone.key(RIGHT);
        assertEquals(1, selection());
        Phone.key(LEFT);
        assertEquals(3, selection());

        Phone.key(SELECT);
        Phone.waitFor(() -> Phone.current() instanceof Alert, 2000);
        assertEquals("Select graphics quality", ((Alert)Phone.current()).getTitle());
        assertEquals("truck", GameController.selectedVehicle);
    }
}
