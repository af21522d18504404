import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: the first concert, from a save at month 4, scored from the grade requirements. */
public class ConcertTest extends GameHarness {
    @Test
    public void concertAtMonthFourIsScoredAndRanked() throws Exception {
        bootToTitle();
        // Stats 1..5 at 100 meet the first two grades (40 and 80) and not the third (120).
        writeSave(4, new int[] {0, 100, 100, 100, 100, 100, 5000}, new int[4], 0, 0);
        continueFromSave();
        singConcert();
        assertEquals(0, SingingGameScreen.songIndex);
        waitFor("the concert music", () -> "/pack1.mid".equals(playingTrack()));
        waitFor("the rank", () -> pixel(75, 130) == colourOf("/numlist.png"));
        nextMonth();
        pageTalk(1);
        assertEquals("after the concert, the status panel", 2, SingingGameScreen.phase);
        pause(1500);
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE);
        pause(2000);
        int score = savedRecord(10);
        assertTrue("score " + score, score >= 70 && score <= 79);
        assertEquals("concerts sung", 1, savedRecord(16));
    }
}
