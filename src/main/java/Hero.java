/*
 * Player character built on Sprite, where camX/camY hold the hero's absolute position rather than
 * a camera offset. The input methods pick an animation from the static night flag, phase and
 * animState. They then test the step against Game's actor list in canMoveTo before changing
 * camX/camY, and a rejected step nudges the hero 2 pixels the other way. Health, lives, energy and
 * respawn state live here, and takeDamage honours invulnerable and a hitThisFrame latch. animate
 * spawns trail effects through Game.spawnEffect on a 256-tick counter, and paint draws the sprite
 * and then a shadow at a fixed y of 190.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero extends Sprite {
	
	public int moveStep;

	public int jumpStep;

	public int phase;

	public boolean dead;

	public boolean needsRespawn;

	/**
	 * Static, so it is shared by every Hero and also picks the offsets in getOffsetX/getOffsetY.
	 */
	public static boolean night;

	/**
	 * While set, the movement methods stop changing anim.
	 */
	public boolean blocked;

	public boolean frozen;

	/**
	 * Set by takeDamage so that any later hit is ignored until it is cleared again.
	 */
	public boolean hitThisFrame;

	public boolean stuck;

	public boolean sliding;

	public int fallSpeed;

	public int frameTick;

	public int maxHp;

	public int hp;

	public int lives;

	public int score;

	public int maxEnergy;

	public int energy;

	public int animState;
	
	public int shakeX;
	
	public int shakeY;
	
	public Image shadowImage; 
	
	public Image shadowImageAlt;
	
	public int effectLevel;
	
	public int powerLevel;
	
	public boolean invulnerable;
	
	public int fireCooldown;
	
	public int hitCount;
	
	public int bulletCount;

	public int jumpCount;

	public int fireTimer;
	
	public int deathTimer;

	
	/**
	 * lives is not set here, so it starts at 0 and respawn returns false until something raises
	 * it.
	 */
	public Hero() {
		super(true);
		moveStep = 6;
		jumpStep = 7;
		phase = 1;
		dead = false;
		needsRespawn = false;
		blocked = false;
		frozen = false;
		hitThisFrame = false;
		stuck = false;
		sliding = false;
		fallSpeed = 0;
		frameTick = 0;
		maxHp = 100;
		hp = maxHp;
		score = 0;
		maxEnergy = 100;
		energy = maxEnergy;
		animState = 15;
		shakeX = 0;
		shakeY = 0;
		effectLevel = 0;
		powerLevel =1;
		invulnerable = false;
		fireCooldown = 0;
		hitCount = 0;
		bulletCount = 2;
		jumpCount = 0;
		fireTimer = 0;
		deathTimer = 0;
	}

	/**
	 * Leaves animState and powerLevel at 15 and 1, the same values respawn restores.
	 */
	public final void freeze(){
		frozen = true;
		deactivate();
		animState = 15;
		powerLevel = 1;
	}

	/**
	 * lives never drops below 0, but phase 0 and dead are still set when no life was left to take.
	 */
	public final void loseLife() {
		hp = 0;
		if (lives > 0) {
			lives--;
		}
		phase = 0;
		dead = true;
		System.out.println("lose-life  " + lives);
		System.out.println("lose-bkillNum  " + bulletCount);
	}

	public final void gainLife() {
		lives++;
	}

	/**
	 * hp is clamped at 0, so hp 30 hit for 50 becomes 0.
	 */
	public final void takeDamage(int damage) {
		if (invulnerable) return;
		if (hitThisFrame) return;
				
		hitThisFrame = true;
		hp -= damage;
		if (hp < 0) hp = 0;
	}

	/**
	 * Restores half of maxHp, capped: with maxHp 100 and hp 70 the sum 120 is clamped to 100.
	 */
	public final void heal() {
		hp += maxHp / 2;
		if (hp > maxHp) hp = maxHp;
	}

	/**
	 * If needsRespawn is false a life is spent first, so with lives 1 this call drops to 0 and
	 * returns false. With needsRespawn true no life is spent. On success stats reset and the hero
	 * is placed at x 50 on Game.buttonBottom.
	 */
	public final boolean respawn() {
		if (!needsRespawn) {
			loseLife();
		}
		if (lives > 0) {
			needsRespawn = false;
			frozen = false;
			activate();
			hp = maxHp;
			effectLevel = 0;
			bulletCount =2;
			animState = 15;
			powerLevel = 1;
			setPosition(50, Game.buttonBottom);
			return true;
		}
		return false;
	}
	
	

	public final void gainEnergy(int amount) {
		energy += amount;
		if (energy > maxEnergy) energy = maxEnergy;
	}

	

	public final void moveLeft() {
		if (invulnerable) return;
		

		// Phase above 1 or animState 14 selects the alternate animation set: by day 7 becomes 27.
		// At night both directions use 12 or 32.
		if (night && !blocked) {
			if (phase <= 1 && animState != 14 ) {
				anim = 12;
			} else {
				anim = 32;
			}
		} else if (!night && !blocked) {
			if (phase <= 1 && animState != 14 ) {
				anim = 7;
			} else {
				anim = 27;
			}
		}
		// A rejected step pushes the hero 2 pixels right instead.
		if (!canMoveTo(0 - moveStep, 0)) {
			moveBy(2, 0);
			return;
		}

		// Only moves from camX 25 upward, so one step from 25 lands at 19, the lowest x this
		// method leaves.
		if(camX>=25){ 
			camX -= moveStep;
		}
	}

	

	public final void moveRight() {
		if (invulnerable) return;
		

		if (night && !blocked) {
			if (phase <= 1  && animState != 14) {
				anim = 12;
			} else {
				anim = 32;
			}
		} else if (!night && !blocked) {
			if (phase <= 1 && animState != 14 ) {
				anim = 10;
			} else {
				anim = 30;
			}
		}
		if (!canMoveTo(moveStep, 0)) {
			moveBy(-2, 0);
			return;
		}
		// Mirrors moveLeft: a step from exactly Game.screenWidth-15 lands 6 pixels past that
		// bound.
		if(camX<=Game.screenWidth-15){
			camX += moveStep;
		}
		
	}

	

	public final void jump() {
		if (invulnerable) return;
		

		if (night && !blocked) {
			if (phase <= 1  && animState != 14) {
				anim = 13;
			} else {
				anim = 33;
			}
		} else if (!night && !blocked) {
			if(phase <= 1 && animState != 14 ) {
				anim = 4;
			} else {
				anim = 24;
			}
		}

		// Only at night does jump move the hero, by jumpStep, and only while camY is at least 50.
		// By day it just sets blocked, except in level 7.
		if (night) {
			if (!canMoveTo(0, 0 - jumpStep)) {
				moveBy(0, 2);
				return;
			}
			if(camY >=50){ 
				camY -= jumpStep;
			}
		} else {
			if (Game.level != 7) {
				blocked = true;
			}
		}
		
	}

	

	public final void fall() {
		if (invulnerable) return;
		

		if (night && !blocked) {
			if (phase <= 1  && animState != 14) {
				anim = 14;
			} else {
				anim = 34;
			}
		} else if (!night && !blocked) {
			if (phase <= 1  && animState != 14) {
				anim = 0;
			} else {
				anim = 22;
			}
		}

		if (night) {
			if (!canMoveTo(0, jumpStep)) {
				moveBy(0, -2);
				return;
			}

			// Passing Game.buttonBottom sets blocked outside level 7, but the descent still
			// applies while camY is at most Game.screenHeight.
			if (camY > Game.buttonBottom &&
					Game.level != 7) {
				blocked = true;
			}
			if(camY <=Game.screenHeight){ 
				camY += jumpStep;
			}
		}
		
	}

	

	/**
	 * Walks Game's actor list. Kinds 17 and 31 block when the Hud box test overlaps. Kind 18 uses
	 * the hero's own point test and blocks unless sliding or stuck; while sliding it blocks only
	 * horizontal steps. Kind 32 blocks even when its sprite is inactive.
	 */
	private boolean canMoveTo(int dx, int dy) {
		if (Game.actorHead == null) return true;
		SpriteNode n = Game.actorHead;
		while (n != null) {
			if (n.sprite.active && n.kind == 17) {
				if (bounds.collidesWith(
						n.sprite.bounds, dx, dy)) {
					return false;
				}
			} else if (n.sprite.active &&
					n.kind == 18) {
				if (collidesWith(n.sprite.bounds, dx, dy) && !sliding && !stuck) {					
					return false;
				}
				if (sliding && 
						collidesWith(n.sprite.bounds, dx, dy) &&
						dx != 0) {
					return false;
				}
			} else if (n.sprite.active &&
					n.kind == 31) {
				if (bounds.collidesWith(
						n.sprite.bounds, dx, dy)) {
					return false;
				}
			} else if (n.kind == 32) {
				if (bounds.collidesWith(
						n.sprite.bounds, dx, dy)) {
					return false;
				}
			}
			n = n.next;
		}
		return true;
	}

	

	

	public final void animate() {
		 if (invulnerable) return;
		frameTick++;
		// frameTick runs 0 to 255; 255 and 0 are both multiples of 3, 5 and 15, so each cadence
		// below fires on two ticks in a row once per wrap.
		if (frameTick >= 256) {
			frameTick = 0;
		}

		
		// At night with effectLevel 1, two type-12 effects spawn every 15 ticks at 40 and 25 above
		// the hero; effectLevel 2 adds two more at 50 and 15.
		if (night && frameTick % 15 == 0 && effectLevel != 0) {
			Game.spawnEffect((byte) 12,
					getDeltaX(), getDeltaY() - 40);
			Game.spawnEffect((byte) 12,
					getDeltaX(), getDeltaY() - 25);
			if (effectLevel == 2) {
				Game.spawnEffect((byte) 12,
						getDeltaX(), getDeltaY() - 50);
				Game.spawnEffect((byte) 12,
						getDeltaX(), getDeltaY() - 15);
			}
		}
		// animState 14 emits type-14 effects every 5 ticks at power 1 and every 2 ticks at power
		// 2.
		if(animState == 14){
			if(powerLevel == 1){
				if (frameTick % 5 == 0) {					
					Game.spawnEffect((byte)14, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY());
				}	
			}else if(powerLevel==2){
				if (frameTick % 2 == 0) {					
					Game.spawnEffect((byte)14, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY());
				}	
			}
		}
		else
		if(animState == 15){
			if(powerLevel == 1){
				if (frameTick % 3 == 0) {					
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()-2);
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()+2);
				}	
			}else if(powerLevel==2){
				if (frameTick % 3 == 0) {					
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()-5);
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()-3);
				}else if (frameTick % 3 == 1) {					
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()+3);
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()+5);
				}				
			}else if(powerLevel==3){
				if (frameTick % 3 == 0) {					
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()-7);
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()-9);
				}else if (frameTick % 3 == 1) {					
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()-2);
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()+2);
				}else if (frameTick % 3 == 2) {					
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()+7);
					Game.spawnEffect((byte)10, getDeltaX() + getOffsetX(), getDeltaY() + getOffsetY()+9);
				}				
			}
			
		}
	}

	

	/**
	 * Point-in-box test on the shifted position, edges included: a box at x 10 of width 20 has
	 * centre 20, so px from 10 to 30 passes.
	 */
	public final boolean collidesWith(Hud box, int dx, int dy) {
		final int px = getDeltaX() + dx;
		final int py = getDeltaY() + dy;
		if (Math.abs(px - box.x -
				(box.width/2)) <= (box.width/2) &&
				Math.abs(py - box.y -
						(box.height/2)) <=
				(box.height/2)) {
			return true;
		}
		return false;
	}

	

	public static int getOffsetX() {
		if (night) { return 25; }
		return 28;
	}

	

	public static int getOffsetY() {
		if (night) { return -34; }
		return -42;
	}

	

	/**
	 * Unlike moveBy, this refreshes bounds at once through updateBounds.
	 */
	public final void setPosition(int x, int y) {
		camX = x;
		camY = y;
		updateBounds();
	}

	

	/**
	 * Overrides Sprite.moveBy to shift camX/camY instead of the target, without refreshing bounds.
	 */
	public final void moveBy(int dx, int dy) {
		camX += dx;
		camY += dy;
	}

	

	/**
	 * Replaces Sprite's targetX-minus-camX form, since camX is the hero's absolute x.
	 */
	public final int getDeltaX() {
		return camX;
	}

	

	public final int getDeltaY() {
		return camY;
	}

	

	public final void paint(Graphics graphics) {
		// draw also refreshes bounds. The shadow images load lazily before the active check, so a
		// hidden hero still loads them.
		super.draw();
		if(shadowImage==null)
			shadowImage = Game.loadImage("yingzi1");
		if(shadowImageAlt == null)
			shadowImageAlt = Game.loadImage("yingzi2");
			
		if (!drawEnabled || !active) {
			return;
		}
		final int deltaX = getDeltaX();
		// The shadow is centred on x at y 190 whatever camY is.
		if(night)
			Game.drawImageAt(graphics, shadowImage, 0, 0, shadowImage.getWidth(), shadowImage.getHeight(), (deltaX - shadowImage.getWidth() / 2), 190);
		else
			Game.drawImageAt(graphics, shadowImageAlt, 0, 0, shadowImageAlt.getWidth(), shadowImageAlt.getHeight(), (deltaX - shadowImageAlt.getWidth() / 2), 190);
		
	}

	
}
