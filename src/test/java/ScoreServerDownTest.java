/*
 * Runs against a score URL where no server answers, and reaches the scorecard in two ways: from
 * the Global Scorecard dialog, and by Submit after a lost bout. Both ways must show an empty list,
 * and leaving it must return to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * No score server answers: the scorecard shows empty, and any key returns to the main menu.
 */
public class ScoreServerDownTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.startAtMenu();
    }

    private static void emptyScorecardThenMenu()
    {
        Phone.waitForScorecard();
        assertEquals(0, RecordBook.records.length);
        Phone.leaveScorecardByFire();
        // "New Game" as the first item shows the main menu (mode 0), not the in-game menu.
        assertEquals("New Game", GameMIDlet.game.menu.items[0]);
    }

    @Test
    public void globalScorecardShowsEmpty()
    {
        Phone.choose("Global Scorecard");
        Phone.waitForScreen(21);
        Phone.press(Phone.SOFT_LEFT);
        emptyScorecardThenMenu();
    }

    @Test
    public void submitAfterALostBoutShowsEmpty()
    {
        Phone.startBout();
        // Phase 2 with zero energy ends the bout as a loss for the player.
        GameMIDlet.game.playerFighter.phase = 2;
        GameMIDlet.game.playerFighter.energy = 0;
        Phone.toResult();
        assertFalse(GameMIDlet.game.resultWon);
        Phone.press(Phone.FIRE, 19);
        // Soft left on screen 19 opens the country list on screen 5, and fire submits from it.
        Phone.press(Phone.SOFT_LEFT, 5);
        Phone.press(Phone.FIRE);
        emptyScorecardThenMenu();
    }
}
