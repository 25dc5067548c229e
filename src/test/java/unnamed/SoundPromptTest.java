package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 1: the company logo for 5 s, then "Enable sounds?", answered by touch (the no corner); the answer is saved
 *  (the other tests answer yes by the select key). */
public class SoundPromptTest
{
    static final int LOGO = 0x143ca0, MUSIC = 0xf08c14;

    @Test
    public void logoForFiveSecondsThenTheSoundPromptAndItsAnswerSaved()
    {
        Phone.start();
        long start = System.currentTimeMillis();
        Phone.pause(1000);
        assertEquals(LOGO, Phone.pixel(120, 160));
        Phone.key(-7); // not taken while the logo shows
        assertTrue(MenuTest.screen() instanceof SoundPrompt);

        Phone.waitFor(() -> Phone.pixel(120, 96) == MUSIC, 6000);
        assertTrue(System.currentTimeMillis() - start >= 4000);
        Phone.tap(235, 315); // no
        Phone.waitFor(() -> MenuTest.screen() instanceof MainMenuScreen, 2000);
        assertEquals(0, GameController.volume);
        assertEquals("0", SettingsStore.get("volume"));
    }
}
