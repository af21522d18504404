import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class MainCanvas extends GameCanvas {
	public static Display display;
	Graphics g;
	public static int showCount = 0;
	private int keyStates;
	public static int volume = 100;
	static boolean soundOn = true;
	static String recordStoreName = "sh_RMS";
	public boolean paused = false;
	private int keyMode = 0;
	public static int stageCount =5;
	public static int screenWidth = 320;
	public static int screenHeight = 240;
	public String[] sceneNames = { "DEFAULT" };
	public String[] optionNames = { "DEFAULT" };
	public String[] lg;
	public String[] boolVoice;
	public int colorR = 162;
	public int colorG = 71;
	public int colorB = 16;
	public int endColorR = 29;
	public int endColorG = 14;
	public int endColorB = 6;
	public int aa = 121;
	public int bb = 188;
	public int cc = 0xFF;
	public int dd = 0xFF;
	public int ee = 0xFF;
	public int ff = 0xFF;
	int time = 0;
	/**
	 * Settings are loaded before the runner starts, so the loop sees the saved volume.
	 */
	public MainCanvas(Display d) {
		// false keeps key events flowing to keyPressed.
		super(false);
		display = d;
		d.setCurrent(this);
		// Full-screen mode comes before getGraphics: the host makes a new full-screen buffer when
		// the mode changes, and a Graphics taken earlier would draw into the old one.
		setFullScreenMode(true);
		g = getGraphics();
		loadSettings();
		new GameRunner(this, g).startLoop();
	}

	/**
	 * Returns false on the first call and after any reset of time, and true afterwards. time is
	 * reset only when a key is latched at that moment.
	 */
	public boolean frameReady() {
		if (time++ > 0) {
			if (keyStates != 0) {
				time = 0;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads and clears the latched key, so each press is reported once. When frameReady is true
	 * the code goes through the keyMode table and comes out as -1..-7. Otherwise, or when no table
	 * matches, the raw code is returned, and 0 means no key.
	 */
	public synchronized int getKeyStates() {
		int key = keyStates;
		keyStates = 0;
		if (frameReady()) {
			if (keyMode == 0) {
				switch (key) {
				case -1:
					return -1;
				case -2:
					return -2;
				case -3:
					return -3;
				case -4:
					return -4;
				case -5:
					return -5;
				case -6:
					return -6;
				case -7:
					return -7;
				default:
					break;
				}
			} else if (keyMode == 1) {
				switch (key) {
				case -1:
					return -1;
				case -2:
					return -3;
				case -5:
					return -4;
				case -6:
					return -2;
				case -20:
					return -5;
				case -21:
					return -6;
				case -22:
					return -7;
				default:
					break;
				}
			} else if (keyMode == 2) {
				switch (key) {
				case -1:
					return -1;
				case -2:
					return -2;
				case -3:
					return -3;
				case -4:
					return -4;
				case -5:
					return -5;
				case -21:
					return -6;
				case -22:
					return -7;
				default:
					break;
				}
			} else if (keyMode == 3) {
				switch (key) {
				case -1:
					return -1;
				case -2:
					return -2;
				case -3:
					return -3;
				case -4:
					return -4;
				case -5:
					return -5;
				case -6:
					return -7;
				case -7:
					return -6;
				default:
					break;
				}
			} else if (keyMode == 4) {
				switch (key) {
				case -1:
					return -1;
				case -2:
					return -2;
				case -3:
					return -3;
				case -4:
					return -4;
				case -5:
					return -5;
				case -10:
					return -6;
				case -11:
					return -7;
				default:
					break;
				}
			}
			// Digit keys act as a direction pad in every key mode: '2' gives -1, '8' gives -2, '4'
			// gives -3, '6' gives -4 and '5' gives -5.
			switch (key) {
			case KEY_NUM8:
				return -2;
			case KEY_NUM4:
				return -3;
			case KEY_NUM6:
				return -4;
			case KEY_NUM5:
				return -5;
			case KEY_NUM2:
				return -1;
			default:
				break;
			}
		}
		return key;
	}

	/**
	 * Stops the game's track and the title's, also before any game screen has set
	 * SingingGameScreen.sound.
	 */
	protected void hideNotify() {
		System.out.println("clese  Music\ufe5d\ufe5d\ufe5d\ufe5d\ufe5d\ufe5d\ufe5d\ufe5d\ufe5d");
		MusicManager.getInstance().stopMusic();
	}

	/**
	 * Chooses the track from SingingGameScreen.phase. The listed phases play game music only while
	 * soundOff is set, and every other case restarts the looping title MIDI at the current volume.
	 */
	public static void updateMusic() {
		if (SingingGameScreen.phase == 9) {
			SingingGameScreen.sound
					.playPackMusic(SingingGameScreen.songIndex);
		} else if ((SingingGameScreen.phase == 5)
				|| (SingingGameScreen.phase == 6)) {
			SingingGameScreen.sound
					.playClassMusic((short) SingingGameScreen.randomPick);
		} else if (((SingingGameScreen.phase == 12)
				|| (SingingGameScreen.phase == 0)
				|| (SingingGameScreen.phase == 1)
				|| (SingingGameScreen.phase == 8)
				|| (SingingGameScreen.phase == 7)
				|| (SingingGameScreen.phase == 2)
				|| (SingingGameScreen.phase == 3) || (SingingGameScreen.phase == 10))
				&& (SingingGameScreen.soundOff)) {
			SingingGameScreen.sound.playGameMusic();
		} else {
			System.out.println("dddddddddddddd");
			TitleScreen.midiPlayer = new MidiPlayer("/title.mid", "audio/midi");
			TitleScreen.midiPlayer.setLooping(true);
			TitleScreen.midiPlayer.setVolume(MainCanvas.getVolume());
			TitleScreen.midiPlayer.play(1);
		}
	}

	/**
	 * The first two shows leave pressAnyKeyPending alone. From the third on, the first press after
	 * returning is taken by keyPressed and not passed on as a key.
	 */
	protected void showNotify() {
		if (showCount > 1)
			TitleScreen.pressAnyKeyPending = true;
		showCount++;
	}

	/**
	 * Maps letter key codes onto digit and symbol codes. For example 'b' (98) becomes '8' (56),
	 * which getKeyStates then turns into -2. Unlisted codes pass through unchanged.
	 */
	public int mapLetterKey(int i) {
		switch (i) {
		default:
			break;
		case 102: // 'f'
			i = KEY_NUM4;
			break;

		case 103: // 'g'
			i = KEY_NUM5;
			break;

		case 104: // 'h'
			i = KEY_NUM6;
			break;

		case 116: // 't'
			i = KEY_NUM2;
			break;

		case 106: // 'j'
			i = KEY_POUND;
			break;

		case 109: // 'm'
			i = KEY_NUM0;
			break;

		case 117: // 'u'
			i = KEY_STAR;
			break;

		case 110: // 'n'
			i = KEY_NUM9;
			break;

		case 118: // 'v'
			i = KEY_NUM7;
			break;

		case 98: // 'b'
			i = KEY_NUM8;
			break;

		case 121: // 'y'
			i = KEY_NUM3;
			break;

		case 114: // 'r'
			i = KEY_NUM1;
			break;
		}
		return i;
	}

	/**
	 * While TitleScreen.pressAnyKeyPending is set, a press is only flagged on TitleScreen and never
	 * reaches keyStates. Otherwise a later press overwrites an earlier one that has not been read
	 * yet.
	 */
	protected synchronized void keyPressed(int i) {
		if (TitleScreen.pressAnyKeyPending) {
			TitleScreen.autoExitArmed = true;
			TitleScreen.pressAnyKeyPending = false;
		} else {
			keyStates = mapLetterKey(i);
		}
	}

	protected void keyRepeated(int i) {
		keyPressed(i);
	}

	/**
	 * Values outside 0..100 are refused and change nothing. 0 switches sound off, and any other
	 * value switches it on.
	 */
	public static boolean setVolume(int i) {
		if ((i > 100) || (i < 0))
			return false;
		volume = i;
		if (i == 0) {
			soundOn = false;
			return true;
		} else {
			soundOn = true;
			return true;
		}
	}

	public static int getVolume() {
		return volume;
	}

	/**
	 * Record 1 holds an int volume followed by a boolean. Any failure, including a missing store
	 * or record, is ignored and keeps the values read so far, or the defaults; the store is closed
	 * either way.
	 */
	public void loadSettings() { // 从RMS读取游戏设置
		RecordStore rs1 = null;
		try {
			byte record[]; // 创建一个字节数池，用来保存读到的游戏设置值
			ByteArrayInputStream bai;
			DataInputStream dis;
			rs1 = openRecordStore(recordStoreName); // 创建或打开一个RecordStore
			record = rs1.getRecord(1); // 读取记录
			bai = new ByteArrayInputStream(record);
			dis = new DataInputStream(bai); // 将字节流转为原始数据型数据类型
			volume = dis.readInt(); // 获得保存的音量
			if (volume > 100 || volume < 0) { // 如果音量超出范围，则置为默认值
				volume = 100;
			}
			soundOn = dis.readBoolean(); // 获得保存背景音乐开关
			dis.close();
			bai.close();
			rs1.closeRecordStore();
		} catch (Exception ex) { // 读取失败时沿用默认值，只需关闭记录
			try {
				rs1.closeRecordStore();
			} catch (Exception notOpen) {
			}
		}
	}

	/**
	 * Names longer than 32 characters, the MIDP limit, are refused with null. The store is created
	 * if absent, and null is returned on error.
	 */
	public static RecordStore openRecordStore(String storeName) { // 打开或创建一个RecordStore，即记录
		RecordStore recordStore = null;
		if (storeName.length() > 32) {
			return null;
		}
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (Exception ex) {
			System.err.println("Open RMS error !");
		}
		return recordStore;
	}

	/**
	 * The in-game menu offers saving under the same condition as the title's continue row.
	 */
	public static boolean isSaveEnabled() {
		return hasRecordStore();
	}

	public static boolean hasRecordStore() { // 判断是否存在游戏的数据存储记录
		String[] storeNames = RecordStore.listRecordStores();
		if (storeNames == null) {
			return false;
		} else {
			for (int i = 0; i < storeNames.length; i++) {
				if (storeNames[i].equals(recordStoreName)) {
					return true;
				}
			}
		}
		return false;
	}
}
