/**
 * The main menu (mode 0) and the in-game menu (mode 1, the same list with Continue first), drawn
 * by BoxingCanvas on screen 3. Keys come in as BoxingCanvas.keyToAction's actions.
 */
final class MenuState
{
    static boolean soundEnabled = true;
    /**
     * 0 to 5: the music plays at 20 x volume and the slider is volume x 5 px wide.
     */
    static int volume = 3;
    static int scrollTop;
    static int selectedIndex;
    private static final String[] LABELS = {
        "Continue", "New Game", "Sound On", "Instructions", "Global Scorecard", "Statistics", "About", "Exit"
    };
    String[] items;
    /**
     * The entry of LABELS shown first: 1 in the main menu, which leaves Continue out.
     */
    private int first;
    private RoundController controller;

    final void setController(RoundController controller)
    {
        this.controller = controller;
    }

    final void setMode(byte mode)
    {
        first = 1 - mode;
        items = new String[LABELS.length - first];
        for(int i = 0; i < items.length; i++)
            items[i] = LABELS[i + first];
        items[2 - first] = soundEnabled ? "Sound On" : "Sound Off";
        selectedIndex = 0;
        scrollTop = 0;
    }

    final void handleKey(int action)
    {
        int item = selectedIndex + first;
        switch(action)
        {
        case 2:
        case 11:
            // Up and down stop at the ends and scroll the 5-row window to keep the selection in it.
            if(selectedIndex > 0)
                selectedIndex--;
            if(selectedIndex < scrollTop)
                scrollTop = selectedIndex;
            break;

        case 8:
        case 12:
            if(selectedIndex < items.length - 1)
                selectedIndex++;
            if(selectedIndex > scrollTop + 4)
                scrollTop = selectedIndex - 4;
            break;

        case 4:
        case 13:
            if(item == 2 && volume > 0)
                volume--;
            break;

        case 6:
        case 14:
            if(item == 2 && volume < 5)
                volume++;
            break;

        case 5:
        case 10:
            choose(item);
            break;
        }
    }

    private void choose(int item)
    {
        switch(item)
        {
        case 0:
            controller.game.setScreen(3, 4);
            break;

        case 1:
            controller.reset();
            break;

        case 2:
            soundEnabled = !soundEnabled;
            items[selectedIndex] = soundEnabled ? "Sound On" : "Sound Off";
            break;

        case 3:
            controller.sendEvent(0, 13);
            break;

        case 4:
            controller.game.dialog.setContent(2);
            controller.sendEvent(0, 21);
            break;

        case 5:
            controller.sendEvent(0, 27);
            break;

        case 6:
            controller.game.dialog.setContent(1);
            controller.sendEvent(0, 20);
            break;

        case 7:
            controller.stop();
            break;
        }
    }

    /**
     * The dialogs' choices: 0 continues to the Global Scorecard, 2 and 3 are yes and no on Submit.
     */
    final void selectItem(int choice)
    {
        switch(choice)
        {
        case 0:
            controller.game.recordBook.show(null);
            break;

        case 2:
            controller.game.initCountrySelect();
            break;

        case 3:
            setMode((byte)0);
            controller.game.setScreen(19, 3);
            break;
        }
    }
}
