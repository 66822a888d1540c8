/*
 * Animated sprite whose data loadSprite reads from a resource: sheet source rectangles, frames
 * built from parts placed on those rectangles with one of eight transforms, and animations listing
 * frame indices. anim and frameIndex select the current frame. setPose advances frameIndex and
 * restarts it when the animation changes, while draw and drawWithOffset render the parts through
 * Game.drawRegion and then refresh bounds. draw places parts at camX/camY, while drawWithOffset
 * places them at targetX/targetY minus camX/camY, and updateBounds and syncBounds follow the same
 * split. A static paused flag blocks pose changes in every sprite.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class Sprite
{
	
    
    public Image sheet;
    
	
	/**
	 * Per entry: x, y, width and height on the sheet.
	 */
	public short[][] sourceRects;
	
	
	/**
	 * Per frame, eight bytes; the bounds code reads indices 0 to 3 as left, top, right and bottom.
	 */
	public byte[][] frameBoxes;
	
	
	/**
	 * Per frame, parts of sourceRects index, x, y and transform code.
	 */
	public byte[][][] frameParts;
	
	
	public byte[][] boxes;
	
	
	/**
	 * Per animation, two-byte steps whose byte 0 is a frameBoxes/frameParts index.
	 */
	public byte[][][] animations;
	
	
	private static boolean paused;
	
	
	private int frameIndex;
	
	
	private int prevAnim;
	
	
	public int anim;
	
	
	public int camX;
	
	
	public int camY;
	
	
	public int targetX;
	
	
	public int targetY;
	
	
	public Hud bounds;
	
	
	public boolean active;
	
	
	public boolean drawEnabled;

	
	public int yOffset;

	
	public int countdown;

	
	public int countdownMax;

	
	public byte tag;
	
	public int spareZ;
	
	
	public int spareAa;
	
	
	public int spareAb;
	
	public int spareAc;
	
	
	public int spareAd;
	
	public int spareAe;
	
	
	public int spareAf;
	
	
	public int spareAg;
	
	public int spareAh;

	public int randomPhase;

	
	/**
	 * active is first set true and then overwritten, so the argument decides.
	 */
	public Sprite(boolean active) {
		sheet = null;
		sourceRects = null;
		frameBoxes = null;
		frameParts = null;
		animations = null;
		boxes = null;
		frameIndex = 0;
		prevAnim = 0;
		anim = 0;
		camX = 0;
		camY = 0;
		this.active = true;
		drawEnabled = true;
		spareAc = 0;
		spareAe = 0;
		spareAf = 0;
		spareAg = 0;
		spareAh = 0;
		this.active = active;
	}

	

	/**
	 * Static, so it freezes or resumes pose updates in all sprites at once.
	 */
	public static void togglePause() {
		if (!paused) {
			paused = true;
		} else {
			paused = false;
		}
	}
	
	
	
	public final void setCountdown(int n) {
		countdown = n;
		countdownMax = n;
	}
	
	
	
	/**
	 * Clamps at 0: countdown 3 minus 5 gives 0.
	 */
	public final void decrementCountdown(int delta) {
		countdown -= delta;
		if (countdown < 0) { countdown = 0; }
	}
	
	

	/** Copy a sprite */
	public final void copyFrom(Sprite other) {
		// The arrays are shared by reference, so release on either sprite nulls the inner
		// frameParts and animations entries for both.
		sheet = other.sheet;
		sourceRects = other.sourceRects;
		frameBoxes = other.frameBoxes;
		frameParts = other.frameParts;
		animations = other.animations;
		boxes = other.boxes;
		try {
			initBounds();
		} catch(RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	
	/** Loads a sprite from a resource file. 
	 * @throws Exception */
	public final boolean loadSprite(String path) throws Exception {
		InputStream is = path.getClass().getResourceAsStream(path);
		DataInputStream in =
				new DataInputStream(is);
		
		final byte[] id = {
				(byte)'J',
				(byte)'C',
				(byte)'A',
				(byte)'N',
				(byte)'I'
		};
		final byte[] ver = {
				(byte)'0',
				(byte)'1',
				(byte)'1'
		};
		// An 8-byte header: 5 identifier bytes, then 3 version bytes. A mismatch in either closes
		// the stream and returns false.
		byte[] head = new byte[8];
		in.read(head);
		/* Check the file identifier */
		for (int i = 0; i < id.length; i++) {
			if (id[i] != head[i]) {
				in.close();
				return false;
			}
		}
		/* Check the file version */
		for (int i = 0; i < ver.length; i++) {
			if (ver[i] != head[5+i]) {
				in.close();
				return false;
			}
		}
		/* Get the spritesheet file name */
		String imgName = in.readUTF();
		sheet = Image.createImage(imgName);
		/* Get image source data */
		sourceRects =
				new short[in.read()][4];
		for (int i = 0; i <
				sourceRects.length; i++) {
			sourceRects[i][0] =
					in.readShort();
			sourceRects[i][1] =
					in.readShort();
			sourceRects[i][2] =
					in.readShort();
			sourceRects[i][3] =
					in.readShort();
		}
		/* Get frame data */
		frameBoxes =
				new byte[in.read()][8];
		frameParts =
				new byte[frameBoxes.length][][];
		for (int i = 0; i <
				frameBoxes.length; i++) {
			frameBoxes[i][0] = in.readByte();
			frameBoxes[i][1] = in.readByte();
			frameBoxes[i][2] = in.readByte();
			frameBoxes[i][3] = in.readByte();
			frameBoxes[i][4] = in.readByte();
			frameBoxes[i][5] = in.readByte();
			frameBoxes[i][6] = in.readByte();
			frameBoxes[i][7] = in.readByte();
			frameParts[i] =
					new byte[in.read()][4];
			for (int p = 0; p <
					frameParts[i].length; p++) {
				frameParts[i][p][0] =
						in.readByte();
				frameParts[i][p][1] =
						in.readByte();
				frameParts[i][p][2] =
						in.readByte();
				frameParts[i][p][3] =
						in.readByte();
			}
		}
		/* Get animation data */
		boxes =
				new byte[in.read()][4];
		animations =
				new byte[boxes.length][][];
		for (int i = 0; i <
				boxes.length; i++) {
			boxes[i][0] = in.readByte();
			boxes[i][1] = in.readByte();
			boxes[i][2] = in.readByte();
			boxes[i][3] = in.readByte();
			animations[i] =
					new byte[in.read()][2];
			for (int p = 0; p <
					animations[i].length; p++) {
				animations[i][p][0] =
						in.readByte();
				animations[i][p][1] =
						in.readByte();
			}
		}
		in.close();

		/* Init the bounding box */
		initBounds();
		return true;
	}

	

	/**
	 * Builds a new Hud at -100,-100, off-screen until updateBounds or syncBounds places it, with
	 * the current frame's size: a box of 2,4,18,30 gives width 16 and height 26.
	 */
	private void initBounds() {
		int w;
		int h;
		int x = -100;
		int y = -100;
		if(animations==null){
			x = 100;			
		}
		byte frame = animations[anim]
		     	[frameIndex][0];
		w = frameBoxes[frame][2] -
				frameBoxes[frame][0];
		h = frameBoxes[frame][3] -
				frameBoxes[frame][1];
		bounds =  new Hud(x, y, w, h);
	}

	
	/** Sync. bounding box */
	private void syncBounds() {
		// Offset-mode box: targetX minus camX (plus yOffset on y), shifted by the frame box's left
		// and top edges.
		byte frame =
				animations[anim][frameIndex][0];
		try {
			bounds.x = targetX - camX + frameBoxes[frame][0];
			bounds.y = targetY - camY + yOffset + frameBoxes[frame][1];
			bounds.width = frameBoxes[frame][2] - frameBoxes[frame][0];
			bounds.height = frameBoxes[frame][3] - frameBoxes[frame][1];
		} catch(RuntimeException ex) {	
			
			System.out.println(" "+anim+" "+frameBoxes.length);
		}
	}

	
    /** Update the bounding box */
	public final void updateBounds() {
		byte frame =
				animations[anim][frameIndex][0];
		try {
			// Absolute mode: camX 50 with a box left of 2 gives bounds.x 52.
			bounds.x = camX + frameBoxes[frame][0];
			bounds.y =
					camY + yOffset + frameBoxes[frame][1];
			bounds.width = frameBoxes[frame][2] -
					frameBoxes[frame][0];
			bounds.height = frameBoxes[frame][3] -
					frameBoxes[frame][1];
		} catch(RuntimeException ex) {
			
			System.out.println(" "+anim+" "+frameBoxes.length);
		}
	}

	
	/** Unloads sprite data */
	public final void release() {
		if (sourceRects != null) {
			sourceRects = null;
		}
		if (frameBoxes != null) {
			frameBoxes = null;
		}
		if (frameParts != null) {
			for (int i = 0; i <
					frameParts.length; i++) {
				frameParts[i] = null;
			}
			frameParts = null;
		}
		if (boxes != null) {
			boxes = null;
		}
		if (animations != null) {
			for (int i = 0; i <
					animations.length; i++) {
				animations[i] = null;
			}
			animations = null;
		}
		sheet = null;
	}

	
	/** Increase animation cell by one */
	public final int nextFrame(int anim, int frame) {
		if (frame < animations[anim].length - 1) {
			return frame + 1;
		}
		return 0;
	}

	
	
	public final boolean isNearEnd(int anim) {
		// For a one-step animation this compares against -1, so it is never true.
		if (frameIndex == animations[anim].length - 2) {
			return true;
		}
		return false;
	}
	
	
	
	public final boolean isAnimEnd() {
		if (frameIndex == animations[anim].length - 1) {
			return true;
		}
		return false;
	}
	
	
	
	public final void drawWithOffset() {
		if (null == sheet) {
			return;
		}
        if (active == false)
            return;
        if (drawEnabled == true) {
			// A frameIndex left past the end of a shorter animation restarts at 0 before indexing.
			if (frameIndex > animations[anim].length - 1) {
				frameIndex = 0;
			}
			byte framePos =
					animations[anim][frameIndex][0];
			for (int i = 0; i <
					frameParts[framePos].length; i++) {
				byte[] currFrame =
						frameParts[framePos][i];
				short[] currSrc =
						sourceRects[currFrame[0]];
				int currTrans = 0;
				// Codes outside 0 to 7 keep 0, which is TRANS_NONE in MIDP.
				switch (currFrame[3]) {
				case 0: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_NONE; break;
				case 1: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_ROT90; break;
				case 2: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_ROT180; break;
				case 3: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_ROT270; break;
				case 4: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR; break;
				case 5: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT90; break;
				case 6: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180; break;
				case 7: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270; break;
				default: break;
				}
				Game.drawRegion(sheet,
						currSrc[0], currSrc[1],
						currSrc[2], currSrc[3],
						currFrame[1] + targetX - camX,
						currFrame[2] + targetY - camY + yOffset,
						currTrans);
			}
		}
        // Runs even with drawEnabled false, so a hidden sprite keeps a current box; an unloaded or
        // inactive sprite returns before reaching it.
        syncBounds();
	}

	

	public final void draw() {
		if (null == sheet) {
			return;
		}
        if (active == false)
            return;
        if (drawEnabled == true) {
			if (frameIndex > animations[anim].length - 1) {
				frameIndex = 0;
			}
			byte framePos =
					animations[anim][frameIndex][0];
			for (int i = 0; i <
					frameParts[framePos].length; i++) {
				byte[] currFrame =
						frameParts[framePos][i];
				short[] currSrc =
						sourceRects[currFrame[0]];
				int currTrans = 0;
				switch (currFrame[3]) {
				case 0: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_NONE; break;
				case 1: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_ROT90; break;
				case 2: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_ROT180; break;
				case 3: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_ROT270; break;
				case 4: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR; break;
				case 5: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT90; break;
				case 6: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180; break;
				case 7: currTrans = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270; break;
				default: break;
				}
				Game.drawRegion(sheet,
						currSrc[0], currSrc[1],
						currSrc[2], currSrc[3],
						currFrame[1] + camX,
						currFrame[2] + camY + yOffset,
						currTrans);
			}
		}
        updateBounds();
	}

	

	public final void drawAt(int x, int y) {
		if (paused == true) { return; }
		// Only updates the pose and advances the frame; nothing is drawn here.
		setPose(x, y, anim);
	}

	

	public final void drawCurrent() {
		if (paused == true) { return; }
		drawAt(camX, camY);
	}

	

	public final void setPose(int x, int y, int anim) {
		if (paused == true) { return; }
		camX = x;
		camY = y;
		prevAnim = this.anim;
		this.anim = anim;
		// After a switch, frameIndex resets and is then advanced, so the first step shown is 1, or
		// 0 for a one-step animation. Each call advances one step.
		if (prevAnim != this.anim) {
			resetFrame();
		}
		frameIndex = nextFrame(anim, frameIndex);
	}

	
	public final void setTarget(int x, int y){
		targetX = x;
		targetY = y;
	}
	
	
	public void moveBy(int x, int y) {
		// Moves the target, not camX/camY; Hero overrides this.
		targetX += x;
		targetY += y;
	}

	

	public int getDeltaX() {
		return targetX - camX;
	}

	

	public int getDeltaY() {
		return targetY - camY;
	}

	

	public final void resetFrame() {
		frameIndex = 0;
	}

	

	/** Deactivate sprite */
	public final void deactivate() {
		active = false;
	}

	

	/** Activate sprite */
	public final void activate() {
		active = true;
	}

	

	/** Make sprite invisible */
	public final void disableDraw() {
		drawEnabled = false;
	}

	

	public final int getCenterY() {
		// Uses bounds as last synced: y 40 with height 30 gives 55.
		return ( bounds.y + (bounds.height / 2));
	}


	
}
