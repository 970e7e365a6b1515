/*
 * Starts the MIDlet, leaves the intro by fire and checks the main menu's items. Then it pauses and
 * restarts the MIDlet through the emulator, to show that startApp keeps the same canvas and
 * screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest
{
    @Test
    public void loadingThenIntroThenFireBringsTheMainMenu() throws Exception
    {
        Phone.start("http://localhost:1/scores");
        Phone.press(Phone.FIRE, 3);
        // The main menu has seven items, because Continue appears only in the in-game menu.
        assertArrayEquals(new String[] {"New Game", "Sound On", "Instructions", "Global Scorecard", "Statistics", "About", "Exit"},
            GameMIDlet.game.menu.items);
        // a start after a pause goes on with the same game
        BoxingCanvas game = GameMIDlet.game;
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMIDlet.midlet);
        access.pauseApp();
        access.startApp();
        assertSame(game, GameMIDlet.game);
        assertEquals(3, game.screen);
    }
}
