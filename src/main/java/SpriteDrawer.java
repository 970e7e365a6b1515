/*
 * Draws the player fighter in the pose chosen by playerFighter.subState. Most poses combine a legs
 * image whose bottom rests at y 216 with a body image whose bottom is at 166 or 167, each offset
 * from playerX. The walk pose and drawIdle share playerScroll, which advances once per render, to
 * cycle through four leg frames. Some body images are loaded on first use and cached in canvas
 * fields.
 */
import javax.microedition.lcdui.Graphics;

final class SpriteDrawer
{
    private BoxingCanvas game;

    SpriteDrawer(BoxingCanvas canvas)
    {
        game = canvas;
    }

    public final void render(Graphics g)
    {
	    // subState values 0 to 14 each pick a pose, and any other value draws nothing; note that
	    // 14 draws bodyImages[12] and 8 draws bodyImages[7].
	    switch(game.playerFighter.subState)
        {
        case 14:
            drawPose12(g);
            break;

        case 0:
            drawIdle(g);
			break;

        case 1:

            // playerScroll / 4 % 4 changes leg frame every 4 renders: counts 0-3 give frame 0, 4-7
            // frame 1, and 16 wraps back to frame 0.
            ++game.playerScroll;
          if(game.playerScroll / 4 % 4 == 0)
            {
                // Anchor 33 is HCENTER|BOTTOM, so each leg frame is bottom-centred at 216, with
                // its own x nudge.
                g.drawImage(game.legImages[0], game.playerX - 1, 216, 33);
            } else
            if(game.playerScroll / 4 % 4 == 1)
            {
                g.drawImage(game.legImages[1], game.playerX + 6, 216, 33);
            } else
            if(game.playerScroll / 4 % 4 == 2)
            {
                g.drawImage(game.legImages[2], game.playerX - 1, 216, 33);
            } else
            if(game.playerScroll / 4 % 4 == 3)
            {
                g.drawImage(game.legImages[3], game.playerX + 5, 216, 33);
            }
            // Anchor 36 is LEFT|BOTTOM, so playerX - 8 is the body's left edge, and its bottom is
            // one pixel higher than in the other poses.
            g.drawImage(game.bodyImages[1], game.playerX - 11 + 3, 166, 36);
          break;

        case 2:

            // Here the legs use anchor 36, so playerX - 11 is their left edge rather than their
            // centre.
            g.drawImage(game.legImages[0], game.playerX - 11, 216, 36);
            g.drawImage(game.bodyImages[2], game.playerX - 1 + 3, 167, 36);
			break;

        case 3:
            drawPose3(g);
            break;

        case 4:

            drawPose4(g);
          break;

        case 5:

            drawPose5(g);
          break;


        case 6:

            drawPose6(g);
            break;

        case 7:
            g.drawImage(game.legImages[0], game.playerX - 14, 216, 36);
            g.drawImage(game.bodyImages[8], ((game.playerX + 3) - 7), 167, 36);
          break;

        case 8:

            drawPose7(g);
            break;

      case 9:
            // Loaded on first use and kept in the canvas field, so later frames reuse it. The path
            // is "/p" + frameIndexP1 + "/body90.png".
            if(game.playerBody90Image == null)
                game.playerBody90Image = BoxingCanvas.loadImage((new StringBuffer()).append("/p").append(Fighter.frameIndexP1).append("/body90.png").toString());
            // Pose 9 draws this single image, with no separate legs, bottom-centred at 216.
            g.drawImage(game.playerBody90Image, game.playerX, 216, 33);

            break;

        case 10:
            if(game.playerBody70Image == null)
                game.playerBody70Image = BoxingCanvas.loadImage((new StringBuffer()).append("/p").append(Fighter.frameIndexP1).append("/body70.png").toString());
            g.drawImage(game.playerBody70Image, game.playerX, 216, 33);
            break;

        case 11:
            g.drawImage(game.legImages[1], game.playerX, 216, 33);
            g.drawImage(game.bodyImages[9], game.playerX - 18 + 3, 167, 36);
            break;

        case 12:
            drawPose10(g);
            break;

        case 13:
            g.drawImage(game.legImages[1], game.playerX, 216, 33);
            g.drawImage(game.bodyImages[11], game.playerX - 14 + 3, 167, 36);
            break;
        }
    }
    final void drawIdle(Graphics g)
    {
        ++game.playerScroll;
        if(game.playerScroll / 4 % 4 == 0)
		{

					g.drawImage(game.legImages[0], game.playerX + 1, 216, 33);
        } else
        if(game.playerScroll / 4 % 4 == 1)
        {
            g.drawImage(game.legImages[1], game.playerX + 8, 216, 33);
        } else
        if(game.playerScroll / 4 % 4 == 2)
        {
            g.drawImage(game.legImages[2], game.playerX + 1, 216, 33);
		} else
        if(game.playerScroll / 4 % 4 == 3)
        {
            g.drawImage(game.legImages[3], game.playerX + 6, 216, 33);
        }
			// Only this entry is loaded on demand; other bodyImages and legImages entries are
			// drawn as they are found, and Graphics.drawImage throws NullPointerException for a
			// null image.
			if(game.bodyImages[0] == null)
            game.bodyImages[0] = BoxingCanvas.loadImage((new StringBuffer()).append("/p").append(Fighter.frameIndexP1).append("/body0.png").toString());
			g.drawImage(game.bodyImages[0], game.playerX - 10 + 3, 167, 36);
    }
    final void drawPose3(Graphics g)
    {
        g.drawImage(game.legImages[1], game.playerX + 27, 216, 33);
        g.drawImage(game.bodyImages[3], game.playerX + 11 + 3, 167, 36);
    }

    final void drawPose4(Graphics g)
    {
        g.drawImage(game.legImages[1], game.playerX, 216, 33);
        g.drawImage(game.bodyImages[4], game.playerX - 15 + 3, 167, 36);
    }

    final void drawPose5(Graphics g)
    {
        g.drawImage(game.legImages[1], game.playerX, 216, 33);
        // This body uses anchor 33, so playerX + 2 is its centre, not its left edge.
        g.drawImage(game.bodyImages[5], game.playerX - 1 + 3, 167, 33);
    }

    final void drawPose6(Graphics g)
    {
        g.drawImage(game.bodyImages[6], game.playerX - 24, 216, 36);
    }

    final void drawPose7(Graphics g)
    {
        g.drawImage(game.legImages[1], game.playerX + 27, 216, 33);
        g.drawImage(game.bodyImages[7], game.playerX + 13 + 3, 167, 36);
    }

    final void drawPose10(Graphics g)
    {
        g.drawImage(game.legImages[1], game.playerX, 216, 33);
        g.drawImage(game.bodyImages[10], game.playerX - 20 + 3, 167, 36);
    }

    final void drawPose12(Graphics g)
    {
      g.drawImage(game.legImages[1], game.playerX, 216, 33);
      g.drawImage(game.bodyImages[12], game.playerX - 14 + 3, 167, 36);
    }

    final void drawFall(Graphics g)
    {
        g.drawImage(game.bodyImages[14], game.playerX - 15, 216, 33);
    }

    final void drawFeet(Graphics g, int posX, int posY)
    {
        // Anchor 40 is RIGHT|BOTTOM: the image's right edge is at posX and its bottom at the fixed
        // y 200.
        g.drawImage(game.bodyImages[13], posX, 200, 40);
    }
}
