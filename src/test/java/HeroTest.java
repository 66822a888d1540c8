/*
 * Tests Hero's rules alone, with no Game or loop: damage clamps and counts only once until
 * hitThisFrame is reset, heal and energy are capped, respawn spends lives, and blockers in Game's
 * actor list stop a step by kind and state.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hero's rules that damage, lives and steering rest on. */
public class HeroTest {

	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
		// Game's statics are set by hand here, since no Game is built.
		Game.screenWidth = 176;
	}

	static Hero hero() throws Exception {
		Hero hero = new Hero();
		hero.loadSprite("/hero.ani");
		// These are the spawn coordinates the game tests also expect.
		hero.setPosition(50, 161);
		return hero;
	}

	static int stepRight(Hero hero) {
		// Each step starts from 50, so 56 means a free 6-pixel step and 48 means the step was
		// refused and the hero pushed back 2.
		hero.setPosition(50, 161);
		hero.moveRight();
		return hero.camX;
	}

	@Test
	public void damageCountsOncePerTickAndStopsAtZero() {
		Hero hero = new Hero();
		hero.hp = 20;
		// 30 damage on 20 HP clamps to 0; the second hit is ignored because hitThisFrame is still
		// set from the first.
		hero.takeDamage(30);
		assertEquals(0, hero.hp);
		hero.hp = 50;
		hero.takeDamage(10);
		assertEquals(50, hero.hp);
	}

	@Test
	public void healAndEnergyAreCapped() {
		Hero hero = new Hero();
		hero.hp = 20;
		hero.heal();
		assertEquals(70, hero.hp);
		hero.hp = 80;
		hero.heal();
		assertEquals(100, hero.hp);
		hero.energy = 90;
		hero.gainEnergy(30);
		assertEquals(100, hero.energy);
	}

	@Test
	public void respawnTakesALifeUntilNoneIsLeft() throws Exception {
		Hero hero = hero();
		hero.gainLife();
		hero.gainLife();
		hero.needsRespawn = true;
		assertTrue(hero.respawn());
		assertEquals(2, hero.lives);
		hero.hp = 0;
		hero.camX = 90;
		assertTrue(hero.respawn());
		assertEquals(1, hero.lives);
		assertEquals(100, hero.hp);
		assertEquals(50, hero.camX);
		assertFalse(hero.respawn());
		assertEquals(0, hero.lives);
		assertTrue(hero.dead);
	}

	@Test
	public void blockersStopTheHeroByKind() throws Exception {
		Hero hero = hero();
		SpriteNode node = new SpriteNode();
		node.sprite = new Sprite(true);
		// This box spans x 44 to 60, so it overlaps the hero wherever he steps.
		node.sprite.bounds = new Hud(44, 140, 16, 30);
		Game.actorHead = node;
		node.kind = 17;
		// The cases below expect active kind 17 to block and inactive 17 not to, kind 32 to block
		// even when inactive, kind 18 to block only when active, stuck to let him pass, and
		// sliding not to.
		assertEquals(48, stepRight(hero));
		node.sprite.deactivate();
		assertEquals(56, stepRight(hero));
		node.kind = 32;
		assertEquals(48, stepRight(hero));
		node.kind = 18;
		assertEquals(56, stepRight(hero));
		node.sprite.activate();
		assertEquals(48, stepRight(hero));
		hero.stuck = true;
		assertEquals(56, stepRight(hero));
		hero.stuck = false;
		hero.sliding = true;
		assertEquals(48, stepRight(hero));
		Hero.night = true;
		hero.setPosition(50, 161);
		hero.jump();
		assertEquals(154, hero.camY);
		Hero.night = false;
		// Statics are restored so later tests start by day with no actors.
		Game.actorHead = null;
	}
}
