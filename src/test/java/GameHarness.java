import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Runs the game in MicroEmulator without a window inside the test JVM (one game per JVM), and
 * drives it as a player would: keys go to the current displayable's keyPressed, and the checks
 * wait on the game's own state.
 */
public class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** Texts the host was asked to show, such as a platform request. */
    static final List<String> hostMessages = new ArrayList<String>();

    /** Starts the game; it stops at the music question. */
    static void boot() {
        System.setProperty("java.awt.headless", "true");
        Message.addListener((level, title, text, error) -> hostMessages.add(text));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--device",
                "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "GameMidlet"});
        waitFor("the music question", () -> current() instanceof GameConfig);
    }

    /** Starts the game, answers yes to music and waits for the title menu. */
    static void bootToTitle() {
        boot();
        press(SOFT_LEFT);
        waitForTitle();
    }

    static void waitForTitle() {
        waitFor("the title menu", () -> GameRunner.sceneState == 1 && running("TitleScreen.runLoop"));
        pause(500);
    }

    static Displayable current() {
        return GameMidlet.midlet == null ? null : Display.getDisplay(GameMidlet.midlet).getCurrent();
    }

    /**
     * Presses a key on the shown screen, waits (up to five seconds) until the game has read it, so
     * a slow frame can't let the next press overwrite it, and gives the game a few frames to act.
     */
    static void press(int key) {
        Displayable shown = current();
        if (shown instanceof GameConfig) {
            ((GameConfig) shown).keyPressed(key);
        } else {
            ((MainCanvas) shown).keyPressed(key);
            long end = System.currentTimeMillis() + 5000;
            while (latchedKey((MainCanvas) shown) != 0 && System.currentTimeMillis() < end) {
                pause(10);
            }
        }
        pause(150);
    }

    static int latchedKey(MainCanvas canvas) {
        try {
            Field keyStates = MainCanvas.class.getDeclaredField("keyStates");
            keyStates.setAccessible(true);
            return keyStates.getInt(canvas);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(20);
        }
    }

    /** Whether a method, such as "MenuScreen.runLoop", is running on the game's thread. */
    static boolean running(String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ((frame.getClassName() + "." + frame.getMethodName()).equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The colour shown at x, y of the game canvas. */
    static int pixel(int x, int y) {
        try {
            Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
            buffer.setAccessible(true);
            return colourAt((Image) buffer.get(current()), x, y);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The flat colour of a placeholder image. */
    static int colourOf(String resource) {
        try {
            return colourAt(Image.createImage(resource), 0, 0);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static int colourAt(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static boolean gameMidletRunning() {
        return MIDletBridge.getCurrentMIDlet() instanceof GameMidlet;
    }

    /** The resource of the game's playing track, or null when none plays. */
    static String playingTrack() {
        MidiPlayer track = MusicManager.player;
        return track != null && track.player.getState() == Player.STARTED ? track.resource : null;
    }

    static boolean titleMusicPlaying() {
        return TitleScreen.midiPlayer != null && TitleScreen.midiPlayer.player.getState() == Player.STARTED;
    }

    static boolean storeExists(String name) {
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (String each : names) {
                if (each.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a save into "RMS" as the in-game menu does: stage, phase, stats 0..6, scores 0..3,
     * save status 1, concert done, concerts sung, ending.
     */
    static void writeSave(int stage, int[] stats, int[] scores, int concertDone, int songOrder) throws Exception {
        try {
            RecordStore.deleteRecordStore("RMS");
        } catch (Exception absent) {
        }
        RecordStore store = RecordStore.openRecordStore("RMS", true);
        int[] values = new int[17];
        values[0] = stage;
        values[1] = 1;
        System.arraycopy(stats, 0, values, 2, 7);
        System.arraycopy(scores, 0, values, 9, 4);
        values[13] = 1;
        values[14] = concertDone;
        values[15] = songOrder;
        for (int value : values) {
            byte[] text = Integer.toString(value).getBytes();
            store.addRecord(text, 0, text.length);
        }
        store.closeRecordStore();
    }

    static int savedRecord(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("RMS", false);
        try {
            return Integer.parseInt(new String(store.getRecord(id)));
        } finally {
            store.closeRecordStore();
        }
    }

    /** From the title menu, where the cursor starts on row 0, picks the continue row. */
    static void continueFromSave() {
        press(DOWN);
        press(FIRE);
        waitFor("the saved game", () -> running("SingingGameScreen.runLoop"));
    }

    /** Pages a concert's talk, then waits for the concert and skips to its score. */
    static void singConcert() {
        pause(1500);
        pageTalk(1);
        waitFor("the concert", () -> SingingGameScreen.phase == 9);
        pause(500);
        press(FIRE);
    }

    /** Pages the month-end talk and waits for the next month's talk bar. */
    static void nextMonth() {
        waitFor("the month-end talk", () -> SingingGameScreen.phase == 7);
        pause(1500);
        pageTalk(7);
        waitFor("the next month", () -> SingingGameScreen.phase == 1);
        pause(2000);
    }

    /** Quits a game from its menu, in phase 1 or 2, to the title. */
    static void quitToTitle(int menuRow) {
        press(SOFT_RIGHT);
        press(DOWN, 4 - menuRow);
        press(FIRE);
        pause(300);
        press(FIRE);
        waitForTitle();
    }

    /** Waits for the talk bar, then pages with fire until the phase changes. */
    static void pageTalk(int phase) {
        while (SingingGameScreen.phase == phase) {
            press(FIRE);
            pause(150);
        }
    }
}
