import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The opening splash: the game's name centred for about two seconds, then the loading screen
 * (scene 2).
 */
public class SplashScreen {
	private static final String GAME_NAME = "星光梦工厂";
	private long frameDelay = 33L;
	private int frames = 60;
	MainCanvas canvas;
	Graphics g;

	public SplashScreen(MainCanvas canvas, Graphics g) {
		this.canvas = canvas;
		this.g = g;
		canvas.setFullScreenMode(true);
	}

	public void runLoop() {
		for (int i = 0; i < frames; i++) {
			// Presses made during the splash are read and dropped, as on the loading screen.
			canvas.getKeyStates();
			drawFrame();
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException ie) {
			}
		}
		GameRunner.sceneState = 2;
	}

	private void drawFrame() {
		Font font = g.getFont();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(255, 255, 255);
		g.drawString(GAME_NAME, (canvas.getWidth() - font.stringWidth(GAME_NAME)) / 2,
				(canvas.getHeight() - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		canvas.flushGraphics();
	}
}
