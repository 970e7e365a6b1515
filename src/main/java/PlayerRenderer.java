/*
 * Draws the opponent fighter each frame by picking leg and body images from arrays held on the
 * shared BoxingCanvas, chosen in drawByState from game.opponentFighter.subState. Leg images are
 * mostly anchored bottom-centre at y 216 and bodies mostly bottom-right at y 166, so every x is an
 * offset from game.opponentX. The two walking states advance game.opponentScroll on each draw
 * call, so their leg cycle speed depends on how often rendering runs. Body frame 0 and the state 9
 * and 10 images are loaded lazily, and every other body frame must already be present in
 * bodyImages2.
 */
import javax.microedition.lcdui.Graphics;

// Draws the opponent fighter: leg frames (legImages2) and body frames (bodyImages2),
// chosen by game.opponentFighter.subState. Advances the animation counter opponentScroll.
final class PlayerRenderer {
    /**
     * Shared canvas that owns every image, position and counter this class reads or writes.
     */
    private BoxingCanvas game;

    PlayerRenderer(BoxingCanvas game) {
        this.game = game;
    }

    // Pose 0: animated leg cycle (4 frames cycled by opponentScroll) plus body frame 0,
    // which is loaded on first use.
    final void drawIdle(Graphics g) {
        // The counter is bumped before use; dividing by 4 holds each leg frame for four calls and
        // the remainder wraps over four frames, so opponentScroll 13 gives 13/4=3 and
        // legImages2[3].
        game.opponentScroll++;
        int scrollFrame = (game.opponentScroll / 4) % 4;

        if (scrollFrame == 0) {
            // Each leg frame has its own x offset; frame 1, for example, lands at opponentX+6-9 =
            // opponentX-3.
            g.drawImage(game.legImages2[0], game.opponentX + 1, 216, 33);
        } else if (scrollFrame == 1) {
            g.drawImage(game.legImages2[1], (game.opponentX + 6) - 9, 216, 33);
        } else if (scrollFrame == 2) {
            g.drawImage(game.legImages2[2], game.opponentX - 8, 216, 33);
        } else if (scrollFrame == 3) {
            g.drawImage(game.legImages2[3], (game.opponentX + 6) - 6, 216, 33);
        }

        // The image is loaded on first use and reused afterwards; the path directory comes from
        // Fighter.frameIndexP2, so a value of 2 reads "/p2/body0.png".
        if (game.bodyImages2[0] == null) {
            game.bodyImages2[0] = BoxingCanvas.loadImage(
                "/p" + Fighter.frameIndexP2 + "/body0.png");
        }

        // Anchor 40 is BOTTOM|RIGHT, so the body's bottom-right corner sits at (opponentX+7, 166),
        // above the legs' 216 baseline.
        g.drawImage(game.bodyImages2[0], (game.opponentX + 11) - 4, 166, 40);
    }

    // Body frame 3
    final void drawPose3(Graphics g) {
        g.drawImage(game.legImages2[1], game.opponentX - 27, 216, 33);
        g.drawImage(game.bodyImages2[3], (game.opponentX - 13) - 4, 166, 40);
    }

    // Body frame 4
    final void drawPose4(Graphics g) {
        g.drawImage(game.legImages2[1], game.opponentX, 216, 33);
        g.drawImage(game.bodyImages2[4], (game.opponentX + 12) - 4, 166, 40);
    }

    // Body frame 5
    final void drawPose5(Graphics g) {
        g.drawImage(game.legImages2[1], game.opponentX, 216, 33);
        // Unlike the other bodies, this one uses anchor 33 (bottom-centre).
        g.drawImage(game.bodyImages2[5], game.opponentX - 4, 166, 33);
    }

    // Body frame 6, drawn without legs
    final void drawPose6(Graphics g) {
        // With no legs, the body is placed on the legs' baseline at y 216 instead of 166.
        g.drawImage(game.bodyImages2[6], game.opponentX + 13, 216, 40);
    }

    // Body frame 7
    final void drawPose7(Graphics g) {
        g.drawImage(game.legImages2[1], game.opponentX - 27, 216, 33);
        g.drawImage(game.bodyImages2[7], (game.opponentX - 16) - 4, 166, 40);
    }

    // Body frame 10
    final void drawPose10(Graphics g) {
        g.drawImage(game.legImages2[1], game.opponentX, 216, 33);
        g.drawImage(game.bodyImages2[10], (game.opponentX + 13) - 4, 166, 40);
    }

    // Body frame 12
    final void drawPose12(Graphics g) {
        g.drawImage(game.legImages2[1], game.opponentX, 216, 33);
        g.drawImage(game.bodyImages2[12], (game.opponentX + 12) - 4, 166, 40);
    }

    // Body frame 14, drawn without legs
    final void drawPose14(Graphics g) {
        g.drawImage(game.bodyImages2[14], game.opponentX + 15, 216, 33);
    }

    // Body frame 13 at an explicit (x, y)
    final void drawAt(Graphics g, int x, int y) {
        // Anchor 36 is BOTTOM|LEFT at the caller's point; drawByState does not call this method,
        // and it does not call drawPose14 either.
        g.drawImage(game.bodyImages2[13], x, y, 36);
    }

    // Dispatch on the opponent's current sub-state; states 9 and 10 load their
    // single frame on first use.
    final void drawByState(Graphics g) {
        // Sub-states do not map one-to-one to body indices: state 7 uses body 8, state 8 uses body
        // 7, and states 11 to 14 use bodies 9 to 12. Any other value draws nothing.
        switch (game.opponentFighter.subState) {
            case 0:
                drawIdle(g);
                return;

            case 1:
                // Uses the same four-frame leg cycle as drawIdle with its own offsets, and shares
                // the counter with it. The body here sits at y 165, one pixel higher.
                game.opponentScroll++;

                if ((game.opponentScroll / 4) % 4 == 0) {
                    g.drawImage(game.legImages2[0], game.opponentX + 2, 216, 33);
                } else if ((game.opponentScroll / 4) % 4 == 1) {
                    g.drawImage(game.legImages2[1], game.opponentX - 1, 216, 33);
                } else if ((game.opponentScroll / 4) % 4 == 2) {
                    g.drawImage(game.legImages2[2], game.opponentX - 7, 216, 33);
                } else if ((game.opponentScroll / 4) % 4 == 3) {
                    g.drawImage(game.legImages2[3], (game.opponentX + 6) - 6, 216, 33);
                }

                g.drawImage(game.bodyImages2[1], (game.opponentX + 13) - 4, 165, 40);
                return;

            case 2:
                g.drawImage(game.legImages2[0], game.opponentX - 3, 216, 40);
                g.drawImage(game.bodyImages2[2], (game.opponentX - 12) - 4, 166, 40);
                return;

            case 3:
                drawPose3(g);
                return;

            case 4:
                drawPose4(g);
                return;

            case 5:
                drawPose5(g);
                return;

            case 6:
                drawPose6(g);
                return;

            case 7:
                g.drawImage(game.legImages2[0], game.opponentX - 3, 216, 40);
                g.drawImage(game.bodyImages2[8], (game.opponentX - 11) - 4, 166, 40);
                return;

            case 8:
                drawPose7(g);
                return;

            case 9:
                // The frame is loaded once and kept in opponentBody90Image, and later calls reuse it.
                if (game.opponentBody90Image == null) {
                    game.opponentBody90Image = BoxingCanvas.loadImage(
                        "/p" + Fighter.frameIndexP2 + "/body90.png");
                }

                g.drawImage(game.opponentBody90Image, game.opponentX, 216, 33);
                return;

            case 10:
                // Uses the same load-once pattern as state 9, cached in its own field.
                if (game.opponentBody70Image == null) {
                    game.opponentBody70Image = BoxingCanvas.loadImage(
                        "/p" + Fighter.frameIndexP2 + "/body70.png");
                }

                g.drawImage(game.opponentBody70Image, game.opponentX, 216, 33);
                return;

            case 11:
                g.drawImage(game.legImages2[1], game.opponentX, 216, 33);
                g.drawImage(game.bodyImages2[9], (game.opponentX + 16) - 4, 166, 40);
                return;

            case 12:
                drawPose10(g);
                return;

            case 13:
                g.drawImage(game.legImages2[1], game.opponentX, 216, 33);
                g.drawImage(game.bodyImages2[11], (game.opponentX + 11) - 4, 166, 40);
                return;

            case 14:
                drawPose12(g);
                return;

            default:
                return;
        }
    }
}
