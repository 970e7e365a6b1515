/*
 * Holds the font image and style chosen by setImage and passes each label to BitmapFont: style 1
 * goes to drawText, style 2 to drawSmallText, and any other style draws nothing. Labels are
 * skipped when y is outside -7 to 207 or no image has been set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer
{
    private Image image;
    private int style;

    TextRenderer()
    {
		BitmapFont.initialize();//initializes the font metrics
    }

    final void setImage(Image fontImage, int fontStyle)
    {
        image = fontImage;
        style = fontStyle;
    }

    final void drawLabel(Graphics g, String text, int x, int y)
    {
        if(y > -8 && y < 208 && image != null)
        switch(style)
        {
        default:
            break;

        case 1:
            BitmapFont.drawText(g, text, x, y, 20, 0, image);
			break;
        case 2:
            BitmapFont.drawSmallText(g, text, x, y, 20, image);
            break;
        }
    }
}
