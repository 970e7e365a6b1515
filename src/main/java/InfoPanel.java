import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class InfoPanel
{
    private TextRenderer renderer;
    String title;
    private String lines[];
    Image fontImage;

    InfoPanel(TextRenderer textRenderer)
    {
        renderer = textRenderer;
    }

    /**
     * top is the first line's y. lineSpacing is not read: lines are 10 pixels apart and centred
     * on x 89. The null last entry from wrapLines is skipped.
     */
    final void drawLines(Graphics g, int top, int lineSpacing)
    {
        renderer.setImage(fontImage, 2);//font style
        for(int i = 0; i < lines.length; i++)
        {
			if(lines[i] != null)		
            renderer.drawLabel(g, lines[i], 89, top + i * 10);
		}
    }

    /**
     * Splits on single spaces, so repeated spaces give empty words. Wraps at 22 characters
     * regardless of width.
     */
    private void setText(String s, int width)
    {
		String theChar = " ";
		Vector result = new Vector();
		int start = 0;
		int pointer = s.indexOf(theChar);
		while((pointer < s.length()) && (pointer != -1)) {
			result.addElement(s.substring(start, pointer));
			start = pointer + theChar.length();
			pointer = s.indexOf(theChar, pointer + theChar.length());
		}
		result.addElement(s.substring(start + 1 - theChar.length()));
		String[] strings = new String[result.size()];
		for(int ii = 0; ii < result.size(); ii++) {
			strings[ii] = (String) result.elementAt(ii);
		}
		
    lines = wrapLines(strings, 22);
    }

	/**
	 * Greedy wrap by character count. A word longer than width stays whole on its own line.
	 */
	private static String[] wrapLines(String[] words, int width)
    {
        String finalLine = null;
        String checkWord = "";
        String returnString = "";
		Vector v = new Vector();
        
        for (int i=0; i<words.length; i++)
		{
		    // The first line keeps a leading space, which counts toward width. E.g. " Jump into
		    // the ring" is 19 characters; adding " for" makes 23, so "for" starts the next line.
		    checkWord = returnString+" "+words[i];
			
            if(checkWord.length() > width) //max line width in characters
            {
                // If the first word alone exceeds width, this pushes an empty first line.
                v.addElement(returnString);//v has all lines, returnString has current
                finalLine = words[i];
            }else
			{
                finalLine = checkWord;
			}
			returnString = finalLine;//reset returnstring for next word.
        }

		v.addElement(finalLine);//v has all lines, returnString has current
		
		// Size is lines + 1.
		String result[] = new String[v.size()+1];//the extra last slot stays null
		for(int i=0; i<v.size();i++)
		{
			result[i] = (String)v.elementAt(i);
		}
		
		return result;
    }

    final void setContent(int page)
    {
        switch(page)
        {
        // Page 0 leaves title unchanged. Pages other than 0-3 change nothing.
        case 0:
            setText("Jump into the ring for some one on one action and lay claim to the World Heavyweight belt in this no-holds bar 'punch fest'. Knock your opponent to the ground and keep him there, to be crowned the undisputed champion", 22);
            break;

        case 1:
            title = "About Brightfin Games";
            setText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.brightfin.example. What r u waiting for? Get Hooked!", 22);
            break;
			
        case 2:
            title = "Global Scorecard";
            setText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 22);
            break;

        case 3:
            title = "Submit";
            setText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 22);
            break;
		}
    }
}
