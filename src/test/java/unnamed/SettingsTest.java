package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** Job 12: what the game saved comes back on the next start, the game quit and started again on the same record
 *  store ("recordStore"). */
public class SettingsTest
{
    @BeforeClass
    public static void toMenu()
    {
        MenuTest.toMenu("racer");
    }

    static Set<String> records() throws Exception
    {
        Set<String> records = new HashSet<String>();
        RecordStore store = RecordStore.openRecordStore("recordStore", false);
        for(RecordEnumeration e = store.enumerateRecords(null, null, false); e.hasNextElement(); )
            records.add(new String(e.nextRecord()));
        store.closeRecordStore();
        return records;
    }

    @Test
    public void savedSettingsComeBackOnTheNextStart() throws Exception
    {
        GameController.totalCoins = 3000; // as collected in races
        Phone.tap(120, 230); // the store
        Phone.tap(215, 75); // the car, 2000
        StoreTest.dialog("Buy?");
        Phone.command("Yes");
        Phone.waitFor(() -> GameController.item1Purchased, 2000);
        RaceGame.score = 4321;
        GameController.setTopName("Ace"); // the game-over name entry
        Phone.tap(20, 310); // back from the store
        Phone.tap(220, 10); // exit: quits, no house ad here
        assertTrue(records().containsAll(java.util.Arrays.asList("totalCoins|1000", "item1Purchased|true",
            "topName|Ace", "topScore|4321")));

        // what the game that quit kept in memory is gone on a real phone
        GameController.totalCoins = 0;
        GameController.item1Purchased = false;
        GameController.topName = "Player";
        GameController.topScore = 0;
        Phone.restart();
        Phone.waitFor(() -> GameController.totalCoins == 1000, 5000);
        assertTrue(GameController.item1Purchased);
        assertFalse(GameController.item2Purchased);
        assertEquals("Ace", GameController.topName);
        assertEquals(4321, GameController.topScore);
    }

    @Test
    public void eachSettingIsOneKeyBarValueRecordSplitAtTheFirstBar() throws Exception
    {
        SettingsStore.set("topName", "A|B");
        Set<String> records = records();
        assertTrue(records.contains("topName|A|B"));
        for(String r : records)
            assertTrue(r, r.indexOf('|') > 0);
        new SettingsStore();
        assertEquals("A|B", SettingsStore.get("topName"));
        assertNull(SettingsStore.get("noSuchKey"));
    }
}
