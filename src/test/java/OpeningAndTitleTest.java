/*
 * Drives one game from boot through its opening and the title menu in ordered tests, each relying
 * on the screen and menu cursor left by the previous one. Answering the music prompt starts the
 * loop, which runs the splash, the loading screen and then the title. The remaining tests drive
 * the title menu's settings, help, credits and exit rows by key presses. They check the results
 * through volume values, running loops and screen pixels compared against image colours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1 to 7 in one game: start, opening, settings, help pages, credits, the title menu's
 * cursor, and the exit and more-games prompts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OpeningAndTitleTest extends GameHarness {
    @BeforeClass
    public static void startGame() {
        boot();
    }

    @Test
    public void a_startAsksForMusicThenStartsTheLoop() {
        // The settings store already exists before any key is pressed, while the game loop has not
        // started yet.
        assertTrue("settings store read at start", storeExists("sh_RMS"));
        assertFalse(running("GameRunner.run"));
        // SOFT_LEFT on the start prompt turns music on and shows the canvas.
        press(SOFT_LEFT);
        assertTrue(GameConfig.musicEnabled);
        assertTrue(current() instanceof MainCanvas);
        waitFor("the loop", () -> running("GameRunner.run"));
    }

    @Test
    public void b_openingRunsSplashLoadingThenTitle() {
        waitFor("the splash", () -> running("SplashScreen.runLoop"));
        waitFor("the loading screen", () -> GameRunner.sceneState == 2 && running("LoadingScreen.runLoop"));
        waitForTitle();
        assertTrue("title music", titleMusicPlaying());
    }

    @Test
    public void c_settingsChangeTheVolumeWithinItsLevels() {
        // The volume starts at 60 and moves by 20 per press, stopping at 100 and at 0. From 100,
        // six LEFT presses would reach −20, but the volume stays at 0.
        assertEquals(60, MainCanvas.getVolume());
        press(DOWN, 3);
        press(FIRE);
        press(FIRE);
        press(RIGHT);
        assertEquals(80, MainCanvas.getVolume());
        press(RIGHT, 3);
        assertEquals(100, MainCanvas.getVolume());
        pause(300);
        assertTrue("the bar drawn at the top level", running("TitleScreen.runLoop"));
        press(LEFT, 6);
        assertEquals(0, MainCanvas.getVolume());
        press(SOFT_RIGHT);
        // Once back on the menu, RIGHT no longer reaches the volume.
        press(RIGHT);
        assertEquals("back on the menu, right does nothing", 0, MainCanvas.getVolume());
    }

    @Test
    public void d_helpPagesFlipWithRightAndLeft() {
        press(DOWN);
        press(FIRE);
        // Each page is identified by its image's colour at point (120, 150).
        assertEquals(colourOf("/game_info_1.png"), pixel(120, 150));
        // Two RIGHT presses from the first page still show the second page.
        press(RIGHT, 2);
        assertEquals(colourOf("/game_info_2.png"), pixel(120, 150));
        press(LEFT);
        assertEquals(colourOf("/game_info_1.png"), pixel(120, 150));
        press(SOFT_RIGHT);
        assertEquals("back on the menu", colourOf("/select.png"), pixel(120, 150));
    }

    @Test
    public void e_creditsShowTheCanvasGradient() {
        press(DOWN, 5);
        press(FIRE);
        // The credits background shades from 0xa24710 at the top down to a red byte between 29 and
        // 47 at the bottom.
        assertEquals(0xa24710, pixel(2, 2));
        int bottom = pixel(2, 315);
        assertTrue("darker at the bottom", (bottom >> 16) < 0x30 && (bottom >> 16) >= 29);
        press(SOFT_RIGHT);
        assertEquals("back on the menu", colourOf("/select.png"), pixel(120, 150));
    }

    @Test
    public void f_menuCursorWrapsBothWays() {
        press(DOWN, 7);
        press(UP);
        press(FIRE);
        // A black pixel at (120, 150) shows the exit prompt.
        assertEquals("row 6 opens the exit prompt", 0, pixel(120, 150));
    }

    @Test
    public void g_exitPromptCancelsOrLeadsToMoreGamesThenExits() {
        // SOFT_RIGHT cancels the prompt; reopening it and pressing SOFT_LEFT shows the more-games
        // page, and a second SOFT_LEFT ends the MIDlet.
        press(SOFT_RIGHT);
        assertEquals("cancelled", colourOf("/select.png"), pixel(120, 150));
        press(UP);
        press(FIRE);
        press(SOFT_LEFT);
        assertEquals("more games", colourOf("/last.png"), pixel(120, 50));
        press(SOFT_LEFT);
        waitFor("the exit", () -> !gameMidletRunning());
        // The exit sends a platform request, which the harness records in hostMessages.
        waitFor("the platform request", () -> hostMessages.toString().contains("http://portal.example/gamecms/go/jpgd"));
    }
}
