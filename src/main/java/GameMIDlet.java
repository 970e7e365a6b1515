import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start. startApp builds the canvas, the game loop and the controller once, in the order
 * their constructors read each other, then shows the canvas and starts both loops.
 */
public final class GameMIDlet extends MIDlet
{
    static GameMIDlet midlet;
    static Display display;
    static BoxingCanvas game;
    static GameThread gameThread;

    protected final void startApp()
    {
        // startApp runs again after pauseApp; the game built the first time goes on.
        if(midlet == this)
            return;
        midlet = this;
        display = Display.getDisplay(this);
        game = new BoxingCanvas();
        gameThread = new GameThread();
        game.setController(new RoundController());
        display.setCurrent(game);
        game.startThread();
        gameThread.start();
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
    }

    static void exit()
    {
        midlet.notifyDestroyed();
    }
}
