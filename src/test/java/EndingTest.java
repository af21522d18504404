import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 11: after the fourth concert, the ending chosen by the final score (the first three
 * scores averaged at 60%, the fourth at 40%, 80 or more wins), then back to the title.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingTest extends GameHarness {
    @BeforeClass
    public static void startGame() {
        bootToTitle();
    }

    static void singLastConcert(int scores, int stats) throws Exception {
        writeSave(13, new int[] {0, stats, stats, stats, stats, stats, 5000}, new int[] {scores, scores, scores, 0}, 0, 3);
        continueFromSave();
        singConcert();
        waitFor("the concert music", () -> "/pack4.mid".equals(playingTrack()));
        waitFor("the text", () -> SingingGameScreen.phase == 10);
        waitFor("the ending", () -> SingingGameScreen.phase == 11);
    }

    @Test
    public void a_highScoresWinThenReturnToTheTitle() throws Exception {
        // Every grade met gives 90..99: 90 * 0.6 + 36 at least is 90.
        singLastConcert(90, 200);
        waitFor("the win ending's music", () -> "/result1.mid".equals(playingTrack()));
        waitForTitle();
        waitFor("the title music", () -> titleMusicPlaying());
    }

    @Test
    public void b_lowScoresLose() throws Exception {
        // No grade met gives 50..59: 50 * 0.6 + 23 at most is 53.
        singLastConcert(50, 10);
        waitFor("the lose ending's music", () -> "/result2.mid".equals(playingTrack()));
    }
}
