/*
 * Drives the front-end screens as a single-threaded frame loop: runLoop repeats a music timer
 * step, a credits-end check, key handling and rendering, then sleeps 33 ms, until finished is set.
 * gameFlow selects the screen (0 splash, 1 main menu, 2 about menu with volume, 3 credits, 4 two
 * info pages, 5 exit confirm), and menuIndex holds the selected row, which both the key handlers
 * and the draw methods read. Each screen's images are loaded the first time it is entered, with a
 * null first sprite or image as the not-loaded mark. The loop is left through requestQuit, through
 * GameMidlet.midlet.exit(), or through a black wipe that, once closed, runs a nested MenuScreen
 * loop on the same thread before reopening.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Instances own the title sprite, the menu sprites and the per-screen state. The static fields can
 * also be reached from other classes, so the music timer, the input lock and the overlays can be
 * changed between frames. The constructor must finish before runLoop is called, because it starts
 * the music and places the title sprite that every other sprite is positioned against.
 */
public class TitleScreen {
    public static boolean musicOn = false;
    public static boolean vibrateOn = false;
    /**
     * autoExitTicks counts frames while autoExitArmed is true. runLoop calls
     * MainCanvas.updateMusic on the 15th such frame and then clears both, so one arm gives one
     * call roughly half a second later (15 × 33 ms ≈ 495 ms, plus the frames' own work).
     */
    public static int autoExitTicks = 0;
    public static boolean autoExitArmed = false;
    /**
     * When true, render covers the whole screen with a black page and a prompt on every frame,
     * drawn after the current screen's content whatever gameFlow is.
     */
    public static boolean pressAnyKeyPending = false;
    /**
     * Set true by the splash branch of render and false by the main-menu branch. While it is true,
     * the four navigation key codes skip applyPendingSelection; the select code calls it either
     * way.
     */
    public static boolean inputLocked = false;
    Image titleImage;
    Image moreGamesImage;
    /**
     * These two flags form a two-step quit overlay. exitPrompt shows the quit question; the key
     * handled by openMoreGames turns it into morePrompt, and the next press of that key leaves the
     * application. goBack clears exitPrompt, or exits when morePrompt is set.
     */
    boolean exitPrompt = false;
    boolean morePrompt = false;
    /**
     * Label drawn at the bottom right of the about, credits and info screens.
     */
    public static String backLabel = "返回";
    /**
     * Sleep between frames in milliseconds. 33 gives about 30 frames per second before the time
     * spent on each frame's own work is counted.
     */
    private long frameDelay;
    /**
     * Loop condition for runLoop. requestQuit sets it, and transitionClose sets it and then clears
     * it around a nested MenuScreen loop.
     */
    private boolean finished;
    private int tick;
    MainCanvas canvas;
    Graphics graphics;
    public static MidiPlayer midiPlayer;
    private Sprite titleSprite;
    /**
     * This counter has two uses. On the splash it steps once per 100 ms interval and wraps to 0
     * after 7. In the about menu it is set to 0 on entry and counts frames while volume editing is
     * on, which is how selectItem tells a second select press from the first.
     */
    private short blinkTimer;
    /**
     * Frames painted by the splash branch of render. applyPendingSelection acts on the splash only
     * once this exceeds 5.
     */
    private short idleTicks;
    /**
     * The seven slots are allocated when the title images load but filled only by
     * loadMainMenuImages, so a null slot 0 means the menu images are not loaded yet. drawMainMenu
     * paints with slots 0 to 4.
     */
    private Sprite[] mainMenuSprites;
    /**
     * The array is created by loadMainMenuImages and filled by loadAboutImages. The main-menu
     * images must therefore be loaded before the about images.
     */
    private Sprite[] aboutItemSprites;
    /**
     * Left and right row markers cut from state.png; slot 1 is the mirror of slot 0.
     */
    private Sprite[] stateSprites;
    /**
     * One-element array holding the marker y. In the main and about menus the moveCursor methods
     * recompute it as row 0's y minus cursorOffsetY plus menuIndex times menuSpacing.
     */
    private int[] cursorY;
    /**
     * Marker offsets: the left marker sits 28 px left of row 0, and both markers sit 8 px above
     * it. menuSpacing is the per-row step used for cursorY.
     */
    private int cursorOffsetX = 28;
    private int cursorOffsetY = 8;
    private int menuSpacing = 18;
    /**
     * Set by drawInfoScreen to 50 for titles taller than 160 px and to 0 otherwise.
     */
    private int titleYOffset;
    /**
     * Two arrow sprites cut from one image; slot 0 is mirrored so the pair points in opposite
     * directions.
     */
    private Sprite[] infoSprites;
    private Sprite gameInfo1Sprite;
    private Sprite gameInfo2Sprite;
    private Sprite afterGameSprite;
    private Sprite yesNoSprite;
    /**
     * Selected row of the current screen. Its range depends on gameFlow: 0..6 or 0..3 in the main
     * menu depending on hasContinue, 0..3 in the about menu, and 0..1 on the info pages and in
     * exit confirm. The draw methods paint nothing for a value outside the range.
     */
    private short menuIndex;
    /**
     * Shadow index used only by the info-page paging in navigateUp and navigateDown.
     * loadCommonImages starts it at -1.
     */
    private short lastMenuIndex;
    /**
     * Start time of the interval measured by hasIntervalPassed, where 0 means no interval is
     * running. One timer is shared by every caller.
     */
    private long pressStartTime = 0L;
    private long pressEndTime = 0L;
    /**
     * Credits scroll distance in pixels. It is set to 0 when the credits open and compared by
     * updateCredits against the length of the name list.
     */
    private short creditsScroll;
    /**
     * Gradient built once by buildGradientBackground; null means it has not been built yet.
     */
    private Image creditsImage;
    /**
     * Wipe geometry: wipeY and wipeBottom are the inner edges of the top and bottom bars, wipeX is
     * the width of the side bars, and wipeOffset is how far the right bar's left edge has moved
     * out from the centre while the screen opens.
     */
    private int wipeY;
    private int wipeBottom;
    private int wipeX;
    private int wipeOffset;
    /**
     * True while the closing wipe runs. selectItem will not restart the wipe while it is set, and
     * render calls transitionClose instead of transitionOpen.
     */
    private boolean transitioning = false;
    private Sprite volumeBarSprite;
    /**
     * Volume level from 0 to 5, drawn as one bar per level and stored in MainCanvas as level × 20.
     */
    private short volume;
    /**
     * While true, the navigate codes in the about menu change the volume, and moveCursorUp and
     * moveCursorDown leave the about rows where they are.
     */
    private boolean volumeActive;
    Font font;
    int wideCharWidth;
    private short gameFlow;
    private short flowAux;
    /**
     * Result of MainCanvas.hasRecordStore, read when the main menu is entered. It selects the
     * seven-row layout and its wrap limits instead of the four-row ones.
     */
    private boolean hasContinue;

    /**
     * The setup order matters. Width and height are read after setFullScreenMode(true), so the
     * clip covers the full-screen area. loadTitleImages runs before loadCommonImages because the
     * latter positions titleSprite and starts midiPlayer, and both are created by the former.
     */
    public TitleScreen(MainCanvas canvas, Graphics graphics) {
        Font.getDefaultFont();
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Width of one wide character in the small system font, measured once at construction.
        this.wideCharWidth = this.font.charWidth('\u5bbd');
        this.gameFlow = 0;
        this.flowAux = 0;
        this.hasContinue = false;
        this.canvas = canvas;
        this.graphics = graphics;
        canvas.setFullScreenMode(true);
        graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        this.frameDelay = 33L;
        this.tick = 0;
        loadTitleImages();
        loadCommonImages();
    }

    private void loadTitleImages() {
        // Only the array is made here. Its null slots tell render and applyPendingSelection that
        // the menu images still need loading.
        this.mainMenuSprites = new Sprite[7];
        try {
            this.titleSprite = new Sprite(Image.createImage("/titleup.png"));
            midiPlayer = new MidiPlayer("/title.mid", "audio/midi");
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        // Centres the title on the canvas: a 240 px wide canvas and a 200 px wide sprite give x =
        // 20. If createImage threw above, titleSprite is still null and this line throws
        // NullPointerException.
        this.titleSprite.setPosition((this.canvas.getWidth() - this.titleSprite.getWidth()) / 2,
                (this.canvas.getHeight() - this.titleSprite.getHeight()) / 2);
    }

    private void loadMainMenuImages() {
        this.stateSprites = new Sprite[2];
        this.aboutItemSprites = new Sprite[4];
        this.cursorY = new int[1];
        try {
            // select.png is cut into 2 columns by 7 rows, giving 14 frames numbered row by row.
            // Row k therefore has frame 2k (plain) and frame 2k+1 (used for the selected row). All
            // seven sprites share the one image.
            Image image = Image.createImage("/select.png");
            for (int i = 0; i < 7; i++)
                this.mainMenuSprites[i] = new Sprite(image, image.getWidth() / 2, image.getHeight() / 7);
            Image image1 = Image.createImage("/state.png");
            for (int i = 0; i < 2; i++)
                this.stateSprites[i] = new Sprite(image1, image1.getWidth() / 4, image1.getHeight());
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        // drawMainMenu sets the frame of slots 0 to 4 on every call, so the frames shown on screen
        // are the ones it picks, not these.
        this.mainMenuSprites[0].setFrame(1);
        this.mainMenuSprites[1].setFrame(2);
        this.mainMenuSprites[2].setFrame(4);
        this.mainMenuSprites[3].setFrame(6);
        this.mainMenuSprites[3].setFrame(8);
        this.mainMenuSprites[3].setFrame(10);
        // The right-hand marker is a mirror image of the left one.
        this.stateSprites[1].setTransform(Sprite.TRANS_MIRROR);
        // drawMainMenu is called here for its side effect of placing row 0, since a new Sprite
        // sits at (0,0) and the marker positions below are taken from row 0's x and y. It also
        // paints the rows using whatever hasContinue and menuIndex hold at this moment.
        drawMainMenu();
        // With row 0 at (60,100) and 120 px wide, the left marker goes to (32,92) and the right
        // marker to (180,92), just past the row's right edge.
        this.stateSprites[0].setPosition(this.mainMenuSprites[0].getX() - this.cursorOffsetX, this.mainMenuSprites[0].getY() - this.cursorOffsetY);
        this.stateSprites[1].setPosition(this.mainMenuSprites[0].getX() + this.mainMenuSprites[0].getWidth(), this.mainMenuSprites[0].getY() - this.cursorOffsetY);
        this.cursorY[0] = this.mainMenuSprites[0].getY() - this.cursorOffsetY;
    }

    private void loadAboutImages() {
        try {
            // devise.png is cut into 2 columns by 4 rows, so about row k uses frame 2k, or 2k+1
            // when selected. drawAboutMenu resets these frames on every call.
            Image image = Image.createImage("/devise.png");
            for (int i = 0; i < 4; i++)
                this.aboutItemSprites[i] = new Sprite(image, image.getWidth() / 2, image.getHeight() / 4);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        this.aboutItemSprites[0].setFrame(1);
        this.aboutItemSprites[1].setFrame(2);
        this.aboutItemSprites[2].setFrame(4);
        this.aboutItemSprites[3].setFrame(6);
    }

    private void loadInfoImages() {
        this.infoSprites = new Sprite[2];
        try {
            this.gameInfo1Sprite = new Sprite(Image.createImage("/game_info_1.png"));
            this.gameInfo2Sprite = new Sprite(Image.createImage("/game_info_2.png"));
            Image image = Image.createImage("/point.png");
            for (int i = 0; i < 2; i++)
                this.infoSprites[i] = new Sprite(image);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        // Mirroring slot 0 turns one arrow image into a pair. drawInfoScreen shows slot 1 on page
        // 0 and the mirrored slot 0 on page 1.
        this.infoSprites[0].setTransform(Sprite.TRANS_MIRROR);
    }

    private void loadExitImages() {
        try {
            this.afterGameSprite = new Sprite(Image.createImage("/aftergame.png"));
            Image image = Image.createImage("/yesno.png");
            // yesno.png is cut into 2 by 2 frames: row 0 uses frames 0 and 1, row 1 uses frames 2
            // and 3, and drawExitMenu gives the selected row its odd frame.
            this.yesNoSprite = new Sprite(image, image.getWidth() / 2, image.getHeight() / 2);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
        // The panel is centred horizontally on the title sprite and placed 220 px below its top,
        // so titleSprite must already be positioned. A 240 px title at x 0 and a 160 px panel give
        // x = 40.
        this.afterGameSprite.setPosition(
                this.titleSprite.getX() + (this.titleSprite.getWidth() - this.afterGameSprite.getWidth()) / 2,
                this.titleSprite.getY() + 220);
    }

    /**
     * Fills a screen-size image with 10 px bands that fade from (colorR, colorG, colorB) at the
     * top to (endColorR, endColorG, endColorB) at the bottom. The canvas must be at least 10 px tall;
     * otherwise the step count is zero and the division throws.
     */
    private void buildGradientBackground() {
        // Drawing into an off-screen image once lets the credits screen repaint the gradient with
        // a single drawImage per frame. selectItem builds it only while creditsImage is null.
        this.creditsImage = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
        Graphics graphics = this.creditsImage.getGraphics();
        // i runs from 0 up to the divisor itself, so each component goes from the start value to
        // exactly the end value on the last band. It therefore stays within 0..255 whenever both
        // ends do.
        for (int i = 0; i <= this.canvas.getHeight() / 10; i++) {
            // Multiplying before dividing keeps the integer fade from rounding each step to zero.
            // A 240 px screen has 24 steps, i = 0..24. With colorR 200 and endColorR 80, band 12
            // gets 200 - 12 * 120 / 24 = 140. The last band starts at the bottom edge and is
            // clipped.
            graphics.setColor(
                    this.canvas.colorR - i * (this.canvas.colorR - this.canvas.endColorR) / (this.canvas.getHeight() / 10),
                    this.canvas.colorG - i * (this.canvas.colorG - this.canvas.endColorG) / (this.canvas.getHeight() / 10),
                    this.canvas.colorB
                            - i * (this.canvas.colorB - this.canvas.endColorB) / (this.canvas.getHeight() / 10));
            graphics.fillRect(0, i * 10, this.canvas.getWidth(), 10);
        }
    }

    private void loadVolumeBar() {
        try {
            Image image = Image.createImage("/volume_bar.png");
            // volume_bar.png is cut into five equal columns, one per volume level. render paints
            // frames 0 to volume − 1.
            this.volumeBarSprite = new Sprite(image, image.getWidth() / 5, image.getHeight());
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    private void loadCommonImages() {
        try {
            this.titleImage = Image.createImage("/Title.png");
            this.moreGamesImage = Image.createImage("/last.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.titleSprite.setPosition((this.canvas.getWidth() - this.titleSprite.getWidth()) / 2,
                (this.canvas.getHeight() - this.titleSprite.getHeight()) / 2);
        // The music loops in both branches; only the starting volume differs. It is 60 when
        // GameConfig.musicEnabled is set and 0 otherwise, stored in MainCanvas and passed to the
        // player before play.
        if (GameConfig.musicEnabled) {
            midiPlayer.setLooping(true);
            MainCanvas.setVolume(60);
            midiPlayer.setVolume(MainCanvas.getVolume());
            midiPlayer.play(1);
        } else {
            midiPlayer.setLooping(true);
            midiPlayer.setVolume(0);
            MainCanvas.setVolume(0);
            midiPlayer.play(1);
        }
        // Converts the 0..100 volume scale to the 0..5 bar level by integer division and clamps
        // the result. 60 gives 3, 0 gives 0, and any value of 120 or more gives 6, which is
        // clamped to 5.
        this.volume = (short) (MainCanvas.getVolume() / 20);
        if (this.volume > 5)
            this.volume = 5;
        if (this.volume <= 0)
            this.volume = 0;
        // lastMenuIndex starts at -1, which is one below menuIndex; the info paging compares the
        // two.
        this.lastMenuIndex = -1;
        this.gameFlow = 0;
    }

    /**
     * Blocks the calling thread until finished is true. Keys are handled before render, so a state
     * change made by a key press is drawn in the same frame. When a key sets finished, that frame
     * still renders and sleeps before the loop ends.
     */
    public void runLoop() {
        while (!this.finished) {
            if (autoExitArmed) {
                autoExitTicks++;
                if (autoExitTicks >= 15) {
                    MainCanvas.updateMusic();
                    autoExitTicks = 0;
                    autoExitArmed = false;
                }
            }
            updateCredits();
            handleKeys();
            render(this.graphics);
            // An interrupt only cuts this frame's sleep short; the loop carries on.
            try {
                Thread.sleep(this.frameDelay);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Returns from the credits to the main menu once the scroll has passed the last line. The list
     * starts one screen height down and holds sceneNames plus optionNames lines. With a 240 px
     * screen, 10 names and a 16 px font, the limit is 240 + 160 = 400, so any creditsScroll of 400
     * or more sets gameFlow to 1.
     */
    private void updateCredits() {
        if (this.gameFlow == 3 && this.canvas.getHeight()
                + (this.canvas.sceneNames.length + this.canvas.optionNames.length) * this.graphics.getFont().getHeight()
                - this.creditsScroll <= 0)
            this.gameFlow = 1;
    }

    /**
     * Acts on one key code per frame, read from canvas.getKeyStates(). Values -1 to -7 pick a
     * handler, and any other value, including 0, does nothing. Each case ends with
     * checkCreditsScroll. The four navigation cases call applyPendingSelection only while
     * inputLocked is false, but the select case (-5) always calls it, after selectItem.
     */
    private void handleKeys() {
        switch (this.canvas.getKeyStates()) {
            case -7:
                goBack();
                checkCreditsScroll();
                break;
            case -6:
                openMoreGames();
                checkCreditsScroll();
                break;
            case -5:
                selectItem();
                applyPendingSelection();
                checkCreditsScroll();
                break;
            case -4:
                navigateDown();
                if (!inputLocked)
                    applyPendingSelection();
                checkCreditsScroll();
                break;
            case -3:
                navigateUp();
                if (!inputLocked)
                    applyPendingSelection();
                checkCreditsScroll();
                break;
            case -2:
                moveCursorDown();
                if (!inputLocked)
                    applyPendingSelection();
                checkCreditsScroll();
                break;
            case -1:
                moveCursorUp();
                if (!inputLocked)
                    applyPendingSelection();
                checkCreditsScroll();
                break;
        }
    }

    /**
     * The morePrompt test comes before the exitPrompt test, so one press cannot both raise the
     * more-games page and leave. The first press turns exitPrompt into morePrompt; the second
     * opens the platform request and exits. A ConnectionNotFoundException is printed and the exit
     * still happens. With neither prompt up, the key does nothing.
     */
    private void openMoreGames() {
        if (this.morePrompt) {
            try {
                GameMidlet.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
            GameMidlet.midlet.exit();
        }
        if (this.exitPrompt) {
            this.exitPrompt = false;
            this.morePrompt = true;
        }
    }

    /**
     * Acts on the selected row of the current screen. The main menu has two layouts with different
     * actions per row: seven rows when hasContinue is true, four otherwise. Entering a submenu
     * loads its images on first use and sets menuIndex to the row the new screen starts on, except
     * the credits, which reset the scroll instead.
     */
    private void selectItem() {
        if (this.gameFlow == 1) {
            if (this.hasContinue) {
                // Seven-row layout: rows 0 and 1 end this loop through requestQuit and record 3 or
                // 4 in GameRunner.sceneState. Row 2 opens the platform request and exits. Rows 3
                // to 5 open the about menu (starting on row 1), the info pages and the credits.
                // Row 6 raises the quit overlay.
                if (this.menuIndex == 0) {
                    requestQuit();
                    GameRunner.sceneState = 3;
                } else if (this.menuIndex == 1) {
                    requestQuit();
                    GameRunner.sceneState = 4;
                } else if (this.menuIndex == 2) {
                    try {
                        GameMidlet.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
                    } catch (ConnectionNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    GameMidlet.midlet.exit();
                } else if (this.menuIndex == 3) {
                    System.out.println("音量--------------");
                    if (this.aboutItemSprites[0] == null)
                        loadAboutImages();
                    this.gameFlow = 2;
                    this.menuIndex = 1;
                    this.blinkTimer = 0;
                } else if (this.menuIndex == 4) {
                    if (this.gameInfo1Sprite == null)
                        loadInfoImages();
                    this.gameFlow = 4;
                    this.menuIndex = 0;
                } else if (this.menuIndex == 5) {
                    if (this.creditsImage == null)
                        buildGradientBackground();
                    this.gameFlow = 3;
                    this.creditsScroll = 0;
                } else if (this.menuIndex == 6)
                    this.exitPrompt = true;
            } else if (this.menuIndex == 0) {
                requestQuit();
                GameRunner.sceneState = 3;
            } else if (this.menuIndex == 1) {
                // The transitioning guard keeps repeated presses from resetting a wipe halfway
                // through. A new wipe starts with the bars at the screen edges: wipeY at 0 and
                // wipeBottom at the full height.
                if (!this.transitioning) {
                    this.wipeY = 0;
                    this.wipeBottom = this.canvas.getHeight();
                    this.transitioning = true;
                }
            } else if (this.menuIndex == 2) {
                if (this.aboutItemSprites[0] == null)
                    loadAboutImages();
                this.gameFlow = 2;
                this.menuIndex = 0;
                this.blinkTimer = 0;
            } else if (this.menuIndex == 3) {
                if (this.afterGameSprite == null)
                    loadExitImages();
                this.gameFlow = 5;
                this.menuIndex = 0;
            }
        } else if (this.gameFlow == 2) {
            if (this.menuIndex == 0) {
                if (this.gameInfo1Sprite == null)
                    loadInfoImages();
                this.gameFlow = 4;
                this.menuIndex = 0;
            } else if (this.menuIndex == 1) {
                // Select on the volume row toggles editing. blinkTimer is 0 on entry to the about
                // menu and after each toggle-off, so the first press only sets volumeActive.
                // render then adds 1 to blinkTimer each frame while editing is on, so a later
                // press sees a value above 0, clears volumeActive and resets the counter.
                if (this.volumeBarSprite == null)
                    loadVolumeBar();
                if (!this.volumeActive)
                    this.volumeActive = true;
                if (this.blinkTimer > 0 && this.volumeActive) {
                    this.volumeActive = false;
                    this.blinkTimer = 0;
                }
            } else if (this.menuIndex == 2) {
                // Rows 2 and 3 both lead back to the main menu with the about row selected: row 3
                // in the seven-row layout, row 2 in the four-row one.
                this.gameFlow = 1;
                if (this.hasContinue)
                    this.menuIndex = 3;
                else
                    this.menuIndex = 2;
            } else if (this.menuIndex == 3) {
                this.gameFlow = 1;
                if (this.hasContinue)
                    this.menuIndex = 3;
                else
                    this.menuIndex = 2;
            }
        } else if (this.gameFlow == 5) {
            // Exit confirm: row 0 starts the same closing wipe as the main menu, and row 1 stops
            // the music and exits.
            if (this.menuIndex == 0) {
                if (!this.transitioning) {
                    this.wipeY = 0;
                    this.wipeBottom = this.canvas.getHeight();
                    this.transitioning = true;
                }
            } else if (this.menuIndex == 1)
                exitGame();
        }
    }

    /**
     * Leaves the splash for the main menu only after more than 5 splash frames. It loads the menu
     * images if needed, reads the record store, and preselects row 1 when one exists, or row 0
     * otherwise.
     */
    private void applyPendingSelection() {
        if (this.gameFlow == 0 && this.idleTicks > 5) {
            if (this.mainMenuSprites[0] == null)
                loadMainMenuImages();
            this.gameFlow = 1;
            this.hasContinue = MainCanvas.hasRecordStore();
            if (this.hasContinue) {
                this.menuIndex = 1;
            } else {
                this.menuIndex = 0;
            }
        } else if (this.gameFlow == 3 && this.creditsScroll > 5) {

        }
    }

    /**
     * On the info pages, moves back one page within 0..1. Otherwise, while volume editing is on in
     * the about menu, lowers the level by one, down to 0. Each volume change is written to
     * MainCanvas as level × 20 and read back into the player, so level 2 gives 40.
     */
    private void navigateUp() {
        if (this.gameFlow == 4) {
            // The two indices move together, but only menuIndex is clamped; if the clamp makes
            // them differ, both go to 0. From page 1 with both at 1, Up gives 0 and 0, which are
            // equal, so page 0 shows. From page 0, Up gives -1 and a clamped 0, so both reset to
            // 0.
            this.lastMenuIndex--;
            this.menuIndex--;
            if (this.menuIndex < 0)
                this.menuIndex = 0;
            if (this.lastMenuIndex != this.menuIndex) {
                this.menuIndex = 0;
                this.lastMenuIndex = 0;
                this.blinkTimer = 0;
            }
        } else if (this.gameFlow == 2 && this.volumeActive) {
            this.volume--;
            if (this.volume < 0)
                this.volume = 0;
            MainCanvas.setVolume(this.volume * 20);
            midiPlayer.setVolume(MainCanvas.getVolume());
        }
    }

    /**
     * Pages forward using the same pairing rule as navigateUp, or raises the volume level up to 5.
     * With both indices at 0, Down gives 1 and 1 and shows page 1. A second Down gives 2 and a
     * clamped 1, which differ, so both reset to 0 and page 0 shows again.
     */
    private void navigateDown() {
        if (this.gameFlow == 4) {
            this.lastMenuIndex++;
            this.menuIndex++;
            if (this.menuIndex > 1)
                this.menuIndex = 1;
            if (this.lastMenuIndex != this.menuIndex) {
                this.menuIndex = 0;
                this.lastMenuIndex = 0;
                this.blinkTimer = 0;
            }
        } else if (this.gameFlow == 2 && this.volumeActive) {
            this.volume++;
            if (this.volume > 5)
                this.volume = 5;
            MainCanvas.setVolume(this.volume * 20);
            midiPlayer.setVolume(MainCanvas.getVolume());
        }
    }

    /**
     * In the main menu the cursor wraps over 0..6 with a record store and 0..3 without. cursorY
     * follows the row: with item 0 at y 100, row 2 gives 100 - 8 + 2 * 18 = 128.
     */
    private void moveCursorUp() {
        if (this.gameFlow == 1) {
            if (this.hasContinue) {
                this.menuIndex--;
                if (this.menuIndex < 0)
                    this.menuIndex = 6;
            } else {
                this.menuIndex--;
                if (this.menuIndex < 0)
                    this.menuIndex = 3;
            }
            this.cursorY[0] = this.mainMenuSprites[0].getY() - this.cursorOffsetY + this.menuIndex * this.menuSpacing;
        } else if (this.gameFlow == 2 && !this.volumeActive) {
            this.menuIndex--;
            if (this.menuIndex < 0)
                this.menuIndex = 3;
            this.cursorY[0] = this.mainMenuSprites[0].getY() - this.cursorOffsetY + this.menuIndex * this.menuSpacing;
        } else if (this.gameFlow == 5) {
            this.menuIndex--;
            if (this.menuIndex < 0)
                this.menuIndex = 1;
        }
    }

    /**
     * Moves the selection one row down with wrap-around: past 6 to 0 in the seven-row main menu,
     * past 3 to 0 in the four-row one and in the about menu, and past 1 to 0 in exit confirm. In
     * the about menu it moves only while volume editing is off. In both menus cursorY is
     * recomputed from main-menu row 0: in the four-row menu, row 3 plus Down gives row 0 and a
     * cursorY of row 0's y − 8.
     */
    private void moveCursorDown() {
        if (this.gameFlow == 1) {
            if (this.hasContinue) {
                this.menuIndex++;
                if (this.menuIndex > 6)
                    this.menuIndex = 0;
            } else {
                this.menuIndex++;
                if (this.menuIndex > 3)
                    this.menuIndex = 0;
            }
            this.cursorY[0] = this.mainMenuSprites[0].getY() - this.cursorOffsetY + this.menuIndex * this.menuSpacing;
        } else if (this.gameFlow == 2 && !this.volumeActive) {
            this.menuIndex++;
            if (this.menuIndex > 3)
                this.menuIndex = 0;
            this.cursorY[0] = this.mainMenuSprites[0].getY() - this.cursorOffsetY + this.menuIndex * this.menuSpacing;
        } else if (this.gameFlow == 5) {
            this.menuIndex++;
            if (this.menuIndex > 1)
                this.menuIndex = 0;
        }
    }

    private void checkCreditsScroll() {
        if (this.gameFlow == 3 && this.creditsScroll > 5) {

        }
    }

    /**
     * Checks in priority order. An open quit overlay is closed first, with menuIndex reset to 0;
     * otherwise the more-games page exits the application; otherwise each sub-screen returns to
     * the main menu. On the splash, or in the main menu with no overlay, it does nothing.
     */
    private void goBack() {
        if (this.exitPrompt) {
            this.exitPrompt = false;
            this.menuIndex = 0;
        } else if (this.morePrompt) {
            GameMidlet.midlet.exit();
        } else if (this.gameFlow == 3) {
            // The credits return to row 0, and the info pager indices and blinkTimer are reset as
            // well.
            this.gameFlow = 1;
            this.menuIndex = 0;
            this.lastMenuIndex = 0;
            this.blinkTimer = 0;
        } else if (this.gameFlow != 0 && this.gameFlow != 1) {
            if (this.gameFlow == 2) {
                // Back on the about row: 3 in the 7-row layout, 2 in the other.
                this.gameFlow = 1;
                if (this.hasContinue)
                    this.menuIndex = 3;
                else
                    this.menuIndex = 2;
            } else if (this.gameFlow == 4) {
                System.out.println("@@@@@@@@@@@@@@@@@");
                // Resetting lastMenuIndex together with menuIndex puts the pager back at the 0,0
                // pair, so the next visit to the info pages starts in step.
                this.gameFlow = 1;
                this.menuIndex = 0;
                this.lastMenuIndex = 0;
                this.blinkTimer = 0;
            } else if (this.gameFlow == 5) {
                // Back on the exit row, which opened this screen.
                this.gameFlow = 1;
                this.menuIndex = 3;
            }
        }
    }

    /**
     * Draws one frame for the current gameFlow into the shared Graphics, then the overlays in a
     * fixed order (press-any-key, quit, more games), each covering what came before. flushGraphics
     * at the end means nothing is shown until the whole frame is built. Each frame begins by
     * filling the screen black.
     */
    private void render(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        // The splash branch also loads the main-menu images and sets gameFlow to 1 within the same
        // frame, so the splash art is painted once and the next frame draws the main menu. While
        // here it locks input, steps blinkTimer once per 100 ms interval and counts idleTicks.
        if (this.gameFlow == 0) {
            if (this.mainMenuSprites[0] == null)
                loadMainMenuImages();
            this.gameFlow = 1;
            this.hasContinue = MainCanvas.hasRecordStore();
            if (this.hasContinue) {
                this.menuIndex = 0;
            } else {
                this.menuIndex = 0;
            }
            this.titleSprite.paint(graphics);
            inputLocked = true;
            if (this.blinkTimer < 5) {

            }
            if (hasIntervalPassed(100L))
                this.blinkTimer++;
            if (this.blinkTimer > 7)
                this.blinkTimer = 0;
            this.idleTicks++;
        } else if (this.gameFlow == 1) {
            // Main menu: unlocks input, paints the title background with the image at (45,48) and
            // the rows, then draws one wipe step over the menu. The wipe closes while
            // transitioning is true; otherwise transitionOpen draws until wipeX drops below 0.
            inputLocked = false;
            this.titleSprite.paint(graphics);
            graphics.drawImage(this.titleImage, 45, 48, 0);
            drawMainMenu();
            if (hasIntervalPassed(100L)) {

            }
            if (this.transitioning)
                transitionClose();
            else
                transitionOpen();
        } else if (this.gameFlow == 2) {
            System.out.println("gameFlow==GF_ABOUT_MENU");
            this.titleSprite.paint(graphics);
            drawAboutMenu();
            if (hasIntervalPassed(100L)) {

            }
            // Draws one bar per level, none at 0 and all five frames at 5, 1 px apart. For i = 2
            // with 20 px frames: x = titleX + 138 + 2 * 21 + 40 = titleX + 220, and y = titleY +
            // 258 - 75 - 70 = titleY + 113.
            if (this.volumeActive) {
                for (int i = 0; i < this.volume; i++) {
                    this.volumeBarSprite.setFrame(i);
                    this.volumeBarSprite.setPosition(this.titleSprite.getX() + 138 + i * (this.volumeBarSprite.getWidth() + 1) + 40, this.titleSprite.getY() + 258 - 75 - 70);
                    this.volumeBarSprite.paint(graphics);
                }
                // Counts frames while editing is on, so selectItem can tell the press that turned
                // editing on from a later one.
                this.blinkTimer++;
            }
            // The back label is drawn in black, right-aligned to the screen edge and 20 px above
            // the bottom.
            graphics.setColor(0);
            graphics.drawString(backLabel, this.canvas.getWidth() - graphics.getFont().stringWidth(backLabel),
                    this.canvas.getHeight() - 20, 0);
        } else if (this.gameFlow == 3) {
            // The gradient fills the screen from the origin.
            graphics.drawImage(this.creditsImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Text is drawn in white over the gradient. The eight fixed lines are placed at x 20,
            // 20 px apart from y 20, whatever value creditsScroll has.
            graphics.setColor(255, 255, 255);
            int i;
            for (i = 0; i < 2; i++) {
                if (this.canvas.getHeight() + i * graphics.getFont().getHeight() - this.creditsScroll > -10 && this.canvas.getHeight() + i * graphics.getFont().getHeight() - this.creditsScroll < this.canvas.getHeight()) {

                }
            }
            if (this.canvas.getHeight() + 2 * graphics.getFont().getHeight() - this.creditsScroll > -10 && this.canvas.getHeight() + 2 * graphics.getFont().getHeight() - this.creditsScroll < this.canvas.getHeight()) {

            }
            for (i = 2; i < this.canvas.sceneNames.length; i++) {
                if (this.canvas.getHeight() + i * graphics.getFont().getHeight() - this.creditsScroll > -10 && this.canvas.getHeight() + i * graphics.getFont().getHeight() - this.creditsScroll < this.canvas.getHeight()) {

                }
            }
            for (i = 0; i < this.canvas.optionNames.length; i++) {
                if (this.canvas.getHeight() + (this.canvas.sceneNames.length + i) * graphics.getFont().getHeight() - this.creditsScroll > -10 && this.canvas.getHeight() + (this.canvas.sceneNames.length + i) * graphics.getFont().getHeight() - this.creditsScroll < this.canvas.getHeight()) {

                }
            }
            graphics.drawString("游戏名称：星光梦工厂", 20, 20, 0);
            graphics.drawString("发行商：示例出版", 20, 40, 0);
            graphics.drawString("提供商：示例工作室", 20, 60, 0);
            graphics.drawString("客服电话：000-00000000", 20, 80, 0);
            graphics.drawString("客服信箱：", 20, 100, 0);
            graphics.drawString("service@publisher.example", 20, 120, 0);
            graphics.drawString("公司网站", 20, 140, 0);
            graphics.drawString("www.publisher.example", 20, 160, 0);
            graphics.setColor(0);
            // The same back label, inset 4 px from the right edge and 22 px above the bottom.
            graphics.drawString(backLabel, this.canvas.getWidth() - graphics.getFont().stringWidth(backLabel) - 4,
                    this.canvas.getHeight() - 22, 0);
        } else if (this.gameFlow == 4) {
            this.titleSprite.paint(graphics);
            drawInfoScreen();
        } else if (this.gameFlow == 5) {
            // Exit confirm: the title background, the panel and the two choice rows, then a wipe
            // step drawn the same way as on the main menu.
            this.titleSprite.paint(graphics);
            this.afterGameSprite.paint(graphics);
            drawExitMenu();
            if (this.transitioning)
                transitionClose();
            else
                transitionOpen();
        }
        // The prompt's top-left corner sits at a quarter of the screen width (width / 2 / 2) and
        // at half the height, so a 240 by 320 screen puts it at (60,160).
        if (pressAnyKeyPending) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("按任意键继续", MainCanvas.screenWidth / 2 / 2, MainCanvas.screenHeight / 2, 0);
        }
        // The question is centred horizontally at half height. Two key labels sit 30 px above the
        // bottom, 5 px from each side, and the right-hand label is right-aligned by its own width.
        if (this.exitPrompt) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("确定退出",
                    (MainCanvas.screenWidth - graphics.getFont().stringWidth("确定退出")) / 2, MainCanvas.screenHeight / 2, 0);
            graphics.drawString("确定 ", 5, MainCanvas.screenHeight - 30, 0);
            graphics.drawString("返回 ", MainCanvas.screenWidth - graphics.getFont().stringWidth("返回 ") - 5,
                    MainCanvas.screenHeight - 30, 0);
        }
        // Fills a fixed 320 by 240 area and centres the image horizontally within that 320 px
        // width at the top. All three text lines use the x that centres the first line, so they
        // share one left edge: a 240 px screen and a 96 px first line give x = 72. The lines sit
        // 30 px apart around half height.
        if (this.morePrompt) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(this.moreGamesImage, (320 - this.moreGamesImage.getWidth()) / 2, 0, 0);
            graphics.setColor(255, 255, 255);
            graphics.drawString("更多精彩游戏",
                    (MainCanvas.screenWidth - graphics.getFont().stringWidth("更多精彩游戏")) / 2, MainCanvas.screenHeight / 2 - 30, 0);
            graphics.drawString("尽在游戏频道",
                    (MainCanvas.screenWidth - graphics.getFont().stringWidth("更多精彩游戏")) / 2, MainCanvas.screenHeight / 2, 0);
            graphics.drawString("wap.channel.example",
                    (MainCanvas.screenWidth - graphics.getFont().stringWidth("更多精彩游戏")) / 2, MainCanvas.screenHeight / 2 + 30, 0);
            graphics.drawString("确定 ", 5, MainCanvas.screenHeight - 30, 0);
            graphics.drawString("退出 ", MainCanvas.screenWidth - graphics.getFont().stringWidth("返回 ") - 5,
                    MainCanvas.screenHeight - 30, 0);
        }
        this.canvas.flushGraphics();
    }

    /**
     * Stops the music before asking the MIDlet to exit.
     */
    private void exitGame() {
        midiPlayer.stop();
        GameMidlet.midlet.exit();
        System.gc();
    }

    /**
     * Ends runLoop after the current frame has been rendered and the sleep has run; the screen's
     * fields are left as they are.
     */
    private void requestQuit() {
        this.finished = true;
        System.gc();
    }

    /**
     * Draws page 0 or page 1 by menuIndex, centring both pages on the title using page 0's width,
     * then an arrow at the page's bottom-right. Titles taller than 160 px push the page down by 50
     * px, so a 200 px title at y 20 puts the page at y 70.
     */
    private void drawInfoScreen() {
        if (this.titleSprite.getHeight() > 160) {
            this.titleYOffset = 50;
        } else if (this.titleSprite.getHeight() <= 160) {
            this.titleYOffset = 0;
        }
        if (this.menuIndex == 0) {
            this.gameInfo1Sprite.setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.gameInfo1Sprite.getWidth()) / 2,
                    this.titleSprite.getY() + this.titleYOffset);
            this.gameInfo1Sprite.paint(this.graphics);
        } else if (this.menuIndex == 1) {
            this.gameInfo2Sprite.setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.gameInfo1Sprite.getWidth()) / 2,
                    this.titleSprite.getY() + this.titleYOffset);
            this.gameInfo2Sprite.paint(this.graphics);
        }
        if (this.menuIndex == 0) {
            // Page 0 gets the unmirrored slot 1 and page 1 the mirrored slot 0. Both are placed
            // from gameInfo1Sprite's position, with their right edge (measured by slot 0's width)
            // at the page's right edge and their top 10 px above the page's bottom edge.
            this.infoSprites[1].setPosition(
                    this.gameInfo1Sprite.getX() + this.gameInfo1Sprite.getWidth() - this.infoSprites[0].getWidth(),
                    this.gameInfo1Sprite.getY() + this.gameInfo1Sprite.getHeight() - 10);
            this.infoSprites[1].paint(this.graphics);
        }
        if (this.menuIndex == 1) {
            this.infoSprites[0].setPosition(
                    this.gameInfo1Sprite.getX() + this.gameInfo1Sprite.getWidth() - this.infoSprites[0].getWidth(),
                    this.gameInfo1Sprite.getY() + this.gameInfo1Sprite.getHeight() - 10);
            this.infoSprites[0].paint(this.graphics);
        }
        this.graphics.setColor(0);
        this.graphics.drawString(backLabel, this.canvas.getWidth() - this.graphics.getFont().stringWidth(backLabel),
                this.canvas.getHeight() - 22, 0);
    }

    /**
     * Paints every row on each call. Each row uses its plain frame 2k, or 2k+1 when selected, and
     * row k is centred on the title (by slot 0's width) at y = titleY + 100 + 15k. With the title
     * at (0,0) and 240 px wide and 120 px rows, row 3 sits at (60,145). A Sprite paints at its
     * current frame and position, so one sprite can be set and painted several times per call; in
     * the seven-row layout, slot 4 draws rows 4, 5 and 6.
     */
    private void drawMainMenu() {
        int top = 100, spacing = 15;
        // Seven-row layout, with one branch per selected row. In each branch only the selected
        // row's frame differs from the plain frames 0, 2, 4, …, 12.
        if (this.hasContinue) {
            if (this.menuIndex == 0) {
                this.mainMenuSprites[0].setFrame(1);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(2);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(4);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(6);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(8);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(10);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(12);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            } else if (this.menuIndex == 1) {
                this.mainMenuSprites[0].setFrame(0);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(3);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(4);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(6);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(8);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(10);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(12);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            } else if (this.menuIndex == 2) {
                this.mainMenuSprites[0].setFrame(0);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(2);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(5);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(6);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(8);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(10);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(12);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            } else if (this.menuIndex == 3) {
                this.mainMenuSprites[0].setFrame(0);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(2);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(4);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(7);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(8);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(10);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(12);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            } else if (this.menuIndex == 4) {
                this.mainMenuSprites[0].setFrame(0);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(2);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(4);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(6);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(9);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(10);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(12);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            } else if (this.menuIndex == 5) {
                this.mainMenuSprites[0].setFrame(0);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(2);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(4);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(6);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(8);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(11);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(12);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            } else if (this.menuIndex == 6) {
                this.mainMenuSprites[0].setFrame(0);
                this.mainMenuSprites[0].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top);
                this.mainMenuSprites[0].paint(this.graphics);
                this.mainMenuSprites[1].setFrame(2);
                this.mainMenuSprites[1].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + spacing);
                this.mainMenuSprites[1].paint(this.graphics);
                this.mainMenuSprites[2].setFrame(4);
                this.mainMenuSprites[2].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 2 * spacing);
                this.mainMenuSprites[2].paint(this.graphics);
                this.mainMenuSprites[3].setFrame(6);
                this.mainMenuSprites[3].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 3 * spacing);
                this.mainMenuSprites[3].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(8);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 4 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(10);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 5 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
                this.mainMenuSprites[4].setFrame(13);
                this.mainMenuSprites[4].setPosition(
                        this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                        this.titleSprite.getY() + top + 6 * spacing);
                this.mainMenuSprites[4].paint(this.graphics);
            }
        } else if (this.menuIndex == 0) {
            this.mainMenuSprites[0].setFrame(1);
            this.mainMenuSprites[0].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.mainMenuSprites[0].paint(this.graphics);
            this.mainMenuSprites[1].setFrame(2);
            this.mainMenuSprites[1].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.mainMenuSprites[1].paint(this.graphics);
            this.mainMenuSprites[2].setFrame(4);
            this.mainMenuSprites[2].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.mainMenuSprites[2].paint(this.graphics);
            this.mainMenuSprites[3].setFrame(6);
            this.mainMenuSprites[3].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.mainMenuSprites[3].paint(this.graphics);
            this.mainMenuSprites[4].setFrame(8);
            this.mainMenuSprites[4].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 4 * spacing);
            this.mainMenuSprites[4].paint(this.graphics);
        } else if (this.menuIndex == 1) {
            this.mainMenuSprites[0].setFrame(0);
            this.mainMenuSprites[0].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.mainMenuSprites[0].paint(this.graphics);
            this.mainMenuSprites[1].setFrame(2);
            this.mainMenuSprites[1].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.mainMenuSprites[1].paint(this.graphics);
            this.mainMenuSprites[2].setFrame(5);
            this.mainMenuSprites[2].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.mainMenuSprites[2].paint(this.graphics);
            this.mainMenuSprites[3].setFrame(6);
            this.mainMenuSprites[3].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.mainMenuSprites[3].paint(this.graphics);
            this.mainMenuSprites[4].setFrame(8);
            this.mainMenuSprites[4].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 4 * spacing);
            this.mainMenuSprites[4].paint(this.graphics);
        } else if (this.menuIndex == 2) {
            this.mainMenuSprites[0].setFrame(0);
            this.mainMenuSprites[0].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.mainMenuSprites[0].paint(this.graphics);
            this.mainMenuSprites[1].setFrame(2);
            this.mainMenuSprites[1].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.mainMenuSprites[1].paint(this.graphics);
            this.mainMenuSprites[2].setFrame(4);
            this.mainMenuSprites[2].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.mainMenuSprites[2].paint(this.graphics);
            this.mainMenuSprites[3].setFrame(7);
            this.mainMenuSprites[3].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.mainMenuSprites[3].paint(this.graphics);
            this.mainMenuSprites[4].setFrame(8);
            this.mainMenuSprites[4].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 4 * spacing);
            this.mainMenuSprites[4].paint(this.graphics);
        } else if (this.menuIndex == 3) {
            this.mainMenuSprites[0].setFrame(0);
            this.mainMenuSprites[0].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.mainMenuSprites[0].paint(this.graphics);
            this.mainMenuSprites[1].setFrame(2);
            this.mainMenuSprites[1].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.mainMenuSprites[1].paint(this.graphics);
            this.mainMenuSprites[2].setFrame(4);
            this.mainMenuSprites[2].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.mainMenuSprites[2].paint(this.graphics);
            this.mainMenuSprites[3].setFrame(6);
            this.mainMenuSprites[3].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.mainMenuSprites[3].paint(this.graphics);
            this.mainMenuSprites[4].setFrame(9);
            this.mainMenuSprites[4].setPosition(
                    this.titleSprite.getX() + (this.titleSprite.getWidth() - this.mainMenuSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 4 * spacing);
            this.mainMenuSprites[4].paint(this.graphics);
        }
    }

    /**
     * Four rows centred on the title at y = titleY + 93 + 17k, each on frame 2k, or 2k+1 for the
     * selected row. With the title at y 0, row 2 is at y 127.
     */
    private void drawAboutMenu() {
        int top = 93, spacing = 17;
        if (this.menuIndex == 0) {
            this.aboutItemSprites[0].setFrame(1);
            this.aboutItemSprites[0].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.aboutItemSprites[0].paint(this.graphics);
            this.aboutItemSprites[1].setFrame(2);
            this.aboutItemSprites[1].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.aboutItemSprites[1].paint(this.graphics);
            this.aboutItemSprites[2].setFrame(4);
            this.aboutItemSprites[2].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.aboutItemSprites[2].paint(this.graphics);
            this.aboutItemSprites[3].setFrame(6);
            this.aboutItemSprites[3].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.aboutItemSprites[3].paint(this.graphics);
        } else if (this.menuIndex == 1) {
            this.aboutItemSprites[0].setFrame(0);
            this.aboutItemSprites[0].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.aboutItemSprites[0].paint(this.graphics);
            this.aboutItemSprites[1].setFrame(3);
            this.aboutItemSprites[1].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.aboutItemSprites[1].paint(this.graphics);
            this.aboutItemSprites[2].setFrame(4);
            this.aboutItemSprites[2].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.aboutItemSprites[2].paint(this.graphics);
            this.aboutItemSprites[3].setFrame(6);
            this.aboutItemSprites[3].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.aboutItemSprites[3].paint(this.graphics);
        } else if (this.menuIndex == 2) {
            this.aboutItemSprites[0].setFrame(0);
            this.aboutItemSprites[0].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.aboutItemSprites[0].paint(this.graphics);
            this.aboutItemSprites[1].setFrame(2);
            this.aboutItemSprites[1].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.aboutItemSprites[1].paint(this.graphics);
            this.aboutItemSprites[2].setFrame(5);
            this.aboutItemSprites[2].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.aboutItemSprites[2].paint(this.graphics);
            this.aboutItemSprites[3].setFrame(6);
            this.aboutItemSprites[3].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.aboutItemSprites[3].paint(this.graphics);
        } else if (this.menuIndex == 3) {
            this.aboutItemSprites[0].setFrame(0);
            this.aboutItemSprites[0].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top);
            this.aboutItemSprites[0].paint(this.graphics);
            this.aboutItemSprites[1].setFrame(2);
            this.aboutItemSprites[1].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + spacing);
            this.aboutItemSprites[1].paint(this.graphics);
            this.aboutItemSprites[2].setFrame(4);
            this.aboutItemSprites[2].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 2 * spacing);
            this.aboutItemSprites[2].paint(this.graphics);
            this.aboutItemSprites[3].setFrame(7);
            this.aboutItemSprites[3].setPosition(
                    this.titleSprite.getX()
                            + (this.titleSprite.getWidth() - this.aboutItemSprites[0].getWidth()) / 2,
                    this.titleSprite.getY() + top + 3 * spacing);
            this.aboutItemSprites[3].paint(this.graphics);
        }
    }

    /**
     * Draws two rows with one sprite at the same x, 33 px right of the panel: the first 40 px
     * below the panel's top, the second one frame height lower. menuIndex 0 picks frames 1 and 2,
     * and menuIndex 1 picks frames 0 and 3, so the selected row shows its odd frame. With the
     * panel at (40,220) and 24 px frames, the rows are drawn at y 260 and 284.
     */
    private void drawExitMenu() {
        int offsetY = 40, offsetX = 33;
        if (this.menuIndex == 0) {
            this.yesNoSprite.setFrame(1);
            this.yesNoSprite.setPosition(this.afterGameSprite.getX() + offsetX, this.afterGameSprite.getY() + offsetY);
            this.yesNoSprite.paint(this.graphics);
            this.yesNoSprite.setFrame(2);
            this.yesNoSprite.setPosition(this.afterGameSprite.getX() + offsetX,
                    this.afterGameSprite.getY() + offsetY + this.yesNoSprite.getHeight());
            this.yesNoSprite.paint(this.graphics);
        } else if (this.menuIndex == 1) {
            this.yesNoSprite.setFrame(0);
            this.yesNoSprite.setPosition(this.afterGameSprite.getX() + offsetX, this.afterGameSprite.getY() + offsetY);
            this.yesNoSprite.paint(this.graphics);
            this.yesNoSprite.setFrame(3);
            this.yesNoSprite.setPosition(this.afterGameSprite.getX() + offsetX,
                    this.afterGameSprite.getY() + offsetY + this.yesNoSprite.getHeight());
            this.yesNoSprite.paint(this.graphics);
        }
    }

    // The first call starts the timer; a later call returns true once the interval has passed and resets it.
    private boolean hasIntervalPassed(long interval) {
        if (this.pressStartTime == 0L) {
            this.pressStartTime = System.currentTimeMillis();
        } else {
            this.pressEndTime = System.currentTimeMillis();
            // With an interval of 100, a call at 1000 ms starts the timer, a call at 1050 ms
            // returns false, and a call at 1101 ms returns true and clears it, so the next call
            // starts a new interval instead of returning true.
            if (this.pressEndTime - this.pressStartTime > interval) {
                this.pressStartTime = 0L;
                this.pressEndTime = 0L;
                return true;
            }
        }
        return false;
    }

    // Closes the screen with black bars; once closed, runs the selected screen and resets the wipe.
    private void transitionClose() {
        // Each frame grows the top and bottom bars 6 px toward the middle and the side bars 6 px
        // inward. On a 240 px tall screen the limit is 124, so wipeY steps 0, 6, …, 120 over 21
        // frames to reach 126, and the next call takes the else branch.
        if (this.wipeY < this.canvas.getHeight() / 2 + 4) {
            this.wipeY += 6;
            this.wipeBottom -= 6;
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, this.canvas.getWidth(), this.wipeY);
            this.graphics.fillRect(0, this.wipeBottom, this.canvas.getWidth(), this.canvas.getHeight());
            this.wipeX += 6;
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, this.wipeX, this.canvas.getHeight());
            this.graphics.fillRect(this.canvas.getWidth() - this.wipeX, 0, this.wipeX, this.canvas.getHeight());
        } else {
            // The screen that runs depends on the row that started the wipe. Row 1 of the four-row
            // main menu runs a MenuScreen loop and then returns to the main menu; row 0 of exit
            // confirm runs one and returns to exit confirm. runLoop on the new MenuScreen blocks
            // this thread until that loop ends; finished is set before it and cleared after, so
            // this screen's loop keeps going.
            if (this.menuIndex == 2 && this.hasContinue) {
                this.finished = true;
                MenuScreen menuScreen = new MenuScreen(this.canvas, this.graphics, midiPlayer);
                menuScreen = null;
                this.finished = false;
                this.gameFlow = 1;
            } else if (this.menuIndex == 1 && !this.hasContinue) {
                this.finished = true;
                new MenuScreen(this.canvas, this.graphics, midiPlayer).runLoop();
                MenuScreen menuScreen;
                menuScreen = null;
                this.finished = false;
                this.gameFlow = 1;
            } else if (this.menuIndex == 0) {
                this.finished = true;
                new MenuScreen(this.canvas, this.graphics, midiPlayer).runLoop();
                MenuScreen menuScreen;
                menuScreen = null;
                this.finished = false;
                this.gameFlow = 5;
            }
            // Moving all the bars to the centre hands over to transitionOpen, which the next frame
            // calls because transitioning is now false. With wipeX at half the width, the side
            // bars start out covering the whole screen.
            this.wipeY = this.canvas.getHeight() / 2;
            this.wipeBottom = this.canvas.getHeight() / 2;
            this.wipeX = this.canvas.getWidth() / 2;
            this.wipeOffset = 0;
            this.transitioning = false;
        }
    }

    // Opens the screen by shrinking the black bars from the centre.
    private void transitionOpen() {
        // Runs on each frame in which transitioning is false, and draws while wipeX is 0 or more.
        // The top bar now spans 0..wipeBottom and the bottom bar starts at wipeY, so as those
        // edges move 6 px apart each frame the gap opens from the middle. The left bar shrinks by
        // 5 px per frame and the right bar's left edge moves 5 px outward: on a 240 px screen,
        // after 4 frames the bars cover 0..100 and 140..240. Starting from wipeX 120 it draws for
        // 25 frames, ending at -5.
        if (this.wipeX >= 0) {
            this.wipeY += 6;
            this.wipeBottom -= 6;
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, this.canvas.getWidth(), this.wipeBottom);
            this.graphics.fillRect(0, this.wipeY, this.canvas.getWidth(), this.canvas.getHeight());
            this.wipeX -= 5;
            this.wipeOffset += 5;
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, this.wipeX, this.canvas.getHeight());
            this.graphics.fillRect(this.canvas.getWidth() / 2 + this.wipeOffset, 0, this.canvas.getWidth() / 2 - this.wipeOffset, this.canvas.getHeight());
        }
    }
}
