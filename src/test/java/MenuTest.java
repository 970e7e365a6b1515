/*
 * Tests the main menu after a single MIDlet start: where each item leads, how the five-row window
 * scrolls, the sound toggle and the volume slider, and whether the large bitmap font draws
 * punctuation. Each test leaves the menu on screen 3 with its selection at the top, ready for the
 * next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu, each test from and back to it.
 */
public class MenuTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.startAtMenu();
    }

    @Test
    public void eachItemLeadsWhereItSaysAndBack()
    {
        Phone.choose("Instructions");
        Phone.waitForScreen(13);
        Phone.press(Phone.FIRE, 3);
        Phone.choose("Statistics");
        Phone.waitForScreen(27);
        Phone.press(Phone.FIRE, 3);
        Phone.choose("About");
        Phone.waitForScreen(20);
        assertEquals("About Brightfin Games", GameMIDlet.game.dialog.title);
        Phone.press(Phone.FIRE, 3);
        Phone.choose("Global Scorecard");
        Phone.waitForScreen(21);
        assertEquals("Global Scorecard", GameMIDlet.game.dialog.title);
        // The Global Scorecard dialog is left with pound, while the other screens are left with
        // fire.
        Phone.press(Phone.POUND, 3);
    }

    @Test
    public void windowScrollsToExitAndBackToNewGame()
    {
        for(int i = 0; i < 8; i++)
            Phone.press(Phone.DOWN);
        Phone.pause(300);
        // Eight downs over seven items stop at the last one, index 6. The five-row window then
        // starts at 6 - 4 = 2.
        assertEquals(6, MenuState.selectedIndex);
        assertEquals(2, MenuState.scrollTop);
        for(int i = 0; i < 8; i++)
            Phone.press(Phone.UP);
        Phone.pause(300);
        assertEquals(0, MenuState.selectedIndex);
        assertEquals(0, MenuState.scrollTop);
    }

    @Test
    public void soundItemTogglesAndItsSliderFollowsLeftAndRight()
    {
        // The sound item is at index 1 here because the main menu leaves out Continue.
        Phone.choose("Sound On");
        Phone.pause(300);
        assertFalse(MenuState.soundEnabled);
        assertEquals("Sound Off", GameMIDlet.game.menu.items[1]);
        int volume = MenuState.volume;
        Phone.press(Phone.LEFT);
        Phone.pause(300);
        assertEquals(volume - 1, MenuState.volume);
        // Seven rights from volume - 1 would go past 5, so this checks that the slider stops at
        // its top.
        for(int i = 0; i < 7; i++)
            Phone.press(Phone.RIGHT);
        Phone.pause(300);
        assertEquals(5, MenuState.volume);
        // Fire on the same item turns sound back on, so later tests start with it on.
        Phone.press(Phone.FIRE);
        Phone.pause(300);
        assertTrue(MenuState.soundEnabled);
        assertEquals("Sound On", GameMIDlet.game.menu.items[1]);
    }

    @Test
    public void largeFontDrawsItsPunctuation() throws Exception
    {
        // There is no assertion here: the test passes as long as drawing these characters throws
        // no exception.
        BitmapFont.drawText(Image.createImage(178, 208).getGraphics(), "Go! 1.5 + - ?", 89, 0, 20, 0,
            Image.createImage("/text/Menu2.png"));
    }
}
