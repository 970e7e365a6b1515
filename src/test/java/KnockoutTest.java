/*
 * Wins one bout, then checks that the win was recorded as one bout played and one won, and that
 * Statistics opens from the main menu afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KnockoutTest
{
    @Test
    public void knockoutReachesGameOverReplayAndResultCountedInTheStatistics() throws Exception
    {
        Phone.startAtMenu();
        Phone.startBout();
        Phone.winBout();
        RecordBook record = GameMIDlet.game.recordBook;
        assertTrue(GameMIDlet.game.resultWon);
        assertEquals(1, record.boutsPlayed);
        assertEquals(1, record.boutsWon);
        // Fire goes on to screen 19, and pound goes from there to the main menu.
        Phone.press(Phone.FIRE, 19);
        Phone.press(Phone.POUND, 3);
        Phone.choose("Statistics");
        Phone.waitForScreen(27);
    }
}
