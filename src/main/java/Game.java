import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas. Its own thread runs the loop: each tick steers the hero, scrolls the map and
 * moves the actors, then the frame is painted.
 */
public class Game extends Canvas implements Runnable {

	public static int screenWidth;

	public static int screenHeight;

	/** Current level, 1 to 7. */
	public static int level = 1;

	/** Ground line at which Hero.respawn places the hero. */
	public static int buttonBottom = 161;

	/** Live actors. */
	public static SpriteNode actorHead;

	/** Actors queued by addPendingActor; the next tick moves them into actorHead. */
	static SpriteNode pendingHead;

	static Vector effects = new Vector();

	private static Sprite effectSprite;

	/** The frame being painted. */
	private static Graphics graphics;

	public static GameMap map;

	public static Hero hero;

	public static boolean paused;

	public static boolean gameOver;

	private static boolean running;

	/** Held game actions, one bit each. */
	private static int keys;

	private static RecordStorage storage = new RecordStorage("game");

	/**
	 * Loads the hero, the effects and the script table, then starts the saved level (else 1).
	 */
	public Game() {
		// Full screen is set first so that getWidth and getHeight below report the whole display.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		map = new GameMap();
		hero = new Hero();
		effectSprite = new Sprite(true);
		gameOver = false;
		// Three lives; the first placement in startLevel costs none, so play starts with 3.
		for (int i = 0; i < 3; i++) {
			hero.gainLife();
		}
		try {
			hero.loadSprite("/hero.ani");
			effectSprite.loadSprite("/effect.ani");
			map.loadScripts("/scripts.bin");
			// Record 1 holds the level as one byte; with no record, play begins at level 1.
			byte[] saved = storage.loadRecord(1);
			level = saved == null ? 1 : saved[0];
			startLevel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Resets the level state and loads /map<level>.map. tick also calls it when a map ends.
	 */
	private static void startLevel() throws Exception {
		// Even levels play at night.
		Hero.night = level % 2 == 0;
		actorHead = null;
		pendingHead = null;
		effects.removeAllElements();
		map.clearMap();
		map.cameraX = 0;
		map.loadMap("/map" + level + ".map");
		map.spawnEntities();
		// Set so that this placement does not cost a life.
		hero.needsRespawn = true;
		hero.respawn();
	}

	public void showCanvas() {
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
		running = true;
		new Thread(this).start();
	}

	/**
	 * Painting goes on while the game is paused or over, so the status line stays current. The 50
	 * ms sleep caps the loop at about 20 ticks a second.
	 */
	public void run() {
		while (running) {
			if (!paused && !gameOver) {
				try {
					tick();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * Synchronized with paint, so a frame never shows a half-done tick.
	 */
	synchronized void tick() throws Exception {
		// Actors queued since the last tick join at the front of the live list. Actors queued
		// during this tick wait for the next one.
		if (pendingHead != null) {
			SpriteNode tail = pendingHead;
			while (tail.next != null) {
				tail = tail.next;
			}
			tail.next = actorHead;
			actorHead = pendingHead;
			pendingHead = null;
		}
		// Allows one hit this tick; takeDamage ignores further hits until this is cleared.
		hero.hitThisFrame = false;
		// keys holds one bit per game action code.
		if ((keys & (1 << LEFT)) != 0) hero.moveLeft();
		if ((keys & (1 << RIGHT)) != 0) hero.moveRight();
		if ((keys & (1 << UP)) != 0) hero.jump();
		if ((keys & (1 << DOWN)) != 0) hero.fall();
		// Walks backward so that removing an element does not skip the next. An effect is dropped
		// on the tick after its animation ends.
		for (int i = effects.size() - 1; i >= 0; i--) {
			Sprite effect = (Sprite) effects.elementAt(i);
			if (effect.isAnimEnd()) {
				effects.removeElementAt(i);
			} else {
				effect.drawCurrent();
			}
		}
		hero.animate();
		hero.drawCurrent();
		if (hero.isAnimEnd()) {
			hero.blocked = false;
		}
		// Scrolls 2 px per tick. The level ends when the right screen edge reaches the map end,
		// e.g. 768 - 176 = 592 for a 768 px map on a 176 px screen.
		map.cameraX += 2;
		if (map.cameraX >= map.mapWidth - screenWidth) {
			level = level == 7 ? 1 : level + 1;
			// Saved before loading, so a restart resumes at the new level.
			storage.saveRecord(1, new byte[] { (byte) level });
			// Leaves actorHead empty; the new actors wait in pendingHead until the next tick.
			startLevel();
		}
		for (SpriteNode n = actorHead; n != null; n = n.next) {
			n.sprite.drawAt(map.cameraX, map.cameraY);
			// Kinds 17, 18, 31 and 32 never cost hp on contact.
			if (n.sprite.active && n.kind != 17 && n.kind != 18 && n.kind != 31 && n.kind != 32
					&& hero.collidesWith(n.sprite.bounds, 0, 0)) {
				// At most 10 hp per tick, since hitThisFrame stops a second hit.
				hero.takeDamage(10);
			}
		}
		// At hp 0, respawn takes a life; it returns false when none is left, and that ends the
		// game.
		if (hero.hp == 0 && !hero.respawn()) {
			hero.freeze();
			gameOver = true;
		}
	}

	protected synchronized void paint(Graphics g) {
		// Kept so that the static drawRegion draws into this frame; it is only valid while paint
		// runs.
		graphics = g;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// map is null after clearDisplay, so the screen stays black.
		if (map == null) {
			return;
		}
		// Drawn back to front: map, actors, effects, hero, then the status line.
		map.drawMap(g, 0, 0);
		for (SpriteNode n = actorHead; n != null; n = n.next) {
			n.sprite.drawWithOffset();
		}
		for (int i = 0; i < effects.size(); i++) {
			((Sprite) effects.elementAt(i)).draw();
		}
		hero.paint(g);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// GAME OVER takes precedence over PAUSED.
		g.drawString("HP " + hero.hp + " LIVES " + hero.lives + " LEVEL " + level
				+ (gameOver ? " GAME OVER" : paused ? " PAUSED" : ""), 2, 2, Graphics.TOP | Graphics.LEFT);
	}

	/** A key press resumes a paused game; otherwise it holds its game action until released. */
	protected void keyPressed(int keyCode) {
		// The key that resumes the game is consumed, not held.
		if (paused) {
			paused = false;
			Sprite.togglePause();
			return;
		}
		keys |= 1 << getGameAction(keyCode);
	}

	protected void keyReleased(int keyCode) {
		keys &= ~(1 << getGameAction(keyCode));
	}

	public void pauseGame() {
		// Guarded because togglePause flips state; a second call would undo the first.
		if (!paused) {
			paused = true;
			Sprite.togglePause();
		}
	}

	/** Stops the loop and drops the level. */
	public static void clearDisplay() {
		// The loop exits after its current pass.
		running = false;
		actorHead = null;
		pendingHead = null;
		map.clearMap();
		map = null;
	}

	public static void addPendingActor(Sprite sprite, byte kind) {
		SpriteNode node = new SpriteNode();
		node.sprite = sprite;
		node.kind = kind;
		// Prepends, so pendingHead lists actors newest first.
		node.next = pendingHead;
		pendingHead = node;
	}

	/** A copy of the effect sprite playing animation kind at screen point (x, y). */
	public static void spawnEffect(byte kind, int x, int y) {
		// A fresh Sprite per effect, so the anim and position set here belong to this effect only.
		Sprite effect = new Sprite(true);
		effect.copyFrom(effectSprite);
		effect.anim = kind;
		effect.camX = x;
		effect.camY = y;
		effects.addElement(effect);
	}

	public static void drawRegion(Image image, int sx, int sy, int w, int h, int dx, int dy, int transform) {
		// Transform is the last argument here but comes before the destination in
		// Graphics.drawRegion.
		graphics.drawRegion(image, sx, sy, w, h, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawImageAt(Graphics g, Image image, int sx, int sy, int w, int h, int dx, int dy) {
		// Transform 0 draws the region neither rotated nor mirrored.
		g.drawRegion(image, sx, sy, w, h, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/** The image /name.png, or null when it cannot be loaded. */
	public static Image loadImage(String name) {
		try {
			// name carries no leading slash and no extension.
			return Image.createImage("/" + name + ".png");
		} catch (IOException ex) {
			return null;
		}
	}

}
