/*
 * Starts the score server from stubs/ScoreServer.java on a free port and points the game at it. It
 * then checks what Submit sends and what the Global Scorecard shows. The server keeps its rows for
 * the whole class, so each test's expected list includes the rows from the tests before it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Submit and the Global Scorecard against the stand-in score server, started as the README says;
 * the tests build on each other in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest
{
    private static Process server;

    @BeforeClass
    public static void start() throws Exception
    {
        // Port 0 asks the system for a free port. The socket is closed again so the server process
        // can bind that port.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/ScoreServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // The server prints one line once it is listening. Reading that line blocks until then, so
        // the MIDlet never starts before the server is up.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        Phone.start("http://localhost:" + port + "/scores");
        Phone.press(Phone.FIRE, 3);
    }

    @AfterClass
    public static void stop()
    {
        server.destroy();
    }

    /**
     * Wins a bout, submits it from the country that right arrows away from the list's place,
     * and returns the scorecard's rows.
     */
    private static String[][] winAndSubmit(int rights)
    {
        Phone.startBout();
        Phone.winBout();
        Phone.press(Phone.FIRE, 19);
        // Star on screen 19 opens the country list on screen 5.
        Phone.press(Phone.STAR, 5);
        for(int i = 0; i < rights; i++)
            Phone.press(Phone.RIGHT);
        Phone.pause(300);
        Phone.press(Phone.FIRE);
        return scorecard();
    }

    private static String[][] scorecard()
    {
        Phone.waitForScorecard();
        String[][] rows = RecordBook.records;
        Phone.leaveScorecardByFire();
        return rows;
    }

    @Test
    public void a_submitAfterAWonBoutShowsTheCountryAndItsScore()
    {
        // One right from the list's starting place picks Bahrain. With one bout won, the row sent
        // is Bahrain with score 1.
        assertArrayEquals(new String[][] {{"Bahrain", "1"}}, winAndSubmit(1));
    }

    @Test
    public void b_aSecondWinFromAnotherCountryRanksFirst()
    {
        // The list stays where the last submit left it, so one more right gives Cambodia. boutsWon
        // is now 2, so this row ranks above the first one.
        assertArrayEquals(new String[][] {{"Cambodia", "2"}, {"Bahrain", "1"}}, winAndSubmit(1));
    }

    @Test
    public void c_globalScorecardShowsTheSameList()
    {
        Phone.choose("Global Scorecard");
        Phone.waitForScreen(21);
        // Star leaves the dialog, and the list is fetched without posting a new row.
        Phone.press(Phone.STAR);
        assertArrayEquals(new String[][] {{"Cambodia", "2"}, {"Bahrain", "1"}}, scorecard());
    }
}
