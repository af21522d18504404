/*
 * Runs a session as a frame loop: runLoop calls updateState, handleKeys and paintFrame until
 * finished is set. The static phase decides what all three do: 0 intro talk, 1 month or concert
 * talk, 2 status panel, 3 schedule picker, 5 day-by-day results, 6 month tally, 7 month-end talk,
 * 8 month number slide, 12 concert title, 9 concert score, 10 caption, 11 ending. Many phase
 * changes go through a black curtain, and closeCurtain resets the next phase's fields once it has
 * shut. Stats live in ScoreTable.currentStats[0] and applyStats clamps them into stats. Progress
 * is saved as seventeen decimal records in "RMS".
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * 游戏主画面：按阶段处理对话、排课、每日结算、演唱会评分与结局
 */
public class SingingGameScreen {
    public static boolean soundOff = false;
    /**
     * While true, up and down keys are ignored, left and right flip menuCursor, and the back key
     * only clears this flag. It is set from the help item of the five-item overlay menu and
     * painted by paintMenuItems.
     */
    public static boolean menuOpen = false;//说明画面是否打开
    /**
     * Class music choice, 0 to 2 from randomIndex3. It is drawn when the schedule starts playing
     * out and passed to sound.playClassMusic.
     */
    public static int randomPick;
    /**
     * Copy of songOrder taken when the concert title has finished sliding, used as the argument to
     * sound.playPackMusic.
     */
    public static short songIndex;
    /**
     * drawTitleBanner sets this to 210 when the title image is taller than 160 px and to 5
     * otherwise; it is measured from titleSprite's top.
     */
    public static int panelOffsetY;//说明界面偏移
    public static Sprite[] pointSprites;//箭头图片
    public static Sprite infoSprite1;//说明页1
    public static Sprite infoSprite2;//说明页2
    public static Sprite titleSprite;

    /**
     * Help page index, 0 or 1. adjustLeft and adjustRight wrap it in opposite directions, which
     * with two pages both simply toggle it.
     */
    public static int menuCursor = 0;//说明页序号

    /**
     * 每帧的等待时间
     */
    private long frameDelayMs;

    /**
     * Exit flag for runLoop. It is set when the player quits from the overlay menu or once the
     * ending caption has scrolled completely.
     */
    private boolean finished;

    private int ticks;

    /**
     * Shared drawing surface, stored by the constructor through this.canvas; all layout reads its
     * width and height.
     */
    static MainCanvas canvas;
    /**
     * Its snappedBottom, snappedLower, snappedMid, snappedFooter, snappedTop and snappedCenter
     * flags gate key handling and drawing in this class. This class clears each flag when it puts
     * the matching sprite back at its start position.
     */
    SpritePositioner slider;
    public static MusicManager sound;

    /**
     * Graphics of the canvas, used for all on-screen drawing; paintFrame is handed the same
     * object.
     */
    Graphics graphics;
    /**
     * Anchored to the bottom edge of the screen. The talk, status and class panels all start at
     * its top y before they slide up.
     */
    static Sprite menuBarSprite;//底部菜单条
    private Sprite menuItemSprite;
    private Sprite midBackground;
    private Sprite menuSprite;
    private Sprite background1;
    private Sprite background2;
    private Sprite talkBackSprite;//对话条
    private Sprite nameSprite;//对白角色
    /**
     * Per-frame vertical step of the talk bar. It is -10 while the bar rises and set to 10 once
     * the last talk page is passed, so the bar drops off screen; updateState waits for that drop.
     */
    private int menuOffsetY = -10;

    private Sprite normalSprite;//普通脸
    private Sprite tiredSprite;//疲劳脸

    /**
     * Blink frame of the face sheet, 0 to 2. paintFace advances it by one each frame during a
     * blink and wraps it back to 0.
     */
    private short faceFrame;
    /**
     * Frames since the face was last reset. A blink can only start once this exceeds 5.
     */
    private short faceTicks;
    private boolean blinking = false;

    /**
     * Static, so initLayout clears it on every new screen. The press that ends the month talk
     * reloads it through loadIndividualScreen when it is null.
     */
    static Sprite individualBack;//属性面板
    private Sprite individualWord;
    private Sprite numberSprite1;
    private Sprite numberSprite2;
    private Sprite barSprite;//属性条
    /**
     * Per-frame step of the status panel, -10 while it rises. It is reset whenever the panel is
     * parked back at the menu bar.
     */
    private int indivOffsetY = -10;
    private Sprite stateSprite;

    private Sprite classBack;
    static Sprite dateBack;
    /**
     * Per-frame steps of the class panel (-14) and of the date panel below it (-12), so the two
     * rise at different speeds when the picker opens.
     */
    private int classOffsetY = -14;
    private int dateOffsetY = -12;

    private Sprite classListSprite;
    private Sprite classPointSprite;
    private Sprite[] classSprites;
    private Sprite[] moneySprites;
    private Sprite classCheckSprite;
    private Sprite[] playPointSprites;
    /**
     * Selected class sheet, 0 to 2. Left and right cycle it while the date panel has stopped and
     * no choice row is open, and pickedLevel becomes this value plus 2.
     */
    private short classSelected;
    /**
     * Choice row: 1 is the top options, 2 the bottom options and 3 the command buttons. With the
     * row open, 0 makes paintClassRows close it. Up and down wrap the value over 0 to 3.
     */
    private short actionMode;
    /**
     * Column within the choice row, 0 to 2, wrapped by left and right.
     */
    private short actionSelect;
    /**
     * True while a choice row is being picked. The first down press after the date panel stops
     * opens it.
     */
    private boolean choiceOpen = false;

    private Sprite sureSprite;//确认选择
    private boolean confirmOpen = false;
    /**
     * Cursor of the confirm dialog: 0 starts the schedule and 1 dismisses the dialog.
     */
    private short confirmSelect;

    /**
     * Frames the price strip has scrolled. It only counts once phaseTicks passes 10, and each
     * count moves the strip 2 px to the left.
     */
    private short stepTimer;
    private Sprite[] itemSprites;
    private Sprite[] itemFrames;
    /**
     * Per-frame step of the day's picture while it rises during playback. Negative values allow
     * the per-day beat in updateState.
     */
    private int tableOffsetY = -10;

    /**
     * Frame counter whose use depends on the phase. In phases 8 and 12 it is the slide distance;
     * in phases 3, 5, 6, 7 and 11 it counts frames since the curtain opened; in phase 9 it counts
     * frames drawn.
     */
    private short phaseTicks;
    /**
     * Second frame counter. It is the beat timer in phase 5, the score reveal progress in phase 9,
     * the caption travel in phase 10 and the caption scroll in phase 11.
     */
    private short animTicks;
    /**
     * Set by resolveCellHit when the day's class fails. It is cleared once the 35-frame result
     * wait is over.
     */
    private boolean failed = false;
    /**
     * True once the current day has been resolved. loadCellSprites clears it when it prepares the
     * next day's picture.
     */
    private boolean resolved = false;
    /**
     * Frames since the current day was resolved. The next day starts once this exceeds beatLength
     * + 20, which is 35 frames with the default beat.
     */
    private short resolveTicks;
    /**
     * Beats counted on the last day. The first beat resolves day 15 and the second closes the
     * curtain.
     */
    private short roundCount;
    /**
     * Result icon: 0 none, 1 fail, 2 success. It is drawn as winLoseSprite frame resultFlag - 1.
     */
    private short resultFlag = 0;

    private Sprite winLoseSprite;//输赢图标
    private Sprite cocoSprite;
    /**
     * Set by flagCellsMissed. While it is true, cocoSprite is drawn over the day's picture.
     */
    private boolean shortOfMoney = false;//钱不够上课

    /**
     * Index of the current or next concert, 0 to 3. It is incremented after each concert, and
     * reaching 4 leads to the ending.
     */
    private int songOrder;
    /**
     * Set after the current stage's concert has been played. Stages 4, 7, 10 and 13 then show
     * their month talk instead of the concert talk.
     */
    private boolean concertDone = false;

    private Sprite pkNameSprite;
    private Sprite pkBackSprite;
    private Sprite gameNameSprite;
    private Sprite[] songBackSprites;
    private Sprite[] songSprites;

    /**
     * Frames the song strip has slid since it appeared; each one adds 2 px of leftward travel.
     */
    private short slideX;
    /**
     * Number of frames in a song strip, matching the five vertical frames loadSongScreen cuts.
     */
    private short maxFrames = 5;
    private Sprite[] scoreMoveSprites;
    private Sprite scoreSprite;
    private Sprite numListSprite;
    /**
     * Score of each of the four concerts, a band from 50 to 90 plus 0 to 9 once computed.
     */
    private int[] scores;
    /**
     * Sixty percent of the integer mean of the first three concert scores plus forty percent of
     * the fourth, with each part truncated.
     */
    private int finalScore;
    /**
     * Times in whole seconds for the concert screen. The strip starts sliding once the last
     * recorded time is at least 7 s after the start.
     */
    private long startTimeSec;
    private long lastTimeSec;
    /**
     * Frames per beat in playback. The digit flicker uses beatLength minus 6, minus 4 and minus 2.
     */
    private short beatLength = 15;
    private Sprite countBack;
    private Sprite countSprite;
    /**
     * Outcomes of the month's schedule, shown as two-digit numbers on the tally screen.
     */
    private short successCount;
    private short failCount;
    /**
     * 0 selects the win ending and 1 the lose ending, decided by comparing finalScore with 80.
     */
    private int endingIndex;//结局
    private Sprite winSprite;
    private Sprite loseSprite;
    private short[] leftDigits;
    private short[] rightDigits;
    private Sprite endTalkSprite;
    private Sprite loadingSpace;
    private Sprite loadingSprite;
    private Sprite loadingStart2;
    private Sprite loadingStart1;
    private boolean saving = false;
    /**
     * Frame of the save animation's wave, 0 to 9. Each frame selects one row of
     * ScoreTable.loadingWave.
     */
    private int waveFrame;
    /**
     * Rows of the save fill bar drawn so far, 0 to 18. Reaching 18 writes the save.
     */
    private short fillCount;
    /**
     * Frames of the save animation. The fill only grows on even counts.
     */
    private short fillTicks;
    private Sprite daySprite;
    private Sprite day1Sprite;
    /**
     * Day number shown during playback, 1 to 30. It rises twice per schedule slot, and the cap
     * holds it at 30.
     */
    private short dayCounter = 1;
    /**
     * Offsets added to the frame numbers of the two day digits. Adding 10 moves a digit to the
     * second row of the ten-by-two day1 sheet, and both offsets return to 0 on each beat.
     */
    private short bonusA;
    private short bonusB;
    /**
     * Digit arrays filled by the matching setters, most significant digit first. Each entry is a
     * frame index into a digit sheet.
     */
    private short[] monthDigits;
    private short[] moneyDigits;
    private short[] stat1Digits;
    private short[] stat0Digits;
    private short[] stat2Digits;
    private short[] stat3Digits;
    private short[] stat4Digits;
    private short[] stat5Digits;
    /**
     * Working copy of ScoreTable.currentStats[0], filled and clamped by applyStats. Index 0 picks
     * the face, the month-end talk and the state icon; index 6 is the seven-digit amount.
     */
    private int[] stats;
    private short[] songScoreDigits;
    private short[] dayDigits;
    private Sprite monthSprite;
    private int startYear = 2008;
    /**
     * Starts at 1. Stages 4, 7, 10 and 13 open with a concert, and stages 3, 6, 9 and 12 play
     * their month-end talk only after that concert.
     */
    private int stageNum = 1;//当前月份
    private int menuBaseY = 170;
    private int menuItemGap = 48;
    /**
     * Two digits per stat row, used for the day's gain display in paintScoreRows.
     */
    short[][] classDigits = new short[6][2];
    /**
     * Three digits per stat row, used for the month tally.
     */
    short[][] conditionDigits = new short[6][3];
    /**
     * Month changes of stats 1 to 5. Their sum decides the tally verdict frame.
     */
    short[] subtotals = new short[5];

    /**
     * 当前游戏阶段
     */
    public static int phase = 0;
    private short pendingFlag = 0;
    Font font;
    /**
     * Index of the talk line being shown in the current talk array.
     */
    int currentLine;
    /**
     * Pixels available for a talk line. Characters per line is this width divided by charWidth.
     */
    int maxLineWidth;
    /**
     * Wrap state shared by drawWrappedTalk and drawWrappedSubtitle: lines wrapped so far, start of
     * the unwrapped text, and characters in the line being measured. All three must be zeroed, and
     * lines replaced, whenever the text changes.
     */
    int lineCount;
    int lineStart;
    int charCount;
    int textYOffset;
    /**
     * Pages of the current talk, recomputed on every draw; pageIndex is the page being shown.
     */
    int pageCount;
    int pageIndex;
    int textX;
    int textY;
    /**
     * Counts fire presses on the last talk line, starting at -1. Once it exceeds pageIndex, the
     * talk bar drops away.
     */
    int pageCursor;
    int lineHeight;
    /**
     * Width of one full-width character. Every character is treated as this wide when wrapping.
     */
    int charWidth;
    int linesPerPage;
    Vector lines;
    /**
     * Running number written into cellOrder. It must be 0 before resetCells so the cells get 1 to
     * 15.
     */
    int cellCounter;
    /**
     * Day number of each cell of the five-by-three schedule grid, 1 to 15 in row order.
     */
    byte[][] cellOrder;
    /**
     * Booking of each cell. Values below 20 mean free; otherwise the value is level times 10 plus
     * option, with level 2 to 4 and option 0 to 5. The value 40 is also written into cells left
     * free at confirmation and into classes dropped for lack of money.
     */
    byte[][] cellState;
    /**
     * In the picker, the number of cells booked so far. In playback, the day being shown, 1 to 15.
     */
    short dayNumber;
    /**
     * Single-element holders for the option under the picker cursor. The level is classSelected +
     * 2 and the type 0 to 5; they hold 0 and -1 when no option is highlighted.
     */
    int[] pickedLevel;
    int[] pickedType;
    /**
     * Source for randomIndex3 and randomIndex10.
     */
    private Random rng;
    private Random rng2;
    /**
     * Curtain geometry. Top and bottom are the edges of the horizontal bands, left is the width of
     * each side band, and right is the opening from the centre. curtainLeft below 0 means no
     * curtain is drawn; closeCurtain and openCurtain step these values each frame.
     */
    private int curtainTop;
    private int curtainBottom;
    private int curtainLeft;
    private int curtainRight;
    /**
     * True while the curtain is shutting; paintFrame then calls closeCurtain instead of
     * openCurtain.
     */
    private boolean curtainClosing;
    private Image backBuffer;
    Graphics backGraphics;
    /**
     * The half-height off-screen text buffer is allocated in the constructor, and drawn in phase
     * 5, only when this is true.
     */
    private boolean useBackBuffer;
    /**
     * Seven single-character column headers for paintBackBufferText, one per stat.
     */
    private String statLabels;
    /**
     * Which of the three success gain tables was applied, 1 to 3, or 0 when none was.
     */
    private short resultKind;
    /**
     * Row of the ScoreTable tables for the day's class: the option plus 0, 6 or 12 for levels 2, 3
     * and 4.
     */
    private short classIndex;
    /**
     * True while the in-game menu is shown in phases 1, 2 and 10.
     */
    private boolean overlayOpen;
    private Sprite menuBack;
    private Sprite[] menuItemSprites;//菜单选项
    /**
     * Per-frame step of the menu panel. At -8 the panel rises; at 8 it drops off screen, after
     * which updateState closes the menu.
     */
    private int menuSlide = -8;//菜单滑动
    private Sprite volumeBar;
    /**
     * Volume steps 0 to 5, each worth 20 units of MainCanvas volume.
     */
    private short volumeLevel;//音量

    /**
     * Menu cursor: 0 to 4 with saving enabled, otherwise 0 to 2.
     */
    private short menuSelection;//菜单选项
    private boolean volumeOpen;
    /**
     * Frames the volume bar has been shown. Above 0, a fire or back press may close it, so the
     * press that opened it does not close it again.
     */
    private short volumeTicks;
    private boolean optionOpen;
    /**
     * Frames the quit dialog has been shown. Fire only acts on the dialog once this is above 0, so
     * the press that opens it does not also answer it.
     */
    private short optionTicks;
    /**
     * Cursor of the quit dialog: 0 quits and 1 cancels.
     */
    private short optionSelection;
    private Sprite againSprite;
    private Sprite againSelect;
    /**
     * Whether every stat meets the first to fourth rows of ScoreTable.gradeRequirements. All four
     * are reset to true before each concert, and computeSongScore clears them.
     */
    private boolean conditionMetA = true;
    private boolean conditionMetB = true;
    private boolean conditionMetC = true;
    private boolean conditionMetD = true;

    /**
     * Start mode passed in by the caller; 2 tries to continue from the saved record.
     */
    private int mode;
    /**
     * Taken from MainCanvas.isSaveEnabled. It selects the five-item menu, with save and help, over
     * the three-item one, and saveRecords only writes when it is true.
     */
    private boolean canSave = false;
    /**
     * Becomes 1 once a save has been written and is stored as record 14. loadProgress only resumes
     * a save whose value is 1.
     */
    private int saveStatus;
    /**
     * concertDone stored as 0 or 1 in record 15.
     */
    private int concertSaved;

    /**
     * Two managers that hold the same four sprites. paintClassLayers paints them through separate
     * view windows.
     */
    private LayerManager layerTop;
    private LayerManager layerBottom;
    /**
     * Vertical offset in pixels applied to the day's picture and its animated frame sheet when
     * they are placed.
     */
    int labelOffsetY = 15;

    /**
     * Loads the images that are always shown, lays out the screen, applies a saved or fresh start
     * and reads the volume. The caller then runs runLoop.
     */
    public SingingGameScreen(MainCanvas surface, Graphics gfx, int mode) {
        Font.getDefaultFont();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        currentLine = 0;
        lineCount = 0;
        lineStart = 0;
        charCount = 0;
        pageCursor = -1;

        lineHeight = font.getHeight();
        // Every character is assumed to be as wide as this full-width sample, so a line holds
        // maxLineWidth / charWidth characters whatever the actual text.
        charWidth = font.charWidth('宽');
        cellCounter = 0;

        cellOrder = new byte[5][3];
        cellState = new byte[5][3];
        curtainClosing = false;
        useBackBuffer = false;
        initStatLabels();

        this.canvas = surface;
        this.graphics = gfx;
        this.mode = mode;
        surface.setFullScreenMode(true);
        gfx.setClip(0, 0, surface.getWidth(), surface
                .getHeight());

        // A 33 ms sleep gives roughly thirty frames a second. Fire in phase 5 drops it to 0 to
        // fast-forward, and it is set back to 33 when playback ends.
        this.frameDelayMs = 33L;
        this.ticks = 0;
        this.slider = SpritePositioner.getInstance();
        this.sound = MusicManager.getInstance();
        this.slider.reset();

        if (useBackBuffer) {
            backBuffer = Image.createImage(surface.getWidth(),
                    surface.getHeight() / 2);
            backGraphics = backBuffer.getGraphics();
        }

        // initSprites must run first: initLayout measures talkBackSprite, and refreshFace places
        // the face relative to background1.
        this.initSprites();
        this.initLayout();

        // Maps the MainCanvas volume onto steps 0 to 5, e.g. 70 / 20 = 3. Values outside the range
        // are clamped.
        volumeLevel = (short) (MainCanvas.getVolume() / 20);
        if (volumeLevel > 5) {
            volumeLevel = 5;
        }
        if (volumeLevel < 0) {
            volumeLevel = 0;
        }
    }

    private void initStatLabels() {
        statLabels = "疲信歌技舞台钱";
    }

    /**
     * Creates the digit and sprite arrays, loads the images drawn from the first frame, and places
     * them around background2, which is centred on the canvas.
     */
    private void initSprites() {
        rng = new Random();
        rng2 = new Random();
        monthDigits = new short[2];
        moneyDigits = new short[7];
        stat1Digits = new short[3];
        stat0Digits = new short[3];
        stat2Digits = new short[3];
        stat3Digits = new short[3];
        stat4Digits = new short[3];
        stat5Digits = new short[3];
        songScoreDigits = new short[2];
        dayDigits = new short[2];
        leftDigits = new short[2];
        rightDigits = new short[2];
        classSprites = new Sprite[3];
        playPointSprites = new Sprite[2];
        itemSprites = new Sprite[18];
        itemFrames = new Sprite[18];
        songBackSprites = new Sprite[4];
        songSprites = new Sprite[4];
        scoreMoveSprites = new Sprite[2];
        moneySprites = new Sprite[3];
        // Single-element holders that paintClassRows writes while painting and assignCellPick
        // reads.
        pickedLevel = new int[1];
        pickedType = new int[1];
        // Seven stats, matching ScoreTable.currentStats[0], and four scores, one per concert.
        stats = new int[7];
        scores = new int[4];
        try {
            background1 = new Sprite(Image.createImage("/background1.png"));
            background2 = new Sprite(Image.createImage("/background2.png"));
            menuBarSprite = new Sprite(Image.createImage("/menu_bar.png"));
            menuSprite = new Sprite(Image.createImage("/menu.png"));
            // Sheets are cut into equal frames: two side by side for the menu item and the speaker
            // name, two stacked for the selection marker, four for concert names and ten for score
            // digits.
            Image img = Image.createImage("/menu_item.png");
            menuItemSprite = new Sprite(img, img.getWidth() / 2,
                    img.getHeight());
            talkBackSprite = new Sprite(
                    Image.createImage("/talk_back.png"));
            img = Image.createImage("/name.png");
            nameSprite = new Sprite(img, img.getWidth() / 2, img
                    .getHeight());
            img = Image.createImage("/againselect.png");
            againSelect = new Sprite(img, img.getWidth(), img
                    .getHeight() / 2);
            img = Image.createImage("/pkname.png");
            pkNameSprite = new Sprite(img, img.getWidth() / 4, img
                    .getHeight());
            img = Image.createImage("/score.png");
            scoreSprite = new Sprite(img, img.getWidth() / 10, img
                    .getHeight());
            this.pointSprites = new Sprite[2];
            // The help images have their own try block, so a failure there is logged separately
            // and the rest of the setup carries on.
            try {
                infoSprite1 = new Sprite(Image.createImage("/game_info_1.png"));
                infoSprite2 = new Sprite(Image.createImage("/game_info_2.png"));
                titleSprite = new Sprite(Image.createImage("/titleup12.png"));
                Image pointImg = Image.createImage("/point.png");
                for (int i = 0; i < 2; i++) {
                    pointSprites[i] = new Sprite(pointImg);
                }
                System.gc();
            } catch (IOException ex) {
                System.err.println("Failed loading images!");
            }
            // Mirrors the first arrow so the two arrows point opposite ways.
            pointSprites[0].setTransform(Sprite.TRANS_MIRROR);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        // The help title and background2 are centred on the canvas, and background1 sits
        // bottom-aligned inside background2. The menu bar hugs the screen bottom, the talk bar
        // starts at the menu bar's top, and menuSprite sits in the menu bar's bottom-right corner.
        titleSprite.setPosition(
                (canvas.getWidth() - titleSprite.getWidth()) / 2,
                (canvas.getHeight() - titleSprite.getHeight()) / 2);
        background2.setPosition(
                (canvas.getWidth() - background2.getWidth()) / 2,
                (canvas.getHeight() - background2
                        .getHeight()) / 2);
        background1.setPosition(
                background2.getX() + (background2.getWidth() - background1.getWidth()) / 2,
                background2.getY() + background2.getHeight() - background1.getHeight());
        menuBarSprite.setPosition(
                background2.getX(),
                canvas.getHeight() - menuBarSprite.getHeight());
        menuItemSprite.setPosition(menuBarSprite.getX(),
                canvas.getHeight() - menuItemSprite.getHeight());
        talkBackSprite.setPosition(
                background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                menuBarSprite.getY());
        menuSprite.setPosition(
                menuBarSprite.getX() + menuBarSprite.getWidth() - menuSprite.getWidth(),
                menuBarSprite.getY() + menuBarSprite.getHeight() - menuSprite.getHeight());
    }

    /**
     * 画说明画面
     */
    public void drawTitleBanner() {
        // Both help pages are placed panelOffsetY below the title's top and centred on the title
        // using infoSprite1's width.
        if (titleSprite.getHeight() > 160) {
            panelOffsetY = 210;
        } else if (titleSprite.getHeight() <= 160) {
            panelOffsetY = 5;
        }
        if (menuCursor == 0) {
            infoSprite1.setPosition(titleSprite
                    .getX()
                    + (titleSprite.getWidth() - infoSprite1.getWidth())
                    / 2, titleSprite.getY() + panelOffsetY);
            infoSprite1.paint(graphics);
        } else {
            if (menuCursor == 1) {
                infoSprite2.setPosition(titleSprite
                        .getX()
                        + (titleSprite.getWidth() - infoSprite1.getWidth())
                        / 2, titleSprite.getY() + panelOffsetY);
                infoSprite2.paint(graphics);
            }
        }

        // Page 0 shows the unmirrored arrow and page 1 the mirrored one. Both sit at the same
        // spot, 50 px above the page's bottom edge near its right side.
        if (menuCursor == 0) {
            pointSprites[1].setPosition(infoSprite1.getX() + infoSprite1.getWidth() - pointSprites[0].getWidth() + 15, infoSprite1.getY() + infoSprite1.getHeight() - 50);
            pointSprites[1].paint(graphics);
        }
        if (menuCursor == 1) {
            pointSprites[0].setPosition(infoSprite1.getX() + infoSprite1.getWidth() - pointSprites[0].getWidth() + 15, infoSprite1.getY() + infoSprite1.getHeight() - 50);
            pointSprites[0].paint(graphics);
        }

        graphics.setColor(0x000000);
        // The back label is drawn in black 19 px above the page's bottom edge, just left of where
        // the arrow sits.
        graphics.drawString("返回", infoSprite1.getX() + infoSprite1.getWidth() - pointSprites[0].getWidth() + 8 - 3, infoSprite1.getY() + infoSprite1.getHeight() - 19, 0);
    }

    /**
     * Sets the talk text geometry and wrap state and numbers the schedule cells. It then restores
     * or starts progress and loads the face that matches the first stat.
     */
    private void initLayout() {
        // The text area is the talk bar's width minus 22 px. Text starts 4 px inside the bar's
        // left edge, two lines per page.
        maxLineWidth = talkBackSprite.getWidth() - 2 - 20;
        textYOffset = talkBackSprite.getHeight() - 9;
        lines = new Vector();
        textX = talkBackSprite.getX() + 4;
        linesPerPage = 2;
        resetCells();
        curtainLeft = -1;
        // individualBack is static, so a previous screen's panel would otherwise survive. Clearing
        // it makes the end of the month talk reload it through loadIndividualScreen.
        if (individualBack != null) {
            individualBack = null;
            System.gc();
        }
        // refreshFace runs after loadProgress because it picks the face from stats[0], which a
        // resumed save fills.
        canSave = MainCanvas.isSaveEnabled();
        loadProgress();
        refreshFace();
    }

    /**
     * Runs until finished is set. Each frame advances the phase logic, acts on at most one key
     * state and paints, then sleeps frameDelayMs without subtracting the time the frame took.
     */
    public void runLoop() {
        while (!finished) {
            // A pending title-screen action counts fifteen frames, then calls
            // MainCanvas.updateMusic once and disarms itself.
            if (TitleScreen.autoExitArmed) {
                TitleScreen.autoExitTicks++;
                if (TitleScreen.autoExitTicks >= 15) {
                    MainCanvas.updateMusic();
                    TitleScreen.autoExitTicks = 0;
                    TitleScreen.autoExitArmed = false;
                }
            }

            // Keys are read after updateState and before painting, so a key's effect shows in the
            // same frame's paint.
            updateState();
            handleKeys();
            paintFrame(graphics);
            try {
                Thread.sleep(frameDelayMs);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Chooses between resuming from the record store (mode 2 with saveStatus 1) and a new game.
     * Every path leaves the curtain shut, ready to open from the centre.
     */
    private void loadProgress() {
        if (mode == 2) {
            loadRecords();
            if (saveStatus == 1) {
                // A save made in stage 1 restarts from the base stats; a later save pushes the
                // loaded stats back into ScoreTable.
                if (stageNum == 1) {
                    for (int i = 0; i < ScoreTable.baseStats[0].length; ++i) {
                        ScoreTable.currentStats[0][i] = ScoreTable.baseStats[0][i];
                        ScoreTable.statsBefore[0][i] = ScoreTable.baseStats[0][i];
                        stats[i] = ScoreTable.currentStats[0][i];
                    }
                } else {
                    for (int i = 0; i < ScoreTable.currentStats[0].length; ++i) {
                        ScoreTable.currentStats[0][i] = stats[i];
                    }
                }
                // Resume phases are limited: phases 0, 9 and 10 are kept, 11 is rewound to 10, and
                // any other saved phase restarts at 1.
                if (phase != 0 && phase != 9 && phase != 10 && phase != 11) {
                    phase = 1;
                }
                if (phase == 11) {
                    phase = 10;
                }
                // concertSaved 1 restores concertDone, so a save made in stage 4, 7, 10 or 13
                // resumes past its concert talk.
                if (concertSaved == 0) {
                    concertDone = false;
                } else {
                    if (concertSaved == 1) {
                        concertDone = true;
                    }
                }
                // After a resume, the game tune starts only for phases 0, 1, 9 and 10.
                if (phase == 0 || phase == 1 || phase == 9 || phase == 10) {
                    sound.playGameMusic();
                }
                // Both bands meet at mid-height and each side band covers half the width, so the
                // screen starts fully covered; openCurtain widens the opening over the following
                // frames.
                curtainTop = canvas.getHeight() / 2;
                curtainBottom = canvas.getHeight() / 2;
                curtainLeft = canvas.getWidth() / 2;
                curtainRight = 0;
            } else {
                // No valid save: a new game starts at stage 1 with the base stats, zero scores and
                // the first concert next.
                stageNum = 1;
                phase = 0;
                for (int i = 0; i < ScoreTable.baseStats[0].length; ++i) {
                    ScoreTable.currentStats[0][i] = ScoreTable.baseStats[0][i];
                    ScoreTable.statsBefore[0][i] = ScoreTable.baseStats[0][i];
                    stats[i] = ScoreTable.currentStats[0][i];
                }
                for (int i = 0; i < 4; ++i) {
                    scores[i] = 0;
                }
                concertDone = false;
                concertSaved = 0;
                songOrder = 0;
                sound.playGameMusic();
                curtainTop = canvas.getHeight() / 2;
                curtainBottom = canvas.getHeight() / 2;
                curtainLeft = canvas.getWidth() / 2;
                curtainRight = 0;
            }
        } else {
            // Any other mode starts a new game. stats is filled later, by applyStats, when the
            // month talk ends.
            for (int i = 0; i < ScoreTable.baseStats[0].length; ++i) {
                ScoreTable.currentStats[0][i] = ScoreTable.baseStats[0][i];
                ScoreTable.statsBefore[0][i] = ScoreTable.baseStats[0][i];
            }
            phase = 0;
            sound.playGameMusic();
            curtainTop = canvas.getHeight() / 2;
            curtainBottom = canvas.getHeight() / 2;
            curtainLeft = canvas.getWidth() / 2;
            curtainRight = 0;
        }
    }

    /**
     * Checks each phase's completion condition and starts the next step. Usually this means
     * setting curtainClosing, so that closeCurtain makes the change once the screen is black.
     */
    private void updateState() {
        // The intro talk is done once the bar has dropped below the screen.
        if (phase == 0) {
            if (talkBackSprite.getY() > canvas.getHeight() && !curtainClosing) {
                curtainTop = 0;
                curtainBottom = canvas.getHeight();
                curtainLeft = 0;
                curtainRight = 0;
                curtainClosing = true;
            }
        } else if (phase == 1 && !overlayOpen) {
            // The month or concert talk has finished. The talk bar is restored, the stats are
            // copied into previousStats for the month tally, and the shown values and face are
            // refreshed. A concert stage whose concert is still due goes through the curtain to
            // the concert title; other stages open the status panel directly.
            if (talkBackSprite.getY() > canvas.getHeight()) {
                faceTicks = 0;
                slider.snappedBottom = false;
                menuOffsetY = -10;
                talkBackSprite.setPosition(background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                        menuBarSprite.getY());
                for (int i = 0; i < ScoreTable.currentStats[0].length; ++i) {
                    ScoreTable.previousStats[0][i] = ScoreTable.currentStats[0][i];
                }
                applyStats();
                refreshFace();
                if (!concertDone && stageNum == 4 || !concertDone && stageNum == 7
                        || !concertDone && stageNum == 10 || !concertDone && stageNum == 13) {
                    if (!curtainClosing) {
                        curtainTop = 0;
                        curtainBottom = canvas.getHeight();
                        curtainLeft = 0;
                        curtainRight = 0;
                        curtainClosing = true;
                    }
                } else {
                    phase = 2;
                }
            }
        } else if (phase == 1 && overlayOpen) {
            // The menu is closing. Once the panel has dropped below the screen, it is parked just
            // below the bottom edge and its flags are reset for the next opening.
            if (menuBack.getY() > canvas.getHeight()) {
                overlayOpen = false;
                slider.snappedTop = false;
                menuSlide = -8;
                menuBack.setPosition(background2.getX() + background2.getWidth() - menuBack.getWidth(), canvas
                        .getHeight());
            }
        } else if (phase == 2 && overlayOpen) {
            if (menuBack.getY() > canvas.getHeight()) {
                overlayOpen = false;
                slider.snappedTop = false;
                menuSlide = -8;
                menuBack.setPosition(background2.getX() + background2.getWidth() - menuBack.getWidth(), canvas
                        .getHeight());
            }
        } else if (phase == 5) {
            // Playback only runs once the day's picture has stopped at the footer; animTicks
            // counts frames from then.
            if (slider.snappedFooter) {
                animTicks++;
                // Digit flicker: on days where dayCounter is 9, 19 or 29, frames that are
                // multiples of 9 and of 11 set bonusA to 10 and to 1. Multiples of 13 set bonusB
                // to 10 before the day's result while dayCounter is at most 29, and every 15th
                // frame clears both offsets.
                if (animTicks % (beatLength - 6) == 0 && dayNumber <= 15
                        && (dayCounter == 9 || dayCounter == 19 || dayCounter == 29)) {
                    bonusA = 10;
                }
                if (animTicks % (beatLength - 4) == 0 && dayNumber <= 15
                        && (dayCounter == 9 || dayCounter == 19 || dayCounter == 29)) {
                    bonusA = 1;
                }
                if (animTicks % (beatLength - 2) == 0 && dayNumber <= 15 && resolveTicks <= 0 && dayCounter <= 29) {
                    bonusB = 10;
                }
                // Beat: every beatLength frames, while the day is unresolved and the picture has
                // risen, dayCounter steps. The day's class is resolved unless day 15 has already
                // been resolved once.
                if (animTicks % beatLength == 0 && dayNumber <= 15 && !resolved && tableOffsetY < 0) {
                    bonusA = 0;
                    bonusB = 0;
                    if (dayCounter <= 29) {
                        dayCounter++;
                    }
                    setDayDigits(dayCounter);
                    if (roundCount == 0) {
                        resolveCellHit();
                        applyStats();
                    }
                    if (useBackBuffer) {
                        paintBackBufferText();
                    }
                    // On day 15 the first beat resolves the day. The second beat comes after
                    // loadCellSprites has cleared resolved again; it closes the curtain and
                    // restores the normal frame delay.
                    if (dayNumber == 15) {
                        roundCount++;
                        if (roundCount > 1 && !curtainClosing) {
                            frameDelayMs = 33L;
                            curtainTop = 0;
                            curtainBottom = canvas.getHeight();
                            curtainLeft = 0;
                            curtainRight = 0;
                            curtainClosing = true;
                        }
                    }
                }
                // After a result, the code waits beatLength + 20 frames (35 by default) and then
                // moves on. It clears the outcome flags, steps dayCounter and dayNumber up to day
                // 15, cancels the new day's class if money is short, and loads that day's picture.
                if (resolved && tableOffsetY < 0) {
                    resolveTicks++;
                    if (resolveTicks > beatLength + 20) {
                        failed = false;
                        shortOfMoney = false;
                        if (dayNumber <= 14) {
                            // dayCounter from 1: day 1's beat gives 2 and its result gives 3.
                            // After fourteen days it is 29; day 15's beat makes it 30, and the cap
                            // holds it there.
                            if (dayCounter <= 29) {
                                dayCounter++;
                            }
                            setDayDigits(dayCounter);
                            dayNumber++;
                        }
                        if (dayNumber <= 15) {
                            flagCellsMissed();
                            loadCellSprites();
                            resultFlag = 0;
                        }
                    }
                }
            }
        } else if (phase == 7) {
            // The month-end talk is done once the bar has dropped off screen; closeCurtain then
            // moves on to the month slide.
            if (talkBackSprite.getY() > canvas.getHeight() && !curtainClosing) {
                curtainTop = 0;
                curtainBottom = canvas.getHeight();
                curtainLeft = 0;
                curtainRight = 0;
                curtainClosing = true;
            }
        } else if (phase == 8) {
            // The month slide ends once a point three glyph slots beyond background2's right edge
            // has moved past x 0 at 4 px per frame, which carries every drawn glyph off screen.
            // Everything the next month uses is then reset, and the month talk starts.
            if (background2.getX() + background2.getWidth() + 3 * (monthSprite.getWidth() + 2) - phaseTicks * 4 < 0) {
                actionSelect = 0;
                actionMode = 0;
                choiceOpen = false;
                pickedLevel[0] = 0;
                pickedType[0] = -1;
                // cellCounter goes back to 0 so that resetCells numbers the new month's cells 1 to
                // 15 again.
                cellCounter = 0;
                dayNumber = 0;
                resetCells();
                // Wrap state is cleared for the new month talk.
                lines = null;
                System.gc();
                lines = new Vector();
                currentLine = 0;
                lineCount = 0;
                lineStart = 0;
                charCount = 0;
                pageCount = 0;
                pageIndex = 0;
                pageCursor = -1;
                slider.snappedLower = false;
                indivOffsetY = -10;
                if (individualBack != null) {
                    individualBack.setPosition(background2.getX() + (background2.getWidth() - individualBack.getWidth()) / 2,
                            menuBarSprite.getY());
                }
                faceTicks = 0;
                slider.snappedBottom = false;
                menuOffsetY = -10;
                slider.snappedCenter = false;
                if (background2 != null) {
                    background2.setPosition(
                            (canvas.getWidth() - background2
                                    .getWidth()) / 2,
                            (canvas.getHeight() - background2
                                    .getHeight()) / 2);
                }
                if (background1 != null) {
                    background1.setPosition(
                            background2.getX() + (background2.getWidth() - background1.getWidth()) / 2,
                            background2.getY() + background2.getHeight() - background1.getHeight());
                }
                if (talkBackSprite != null) {
                    talkBackSprite.setPosition(background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                            menuBarSprite.getY());
                }
                slider.snappedAboveFooter = false;
                slider.snappedMid = false;
                classOffsetY = -14;
                dateOffsetY = -12;
                if (classBack != null) {
                    classBack.setPosition(background2.getX() + (background2.getWidth() - classBack.getWidth()) / 2,
                            menuBarSprite.getY());
                }
                if (dateBack != null && classBack != null) {
                    dateBack.setPosition(background2.getX() + (background2.getWidth() - dateBack.getWidth()) / 2,
                            menuBarSprite.getY() + classBack.getHeight());
                }
                // Counters for the new month; the success and fail counts start again from 0.
                phaseTicks = 0;
                animTicks = 0;
                classSelected = 0;
                successCount = 0;
                failCount = 0;
                refreshFace();
                phase = 1;
            }
        } else if (phase == 9) {
            // The concert screen closes once animTicks exceeds 60, counted from when the score
            // reveal started or was skipped to.
            if (!curtainClosing && animTicks > 60) {
                curtainTop = 0;
                curtainBottom = canvas.getHeight();
                curtainLeft = 0;
                curtainRight = 0;
                curtainClosing = true;
            }
        } else if (phase == 10 && !overlayOpen) {
            // The caption travels left 4 px per frame until its start lies more than eight
            // character widths left of the screen. The ending is then set up: curtain values,
            // ending music, and the win or lose images for endingIndex.
            if (background2.getX() + background2.getWidth() - animTicks * 4 < -(charWidth * 8)) {
                slider.snappedBottom = false;
                menuOffsetY = -10;
                talkBackSprite.setPosition(background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                        menuBarSprite.getY());
                applyStats();
                if (!curtainClosing) {
                    curtainTop = canvas.getHeight() / 2;
                    curtainBottom = canvas.getHeight() / 2;
                    curtainLeft = canvas.getWidth() / 2;
                    curtainRight = 0;
                    curtainClosing = false;
                }
                sound.stopMusic();
                phaseTicks = 0;
                animTicks = 0;
                phase = 11;
                sound.playResultMusic((short) endingIndex);
                if (endingIndex == 0) {
                    if (winSprite == null) {
                        loadWinScreen();
                    }
                } else if (loseSprite == null) {
                    loadLoseScreen();
                }
            }
        } else if (phase == 12) {
            // The concert title has slid off the left edge. The grade flags are reset before the
            // score is computed, the concert images are loaded, and the concert track starts with
            // its start time recorded in seconds.
            if (pkNameSprite.getX() + pkNameSprite.getWidth() < 0) {
                sound.stopMusic();
                conditionMetA = true;
                conditionMetB = true;
                conditionMetC = true;
                conditionMetD = true;
                phaseTicks = 0;
                // The concert frame images load once for the whole game; loadSongScreen loads
                // per-concert images each time.
                if (gameNameSprite == null) {
                    loadPkScreen();
                }
                loadSongScreen();
                phase = 9;
                songIndex = (short) songOrder;
                sound.playPackMusic(songIndex);
                lastTimeSec = 0L;
                startTimeSec = System.currentTimeMillis() / 1000L;
            }
        } else if (phase == 11 && animTicks * 2 >= lineCount * lineHeight + endTalkSprite.getHeight()) {
            sound.stopMusic();
            finished = true;
            GameRunner.sceneState = 1;
        }
    }

    private void handleKeys() {
        // Codes map to handlers: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 toggleSchedule, -7
        // toggleOverlay. A value matching none is ignored. Every handled key also ends the month
        // count screen.
        switch (canvas.getKeyStates()) {
            case -7:
                toggleOverlay();
                leaveCountScreen();
                break;
            case -6:
                toggleSchedule();
                leaveCountScreen();
                break;
            case -5:
                onFire();
                leaveCountScreen();
                break;
            case -4:
                adjustRight();
                leaveCountScreen();
                break;
            case -3:
                adjustLeft();
                leaveCountScreen();
                break;
            case -2:
                moveDown();
                leaveCountScreen();
                break;
            case -1:
                moveUp();
                leaveCountScreen();
                break;
            default:
                break;
        }
    }

    /**
     * On the month tally, any handled key closes the curtain, but only once the screen has fully
     * opened (phaseTicks above 0) and no close is already running.
     */
    private void leaveCountScreen() {
        if (phase == 6 && phaseTicks > 0 && !curtainClosing) {
            curtainTop = 0;
            curtainBottom = canvas.getHeight();
            curtainLeft = 0;
            curtainRight = 0;
            curtainClosing = true;
        }
    }

    /**
     * 确认键处理
     */
    private void onFire() {
        if (phase == 0) {
            if (slider.snappedBottom) {
                // Paging rule: a text of at most linesPerPage lines moves straight to the next
                // line; a longer one pages through first and moves on from its last page. Every
                // move resets the wrap state, because drawWrappedTalk wraps incrementally and
                // would otherwise append to the old lines.
                if (lineCount <= linesPerPage) {
                    if (currentLine < LessonTable.introTalk[0].length - 1) {
                        lines = null;
                        System.gc();
                        lines = new Vector();
                        currentLine++;
                        lineCount = 0;
                        lineStart = 0;
                        charCount = 0;
                        pageIndex = 0;
                        pageCount = 0;
                    }
                } else if (pageIndex == pageCount - 1 && currentLine < LessonTable.introTalk[0].length - 1) {
                    lines = null;
                    System.gc();
                    lines = new Vector();
                    currentLine++;
                    lineCount = 0;
                    lineStart = 0;
                    charCount = 0;
                    pageIndex = 0;
                    pageCount = 0;
                } else if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }
                // On the last talk line, each press raises pageCursor from -1, and the bar drops
                // once pageCursor passes pageIndex. A one-page last line therefore needs one more
                // press after it appears: the press that showed it moved pageCursor to 0, and the
                // next one moves it to 1.
                if (currentLine == LessonTable.introTalk[0].length - 1) {
                    pageCursor++;
                    if (pageCursor > pageIndex) {
                        menuOffsetY = 10;
                    }
                }
            }
        } else if (phase == 1 && !overlayOpen) {
            // The month or concert talk pages the same way, chosen by the same stage test as
            // paintFrame. The press that ends the talk also loads what the next phase draws: the
            // rolling score digits for a concert, the status panel otherwise.
            if (slider.snappedBottom) {
                if (!concertDone && stageNum == 4 || !concertDone && stageNum == 7
                        || !concertDone && stageNum == 10 || !concertDone && stageNum == 13) {
                    if (lineCount <= linesPerPage) {
                        if (currentLine < LessonTable.concertTalk[songOrder].length - 1) {
                            lines = null;
                            System.gc();
                            lines = new Vector();
                            currentLine++;
                            lineCount = 0;
                            lineStart = 0;
                            charCount = 0;
                            pageIndex = 0;
                            pageCount = 0;
                        }
                    } else if (pageIndex == pageCount - 1 && currentLine < LessonTable.concertTalk[songOrder].length - 1) {
                        lines = null;
                        System.gc();
                        lines = new Vector();
                        currentLine++;
                        lineCount = 0;
                        lineStart = 0;
                        charCount = 0;
                        pageCount = 0;
                        pageIndex = 0;
                    } else if (pageIndex < pageCount - 1) {
                        pageIndex++;
                    }
                    if (currentLine == LessonTable.concertTalk[songOrder].length - 1) {
                        pageCursor++;
                        if (pageCursor > pageIndex) {
                            menuOffsetY = 10;
                            if (scoreMoveSprites[0] == null) {
                                loadScoreMoveSprites();
                            }
                        }
                    }
                } else {
                    if (lineCount <= linesPerPage) {
                        if (currentLine < LessonTable.monthTalk[stageNum - 1].length - 1) {
                            lines = null;
                            System.gc();
                            lines = new Vector();
                            currentLine++;
                            lineCount = 0;
                            lineStart = 0;
                            charCount = 0;
                            pageIndex = 0;
                            pageCount = 0;
                        }
                    } else if (pageIndex == pageCount - 1 && currentLine < LessonTable.monthTalk[stageNum - 1].length - 1) {
                        lines = null;
                        System.gc();
                        lines = new Vector();
                        currentLine++;
                        lineCount = 0;
                        lineStart = 0;
                        charCount = 0;
                        pageIndex = 0;
                        pageCount = 0;
                    } else if (pageIndex < pageCount - 1) {
                        pageIndex++;
                    }
                    if (currentLine == LessonTable.monthTalk[stageNum - 1].length - 1) {
                        pageCursor++;
                        if (pageCursor > pageIndex) {
                            menuOffsetY = 10;
                            if (individualBack == null) {
                                loadIndividualScreen();
                            }
                        }
                    }
                }
            }
        } else if (phase == 7 && phaseTicks > 0) {
            // The month-end talk only pages once the curtain has opened.
            advanceEndTalk();
        } else if (phase == 1 && overlayOpen || phase == 2 && overlayOpen || phase == 10 && overlayOpen) {
            // Menu with saving: 0 closes the panel, and 1 starts the save animation, which writes
            // the record when it completes. 2 shows the volume bar, 3 opens help, and 4 opens the
            // quit dialog, whose later presses quit (0) or cancel (1).
            if (canSave) {
                if (menuSelection == 0) {
                    menuSlide = 8;
                } else if (menuSelection == 1) {
                    if (loadingSpace == null) {
                        loadLoadingScreen();
                    }
                    if (!saving) {
                        saving = true;
                    }
                } else if (menuSelection == 2) {
                    System.out.println("musicOn=====" + volumeOpen);
                    if (!volumeOpen) {
                        volumeOpen = true;
                    }
                } else if (menuSelection == 3) {
                    menuOpen = true;
                } else if (menuSelection == 4) {
                    if (!optionOpen) {
                        optionOpen = true;
                    }
                    if (optionTicks > 0 && optionOpen && optionSelection == 1) {
                        optionOpen = false;
                        optionTicks = 0;
                        optionSelection = 0;
                    } else if (optionTicks > 0 && optionOpen && optionSelection == 0) {
                        sound.stopMusic();
                        finished = true;
                        GameRunner.sceneState = 1;
                    }
                }
            } else if (menuSelection == 0) {
                menuSlide = 8;
            } else if (menuSelection == 1) {
                System.out.println("selected == 1-----musicOn===" + volumeOpen);
                if (!volumeOpen) {
                    volumeOpen = true;
                }
                if (volumeTicks > 0 && volumeOpen) {
                    volumeOpen = false;
                    volumeTicks = 0;
                }
            } else if (menuSelection == 2) {
                if (!optionOpen) {
                    optionOpen = true;
                }
                if (optionTicks > 0 && optionOpen && optionSelection == 1) {
                    optionOpen = false;
                    optionTicks = 0;
                    optionSelection = 0;
                } else if (optionTicks > 0 && optionOpen && optionSelection == 0) {
                    sound.stopMusic();
                    finished = true;
                    GameRunner.sceneState = 1;
                }
            }
        } else if (phase == 3) {
            // With a choice row open: command 0 undoes the last booking. Command 2 asks for
            // confirmation, and on yes starts playback through the curtain. Any other position
            // books the highlighted option into the next cell.
            if (choiceOpen) {
                if (actionSelect == 0 && actionMode == 3) {
                    clearCellHit();
                } else if (actionSelect == 2 && actionMode == 3) {
                    if (!confirmOpen) {
                        confirmSelect = 0;
                        confirmOpen = true;
                    } else if (confirmSelect == 0) {
                        // The playback overlays are loaded on the first confirmation.
                        if (daySprite == null) {
                            loadCocoScreen();
                        }
                        if (!curtainClosing) {
                            curtainTop = 0;
                            curtainBottom = canvas.getHeight();
                            curtainLeft = 0;
                            curtainRight = 0;
                            curtainClosing = true;
                        }
                    } else if (confirmSelect == 1) {
                        confirmOpen = false;
                    }
                } else {
                    // dayNumber rises first so that assignCellPick books the newly reached cell.
                    dayNumber++;
                    assignCellPick();
                }
            }
        } else if (phase == 5 && !curtainClosing) {
            // During playback, fire removes the frame delay, so days run as fast as the loop can
            // go.
            frameDelayMs = 0L;
        } else if (phase == 9 && animTicks < 10) {
            animTicks = 10;
        }
    }

    /**
     * 月末对话翻页，按疲劳状态选对话
     */
    private void advanceEndTalk() {
        // The talk set follows stats[0], as the face does. At 121 and above it is this stage's
        // tired talk; from 61 to 120 it is one shared normal talk; below 61 it is this stage's
        // fresh talk. Paging works as in onFire.
        if (slider.snappedBottom) {
            if (stats[0] >= 121) {
                if (lineCount <= linesPerPage) {
                    if (currentLine < LessonTable.tiredEndTalk[stageNum - 1].length - 1) {
                        lines = null;
                        System.gc();
                        lines = new Vector();
                        currentLine++;
                        lineCount = 0;
                        lineStart = 0;
                        charCount = 0;
                        pageIndex = 0;
                        pageCount = 0;
                    }
                } else if (pageIndex == pageCount - 1 && currentLine < LessonTable.tiredEndTalk[stageNum - 1].length - 1) {
                    lines = null;
                    System.gc();
                    lines = new Vector();
                    currentLine++;
                    lineCount = 0;
                    lineStart = 0;
                    charCount = 0;
                    pageIndex = 0;
                    pageCount = 0;
                } else if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }
                if (currentLine == LessonTable.tiredEndTalk[stageNum - 1].length - 1) {
                    pageCursor++;
                    if (pageCursor > pageIndex) {
                        menuOffsetY = 10;
                    }
                }
            } else if (stats[0] >= 61 && stats[0] < 121) {
                if (lineCount <= linesPerPage) {
                    if (currentLine < LessonTable.normalEndTalk[0].length - 1) {
                        lines = null;
                        System.gc();
                        lines = new Vector();
                        currentLine++;
                        lineCount = 0;
                        lineStart = 0;
                        charCount = 0;
                        pageIndex = 0;
                        pageCount = 0;
                    }
                } else if (pageIndex == pageCount - 1 && currentLine < LessonTable.normalEndTalk[0].length - 1) {
                    lines = null;
                    System.gc();
                    lines = new Vector();
                    currentLine++;
                    lineCount = 0;
                    lineStart = 0;
                    charCount = 0;
                    pageIndex = 0;
                    pageCount = 0;
                } else if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }
                if (currentLine == LessonTable.normalEndTalk[0].length - 1) {
                    pageCursor++;
                    if (pageCursor > pageIndex) {
                        menuOffsetY = 10;
                    }
                }
            } else {
                if (lineCount <= linesPerPage) {
                    if (currentLine < LessonTable.freshEndTalk[stageNum - 1].length - 1) {
                        lines = null;
                        System.gc();
                        lines = new Vector();
                        currentLine++;
                        lineCount = 0;
                        lineStart = 0;
                        charCount = 0;
                        pageIndex = 0;
                        pageCount = 0;
                    }
                } else if (pageIndex == pageCount - 1 && currentLine < LessonTable.freshEndTalk[stageNum - 1].length - 1) {
                    lines = null;
                    System.gc();
                    lines = new Vector();
                    currentLine++;
                    lineCount = 0;
                    lineStart = 0;
                    charCount = 0;
                    pageIndex = 0;
                    pageCount = 0;
                } else if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }
                if (currentLine == LessonTable.freshEndTalk[stageNum - 1].length - 1) {
                    pageCursor++;
                    if (pageCursor > pageIndex) {
                        menuOffsetY = 10;
                    }
                }
            }
        }
    }

    /**
     * Down key: steps the picker, the confirm dialog or the menu cursor. It is ignored while help
     * is shown.
     */
    private void moveDown() {
        if (menuOpen) {
            return;
        }
        if (phase == 3) {
            // Once the date panel has stopped, the first down press opens the choice row. The same
            // press then moves actionMode from 0 to 1, the top option row.
            if (slider.snappedMid && !choiceOpen
                    && !confirmOpen) {
                choiceOpen = true;
            }
            if (choiceOpen && !confirmOpen) {
                stepTimer = 0;
                phaseTicks = 0;
                // Resetting stepTimer and phaseTicks restarts the price strip for the new option.
                actionMode++;
                if (actionMode > 3) {
                    actionMode = 0;
                }
            }
            if (confirmOpen) {
                confirmSelect++;
                if (confirmSelect > 1) {
                    confirmSelect = 0;
                }
            }
        } else if (phase == 1 && overlayOpen || phase == 2
                && overlayOpen || phase == 10
                && overlayOpen) {
            // Once the quit dialog is shown it takes the cursor. Otherwise the menu cursor moves,
            // wrapping over the menu's item count, unless the volume bar is open.
            if (optionTicks > 0 && optionOpen) {
                optionSelection++;
                if (optionSelection > 1) {
                    optionSelection = 0;
                }
            } else if (!volumeOpen) {
                if (canSave) {
                    menuSelection++;
                    if (menuSelection > 4) {
                        menuSelection = 0;
                    }
                } else {
                    menuSelection++;
                    if (menuSelection > 2) {
                        menuSelection = 0;
                    }
                }
            }
        }
    }

    /**
     * Up key: the reverse of moveDown, except that it never opens the choice row. Moving to
     * actionMode 0 lets paintClassRows close the row.
     */
    private void moveUp() {
        if (menuOpen) {
            return;
        }
        if (phase == 3) {
            if (choiceOpen && !confirmOpen) {
                stepTimer = 0;
                phaseTicks = 0;
                actionMode--;
                // Wraps from 0 round to 3, the command buttons.
                if (actionMode < 0) {
                    actionMode = 3;
                }
            }
            if (confirmOpen) {
                confirmSelect--;
                if (confirmSelect < 0) {
                    confirmSelect = 1;
                }
            }
        } else if (phase == 1 && overlayOpen || phase == 2
                && overlayOpen || phase == 10
                && overlayOpen) {
            if (optionTicks > 0 && optionOpen) {
                optionSelection--;
                if (optionSelection < 0) {
                    optionSelection = 1;
                }
            } else if (!volumeOpen) {
                if (canSave) {
                    menuSelection--;
                    if (menuSelection < 0) {
                        menuSelection = 4;
                    }
                } else {
                    menuSelection--;
                    if (menuSelection < 0) {
                        menuSelection = 2;
                    }
                }
            }
        }
    }

    /**
     * Left key: turns the help page, cycles the class or the option in the picker, or lowers the
     * volume in phases 1 and 2 while the bar is shown.
     */
    private void adjustLeft() {
        if (menuOpen) {
            menuCursor++;
            if (menuCursor > 1) {
                menuCursor = 0;
            }
        }
        if (phase == 3 && !confirmOpen) {
            if (slider.snappedMid && !choiceOpen) {
                classSelected--;
                if (classSelected < 0) {
                    classSelected = 2;
                }
            }
            if (choiceOpen) {
                stepTimer = 0;
                phaseTicks = 0;
                actionSelect--;
                if (actionSelect < 0) {
                    actionSelect = 2;
                }
            }
        } else if (phase == 1 && volumeOpen || phase == 2
                && volumeOpen) {
            // One step is 20 volume units, e.g. going from level 3 to 2 sets 40. The change is
            // applied to the player at once if one exists.
            volumeLevel--;
            if (volumeLevel < 0) {
                volumeLevel = 0;
            }
            MainCanvas.setVolume(volumeLevel * 20);
            if (MusicManager.player != null) {
                MusicManager.player.setVolume(MainCanvas.getVolume());
            }
        }
    }

    /**
     * Soft key that switches between the status panel (phase 2) and the picker (phase 3) without a
     * curtain. The picker's images are loaded on first use.
     */
    private void toggleSchedule() {
        if (phase == 2 && !overlayOpen) {
            if (classCheckSprite == null) {
                loadClassScreen();
            }
            // curtainLeft -1 skips the opening curtain, so in the picker openCurtain only counts
            // phaseTicks.
            curtainLeft = -1;
            faceTicks = 0;
            slider.snappedLower = false;
            indivOffsetY = -10;
            // The status panel is parked at the menu bar so that it rises again when phase 2
            // returns.
            individualBack.setPosition(background2.getX() + (background2.getWidth() - individualBack.getWidth()) / 2,
                    menuBarSprite.getY());
            phase = 3;
        } else if (phase == 3 && !confirmOpen) {
            faceTicks = 0;
            slider.snappedAboveFooter = false;
            slider.snappedMid = false;
            classOffsetY = -14;
            dateOffsetY = -12;
            classBack.setPosition(background2.getX() + (background2.getWidth() - classBack.getWidth()) / 2,
                    menuBarSprite.getY());
            dateBack.setPosition(background2.getX() + (background2.getWidth() - dateBack.getWidth()) / 2,
                    menuBarSprite.getY() + classBack.getHeight());
            phase = 2;
        }
    }

    /**
     * Back key: closes help first and does nothing else. Otherwise it closes a volume bar that has
     * been shown for at least one frame, then opens the menu in phases 1, 2 and 10 once the
     * relevant panel has stopped.
     */
    private void toggleOverlay() {
        if (menuOpen) {
            menuOpen = false;
            return;
        }
        if (volumeTicks > 0 && volumeOpen) {
            volumeOpen = false;
            volumeTicks = 0;
        }
        if (phase == 1 && !overlayOpen) {
            if (phase == 1 && slider.snappedBottom
                    && phase == 1) {
                // menuOffsetY below 0 means the talk bar is not on its way out.
                if (menuOffsetY < 0) {
                    if (menuBack == null) {
                        loadMenuScreen();
                    }
                    overlayOpen = true;
                }
            }
        }
        if (phase == 2 && !overlayOpen) {
            if (phase == 2 && slider.snappedLower
                    && phase == 2) {
                if (indivOffsetY < 0) {
                    if (menuBack == null) {
                        loadMenuScreen();
                    }
                    overlayOpen = true;
                }
            }
        }
        if (phase == 10 && !overlayOpen) {
            if (phase == 10 && slider.snappedBottom
                    && phase == 10) {
                if (menuOffsetY < 0) {
                    if (menuBack == null) {
                        loadMenuScreen();
                    }
                    overlayOpen = true;
                }
            }
        }
    }

    /**
     * Right key: mirrors adjustLeft, stepping the other way and raising the volume up to level 5.
     */
    private void adjustRight() {
        if (menuOpen) {
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = 1;
            }
        }
        if (phase == 3 && !confirmOpen) {
            if (slider.snappedMid && !choiceOpen) {
                classSelected++;
                if (classSelected > 2) {
                    classSelected = 0;
                }
            }
            if (choiceOpen) {
                stepTimer = 0;
                phaseTicks = 0;
                actionSelect++;
                if (actionSelect > 2) {
                    actionSelect = 0;
                }
            }
        } else if (phase == 1 && volumeOpen || phase == 2
                && volumeOpen) {
            volumeLevel++;
            if (volumeLevel > 5) {
                volumeLevel = 5;
            }
            MainCanvas.setVolume(volumeLevel * 20);
            if (MusicManager.player != null) {
                MusicManager.player.setVolume(MainCanvas.getVolume());
            }
        }
    }

    /**
     * Java's % keeps the sign of nextInt(), so abs is needed: e.g. -7 % 3 = -1 becomes 1. The
     * result is 0 to 2.
     */
    private int randomIndex3() {
        return Math.abs(rng.nextInt() % 3);
    }

    /**
     * Same method for a result from 0 to 9.
     */
    private int randomIndex10() {
        return Math.abs(rng.nextInt() % 10);
    }

    /**
     * Loads the three-frame blink sheet for the normal face and places it 51 px right and 50 px
     * down from background1's corner.
     */
    private void loadNormalFace() {
        try {
            Image img = Image.createImage("/normal.png");
            normalSprite = new Sprite(img, img.getWidth()
                    / 3, img.getHeight());
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        normalSprite.setPosition(background1.getX() + 51,
                background1.getY() + 50);
    }

    /**
     * Tired counterpart of loadNormalFace, used when stats[0] is 121 or more, placed at the same
     * spot.
     */
    private void loadTiredFace() {
        try {
            Image img = Image.createImage("/tired.png");
            tiredSprite = new Sprite(img, img.getWidth()
                    / 3, img.getHeight());
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        tiredSprite.setPosition(background1.getX() + 51,
                background1.getY() + 50);
    }

    /**
     * Keeps only the face sheet that matches stats[0]. Both references are dropped and collected
     * before the needed one is loaded, so at most one sheet is held. Call it whenever stats[0] may
     * have crossed 121.
     */
    private void refreshFace() {
        if (normalSprite != null) {
            normalSprite = null;
        }
        if (tiredSprite != null) {
            tiredSprite = null;
        }
        System.gc();
        if (stats[0] >= 121) {
            loadTiredFace();
        } else {
            loadNormalFace();
        }
    }

    /**
     * Loads the status panel and the images drawn on or beside it during playback. These are two
     * eleven-frame digit sheets, for positive and negative values, a bar sheet of 1 px frames, the
     * win/lose icon, three state icons and the confirm dialog.
     */
    private void loadIndividualScreen() {
        try {
            individualBack = new Sprite(Image.createImage("/individual_back.png"));
            individualWord = new Sprite(Image.createImage("/individual_word.png"));
            Image img = Image.createImage("/number1.png");
            numberSprite1 = new Sprite(img, img.getWidth() / 11, img.getHeight());
            img = Image.createImage("/number2.png");
            numberSprite2 = new Sprite(img, img.getWidth() / 11, img.getHeight());
            img = Image.createImage("/bar.png");
            barSprite = new Sprite(img, 1, img.getHeight());
            img = Image.createImage("/winlose.png");
            winLoseSprite = new Sprite(img, img.getWidth() / 2, img.getHeight());
            img = Image.createImage("/state.png");
            stateSprite = new Sprite(img, img.getWidth() / 3, img.getHeight());
            sureSprite = new Sprite(Image.createImage("/sure.png"));
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        individualBack.setPosition(background2.getX() + (background2.getWidth() - individualBack.getWidth()) / 2,
                menuBarSprite.getY());
        // The confirm dialog is centred vertically on the canvas and horizontally on background2.
        sureSprite.setPosition(background2.getX() + (background2.getWidth() - sureSprite.getWidth()) / 2,
                (canvas.getHeight() - sureSprite.getHeight()) / 2);
    }

    /**
     * Copies ScoreTable.currentStats[0] into stats. Every entry but the last is clamped to 0..200
     * and the last to 0..9999999, with any clamped value written back; then all digit arrays are
     * refreshed. E.g. a stat at 215 becomes 200 in both places.
     */
    private void applyStats() {
        for (int i = 0; i < ScoreTable.currentStats[0].length; ++i) {
            stats[i] = ScoreTable.currentStats[0][i];
        }
        for (int i = 0; i < ScoreTable.currentStats[0].length - 1; ++i) {
            if (stats[i] > 200) {
                stats[i] = 200;
                ScoreTable.currentStats[0][i] = stats[i];
            }
            if (stats[i] < 0) {
                stats[i] = 0;
                ScoreTable.currentStats[0][i] = stats[i];
            }
        }
        if (stats[6] > 9999999) {
            stats[6] = 9999999;
            ScoreTable.currentStats[0][6] = stats[6];
        }
        if (stats[6] < 0) {
            stats[6] = 0;
            ScoreTable.currentStats[0][6] = stats[6];
        }
        setMonthDigits(stageNum);
        setMoneyDigits(stats[6]);
        setStat0Digits(stats[0]);
        setStat1Digits(stats[1]);
        setStat2Digits(stats[2]);
        setStat3Digits(stats[3]);
        setStat4Digits(stats[4]);
        setStat5Digits(stats[5]);
    }

    /**
     * Loads the picker images: class and date panels, three tab frames, three six-by-two option
     * sheets, three six-frame price strips, a two-frame check mark, and two arrows, the second one
     * mirrored. The same four sprites go into both layer managers for paintClassLayers.
     */
    private void loadClassScreen() {
        layerTop = new LayerManager();
        layerBottom = new LayerManager();
        try {
            classBack = new Sprite(Image.createImage("/class_back.png"));
            dateBack = new Sprite(Image.createImage("/date_back.png"));
            Image img = Image.createImage("/class_list.png");
            classListSprite = new Sprite(img, img.getWidth() / 3, img.getHeight());
            classPointSprite = new Sprite(Image.createImage("/class_point.png"));
            img = Image.createImage("/class1.png");
            classSprites[0] = new Sprite(img, img.getWidth() / 6, img.getHeight() / 2);
            img = Image.createImage("/class2.png");
            classSprites[1] = new Sprite(img, img.getWidth() / 6, img.getHeight() / 2);
            img = Image.createImage("/class3.png");
            classSprites[2] = new Sprite(img, img.getWidth() / 6, img.getHeight() / 2);
            img = Image.createImage("/classmoney1.png");
            moneySprites[0] = new Sprite(img, img.getWidth(), img.getHeight() / 6);
            img = Image.createImage("/classmoney2.png");
            moneySprites[1] = new Sprite(img, img.getWidth(), img.getHeight() / 6);
            img = Image.createImage("/classmoney3.png");
            moneySprites[2] = new Sprite(img, img.getWidth(), img.getHeight() / 6);
            img = Image.createImage("/class_check.png");
            classCheckSprite = new Sprite(img, img.getWidth() / 2, img.getHeight());
            playPointSprites[0] = new Sprite(Image.createImage("/game_point.png"));
            playPointSprites[1] = new Sprite(Image.createImage("/game_point.png"));
            // Mirrors the second arrow, as with the help arrows.
            playPointSprites[1].setTransform(Sprite.TRANS_MIRROR);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        classBack.setPosition(background2.getX() + (background2.getWidth() - classBack.getWidth()) / 2,
                menuBarSprite.getY());
        dateBack.setPosition(background2.getX() + (background2.getWidth() - dateBack.getWidth()) / 2,
                menuBarSprite.getY() + classBack.getHeight());
        playPointSprites[0].setPosition(classBack.getX() + 102, classBack.getY() + 53);
        playPointSprites[1].setPosition(classBack.getX() + 66, classBack.getY() + 53);
        layerTop.append(classBack);
        layerTop.append(dateBack);
        layerTop.append(background1);
        layerTop.append(background2);
        layerBottom.append(classBack);
        layerBottom.append(dateBack);
        layerBottom.append(background1);
        layerBottom.append(background2);
    }

    /**
     * Two copies of the eight-frame rolling digit, so the concert's two score digits animate
     * independently.
     */
    private void loadScoreMoveSprites() {
        try {
            Image img = Image.createImage("/score_move.png");
            scoreMoveSprites[0] = new Sprite(img, img.getWidth() / 8, img.getHeight());
            scoreMoveSprites[1] = new Sprite(img, img.getWidth() / 8, img.getHeight());
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    /**
     * Loads the concert screen frame, a four-frame concert name chosen by songOrder and a
     * five-frame grade badge, and places them 80 px below background2's top.
     */
    private void loadPkScreen() {
        try {
            Image img = Image.createImage("/gname.png");
            gameNameSprite = new Sprite(img, img.getWidth() / 4, img.getHeight());
            img = Image.createImage("/numlist.png");
            numListSprite = new Sprite(img, img.getWidth() / 5, img.getHeight());
            pkBackSprite = new Sprite(Image.createImage("/pk_back.png"));
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        pkBackSprite.setPosition((canvas.getWidth() - pkBackSprite.getWidth()) / 2,
                background2.getY() + 80);
        gameNameSprite.setPosition(
                pkBackSprite.getX() + pkBackSprite.getWidth() - gameNameSprite.getWidth(),
                pkBackSprite.getY() + 3);
        numListSprite.setPosition(
                pkBackSprite.getX() + 60 + 50,
                pkBackSprite.getY() + 3);
    }

    /**
     * Loads the menu: a five-step volume bar, the panel, ten item frames (two columns by five
     * rows) shared by five sprites, the tiled dimming strip and the quit dialog. The panel is
     * parked just below the screen so that it rises in.
     */
    private void loadMenuScreen() {
        menuItemSprites = new Sprite[5];
        try {
            Image img = Image.createImage("/volume_bar.png");
            volumeBar = new Sprite(img, img.getWidth() / 5, img.getHeight());
            menuBack = new Sprite(Image.createImage("/menu_back.png"));
            img = Image.createImage("/menu_list.png");
            for (int i = 0; i < 5; ++i) {
                menuItemSprites[i] = new Sprite(img, img.getWidth()
                        / 2, img.getHeight() / 5);
            }
            this.midBackground = new Sprite(
                    Image.createImage("/midoptions_bg.png"));
            this.againSprite = new Sprite(
                    Image.createImage("/again.png"));
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        menuItemSprites[0].setFrame(1);
        menuItemSprites[1].setFrame(2);
        menuItemSprites[2].setFrame(4);
        menuItemSprites[3].setFrame(6);
        menuItemSprites[4].setFrame(8);
        menuBack.setPosition(
                background2.getX() + background2.getWidth() - menuBack.getWidth(),
                canvas.getHeight());
        againSprite.setPosition(
                (canvas.getWidth() - againSprite
                        .getWidth()) / 2,
                (canvas.getHeight() - againSprite
                        .getHeight()) / 2);
    }

    /**
     * Drops background2, which the ending does not paint, then places the caption box at the
     * screen bottom with the win picture above it.
     */
    private void loadWinScreen() {
        if (background2 != null) {
            background2 = null;
            System.gc();
        }
        try {
            endTalkSprite = new Sprite(Image.createImage("/endtalk.png"));
            winSprite = new Sprite(Image.createImage("/win.png"));
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        endTalkSprite.setPosition(
                (canvas.getWidth() - endTalkSprite.getWidth()) / 2,
                canvas.getHeight() - endTalkSprite.getHeight());
        winSprite.setPosition(
                (canvas.getWidth() - winSprite.getWidth()) / 2,
                endTalkSprite.getY() - winSprite.getHeight());
    }

    /**
     * Same layout as loadWinScreen, with the lose picture.
     */
    private void loadLoseScreen() {
        if (background2 != null) {
            background2 = null;
            System.gc();
        }
        try {
            endTalkSprite = new Sprite(Image.createImage("/endtalk.png"));
            loseSprite = new Sprite(Image.createImage("/lose.png"));
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        endTalkSprite.setPosition(
                (canvas.getWidth() - endTalkSprite.getWidth()) / 2,
                canvas.getHeight() - endTalkSprite.getHeight());
        loseSprite.setPosition(
                (canvas.getWidth() - loseSprite.getWidth()) / 2,
                endTalkSprite.getY() - loseSprite.getHeight());
    }

    /**
     * Loads the save animation: ten letter frames and a fill strip.
     */
    private void loadLoadingScreen() {
        try {
            loadingSpace = new Sprite(Image.createImage("/loading_space.png"));
            Image img = Image.createImage("/loading.png");
            loadingSprite = new Sprite(img, img.getWidth() / 10, img.getHeight());
            loadingStart1 = new Sprite(Image.createImage("/loading_start1.png"));
            img = Image.createImage("/loading_start2.png");
            // Frame height 1 px, so each row of the strip is its own frame.
            loadingStart2 = new Sprite(img, img.getWidth(), 1);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    /**
     * Loads the playback overlays: the lack-of-money mark, the day box and a ten-by-two day digit
     * sheet whose second row is reached by adding 10 to the frame number.
     */
    private void loadCocoScreen() {
        try {
            cocoSprite = new Sprite(Image.createImage("/coco.png"));
            daySprite = new Sprite(Image.createImage("/day.png"));
            Image img = Image.createImage("/day1.png");
            day1Sprite = new Sprite(img, img.getWidth() / 10, img.getHeight() / 2);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    /**
     * Loads the month tally box, centred on the canvas, with its two-frame verdict and the
     * eleven-frame month digits; frame 10 is drawn after the number.
     */
    private void loadCountScreen() {
        try {
            countBack = new Sprite(Image.createImage("/count_back.png"));
            Image img = Image.createImage("/count.png");
            countSprite = new Sprite(img, img.getWidth() / 2, img.getHeight());
            img = Image.createImage("/month.png");
            monthSprite = new Sprite(img, img.getWidth() / 11, img.getHeight());
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        countBack.setPosition((canvas.getWidth() - countBack.getWidth()) / 2,
                (canvas.getHeight() - countBack.getHeight()) / 2);
        countSprite.setPosition(
                countBack.getX() + (countBack.getWidth() - countSprite.getWidth()) / 2 + 17,
                countBack.getY() + countBack.getHeight() - countSprite.getHeight() - 7);
    }

    /**
     * Clears to black and paints the current phase; any phase not listed gets only the clear.
     * Where a curtain applies, the branch ends with the curtain step. The press-any-key overlay
     * goes over everything, and the frame is flushed once.
     */
    private void paintFrame(Graphics gfx) {
        gfx.setColor(0x000000);
        gfx.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        if (phase == 0) {
            background2.paint(gfx);
            // The talk bar only moves once the opening curtain has finished.
            if (curtainLeft < 0) {
                talkBackSprite.move(0, menuOffsetY);
                if (menuOffsetY < 0) {
                    slider.alignBottom(talkBackSprite, true);
                }
                talkBackSprite.paint(gfx);
            }
            if (slider.snappedBottom) {
                gfx.setColor(0x5b2e0f);
                nameSprite.setFrame(1);
                nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                nameSprite.paint(gfx);
                drawWrappedTalk(LessonTable.introTalk[0][currentLine]);
            }
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 1) {
            background2.paint(gfx);
            background1.paint(gfx);
            paintFace();
            if (curtainLeft < 0) {
                talkBackSprite.move(0, menuOffsetY);
                if (menuOffsetY < 0) {
                    slider.alignBottom(talkBackSprite, true);
                }
                talkBackSprite.paint(gfx);
            }
            if (slider.snappedBottom) {
                // Speakers alternate by line: even lines use name frame 1 with brown text, odd
                // lines frame 0 with red text.
                if (currentLine % 2 == 0) {
                    gfx.setColor(0x5b2e0f);
                    nameSprite.setFrame(1);
                    nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                    nameSprite.paint(gfx);
                } else {
                    gfx.setColor(0xb0001f);
                    nameSprite.setFrame(0);
                    nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                    nameSprite.paint(gfx);
                }
                // Same stage test as onFire: a concert stage whose concert is still due shows
                // songOrder's concert talk, and any other stage shows its own month talk.
                if (!concertDone && stageNum == 4 || !concertDone && stageNum == 7
                        || !concertDone && stageNum == 10 || !concertDone && stageNum == 13) {
                    drawWrappedTalk(LessonTable.concertTalk[songOrder][currentLine]);
                } else {
                    drawWrappedTalk(LessonTable.monthTalk[stageNum - 1][currentLine]);
                }
            }
            paintOptionMenu();
            menuBarSprite.paint(gfx);
            menuSprite.paint(gfx);
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 2) {
            // background2 rises 1 px per frame under slider.alignCenter. background1 is
            // re-anchored to its bottom every frame so the two move together.
            background2.move(0, -1);
            slider.alignCenter(background2, true);
            background2.paint(gfx);
            background1.setPosition(background2.getX() + (background2.getWidth() - background1.getWidth()) / 2,
                    background2.getY() + background2.getHeight() - background1.getHeight());
            background1.paint(gfx);
            paintFace();
            individualBack.move(0, indivOffsetY);
            if (indivOffsetY < 0) {
                slider.alignLower(individualBack, true);
            }
            individualBack.paint(gfx);
            individualWord.setPosition(individualBack.getX() + 4, individualBack.getY() - 4);
            individualWord.paint(gfx);
            paintStatusPanel();
            paintOptionMenu();
            menuBarSprite.paint(gfx);
            menuSprite.paint(gfx);
            menuItemSprite.setFrame(1);
            menuItemSprite.paint(gfx);
        } else if (phase == 3) {
            background2.paint(gfx);
            background1.paint(gfx);
            paintFace();
            classBack.move(0, classOffsetY);
            if (classOffsetY < 0) {
                slider.alignAboveFooter(classBack, true);
            }
            classBack.paint(gfx);
            dateBack.move(0, dateOffsetY);
            if (dateOffsetY < 0) {
                slider.alignMid(dateBack, true);
            }
            dateBack.paint(gfx);
            // Money drawn as seven digits on the date panel, 8 px apart.
            for (int i = 0; i < 7; ++i) {
                numberSprite1.setFrame(moneyDigits[i]);
                numberSprite1.setPosition(dateBack.getX() + 116 + i * 8, dateBack.getY() + 8);
                numberSprite1.paint(gfx);
            }
            paintClassRows();
            paintClassSelect();
            int col_gap = 54;
            int row_gap = 22;
            // Booked cells (20 or more) are drawn from sheet state / 10 - 2 with frame state % 10
            // + 6, the highlighted frame for that option. E.g. state 34 uses classSprites[1] frame
            // 10, placed at column j * 54 and row i * 22.
            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < 3; ++j) {
                    if (cellState[i][j] >= 20) {
                        classSprites[cellState[i][j] / 10 - 2].setFrame(cellState[i][j] % 10 + 6);
                        classSprites[cellState[i][j] / 10 - 2].setPosition(dateBack.getX() + 8 + j * col_gap, dateBack.getY() + 27 + i * row_gap);
                        classSprites[cellState[i][j] / 10 - 2].paint(gfx);
                    }
                }
            }
            if (confirmOpen) {
                sureSprite.paint(gfx);
                againSelect.setFrame(confirmSelect);
                againSelect.setPosition(sureSprite.getX() + 28, sureSprite.getY() + 30 + confirmSelect * 11);
                againSelect.paint(gfx);
            }
            // The layers are painted after the picker so they cover the price strip outside the
            // class panel; the menu bar then goes on top.
            paintClassLayers();
            menuBarSprite.paint(gfx);
            menuItemSprite.setFrame(0);
            menuItemSprite.paint(gfx);
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 5) {
            // Re-centres background2, which phase 2 moved up.
            background2.setPosition(
                    (canvas.getWidth() - background2
                            .getWidth()) / 2,
                    (canvas.getHeight() - background2
                            .getHeight()) / 2);
            background2.paint(gfx);
            // Playback content only appears once the curtain has opened.
            if (phaseTicks > 0) {
                individualBack.move(0, indivOffsetY);
                if (indivOffsetY < 0) {
                    slider.alignLower(individualBack, true);
                }
                individualBack.paint(gfx);
                paintCellSprites();
                daySprite.paint(gfx);
                // The day digits, with updateState's flicker offsets added to their frames.
                day1Sprite.setFrame(dayDigits[0] + bonusA);
                day1Sprite.setPosition(daySprite.getX() + 4, daySprite.getY() + 17);
                day1Sprite.paint(gfx);
                day1Sprite.setFrame(dayDigits[1] + bonusB);
                day1Sprite.setPosition(daySprite.getX() + 17, daySprite.getY() + 17);
                day1Sprite.paint(gfx);
                if (resultFlag > 0) {
                    winLoseSprite.setFrame(resultFlag - 1);
                    winLoseSprite.paint(gfx);
                }
                paintStatusPanel();
                paintScoreRows();
            }
            if (useBackBuffer) {
                gfx.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 6) {
            countBack.paint(gfx);
            paintCountTable();
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 7) {
            background2.paint(gfx);
            background1.paint(gfx);
            paintFace();
            if (curtainLeft < 0) {
                talkBackSprite.move(0, menuOffsetY);
                if (menuOffsetY < 0) {
                    slider.alignBottom(talkBackSprite, true);
                }
                talkBackSprite.paint(gfx);
            }
            if (slider.snappedBottom) {
                if (stats[0] >= 121) {
                    if (currentLine % 2 == 0) {
                        gfx.setColor(0x5b2e0f);
                        nameSprite.setFrame(1);
                        nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                        nameSprite.paint(gfx);
                    } else {
                        gfx.setColor(0xb0001f);
                        nameSprite.setFrame(0);
                        nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                        nameSprite.paint(gfx);
                    }
                    drawWrappedTalk(LessonTable.tiredEndTalk[stageNum - 1][currentLine]);
                } else if (stats[0] >= 61 && stats[0] < 121) {
                    if (currentLine % 2 == 0) {
                        gfx.setColor(0x5b2e0f);
                        nameSprite.setFrame(1);
                        nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                        nameSprite.paint(gfx);
                    } else {
                        gfx.setColor(0xb0001f);
                        nameSprite.setFrame(0);
                        nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                        nameSprite.paint(gfx);
                    }
                    drawWrappedTalk(LessonTable.normalEndTalk[0][currentLine]);
                } else {
                    if (currentLine % 2 == 0) {
                        gfx.setColor(0xb0001f);
                        nameSprite.setFrame(0);
                        nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                        nameSprite.paint(gfx);
                    } else {
                        gfx.setColor(0x5b2e0f);
                        nameSprite.setFrame(1);
                        nameSprite.setPosition(talkBackSprite.getX() + 5, talkBackSprite.getY() + 5);
                        nameSprite.paint(gfx);
                    }
                    drawWrappedTalk(LessonTable.freshEndTalk[stageNum - 1][currentLine]);
                }
            }
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 8) {
            // Month number: stages up to 9 show one digit in slot 1, and later stages show two
            // digits in slots 0 and 1; frame 10 goes in slot 2. Slots are glyph width + 2 apart
            // and move 4 px left per frame.
            if (stageNum <= 9) {
                monthSprite.setFrame(monthDigits[1]);
                monthSprite.setPosition(background2.getX() + background2.getWidth() + (monthSprite.getWidth() + 2) - phaseTicks * 4,
                        background2.getY() + (background2.getHeight() - monthSprite.getHeight()) / 2);
                monthSprite.paint(gfx);
                monthSprite.setFrame(10);
                monthSprite.setPosition(background2.getX() + background2.getWidth() + 2 * (monthSprite.getWidth() + 2) - phaseTicks * 4,
                        background2.getY() + (background2.getHeight() - monthSprite.getHeight()) / 2);
                monthSprite.paint(gfx);
            }
            for (int i = 0; i < 2; ++i) {
                if (stageNum > 9) {
                    monthSprite.setFrame(monthDigits[i]);
                    monthSprite.setPosition(background2.getX() + background2.getWidth() + i * (monthSprite.getWidth() + 2) - phaseTicks * 4,
                            background2.getY() + (background2.getHeight() - monthSprite.getHeight()) / 2);
                    monthSprite.paint(gfx);
                    monthSprite.setFrame(10);
                    monthSprite.setPosition(background2.getX() + background2.getWidth() + 2 * (monthSprite.getWidth() + 2) - phaseTicks * 4,
                            background2.getY() + (background2.getHeight() - monthSprite.getHeight()) / 2);
                    monthSprite.paint(gfx);
                }
            }
            phaseTicks++;
            paintSideMasks();
        } else if (phase == 12) {
            // The concert name enters from background2's right edge at 4 px per frame; updateState
            // moves on once it is off the left.
            pkNameSprite.setFrame(songOrder);
            pkNameSprite.setPosition(
                    background2.getX() + background2.getWidth() - phaseTicks * 4,
                    background2.getY() + (background2.getHeight() - pkNameSprite.getHeight()) / 2);
            pkNameSprite.paint(gfx);
            phaseTicks++;
            paintSideMasks();
        } else if (phase == 9) {
            background2.paint(gfx);
            pkBackSprite.paint(gfx);
            gameNameSprite.setFrame(songOrder);
            gameNameSprite.paint(gfx);
            paintScoreReveal();
            songBackSprites[songOrder].setPosition(
                    (pkBackSprite.getX()
                            + pkBackSprite.getWidth() - songBackSprites[songOrder]
                            .getWidth()) / 2,
                    pkBackSprite.getY() + 35);
            songBackSprites[songOrder].paint(gfx);
            // The background animation steps every 10 frames, and each step records the time in
            // seconds.
            if (phaseTicks % 10 == 0) {
                songBackSprites[songOrder].nextFrame();
                lastTimeSec = System.currentTimeMillis() / 1000L;
            }
            // Seven seconds after the concert starts, the strip's five frames are drawn side by
            // side and slide left 2 px per frame.
            if (lastTimeSec - startTimeSec >= 7L) {
                for (int i = 0; i < maxFrames; ++i) {
                    songSprites[songOrder].setFrame(i);
                    songSprites[songOrder].setPosition(
                            background2.getX() + background2.getWidth() + i * songSprites[songOrder].getWidth() - slideX * 2,
                            pkBackSprite.getY() + pkBackSprite.getHeight() - songSprites[songOrder].getHeight() - 3);
                    songSprites[songOrder].paint(gfx);
                }
                slideX++;
            }
            phaseTicks++;
            paintSideMasks();
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        } else if (phase == 10) {
            // The caption is drawn in yellow and travels left 4 px per frame.
            gfx.setColor(0xffff00);
            gfx.drawString("几个月后...",
                    background2.getX() + background2.getWidth() - animTicks * 4,
                    (background2.getY() + background2.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
            animTicks++;
        } else if (phase == 11) {
            // endingIndex 0 shows the win caption and picture; any other value shows the lose
            // ones.
            if (endingIndex == 0) {
                endTalkSprite.paint(gfx);
                drawWrappedSubtitle("\u751c\u7f8e\u5c0f\u5929\u540e\u5355\u5c0f\u82d3\u3000\u53f0\u5317\u5c0f\u5de8\u86cb\u5f00\u5531\u3000\u4e0a\u4e07\u6b4c\u8ff7\u8d85High\u4ece\u201c\u661f\u5149\u5706\u68a6\u6b4c\u5531\u5927\u8d5b\u201d\u62ff\u5230\u51a0\u519b\u7684\u5355\u5c0f\u82d3\uff0c\u8fd9\u5927\u534a\u5e74\u6765\uff0c\u4e0d\u65ad\u52aa\u529b\u7684\u7ec3\u4e60\u6b4c\u827a\u3001\u821e\u8e48\u53ca\u52a0\u5f3a\u4f53\u80fd\uff0c\u5c06\u5728\u4eca\u665a\u7684\u6f14\u5531\u4f1a\u5c55\u73b0\u5979\u90a3\u8ff7\u4eba\u7684\u98ce\u91c7\u3002\u81ea\u786e\u5b9a\u8981\u4e3e\u529e\u6f14\u5531\u4f1a\u4e4b\u540e\uff0c\u5355\u5c0f\u82d3High\u5230\u4e0d\u884c\uff0c\u6ee1\u8111\u5b50\u90fd\u662f\u5bf9\u6f14\u5531\u4f1a\u7684\u60f3\u6cd5\uff0c\u56e0\u4e3a\u5e0c\u671b\u80fd\u5c06\u8fd9\u534a\u5e74\u8f9b\u82e6\u7684\u6210\u679c\uff0c\u5b8c\u7f8e\u5448\u732e\u7ed9\u6b4c\u8ff7\u4eec\uff0c\u611f\u8c22\u4ed6\u4eec\u5bf9\u5355\u5c0f\u82d3\u7684\u652f\u6301\u53ca\u9f13\u52b1\u3002\u5531\u7247\u516c\u53f8\u8868\u793a\uff0c\u5355\u5c0f\u82d3\u6bd4\u8d5b\u540e\u4e3b\u52a8\u4e14\u79ef\u6781\u7684\u8981\u6c42\u516c\u53f8\uff0c\u5b89\u6392\u66f4\u591a\u4e13\u4e1a\u8bad\u7ec3\u8bfe\u7a0b\uff0c\u56e0\u4e3a\u5979\u5e0c\u671b\u80fd\u6709\u591a\u4e00\u4e9b\u65f6\u95f4\u591a\u505a\u4e00\u4e9b\u51c6\u5907\u8ddf\u7ec3\u4e60\uff0c\u5c06\u66f4\u68d2\u66f4\u597d\u7684\u8868\u6f14\u5448\u73b0\u7ed9\u6b4c\u8ff7\u4eec\u3002\u8ba9\u6211\u4eec\u4e00\u8d77\u671f\u5f85\u751c\u7f8e\u5c0f\u5929\u540e\u7cbe\u91c7\u7684\u8868\u73b0\u5427\uff01\u3000\u5965\u5c14\uff0f\u53f0\u5317\u3000\u62a5\u5bfc");
                winSprite.paint(gfx);
            } else {
                endTalkSprite.paint(gfx);
                drawWrappedSubtitle("\u6614\u65e5\u661f\u5149\u53c2\u8d5b\u8005\u5355\u5c0f\u82d3\u3000\u653e\u4e0b\u9ea6\u514b\u98ce\u3000\u53d8\u8eab\u4e3a\uff22\u5496\u8c10\u661f\u827a\u4eba\u81ea\u201c\u661f\u5149\u5706\u68a6\u6b4c\u5531\u5927\u8d5b\u201d\u540e\uff0c\u672a\u53d6\u5f97\u4f18\u80dc\u7684\u5355\u5c0f\u82d3\uff0c\u65e5\u524d\u5f00\u59cb\u79ef\u6781\u63a5\u901a\u544a\uff0c\u6210\u4e3a\u76ee\u524d\u6700\u592f\u7684\u2014B\u5496\u4eba\u6c14\u738b\u3002\u7531\u4e8e\u6700\u8fd1\u7ecf\u6d4e\u4e0d\u666f\u6c14\uff0c\u8282\u76ee\u9884\u7b97\u7d27\u7f29\uff0c\u5236\u4f5c\u4eba\u7eb7\u7eb7\u529b\u6367\u4eba\u6c14\u201cB\u5496\u201d\u7ad9\u4e0a\u7b2c\u4e00\u7ebf\u3002\u56e0\u6b64\u5439\u8d77\u201cB\u5496\u201d\u827a\u4eba\u98ce\u6f6e\uff0c\u800c\u5355\u5c0f\u82d3\u521a\u597d\u642d\u4e0a\u8fd9\u6ce2\u98ce\u6f6e\uff0c\u4e00\u5915\u95f4\u6210\u4e3a\u62a2\u624bB\u5496\u827a\u4eba\u3002\u4f46\u662f\uff0c\u7ecf\u7eaa\u516c\u53f8\u8868\u793a\uff0c\u5355\u5c0f\u82d3\u7684\u6f14\u827a\u4e4b\u8def\u5e76\u975e\u5982\u6b64\uff0c\u8fd9\u53ea\u662f\u76ee\u524d\u6682\u65f6\u5b89\u6392\u884c\u7a0b\uff0c\u65e5\u540e\u6709\u673a\u4f1a\u8fd8\u662f\u4f1a\u5b89\u6392\u5355\u5c0f\u82d3\u53c2\u52a0\u6b4c\u5531\u6bd4\u8d5b\u3002\u4e0d\u8fc7\uff0c\u5c31\u4f9d\u76ee\u524d\u770b\u6765\uff0c\u5355\u5c0f\u82d3\u6682\u65f6\u662f\u79bb\u4e0d\u5f00\u201cB\u5496\u201d\u827a\u4eba\u7684\u5c01\u53f7\u4e86\u3002 \u5965\u5c14\uff0f\u53f0\u5317\u3000\u62a5\u5bfc");
                loseSprite.paint(gfx);
            }
            if (curtainClosing) {
                closeCurtain();
            } else {
                openCurtain();
            }
        }
        // Drawn last so that it covers everything the phase drew.
        if (TitleScreen.pressAnyKeyPending) {
            gfx.setColor(0);
            gfx.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            gfx.setColor(0xffffff);
            gfx.drawString("按任意键返回", MainCanvas.screenWidth / 2 / 2, MainCanvas.screenHeight / 2, 0);
        }
        canvas.flushGraphics();
    }

    /**
     * Repaints the backgrounds and panels in two strips. One runs from background2's left edge to
     * 4 px inside the class panel, the other from 4 px inside the panel's right edge to
     * background2's right edge. Together they cover whatever the scrolling price strip drew
     * outside the panel.
     */
    private void paintClassLayers() {
        layerTop.setViewWindow(background2.getX(), background2.getY(), (classBack.getX() + 4) - background2.getX(), background2.getHeight());
        layerTop.paint(graphics, background2.getX(), background2.getY());
        layerBottom.setViewWindow((classBack.getX() + classBack.getWidth()) - 4, background2.getY(), (background2.getX() + background2.getWidth()) - (classBack.getX() + classBack.getWidth()) + 4, background2.getHeight());
        layerBottom.paint(graphics, classBack.getX() + classBack.getWidth() - 4, background2.getY());
    }

    /**
     * Shows the day's stat changes beside the status panel: for each of six stats, the value in
     * row classIndex of the gain table that applied, fail or success table resultKind. Positive
     * values use numberSprite1 and negative ones numberSprite2 without the sign; rows are frame 10
     * then two digits. E.g. -7 draws 10, 0, 7 from the negative sheet; 0 draws nothing.
     */
    private void paintScoreRows() {
        int row_1_x = 155;
        int row_2_x = 161;
        int row_y_start = 32;
        for (int i = 0; i < 6; ++i) {
            if (failed) {
                if (ScoreTable.failGain[classIndex][i] > 0) {
                    setClassDigits(i, ScoreTable.failGain[classIndex][i]);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite1.setFrame(10);
                        numberSprite1.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                        numberSprite1.setFrame(classDigits[i][j]);
                        numberSprite1.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                    }
                } else if (ScoreTable.failGain[classIndex][i] < 0) {
                    setClassDigits(i, ScoreTable.failGain[classIndex][i] * -1);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite2.setFrame(10);
                        numberSprite2.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                        numberSprite2.setFrame(classDigits[i][j]);
                        numberSprite2.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                    }
                }
            } else if (resultKind == 1) {
                if (ScoreTable.successGain1[classIndex][i] > 0) {
                    setClassDigits(i, ScoreTable.successGain1[classIndex][i]);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite1.setFrame(10);
                        numberSprite1.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                        numberSprite1.setFrame(classDigits[i][j]);
                        numberSprite1.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                    }
                } else if (ScoreTable.successGain1[classIndex][i] < 0) {
                    setClassDigits(i, ScoreTable.successGain1[classIndex][i] * -1);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite2.setFrame(10);
                        numberSprite2.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                        numberSprite2.setFrame(classDigits[i][j]);
                        numberSprite2.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                    }
                }
            } else if (resultKind == 2) {
                if (ScoreTable.successGain2[classIndex][i] > 0) {
                    setClassDigits(i, ScoreTable.successGain2[classIndex][i]);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite1.setFrame(10);
                        numberSprite1.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                        numberSprite1.setFrame(classDigits[i][j]);
                        numberSprite1.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                    }
                } else if (ScoreTable.successGain2[classIndex][i] < 0) {
                    setClassDigits(i, ScoreTable.successGain2[classIndex][i] * -1);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite2.setFrame(10);
                        numberSprite2.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                        numberSprite2.setFrame(classDigits[i][j]);
                        numberSprite2.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                    }
                }
            } else if (resultKind == 3) {
                if (ScoreTable.successGain3[classIndex][i] > 0) {
                    setClassDigits(i, ScoreTable.successGain3[classIndex][i]);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite1.setFrame(10);
                        numberSprite1.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                        numberSprite1.setFrame(classDigits[i][j]);
                        numberSprite1.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite1.paint(graphics);
                    }
                } else if (ScoreTable.successGain3[classIndex][i] < 0) {
                    setClassDigits(i, ScoreTable.successGain3[classIndex][i] * -1);
                    for (int j = 0; j < 2; ++j) {
                        numberSprite2.setFrame(10);
                        numberSprite2.setPosition(individualBack.getX() + row_1_x, individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                        numberSprite2.setFrame(classDigits[i][j]);
                        numberSprite2.setPosition(individualBack.getX() + row_2_x + j * numberSprite1.getWidth(), individualBack.getY() + row_y_start + i * 14);
                        numberSprite2.paint(graphics);
                    }
                }
            }
        }
    }

    /**
     * Draws the month tally: each of six stats as currentStats minus previousStats in row
     * classIndex, as frame 10 then three digits, positive values in numberSprite1 and negative
     * ones in numberSprite2. Changes of stats 1 to 5 go into subtotals; a sum of 10 or more picks
     * verdict frame 0, otherwise frame 1. E.g. 3, 2, 4, 0, 1 sums to 10, giving frame 0.
     */
    private void paintCountTable() {
        for (int i = 0; i < 6; ++i) {
            if (ScoreTable.currentStats[classIndex][i] - ScoreTable.previousStats[classIndex][i] >= 0) {
                setConditionDigits(i, ScoreTable.currentStats[classIndex][i] - ScoreTable.previousStats[classIndex][i]);
                for (int j = 0; j < 3; ++j) {
                    numberSprite1.setFrame(10);
                    numberSprite1.setPosition(countBack.getX() + 78, countBack.getY() + 30 + i * 13);
                    numberSprite1.paint(graphics);
                    numberSprite1.setFrame(conditionDigits[i][j]);
                    numberSprite1.setPosition(countBack.getX() + 84 + j * numberSprite1.getWidth(), countBack.getY() + 30 + i * 13);
                    numberSprite1.paint(graphics);
                }
                if (i != 0) {
                    subtotals[i - 1] = (short) (ScoreTable.currentStats[classIndex][i] - ScoreTable.previousStats[classIndex][i]);
                }
            } else {
                setConditionDigits(i, (ScoreTable.currentStats[classIndex][i] - ScoreTable.previousStats[classIndex][i]) * -1);
                for (int j = 0; j < 3; ++j) {
                    numberSprite2.setFrame(10);
                    numberSprite2.setPosition(countBack.getX() + 78, countBack.getY() + 30 + i * 13);
                    numberSprite2.paint(graphics);
                    numberSprite2.setFrame(conditionDigits[i][j]);
                    numberSprite2.setPosition(countBack.getX() + 84 + j * numberSprite1.getWidth(), countBack.getY() + 30 + i * 13);
                    numberSprite2.paint(graphics);
                }
                if (i != 0) {
                    subtotals[i - 1] = (short) (ScoreTable.currentStats[classIndex][i] - ScoreTable.previousStats[classIndex][i]);
                }
            }
        }
        // The success and fail counts are drawn below the table, at 108 and 122 px.
        for (int i = 0; i < 2; ++i) {
            numberSprite1.setFrame(leftDigits[i]);
            numberSprite1.setPosition(countBack.getX() + 93 + i * numberSprite1.getWidth(), countBack.getY() + 108);
            numberSprite1.paint(graphics);
            numberSprite1.setFrame(rightDigits[i]);
            numberSprite1.setPosition(countBack.getX() + 93 + i * numberSprite1.getWidth(), countBack.getY() + 122);
            numberSprite1.paint(graphics);
        }
        if (subtotals[0] + subtotals[1] + subtotals[2] + subtotals[3] + subtotals[4] >= 10) {
            countSprite.setFrame(0);
        } else {
            countSprite.setFrame(1);
        }
        countSprite.paint(graphics);
    }

    /**
     * Draws the face that matches stats[0] and runs the blink. Once faceTicks exceeds 5 and is a
     * multiple of a random 10 to 100, rerolled every frame, frames 0, 1 and 2 play one per frame
     * and then return to 0.
     */
    private void paintFace() {
        if (stats[0] >= 121) {
            if (faceFrame <= 2) {
                tiredSprite.setFrame(faceFrame);
            }
            tiredSprite.setPosition(background1.getX() + 51, background1.getY() + 50);
            tiredSprite.paint(graphics);
            if (faceTicks % ((randomIndex10() + 1) * 10) == 0 && !blinking && faceTicks > 5) {
                blinking = true;
            }
            if (blinking) {
                faceFrame++;
            }
            if (faceFrame > 2) {
                faceFrame = 0;
                blinking = false;
            }
        } else {
            if (faceFrame <= 2) {
                normalSprite.setFrame(faceFrame);
            }
            normalSprite.setPosition(background1.getX() + 51, background1.getY() + 50);
            normalSprite.paint(graphics);
            if (faceTicks % ((randomIndex10() + 1) * 10) == 0 && !blinking && faceTicks > 5) {
                blinking = true;
            }
            if (blinking) {
                faceFrame++;
            }
            if (faceFrame > 2) {
                faceFrame = 0;
                blinking = false;
            }
        }
        faceTicks++;
    }

    /**
     * Draws the open menu and anything it has raised: five dimming strips stacked down
     * background2, the sliding panel, the volume bar, the save animation and the quit dialog.
     */
    private void paintOptionMenu() {
        if (overlayOpen) {
            for (int i = 0; i < 5; ++i) {
                midBackground.setPosition(background2.getX(), background2.getY() + i * midBackground.getHeight());
                midBackground.paint(graphics);
            }
            menuBack.move(0, menuSlide);
            if (menuSlide < 0) {
                slider.alignTop(menuBack, true);
            }
            menuBack.paint(graphics);
            paintMenuItems();
            if (volumeOpen) {
                // One bar per level: none at 0, all five frames at level 5.
                for (int i = 0; i < volumeLevel; ++i) {
                    volumeBar.setFrame(i);
                    volumeBar.setPosition(menuBack.getX() + 37 + i * (volumeBar.getWidth() + 1), menuBack.getY() + 33);
                    volumeBar.paint(graphics);
                }
                volumeTicks++;
            }
            if (saving) {
                loadingSpace.setPosition(background2.getX() + 134, background2.getY() + 202);
                for (int i = 0; i < 10; ++i) {
                    loadingSprite.setFrame(i);
                    // Each of the ten letters is offset vertically by ScoreTable.loadingWave for
                    // the current wave frame.
                    loadingSprite.setPosition(loadingSpace.getX() + i * 9, loadingSpace.getY() + ScoreTable.loadingWave[waveFrame][i]);
                    loadingSprite.paint(graphics);
                }
                loadingStart1.setPosition(background2.getX() + background2.getWidth() - loadingStart1.getWidth(),
                        background2.getY() + 205);
                loadingStart1.paint(graphics);
                for (int i = 0; i < fillCount; ++i) {
                    loadingStart2.setFrame(i);
                    loadingStart2.setPosition(
                            background2.getX() + background2.getWidth() - loadingStart2.getWidth(),
                            background2.getY() + 222 - i);
                    loadingStart2.paint(graphics);
                }
                if (waveFrame <= 9) {
                    waveFrame++;
                }
                if (waveFrame > 9) {
                    waveFrame = 0;
                }
                // The fill grows one row on even frames: ticks 0, 2, …, 34 give 18 rows. At 18 the
                // record is written and the animation resets.
                if (fillCount <= 17 && fillTicks % 2 == 0) {
                    fillCount++;
                }
                fillTicks++;
                if (fillCount == 18) {
                    saveRecords();
                    saving = false;
                    waveFrame = 0;
                    fillTicks = 0;
                    fillCount = 0;
                }
            }
            if (optionOpen) {
                againSprite.paint(graphics);
                againSelect.setFrame(optionSelection);
                againSelect.setPosition(againSprite.getX() + 28, againSprite.getY() + 38 + optionSelection * 14);
                againSelect.paint(graphics);
                optionTicks++;
            }
        }
    }

    /**
     * Concert score reveal. It starts once the song strip's last frame lies left of pkBackSprite's
     * x minus its width, or once fire has set animTicks to 10. The two rolling digits play until
     * animTicks 20 and 40, when each gives way to its score digit. The grade badge follows after
     * 45, and updateState closes the screen after 60.
     */
    private void paintScoreReveal() {
        if ((songSprites[songOrder].getFrame() == (maxFrames - 1) && songSprites[songOrder].getX() <= pkBackSprite.getX() - pkBackSprite.getWidth())
                || animTicks >= 10) {
            if (animTicks <= 20) {
                scoreMoveSprites[0].setPosition(pkBackSprite.getX() + 182 + 60, pkBackSprite.getY() + 23);
                scoreMoveSprites[0].paint(graphics);
                scoreMoveSprites[0].nextFrame();
            }
            if (animTicks <= 40) {
                scoreMoveSprites[1].setPosition(pkBackSprite.getX() + 208 + 60, pkBackSprite.getY() + 23);
                scoreMoveSprites[1].paint(graphics);
                scoreMoveSprites[1].nextFrame();
            }
            animTicks++;
        }
        if (animTicks > 20) {
            scoreSprite.setFrame(songScoreDigits[0]);
            scoreSprite.setPosition(pkBackSprite.getX() + 182 + 60, pkBackSprite.getY() + 23);
            scoreSprite.paint(graphics);
        }
        if (animTicks > 40) {
            scoreSprite.setFrame(songScoreDigits[1]);
            scoreSprite.setPosition(pkBackSprite.getX() + 208 + 60, pkBackSprite.getY() + 23);
            scoreSprite.paint(graphics);
        }
        if (animTicks > 45) {
            numListSprite.paint(graphics);
        }
    }

    /**
     * 把当日结算数值画到后台缓冲区（调试用）
     */
    private void paintBackBufferText() {
        // Fills the off-screen buffer with the day's numbers as text, one column per stat: stats
        // before, the applied gain row with its outcome label, the class row, stats after and
        // requirements. The result lines stop once resolveTicks reaches 50.
        backGraphics.setFont(font);
        backGraphics.setColor(0xffffff);
        backGraphics.fillRect(0, 0, canvas.getWidth(),
                canvas.getHeight() / 2);
        backGraphics.setColor(0x000000);
        backGraphics.drawString(("日" + dayNumber), 200, 0,
                Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 7; ++i) {
            backGraphics.setColor(0x000000);
            backGraphics.drawString(String.valueOf(statLabels.charAt(i)),
                    (5 + (i + 1) * 25), 0, Graphics.TOP
                    | Graphics.LEFT);
            backGraphics.setColor(0x000000);
            backGraphics.drawString("算前", 1, 25,
                    Graphics.TOP | Graphics.LEFT);
            backGraphics.setColor(0xff0000);
            backGraphics.drawString((ScoreTable.statsBefore[0][i] + ","),
                    (15 + (i + 1) * 23), 25, Graphics.TOP
                    | Graphics.LEFT);
            if (resolveTicks < 50) {
                if (failed) {
                    backGraphics.setColor(0x000000);
                    backGraphics.drawString("失败", 1, 0,
                            Graphics.TOP | Graphics.LEFT);
                    backGraphics.setColor(0xff0000);
                    backGraphics.drawString((ScoreTable.failGain[classIndex][i] + ","),
                            (5 + (i + 1) * 25), 50, Graphics.TOP
                            | Graphics.LEFT);
                } else if (resultKind == 1) {
                    backGraphics.setColor(0x000000);
                    backGraphics.drawString("成1", 1, 0,
                            Graphics.TOP | Graphics.LEFT);
                    backGraphics.setColor(0xff0000);
                    backGraphics.drawString((ScoreTable.successGain1[classIndex][i] + ","),
                            (5 + (i + 1) * 25), 50, Graphics.TOP
                            | Graphics.LEFT);
                } else if (resultKind == 2) {
                    backGraphics.setColor(0x000000);
                    backGraphics.drawString("成2", 1, 0,
                            Graphics.TOP | Graphics.LEFT);
                    backGraphics.setColor(0xff0000);
                    backGraphics.drawString((ScoreTable.successGain2[classIndex][i] + ","),
                            (5 + (i + 1) * 25), 50, Graphics.TOP
                            | Graphics.LEFT);
                } else if (resultKind == 3) {
                    backGraphics.setColor(0x000000);
                    backGraphics.drawString("成3", 1, 0,
                            Graphics.TOP | Graphics.LEFT);
                    backGraphics.setColor(0xff0000);
                    backGraphics.drawString((ScoreTable.successGain3[classIndex][i] + ","),
                            (5 + (i + 1) * 25), 50, Graphics.TOP
                            | Graphics.LEFT);
                }
                backGraphics.setColor(0x000000);
                backGraphics.drawString(("课" + classIndex), 1, 50,
                        Graphics.TOP | Graphics.LEFT);
                backGraphics.setColor(0x000000);
                backGraphics.drawString("算后", 1, 75,
                        Graphics.TOP | Graphics.LEFT);
                backGraphics.setColor(0xff0000);
                backGraphics.drawString((ScoreTable.currentStats[0][i] + ","),
                        (15 + (i + 1) * 23), 75, Graphics.TOP
                        | Graphics.LEFT);
                backGraphics.setColor(0x000000);
                backGraphics.drawString("条件 ", 1, 100,
                        Graphics.TOP | Graphics.LEFT);
                backGraphics.setColor(0xff0000);
                backGraphics.drawString((ScoreTable.classRequirements[classIndex][i] + ","),
                        (15 + (i + 1) * 23), 100, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
        System.gc();
    }

    /**
     * 把对话拆行后分页画在对话条里
     */
    private void drawWrappedTalk(String line) {
        // Wraps incrementally: each call resumes from lineStart + charCount, so the text is split
        // only on the first call after a reset and later frames just draw. Lines hold maxLineWidth
        // / charWidth characters; e.g. at 16 per line, a 40-character text splits into 16, 16 and
        // 8. An empty text adds no line.
        graphics.setFont(font);
        wrap:
        while (lineStart + charCount < line.length()) {
            do {
                if (charCount >= maxLineWidth / charWidth) {
                    lines.addElement(line.substring(lineStart, lineStart + charCount));
                    lineStart += charCount;
                    charCount = 0;
                    lineCount++;
                    continue wrap;
                }
                charCount++;
            } while (lineStart + charCount != line.length());
            lines.addElement(line.substring(lineStart, lineStart + charCount));
            lineCount++;
            break;
        }
        // Page count: 3 lines give 2 pages and 4 lines give 2, while a single line gives 0. The
        // key handlers treat any text of two lines or fewer without reading pageCount.
        if (lineCount % linesPerPage != 0 && lineCount >= linesPerPage) {
            pageCount = lineCount / linesPerPage + 1;
        } else {
            pageCount = lineCount / linesPerPage;
        }
        // Text begins 19 px below the bar's top. A full page draws linesPerPage lines; the last,
        // partial page draws only what remains.
        textY = talkBackSprite.getY() + 19;
        if (linesPerPage * (pageIndex + 1) <= lineCount) {
            for (int i = pageIndex * linesPerPage; i < linesPerPage
                    * (pageIndex + 1); ++i) {
                graphics
                        .drawString((String) lines.elementAt(i), textX, (textY + (i - pageIndex * linesPerPage)
                        * lineHeight), (Graphics.TOP | Graphics.LEFT));
            }
        } else if (linesPerPage * (pageIndex + 1) > lineCount) {
            for (int i = linesPerPage * pageIndex; i < lineCount; ++i) {
                graphics
                        .drawString((String) lines.elementAt(i), textX, (textY + (i - pageIndex
                        * linesPerPage)
                        * lineHeight),
                        (Graphics.TOP | Graphics.LEFT));
            }
        }
    }

    /**
     * 结局字幕，从屏幕下方向上滚动
     */
    private void drawWrappedSubtitle(String msg) {
        // Wraps to the canvas width using the same wrap fields as the talk, which must have been
        // reset. The lines scroll up from the screen bottom 2 px per animTicks, and animTicks
        // rises every second frame after the curtain opens, so about 1 px per frame.
        graphics.setFont(font);
        int msgWidth = canvas.getWidth();
        // Lines per page: twice the canvas height divided by the line height.
        int maxMsgLines = canvas.getHeight() * 2 / lineHeight;
        wrap:
        while (lineStart + charCount < msg.length()) {
            do {
                if (charCount >= msgWidth / charWidth) {
                    lines.addElement(msg.substring(lineStart, lineStart + charCount));
                    lineStart += charCount;
                    charCount = 0;
                    lineCount++;
                    continue wrap;
                }
                charCount++;
            } while (lineStart + charCount != msg.length());
            lines.addElement(msg.substring(lineStart, lineStart + charCount));
            lineCount++;
            break;
        }
        if (phaseTicks % 2 == 0 && phaseTicks > 0) {
            animTicks++;
        }
        graphics.setColor(0x5b2e0f);
        if (maxMsgLines * (pageIndex + 1) <= lineCount) {
            for (int i = pageIndex * maxMsgLines; i < maxMsgLines
                    * (pageIndex + 1); ++i) {
                graphics.drawString(((String) lines.elementAt(i)), (canvas.getWidth() / 2),
                        (canvas.getHeight() + (i - pageIndex * maxMsgLines) * lineHeight - animTicks * 2),
                        (Graphics.TOP | Graphics.HCENTER));
            }
        } else if (maxMsgLines * (pageIndex + 1) > lineCount) {
            for (int i = maxMsgLines * pageIndex; i < lineCount; ++i) {
                graphics.drawString(((String) lines.elementAt(i)), (canvas.getWidth() / 2),
                        (canvas.getHeight() + (i - pageIndex * maxMsgLines) * lineHeight - animTicks * 2),
                        (Graphics.TOP | Graphics.HCENTER));
            }
        }
    }

    /**
     * Two digits of the stage number, e.g. 12 gives 1 and 2.
     */
    private void setMonthDigits(int value) {
        monthDigits[0] = (short) (value / 10);
        monthDigits[1] = (short) (value % 10);
    }

    /**
     * Seven digits, from millions down, e.g. 1234567 gives 1, 2, 3, 4, 5, 6, 7. applyStats caps
     * the amount at 9999999, so seven digits suffice.
     */
    private void setMoneyDigits(int value) {
        moneyDigits[0] = (short) (value / 1000000);
        moneyDigits[1] = (short) ((value % 1000000) / 100000);
        moneyDigits[2] = (short) ((value % 1000000 % 100000) / 10000);
        moneyDigits[3] = (short) ((value % 1000000 % 100000 % 10000) / 1000);
        moneyDigits[4] = (short) ((value % 1000000 % 100000 % 10000 % 1000)
                / 100);
        moneyDigits[5] = (short) ((value % 1000000 % 100000 % 10000 % 1000 % 100)
                / 10);
        moneyDigits[6] = (short) (value % 1000000 % 100000 % 10000 % 1000
                % 100 % 10);
    }

    /**
     * Hundreds, tens and units of a stat of up to 200, e.g. 185 gives 1, 8, 5. The other stat
     * setters do the same for their own arrays.
     */
    private void setStat1Digits(int value) {
        stat1Digits[0] = (short) (value / 100);
        stat1Digits[1] = (short) ((value % 100) / 10);
        stat1Digits[2] = (short) (value % 100 % 10);
    }

    private void setStat0Digits(int value) {
        stat0Digits[0] = (short) (value / 100);
        stat0Digits[1] = (short) ((value % 100) / 10);
        stat0Digits[2] = (short) (value % 100 % 10);
    }

    private void setStat2Digits(int value) {
        stat2Digits[0] = (short) (value / 100);
        stat2Digits[1] = (short) ((value % 100) / 10);
        stat2Digits[2] = (short) (value % 100 % 10);
    }

    private void setStat3Digits(int value) {
        stat3Digits[0] = (short) (value / 100);
        stat3Digits[1] = (short) ((value % 100) / 10);
        stat3Digits[2] = (short) (value % 100 % 10);
    }

    private void setStat4Digits(int value) {
        stat4Digits[0] = (short) (value / 100);
        stat4Digits[1] = (short) ((value % 100) / 10);
        stat4Digits[2] = (short) (value % 100 % 10);
    }

    private void setStat5Digits(int value) {
        stat5Digits[0] = (short) (value / 100);
        stat5Digits[1] = (short) ((value % 100) / 10);
        stat5Digits[2] = (short) (value % 100 % 10);
    }

    /**
     * Two digits of a concert score, e.g. 73 gives 7 and 3.
     */
    private void setSongScoreDigits(int value) {
        songScoreDigits[0] = (short) (value / 10);
        songScoreDigits[1] = (short) (value % 10);
    }

    /**
     * Two digits of the playback day counter, which stays at or below 30.
     */
    private void setDayDigits(int value) {
        dayDigits[0] = (short) (value / 10);
        dayDigits[1] = (short) (value % 10);
    }

    /**
     * Two digits of one row's gain for the day.
     */
    private void setClassDigits(int row, int value) {
        classDigits[row][0] = (short) (value / 10);
        classDigits[row][1] = (short) (value % 10);
    }

    /**
     * Three digits of one row's month change, e.g. 45 gives 0, 4, 5.
     */
    private void setConditionDigits(int row, int value) {
        conditionDigits[row][0] = (short) (value / 100);
        conditionDigits[row][1] = (short) ((value % 100) / 10);
        conditionDigits[row][2] = (short) (value % 100 % 10);
    }

    /**
     * Two digits of the month's success count.
     */
    private void setLeftDigits(int value) {
        leftDigits[0] = (short) (value / 10);
        leftDigits[1] = (short) (value % 10);
    }

    /**
     * Two digits of the month's fail count.
     */
    private void setRightDigits(int value) {
        rightDigits[0] = (short) (value / 10);
        rightDigits[1] = (short) (value % 10);
    }

    /**
     * 按达到的条件档次给本场演唱会打分
     */
    private void computeSongScore() {
        // Clears each grade flag for which some stat falls below that grade's requirement. At the
        // last stat it sets the score to a band plus 0 to 9: 50s with no grade met, 60s with the
        // first only, 70s with the first two, 80s with three, 90s with all four. Other
        // combinations, such as the second grade without the first, match no branch and leave the
        // score as it was.
        for (int i = 0; i < ScoreTable.currentStats[0].length; ++i) {
            if (ScoreTable.currentStats[0][i] < ScoreTable.gradeRequirements[0][i]) {
                conditionMetA = false;
            }
            if (ScoreTable.currentStats[0][i] < ScoreTable.gradeRequirements[1][i]) {
                conditionMetB = false;
            }
            if (ScoreTable.currentStats[0][i] < ScoreTable.gradeRequirements[2][i]) {
                conditionMetC = false;
            }
            if (ScoreTable.currentStats[0][i] < ScoreTable.gradeRequirements[3][i]) {
                conditionMetD = false;
            }
            if (i == ScoreTable.currentStats[0].length - 1) {
                if (!conditionMetA && !conditionMetB && !conditionMetC && !conditionMetD) {
                    scores[songOrder] = 50 + randomIndex10();
                } else if (conditionMetA && !conditionMetB && !conditionMetC && !conditionMetD) {
                    scores[songOrder] = 60 + randomIndex10();
                } else if (conditionMetA && conditionMetB && !conditionMetC && !conditionMetD) {
                    scores[songOrder] = 70 + randomIndex10();
                } else if (conditionMetA && conditionMetB && conditionMetC && !conditionMetD) {
                    scores[songOrder] = 80 + randomIndex10();
                } else if (conditionMetA && conditionMetB && conditionMetC && conditionMetD) {
                    scores[songOrder] = 90 + randomIndex10();
                }
            }
        }
    }

    /**
     * Loads the concert's images and computes its score only when they are not yet loaded, so the
     * score is fixed once per concert; closeCurtain frees the images after the concert.
     */
    private void loadSongScreen() {
        if (songBackSprites[songOrder] == null) {
            try {
                Image img = Image.createImage("/g" + (songOrder + 1) + ".png");
                songBackSprites[songOrder] = new Sprite(img, img.getWidth() / 2, img.getHeight());
                img = Image.createImage("/song" + (songOrder + 1) + ".png");
                songSprites[songOrder] = new Sprite(img, img.getWidth(), img.getHeight() / 5);
                System.gc();
            } catch (IOException ex) {
                System.err.println("Failed loading images!");
            }
            computeSongScore();
            setSongScoreDigits(scores[songOrder]);
        }
        // The two rolling digits start three frames apart so they do not move in step.
        songBackSprites[songOrder].setFrame(0);
        scoreMoveSprites[0].setFrame(0);
        scoreMoveSprites[1].setFrame(3);
        // Grade badge by score, the same for every concert: under 60 gives frame 4, the 60s frame
        // 3, the 70s frame 2, the 80s frame 1, and 90 or more frame 0. E.g. 73 gives frame 2.
        if (songOrder == 0) {
            if (scores[songOrder] >= 0 && scores[songOrder] < 60) {
                numListSprite.setFrame(4);
            } else if (scores[songOrder] >= 60 && scores[songOrder] < 70) {
                numListSprite.setFrame(3);
            } else if (scores[songOrder] >= 70 && scores[songOrder] < 80) {
                numListSprite.setFrame(2);
            } else if (scores[songOrder] >= 80 && scores[songOrder] < 90) {
                numListSprite.setFrame(1);
            } else if (scores[songOrder] >= 90) {
                numListSprite.setFrame(0);
            }
        } else if (songOrder == 1) {
            if (scores[songOrder] >= 0 && scores[songOrder] < 60) {
                numListSprite.setFrame(4);
            } else if (scores[songOrder] >= 60 && scores[songOrder] < 70) {
                numListSprite.setFrame(3);
            } else if (scores[songOrder] >= 70 && scores[songOrder] < 80) {
                numListSprite.setFrame(2);
            } else if (scores[songOrder] >= 80 && scores[songOrder] < 90) {
                numListSprite.setFrame(1);
            } else if (scores[songOrder] >= 90) {
                numListSprite.setFrame(0);
            }
        } else if (songOrder == 2) {
            if (scores[songOrder] >= 0 && scores[songOrder] < 60) {
                numListSprite.setFrame(4);
            } else if (scores[songOrder] >= 60 && scores[songOrder] < 70) {
                numListSprite.setFrame(3);
            } else if (scores[songOrder] >= 70 && scores[songOrder] < 80) {
                numListSprite.setFrame(2);
            } else if (scores[songOrder] >= 80 && scores[songOrder] < 90) {
                numListSprite.setFrame(1);
            } else if (scores[songOrder] >= 90) {
                numListSprite.setFrame(0);
            }
        } else if (songOrder == 3) {
            if (scores[songOrder] >= 0 && scores[songOrder] < 60) {
                numListSprite.setFrame(4);
            } else if (scores[songOrder] >= 60 && scores[songOrder] < 70) {
                numListSprite.setFrame(3);
            } else if (scores[songOrder] >= 70 && scores[songOrder] < 80) {
                numListSprite.setFrame(2);
            } else if (scores[songOrder] >= 80 && scores[songOrder] < 90) {
                numListSprite.setFrame(1);
            } else if (scores[songOrder] >= 90) {
                numListSprite.setFrame(0);
            }
        }
    }

    /**
     * Draws the status panel's numbers: the month (units only, up to 9), seven money digits and
     * six three-digit stats. Each stat also gets a bar of stats[i] / 2 one-pixel frames, e.g. 150
     * gives 75 px. The state icon follows stats[0] using the face thresholds 61 and 121.
     */
    private void paintStatusPanel() {
        int start_x = 35;
        int gap = 8;
        if (stageNum <= 9) {
            numberSprite1.setFrame(monthDigits[1]);
            numberSprite1.setPosition(individualBack.getX() + 148 + 1 * gap, individualBack.getY() + 10);
            numberSprite1.paint(graphics);
        }
        for (int i = 0; i < 2; ++i) {
            if (stageNum > 9) {
                numberSprite1.setFrame(monthDigits[i]);
                numberSprite1.setPosition(individualBack.getX() + 148 + i * gap, individualBack.getY() + 10);
                numberSprite1.paint(graphics);
            }
        }
        for (int i = 0; i < 7; ++i) {
            numberSprite1.setFrame(moneyDigits[i]);
            numberSprite1.setPosition(individualBack.getX() + 120 + i * gap, individualBack.getY() + 21);
            numberSprite1.paint(graphics);
        }
        for (int i = 0; i < 3; ++i) {
            numberSprite1.setFrame(stat0Digits[i]);
            numberSprite1.setPosition(individualBack.getX() + start_x + i * gap, individualBack.getY() + 32);
            numberSprite1.paint(graphics);
            numberSprite1.setFrame(stat1Digits[i]);
            numberSprite1.setPosition(individualBack.getX() + start_x + i * gap, individualBack.getY() + 46);
            numberSprite1.paint(graphics);
            numberSprite1.setFrame(stat2Digits[i]);
            numberSprite1.setPosition(individualBack.getX() + start_x + i * gap, individualBack.getY() + 60);
            numberSprite1.paint(graphics);
            numberSprite1.setFrame(stat3Digits[i]);
            numberSprite1.setPosition(individualBack.getX() + start_x + i * gap, individualBack.getY() + 74);
            numberSprite1.paint(graphics);
            numberSprite1.setFrame(stat4Digits[i]);
            numberSprite1.setPosition(individualBack.getX() + start_x + i * gap, individualBack.getY() + 88);
            numberSprite1.paint(graphics);
            numberSprite1.setFrame(stat5Digits[i]);
            numberSprite1.setPosition(individualBack.getX() + start_x + i * gap, individualBack.getY() + 104);
            numberSprite1.paint(graphics);
        }
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < stats[i] / 2; ++j) {
                barSprite.setFrame(j);
                barSprite.setPosition(individualBack.getX() + 60 + (j + 1), individualBack.getY() + 35 + i * 14);
                barSprite.paint(graphics);
            }
        }
        if (stats[0] >= 121) {
            stateSprite.setFrame(2);
        } else if (stats[0] >= 61 && stats[0] < 121) {
            stateSprite.setFrame(1);
        } else {
            stateSprite.setFrame(0);
        }
        stateSprite.setPosition(individualBack.getX() + 154, individualBack.getY() + 123);
        stateSprite.paint(graphics);
    }

    /**
     * Draws the six options of the selected class. With a choice row open, it highlights one
     * option, scrolls its price strip and sets pickedLevel and pickedType. Top option k uses frame
     * k, highlighted 6 + k; bottom option k uses 3 + k, highlighted 9 + k. The price frame and
     * pickedType both equal the option's frame number.
     */
    private void paintClassRows() {
        if (phaseTicks > 10) {
            stepTimer++;
        }
        int row_gap = 57;
        int price_x = 4;
        int price_y = 4;
        // Once the price strip's right edge passes the panel's left edge, the scroll restarts from
        // the panel, so the strip loops.
        if ((moneySprites[classSelected].getX() + moneySprites[classSelected].getWidth()) < classBack
                .getX()) {
            stepTimer = 0;
            phaseTicks = 0;
        }
        if (!choiceOpen) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
        } else if (actionSelect == 0 && actionMode == 1) {
            classSprites[classSelected].setFrame(6);
            classSprites[classSelected].setPosition(classBack.getX() + 5, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            for (int i = 1; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            moneySprites[classSelected].setFrame(0);
            moneySprites[classSelected].setPosition(classBack.getX() + price_x - stepTimer * 2,
                    classBack.getY() + classBack.getHeight() - moneySprites[0].getHeight() - price_y);
            moneySprites[classSelected].paint(graphics);
            pickedLevel[0] = classSelected + 2;
            pickedType[0] = 0;
        } else if (actionSelect == 1 && actionMode == 1) {
            classSprites[classSelected].setFrame(0);
            classSprites[classSelected].setPosition(classBack.getX() + 5, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(7);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + row_gap, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(2);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + 2 * row_gap, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            moneySprites[classSelected].setFrame(1);
            moneySprites[classSelected].setPosition(classBack.getX() + price_x - stepTimer * 2,
                    classBack.getY() + classBack.getHeight() - moneySprites[0].getHeight() - price_y);
            moneySprites[classSelected].paint(graphics);
            pickedLevel[0] = classSelected + 2;
            pickedType[0] = 1;
        } else if (actionSelect == 2 && actionMode == 1) {
            classSprites[classSelected].setFrame(0);
            classSprites[classSelected].setPosition(classBack.getX() + 5, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(1);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + row_gap, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(8);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + 2 * row_gap, classBack.getY() + 26);
            classSprites[classSelected].paint(graphics);
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            moneySprites[classSelected].setFrame(2);
            moneySprites[classSelected].setPosition(classBack.getX() + price_x - stepTimer * 2,
                    classBack.getY() + classBack.getHeight() - moneySprites[0].getHeight() - price_y);
            moneySprites[classSelected].paint(graphics);
            pickedLevel[0] = classSelected + 2;
            pickedType[0] = 2;
        } else if (actionSelect == 0 && actionMode == 2) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            classSprites[classSelected].setFrame(9);
            classSprites[classSelected].setPosition(classBack.getX() + 5, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(4);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + row_gap, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(5);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + 2 * row_gap, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            moneySprites[classSelected].setFrame(3);
            moneySprites[classSelected].setPosition(classBack.getX() + price_x - stepTimer * 2,
                    classBack.getY() + classBack.getHeight() - moneySprites[0].getHeight() - price_y);
            moneySprites[classSelected].paint(graphics);
            pickedLevel[0] = classSelected + 2;
            pickedType[0] = 3;
        } else if (actionSelect == 1 && actionMode == 2) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            classSprites[classSelected].setFrame(3);
            classSprites[classSelected].setPosition(classBack.getX() + 5, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(10);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + row_gap, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(5);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + 2 * row_gap, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            moneySprites[classSelected].setFrame(4);
            moneySprites[classSelected].setPosition(classBack.getX() + price_x - stepTimer * 2,
                    classBack.getY() + classBack.getHeight() - moneySprites[0].getHeight() - price_y);
            moneySprites[classSelected].paint(graphics);
            pickedLevel[0] = classSelected + 2;
            pickedType[0] = 4;
        } else if (actionSelect == 2 && actionMode == 2) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            classSprites[classSelected].setFrame(3);
            classSprites[classSelected].setPosition(classBack.getX() + 5, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(4);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + row_gap, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            classSprites[classSelected].setFrame(11);
            classSprites[classSelected].setPosition(classBack.getX() + 5 + 2 * row_gap, classBack.getY() + 39);
            classSprites[classSelected].paint(graphics);
            moneySprites[classSelected].setFrame(5);
            moneySprites[classSelected].setPosition(classBack.getX() + price_x - stepTimer * 2,
                    classBack.getY() + classBack.getHeight() - moneySprites[0].getHeight() - price_y);
            moneySprites[classSelected].paint(graphics);
            pickedLevel[0] = classSelected + 2;
            pickedType[0] = 5;
        } else if (actionSelect == 0 && actionMode == 3) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            classCheckSprite.setFrame(0);
            classCheckSprite.setPosition(classBack.getX() + 20, classBack.getY() + 54);
            classCheckSprite.paint(graphics);
            pickedLevel[0] = 0;
            pickedType[0] = -1;
        } else if (actionSelect == 1 && actionMode == 3) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            if (phaseTicks % 7 == 0) {
                playPointSprites[0].setPosition(classBack.getX() + 101, classBack.getY() + 53);
                playPointSprites[1].setPosition(classBack.getX() + 66, classBack.getY() + 53);
            } else {
                playPointSprites[0].setPosition(classBack.getX() + 100, classBack.getY() + 53);
                playPointSprites[1].setPosition(classBack.getX() + 67, classBack.getY() + 53);
            }
            playPointSprites[0].paint(graphics);
            playPointSprites[1].paint(graphics);
            pickedLevel[0] = 0;
            pickedType[0] = -1;
        } else if (actionSelect == 2 && actionMode == 3) {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            classCheckSprite.setFrame(1);
            classCheckSprite.setPosition(classBack.getX() + 116, classBack.getY() + 54);
            classCheckSprite.paint(graphics);
            pickedLevel[0] = 0;
            pickedType[0] = -1;
        } else {
            for (int i = 0; i < 3; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + i * row_gap, classBack.getY() + 26);
                classSprites[classSelected].paint(graphics);
            }
            for (int i = 3; i < 6; ++i) {
                classSprites[classSelected].setFrame(i);
                classSprites[classSelected].setPosition(classBack.getX() + 5 + (i - 3) * row_gap, classBack.getY() + 39);
                classSprites[classSelected].paint(graphics);
            }
            actionSelect = 0;
            actionMode = 0;
            choiceOpen = false;
            pickedLevel[0] = 0;
            pickedType[0] = -1;
        }
    }

    /**
     * Marks the selected class with its tab and pointer at fixed offsets for classes 0, 1 and 2.
     * The tab is hidden while a choice row is open; the pointer is always shown.
     */
    private void paintClassSelect() {
        if (classSelected == 0) {
            classListSprite.setFrame(0);
            classListSprite.setPosition(classBack.getX() + 19, classBack.getY() + 4);
            classPointSprite.setPosition(classBack.getX() + 32, classBack.getY() + 18);
        } else if (classSelected == 1) {
            classListSprite.setFrame(1);
            classListSprite.setPosition(classBack.getX() + 65, classBack.getY() + 4);
            classPointSprite.setPosition(classBack.getX() + 78, classBack.getY() + 18);
        } else if (classSelected == 2) {
            classListSprite.setFrame(2);
            classListSprite.setPosition(classBack.getX() + 116, classBack.getY() + 4);
            classPointSprite.setPosition(classBack.getX() + 131, classBack.getY() + 18);
        }
        if (!choiceOpen) {
            classListSprite.paint(graphics);
        }
        classPointSprite.paint(graphics);
    }

    /**
     * 给15个日程格子编号并清空
     */
    private void resetCells() {
        // Numbers the cells, continuing from cellCounter. Starting from 0, cell (i, j) gets i * 3
        // + j + 1, so (4, 2) is 15. All bookings are cleared.
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                cellCounter++;
                cellOrder[i][j] = (byte) cellCounter;
                cellState[i][j] = 0;
            }
        }
    }

    /**
     * Books the option under the cursor, as pickedLevel * 10 + pickedType, into every still-free
     * cell numbered up to dayNumber, which onFire has just raised; normally that is only the
     * newest cell. E.g. dayNumber 3 with level 2 and type 1 sets cell (0, 2) to 21. Nothing is
     * written once dayNumber exceeds 15.
     */
    private void assignCellPick() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (15 - dayNumber >= 0 && cellState[i][j] < 20 && cellOrder[i][j] <= dayNumber) {
                    cellState[i][j] = (byte) (pickedLevel[0] * 10 + pickedType[0]);
                }
            }
        }
    }

    /**
     * Undoes the newest booking: frees the cell numbered dayNumber, clears the pick and steps
     * dayNumber back, never below 0.
     */
    private void clearCellHit() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (cellOrder[i][j] == dayNumber) {
                    cellState[i][j] = 0;
                }
            }
        }
        pickedLevel[0] = 0;
        pickedType[0] = -1;
        if (dayNumber > 0) {
            dayNumber--;
        }
    }

    /**
     * 结算当天日程：判定成功或失败并加减属性
     */
    private void resolveCellHit() {
        // Settles the class booked for day dayNumber. Level 2 runs only when stat 6 reaches the
        // class's requirement for it; level 3 has no such gate, and level 4 skips the stats[0]
        // test. A class fails if any stat is below its requirement row or, for levels 2 and 3, if
        // stats[0] is 180 or more. The outcome is applied once, at the last stat: failGain on
        // failure, or one of three success tables picked at random.
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (cellOrder[i][j] == dayNumber) {
                    if (cellState[i][j] / 10 == 2) {
                        for (int k = 0; k < ScoreTable.currentStats[0].length; ++k) {
                            // statsBefore is copied entry by entry ahead of any change, because
                            // gains are only added at the last index.
                            ScoreTable.statsBefore[0][k] = ScoreTable.currentStats[0][k];
                            if (ScoreTable.currentStats[0][6] >= ScoreTable.classRequirements[cellState[i][j] % 10][6]) {
                                if (ScoreTable.currentStats[0][k] < ScoreTable.classRequirements[cellState[i][j] % 10][k] || ScoreTable.currentStats[0][0] >= 180) {
                                    failed = true;
                                }
                                if (k == ScoreTable.currentStats[0].length - 1 && failed) {
                                    failCount++;
                                    resultFlag = 1;
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.failGain[cellState[i][j] % 10][l];
                                    }
                                } else if (k == ScoreTable.currentStats[0].length - 1 && !failed) {
                                    successCount++;
                                    resultFlag = 2;
                                    resultKind = (short) (randomIndex3() + 1);
                                    if (resultKind == 1) {
                                        for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                            ScoreTable.currentStats[0][l] += ScoreTable.successGain1[cellState[i][j] % 10][l];
                                        }
                                    } else if (resultKind == 2) {
                                        for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                            ScoreTable.currentStats[0][l] += ScoreTable.successGain2[cellState[i][j] % 10][l];
                                        }
                                    } else if (resultKind == 3) {
                                        for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                            ScoreTable.currentStats[0][l] += ScoreTable.successGain3[cellState[i][j] % 10][l];
                                        }
                                    }
                                }
                            }
                            // classIndex is the table row that was used, later read by
                            // paintScoreRows: the option itself for level 2, plus 6 for level 3
                            // and plus 12 for level 4.
                            classIndex = (short) (cellState[i][j] % 10);
                        }
                    } else if (cellState[i][j] / 10 == 3) {
                        for (int k = 0; k < ScoreTable.currentStats[0].length; ++k) {
                            ScoreTable.statsBefore[0][k] = ScoreTable.currentStats[0][k];
                            if (ScoreTable.currentStats[0][k] < ScoreTable.classRequirements[cellState[i][j] % 10 + 6][k] || ScoreTable.currentStats[0][0] >= 180) {
                                failed = true;
                            }
                            if (k == ScoreTable.currentStats[0].length - 1 && failed) {
                                failCount++;
                                resultFlag = 1;
                                for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                    ScoreTable.currentStats[0][l] += ScoreTable.failGain[cellState[i][j] % 10 + 6][l];
                                }
                            } else if (k == ScoreTable.currentStats[0].length - 1 && !failed) {
                                successCount++;
                                resultFlag = 2;
                                resultKind = (short) (randomIndex3() + 1);
                                if (resultKind == 1) {
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.successGain1[cellState[i][j] % 10 + 6][l];
                                    }
                                } else if (resultKind == 2) {
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.successGain2[cellState[i][j] % 10 + 6][l];
                                    }
                                } else if (resultKind == 3) {
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.successGain3[cellState[i][j] % 10 + 6][l];
                                    }
                                }
                            }
                            classIndex = (short) (cellState[i][j] % 10 + 6);
                        }
                    } else if (cellState[i][j] / 10 == 4) {
                        for (int k = 0; k < ScoreTable.currentStats[0].length; ++k) {
                            ScoreTable.statsBefore[0][k] = ScoreTable.currentStats[0][k];
                            if (ScoreTable.currentStats[0][k] < ScoreTable.classRequirements[cellState[i][j] % 10 + 12][k]) {
                                failed = true;
                            }
                            if (k == ScoreTable.currentStats[0].length - 1 && failed) {
                                failCount++;
                                resultFlag = 1;
                                for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                    ScoreTable.currentStats[0][l] += ScoreTable.failGain[cellState[i][j] % 10 + 12][l];
                                }
                            } else if (k == ScoreTable.currentStats[0].length - 1 && !failed) {
                                successCount++;
                                resultFlag = 2;
                                resultKind = (short) (randomIndex3() + 1);
                                if (resultKind == 1) {
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.successGain1[cellState[i][j] % 10 + 12][l];
                                    }
                                } else if (resultKind == 2) {
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.successGain2[cellState[i][j] % 10 + 12][l];
                                    }
                                } else if (resultKind == 3) {
                                    for (int l = 0; l < ScoreTable.currentStats[0].length; ++l) {
                                        ScoreTable.currentStats[0][l] += ScoreTable.successGain3[cellState[i][j] % 10 + 12][l];
                                    }
                                }
                            }
                            classIndex = (short) (cellState[i][j] % 10 + 12);
                        }
                    }
                    // resolved is set for any cell matching the day, booked or not, which starts
                    // the 35-frame wait in updateState.
                    resolved = true;
                }
            }
        }
    }

    /**
     * 关幕动画，关完后切换到下一阶段
     */
    private void closeCurtain() {
        // Closing step: the top and bottom bands grow 6 px and the side bands 6 px per frame until
        // the top band passes mid-height plus 4. From a fully open start on a 320 px tall screen
        // that takes 28 frames.
        if (curtainTop < canvas.getHeight() / 2 + 4) {
            curtainTop += 6;
            curtainBottom -= 6;
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, canvas.getWidth(),
                    curtainTop);
            graphics.fillRect(0, curtainBottom, canvas
                    .getWidth(), canvas.getHeight());
            curtainLeft += 6;
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, curtainLeft, canvas
                    .getHeight());
            graphics.fillRect(canvas.getWidth() - curtainLeft, 0, curtainLeft, canvas.getHeight());
            return;
        }
        // Once shut, the screen is black and the switch for the current phase runs. Afterwards the
        // curtain is left fully shut, so openCurtain reveals the new phase.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, canvas.getWidth(),
                canvas.getHeight());
        // Intro to month talk: the wrap state and talk bar are reset and the face is loaded.
        if (phase == 0) {
            lines = null;
            System.gc();
            lines = new Vector();
            currentLine = 0;
            lineCount = 0;
            lineStart = 0;
            charCount = 0;
            pageCount = 0;
            pageIndex = 0;
            pageCursor = -1;
            faceTicks = 0;
            slider.snappedBottom = false;
            menuOffsetY = -10;
            if (talkBackSprite != null) {
                talkBackSprite.setPosition(background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                        menuBarSprite.getY());
            }
            refreshFace();
            phase = 1;
        } else if (phase == 1) {
            if (pkNameSprite != null) {
                pkNameSprite.setPosition(
                        background2.getX() + background2.getWidth(),
                        background2.getY() + (background2.getHeight() - pkNameSprite.getHeight()) / 2);
            }
            phaseTicks = 0;
            phase = 12;
            if (normalSprite != null) {
                normalSprite = null;
            }
            if (tiredSprite != null) {
                tiredSprite = null;
            }
            System.gc();
        } else if (phase == 3) {
            sound.stopMusic();
            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < 3; ++j) {
                    if (cellState[i][j] < 20) {
                        cellState[i][j] = 40;
                    }
                }
            }
            resolved = false;
            resolveTicks = 0;
            resultKind = 0;
            classIndex = 0;
            confirmOpen = false;
            roundCount = 0;
            dayNumber = 1;
            animTicks = 0;
            phaseTicks = 0;
            slider.snappedLower = false;
            slider.snappedFooter = false;
            indivOffsetY = -10;
            tableOffsetY = -10;
            failed = false;
            shortOfMoney = false;
            if (individualBack != null) {
                individualBack.setPosition(
                        background2.getX() + (background2.getWidth() - individualBack.getWidth()) / 2,
                        menuBarSprite.getY() + individualBack.getHeight());
            }
            // flagCellsMissed and loadCellSprites both act on dayNumber, which was set to 1 above.
            flagCellsMissed();
            loadCellSprites();
            if (useBackBuffer) {
                paintBackBufferText();
            }
            // The printed value comes from its own draw; randomPick is a second, separate draw.
            System.out.println("(short)rand_THREE()====" + randomIndex3());
            randomPick = randomIndex3();
            sound.playClassMusic((short) randomPick);
            dayCounter = 1;
            setDayDigits(dayCounter);
            phase = 5;
        } else if (phase == 5 && animTicks > 0) {
            unloadCellSprites();
            phaseTicks = 0;
            setLeftDigits(successCount);
            setRightDigits(failCount);
            if (countBack == null) {
                loadCountScreen();
            }
            phase = 6;
        } else if (phase == 6) {
            // Stages 3, 6, 9 and 12 skip the month-end talk: stageNum advances straight to the
            // concert stage, and phase 1 shows its concert talk. Other stages go to the month-end
            // talk. The tally images are freed either way.
            if (stageNum != 3 && stageNum != 6
                    && stageNum != 9 && stageNum != 12) {
                sound.stopMusic();
                phaseTicks = 0;
                lines = null;
                System.gc();
                lines = new Vector();
                currentLine = 0;
                lineCount = 0;
                lineStart = 0;
                charCount = 0;
                pageCount = 0;
                pageIndex = 0;
                pageCursor = -1;
                refreshFace();
                if (background2 != null) {
                    background2.setPosition(
                            (canvas.getWidth() - background2
                                    .getWidth()) / 2,
                            (canvas.getHeight() - background2
                                    .getHeight()) / 2);
                }
                if (background1 != null) {
                    background1.setPosition(
                            background2.getX() + (background2.getWidth() - background1.getWidth()) / 2,
                            background2.getY() + background2.getHeight() - background1.getHeight());
                }
                faceTicks = 0;
                slider.snappedBottom = false;
                menuOffsetY = -10;
                if (talkBackSprite != null) {
                    talkBackSprite.setPosition(background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                            menuBarSprite.getY());
                }
                sound.playGameMusic();
                phase = 7;
            } else {
                sound.stopMusic();
                lines = null;
                System.gc();
                lines = new Vector();
                currentLine = 0;
                lineCount = 0;
                lineStart = 0;
                charCount = 0;
                pageCount = 0;
                pageIndex = 0;
                pageCursor = -1;
                faceTicks = 0;
                slider.snappedBottom = false;
                menuOffsetY = -10;
                slider.snappedCenter = false;
                refreshFace();
                if (background2 != null) {
                    background2.setPosition(
                            (canvas.getWidth() - background2
                                    .getWidth()) / 2,
                            (canvas.getHeight() - background2
                                    .getHeight()) / 2);
                }
                if (background1 != null) {
                    background1.setPosition(
                            background2.getX() + (background2.getWidth() - background1.getWidth()) / 2,
                            background2.getY() + background2.getHeight() - background1.getHeight());
                }
                if (talkBackSprite != null) {
                    talkBackSprite.setPosition(background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                            menuBarSprite.getY());
                }
                phaseTicks = 0;
                animTicks = 0;
                sound.playGameMusic();
                stageNum++;
                concertDone = false;
                phase = 1;
            }
            if (countBack != null) {
                countBack = null;
                countSprite = null;
                monthSprite = null;
                System.gc();
            }
        } else if (phase == 7) {
            // Month-end talk to month slide: the stage advances, with its digits refreshed only up
            // to 12, and the slide's glyph sheet is reloaded if the tally freed it.
            stageNum++;
            if (stageNum <= 12) {
                setMonthDigits(stageNum);
            }
            phaseTicks = 0;
            if (monthSprite == null) {
                loadCountScreen();
            }
            phase = 8;
        } else if (phase == 9) {
            // After a concert its images are freed, songOrder advances and concertDone is set.
            // After the fourth concert the final score decides the ending. E.g. 75, 82, 90, 88:
            // 247 / 3 = 82, and 82 * 0.6 = 49.2 truncates to 49; 88 * 0.4 = 35.2 truncates to 35.
            // The total is 84, so ending 0.
            if (songBackSprites[songOrder] != null) {
                songBackSprites[songOrder] = null;
                songSprites[songOrder] = null;
                System.gc();
            }
            sound.stopMusic();
            faceTicks = 0;
            slider.snappedBottom = false;
            menuOffsetY = -10;
            slider.snappedCenter = false;
            if (background2 != null) {
                background2.setPosition(
                        (canvas.getWidth() - background2
                                .getWidth()) / 2,
                        (canvas.getHeight() - background2
                                .getHeight()) / 2);
            }
            if (background1 != null) {
                background1.setPosition(
                        background2.getX() + (background2.getWidth() - background1.getWidth()) / 2,
                        background2.getY() + background2.getHeight() - background1.getHeight());
            }
            lines = null;
            System.gc();
            lines = new Vector();
            currentLine = 0;
            lineCount = 0;
            lineStart = 0;
            charCount = 0;
            pageCount = 0;
            pageIndex = 0;
            pageCursor = -1;
            songOrder++;
            concertDone = true;
            phaseTicks = 0;
            slideX = 0;
            animTicks = 0;
            classSelected = 0;
            sound.playGameMusic();
            conditionMetA = true;
            conditionMetB = true;
            conditionMetC = true;
            conditionMetD = true;
            refreshFace();
            if (songOrder >= 4) {
                finalScore = (int) ((scores[0] + scores[1] + scores[2]) / 3 * 0.6)
                        + (int) (scores[3] * 0.4);
                if (finalScore >= 80) {
                    endingIndex = 0;
                } else {
                    endingIndex = 1;
                }
                phase = 10;
            } else {
                // Otherwise stageNum steps back so the month-end talk of the stage before the
                // concert plays now. Phase 7's close then advances the stage again, e.g. 4 to 3
                // and back to 4, and the month talk follows with concertDone set.
                stageNum--;
                if (talkBackSprite != null) {
                    talkBackSprite.setPosition(
                            background2.getX() + (background2.getWidth() - talkBackSprite.getWidth()) / 2,
                            menuBarSprite.getY());
                }
                phase = 7;
            }
        }
        curtainTop = canvas.getHeight() / 2;
        curtainBottom = canvas.getHeight() / 2;
        curtainLeft = canvas.getWidth() / 2;
        curtainRight = 0;
        curtainClosing = false;
    }

    /**
     * Opening step: the horizontal bands shrink 6 px and the side bands 5 px per frame from the
     * centre until curtainLeft falls below 0. From a 240 px width, 24 steps reach 0 and a 25th
     * reaches -5. After that, phases 3, 5, 6, 7 and 11 count phaseTicks, which many checks read as
     * the curtain being open.
     */
    private void openCurtain() {
        if (curtainLeft >= 0) {
            curtainTop += 6;
            curtainBottom -= 6;
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, canvas.getWidth(),
                    curtainBottom);
            graphics.fillRect(0, curtainTop, canvas
                    .getWidth(), canvas.getHeight());
            curtainLeft -= 5;
            curtainRight += 5;
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, curtainLeft, canvas
                    .getHeight());
            graphics.fillRect(canvas.getWidth() / 2 + curtainRight, 0, canvas.getWidth() / 2 - curtainRight, canvas.getHeight());
        } else if (phase == 3 || phase == 5 || phase == 11 || phase == 6 || phase == 7) {
            phaseTicks++;
        }
    }

    /**
     * 钱不够时把当天的课标记为作废
     */
    private void flagCellsMissed() {
        // For the day's cell, a level 2 or level 4 class whose requirement on stat 6 exceeds the
        // current amount becomes 40 and sets shortOfMoney, which draws cocoSprite over the
        // picture.
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (cellOrder[i][j] == dayNumber) {
                    if (cellState[i][j] / 10 == 2) {
                        for (int k = 0; k < ScoreTable.currentStats[0].length; ++k) {
                            if (ScoreTable.currentStats[0][6] < ScoreTable.classRequirements[cellState[i][j] % 10][6]) {
                                cellState[i][j] = 40;
                                shortOfMoney = true;
                            }
                        }
                    } else if (cellState[i][j] / 10 == 4) {
                        for (int k = 0; k < ScoreTable.currentStats[0].length; ++k) {
                            if (ScoreTable.currentStats[0][6] < ScoreTable.classRequirements[cellState[i][j] % 10 + 12][6]) {
                                cellState[i][j] = 40;
                                shortOfMoney = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the day's picture: the c, w or r image pair for level 2, 3 or 4 and the option,
     * loaded only if not already held and stored at the option plus 0, 6 or 12. The picture starts
     * at the menu bar's top plus labelOffsetY, or above the status panel once the footer has been
     * reached. The previous day's result fields are cleared.
     */
    private void loadCellSprites() {
        System.out.println("---------classPic--");
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (cellOrder[i][j] == dayNumber) {
                    if (cellState[i][j] / 10 == 2) {
                        if (itemSprites[cellState[i][j] % 10] == null) {
                            try {
                                Image img = Image.createImage("/cc" + (cellState[i][j] % 10 + 1) + ".png");
                                itemSprites[cellState[i][j] % 10] = new Sprite(
                                        Image.createImage("/c" + (cellState[i][j] % 10 + 1)
                                        + ".png"));
                                itemFrames[cellState[i][j] % 10] = new Sprite(img, img.getWidth() / 2, img
                                        .getHeight());
                                System.gc();
                            } catch (IOException ex) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        itemFrames[cellState[i][j] % 10].setFrame(0);
                        System.out.println("menu_barSpr.getY()=====" + menuBarSprite.getY());
                        if (!slider.snappedFooter) {
                            itemSprites[cellState[i][j] % 10].setPosition(individualBack.getX() + 8,
                                    menuBarSprite.getY() + labelOffsetY);
                        } else {
                            itemSprites[cellState[i][j] % 10].setPosition(individualBack.getX() + 8, menuBarSprite.getY()
                                    - itemSprites[cellState[i][j] % 10].getHeight() - individualBack.getHeight() + 20 + labelOffsetY);
                        }
                    } else if (cellState[i][j] / 10 == 3) {
                        if (itemSprites[cellState[i][j] % 10 + 6] == null) {
                            try {
                                Image img = Image.createImage("/ww" + (cellState[i][j] % 10 + 1) + ".png");
                                itemSprites[cellState[i][j] % 10 + 6] = new Sprite(
                                        Image.createImage("/w" + (cellState[i][j] % 10 + 1)
                                        + ".png"));
                                itemFrames[cellState[i][j] % 10 + 6] = new Sprite(img, img.getWidth()
                                        / 2, img.getHeight());
                                System.gc();
                            } catch (IOException ex) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        itemFrames[cellState[i][j] % 10 + 6].setFrame(0);
                        if (!slider.snappedFooter) {
                            itemSprites[cellState[i][j] % 10 + 6].setPosition(individualBack.getX() + 8,
                                    menuBarSprite.getY() + labelOffsetY);
                        } else {
                            itemSprites[cellState[i][j] % 10 + 6].setPosition(individualBack.getX() + 8,
                                    menuBarSprite.getY()
                                    - itemSprites[cellState[i][j] % 10 + 6].getHeight() - individualBack.getHeight() + 20 + labelOffsetY);
                        }
                    } else if (cellState[i][j] / 10 == 4) {
                        if (itemSprites[cellState[i][j] % 10 + 12] == null) {
                            try {
                                Image img = Image.createImage("/rr" + (cellState[i][j] % 10 + 1) + ".png");
                                itemSprites[cellState[i][j] % 10 + 12] = new Sprite(
                                        Image.createImage("/r" + (cellState[i][j] % 10 + 1)
                                        + ".png"));
                                itemFrames[cellState[i][j] % 10 + 12] = new Sprite(img, img.getWidth()
                                        / 2, img.getHeight());
                                System.gc();
                            } catch (IOException ex) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        itemFrames[cellState[i][j] % 10 + 12].setFrame(0);
                        if (!slider.snappedFooter) {
                            itemSprites[cellState[i][j] % 10 + 12].setPosition(individualBack.getX() + 8,
                                    menuBarSprite.getY() + labelOffsetY);
                        } else {
                            itemSprites[cellState[i][j] % 10 + 12].setPosition(
                                    individualBack.getX() + 8,
                                    menuBarSprite.getY()
                                    - itemSprites[cellState[i][j] % 10 + 12].getHeight() - individualBack.getHeight() + 20 + labelOffsetY);
                        }
                    }
                    resolved = false;
                    resolveTicks = 0;
                    resultKind = 0;
                    classIndex = 0;
                    animTicks = 0;
                }
            }
        }
    }

    /**
     * Frees the picture for day dayNumber; its animated frame sheet stays loaded.
     */
    private void unloadCellSprites() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (cellOrder[i][j] == dayNumber) {
                    if (cellState[i][j] / 10 == 2) {
                        if (itemSprites[cellState[i][j] % 10] != null) {
                            itemSprites[cellState[i][j] % 10] = null;
                            System.gc();
                        }
                    } else if (cellState[i][j] / 10 == 3) {
                        if (itemSprites[cellState[i][j] % 10 + 6] != null) {
                            itemSprites[cellState[i][j] % 10 + 6] = null;
                            System.gc();
                        }
                    } else if (cellState[i][j] / 10 == 4 && itemSprites[cellState[i][j] % 10 + 12] != null) {
                        itemSprites[cellState[i][j] % 10 + 12] = null;
                        System.gc();
                    }
                }
            }
        }
    }

    /**
     * Draws the day's picture rising by tableOffsetY each frame until the footer is reached; after
     * that, its two-frame sheet steps every 10 animTicks. The result icon, the day box and, when
     * money was short, the coco mark are placed relative to the picture.
     */
    private void paintCellSprites() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (cellOrder[i][j] == dayNumber) {
                    if (cellState[i][j] / 10 == 2) {
                        if (itemSprites[cellState[i][j] % 10] != null) {
                            if (!slider.snappedFooter) {
                                itemSprites[cellState[i][j] % 10].move(0, tableOffsetY);
                                if (tableOffsetY < 0) {
                                    slider.alignFooter(itemSprites[cellState[i][j] % 10], true);
                                }
                            }
                            if (tableOffsetY > 0) {
                                itemSprites[cellState[i][j] % 10].move(0, tableOffsetY);
                            }
                            itemSprites[cellState[i][j] % 10].paint(graphics);
                            if (itemSprites[cellState[i][j] % 10].getY() == -12) {
                                itemFrames[cellState[i][j] % 10].setPosition(
                                        itemSprites[cellState[i][j] % 10].getX() + 20, 23 + labelOffsetY);
                            } else {
                                itemFrames[cellState[i][j] % 10].setPosition(
                                        itemSprites[cellState[i][j] % 10].getX() + 20,
                                        itemSprites[cellState[i][j] % 10].getY() + 20 + labelOffsetY);
                            }
                            itemFrames[cellState[i][j] % 10].paint(graphics);
                            if (animTicks % 10 == 0 && slider.snappedFooter) {
                                itemFrames[cellState[i][j] % 10].nextFrame();
                            }
                            winLoseSprite.setPosition(
                                    itemSprites[cellState[i][j] % 10].getX() + 4 - 20,
                                    -8 + itemSprites[cellState[i][j] % 10].getY()
                                    + itemSprites[cellState[i][j] % 10].getHeight() - 28);
                            daySprite.setPosition(
                                    itemSprites[cellState[i][j] % 10].getX()
                                    + itemSprites[cellState[i][j] % 10].getWidth() + 4,
                                    individualBack.getY() - daySprite.getHeight() - 5);
                            if (shortOfMoney) {
                                cocoSprite.setPosition(
                                        itemSprites[cellState[i][j] % 10].getX() + (itemSprites[cellState[i][j] % 10]
                                        .getWidth() - cocoSprite.getWidth())
                                        / 2,
                                        itemSprites[cellState[i][j] % 10].getY() + (itemSprites[cellState[i][j] % 10]
                                        .getHeight() - cocoSprite.getHeight())
                                        / 2);
                                cocoSprite.paint(graphics);
                            }
                        }
                    } else if (cellState[i][j] / 10 == 3) {
                        if (itemSprites[cellState[i][j] % 10 + 6] != null) {
                            if (!slider.snappedFooter) {
                                itemSprites[cellState[i][j] % 10 + 6].move(0, tableOffsetY);
                                if (tableOffsetY < 0) {
                                    slider.alignFooter(itemSprites[cellState[i][j] % 10 + 6], true);
                                }
                            }
                            if (tableOffsetY > 0) {
                                itemSprites[cellState[i][j] % 10 + 6].move(0, tableOffsetY);
                            }
                            itemSprites[cellState[i][j] % 10 + 6].paint(graphics);
                            itemFrames[cellState[i][j] % 10 + 6].setPosition(
                                    itemSprites[cellState[i][j] % 10 + 6].getX() + 20,
                                    itemSprites[cellState[i][j] % 10 + 6].getY() + 20 + labelOffsetY);
                            itemFrames[cellState[i][j] % 10 + 6].paint(graphics);
                            if (animTicks % 10 == 0 && slider.snappedFooter) {
                                itemFrames[cellState[i][j] % 10 + 6].nextFrame();
                            }
                            winLoseSprite.setPosition(
                                    itemSprites[cellState[i][j] % 10 + 6].getX() + 4 - 20,
                                    -8 + itemSprites[cellState[i][j] % 10 + 6].getY()
                                    + itemSprites[cellState[i][j] % 10 + 6].getHeight() - 28);
                            daySprite.setPosition(
                                    itemSprites[cellState[i][j] % 10 + 6].getX()
                                    + itemSprites[cellState[i][j] % 10 + 6].getWidth() + 4,
                                    individualBack.getY() - daySprite.getHeight() - 5);
                            if (shortOfMoney) {
                                cocoSprite.setPosition(
                                        itemSprites[cellState[i][j] % 10 + 6].getX() + (itemSprites[cellState[i][j] % 10 + 6]
                                        .getWidth() - cocoSprite.getWidth())
                                        / 2,
                                        itemSprites[cellState[i][j] % 10 + 6].getY() + (itemSprites[cellState[i][j] % 10 + 6]
                                        .getHeight() - cocoSprite.getHeight())
                                        / 2);
                                cocoSprite.paint(graphics);
                            }
                        }
                    } else if (cellState[i][j] / 10 == 4 && itemSprites[cellState[i][j] % 10 + 12] != null) {
                        if (!slider.snappedFooter) {
                            itemSprites[cellState[i][j] % 10 + 12].move(0, tableOffsetY);
                            if (tableOffsetY < 0) {
                                slider.alignFooter(itemSprites[cellState[i][j] % 10 + 12], true);
                            }
                        }
                        if (tableOffsetY > 0) {
                            itemSprites[cellState[i][j] % 10 + 12].move(0, tableOffsetY);
                        }
                        itemSprites[cellState[i][j] % 10 + 12].paint(graphics);
                        itemFrames[cellState[i][j] % 10 + 12].setPosition(
                                itemSprites[cellState[i][j] % 10 + 12].getX() + 20,
                                itemSprites[cellState[i][j] % 10 + 12].getY() + 20 + labelOffsetY);
                        itemFrames[cellState[i][j] % 10 + 12].paint(graphics);
                        if (animTicks % 10 == 0 && slider.snappedFooter) {
                            itemFrames[cellState[i][j] % 10 + 12].nextFrame();
                        }
                        winLoseSprite.setPosition(
                                itemSprites[cellState[i][j] % 10 + 12].getX() + 4 - 20,
                                -8 + itemSprites[cellState[i][j] % 10 + 12].getY()
                                + itemSprites[cellState[i][j] % 10 + 12].getHeight() - 28);
                        daySprite.setPosition(
                                itemSprites[cellState[i][j] % 10 + 12].getX()
                                + itemSprites[cellState[i][j] % 10 + 12].getWidth() + 4,
                                individualBack.getY() - daySprite.getHeight() - 5);
                        if (shortOfMoney) {
                            cocoSprite.setPosition(
                                    itemSprites[cellState[i][j] % 10 + 12].getX() + (itemSprites[cellState[i][j] % 10 + 12]
                                    .getWidth() - cocoSprite.getWidth())
                                    / 2,
                                    itemSprites[cellState[i][j] % 10 + 12].getY() + (itemSprites[cellState[i][j] % 10 + 12]
                                    .getHeight() - cocoSprite.getHeight())
                                    / 2);
                            cocoSprite.paint(graphics);
                        }
                    }
                }
            }
        }
    }

    /**
     * Blacks out the canvas to the left of, to the right of and below background2, so content
     * sliding past its edges is hidden.
     */
    private void paintSideMasks() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, background2.getX(), canvas
                .getHeight());
        graphics.setColor(0x000000);
        graphics.fillRect(background2.getX() + background2.getWidth(), 0,
                canvas.getWidth() - background2.getX() - background2.getWidth(),
                canvas.getHeight());
        graphics.setColor(0x000000);
        graphics.fillRect(0, background2.getY() + background2.getHeight(),
                canvas.getWidth(),
                canvas.getHeight() - background2.getY() + background2.getHeight());
    }

    /**
     * Draws the menu rows 14 px apart; item k uses frame 2k, or 2k + 1 when selected. With saving
     * enabled there are five rows, the fifth drawn by moving the fourth sprite after painting it,
     * and help is drawn on top when open.
     */
    private void paintMenuItems() {
        int start_x = 5;
        int start_y = 7;
        int start_gap = 14;
        if (canSave) {
            if (menuSelection == 0) {
                menuItemSprites[0].setFrame(1);
                menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
                menuItemSprites[0].paint(graphics);
                menuItemSprites[1].setFrame(2);
                menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
                menuItemSprites[1].paint(graphics);
                menuItemSprites[2].setFrame(4);
                menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                        * start_gap);
                menuItemSprites[2].paint(graphics);
                menuItemSprites[3].setFrame(6);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                        * start_gap);
                menuItemSprites[3].paint(graphics);
                menuItemSprites[3].setFrame(8);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 4
                        * start_gap);
                menuItemSprites[3].paint(graphics);
            } else if (menuSelection == 1) {
                menuItemSprites[0].setFrame(0);
                menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
                menuItemSprites[0].paint(graphics);
                menuItemSprites[1].setFrame(3);
                menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
                menuItemSprites[1].paint(graphics);
                menuItemSprites[2].setFrame(4);
                menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                        * start_gap);
                menuItemSprites[2].paint(graphics);
                menuItemSprites[3].setFrame(6);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                        * start_gap);
                menuItemSprites[3].paint(graphics);
                menuItemSprites[3].setFrame(8);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 4
                        * start_gap);
                menuItemSprites[3].paint(graphics);
            } else if (menuSelection == 2) {
                menuItemSprites[0].setFrame(0);
                menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
                menuItemSprites[0].paint(graphics);
                menuItemSprites[1].setFrame(2);
                menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
                menuItemSprites[1].paint(graphics);
                menuItemSprites[2].setFrame(5);
                menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                        * start_gap);
                menuItemSprites[2].paint(graphics);
                menuItemSprites[3].setFrame(6);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                        * start_gap);
                menuItemSprites[3].paint(graphics);
                menuItemSprites[3].setFrame(8);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 4
                        * start_gap);
                menuItemSprites[3].paint(graphics);
            } else if (menuSelection == 3) {
                menuItemSprites[0].setFrame(0);
                menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
                menuItemSprites[0].paint(graphics);
                menuItemSprites[1].setFrame(2);
                menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
                menuItemSprites[1].paint(graphics);
                menuItemSprites[2].setFrame(4);
                menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                        * start_gap);
                menuItemSprites[2].paint(graphics);
                menuItemSprites[3].setFrame(7);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                        * start_gap);
                menuItemSprites[3].paint(graphics);
                menuItemSprites[3].setFrame(8);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 4
                        * start_gap);
                menuItemSprites[3].paint(graphics);
            } else if (menuSelection == 4) {
                menuItemSprites[0].setFrame(0);
                menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
                menuItemSprites[0].paint(graphics);
                menuItemSprites[1].setFrame(2);
                menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
                menuItemSprites[1].paint(graphics);
                menuItemSprites[2].setFrame(4);
                menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                        * start_gap);
                menuItemSprites[2].paint(graphics);
                menuItemSprites[3].setFrame(6);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                        * start_gap);
                menuItemSprites[3].paint(graphics);
                menuItemSprites[3].setFrame(9);
                menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 4
                        * start_gap);
                menuItemSprites[3].paint(graphics);
            }
            if (menuOpen) {
                titleSprite.paint(graphics);
                drawTitleBanner();
            }
        } else if (menuSelection == 0) {
            menuItemSprites[0].setFrame(1);
            menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
            menuItemSprites[0].paint(graphics);
            menuItemSprites[1].setFrame(2);
            menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
            menuItemSprites[1].paint(graphics);
            menuItemSprites[2].setFrame(4);
            menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                    * start_gap);
            menuItemSprites[2].paint(graphics);
            menuItemSprites[3].setFrame(6);
            menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                    * start_gap);
            menuItemSprites[3].paint(graphics);
        } else if (menuSelection == 1) {
            menuItemSprites[0].setFrame(0);
            menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
            menuItemSprites[0].paint(graphics);
            menuItemSprites[1].setFrame(2);
            menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
            menuItemSprites[1].paint(graphics);
            menuItemSprites[2].setFrame(5);
            menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                    * start_gap);
            menuItemSprites[2].paint(graphics);
            menuItemSprites[3].setFrame(6);
            menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                    * start_gap);
            menuItemSprites[3].paint(graphics);
        } else if (menuSelection == 2) {
            menuItemSprites[0].setFrame(0);
            menuItemSprites[0].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y);
            menuItemSprites[0].paint(graphics);
            menuItemSprites[1].setFrame(2);
            menuItemSprites[1].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + start_gap);
            menuItemSprites[1].paint(graphics);
            menuItemSprites[2].setFrame(4);
            menuItemSprites[2].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 2
                    * start_gap);
            menuItemSprites[2].paint(graphics);
            menuItemSprites[3].setFrame(7);
            menuItemSprites[3].setPosition(menuBack.getX() + start_x, menuBack.getY() + start_y + 3
                    * start_gap);
            menuItemSprites[3].paint(graphics);
        }
    }

    /**
     * Writes progress only with saving enabled. The store is deleted and recreated, then seventeen
     * decimal strings are added in a fixed order: stage, phase, the seven stats, four scores,
     * saveStatus, concertSaved, songOrder and endingIndex.
     */
    private void saveRecords() {
        if (canSave) {
            saveStatus = 1;
            try {
                RecordStore.deleteRecordStore("RMS");
            } catch (Exception re) {
            }
            RecordStore _rs = null;
            System.gc();
            try {
                _rs = RecordStore.openRecordStore("RMS", true);
            } catch (Exception ex) {
                System.err.println("Failed creating RMS record store!");
            }
            byte[] rec1 = Integer.toString(stageNum).getBytes();
            byte[] rec2 = Integer.toString(phase).getBytes();
            byte[] rec3 = Integer.toString(stats[0]).getBytes();
            byte[] rec4 = Integer.toString(stats[1]).getBytes();
            byte[] rec5 = Integer.toString(stats[2]).getBytes();
            byte[] rec6 = Integer.toString(stats[3]).getBytes();
            byte[] rec7 = Integer.toString(stats[4]).getBytes();
            byte[] rec8 = Integer.toString(stats[5]).getBytes();
            byte[] rec9 = Integer.toString(stats[6]).getBytes();
            byte[] rec10 = Integer.toString(scores[0]).getBytes();
            byte[] rec11 = Integer.toString(scores[1]).getBytes();
            byte[] rec12 = Integer.toString(scores[2]).getBytes();
            byte[] rec13 = Integer.toString(scores[3]).getBytes();
            byte[] rec14 = Integer.toString(saveStatus).getBytes();
            if (!concertDone) {
                concertSaved = 0;
            } else if (concertDone) {
                concertSaved = 1;
            }
            byte[] rec15 = Integer.toString(concertSaved).getBytes();
            byte[] rec16 = Integer.toString(songOrder).getBytes();
            byte[] rec17 = Integer.toString(endingIndex).getBytes();
            System.gc();
            // Every failure is logged and skipped, a store that failed to open included, because
            // each block catches Exception.
            try {
                _rs.addRecord(rec1, 0, rec1.length);
                _rs.addRecord(rec2, 0, rec2.length);
                _rs.addRecord(rec3, 0, rec3.length);
                _rs.addRecord(rec4, 0, rec4.length);
                _rs.addRecord(rec5, 0, rec5.length);
                _rs.addRecord(rec6, 0, rec6.length);
                _rs.addRecord(rec7, 0, rec7.length);
                _rs.addRecord(rec8, 0, rec8.length);
                _rs.addRecord(rec9, 0, rec9.length);
                _rs.addRecord(rec10, 0, rec10.length);
                _rs.addRecord(rec11, 0, rec11.length);
                _rs.addRecord(rec12, 0, rec12.length);
                _rs.addRecord(rec13, 0, rec13.length);
                _rs.addRecord(rec14, 0, rec14.length);
                _rs.addRecord(rec15, 0, rec15.length);
                _rs.addRecord(rec16, 0, rec16.length);
                _rs.addRecord(rec17, 0, rec17.length);
                // Each record is then written again by id, 1 to 17, the ids a newly created store
                // gives to the adds above.
                _rs.setRecord(1, rec1, 0, rec1.length);
                _rs.setRecord(2, rec2, 0, rec2.length);
                _rs.setRecord(3, rec3, 0, rec3.length);
                _rs.setRecord(4, rec4, 0, rec4.length);
                _rs.setRecord(5, rec5, 0, rec5.length);
                _rs.setRecord(6, rec6, 0, rec6.length);
                _rs.setRecord(7, rec7, 0, rec7.length);
                _rs.setRecord(8, rec8, 0, rec8.length);
                _rs.setRecord(9, rec9, 0, rec9.length);
                _rs.setRecord(10, rec10, 0, rec10.length);
                _rs.setRecord(11, rec11, 0, rec11.length);
                _rs.setRecord(12, rec12, 0, rec12.length);
                _rs.setRecord(13, rec13, 0, rec13.length);
                _rs.setRecord(14, rec14, 0, rec14.length);
                _rs.setRecord(15, rec15, 0, rec15.length);
                _rs.setRecord(16, rec16, 0, rec16.length);
                _rs.setRecord(17, rec17, 0, rec17.length);
                System.gc();
            } catch (Exception re) {
                System.err.println("Failed writing RMSrecord!");
            }
            try {
                _rs.closeRecordStore();
                System.gc();
            } catch (Exception ex) {
                System.err.println("Failed closing record store!");
            }
        }
    }

    /**
     * Reads the seventeen records in the order saveRecords writes them. A failed read assigns
     * nothing, while a parse failure stops at that field and keeps the ones assigned before it.
     * With no store, it sets defaults but leaves saveStatus unchanged, so on a fresh screen
     * loadProgress takes its new-game path.
     */
    private void loadRecords() {
        RecordStore _rs = null;
        System.gc();
        try {
            _rs = RecordStore.openRecordStore("RMS", false);
        } catch (Exception re) {
        }
        if (_rs != null) {
            try {
                byte[] rec1 = _rs.getRecord(1);
                byte[] rec2 = _rs.getRecord(2);
                byte[] rec3 = _rs.getRecord(3);
                byte[] rec4 = _rs.getRecord(4);
                byte[] rec5 = _rs.getRecord(5);
                byte[] rec6 = _rs.getRecord(6);
                byte[] rec7 = _rs.getRecord(7);
                byte[] rec8 = _rs.getRecord(8);
                byte[] rec9 = _rs.getRecord(9);
                byte[] rec10 = _rs.getRecord(10);
                byte[] rec11 = _rs.getRecord(11);
                byte[] rec12 = _rs.getRecord(12);
                byte[] rec13 = _rs.getRecord(13);
                byte[] rec14 = _rs.getRecord(14);
                byte[] rec15 = _rs.getRecord(15);
                byte[] rec16 = _rs.getRecord(16);
                byte[] rec17 = _rs.getRecord(17);
                stageNum = Integer.parseInt(new String(rec1));
                phase = Integer.parseInt(new String(rec2));
                stats[0] = Integer.parseInt(new String(rec3));
                stats[1] = Integer.parseInt(new String(rec4));
                stats[2] = Integer.parseInt(new String(rec5));
                stats[3] = Integer.parseInt(new String(rec6));
                stats[4] = Integer.parseInt(new String(rec7));
                stats[5] = Integer.parseInt(new String(rec8));
                stats[6] = Integer.parseInt(new String(rec9));
                scores[0] = Integer.parseInt(new String(rec10));
                scores[1] = Integer.parseInt(new String(rec11));
                scores[2] = Integer.parseInt(new String(rec12));
                scores[3] = Integer.parseInt(new String(rec13));
                saveStatus = Integer.parseInt(new String(rec14));
                concertSaved = Integer.parseInt(new String(rec15));
                songOrder = Integer.parseInt(new String(rec16));
                endingIndex = Integer.parseInt(new String(rec17));
                System.gc();
            } catch (Exception re) {
                System.err.println("Failed reading record!");
            }
            try {
                _rs.closeRecordStore();
                System.gc();
            } catch (Exception ex) {
                System.err.println("Failed closing record store!");
            }
        } else {
            stageNum = 1;
            phase = 1;
            for (int i = 0; i < ScoreTable.currentStats[0].length; ++i) {
                stats[i] = ScoreTable.currentStats[0][i];
            }
            for (int i = 0; i < 4; ++i) {
                scores[i] = 0;
            }
            concertDone = false;
            concertSaved = 0;
            songOrder = 0;
        }
    }
}
