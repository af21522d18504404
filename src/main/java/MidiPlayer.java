import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One music track: a media player made from a resource and its mime type. A track that cannot
 * be made or started is reported on the console and the game goes on silent.
 */
public class MidiPlayer {
	Player player;
	String resource;
	private boolean looping = false;

	public MidiPlayer(String resource, String mimeType) {
		this.resource = resource;
		try {
			InputStream in = getClass().getResourceAsStream(resource);
			player = Manager.createPlayer(in, mimeType);
			player.realize();
		} catch (Exception ex) {
			System.err.println("Failed loading music " + resource + ": " + ex);
			player = null;
		}
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * level is 0..100, as MainCanvas holds the volume.
	 */
	public void setVolume(int level) {
		if (player == null) {
			return;
		}
		try {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		} catch (Exception ex) {
			System.err.println("Failed setting volume: " + ex);
		}
	}

	/**
	 * Plays the track times times, or without end once setLooping(true) was called.
	 */
	public void play(int times) {
		if (player == null) {
			return;
		}
		try {
			player.setLoopCount(looping ? -1 : times);
			player.start();
		} catch (Exception ex) {
			System.err.println("Failed playing music " + resource + ": " + ex);
		}
	}

	/**
	 * Stops the track and gives its sound device back; every caller plays a new track afterwards.
	 */
	public void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.close();
		} catch (Exception ex) {
			System.err.println("Failed stopping music: " + ex);
		}
	}
}
