/**
 * The game's music: one shared instance that keeps the playing track in player. Each play
 * method stops what is playing and loops its own track at the current volume.
 */
public class MusicManager {
	private static MusicManager instance;
	/** The playing track, null until a track plays. */
	public static MidiPlayer player;

	public static MusicManager getInstance() {
		if (instance == null) {
			instance = new MusicManager();
		}
		return instance;
	}

	/**
	 * Stops the game's track and the title's too, so no two tracks sound at once.
	 */
	public void stopMusic() {
		if (player != null) {
			player.stop();
		}
		if (TitleScreen.midiPlayer != null) {
			TitleScreen.midiPlayer.stop();
		}
	}

	public void playGameMusic() {
		playTrack("/game.mid");
	}

	/** index 0..2 */
	public void playClassMusic(short index) {
		playTrack("/class" + (index + 1) + ".mid");
	}

	/** Concert 0..3. */
	public void playPackMusic(short index) {
		playTrack("/pack" + (index + 1) + ".mid");
	}

	/** 0 the win ending, 1 the lose ending. */
	public void playResultMusic(short index) {
		playTrack("/result" + (index + 1) + ".mid");
	}

	private void playTrack(String resource) {
		stopMusic();
		player = new MidiPlayer(resource, "audio/midi");
		player.setLooping(true);
		player.setVolume(MainCanvas.getVolume());
		player.play(1);
	}
}
