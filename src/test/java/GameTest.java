/*
 * Drives Game as the loop would, but mostly by calling tick and paint by hand on a Game whose
 * thread is never started. Tests that build GameMidlet instead let the real thread run and poll or
 * sleep until it has ticked. Game's state is static, so each new Game replaces the map, hero and
 * lists every later call sees.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the game, through GameMidlet and Game as the program runs them. */
public class GameTest {

	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
	}

	/** A game started at the given saved level; the test ticks it itself. */
	static Game start(int level) {
		// Game's constructor reads record 1 as the start level, so saving first chooses the level.
		new RecordStorage("game").saveRecord(1, new byte[] { (byte) level });
		return new Game();
	}

	static void paint(Game game) {
		// Painting to an off-screen image sets Game's static graphics, which the drawing helpers
		// use.
		game.paint(Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics());
	}

	static void frame(Game game) throws Exception {
		// One loop pass, without the paused check or the 50 ms sleep.
		game.tick();
		paint(game);
	}

	static SpriteNode actor(int kind) {
		// Returns the first node of that kind; with none, the walk runs off the list's end.
		SpriteNode n = Game.actorHead;
		while (n.kind != kind) {
			n = n.next;
		}
		return n;
	}

	/** Places the actor's bounds, at the next paint, so that they overlap the hero's point. */
	static void onHero(SpriteNode n) {
		n.sprite.setTarget(Game.map.cameraX + Game.hero.camX, Game.map.cameraY + Game.hero.camY + 8);
	}

	@Test
	public void startShowsSavedLevelWithActorsAndHero() throws Exception {
		new RecordStorage("game").saveRecord(1, new byte[] { 1 });
		GameMidlet midlet = new GameMidlet();
		// Waits up to 100 × 20 ms for the loop thread: actorHead stays null until its first tick
		// moves the pending actors in.
		for (int i = 0; i < 100 && (Game.actorHead == null || Display.getDisplay(midlet).getCurrent() == null); i++) {
			Thread.sleep(20);
		}
		assertSame(GameMidlet.game, Display.getDisplay(midlet).getCurrent());
		assertEquals(1, Game.level);
		assertFalse(Hero.night);
		int count = 0;
		for (SpriteNode n = Game.actorHead; n != null; n = n.next) {
			count++;
		}
		assertEquals(5, count);
		assertTrue(Game.hero.active);
		assertEquals(50, Game.hero.camX);
		assertEquals(161, Game.hero.camY);
		// The three gainLife calls in the constructor survive the respawn that startLevel asks for
		// through needsRespawn.
		assertEquals(3, Game.hero.lives);
		midlet.destroyApp(true);
		Thread.sleep(100);
	}

	@Test
	public void keysSteerTheHeroAndBlockersStopHim() throws Exception {
		Game game = start(1);
		frame(game);
		int x = Game.hero.camX;
		game.keyPressed(game.getKeyCode(Canvas.RIGHT));
		frame(game);
		// Each tick with RIGHT held steps the hero 6 pixels.
		assertEquals(x + 6, Game.hero.camX);
		frame(game);
		assertEquals(x + 12, Game.hero.camX);
		game.keyReleased(game.getKeyCode(Canvas.RIGHT));
		frame(game);
		assertEquals(x + 12, Game.hero.camX);
		// by day UP only jumps in place; the jump plays out, then blocked is cleared
		game.keyPressed(game.getKeyCode(Canvas.UP));
		frame(game);
		game.keyReleased(game.getKeyCode(Canvas.UP));
		assertEquals(161, Game.hero.camY);
		// blocked stays set while the jump plays; tick clears it only once the hero's animation
		// ends.
		assertTrue(Game.hero.blocked);
		for (int i = 0; i < 3; i++) {
			frame(game);
		}
		assertFalse(Game.hero.blocked);
		// a wall just right of the hero refuses the step and pushes him back
		SpriteNode wall = actor(17);
		wall.sprite.setTarget(Game.map.cameraX + Game.hero.camX + 22, Game.map.cameraY + Game.hero.camY + 8);
		paint(game);
		x = Game.hero.camX;
		game.keyPressed(game.getKeyCode(Canvas.RIGHT));
		game.tick();
		game.keyReleased(game.getKeyCode(Canvas.RIGHT));
		// The blocked step leaves the hero 2 pixels left of where he stood.
		assertEquals(x - 2, Game.hero.camX);
		// by night UP lifts him
		game = start(2);
		assertTrue(Hero.night);
		frame(game);
		game.keyPressed(game.getKeyCode(Canvas.UP));
		frame(game);
		game.keyReleased(game.getKeyCode(Canvas.UP));
		// By night one tick of UP raises him 7 pixels.
		assertEquals(161 - 7, Game.hero.camY);
	}

	@Test
	public void heroEffectsShowAndVanishAtTheirAnimationEnd() throws Exception {
		Game game = start(1);
		for (int i = 0; i < 3; i++) {
			frame(game);
		}
		assertEquals(2, Game.effects.size());
		Sprite effect = (Sprite) Game.effects.elementAt(0);
		assertEquals(10, effect.anim);
		for (int i = 0; i < 3; i++) {
			frame(game);
		}
		// The effect reaches its end during its last drawCurrent, after that tick's end check, so
		// it stays listed until the next tick removes it.
		assertTrue(effect.isAnimEnd());
		assertTrue(Game.effects.contains(effect));
		frame(game);
		assertFalse(Game.effects.contains(effect));
	}

	@Test
	public void contactCostsHpThenLivesThenEndsTheGame() throws Exception {
		Game game = start(1);
		frame(game);
		onHero(actor(17));
		paint(game);
		game.tick();
		// tick skips kinds 17, 18, 31 and 32 when checking contact, so touching the wall costs
		// nothing.
		assertEquals(100, Game.hero.hp);
		SpriteNode enemy = actor(0);
		onHero(enemy);
		paint(game);
		game.tick();
		// Any other active actor costs 10 HP per touching tick.
		assertEquals(90, Game.hero.hp);
		Game.hero.hp = 10;
		onHero(enemy);
		paint(game);
		game.tick();
		// HP reaching 0 makes tick call respawn, which takes a life and restores 100 HP.
		assertEquals(2, Game.hero.lives);
		assertEquals(100, Game.hero.hp);
		assertTrue(Game.hero.active);
		Game.hero.lives = 1;
		Game.hero.hp = 10;
		onHero(enemy);
		paint(game);
		game.tick();
		// With no life left respawn fails, so tick freezes the hero and sets gameOver.
		assertEquals(0, Game.hero.lives);
		assertFalse(Game.hero.active);
		assertTrue(Game.gameOver);
	}

	@Test
	public void pauseStopsTheLoopAndAKeyResumesIt() throws Exception {
		new RecordStorage("game").saveRecord(1, new byte[] { 1 });
		GameMidlet midlet = new GameMidlet();
		Thread.sleep(200);
		midlet.pauseApp();
		// The extra wait lets any tick already running finish before the camera is sampled.
		Thread.sleep(100);
		int x = Game.map.cameraX;
		Thread.sleep(200);
		assertEquals(x, Game.map.cameraX);
		// Any key resumes, and keyPressed returns before recording the key.
		GameMidlet.game.keyPressed(GameMidlet.game.getKeyCode(Canvas.FIRE));
		assertFalse(Game.paused);
		Thread.sleep(200);
		assertTrue(Game.map.cameraX > x);
		midlet.destroyApp(true);
		Thread.sleep(100);
	}

	@Test
	public void exitStopsTheLoopAndDropsTheLevel() throws Exception {
		GameMidlet midlet = new GameMidlet();
		Thread.sleep(100);
		midlet.destroyApp(true);
		assertNull(Game.actorHead);
		assertNull(Game.map);
		Thread.sleep(100);
		// frameTick staying put shows the hero is no longer advanced once the loop has stopped.
		int ticks = Game.hero.frameTick;
		Thread.sleep(200);
		assertEquals(ticks, Game.hero.frameTick);
	}

	@Test
	public void theMapEndStartsAndSavesTheNextLevel() throws Exception {
		Game game = start(1);
		frame(game);
		// The tick adds 2, bringing cameraX exactly to mapWidth minus screenWidth, which starts
		// the next level.
		Game.map.cameraX = Game.map.mapWidth - Game.screenWidth - 2;
		game.tick();
		assertEquals(2, Game.level);
		assertEquals(2, new RecordStorage("game").loadRecord(1)[0]);
		assertEquals(0, Game.map.cameraX);
		assertTrue(Hero.night);
		// startLevel empties the live list, and the new map's actors wait on the pending list
		// until the next tick.
		assertNull(Game.actorHead);
		assertNotNull(Game.pendingHead);
		// A fresh Game reads the saved level back.
		new Game();
		assertEquals(2, Game.level);
		Game.level = 7;
		Game.map.cameraX = Game.map.mapWidth - Game.screenWidth - 2;
		// The old Game object still acts on the shared statics; level 7 wraps to 1, and that is
		// saved.
		game.tick();
		assertEquals(1, Game.level);
		assertEquals(1, new RecordStorage("game").loadRecord(1)[0]);
	}
}
