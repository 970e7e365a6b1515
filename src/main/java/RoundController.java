/**
 * Routes game events onto the shared canvas and fighters. Menu events become setScreen or menu
 * calls, and reset returns both fighters to 160 energy and phase 0 before showing screen 12. stop
 * clears both running flags before exiting, and changeState picks screen 14 or 15 by fighter
 * number and copies one fighter's subState into knockdownPose. adjustPosition applies a move first
 * and undoes it if isOutOfBounds rejects the result.
 */
public final class RoundController
{
	/**
	 * Both references are copied from GameMIDlet's static fields when this object is built, so
	 * those fields must be set first.
	 */
	BoxingCanvas game = GameMIDlet.game;
	GameThread gameThread = GameMIDlet.gameThread;


	final void sendEvent(int from, int to)
	{
        // from is not read; the menu, screen 3, is left for screen to.
        game.setScreen(3, to);
	}

	final void selectItem(int choice)
	{
		game.menu.selectItem(choice);
	}

	final void reset()
	{
		game.stopMusic();
		game.opponentFighter.resetState();
		game.opponentFighter.energy = 160;
		game.opponentFighter.phase = 0;


		game.playerFighter.resetState();
		game.playerFighter.energy = 160;
		game.playerFighter.phase = 0;

		gameThread.resetRound();
		game.dialog.setContent(0);
		game.setScreen(3,12);
	}
	
	public final void stop()
	{
		game.running = false;
		gameThread.running = false;
		GameMIDlet.exit();
	}
	
    final void changeState(int fighter)
    {
		
	   game.progress = 0;
	   switch(fighter){
		   case 1:
			game.setScreen(0,14);
			game.knockdownPose = game.opponentFighter.subState;
			break;
		   case 2:
			game.setScreen(0,15);
			game.knockdownPose = game.playerFighter.subState;
			break;

	   }
    }
	
    final void adjustPosition(int fighter, int delta)
    {
        switch(fighter)
        {
			case 1:
				game.playerFighter.posX += delta;
				// The gap checked is opponent minus player: with the player at 100 moving +10 and
				// the opponent at 145, the gap becomes 35, under 40, so the move is reverted.
				if (isOutOfBounds(game.playerFighter.posX))
					game.playerFighter.posX -= delta;
				break;
			case 2:
				game.opponentFighter.posX += delta;
				if (isOutOfBounds(game.opponentFighter.posX))
					game.opponentFighter.posX -= delta;
				break;
			}
    }
    
    // Fighters must stay on screen and at least 40 pixels apart.
    private boolean isOutOfBounds(int x)
    {
        if(x > 178 || x < 0)
        {
            return true;
        }
        if(game.opponentFighter.posX - game.playerFighter.posX < 40)
        {
            return true;
        }
        return false;
    }
}
