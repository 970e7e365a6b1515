import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as a phone does: MicroEmulator, in this JVM and without a window, starts
 * GameMIDlet, and keys go in through the emulator's display. One start a JVM, as the surefire
 * settings give each test class a JVM of its own.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int STAR = '*', POUND = '#';

    interface Condition
    {
        boolean holds();
    }

    /**
     * Starts the MIDlet with its score server at url and waits for the intro (screen 2).
     */
    static void start(String url) throws IOException
    {
        File jad = File.createTempFile("boxing", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        out.write(("MIDlet-1: Boxing, , GameMIDlet\nScore-Server-URL: " + url + "\n").getBytes("UTF-8"));
        out.close();
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet", "--propertiesjad", jad.getPath()});
        waitForScreen(2);
    }

    /**
     * Starts the MIDlet and brings it to the main menu by fire, as a player does.
     */
    static void startAtMenu() throws IOException
    {
        start("http://localhost:1/scores");
        press(FIRE);
        waitForScreen(3);
    }

    static void down(int keyCode)
    {
        MIDletBridge.getMIDletAccess(GameMIDlet.midlet).getDisplayAccess().keyPressed(keyCode);
    }

    static void up(int keyCode)
    {
        MIDletBridge.getMIDletAccess(GameMIDlet.midlet).getDisplayAccess().keyReleased(keyCode);
    }

    static void press(int keyCode)
    {
        down(keyCode);
        up(keyCode);
    }

    /**
     * Presses keyCode and waits until the game shows screen.
     */
    static void press(int keyCode, int screen)
    {
        press(keyCode);
        waitForScreen(screen);
        // a player sees the screen before the next key
        pause(200);
    }

    /**
     * Moves the menu's selection to label and picks it.
     */
    static void choose(String label)
    {
        final int target = java.util.Arrays.asList(GameMIDlet.game.menu.items).indexOf(label);
        while(MenuState.selectedIndex != target)
        {
            final int from = MenuState.selectedIndex;
            press(from < target ? DOWN : UP);
            waitFor("menu selection to move", new Condition() {
                public boolean holds()
                {
                    return MenuState.selectedIndex != from;
                }
            });
        }
        press(FIRE);
    }

    /**
     * From the main menu: New Game, its text, the first fighter, versus, instructions and the
     * round intro, to the fight on screen 4.
     */
    static void startBout()
    {
        choose("New Game");
        waitForScreen(12);
        press(FIRE, 6);
        press(FIRE);
        waitFor("versus", new Condition() {
            public boolean holds()
            {
                return BoxingCanvas.gameState == 3;
            }
        });
        pause(200);
        press(FIRE, 7);
        press(FIRE, 8);
        waitForScreen(4);
    }

    static void pauseKey(final boolean paused)
    {
        press(POUND);
        waitFor("pause " + paused, new Condition() {
            public boolean holds()
            {
                return GameMIDlet.game.paused == paused;
            }
        });
    }

    /**
     * Stands both boxers gap apart while paused, throws the human's straight (the first fighter's
     * keys drive playerFighter), and returns the energy it took.
     */
    static int straightFrom(int gap)
    {
        final Fighter human = GameMIDlet.game.playerFighter;
        Fighter computer = GameMIDlet.game.opponentFighter;
        pauseKey(true);
        human.resetToIdle();
        computer.resetToIdle();
        human.posX = 60;
        computer.posX = 60 + gap;
        int energy = computer.energy;
        press('2');
        waitFor("the straight", new Condition() {
            public boolean holds()
            {
                return human.state == 4;
            }
        });
        pauseKey(false);
        waitFor("the straight to end", new Condition() {
            public boolean holds()
            {
                return human.state != 4;
            }
        });
        return energy - computer.energy;
    }

    /**
     * Brings the computer's fighter to its last energy and lands straights on it until the bout
     * ends; then on to the result.
     */
    static void winBout()
    {
        GameMIDlet.game.opponentFighter.phase = 2;
        GameMIDlet.game.opponentFighter.energy = 1;
        while(GameMIDlet.game.screen == 4)
            straightFrom(40);
        toResult();
    }

    /**
     * From the knockout to the result screen: game over, fire after its reveal, the replay.
     */
    static void toResult()
    {
        waitFor("game over revealed", new Condition() {
            public boolean holds()
            {
                return GameMIDlet.game.screen == 11 && GameMIDlet.game.progress >= 334;
            }
        });
        press(FIRE, 26);
    }

    static void waitForScorecard()
    {
        waitFor("the scorecard", new Condition() {
            public boolean holds()
            {
                return GameMIDlet.display.getCurrent() instanceof HighScoreCanvas;
            }
        });
    }

    /**
     * Leaves the scorecard with fire held as a player holds it, and checks that the main menu,
     * screen 3, is what the display shows once the key is let go.
     */
    static void leaveScorecardByFire()
    {
        down(FIRE);
        pause(300);
        up(FIRE);
        waitFor("the game canvas", new Condition() {
            public boolean holds()
            {
                return GameMIDlet.display.getCurrent() == GameMIDlet.game;
            }
        });
        pause(300);
        org.junit.Assert.assertEquals(3, GameMIDlet.game.screen);
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    static void waitForScreen(final int screen)
    {
        waitFor("screen " + screen, new Condition() {
            public boolean holds()
            {
                return GameMIDlet.game != null && GameMIDlet.game.screen == screen;
            }
        });
    }

    static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 60000;
        while(!condition.holds())
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what
                    + (GameMIDlet.game == null ? "" : " on screen " + GameMIDlet.game.screen));
            pause(20);
        }
    }
}
