/*
 * Runs a blocking frame loop of about 33 ms: each frame reads the key state, acts on it, then
 * repaints the whole page into the canvas's graphics and flushes it. The loop ends only when
 * handleKeys sets finished, so control returns to the caller after -6 or -7.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The more-games page as a screen of its own, run inside the title's loop. -6 sends the
 * platform request and exits, as the title does; -7 returns to the title. The title music it is
 * handed plays on.
 */
public class MenuScreen {
	private long frameDelay = 33L;
	private boolean finished;
	MainCanvas canvas;
	Graphics graphics;
	MidiPlayer midiPlayer;
	private Image moreGamesImage;

	public MenuScreen(MainCanvas canvas, Graphics graphics, MidiPlayer midiPlayer) {
		this.canvas = canvas;
		this.graphics = graphics;
		this.midiPlayer = midiPlayer;
		try {
			moreGamesImage = Image.createImage("/last.png");
		} catch (IOException ex) {
			System.err.println("Failed loading images!");
		}
	}

	public void runLoop() {
		while (!finished) {
			handleKeys();
			render();
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException ex) {
			}
		}
	}

	private void handleKeys() {
		// The key state is compared as a whole, so only an exact -6 or -7 acts; any other value,
		// including no key, just lets the frame repaint.
		switch (canvas.getKeyStates()) {
		case -6:
			try {
				GameMidlet.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
			// finished is set after exit as well, so the loop ends even if exit returns to this
			// thread.
			GameMidlet.midlet.exit();
			finished = true;
			break;
		case -7:
			finished = true;
			break;
		}
	}

	private void render() {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// All three text lines share one left edge, taken from the first line's width: with a
		// width of 240 and a 72-pixel line it is 84.
		int left = (width - graphics.getFont().stringWidth("更多精彩游戏")) / 2;
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(moreGamesImage, (width - moreGamesImage.getWidth()) / 2, 0, 0);
		graphics.setColor(255, 255, 255);
		graphics.drawString("更多精彩游戏", left, height / 2 - 30, 0);
		graphics.drawString("尽在游戏频道", left, height / 2, 0);
		graphics.drawString("wap.channel.example", left, height / 2 + 30, 0);
		graphics.drawString("确定", 5, height - 30, 0);
		graphics.drawString("返回", width - graphics.getFont().stringWidth("返回") - 5, height - 30, 0);
		canvas.flushGraphics();
	}
}
