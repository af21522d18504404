import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The music question shown before the game. It is made current over the game canvas, and the
 * answer sets musicEnabled, shows the game canvas again and starts the loop thread that
 * GameRunner handed over unstarted.
 */
public class GameConfig extends Canvas {
	public static boolean musicEnabled = false;
	private MIDlet midlet;
	private MainCanvas canvas;
	private Thread loopThread;
	private int yesKey;
	private int noKey;
	private boolean answered = false;

	/**
	 * width, height and mimeType describe the screen and the music the game was made for; the
	 * question needs neither.
	 */
	public GameConfig(MIDlet midlet, MainCanvas canvas, Thread loopThread, int yesKey, int noKey,
			int width, int height, String mimeType) {
		this.midlet = midlet;
		this.canvas = canvas;
		this.loopThread = loopThread;
		this.yesKey = yesKey;
		this.noKey = noKey;
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	protected void paint(Graphics g) {
		Font font = g.getFont();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(255, 255, 255);
		g.drawString("是否开启音乐？", (getWidth() - font.stringWidth("是否开启音乐？")) / 2, getHeight() / 2, 0);
		g.drawString("是", 5, getHeight() - font.getHeight() - 5, 0);
		g.drawString("否", getWidth() - font.stringWidth("否") - 5, getHeight() - font.getHeight() - 5, 0);
	}

	protected void keyPressed(int keyCode) {
		if (answered || (keyCode != yesKey && keyCode != noKey)) {
			return;
		}
		answered = true;
		musicEnabled = keyCode == yesKey;
		Display.getDisplay(midlet).setCurrent(canvas);
		loopThread.start();
	}
}
