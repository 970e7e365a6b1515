/*
 * Walks from New Game to the fight and checks fighter select on the way. It covers how the arrows
 * move the slot, which fighter the slot gives, that the opponent comes from the other half, and
 * which frame tables and fighter the keys then drive.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FighterSelectTest
{
    @Test
    public void newGameLeadsThroughFighterSelectVersusAndInstructionsToTheFight() throws Exception
    {
        Phone.startAtMenu();
        Phone.choose("New Game");
        Phone.waitForScreen(12);
        Phone.press(Phone.FIRE, 6);
        // arrows move over the 2 x 4 grid and stop at its edges; the fighter is the slot's
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.UP);
        Phone.pause(300);
        assertEquals(2, BoxingCanvas.selectedFighter);
        assertEquals(Fighter.fighterBySlot[2], BoxingCanvas.playerId);
        Phone.press(Phone.LEFT);
        Phone.pause(300);
        // One more left moves to the slot of fighter 4, who fights from the right corner.
        assertEquals(4, BoxingCanvas.playerId);
        Phone.press(Phone.FIRE);
        Phone.pause(300);
        assertEquals(3, BoxingCanvas.gameState);
        assertTrue("the opponent comes from the other half", BoxingCanvas.opponentId < 4);
        int opponent = BoxingCanvas.opponentId;
        Phone.press(Phone.FIRE, 7);
        // fighter 4 takes the right corner: the keys drive opponentFighter
        assertTrue(GameThread.playerOnRight);
        // With the player on the right, frameIndexP2 is the player's id plus one (4 + 1 = 5), and
        // frameIndexP1 is the opponent's id plus one.
        assertEquals(5, Fighter.frameIndexP2);
        assertEquals(opponent + 1, Fighter.frameIndexP1);
        Phone.press(Phone.FIRE, 8);
        Phone.waitForScreen(4);
        // Holding right must move opponentFighter, because that is the boxer the keys drive from
        // the right corner.
        int x = GameMIDlet.game.opponentFighter.posX;
        Phone.down(Phone.RIGHT);
        Phone.pause(400);
        Phone.up(Phone.RIGHT);
        assertTrue(GameMIDlet.game.opponentFighter.posX > x);
    }
}
