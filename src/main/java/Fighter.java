/**
 * Holds one boxer's position, energy and animation state, and steps it forward one tick at a time.
 * Input from keys or the computer player arrives through command. An attack starts there only from
 * a standing or walking state. Each tick, advanceFrame maps a per-state timer to a pose number in
 * subState, moves walking fighters through the controller, and checks the energy thresholds that
 * call the controller's changeState. GameThread reads subState to decide when a punch lands and
 * writes energy back, so both classes share these package fields.
 */
public final class Fighter
{

    /**
     * Must be set through setController before the fighter walks or loses energy, because those
     * paths in advanceFrame call it.
     */
    private RoundController controller;
    int posX;
    int posY;
    /**
     * Animation state: 0 stand, 1 and 2 walking, 3 to 6 the four attacks, 7 and 8 the held poses
     * entered by commands 9 and 7, and 9 and 10 the reactions to a landed blow, which resolveHit
     * starts.
     */
    int state;
    /**
     * Pose number for the current state. resolveHit treats poses 3, 4, 6 and 8 as the frames on
     * which an attack can land.
     */
    int subState;
    /**
     * Compared with the argument of onAnimationEnd, so only the end of the most recent command
     * stops a walk.
     */
    private int lastCommand;
    int energy;
    int side = 1;
    /**
     * Ticks since the current animation began. Attack commands and both hit reactions zero it;
     * walking and resetToIdle leave it running.
     */
    private int stateTimer;
    /**
     * Static, so shared by all fighters: a 1-based column into walkSteps and the damage tables.
     * The default 3 gives a walk step of 8 and 7 damage from the uppercut table.
     */
    public static int frameIndexP1 = 3;
    public static int frameIndexP2 = 6;
    /**
     * Pixels moved per walking tick, indexed by frame index minus one.
     */
    private static byte walkSteps[] = {
        12, 8, 8, 8, 12, 8, 4, 4
    };
    /**
     * Energy taken from the target when the matching pose lands, indexed like walkSteps.
     * resolveHit uses this table for pose 6, straight for pose 4, hook for pose 8 and uppercut for
     * pose 3.
     */
    public static final byte lowPunchDamage[] = {
        4, 5, 5, 5, 5, 5, 
        10, 5
    };
    public static final byte straightPunchDamage[] = {
        3, 3, 3, 5, 5, 3, 
        10, 3
    };
    public static final byte hookPunchDamage[] = {
        4, 8, 8, 4, 4, 4, 
        4, 12
    };
    public static final byte uppercutDamage[] = {
        4, 4, 7, 7, 4, 12, 
        7, 7
    };
    public static final byte fighterBySlot[] = {
        0, 4, 1, 5, 6, 2, 
        7, 3
    };
    /**
     * Set when energy first drops below a phase threshold, and cleared by resetEnergy, which only
     * then refills energy to 160.
     */
    private boolean hitPending;
    /**
     * Counts thresholds crossed: 0 waits for energy below 106, 1 waits for below 53, and 2 checks
     * nothing further. The shown code only moves it forward.
     */
    int phase;

    Fighter(int side)
    {
        hitPending = false;
        phase = 0;
        this.side = side;
        energy = 160;
        resetState();
    }

    final void resetState()
    {
        // Side 1 starts at x 50 and side 2 at x 128, a gap of 78 that GameThread.distanceBand puts
        // in band 2. Any other side keeps its x.
        switch(side)
        {
        default:
            break;

        case 1:
            posX = 50;   //站位
            break;

        case 2:
            posX = 128;
            break;
        }
        // Energy, posY and phase are kept; only the animation restarts from standing.
        stateTimer = 0;
        subState = 1;
        state = 0;
    }

    final void setController(RoundController controller)
    {
        this.controller = controller;
    }

    final void advanceFrame()
    {
        // Incremented before the switch, so the first tick after an attack starts sees timer 1,
        // which still gives timer>>1 of 0.
        stateTimer++;
        switch(state)    //状态控制
        {
        case 0:  //站
            subState = stateTimer >> 2 & 1;  //除以2的两次方取个位
            break;
        case 1: //走
            subState = stateTimer >> 1 & 1;
            // Walking at state 1 subtracts the step and walking back at state 2 adds it. The step
            // comes from the fighter's own side's frame index.
            controller.adjustPosition(side, side != 1 ? -walkSteps[frameIndexP2 - 1] : -walkSteps[frameIndexP1 - 1]);  //移动角色位置
            break;

        case 2:  //回走
            subState = stateTimer >> 1 & 1;
            controller.adjustPosition(side, side != 1 ? walkSteps[frameIndexP2 - 1] : walkSteps[frameIndexP1 - 1]);
            break;

        case 3:  //p1 左后勾拳
            // Each animation step lasts two ticks. For state 3: timer 1 is pose 2, timers 2 to 5
            // the landing pose 3, 6 and 7 pose 2, 8 and 9 pose 1, and timer 10 returns to standing
            // without resetting the timer.
            switch(stateTimer >> 1)
            {
            case 0:
                subState = 2;
                break;

            case 1:
            case 2:
                subState = 3;
                break;

            case 3:
                subState = 2;
                break;

            case 4:
                subState = 1;
                break;

            case 5:
                state = 0;
                break;
            }
            break;

        case 4: //p1 左直
            switch(stateTimer >> 1)
            {
            case 0:
                subState = 1;
                break;

            case 1:
            case 2:
                subState = 4;
                break;

            case 3:
                subState = 1;
                break;

            case 4:
                state = 0;
                break;
            }
            break;

        // Pose 5 for timers 1 to 3, landing pose 6 for 4 to 7, pose 5 again for 8 and 9, pose 1
        // for 10 and 11, then standing at timer 12.
        case 5:
            switch(stateTimer >> 1)
            {
            case 0:
            case 1:
                subState = 5;
                break;

            case 2:
            case 3:
                subState = 6;
                break;

            case 4:
                subState = 5;
                break;

            case 5:
                subState = 1;
                break;

            case 6:
                state = 0;
                break;
            }
            break;

        case 6:
            switch(stateTimer >> 1)
            {
            case 0:
                subState = 7;
                break;

            case 1:
            case 2:
                subState = 8;
                break;

            case 3:
                subState = 7;
                break;

            case 4:
                subState = 1;
                break;

            case 5:
                state = 0;
                break;
            }
            break;

        // States 7 and 8 reach their held pose at timer 2. They have no exit case, so they stay
        // until command or GameThread.cancelCounter returns them to idle.
        case 7:
            switch(stateTimer >> 1)
            {
            default:
                break;

            case 0:
                subState = 1;
                break;

            case 1:
                subState = 9;
                break;
            }
            break;

        case 8:
            switch(stateTimer >> 1)    
            {
            default:
                break;

            case 0:
                subState = 1;
                break;

            case 1:
                subState = 10;
                break;
            }
            break;

        case 9:
            // The hit reaction ends at timer 8. Until then resolveHit will not start it again, so
            // a landing pose held over several ticks hits only once.
            switch(stateTimer >> 1)
            {
            case 0:
                subState = 11;
                break;

            case 1:
                subState = 12;
                break;

            case 2:
                subState = 11;
                break;

            case 3:
                subState = 1;
                break;

            case 4:
                state = 0;
                break;
            }
            break;

        case 10:
            switch(stateTimer >> 1)
            {
            case 0:
                subState = 13;
                break;

            case 1:
                subState = 14;
                break;

            case 2:
                subState = 13;
                break;
                
            case 3:
                subState = 1;
                break;
                

            case 4:
                state = 0;
                break;
            }
            break;
        }  
        // Each threshold crossing sets how long GameThread's screen 16 runs at +90 per tick: 2000
        // is reached after 23 ticks and 7000 after 78.
        switch(phase)
        {
        default:
            break;

        case 0:
            if(energy < 106)
            {
                hitPending = true;
                phase = 1;
                controller.gameThread.pauseTarget = 2000;
                controller.changeState(side);
            }
            break;

        case 1:
            if(energy < 53)
            {
                hitPending = true;
                phase = 2;
                controller.gameThread.pauseTarget = 7000;
                controller.changeState(side);
            }
            break;
        }  
        //角色死亡状态
        if(energy <= 0)  //体力小于等于0
        {
            // Which side's knockout counts as a win swaps with GameThread.playerOnRight.
            if(GameThread.playerOnRight)
            {
                if(side != 1)
                {
                    controller.game.resultWon = false;
                } else
                {
                	controller.game.resultWon = true;	//赢得
                    controller.game.recordBook.boutsWon++;
                }
            } else
            if(side == 1)
            {
            	controller.game.resultWon = false;
            } else
            {
            	controller.game.resultWon = true;
                controller.game.recordBook.boutsWon++;
            }
            // Every knockout counts a bout played. Target 8000 keeps screen 16 running for 89
            // ticks.
            controller.game.recordBook.boutsPlayed++;  
            controller.gameThread.pauseTarget = 8000;
            controller.changeState(side);
        }
    }	
    final void resetToIdle()
    {
        state = 0;
        subState = 1;
    }
    /**
     * Called by resolveHit when a high blow lands: starts the state 9 reaction at pose 11 with a
     * fresh timer, and plays sound 2.
     */
    final void startBlock()
    {
        subState = 11;
        state = 9;
        stateTimer = 0;
        controller.game.playSound(2);
    }
    /**
     * Low-blow counterpart of startBlock, starting state 10 at pose 13.
     */
    final void startCrouch()
    {
        subState = 13;
        state = 10;
        stateTimer = 0;
        controller.game.playSound(2);
    }
    /**
     * Refills only a fighter that crossed a threshold since the last refill. GameThread calls it
     * on screen 17 before play resumes.
     */
    final void resetEnergy()
    {
        if(hitPending)
        {
            energy = 160;
            hitPending = false;
        }
    }

    public final void command(int command)   //根据情况做动作
    {
        lastCommand = command;     //最后的动作命令
        // While in state 7 or 8, any command, including the pause toggles, only returns the
        // fighter to idle.
        if(state == 7 || state == 8)  //现在状态为防御 反击
        {
            state = 0;
            subState = 1;
            return;
        }
        switch(command)   //命令
        {
        // Attack commands 1, 2, 3, 5, 7 and 9 start their state only from standing or walking,
        // zeroing the timer. During another attack they are dropped.
        case 1:
            switch(state)     
            {
            case 0:     //站
            case 1:     //走
            case 2:     //回走
                subState = 1;              
                state = 5;
                stateTimer = 0;
                return;     
            }
            break;
        case 2:
            switch(state)
            {
            case 0:
            case 1:
            case 2:
                subState = 1;
                state = 4;
                stateTimer = 0;
                return;
            }
            break;

        case 3:
            switch(state)  
            {
            case 0:
            case 1:
            case 2:
                subState = 1;
                state = 6;
                stateTimer = 0;
                return;
            }
            break;
        case 4:
        case 13:
            // At x 20 or less, side 1 raises the static scroll offset by 4 while it is below 220.
            // Side 2 at x 158 or more mirrors this, lowering it while it is above -42.
            if(side == 1 && posX <= 20 && BoxingCanvas.scrollOffset < 220)
            {
                BoxingCanvas.scrollOffset += 4;
            }
            // A walk starts from standing or walking back and leaves the timer running. State 1
            // lasts until onAnimationEnd or an attack command replaces it.
            switch(state)
            {
            case 0:     //站
            case 2:     //回退
                state = 1;
                return;
            }
            break;
        case 5:
            switch(state)
            {
            case 0:
            case 1:
            case 2:
                subState = 1;
                state = 3;
                stateTimer = 0;
                return;
            }
            break;
        case 6:
        case 14:
            if(side == 2 && posX >= 158 && BoxingCanvas.scrollOffset > -42)
            {
                BoxingCanvas.scrollOffset -= 4;
            }
            switch(state)
            {
            case 0:
            case 1:
                state = 2;      //回退
                return;
            }
            break;
        case 7:
            switch(state)
            {
            case 0:
            case 1:
            case 2:
                subState = 1;
                state = 8;
                stateTimer = 0;
                return;
            }
            break;
        case 8:
        case 10:
        case 11: 
        case 12:  
        default:
            break;
        case 9:
            switch(state)
            {
            case 0:
            case 1:
            case 2:
                subState = 1;
                state = 7;      
                stateTimer = 0;
                return;
            }
            break;

        // Codes 16 and 18 flip the shared paused flag, which GameThread checks on each tick.
        case 16:
            controller.game.paused = !controller.game.paused;
            break;

        case 18:
            controller.game.paused = !controller.game.paused;
            break;
        }
    }

    public final void onAnimationEnd(int animation)
    {
        // Ignored unless it matches the latest command, so the end of an older input does not stop
        // a newer walk.
        if(lastCommand == animation)
            switch(animation)
            {
            case 4:
            case 6:
            case 13:
            case 14:
                switch(state)
                {
                case 0:
                case 1:
                case 2:
                    state = 0;
                    break;
                }
                break;

            // Codes 15 and 17 set menu mode 1 and call setScreen(4, 3), but only when the game is
            // not paused.
            case 15:
            case 17:
                if(!controller.game.paused)
                {
                    controller.game.menu.setMode((byte)1);
                    controller.game.setScreen(4, 3);
                }
                break;

            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            default:
                break;
            }
    }

}
