import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. It builds the game canvas once; MainCanvas then starts the
 * runner, which reads midlet while the canvas is still being built.
 */
public class GameMidlet extends MIDlet {
	public static GameMidlet midlet;
	private MainCanvas canvas;

	protected void startApp() {
		// A resume after pauseApp builds nothing new.
		if (canvas == null) {
			midlet = this;
			canvas = new MainCanvas(Display.getDisplay(this));
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
