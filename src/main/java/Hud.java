/**
 * Bounds box of a sprite or trap.
 */
public final class Hud {

	public int x;

	public int y;

	public int width;

	public int height;

	public Hud(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** True when this box, moved by (dx, dy), overlaps other. */
	public final boolean collidesWith(Hud other, int dx, int dy) {
		// Edges are half-open, so boxes that only touch do not collide, e.g. (0,0,10,10) and
		// (10,0,5,5).
		return x + dx < other.x + other.width && other.x < x + dx + width
				&& y + dy < other.y + other.height && other.y < y + dy + height;
	}

}
