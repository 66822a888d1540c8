/*
 * Checks GameMap, Sprite and Hud without a running game loop: the map and animation loaders must
 * reject files with the wrong magic or version, spawn points queue actors on Game's pending list,
 * drawMap paints only tiles the camera can see, and box collision needs real overlap.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The JCMAP and JCANI loaders, spawning, the visible tiles and the bounds box. */
public class GameMapTest {

	/**
	 * No Game is built in these tests, so the screen size that Game's constructor would read from
	 * the canvas is filled in here after the headless device starts.
	 */
	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
		Game.screenWidth = 176;
		Game.screenHeight = 220;
	}

	static String kinds() {
		String kinds = "";
		// Each node is listed in list order; addPendingActor pushes at the head, so actors queued
		// through it read newest first.
		for (SpriteNode n = Game.pendingHead; n != null; n = n.next) {
			kinds += n.kind + " ";
		}
		return kinds;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off so results compare with plain 0xRRGGBB colours.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void loadersRefuseAWrongMagicOrVersion() throws Exception {
		GameMap map = new GameMap();
		// An animation file as a map fails on its magic; badversion.map is expected to fail on its
		// version.
		assertFalse(map.loadMap("/hero.ani"));
		assertFalse(map.loadSpawnTable("/badversion.map"));
		assertTrue(map.loadMap("/map1.map"));
		assertEquals(768, map.mapWidth);
		Sprite sprite = new Sprite(true);
		assertFalse(sprite.loadSprite("/map1.map"));
		assertFalse(sprite.loadSprite("/badversion.ani"));
		assertTrue(sprite.loadSprite("/hero.ani"));
		assertEquals(35, sprite.animations.length);
	}

	@Test
	public void spawnPointsQueueActorsOnceFromTheirKindsTemplates() throws Exception {
		GameMap map = new GameMap();
		Game.pendingHead = null;
		map.loadScripts("/scripts.bin");
		map.loadMap("/map1.map");
		map.spawnEntities();
		// The map is expected to queue five actors: kinds 32 and 17 and three of kind 0.
		assertEquals("32 17 0 0 0 ", kinds());
		SpriteNode enemy = Game.pendingHead.next.next;
		// The enemies share their sheet object with the kind-0 template rather than getting one of
		// their own.
		assertSame(map.type0Sprite.sheet, enemy.sprite.sheet);
		assertSame(map.type0Sprite.sheet, enemy.next.next.sprite.sheet);
		// A second spawn pass must queue nothing new, so each spawn point fires only once.
		map.spawnEntities();
		assertEquals("32 17 0 0 0 ", kinds());
	}

	@Test
	public void everyKind3SpawnCopiesTheKind3Template() throws Exception {
		GameMap map = new GameMap();
		Game.pendingHead = null;
		map.loadScripts("/scripts.bin");
		assertTrue(map.loadSpawnTable("/kind3.map"));
		map.spawnEntities();
		assertEquals("3 3 ", kinds());
		assertSame(map.type3Sprite.sheet, Game.pendingHead.sprite.sheet);
	}

	@Test
	public void drawMapDrawsOnlyTheTilesInView() throws Exception {
		GameMap map = new GameMap();
		map.loadMap("/map1.map");
		Image image = Image.createImage(176, 220);
		// A camera at -20 shifts the map 20 pixels right, so column 10 keeps the image's initial
		// white and column 25 shows the tile colour.
		map.cameraX = -20;
		map.drawMap(image.getGraphics(), 0, 0);
		assertEquals(0xFFFFFF, pixel(image, 10, 210));
		assertEquals(0x28A03C, pixel(image, 25, 210));
		image = Image.createImage(176, 220);
		// Only 10 map columns remain in view, so column 5 is drawn and column 15 stays white.
		map.cameraX = map.mapWidth - 10;
		map.drawMap(image.getGraphics(), 0, 0);
		assertEquals(0x28A03C, pixel(image, 5, 210));
		assertEquals(0xFFFFFF, pixel(image, 15, 210));
	}

	@Test
	public void boxesCollideOnlyWhenTheyOverlap() {
		Hud box = new Hud(0, 0, 10, 10);
		assertTrue(box.collidesWith(new Hud(9, 9, 5, 5), 0, 0));
		// The comparisons are strict, so boxes that only share an edge at x 10 do not collide;
		// moving this box right by 1 makes them overlap.
		assertFalse(box.collidesWith(new Hud(10, 0, 5, 5), 0, 0));
		assertTrue(box.collidesWith(new Hud(10, 0, 5, 5), 1, 0));
		assertFalse(box.collidesWith(new Hud(0, -5, 5, 5), 0, 0));
	}
}
