/*
 * Plays one game from the title through ordered tests that share the static game state: the new
 * game's talks, the in-game menu, one scheduled month, and a save followed by a continue.
 * NAME_ASCENDING runs the tests in letter order, and each test starts on the screen the previous
 * one left, so none of them can run alone. Progress is checked through SingingGameScreen.phase and
 * menu fields, the stats rows in ScoreTable, the track reported by the harness, and the records in
 * the "RMS" store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 8, 9, 12, 13 and 14 in one game: the new game's talks, the in-game menu, a scheduled
 * month, saving at month 2, and continuing from that save; the music along the way.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest extends GameHarness {
    @BeforeClass
    public static void startGame() {
        bootToTitle();
    }

    @Test
    public void a_newGamePlaysTheIntroThenMonthOne() {
        press(FIRE);
        // A sceneState of 3 with SingingGameScreen.runLoop running marks the game screen after
        // FIRE on the title.
        waitFor("the intro", () -> GameRunner.sceneState == 3 && running("SingingGameScreen.runLoop"));
        assertEquals(0, SingingGameScreen.phase);
        // A new game starts row 0 of the current stats as an equal copy of the base stats.
        assertArrayEquals(ScoreTable.baseStats[0], ScoreTable.currentStats[0]);
        assertEquals("/game.mid", playingTrack());
        assertFalse("the title track stopped", titleMusicPlaying());
        // Paging through talk 0 moves the phase from 0 to 1.
        pageTalk(0);
        assertEquals(1, SingingGameScreen.phase);
    }

    @Test
    public void b_inGameMenuOffersVolumeHelpAndExitDialog() {
        pause(1500);
        press(SOFT_RIGHT);
        press(DOWN, 2);
        press(FIRE);
        // The volume moves in steps of 20, so two RIGHT presses from the starting 60 give 100.
        press(RIGHT, 2);
        assertEquals(100, MainCanvas.getVolume());
        pause(300);
        assertTrue("the bar drawn at the top level", running("SingingGameScreen.runLoop"));
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE);
        // The help page counts as an open menu; LEFT on it sets menuCursor to 1, and SOFT_RIGHT
        // closes it.
        assertTrue(SingingGameScreen.menuOpen);
        press(LEFT);
        assertEquals(1, SingingGameScreen.menuCursor);
        press(SOFT_RIGHT);
        assertFalse(SingingGameScreen.menuOpen);
        // Opens the exit dialog and answers no, so the game screen must still be running
        // afterwards.
        press(DOWN);
        press(FIRE);
        pause(300);
        press(DOWN);
        press(FIRE);
        assertTrue("no keeps the game", running("SingingGameScreen.runLoop"));
        press(UP, 4);
        press(FIRE);
        pause(1000);
        pageTalk(1);
        assertEquals(2, SingingGameScreen.phase);
    }

    @Test
    public void c_scheduledMonthJudgesItsDays() {
        // Index 6 of the stats row holds money; it is read before the month so the gain can be
        // measured.
        int money = ScoreTable.currentStats[0][6];
        pause(1500);
        // SOFT_LEFT opens the schedule, which is phase 3.
        press(SOFT_LEFT);
        assertEquals(3, SingingGameScreen.phase);
        pause(1500);
        press(RIGHT);
        press(DOWN);
        press(FIRE, 2);
        press(DOWN, 3);
        press(LEFT);
        press(DOWN);
        press(FIRE, 3);
        press(DOWN, 2);
        press(FIRE);
        press(RIGHT, 2);
        press(FIRE);
        press(FIRE);
        // The game track's player is kept before the days begin, so the check below can show that
        // it was stopped rather than replaced.
        MidiPlayer gameTrack = MusicManager.player;
        waitFor("the days", () -> SingingGameScreen.phase == 5);
        // The days play one of the three class tracks.
        assertTrue(playingTrack().matches("/class[123]\\.mid"));
        assertNotEquals(Player.STARTED, gameTrack.player.getState());
        pause(2000);
        press(FIRE);
        waitFor("the month count", () -> SingingGameScreen.phase == 6);
        // Two work days (confidence 10 needed) pay 600 to 900 each; two singing lessons cost 300
        // each and raise singing by 3 to 8.
        int singing = ScoreTable.currentStats[0][2];
        // Tracing the bounds, singing starts the month at 10: 10 + 2 × 3 = 16 and 10 + 2 × 8 = 26.
        // Money runs from 2 × 600 − 600 = 600 to 2 × 900 − 600 = 1200.
        assertTrue("singing " + singing, singing >= 16 && singing <= 26);
        int gain = ScoreTable.currentStats[0][6] - money;
        assertTrue("money " + gain, gain >= 600 && gain <= 1200);
        pause(1000);
        press(FIRE);
        // The next month brings back the game track.
        nextMonth();
        assertEquals("/game.mid", playingTrack());
    }

    @Test
    public void d_saveThenContinueRestoresMonthAndStats() throws Exception {
        // The stats are copied before saving, so the continue can be compared against the values
        // at the time of the save.
        int[] stats = ScoreTable.currentStats[0].clone();
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE);
        pause(2000);
        // Record 1 holds the month, and records 3 to 9 hold the seven stats in order.
        assertEquals(2, savedRecord(1));
        for (int i = 0; i < 7; i++) {
            assertEquals(stats[i], savedRecord(3 + i));
        }
        press(DOWN, 3);
        press(FIRE);
        pause(300);
        press(FIRE);
        waitForTitle();
        // Zeroing the stats row makes sure the values checked next come from the save and not from
        // memory left over.
        ScoreTable.currentStats[0] = new int[7];
        continueFromSave();
        assertArrayEquals(stats, ScoreTable.currentStats[0]);
        // Continuing from the save returns to phase 1.
        assertEquals(1, SingingGameScreen.phase);
        pause(2000);
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE);
        pause(2000);
        assertEquals("saved again at month 2", 2, savedRecord(1));
        RecordStore store = RecordStore.openRecordStore("RMS", false);
        // A second save leaves 17 records, so it overwrites the previous save and does not add
        // more records.
        assertEquals("the save replaces the last one", 17, store.getNumRecords());
        store.closeRecordStore();
    }
}
