/*
 * Shows the stored high-score table over a menu background. Any key release drops the image and
 * switches back to the game canvas with menu mode 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreCanvas extends Canvas
{
    
    private Image backgroundImage;

    public HighScoreCanvas()
    {
    }

    protected final void paint(Graphics g)
    {
        // The background loads on the first paint and again after keyReleased clears it. A failed
        // load leaves it null.
        if(backgroundImage == null)
            try
            {
                backgroundImage = Image.createImage("/menubg.png");
            }
            catch(IOException e) { }
        // Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER, so names start at x 44 while the headings
        // and scores centre on their x.
        g.drawImage(backgroundImage, 0, 0, 20);
        if(RecordBook.records != null)
        {
            // Column 0 of each record is shown as the name and column 1 as the score.
            String[] names = new String[RecordBook.records.length];
            String[] scores = new String[RecordBook.records.length];
            for(int index = 0; index < RecordBook.records.length; index++)
            {
                names[index] = RecordBook.records[index][0];
                scores[index] = RecordBook.records[index][1];
            }

            int y = 70;
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Name", 44, y, 17);
            g.drawString("Score", 118, y, 17);
            y += 20;
            for(int row = 0; row < names.length; row++)
            {
                // Rows stop once y passes 188. Each row adds 1.5 font heights; a 14-pixel font
                // gives 21.
                if(y <= 188)
                {
                    // The rank label is right-aligned to x 44 by subtracting its own width, so it
                    // ends where the name begins.
                    g.drawString((new StringBuffer(String.valueOf(row + 1))).append(".").toString(), 44 - g.getFont().stringWidth((new StringBuffer(String.valueOf(row + 1))).append(".").toString()), y, 20);
                    if(names[row] != null)
                        g.drawString(names[row], 44, y, 20);
                    if(scores[row] != null)
                        g.drawString(scores[row], 118, y, 17);
                    y += g.getFont().getHeight() * 3 / 2;
                } else
                {
                    return;
                }
            }

        }
    }

    public final void keyReleased(int keyCode)
    {
        // Clearing the image makes the next paint load it again.
        backgroundImage = null;
        GameMIDlet.game.menu.setMode((byte)0);
        GameMIDlet.game.setScreen(4, 3);
        GameMIDlet.display.setCurrent(GameMIDlet.game);
    }
}
