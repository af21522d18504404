import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * How the days of a month are judged: a lesson passes on money alone, work fails below its stat,
 * anything but rest fails at fatigue 180 or more, and a lesson short of money becomes the filler
 * rest day. Each case is a month from a save at month 2, with two days scheduled.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DayJudgingTest extends GameHarness {
    @BeforeClass
    public static void startGame() {
        bootToTitle();
    }

    /** Schedules one day for each {tab, course}, leaves the rest free, and runs the month. */
    static void runMonth(int[] stats, int[][] days) throws Exception {
        writeSave(2, stats, new int[4], 0, 0);
        continueFromSave();
        pause(1500);
        pageTalk(1);
        pause(1500);
        press(SOFT_LEFT);
        pause(1500);
        int tab = 0;
        for (int[] day : days) {
            press(RIGHT, day[0] - tab);
            tab = day[0];
            press(DOWN, day[1] < 3 ? 1 : 2);
            press(RIGHT, day[1] % 3);
            press(FIRE);
            press(DOWN, day[1] < 3 ? 3 : 2);
        }
        press(DOWN, 3);
        press(RIGHT, 2);
        press(FIRE);
        press(FIRE);
        waitFor("the days", () -> SingingGameScreen.phase == 5);
        pause(2000);
        press(FIRE);
        waitFor("the month count", () -> SingingGameScreen.phase == 6);
    }

    @Test
    public void a_lessonPassesAndWorkFailsBelowItsStat() throws Exception {
        // A singing lesson (300) passes and raises singing by 3, 5 or 8; singing work needs 20.
        runMonth(new int[] {0, 10, 10, 10, 10, 10, 100000}, new int[][] {{0, 0}, {1, 1}});
        int singing = ScoreTable.currentStats[0][2];
        assertTrue("singing " + singing, singing == 13 || singing == 15 || singing == 18);
        assertEquals("the lesson paid, the failed work paid nothing", 99700, ScoreTable.currentStats[0][6]);
        pause(1000);
        press(FIRE);
        nextMonth();
        quitToTitle(0);
    }

    @Test
    public void b_shortOfMoneyRestsAndTiredWorkFails() throws Exception {
        // The lesson costs more than the 100 held and becomes rest (fatigue 200 down to 180..190);
        // the work that confidence 10 allows then fails on fatigue.
        runMonth(new int[] {200, 10, 10, 10, 10, 10, 100}, new int[][] {{0, 0}, {1, 0}});
        assertEquals(100, ScoreTable.currentStats[0][6]);
        assertEquals(10, ScoreTable.currentStats[0][2]);
    }
}
