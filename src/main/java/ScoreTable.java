/**
 * The game's numbers, read and written by SingingGameScreen. Columns are the stat indexes of
 * SingingGameScreen.statLabels: 0 fatigue, 1 confidence, 2 singing, 3 technique, 4 dance, 5 stage,
 * 6 money. Rows of the class tables: 0..5 lessons, 6..11 work, 12..17 rest; row 12 is the
 * filler given to free days and to days short of money.
 */
public class ScoreTable {
    /** Stats a new game starts from. */
    public static int[][] baseStats = {{0, 10, 10, 10, 10, 10, 5000}};
    /** The player's stats now; every judgment reads and changes row 0. */
    public static int[][] currentStats = new int[1][7];
    /** The stats before the day being judged. */
    public static int[][] statsBefore = new int[1][7];
    /** The stats when the month's talk ended, which the month count subtracts. */
    public static int[][] previousStats = new int[1][7];
    /**
     * A day fails when any stat is below its row here. Lessons need only their price, work
     * a minimum of one stat, rest its cost; the filler row needs nothing.
     */
    public static int[][] classRequirements = {
            {0, 0, 0, 0, 0, 0, 300},
            {0, 0, 0, 0, 0, 0, 400},
            {0, 0, 0, 0, 0, 0, 500},
            {0, 0, 0, 0, 0, 0, 600},
            {0, 0, 0, 0, 0, 0, 700},
            {0, 0, 0, 0, 0, 0, 1000},
            {0, 10, 0, 0, 0, 0, 0},
            {0, 0, 20, 0, 0, 0, 0},
            {0, 0, 0, 0, 20, 0, 0},
            {0, 0, 0, 30, 0, 0, 0},
            {0, 0, 0, 0, 0, 30, 0},
            {0, 40, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 200},
            {0, 0, 0, 0, 0, 0, 400},
            {0, 0, 0, 0, 0, 0, 600},
            {0, 0, 0, 0, 0, 0, 800},
            {0, 0, 0, 0, 0, 0, 1000}
    };
    /**
     * Added to the stats when a day fails.
     */
    public static int[][] failGain = {
            {12, 0, 0, 0, 0, 0, -300},
            {12, 0, 0, 0, 0, 0, -400},
            {12, 0, 0, 0, 0, 0, -500},
            {12, 0, 0, 0, 0, 0, -600},
            {12, 0, 0, 0, 0, 0, -700},
            {12, 0, 0, 0, 0, 0, -1000},
            {15, 0, 0, 0, 0, 0, 0},
            {15, 0, 0, 0, 0, 0, 0},
            {15, 0, 0, 0, 0, 0, 0},
            {15, 0, 0, 0, 0, 0, 0},
            {15, 0, 0, 0, 0, 0, 0},
            {15, 0, 0, 0, 0, 0, 0},
            {-10, 0, 0, 0, 0, 0, 0},
            {-10, 0, 0, 0, 0, 0, -200},
            {-10, 0, 0, 0, 0, 0, -400},
            {-10, 0, 0, 0, 0, 0, -600},
            {-10, 0, 0, 0, 0, 0, -800},
            {-10, 0, 0, 0, 0, 0, -1000}
    };
    /**
     * Added when a day passes, one of the three success tables picked at random: small gains.
     */
    public static int[][] successGain1 = {
            {8, 0, 3, 0, 0, 0, -300},
            {8, 0, 0, 3, 0, 0, -400},
            {8, 0, 0, 0, 3, 0, -500},
            {8, 0, 0, 0, 0, 3, -600},
            {8, 3, 0, 0, 0, 0, -700},
            {8, 0, 2, 0, 2, 0, -1000},
            {10, 0, 0, 0, 0, 0, 600},
            {10, 0, 0, 0, 0, 0, 900},
            {10, 0, 0, 0, 0, 0, 900},
            {10, 0, 0, 0, 0, 0, 1200},
            {10, 0, 0, 0, 0, 0, 1200},
            {10, 0, 0, 0, 0, 0, 2000},
            {-10, 0, 0, 0, 0, 0, 0},
            {-20, 0, 0, 0, 0, 0, -200},
            {-30, 0, 0, 0, 0, 0, -400},
            {-40, 0, 0, 0, 0, 0, -600},
            {-50, 0, 0, 0, 0, 0, -800},
            {-60, 0, 0, 0, 0, 0, -1000}
    };
    /**
     * Medium gains.
     */
    public static int[][] successGain2 = {
            {10, 0, 5, 0, 0, 0, -300},
            {10, 0, 0, 5, 0, 0, -400},
            {10, 0, 0, 0, 5, 0, -500},
            {10, 0, 0, 0, 0, 5, -600},
            {10, 5, 0, 0, 0, 0, -700},
            {10, 0, 3, 0, 3, 0, -1000},
            {12, 0, 0, 0, 0, 0, 750},
            {12, 0, 0, 0, 0, 0, 1125},
            {12, 0, 0, 0, 0, 0, 1125},
            {12, 0, 0, 0, 0, 0, 1500},
            {12, 0, 0, 0, 0, 0, 1500},
            {12, 0, 0, 0, 0, 0, 2500},
            {-15, 0, 0, 0, 0, 0, 0},
            {-25, 0, 0, 0, 0, 0, -200},
            {-35, 0, 0, 0, 0, 0, -400},
            {-45, 0, 0, 0, 0, 0, -600},
            {-55, 0, 0, 0, 0, 0, -800},
            {-65, 0, 0, 0, 0, 0, -1000}
    };
    /**
     * Large gains.
     */
    public static int[][] successGain3 = {
            {12, 0, 8, 0, 0, 0, -300},
            {12, 0, 0, 8, 0, 0, -400},
            {12, 0, 0, 0, 8, 0, -500},
            {12, 0, 0, 0, 0, 8, -600},
            {12, 8, 0, 0, 0, 0, -700},
            {12, 0, 4, 0, 4, 0, -1000},
            {14, 0, 0, 0, 0, 0, 900},
            {14, 0, 0, 0, 0, 0, 1350},
            {14, 0, 0, 0, 0, 0, 1350},
            {14, 0, 0, 0, 0, 0, 1800},
            {14, 0, 0, 0, 0, 0, 1800},
            {14, 0, 0, 0, 0, 0, 3000},
            {-20, 0, 0, 0, 0, 0, 0},
            {-30, 0, 0, 0, 0, 0, -200},
            {-40, 0, 0, 0, 0, 0, -400},
            {-50, 0, 0, 0, 0, 0, -600},
            {-60, 0, 0, 0, 0, 0, -800},
            {-70, 0, 0, 0, 0, 0, -1000}
    };
    /**
     * Four rising concert grades; each one met lifts the concert score by a band of ten.
     */
    public static int[][] gradeRequirements = {
            {0, 40, 40, 40, 40, 40, 0},
            {0, 80, 80, 80, 80, 80, 0},
            {0, 120, 120, 120, 120, 120, 0},
            {0, 160, 160, 160, 160, 160, 0}
    };
    /**
     * y offsets of the ten letters of the save indicator, one row per frame.
     */
    public static int[][] loadingWave = {
            {0, 1, 2, 3, 4, 4, 3, 2, 1, 0},
            {0, 0, 1, 2, 3, 4, 4, 3, 2, 1},
            {1, 0, 0, 1, 2, 3, 4, 4, 3, 2},
            {2, 1, 0, 0, 1, 2, 3, 4, 4, 3},
            {3, 2, 1, 0, 0, 1, 2, 3, 4, 4},
            {4, 3, 2, 1, 0, 0, 1, 2, 3, 4},
            {4, 4, 3, 2, 1, 0, 0, 1, 2, 3},
            {3, 4, 4, 3, 2, 1, 0, 0, 1, 2},
            {2, 3, 4, 4, 3, 2, 1, 0, 0, 1},
            {1, 2, 3, 4, 4, 3, 2, 1, 0, 0}
    };
}
