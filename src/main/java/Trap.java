/**
 * Linked-list record of position, size, bounds, two sprites, a liveness flag, kind and timer.
 */
public final class Trap {


	public int x;

	public int y;

	public int width;

	public int height;

	public int depth;

	public Hud bounds;

	public Sprite sprite;

	public Sprite altSprite;

	public boolean alive;

	public byte kind;

	public int timer;

	public Trap next;

}
