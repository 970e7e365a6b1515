/*
 * With roundCount 8 and the timer almost out, the round end leads to game over on screen 11.
 */
import org.junit.Test;

public class LastRoundTest
{
    @Test
    public void theNinthRoundRunningOutEndsTheBout() throws Exception
    {
        Phone.startAtMenu();
        Phone.startBout();
        GameMIDlet.gameThread.roundCount = 8;
        GameMIDlet.gameThread.roundTimer = 120;
        Phone.waitForScreen(9);
        Phone.waitForScreen(11);
    }
}
