import javax.microedition.lcdui.game.Sprite;

/**
 * Lands the sliding panels of SingingGameScreen. Each align method is called every frame while
 * a panel rises; once the panel is at or above its resting line it sets its flag and, with snap,
 * puts the panel on that line. The screen reads and clears the flags.
 */
public class SpritePositioner {
	private static SpritePositioner instance;
	public boolean snappedTop;
	public boolean snappedBottom;
	public boolean snappedCenter;
	public boolean snappedFooter;
	public boolean snappedLower;
	public boolean snappedMid;
	public boolean snappedAboveFooter;

	public static SpritePositioner getInstance() {
		if (instance == null) {
			instance = new SpritePositioner();
		}
		return instance;
	}

	public void reset() {
		snappedTop = false;
		snappedBottom = false;
		snappedCenter = false;
		snappedFooter = false;
		snappedLower = false;
		snappedMid = false;
		snappedAboveFooter = false;
	}

	private static int barY() {
		return SingingGameScreen.menuBarSprite.getY();
	}

	/** Returns whether the sprite has reached restY, and puts it there with snap. */
	private static boolean land(Sprite sprite, boolean snap, int restY) {
		if (sprite.getY() > restY) {
			return false;
		}
		if (snap) {
			sprite.setPosition(sprite.getX(), restY);
		}
		return true;
	}

	/** The in-game menu, on the menu bar. */
	public void alignTop(Sprite sprite, boolean snap) {
		if (land(sprite, snap, barY() - sprite.getHeight())) {
			snappedTop = true;
		}
	}

	/** The talk bar, on the menu bar. */
	public void alignBottom(Sprite sprite, boolean snap) {
		if (land(sprite, snap, barY() - sprite.getHeight())) {
			snappedBottom = true;
		}
	}

	/** The status panel, on the menu bar. */
	public void alignLower(Sprite sprite, boolean snap) {
		if (land(sprite, snap, barY() - sprite.getHeight())) {
			snappedLower = true;
		}
	}

	/** The date panel, on the menu bar. */
	public void alignMid(Sprite sprite, boolean snap) {
		if (land(sprite, snap, barY() - sprite.getHeight())) {
			snappedMid = true;
		}
	}

	/** The class panel, on the date panel. */
	public void alignAboveFooter(Sprite sprite, boolean snap) {
		if (land(sprite, snap, barY() - SingingGameScreen.dateBack.getHeight() - sprite.getHeight())) {
			snappedAboveFooter = true;
		}
	}

	/**
	 * The day's card, at the height loadCellSprites gives a card after the first landing (15 is
	 * the screen's labelOffsetY).
	 */
	public void alignFooter(Sprite sprite, boolean snap) {
		if (land(sprite, snap, barY() - sprite.getHeight() - SingingGameScreen.individualBack.getHeight() + 20 + 15)) {
			snappedFooter = true;
		}
	}

	/** background2, centred in the room above the landed status panel. */
	public void alignCenter(Sprite sprite, boolean snap) {
		if (land(sprite, snap, (barY() - SingingGameScreen.individualBack.getHeight() - sprite.getHeight()) / 2)) {
			snappedCenter = true;
		}
	}
}
