/**
 * Linked-list node carrying a Sprite and the kind code Hero's collision checks read.
 */
public final class SpriteNode {


	public Sprite sprite;

	public boolean[] flags;

	public byte kind;

	public int zOrder;

	public int slot;

	public SpriteNode next;

	/** Constructor */
	public SpriteNode() {
		zOrder = 0;
		slot = 0;
	}

}
