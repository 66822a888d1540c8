/*
 * Loads one level from binary classpath resources, draws the visible part of its tile layers, and
 * spawns the level's entities from a separate script blob. loadScripts must run first: it fills a
 * name-to-offset table and the blob. loadMap then parses five sections in a fixed order: header,
 * tile layers with tileset images, collision grid, spawn points and actor records. spawnEntities
 * walks the spawn points, looks up each spawn name's record offset, and spawnEntity decodes that
 * record into a Sprite that is queued with Game. The first sprite of each id is kept in a template
 * field that later spawns copy, so clearMap drops these templates together with the map arrays.
 * drawMap reads the camera fields and the precomputed tile source tables to blit only the tiles on
 * screen.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An instance holds one loaded map at a time. Each loadMap call replaces the tile, collision,
 * spawn and actor arrays. The script table and the image cache are not touched by loadMap or
 * clearMap, so they carry over from one map to the next.
 */
public final class GameMap {
    /**
     * Indexed by tileset number. layerTileset picks one entry per layer, and the same number
     * selects the matching rows of tileSrcX and tileSrcY.
     */
    private Image[] tileImages = null;
    /**
     * tileSrcX[tileset][tile] and tileSrcY[tileset][tile] give the pixel corner of a tile inside
     * its tileset image. They are computed once in readTiles, so drawMap does no division or
     * modulo per tile.
     */
    private int[][] tileSrcX;
    private int[][] tileSrcY;
    /**
     * Each cell is a signed tile index into the layer's tileset; drawMap treats a negative value
     * as an empty cell.
     */
    private byte[][][] layers = null; // [layer][row][col]
    /**
     * Tileset number for each layer, read from the file right before that layer's cells.
     */
    private int[] layerTileset = null;
    /**
     * Map size as read from the header shorts. Inside this class drawing clamps to layerRows and
     * layerCols, and these two values are only printed.
     */
    public int mapWidth = 0;
    public int mapHeight = 0;
    /**
     * Tile size in pixels, read as signed bytes. It is used as a divisor in readTiles and in
     * drawMap, so a zero value makes both throw ArithmeticException.
     */
    private int tileWidth = 0;
    private int tileHeight = 0;
    /**
     * Grid size in tiles, shared by every layer; readTiles reads columns before rows.
     */
    private int layerRows = 0;
    private int layerCols = 0;
    /**
     * Grid read by readCollision with its own row and column counts, which need not match the tile
     * layers.
     */
    private byte[][] collisionMap = null;
    /**
     * Raw bytes taken from the collision section, with a one-byte length prefix.
     */
    private byte[] mapTag = null;
    private int collisionRows = 0;
    private int collisionCols = 0;
    /**
     * The group count and each group's entry count come from signed bytes. A count byte of 128 or
     * more becomes negative, and the array allocation then throws NegativeArraySizeException.
     */
    private short[][][] actorData; // [group][entry][three shorts]
    /**
     * spawnEntities sets the flag to 1 before spawning, so within one load each point is tried at
     * most once, even when its spawn fails.
     */
    private int[][] spawnPoints = null; // [spawn][0=x, 1=y, 2=spawned flag]
    /**
     * Parallel to spawnPoints: spawnNames[i] is the scriptOffsets key for point i. spawnEntities
     * sets it to null once it has walked the list.
     */
    private String[] spawnNames = null;
    /**
     * Top-left corner of the view in map pixels; drawMap subtracts these values from each tile's
     * map position.
     */
    public int cameraX = 0;
    /**
     * Places the bottom edge of the view at map y 208, because viewHeight equals screenHeight. For
     * a 160-pixel-high screen, cameraY starts at 48.
     */
    public int cameraY = 208 - Game.screenHeight;
    /**
     * Copied from Game when the object is built; later changes to Game's screen size do not reach
     * these fields.
     */
    private int viewWidth = Game.screenWidth;
    private int viewHeight = Game.screenHeight;
    /**
     * drawMap tests bit 0 and no other bit. The value 5 has bit 0 set, so tiles are drawn;
     * clearing that bit makes drawMap return at once.
     */
    private int layerFlags = 5;

    // Sprite pool — entity sprites referenced by type for spawning
    public Sprite pairedSprite;
    /**
     * Template fields: each holds the first sprite spawned for its id. That same object is also
     * queued as a live actor, and later spawns call copyFrom on it. Some ids share one field:
     * 18/19, 27–30, 9/44/50, 42/48, 43/49, 45/51, 46/52, 8/53, 12/54 and 26/47. Whichever id in a
     * group spawns first loads the shared template. Every field stays null until its first spawn.
     */
    public Sprite type0Sprite;
    public Sprite type14Sprite;
    public Sprite type4Sprite;
    public Sprite type1Sprite;
    public Sprite type2Sprite;
    public Sprite type3Sprite;
    public Sprite type17Sprite;
    public Sprite type18Sprite;
    public Sprite type20Sprite;
    public Sprite type8Sprite;
    public Sprite type9Sprite;
    public Sprite type10Sprite;
    public Sprite type11Sprite;
    public Sprite type12Sprite;
    public Sprite type13Sprite;
    public Sprite type15Sprite;
    public Sprite type22Sprite;
    public Sprite type21Sprite;
    public Sprite type26Sprite;
    public Sprite type31Sprite;
    public Sprite type27Sprite;
    public Sprite type32Sprite;
    public Sprite type33Sprite;
    public Sprite type34Sprite;
    public Sprite type35Sprite;
    public Sprite type36Sprite;
    public Sprite type37Sprite;
    public Sprite type38Sprite;
    public Sprite type39Sprite;
    public Sprite type40Sprite;
    public Sprite type5Sprite;
    public Sprite type6Sprite;
    public Sprite type42Sprite;
    public Sprite type43Sprite;
    public Sprite type45Sprite;
    public Sprite type46Sprite;
    /**
     * Drives randomPhase for id 2 sprites, both in spawnEntity and in createSprite.
     */
    public Random random = new Random();
    /**
     * Maps a spawn name to an Integer offset into scriptBytes. loadScripts fills it and nothing
     * here removes entries, so a key loaded again replaces its old offset.
     */
    private Hashtable scriptOffsets = new Hashtable();
    /**
     * Concatenated spawn records; each loadScripts call replaces the whole array.
     */
    private byte[] scriptBytes = null;
    /**
     * Read cursor shared by the readScript helpers. spawnEntity sets it at the start of each
     * record, so records can be read in any order, but reads for two records cannot be
     * interleaved.
     */
    private int scriptPos = 0;
    /**
     * Keyed by the full resource path including its leading slash, so the same image named by two
     * maps or layers is loaded once.
     */
    private Hashtable imageCache = new Hashtable();

    /**
     * Reads the sections in exactly this order. No reader looks up where its section starts; each
     * one consumes bytes from where the previous one stopped. A header mismatch returns false
     * before any section is read, and readHeader has already closed the stream in that case.
     * loadMap does not spawn anything; spawnEntities must be called afterwards.
     */
    public final boolean loadMap(String path) throws Exception {
        DataInputStream stream = new DataInputStream(this.openResource(path));
        if (!this.readHeader(stream)) return false;
        this.readTiles(stream);
        this.readCollision(stream);
        this.readSpawnPoints(stream);
        this.readActorData(stream);
        stream.close();
        return true;
    }

    /**
     * The spawn table must follow the same header as a full map file.
     */
    public final boolean loadSpawnTable(String path) throws Exception {
        // Reads only the header and the spawn section, so the tile, collision and actor data of
        // the current map stay in place. readSpawnPoints clears every spawned flag, so a later
        // spawnEntities call spawns these points again.
        DataInputStream stream = new DataInputStream(this.openResource(path));
        if (!this.readHeader(stream)) return false;
        this.readSpawnPoints(stream);
        stream.close();
        return true;
    }

    /**
     * Reads a 16-byte header: 8 tag bytes, an ignored int, then the map width and height as
     * shorts. The first 5 tag bytes must equal magic and the next 3 must equal version. On any
     * mismatch the stream is closed and false is returned, and no map field is changed.
     */
    private boolean readHeader(DataInputStream stream) throws Exception {
        byte[] magic = new byte[]{74, 67, 77, 65, 80};  // "JCMAP"
        byte[] version = new byte[]{48, 57, 48};         // "090"
        byte[] header = new byte[8];
        stream.read(header);
        for(int i = 0; i < magic.length; ++i) {
            if (magic[i] != header[i]) {
                stream.close();
                return false;
            }
        }
        // The version bytes sit right after the magic in the header, at positions 5 to 7, hence
        // the offset of 5.
        for(int i = 0; i < version.length; ++i) {
            if (version[i] != header[i + 5]) {
                stream.close();
                return false;
            }
        }
        // The int after the tag is read only to move past it.
        stream.readInt();
        this.mapWidth = stream.readShort();
        this.mapHeight = stream.readShort();
        // Debug trace to standard output.
        System.out.println("MAP_H" + mapHeight);
        return true;
    }

    /**
     * Tile section layout: a marker byte and an int (both skipped), tile width and height bytes,
     * column and row shorts, a skipped byte, a tileset count byte with one UTF name per tileset,
     * then a layer count byte followed by the layers. Each layer holds a tileset byte, a skipped
     * byte and rows × cols cell bytes.
     */
    private void readTiles(DataInputStream stream) throws Exception {
        // Every section opens with a byte and an int that are discarded. readCollision,
        // readSpawnPoints and readActorData repeat the same two reads.
        stream.readByte();
        stream.readInt();
        this.tileWidth = stream.readByte();
        this.tileHeight = stream.readByte();
        this.layerCols = stream.readShort();
        this.layerRows = stream.readShort();
        stream.readByte();
        // The tileset count is a signed byte, so it must stay at 127 or below to give a valid
        // array size.
        this.tileImages = new Image[stream.readByte()];
        this.tileSrcX = new int[this.tileImages.length][];
        this.tileSrcY = new int[this.tileImages.length][];
        for(int i = 0; i < this.tileImages.length; ++i) {
            String name = stream.readUTF();
            // Names are stored without the leading slash; adding it makes the path absolute on the
            // classpath, and loadImage shares the image with any earlier user of the same path.
            this.tileImages[i] = loadImage("/" + name);
            // The tileset image is cut into a grid of whole tiles, and leftover pixels at the
            // right or bottom edge are ignored. Example: a 64×48 image with 16×16 tiles gives
            // tilesAcross 4 and tileCount 12. Tile 6 then sits at x = 6 % 4 × 16 = 32 and y = 6 /
            // 4 × 16 = 16.
            int tilesAcross = this.tileImages[i].getWidth() / this.tileWidth;
            int tileCount = tilesAcross * (this.tileImages[i].getHeight() / this.tileHeight);
            this.tileSrcX[i] = new int[tileCount];
            this.tileSrcY[i] = new int[tileCount];
            for(int t = 0; t < tileCount; ++t) {
                this.tileSrcX[i][t] = t % tilesAcross * this.tileWidth;
                this.tileSrcY[i][t] = t / tilesAcross * this.tileHeight;
            }
        }
        // Every layer gets the same layerRows × layerCols grid, so one visible-range calculation
        // in drawMap fits all of them.
        this.layers = new byte[stream.readByte()][this.layerRows][this.layerCols];
        this.layerTileset = new int[this.layers.length];
        for(int i = 0; i < this.layers.length; ++i) {
            // This tileset index must be below tileImages.length, or drawMap fails when it looks
            // up the tables. The byte after it is skipped.
            this.layerTileset[i] = stream.readByte();
            stream.readByte();
            for(int row = 0; row < this.layerRows; ++row) {
                // Cells are stored row by row, each row exactly layerCols bytes; readFully throws
                // EOFException if the file ends early.
                stream.readFully(this.layers[i][row]);
            }
        }
    }

    /**
     * Collision section layout: marker byte and int (skipped), tag length byte and tag bytes, two
     * skipped bytes, column and row shorts, then rows × cols bytes stored row by row.
     */
    private void readCollision(DataInputStream stream) throws Exception {
        stream.readByte();
        stream.readInt();
        this.mapTag = new byte[stream.readByte()];
        stream.readFully(this.mapTag);
        stream.readByte();
        stream.readByte();
        // As in readTiles, the column count comes before the row count.
        this.collisionCols = stream.readShort();
        this.collisionRows = stream.readShort();
        this.collisionMap = new byte[this.collisionRows][this.collisionCols];
        for(int i = 0; i < this.collisionMap.length; ++i) {
            stream.readFully(this.collisionMap[i]);
        }
    }

    /**
     * Spawn section layout: marker byte and int (skipped), a count byte, then one record per
     * point. Each record holds a skipped byte, a UTF name, x and y shorts, and a skipped byte.
     */
    private void readSpawnPoints(DataInputStream stream) throws Exception {
        stream.readByte();
        stream.readInt();
        int count;
        // The count is read as unsigned, so it can run from 0 to 255. Example: the byte 0xC8 reads
        // as -56 and becomes 200.
        if ((count = stream.readByte()) < 0) {
            count += 256;
        }
        // With a count of zero, no new arrays are made, and spawnPoints and spawnNames keep
        // whatever they held before.
        if (count > 0) {
            this.spawnPoints = new int[count][3];
            this.spawnNames = new String[count];
        }
        for(int i = 0; i < count; ++i) {
            stream.readByte();
            String name = stream.readUTF();
            this.spawnNames[i] = name;
            this.spawnPoints[i][0] = stream.readShort();
            this.spawnPoints[i][1] = stream.readShort();
            // A fresh point starts unspawned, so spawnEntities will pick it up.
            this.spawnPoints[i][2] = 0;
            stream.readByte();
        }
    }

    /**
     * Actor section layout: marker byte and int (skipped), a group count byte, then for each group
     * an entry count byte followed by its entries. Each entry is three big-endian shorts.
     */
    private void readActorData(DataInputStream stream) throws Exception {
        stream.readByte();
        stream.readInt();
        this.actorData = new short[stream.readByte()][][];
        for(int i = 0; i < this.actorData.length; ++i) {
            this.actorData[i] = new short[stream.readByte()][3];
            for(int j = 0; j < this.actorData[i].length; ++j) {
                this.actorData[i][j][0] = stream.readShort();
                this.actorData[i][j][1] = stream.readShort();
                this.actorData[i][j][2] = stream.readShort();
            }
        }
    }

    /**
     * Drops the per-map arrays and the sprite templates. After this, the next spawn of each id
     * loads its sprite again from the path in its script record. The camera, the script table,
     * scriptBytes and the image cache are left as they are. drawMap needs a new loadMap before it
     * can run again, because it reads the layer arrays.
     */
    public final void clearMap() {
        this.tileImages = null;
        this.tileSrcX = null;
        this.tileSrcY = null;
        this.layers = null;
        this.layerTileset = null;
        this.collisionMap = null;
        this.mapTag = null;
        this.actorData = null;
        this.spawnPoints = null;
        this.clearSprites();
    }

    /**
     * Draws each tile layer in file order, so later layers paint over earlier ones. For each layer
     * it clamps the camera's tile range to the grid, then walks the visible cells, adding offsetX
     * and offsetY to every screen position.
     */
    public final void drawMap(Graphics graphics, int offsetX, int offsetY) {
        if ((this.layerFlags & 1) == 0) {
            return;
        }
        // The visible range is recomputed for each layer. Since all layers share one size and one
        // camera, the result is the same every time.
        for(int layer = 0; layer < this.layers.length; ++layer) {
            int rowFrom = this.cameraY / this.tileHeight;
            // Integer division gives the tile holding the far edge, and the +1 makes that partly
            // visible tile part of the half-open range. Example: cameraX 40, viewWidth 176 and
            // tileWidth 16 give colFrom 2 and colTo 216 / 16 + 1 = 14, so columns 2 to 13 are
            // drawn.
            int rowTo = (this.cameraY + this.viewHeight) / this.tileHeight + 1;
            int colFrom = this.cameraX / this.tileWidth;
            int colTo = (this.cameraX + this.viewWidth) / this.tileWidth + 1;
            // The clamps let the camera sit partly or wholly outside the map without indexing
            // outside the layer arrays. If the camera is entirely off the grid, the loops simply
            // run zero times.
            int firstRow = rowFrom < 0 ? 0 : rowFrom;
            int lastRow = rowTo > this.layerRows ? this.layerRows : rowTo;
            int firstCol = colFrom < 0 ? 0 : colFrom;
            int lastCol = colTo > this.layerCols ? this.layerCols : colTo;
            int tileset = this.layerTileset[layer];
            int[] srcX = this.tileSrcX[tileset];
            int[] srcY = this.tileSrcY[tileset];
            byte[][] tiles = this.layers[layer];
            // Screen y of the first drawn row. It is negative when the camera sits mid-tile:
            // cameraY 40 with 16-pixel tiles gives firstRow 2 and py = 32 - 40 = -8.
            int py = firstRow * this.tileHeight - this.cameraY;
            for(int row = firstRow; row < lastRow; ++row) {
                int px = firstCol * this.tileWidth - this.cameraX;
                for(int col = firstCol; col < lastCol; ++col) {
                    byte tile;
                    // Cells are signed bytes, so only indices 0 to 127 are drawn; stored values
                    // 128 to 255 read as negative and are skipped like empty cells.
                    if ((tile = tiles[row][col]) >= 0) {
                        // The source rectangle comes from the precomputed tables. offsetX and
                        // offsetY are added after the camera is subtracted, so they shift the
                        // whole drawn map on screen.
                        Game.drawImageAt(graphics, this.tileImages[tileset], srcX[tile], srcY[tile], this.tileWidth, this.tileHeight, px + offsetX, py + offsetY);
                    }
                    px += this.tileWidth;
                }
                py += this.tileHeight;
            }
        }
    }

    /**
     * Spawns every point whose flag is still 0, then sets spawnNames to null. Further calls return
     * at once until loadMap or loadSpawnTable reads spawn points again. If loadScripts has not
     * run, every name lookup misses and nothing is spawned, yet every point is still marked.
     */
    public final void spawnEntities() {
        if (this.spawnNames == null) {
            return;
        }
        for(int i = 0; i < this.spawnNames.length; ++i) {
            if (this.spawnPoints[i][2] == 0) {
                // The flag is set before the spawn and is never cleared on failure, so a name that
                // is missing or a record that cannot be read is not tried again.
                this.spawnPoints[i][2] = 1;
                // The boolean result of spawnEntity is ignored here.
                this.spawnEntity(this.spawnNames[i], i);
            }
        }
        this.spawnNames = null;
    }

    /**
     * Nulling the templates makes the next spawn of each id take its "first spawn" branch, which
     * loads the sprite from its path.
     */
    private void clearSprites() {
        this.type21Sprite = null;
        this.type22Sprite = null;
        this.type15Sprite = null;
        this.type13Sprite = null;
        this.type12Sprite = null;
        this.type11Sprite = null;
        this.type10Sprite = null;
        this.type9Sprite = null;
        this.type8Sprite = null;
        this.type20Sprite = null;
        this.type18Sprite = null;
        this.type17Sprite = null;
        this.type3Sprite = null;
        this.type2Sprite = null;
        this.type1Sprite = null;
        this.type4Sprite = null;
        this.type14Sprite = null;
        this.type0Sprite = null;
        this.type46Sprite = null;
        this.type45Sprite = null;
        this.type43Sprite = null;
        this.type42Sprite = null;
        this.type6Sprite = null;
        this.type5Sprite = null;
        this.type40Sprite = null;
        this.type39Sprite = null;
        this.type38Sprite = null;
        this.type37Sprite = null;
        this.type36Sprite = null;
        this.type35Sprite = null;
        this.type34Sprite = null;
        this.type33Sprite = null;
        this.type32Sprite = null;
        this.type27Sprite = null;
        this.type31Sprite = null;
        this.type26Sprite = null;
    }

    /**
     * Builds a new sprite for kind 2, 5, 6 or 42 by copying the matching template and passing x
     * and y to setTarget. Kind 2 also gets a random phase from 0 to 9, as in spawnEntity. Any
     * other kind returns a blank Sprite with no position set. The sprite is not passed to
     * Game.addPendingActor here. Templates are set only inside spawnEntity, so a spawn that sets
     * the template for that kind must come first.
     */
    public final Sprite createSprite(int x, int y, int kind) {
        Sprite sprite = new Sprite(true);
        if (kind == 2) {
            sprite.copyFrom(this.type2Sprite);
            sprite.setTarget(x, y);
            // The remainder of nextInt() % 10 lies in -9..9, and abs maps it to 0..9. Example: -17
            // % 10 is -7, which becomes 7. Taking the remainder first also keeps Math.abs away
            // from Integer.MIN_VALUE.
            sprite.randomPhase = Math.abs(this.random.nextInt() % 10);
        } else if (kind == 5) {
            sprite.copyFrom(this.type5Sprite);
            sprite.setTarget(x, y);
        } else if (kind == 6) {
            sprite.copyFrom(this.type6Sprite);
            sprite.setTarget(x, y);
        } else if (kind == 42) {
            sprite.copyFrom(this.type42Sprite);
            sprite.setTarget(x, y);
        }
        return sprite;
    }

    /**
     * Decodes the record stored under name. It reads an id byte and one skipped byte, then
     * id-specific fields, and queues a sprite placed at spawn point index. It returns false when
     * the name has no offset, or when any exception is thrown while reading (for example, running
     * off the end of scriptBytes). An id with no case reads nothing more and still returns true.
     */
    private boolean spawnEntity(String name, int index) {
        Integer offset;
        if ((offset = (Integer) this.scriptOffsets.get(name)) == null) {
            return false;
        }
        // Offsets are positions inside scriptBytes, counted from the start of the blob that
        // loadScripts read.
        this.scriptPos = offset;
        try {
            byte id = this.readScriptByte();
            // The second byte is read only to move the cursor to the id-specific fields.
            this.readScriptByte(); // skipped
            switch(id) {
                case 0:
                    // First spawn of this id: the sprite is loaded from the path in the record and
                    // kept as the template. The same object is also queued as the first live
                    // actor.
                    if (this.type0Sprite == null) {
                        this.type0Sprite = new Sprite(true);
                        this.type0Sprite.loadSprite("/" + this.readScriptString());
                        this.type0Sprite.setCountdown(this.readScriptInt());
                        this.type0Sprite.tag = this.readScriptByte();
                        // The position comes from the spawn table. The script record supplies only
                        // the sprite path and the parameters that follow it.
                        this.type0Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type0Sprite, (byte) 0);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type0Sprite);
                        // The path is still read, though the copy does not use it, so the cursor
                        // moves past it. Without this read, the countdown int would be taken from
                        // the string's bytes.
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        // Ids 0 to 6, 21 and 22 share this field order: path string, countdown
                        // int, then tag byte.
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 0);
                    }
                    break;
                case 1:
                    if (this.type1Sprite == null) {
                        this.type1Sprite = new Sprite(true);
                        this.type1Sprite.loadSprite("/" + this.readScriptString());
                        this.type1Sprite.setCountdown(this.readScriptInt());
                        this.type1Sprite.tag = this.readScriptByte();
                        this.type1Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type1Sprite, (byte) 1);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type1Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 1);
                    }
                    break;
                case 2:
                    if (this.type2Sprite == null) {
                        this.type2Sprite = new Sprite(true);
                        this.type2Sprite.loadSprite("/" + this.readScriptString());
                        this.type2Sprite.setCountdown(this.readScriptInt());
                        this.type2Sprite.tag = this.readScriptByte();
                        this.type2Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        // Each id 2 sprite, the template included, draws its own phase from 0 to
                        // 9.
                        this.type2Sprite.randomPhase = Math.abs(this.random.nextInt() % 10);
                        Game.addPendingActor(this.type2Sprite, (byte) 2);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type2Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        // Copies get a phase of their own rather than keeping the template's.
                        sprite.randomPhase = Math.abs(this.random.nextInt() % 10);
                        Game.addPendingActor(sprite, (byte) 2);
                    }
                    break;
                case 3:
                    if (this.type3Sprite == null) {
                        this.type3Sprite = new Sprite(true);
                        this.type3Sprite.loadSprite("/" + this.readScriptString());
                        this.type3Sprite.setCountdown(this.readScriptInt());
                        this.type3Sprite.tag = this.readScriptByte();
                        this.type3Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type3Sprite, (byte) 3);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type3Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 3);
                    }
                    break;
                case 4:
                    if (this.type4Sprite == null) {
                        this.type4Sprite = new Sprite(true);
                        this.type4Sprite.loadSprite("/" + this.readScriptString());
                        this.type4Sprite.setCountdown(this.readScriptInt());
                        this.type4Sprite.tag = this.readScriptByte();
                        this.type4Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type4Sprite, (byte) 4);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type4Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 4);
                    }
                    break;
                case 5:
                    if (this.type5Sprite == null) {
                        this.type5Sprite = new Sprite(true);
                        this.type5Sprite.loadSprite("/" + this.readScriptString());
                        this.type5Sprite.setCountdown(this.readScriptInt());
                        this.type5Sprite.tag = this.readScriptByte();
                        this.type5Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type5Sprite, (byte) 5);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type5Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 5);
                    }
                    break;
                case 6:
                    if (this.type6Sprite == null) {
                        this.type6Sprite = new Sprite(true);
                        this.type6Sprite.loadSprite("/" + this.readScriptString());
                        this.type6Sprite.setCountdown(this.readScriptInt());
                        this.type6Sprite.tag = this.readScriptByte();
                        // Id 6 is placed with a y value 10 less than the spawn point's.
                        this.type6Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1] - 10);
                        Game.addPendingActor(this.type6Sprite, (byte) 6);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type6Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1] - 10);
                        Game.addPendingActor(sprite, (byte) 6);
                    }
                    break;
                // For ids 8 to 13, 15, 18 to 20, 26, 32 to 40 and 42 to 54, the record after the
                // two header bytes is just the path string.
                case 8:
                    if (this.type8Sprite == null) {
                        this.type8Sprite = new Sprite(true);
                        this.type8Sprite.loadSprite("/" + this.readScriptString());
                        this.type8Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type8Sprite, (byte) 8);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type8Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 8);
                    }
                    break;
                case 9:
                    if (this.type9Sprite == null) {
                        this.type9Sprite = new Sprite(true);
                        this.type9Sprite.loadSprite("/" + this.readScriptString());
                        this.type9Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type9Sprite, (byte) 9);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type9Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 9);
                    }
                    break;
                case 10:
                    if (this.type10Sprite == null) {
                        this.type10Sprite = new Sprite(true);
                        this.type10Sprite.loadSprite("/" + this.readScriptString());
                        this.type10Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type10Sprite, (byte) 10);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type10Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 10);
                    }
                    break;
                case 11:
                    if (this.type11Sprite == null) {
                        this.type11Sprite = new Sprite(true);
                        this.type11Sprite.loadSprite("/" + this.readScriptString());
                        this.type11Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type11Sprite, (byte) 11);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type11Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 11);
                    }
                    break;
                case 12:
                    if (this.type12Sprite == null) {
                        this.type12Sprite = new Sprite(true);
                        this.type12Sprite.loadSprite("/" + this.readScriptString());
                        this.type12Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type12Sprite, (byte) 12);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type12Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 12);
                    }
                    break;
                case 13:
                    if (this.type13Sprite == null) {
                        this.type13Sprite = new Sprite(true);
                        this.type13Sprite.loadSprite("/" + this.readScriptString());
                        this.type13Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type13Sprite, (byte) 13);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type13Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 13);
                    }
                    break;
                case 14:
                    if (this.type14Sprite == null) {
                        this.type14Sprite = new Sprite(true);
                        this.type14Sprite.loadSprite("/" + this.readScriptString());
                        // Id 14 reads the path and then a tag byte, with no countdown.
                        this.type14Sprite.tag = this.readScriptByte();
                        this.type14Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type14Sprite, (byte) 14);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type14Sprite);
                        this.readScriptString();
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 14);
                    }
                    break;
                case 15:
                    if (this.type15Sprite == null) {
                        this.type15Sprite = new Sprite(true);
                        this.type15Sprite.loadSprite("/" + this.readScriptString());
                        this.type15Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type15Sprite, (byte) 15);
                        // The first id 15 spawn also builds pairedSprite as a copy of the template
                        // with anim 1. It is only stored in the field and not queued here. Later
                        // id 15 spawns leave pairedSprite unchanged.
                        this.pairedSprite = new Sprite(true);
                        this.pairedSprite.copyFrom(this.type15Sprite);
                        this.pairedSprite.anim = 1;
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type15Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 15);
                    }
                    break;
                case 17:
                    if (this.type17Sprite == null) {
                        this.type17Sprite = new Sprite(true);
                        this.type17Sprite.loadSprite("/" + this.readScriptString());
                        // Id 17 starts at anim 0 with its frame reset. The byte after the path is
                        // read only to keep the cursor aligned.
                        this.type17Sprite.anim = 0;
                        this.type17Sprite.resetFrame();
                        this.readScriptByte();
                        this.type17Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type17Sprite, (byte) 17);
                    } else {
                        Sprite sprite = new Sprite(true);
                        this.readScriptString();
                        // Reading the path before copyFrom does not change the result, because
                        // scriptPos is private to this class and copyFrom cannot move it.
                        sprite.copyFrom(this.type17Sprite);
                        sprite.anim = 0;
                        sprite.resetFrame();
                        this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 17);
                    }
                    break;
                case 18:
                    if (this.type18Sprite == null) {
                        this.type18Sprite = new Sprite(true);
                        this.type18Sprite.loadSprite("/" + this.readScriptString());
                        this.type18Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type18Sprite, (byte) 18);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type18Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 18);
                    }
                    break;
                case 19:
                    // Id 19 uses the id 18 template and registers as actor type 18, with drawing
                    // disabled on the sprite it queues.
                    if (this.type18Sprite == null) {
                        this.type18Sprite = new Sprite(true);
                        this.type18Sprite.loadSprite("/" + this.readScriptString());
                        this.type18Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        this.type18Sprite.disableDraw();
                        Game.addPendingActor(this.type18Sprite, (byte) 18);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type18Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        sprite.disableDraw();
                        Game.addPendingActor(sprite, (byte) 18);
                    }
                    break;
                case 20:
                    if (this.type20Sprite == null) {
                        this.type20Sprite = new Sprite(true);
                        this.type20Sprite.loadSprite("/" + this.readScriptString());
                        this.type20Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        // Id 20 has its own template but is registered with actor type 18.
                        Game.addPendingActor(this.type20Sprite, (byte) 18);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type20Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 18);
                    }
                    break;
                case 21:
                    if (this.type21Sprite == null) {
                        this.type21Sprite = new Sprite(true);
                        this.type21Sprite.loadSprite("/" + this.readScriptString());
                        this.type21Sprite.setCountdown(this.readScriptInt());
                        this.type21Sprite.tag = this.readScriptByte();
                        this.type21Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type21Sprite, (byte) 21);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type21Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 21);
                    }
                    break;
                case 22:
                    if (this.type22Sprite == null) {
                        this.type22Sprite = new Sprite(true);
                        this.type22Sprite.loadSprite("/" + this.readScriptString());
                        this.type22Sprite.setCountdown(this.readScriptInt());
                        this.type22Sprite.tag = this.readScriptByte();
                        this.type22Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type22Sprite, (byte) 22);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type22Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 22);
                    }
                    break;
                case 26:
                    if (this.type26Sprite == null) {
                        this.type26Sprite = new Sprite(true);
                        this.type26Sprite.loadSprite("/" + this.readScriptString());
                        this.type26Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type26Sprite, (byte) 26);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type26Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 26);
                    }
                    break;
                case 27:
                    if (this.type27Sprite == null) {
                        this.type27Sprite = new Sprite(true);
                        this.type27Sprite.loadSprite("/" + this.readScriptString());
                        // Ids 27 to 30 share type27Sprite and differ only in the anim value set
                        // after placement: 0, 2, 1 and 3. All four register as actor type 27, and
                        // each copy sets its own anim after copyFrom.
                        this.type27Sprite.tag = this.readScriptByte();
                        this.type27Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        this.type27Sprite.anim = 0;
                        Game.addPendingActor(this.type27Sprite, (byte) 27);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type27Sprite);
                        this.readScriptString();
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        sprite.anim = 0;
                        Game.addPendingActor(sprite, (byte) 27);
                    }
                    break;
                case 28:
                    if (this.type27Sprite == null) {
                        this.type27Sprite = new Sprite(true);
                        this.type27Sprite.loadSprite("/" + this.readScriptString());
                        this.type27Sprite.tag = this.readScriptByte();
                        this.type27Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        this.type27Sprite.anim = 2;
                        Game.addPendingActor(this.type27Sprite, (byte) 27);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type27Sprite);
                        this.readScriptString();
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        sprite.anim = 2;
                        Game.addPendingActor(sprite, (byte) 27);
                    }
                    break;
                case 29:
                    if (this.type27Sprite == null) {
                        this.type27Sprite = new Sprite(true);
                        this.type27Sprite.loadSprite("/" + this.readScriptString());
                        this.type27Sprite.tag = this.readScriptByte();
                        this.type27Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        this.type27Sprite.anim = 1;
                        Game.addPendingActor(this.type27Sprite, (byte) 27);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type27Sprite);
                        this.readScriptString();
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        sprite.anim = 1;
                        Game.addPendingActor(sprite, (byte) 27);
                    }
                    break;
                case 30:
                    if (this.type27Sprite == null) {
                        this.type27Sprite = new Sprite(true);
                        this.type27Sprite.loadSprite("/" + this.readScriptString());
                        this.type27Sprite.tag = this.readScriptByte();
                        this.type27Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        this.type27Sprite.anim = 3;
                        Game.addPendingActor(this.type27Sprite, (byte) 27);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type27Sprite);
                        this.readScriptString();
                        sprite.tag = this.readScriptByte();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        sprite.anim = 3;
                        Game.addPendingActor(sprite, (byte) 27);
                    }
                    break;
                case 31:
                    if (this.type31Sprite == null) {
                        this.type31Sprite = new Sprite(true);
                        this.type31Sprite.loadSprite("/" + this.readScriptString());
                        // Id 31 reads the path and then a countdown int, with no tag byte.
                        this.type31Sprite.setCountdown(this.readScriptInt());
                        this.type31Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type31Sprite, (byte) 31);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type31Sprite);
                        this.readScriptString();
                        sprite.setCountdown(this.readScriptInt());
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 31);
                    }
                    break;
                case 32:
                    if (this.type32Sprite == null) {
                        this.type32Sprite = new Sprite(true);
                        this.type32Sprite.loadSprite("/" + this.readScriptString());
                        this.type32Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type32Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type32Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 33:
                    if (this.type33Sprite == null) {
                        this.type33Sprite = new Sprite(true);
                        this.type33Sprite.loadSprite("/" + this.readScriptString());
                        this.type33Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        // Ids 33 to 40 each keep their own template but all register as actor type
                        // 32, like id 32.
                        Game.addPendingActor(this.type33Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type33Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 34:
                    if (this.type34Sprite == null) {
                        this.type34Sprite = new Sprite(true);
                        this.type34Sprite.loadSprite("/" + this.readScriptString());
                        this.type34Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type34Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type34Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 35:
                    if (this.type35Sprite == null) {
                        this.type35Sprite = new Sprite(true);
                        this.type35Sprite.loadSprite("/" + this.readScriptString());
                        this.type35Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type35Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type35Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 36:
                    if (this.type36Sprite == null) {
                        this.type36Sprite = new Sprite(true);
                        this.type36Sprite.loadSprite("/" + this.readScriptString());
                        this.type36Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type36Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type36Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 37:
                    if (this.type37Sprite == null) {
                        this.type37Sprite = new Sprite(true);
                        this.type37Sprite.loadSprite("/" + this.readScriptString());
                        this.type37Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type37Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type37Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 38:
                    if (this.type38Sprite == null) {
                        this.type38Sprite = new Sprite(true);
                        this.type38Sprite.loadSprite("/" + this.readScriptString());
                        this.type38Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type38Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type38Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 39:
                    if (this.type39Sprite == null) {
                        this.type39Sprite = new Sprite(true);
                        this.type39Sprite.loadSprite("/" + this.readScriptString());
                        this.type39Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type39Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type39Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 40:
                    if (this.type40Sprite == null) {
                        this.type40Sprite = new Sprite(true);
                        this.type40Sprite.loadSprite("/" + this.readScriptString());
                        this.type40Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type40Sprite, (byte) 32);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type40Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 32);
                    }
                    break;
                case 42:
                    if (this.type42Sprite == null) {
                        this.type42Sprite = new Sprite(true);
                        this.type42Sprite.loadSprite("/" + this.readScriptString());
                        this.type42Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type42Sprite, (byte) 42);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type42Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 42);
                    }
                    break;
                case 43:
                    if (this.type43Sprite == null) {
                        this.type43Sprite = new Sprite(true);
                        this.type43Sprite.loadSprite("/" + this.readScriptString());
                        this.type43Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type43Sprite, (byte) 43);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type43Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 43);
                    }
                    break;
                case 44:
                    // Id 44 reuses the id 9 template and registers as type 44; id 50 does the same
                    // below with type 50.
                    if (this.type9Sprite == null) {
                        this.type9Sprite = new Sprite(true);
                        this.type9Sprite.loadSprite("/" + this.readScriptString());
                        this.type9Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type9Sprite, (byte) 44);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type9Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 44);
                    }
                    break;
                case 45:
                    if (this.type45Sprite == null) {
                        this.type45Sprite = new Sprite(true);
                        this.type45Sprite.loadSprite("/" + this.readScriptString());
                        this.type45Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type45Sprite, (byte) 45);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type45Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 45);
                    }
                    break;
                case 46:
                    if (this.type46Sprite == null) {
                        this.type46Sprite = new Sprite(true);
                        this.type46Sprite.loadSprite("/" + this.readScriptString());
                        this.type46Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type46Sprite, (byte) 46);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type46Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 46);
                    }
                    break;
                case 47:
                    if (this.type26Sprite == null) {
                        this.type26Sprite = new Sprite(true);
                        this.type26Sprite.loadSprite("/" + this.readScriptString());
                        this.type26Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type26Sprite, (byte) 47);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).loadSprite("/" + this.readScriptString());
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 47);
                    }
                    break;
                case 48:
                    // Id 48 shares the template of id 42 but registers as type 48; ids 49, 51, 52,
                    // 53 and 54 likewise reuse the templates of 43, 45, 46, 8 and 12.
                    if (this.type42Sprite == null) {
                        this.type42Sprite = new Sprite(true);
                        this.type42Sprite.loadSprite("/" + this.readScriptString());
                        this.type42Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type42Sprite, (byte) 48);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type42Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 48);
                    }
                    break;
                case 49:
                    if (this.type43Sprite == null) {
                        this.type43Sprite = new Sprite(true);
                        this.type43Sprite.loadSprite("/" + this.readScriptString());
                        this.type43Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type43Sprite, (byte) 49);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type43Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 49);
                    }
                    break;
                case 50:
                    if (this.type9Sprite == null) {
                        this.type9Sprite = new Sprite(true);
                        this.type9Sprite.loadSprite("/" + this.readScriptString());
                        this.type9Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type9Sprite, (byte) 50);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type9Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 50);
                    }
                    break;
                case 51:
                    if (this.type45Sprite == null) {
                        this.type45Sprite = new Sprite(true);
                        this.type45Sprite.loadSprite("/" + this.readScriptString());
                        this.type45Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type45Sprite, (byte) 51);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type45Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 51);
                    }
                    break;
                case 52:
                    if (this.type46Sprite == null) {
                        this.type46Sprite = new Sprite(true);
                        this.type46Sprite.loadSprite("/" + this.readScriptString());
                        this.type46Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type46Sprite, (byte) 52);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type46Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 52);
                    }
                    break;
                case 53:
                    if (this.type8Sprite == null) {
                        this.type8Sprite = new Sprite(true);
                        this.type8Sprite.loadSprite("/" + this.readScriptString());
                        this.type8Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type8Sprite, (byte) 53);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type8Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 53);
                    }
                    break;
                case 54:
                    if (this.type12Sprite == null) {
                        this.type12Sprite = new Sprite(true);
                        this.type12Sprite.loadSprite("/" + this.readScriptString());
                        this.type12Sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(this.type12Sprite, (byte) 54);
                    } else {
                        Sprite sprite;
                        (sprite = new Sprite(true)).copyFrom(this.type12Sprite);
                        this.readScriptString();
                        sprite.setTarget(this.spawnPoints[index][0], this.spawnPoints[index][1]);
                        Game.addPendingActor(sprite, (byte) 54);
                    }
            }
            // Reached for every id that read without error, including ids that match no case and
            // queue nothing.
            return true;
        } catch (Exception ex) {
            // The cursor is left mid-record, which does no harm because the next spawnEntity call
            // sets it again from the offset table.
            return false;
        }
    }

    /**
     * Script file layout: a count byte, then per entry a UTF key, an int offset and an int length,
     * then one blob whose size is the sum of all lengths. Example: lengths 12 and 20 give a
     * 32-byte blob. The count is a signed byte, so a count byte of 128 or more reads negative and
     * no entries are loaded. Keys merge into the existing table, and keys from an earlier call
     * stay and now index into the new blob.
     */
    public final boolean loadScripts(String path) throws Exception {
        DataInputStream stream = new DataInputStream(this.openResource(path));
        int total = 0;
        byte count = stream.readByte();
        for(int j = 0; j < count; ++j) {
            String key = stream.readUTF();
            int offset = stream.readInt();
            total += stream.readInt();
            this.scriptOffsets.put(key, new Integer(offset));
        }
        this.scriptBytes = new byte[total];
        // readFully reads exactly total bytes or throws EOFException.
        stream.readFully(this.scriptBytes);
        stream.close();
        return true;
    }

    /**
     * Moves the cursor by one. Java's array bounds check throws past the end, which spawnEntity
     * catches.
     */
    private final byte readScriptByte() {
        return this.scriptBytes[this.scriptPos++];
    }

    /**
     * Big-endian: Java evaluates operands left to right, so the first byte read becomes the high
     * byte. Example: 0x01 then 0x2C gives 256 + 44 = 300. The cast keeps the low 16 bits, so sign
     * extension of the first byte does not change the result.
     */
    private final short readScriptShort() {
        return (short) ((
                this.scriptBytes[this.scriptPos++] << 8) | this.scriptBytes[this.scriptPos++] & 255);
    }

    /**
     * Big-endian int; each byte is masked to 0..255 before shifting so sign bits from one byte do
     * not spill into higher ones.
     */
    private final int readScriptInt() {
        return ((this.scriptBytes[this.scriptPos++] & 255) << 24) | ((this.scriptBytes[this.scriptPos++] & 255) << 16) | ((this.scriptBytes[this.scriptPos++] & 255) << 8) | (this.scriptBytes[this.scriptPos++] & 255);
    }

    /**
     * Reads a short length and then that many bytes, decoded with the platform's default charset
     * through new String(byte[], int, int). Example: cursor at 10, length 5: after the short the
     * cursor is at 12, it moves to 17, and the string is built from bytes 12 to 16.
     */
    private final String readScriptString() {
        short length = this.readScriptShort();
        this.scriptPos += length;
        return new String(this.scriptBytes, this.scriptPos - length, length);
    }

    /**
     * Returns the cached image for path or creates and caches it. Image.createImage throws
     * IOException when the resource cannot be read, so the failure reaches the caller and nothing
     * is cached.
     */
    private Image loadImage(String path) throws Exception {
        Image image;
        if ((image = (Image) this.imageCache.get(path)) == null
                && (image = Image.createImage(path)) != null) {
            this.imageCache.put(path, image);
        }
        return image;
    }

    /**
     * Paths are absolute classpath names starting with a slash. getResourceAsStream returns null
     * for a missing resource, and the DataInputStream wrapped around it then throws
     * NullPointerException on the first read.
     */
    private InputStream openResource(String path) {
        return this.getClass().getResourceAsStream(path);
    }
}
