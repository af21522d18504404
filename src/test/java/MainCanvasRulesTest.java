/*
 * Tests MainCanvas's key translation, its volume bounds and its record store name limit on a
 * canvas built after boot() but with no loop started. Each key test goes through read, which
 * presses one key and reads the states straight away, so every assertion sees exactly one press.
 * The volume test leaves the volume at 100 and sound on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The key, volume and record store rules of MainCanvas, on a canvas whose loop is not started. */
public class MainCanvasRulesTest extends GameHarness {
    static MainCanvas canvas;

    @BeforeClass
    public static void makeCanvas() {
        boot();
        canvas = new MainCanvas(MainCanvas.display);
        // Reads the key states once and discards them, so that nothing pending from boot() is
        // counted in the first test.
        canvas.getKeyStates();
    }

    static int read(int keyCode) {
        canvas.keyPressed(keyCode);
        return canvas.getKeyStates();
    }

    @Test
    public void keysAreReportedOncePerPressAndDigitsActAsThePad() {
        // Codes -7 through -1 come back unchanged, one per press.
        for (int key = -7; key <= -1; key++) {
            assertEquals(key, read(key));
        }
        // Once a press has been read, a second read returns 0, so presses are reported only once.
        assertEquals(0, canvas.getKeyStates());
        // The digits 2, 8, 4, 6 and 5 become -1 to -5, while '#' passes through unchanged.
        assertEquals(-1, read('2'));
        assertEquals(-2, read('8'));
        assertEquals(-3, read('4'));
        assertEquals(-4, read('6'));
        assertEquals(-5, read('5'));
        assertEquals('#', read('#'));
    }

    @Test
    public void lettersMapOntoDigitsAndSymbols() {
        // Each letter here reports the same code as a digit or symbol: 'b' as '8', 't' as '2', 'f'
        // as '4', 'h' as '6', 'g' as '5', 'j' as '#' and 'm' as '0'; an unmapped 'z' passes
        // through.
        assertEquals(-2, read('b'));
        assertEquals(-1, read('t'));
        assertEquals(-3, read('f'));
        assertEquals(-4, read('h'));
        assertEquals(-5, read('g'));
        assertEquals('#', read('j'));
        assertEquals('0', read('m'));
        assertEquals('z', read('z'));
    }

    @Test
    public void volumeOutsideItsRangeIsRefused() {
        // The accepted range is 0 to 100 inclusive: 0 turns soundOn off, and a refused value such
        // as 101 or -1 leaves the volume at 0.
        assertTrue(MainCanvas.setVolume(0));
        assertFalse(MainCanvas.soundOn);
        assertFalse(MainCanvas.setVolume(101));
        assertFalse(MainCanvas.setVolume(-1));
        assertEquals(0, MainCanvas.getVolume());
        assertTrue(MainCanvas.setVolume(100));
        assertTrue(MainCanvas.soundOn);
    }

    @Test
    public void recordStoreNamesPastThirtyTwoCharactersAreRefused() {
        // A name of 33 characters gives null, while the same name cut to 32 characters opens a
        // store.
        assertNull(MainCanvas.openRecordStore("abcdefghijklmnopqrstuvwxyz0123456"));
        assertNotNull(MainCanvas.openRecordStore("abcdefghijklmnopqrstuvwxyz012345"));
    }
}
