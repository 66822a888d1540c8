import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet entry point; holds the single canvas in statics so other classes can reach the game
 * without a reference.
 */
public class GameMidlet extends MIDlet {

	public static GameMidlet instance;
	public static GameCanvas game;

	public GameMidlet() {
		instance = this;
		game = new GameCanvas();
		game.showCanvas();
	}
	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		GameCanvas.clearDisplay();
		notifyDestroyed();
	}
	public void pauseApp() {
		game.pauseGame();
	}
	public void startApp() throws MIDletStateChangeException {
	}	
}
