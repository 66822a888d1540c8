/*
 * MIDlet entry point: the constructor stores itself and a new Game in static fields and shows the
 * canvas. Pause and destroy are forwarded to Game.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {

	public static GameMidlet instance;
	public static Game game;

	public GameMidlet() {
		instance = this;
		game = new Game();
		game.showCanvas();
	}
	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		Game.clearDisplay();
		notifyDestroyed();
	}
	public void pauseApp() {
		game.pauseGame();
	}
	public void startApp() throws MIDletStateChangeException {
	}	
}
