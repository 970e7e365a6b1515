/*
 * Draws upper-cased strings from a font image. It clips to one glyph box at a time and draws the
 * whole image shifted left, so only that glyph's columns land inside the clip. drawText looks up
 * each glyph's width and offset in two parallel tables and centres the text using measureWidth.
 * drawSmallText uses fixed 6 by 5 cells with hard-coded strip positions for each symbol.
 * initialize has to run before drawText, because the spacing fields start at zero. Both draw
 * methods finish with the clip set to 0,0,178,208.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws text from bitmap font strips.
public final class BitmapFont
{
	/**
	 * This is the advance for any character that has no glyph, and also the width measureWidth
	 * gives to every non-letter; initialize sets it to 6.
	 */
	private static int spaceWidth;
	private static int lineHeight;
	private static int letterSpacing;
	
	
    /**
     * Pixel width of each glyph: entries 0-25 are A-Z, 26-35 are the digits 0-9, 36 is '%',
     * 38-42 are . + - ? !
     */
    private static int glyphWidths[] = {
        6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        2, 5, 4, 5, 2
    };
   
    /**
     * Left x of each glyph in the font image, indexed like glyphWidths. Letter offsets are running
     * sums of letter widths, so 'B' is at 0+6 and 'J' at 48+5; the digits restart at 0 on their
     * own row, so '1' sits at 5 after the 5-wide '0'.
     */
    private static int glyphOffsets[] = {
        0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 113, 119, 125, 132,
        139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 84, 78, 89, 91, 96, 100, 105
    };
	
	static void initialize()
	{
		spaceWidth = 6;
		lineHeight = 7;
		letterSpacing = 1;
	}
	
	static void drawText(Graphics g, String text, int centerX, int y, int anchor, int mode, Image fontImage)
	{
		int xPosition = centerX;
		// The start is the centre minus half the measured width: "AB" measures 6+6+1 = 13, so with
		// centerX 89 drawing starts at 89 - 6 = 83.
		xPosition -= (measureWidth(text) / 2);
		String myString = text.toUpperCase();
		for(int loop = 0; loop < myString.length(); loop++)
		{
			char mychar;
			if((mychar = myString.charAt(loop)) >= 'A' && mychar <= 'Z')
			{
				int i = mychar - 'A';
				// Clip to this glyph's box, then draw the strip shifted left by its offset; anchor
				// 20 is TOP|LEFT. For 'C', i is 2 and the strip is drawn at x - 12, so strip
				// columns 12 to 17 appear.
				g.setClip(xPosition, y, glyphWidths[i], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[i], y, 20);
				xPosition += glyphWidths[i] + letterSpacing;
			}else
			if(mychar > '/' && mychar < ':')
			{
				// digits follow the letters in the tables and sit on the row 8 pixels lower
				int j = mychar - 22;
				// mychar - 22 maps '0' (48) to index 26 and '9' (57) to index 35.
				g.setClip(xPosition, y, glyphWidths[j], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[j], y - 8, 20);
				xPosition += glyphWidths[j] + letterSpacing;
			}else if(mychar == '%')
			{
				g.setClip(xPosition, y, glyphWidths[36], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[36], y, 20);
				xPosition += glyphWidths[36] + letterSpacing;
			}else if(mychar == '.')
			{
				g.setClip(xPosition, y, glyphWidths[38], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[38], y, 20);
				xPosition += glyphWidths[38] + letterSpacing;
			}else if(mychar == '+')
			{
				g.setClip(xPosition, y, glyphWidths[39], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[39], y, 20);
				xPosition += glyphWidths[39] + letterSpacing;
			
			}else if(mychar == '-')
			{
				g.setClip(xPosition, y, glyphWidths[40], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[40], y, 20);
				xPosition += glyphWidths[40] + letterSpacing;

			}else if(mychar == '?')
			{
				g.setClip(xPosition, y, glyphWidths[41], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[41], y, 20);
				xPosition += glyphWidths[41] + letterSpacing;

			}else if(mychar == '!')
			{
				g.setClip(xPosition, y, glyphWidths[42], lineHeight);
				g.drawImage(fontImage, xPosition - glyphOffsets[42], y, 20);
				xPosition += glyphWidths[42] + letterSpacing;

			}else
			{
				// Spaces and every character not handled above draw nothing and advance 7 pixels
				// once initialize has run.
				xPosition += spaceWidth + letterSpacing;
			}
		}
		// Resets the clip to 178 by 208 so that later drawing is not confined to the last glyph's
		// box.
		g.setClip(0,0,178,208);
	}
	
    /**
     * Adds the glyph width for letters and spaceWidth for every other character, digits and
     * symbols included, then adds letterSpacing once between each pair of characters. An empty
     * string gives 0 + (-1) * 1 = -1.
     */
    static int measureWidth(String s)
    {
        int i = 0;
        s = s.toUpperCase();
        for(int j = 0; j < s.length(); j++)
        {
            char c;
            if((c = s.charAt(j)) >= 'A' && c <= 'Z')
            {
                int k = s.charAt(j) - 65;
                i += glyphWidths[k];
            } else {
                i += spaceWidth;
            }
        }

        return i + (s.length() - 1) * letterSpacing;
    }
	
	static void drawSmallText(Graphics g, String text, int centerX, int y, int anchor, Image fontImage)
	{
		String capString = text.toUpperCase();
		// Centring assumes every character is 6 wide: "ABC" with centerX 89 starts at 89 - 18/2 =
		// 80.
		int j = centerX - ((capString.length() * 6)/2);
		for(int i = 0; i < capString.length(); i++)
		{
			char c;
			// Digits come from the row 5 pixels down the strip, at cell (c - 48) * 6, so '3' is
			// drawn at j - 18.
			if((c = capString.charAt(i)) < ':' && c > '/')
			{
				g.setClip(j, y, 6, 5);
				g.drawImage(fontImage, j - ((c - 48) * 6), y - 5, 0);
				j+= 6;
			} else
			if(c > '@' && c < '[')
			{
				g.setClip(j, y, 6, 5);
				// Letters use the top row of the strip; anchor 0 is treated as TOP|LEFT.
				g.drawImage(fontImage, j - ((c-65)*6), y, 0);
				j += 6;
			} else
			{
				// symbols are on the third row of the strip
				int lengthC = 6;
				switch (c) {
					case '!':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 18, y - 10, 0);
						j += lengthC;
						break;
					case '#':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 96, y - 10, 0);
						j += lengthC;
						break;
					case '$':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 132, y - 10, 0);
						j += lengthC;
						break;
					case '%':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 84, y - 10, 0);
						j += lengthC;
						break;
					case '&':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 138, y - 10, 0);
						j += lengthC;
						break;
					case '\'':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 36, y - 10, 0);
						// Apostrophe and period advance only 2 pixels, even though their clip is
						// still 6 wide.
						j += lengthC - 4;
						break;
					case '(':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 53, y - 10, 0);
						j += lengthC;
						break;
					case ')':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 58, y - 10, 0);
						j += lengthC;
						break;
					case '*':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 90, y - 10, 0);
						j += lengthC;
						break;
					case '+':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 102, y - 10, 0);
						j += lengthC;
						break;
					case ',':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 6, y - 10, 0);
						j += lengthC;
						break;
					case '-':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 42, y - 10, 0);
						j += lengthC;
						break;
					case '.':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j, y - 10, 0);
						j += lengthC - 4;
						break;
					case '/':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 78, y - 10, 0);
						j += lengthC;
						break;
					case ':':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 66, y - 10, 0);
						j += lengthC;
						break;
					case ';':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 72, y - 10, 0);
						j += lengthC;
						break;
					case '<':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 108, y - 10, 0);
						j += lengthC;
						break;
					case '=':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 114, y - 10, 0);
						j += lengthC;
						break;
					case '>':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 120, y - 10, 0);
						j += lengthC;
						break;
					case '?':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 12, y - 10, 0);
						j += lengthC;
						break;
					case '@':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 24, y - 10, 0);
						j += lengthC;
						break;
					case '_':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 42, y - 10, 0);
						j += lengthC;
						break;
					case '{':
						// '{' and '}' both read strip x 149 through an 8-wide clip, but '}' takes
						// its glyph from the digit row rather than the symbol row.
						g.setClip(j, y, 8, 5);
						g.drawImage(fontImage, j - 149, y - 10, 0);
						j += lengthC;
						break;
					case '|':
						g.setClip(j, y, 6, 5);
						g.drawImage(fontImage, j - 144, y - 10, 0);
						j += lengthC;
						break;
					case '}':
						g.setClip(j, y, 8, 5);
						g.drawImage(fontImage, j - 149, y - 5, 0);
						j += lengthC;
						break;
					default:
						// Unlisted characters, space included, draw nothing and advance 5.
						j += 5;
				}
				
			}
		}
		g.setClip(0,0,178,208);
	}	
}
