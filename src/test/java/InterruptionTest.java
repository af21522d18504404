/*
 * Checks that hiding and restoring the game canvas stops the playing track, shows a cover that
 * swallows the next key, and then starts a new track. The two tests share one booted game and run
 * in name order, because the second starts a game from the title that the first leaves behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 15: hiding the canvas stops the music; on its return the cover takes the first key, and
 * the music comes back, on the title and in the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InterruptionTest extends GameHarness {
    static MainCanvas canvas;

    @BeforeClass
    public static void startGame() {
        bootToTitle();
        canvas = (MainCanvas) current();
    }

    /**
     * Making any other displayable current hides the game canvas. The method returns only once the
     * cover flag is up, so the next press reaches the cover.
     */
    static void hideAndShow() {
        Display display = Display.getDisplay(GameMidlet.midlet);
        display.setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        waitFor("the canvas hidden", () -> current() != canvas);
        pause(300);
        display.setCurrent(canvas);
        waitFor("the cover", () -> TitleScreen.pressAnyKeyPending);
    }

    @Test
    public void a_onTheTitle() {
        // Kept so the wait can tell a newly made track from the old one, which stop has closed.
        MidiPlayer before = TitleScreen.midiPlayer;
        hideAndShow();
        assertFalse("hidden, the music stopped", titleMusicPlaying());
        pause(200);
        assertEquals("the cover", 0, pixel(120, 150));
        press(FIRE);
        assertFalse(TitleScreen.pressAnyKeyPending);
        waitFor("the music back", () -> titleMusicPlaying() && TitleScreen.midiPlayer != before);
        pause(300);
        // Still being on scene 1 shows that the fire press was taken by the cover and not by the
        // menu.
        assertEquals("the key was taken by the cover", 1, GameRunner.sceneState);
        assertEquals(colourOf("/select.png"), pixel(120, 150));
    }

    @Test
    public void b_inTheGame() {
        press(FIRE);
        waitFor("the intro", () -> running("SingingGameScreen.runLoop"));
        MidiPlayer before = MusicManager.player;
        hideAndShow();
        assertEquals(null, playingTrack());
        press(FIRE);
        waitFor("the game music back", () -> "/game.mid".equals(playingTrack()) && MusicManager.player != before);
        assertTrue(running("SingingGameScreen.runLoop"));
    }
}
