package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.taltavik.game.Phone;

/** Job 2 on the touch screen: the menu's about, help and sound entries answer touches. */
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

    @Test
    public void aboutAndHelpOpenAndCloseAndSoundTogglesByTouch()
    {
        toMenu("racer");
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
}
