/*
 * Starts the MIDlet and one bout for the whole class; every test then works on that same bout.
 * Each test first waits for the fight screen, so state left by an earlier test, such as a
 * knockdown or a new round, has settled. Keys go in through Phone, and the tests read the
 * fighters' and the game thread's fields straight after a pause.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A bout with the first fighter, whose keys drive playerFighter; each test ends in the fight.
 */
public class BoutTest
{
    private BoxingCanvas game;
    private GameThread thread;
    private Fighter human;
    private Fighter computer;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.startAtMenu();
        Phone.startBout();
    }

    @Before
    public void fight()
    {
        game = GameMIDlet.game;
        thread = GameMIDlet.gameThread;
        human = game.playerFighter;
        computer = game.opponentFighter;
        Phone.waitForScreen(4);
        // Energy goes back to 160 before each test so that hits from earlier tests can't cause a
        // knockdown. 160 is also the value a knockdown refills to.
        human.energy = 160;
    }

    @Test
    public void keysWalkTheBoxerAndReleaseStopsHim()
    {
        // The two boxers stand 50 px apart, so walking left moves away from the opponent and
        // nothing blocks the step.
        human.posX = 120;
        computer.posX = 170;
        Phone.down(Phone.LEFT);
        Phone.pause(400);
        Phone.up(Phone.LEFT);
        Phone.pause(200);
        int x = human.posX;
        assertTrue(x < 120);
        // After the release, posX must stay the same for the next 300 ms, which shows the boxer
        // has stopped.
        Phone.pause(300);
        assertEquals(x, human.posX);
    }

    @Test
    public void straightTakesItsDamageWithinReachAndMissesBeyond()
    {
        // A 48 px gap is within reach, and the hit takes the straightPunchDamage entry at
        // frameIndexP1 - 1. At 49 px the same punch takes nothing.
        assertEquals(Fighter.straightPunchDamage[Fighter.frameIndexP1 - 1], Phone.straightFrom(48));
        assertEquals(9, computer.state);
        assertTrue("the blood mark lands on the target", game.bloodXRight > 0);
        assertEquals(0, Phone.straightFrom(49));
    }

    @Test
    public void poundPausesTheBoutAndResumesIt()
    {
        Phone.pauseKey(true);
        // While paused, the timer must not move for 400 ms. Within 300 ms of resuming it must have
        // fallen, so it counts down.
        int timer = thread.roundTimer;
        Phone.pause(400);
        assertEquals(timer, thread.roundTimer);
        Phone.pauseKey(false);
        Phone.pause(300);
        assertTrue(thread.roundTimer < timer);
    }

    @Test
    public void energyUnder106KnocksDownCountsAndResumesRefilled()
    {
        // Energy 106 keeps the fight on screen 4. At 105 the knockdown runs through screens 15, 16
        // and 18 back to 4, and leaves energy 160 and phase 1.
        computer.energy = 106;
        Phone.pause(400);
        assertEquals(4, game.screen);
        computer.energy = 105;
        Phone.waitForScreen(15);
        Phone.waitForScreen(16);
        Phone.waitForScreen(18);
        Phone.waitForScreen(4);
        assertEquals(160, computer.energy);
        assertEquals(1, computer.phase);
    }

    @Test
    public void roundTimerRunningOutStartsTheNextRound()
    {
        int round = thread.roundCount;
        // A timer of 120 is close to the end of the round. The round end goes through screens 9
        // and 10, then the next round starts with more than 29000 on the timer and refilled
        // energy.
        thread.roundTimer = 120;
        Phone.waitForScreen(9);
        Phone.waitForScreen(10);
        Phone.waitForScreen(4);
        assertEquals(round + 1, thread.roundCount);
        assertTrue(thread.roundTimer > 29000);
        assertEquals(160, computer.energy);
    }

    @Test
    public void starOpensTheInGameMenuAndContinueReturnsToTheSameBout()
    {
        // 140 is neither a start value nor a refill value, so reading it again later shows the
        // menu kept the bout as it was.
        computer.energy = 140;
        Phone.press(Phone.STAR, 3);
        assertEquals("Continue", game.menu.items[0]);
        int timer = thread.roundTimer;
        int round = thread.roundCount;
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(4);
        assertEquals(140, computer.energy);
        assertEquals(round, thread.roundCount);
        // The timer may move a little before the menu opens, but it must not run on by 600 or
        // more, and it must not be reset.
        assertTrue(thread.roundTimer <= timer && thread.roundTimer > timer - 600);
    }
}
