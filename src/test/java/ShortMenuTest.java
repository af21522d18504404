/*
 * Checks the title's short menu, which appears when the settings store is missing, in two ordered
 * tests that share one game. The setup deletes the store only after the start has read and closed
 * it, then answers the music prompt and waits for the title. The first test opens the more-games
 * page and returns to the title. The second declines a row, then confirms the exit screen, which
 * leads to the more-games page and the exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 7 without a record store: the short menu's more-games page and the exit screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShortMenuTest extends GameHarness {
    @BeforeClass
    public static void startWithoutStore() throws Exception {
        boot();
        // The start has read and closed the settings store.
        RecordStore.deleteRecordStore("sh_RMS");
        press(SOFT_LEFT);
        waitForTitle();
    }

    @Test
    public void a_shortMenuWrapsAndRowOneOpensMoreGames() throws Exception {
        // Three UP presses from the first row wrap around the short menu to row one, which opens
        // the more-games page.
        press(UP, 3);
        press(FIRE);
        waitFor("the more-games page", () -> running("MenuScreen.runLoop"));
        assertEquals(colourOf("/last.png"), pixel(120, 50));
        press(SOFT_RIGHT);
        waitFor("the title", () -> !running("MenuScreen.runLoop"));
        pause(300);
        // After returning, the selection image is drawn at y 105, and the title music keeps
        // playing.
        assertEquals(colourOf("/select.png"), pixel(120, 105));
        assertTrue("the title music plays on", titleMusicPlaying());
    }

    @Test
    public void b_backReturnsToTheRowThenExitScreenYesOpensMoreGames() {
        // SOFT_RIGHT backs out of the chosen row to the same row; two FIRE presses then answer yes
        // on the exit screen.
        press(DOWN, 2);
        press(FIRE);
        press(SOFT_RIGHT);
        press(FIRE);
        press(FIRE);
        waitFor("the more-games page", () -> running("MenuScreen.runLoop"));
        press(SOFT_LEFT);
        waitFor("the exit", () -> !gameMidletRunning());
        // Leaving through the more-games page sends the same platform request that the full menu's
        // exit sends.
        assertTrue(hostMessages.toString().contains("http://portal.example/gamecms/go/jpgd"));
    }
}
