/*
 * Picks Exit from the main menu and checks the shutdown: the emulator no longer holds this MIDlet,
 * the game thread ends within two seconds, and the canvas's running flag is false.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitStopsBothLoopsAndEndsTheMidlet() throws Exception
    {
        Phone.startAtMenu();
        Phone.choose("Exit");
        Phone.waitFor("the MIDlet to end", new Phone.Condition() {
            public boolean holds()
            {
                return MIDletBridge.getCurrentMIDlet() != GameMIDlet.midlet;
            }
        });
        GameMIDlet.gameThread.join(2000);
        assertFalse(GameMIDlet.gameThread.isAlive());
        assertFalse(GameMIDlet.game.running);
        assertNotSame(GameMIDlet.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
