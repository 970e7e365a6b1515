/*
 * Runs the game clock on its own thread. Every 80 ms, unless stopped or paused, it advances the
 * screen named by game.screen, counting game.progress toward a limit and then calling setScreen to
 * move on. During a bout (screen 4) it ticks both fighters, lets the computer choose commands for
 * the fighter the player does not drive, resolves hits both ways, fades the hit marks and counts
 * down the round clock. Other screens pace transitions, run the knockdown pauses whose length
 * Fighter writes into pauseTarget, and reset position and energy between rounds.
 */
import java.util.Random;

public final class GameThread extends Thread
{
	
	/**
	 * When false, run returns at the top of its next pass.
	 */
	boolean running = true;
    private BoxingCanvas game;
    private Random random = new Random();
    /**
     * Static, so it holds across GameThread instances. When true, the player's keys drive
     * opponentFighter, the right-hand boxer, and the random moves go to playerFighter in reply to
     * it; when false the roles swap.
     */
    public static boolean playerOnRight = true;
    /**
     * Rounds restarted from screen 9. Once it reaches 8, the next visit to screen 9 goes to screen
     * 11 instead.
     */
    int roundCount = 0;
    /**
     * Each bout tick subtracts 60 from 30000, so a round lasts 500 ticks, at least 40 s with the
     * 80 ms sleep.
     */
    int roundTimer = 30000;
    /**
     * Limit for screen 16's progress, written by Fighter.advanceFrame as 2000, 7000 or 8000. At 0,
     * as set by resetRound, screen 16 moves on at its first tick.
     */
    int pauseTarget = 0;

    public GameThread()
    {
        // Read once here. If it is still null, run exits at once.
        game = GameMIDlet.game;
    }

    /**
     * -1 hides both hit marks; it is also the value the two advance methods end on.
     */
    final void resetRound()
    {
        roundCount = 0;
        roundTimer = 30000;
        pauseTarget = 0;
        game.bloodSide = -1;
        game.bloodSideRight = -1;
    }

    public final void run()
    {
        if(game == null)
            return;
        do
        {
            // While paused the loop still sleeps on every pass, so it idles rather than spinning.
            if(running)
            {
                if(!game.paused)
                {
                    if(game.screen == 1)
                    {
                        // Screen 1 lasts 20 ticks, about 1.6 s.
                        game.progress++;
                        if(game.progress == 20)
                        {
                            game.progress = 0;
                            game.setScreen(1, 2);
                        }
                    } else
                    if(game.screen == 4)    //更新角色
                    {
                        if(roundTimer > 0)
                        {
                            // Both fighters animate before the computer decides, so the decision
                            // sees this tick's states.
                            game.playerFighter.advanceFrame();
                            game.opponentFighter.advanceFrame();     
                            if(playerOnRight)
                            {
                                // With the player on the right, opponentFighter is the human side
                                // and playerFighter gets the random moves. The else branch mirrors
                                // this and swaps commands 4 and 6 between approach and retreat.
                                cancelCounter(game.opponentFighter, game.playerFighter);
                                // The computer picks a new action only while the human side stands
                                // or walks. During a human attack it carries on with its current
                                // action.
                                switch(game.opponentFighter.state)
                                {
                                case 0:
                                case 1:
                                case 2:
                                    // Band 0 gives equal odds to an attack, a retreat and an
                                    // evasion. Bands 1 and 2 add approaching as a fourth equal
                                    // choice. Bands 3 and 4 always approach.
                                    switch(distanceBand())
                                    {
                                    case 0:     //距离band为0  
                                        switch(randomBelow(3))
                                        {
                                        case 0:     //随机数为0，出拳
                                            pickMove(game.playerFighter);
                                            break;

                                        case 1:     //随机数为1，远离
                                            game.playerFighter.command(4);
                                            break;

                                        case 2:     //随机数为2，回避
                                            pickEvade(game.playerFighter);
                                            break;
                                        }
                                        break;

                                    case 1:
                                    case 2:
                                        switch(randomBelow(4))
                                        {
                                        case 0:     //随机数为0，出拳
                                            pickMove(game.playerFighter);
                                            break;

                                        case 1:     //随机数为1，远离
                                            game.playerFighter.command(4);
                                            break;

                                        case 2:     //随机数为2，回避
                                            pickEvade(game.playerFighter);
                                            break;

                                        case 3:     //随机数为3，靠近
                                            game.playerFighter.command(6);
                                            break;
                                        }
                                        break;

                                    case 3:
                                    case 4:
                                        game.playerFighter.command(6);  //距离band为3或4，靠近
                                        break;
                                    }
                                    break;
                                }
                            } else
                            {
                                cancelCounter(game.playerFighter, game.opponentFighter);    //取消反击/防御
                                switch(game.playerFighter.state)
                                {
                                case 0:
                                case 1:
                                case 2:
                                    switch(distanceBand())
                                    {
                                    case 0:     //距离band为0
                                        switch(randomBelow(3))
                                        {
                                        case 0:     //随机数为0，出拳
                                            pickMove(game.opponentFighter);
                                            break;

                                        case 1:     //随机数为1，远离
                                            game.opponentFighter.command(6);
                                            break;

                                        case 2:     //随机数为2，回避
                                            pickEvade(game.opponentFighter);
                                            break;
                                        }
                                        break;

                                    case 1:
                                    case 2:
                                        switch(randomBelow(4))
                                        {
                                        case 0:     //随机数为0，出拳
                                            pickMove(game.opponentFighter);
                                            break;

                                        case 1:     //随机数为1，远离
                                            game.opponentFighter.command(6);
                                            break;

                                        case 2:     //随机数为2，回避
                                            pickEvade(game.opponentFighter);
                                            break;

                                        case 3:     //随机数为3，靠近
                                            game.opponentFighter.command(4);
                                            break;
                                        }
                                        break;

                                    case 3:
                                    case 4:     //距离band为3或4，靠近
                                        game.opponentFighter.command(4);
                                        break;
                                    }
                                    break;
                                }
                            }
                            // Marks advance before new hits are resolved, so a mark set this tick
                            // is first advanced on the next tick.
                            advanceLeftHitMark();
                            advanceRightHitMark();
                            // Each fighter's damage column comes from its own static frame index.
                            resolveHit(game.playerFighter, game.opponentFighter, Fighter.frameIndexP1);
                            resolveHit(game.opponentFighter, game.playerFighter, Fighter.frameIndexP2);
                            game.effects.update();
                            roundTimer -= 60;
                        } else  //时间到了
                        {
                            // When the clock runs out, the bout hands off to screen 9, whose
                            // handler either restarts the round or ends the match.
                            game.stopMusic();
                            game.stopMusic();
                            game.playSound(3);
                            game.setScreen(0, 9);
                            System.out.println("1111");
                        }
                    } else
                    if(game.screen == 6)
                    {
                        game.progress++;
                    } else
                    if(game.screen == 8)
                    {
                        game.playerFighter.advanceFrame(); //进行动作
                        game.opponentFighter.advanceFrame();
                        // Screen 8 keeps both fighters animating while progress climbs by 5 from
                        // 0. The window (133, 138] is as wide as the step, so sound 3 plays on
                        // exactly one tick, here at 135. After 45 ticks the screen returns to 4.
                        if(game.progress < 222)
                        {
                            game.progress += 5;
                            if(game.progress > 133 && game.progress <= 138)
                            {
                                game.stopMusic();
                                game.stopMusic();
                                game.playSound(3);
                            }
                        } else
                        {
                            game.progress = 0;
                            game.setScreen(8, 4);
                        }
                    } else
                    if(game.screen == 9)
                    {
                        // Screen 9 waits 18 ticks, counting 0 to 180.
                        if(game.progress < 178)
                        {
                            game.progress += 10;
                        } else
                        if(roundCount < 8)
                        {
                        	//重置所有人
                            roundCount++;
                            // Restores start positions, full energy, hidden marks and a full clock
                            // for the next round.
                            game.opponentFighter.resetState();
                            game.playerFighter.resetState();
                            game.playerFighter.energy = 160;
                            game.opponentFighter.energy = 160;
                            game.bloodSideRight = -1;
                            game.bloodSide = -1;
                            roundTimer = 30000;
                            game.progress = 0;
                            game.setScreen(9, 10);
                            // Set after setScreen, so screen 10 counts from -89. At +5 per tick it
                            // reaches the sound window at 136 and passes 178 after 54 ticks.
                            game.progress = -89;
                        } else
                        {
                            game.progress = 0;
                            game.setScreen(9, 11);
                        }
                    } else
                    if(game.screen == 10)
                    {
                        if(game.progress < 178)
                        {
                            game.progress += 5;
                            if(game.progress > 133 && game.progress <= 138)
                            {
                                game.stopMusic();
                                game.stopMusic();
                                game.playSound(3);
                            }
                        } else
                        {
                            game.progress = 0;
                            game.setScreen(10, 4);
                        }
                    } else
                    if(game.screen == 11)
                    {
                        // Screen 11 stops adding once progress reaches 9999.
                        if(game.progress < 9999)
                            game.progress += 10;
                    } else
                    if(game.screen == 14 || game.screen == 15)
                    {
                        // Screen 15 animates only playerFighter and screen 14 only
                        // opponentFighter. Both move to screen 16 once progress reaches 6, calling
                        // setScreen with 14 as the first argument.
                        if(game.screen == 15)
                            game.playerFighter.advanceFrame();
                        else
                            game.opponentFighter.advanceFrame();
                        advanceLeftHitMark();
                        advanceRightHitMark();
                        game.effects.update();
                        if(game.progress < 6)
                            game.progress++;
                        else
                        {
                            game.setScreen(14, 16);
                            game.progress = 0;
                        }
                    } else
                    if(game.screen == 16)
                    {
                        // At +90 per tick, target 2000 takes 23 ticks, 7000 takes 78 and 8000
                        // takes 89.
                        if(game.progress < pauseTarget)
                            game.progress += 90;
                        else
                        {
                            game.setScreen(16, 17);
                            game.progress = 0;
                        }
                    } else
                    if(game.screen == 17)
                    {
                        if(game.progress < 178)
                        {
                            game.progress += 10;
                        } else
                        {
                            // If either fighter is at or below zero energy, the match ends on
                            // screen 11. Otherwise both return to their start positions, energy is
                            // refilled only for a fighter with hitPending set, and play resumes
                            // through screen 18.
                            game.progress = 0;
                            //判断是否输了
                            if(game.playerFighter.energy <= 0)
                            {
                                game.setScreen(17, 11);
                            } else
                            if(game.opponentFighter.energy <= 0)
                            {
                                game.setScreen(17, 11);
                            } else
                            {
                                //继续
                                game.opponentFighter.resetState();
                                game.playerFighter.resetState();
                                game.playerFighter.resetEnergy();
                                game.opponentFighter.resetEnergy();
                                game.setScreen(17, 18);
                            }
                        }
                    } else
                    if(game.screen == 18)
                    {
                        if(game.progress < 178)
                        {
                            game.progress += 10;
                        } else
                        {
                            game.progress = 0;
                            game.setScreen(18, 4);
                        }
                    } else
                    if(game.screen == 22)
                    {
                        // The offset shifts by the x of the fighter with lower or equal energy
                        // plus 89, clamped to [-144, 0]. For example, offset 0 and opponentX 100
                        // give -189, clamped to -144. A tie goes to screen 23.
                        game.progress = 0;
                        if(game.playerFighter.energy > game.opponentFighter.energy)
                        {
                            game.shakeOffset = game.shakeOffset - game.opponentX - 89;
                            if(game.shakeOffset < -144)
                                game.shakeOffset = -144;
                            if(game.shakeOffset > 0)
                                game.shakeOffset = 0;
                            game.setScreen(22, 24);
                        } else
                        {
                            game.shakeOffset = game.shakeOffset - game.playerX - 89;
                            if(game.shakeOffset < -144)
                                game.shakeOffset = -144;
                            if(game.shakeOffset > 0)
                                game.shakeOffset = 0;
                            game.setScreen(22, 23);
                        }
                    } else
                    if(game.screen == 25)
                    {
                        // Screen 25 waits 18 ticks, then moves to 26.
                        if(game.progress < 178)
                        {
                            game.progress += 10;
                        } else
                        {
                            game.progress = 0;
                            game.setScreen(25, 26);
                        }
                    }
                }
                try
                {
                    // This fixed sleep sets the tick length for every count above. An interrupt is
                    // printed and the loop goes on.
                    sleep(80L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                return;
            }
        } while(true);
    }

    /**
     * Equal odds for commands 5, 1, 2 and 3, which Fighter maps to states 3, 5, 4 and 6.
     */
    private void pickMove(Fighter fighter)
    {
        switch(randomBelow(4))
        {
        case 0:
            fighter.command(5);
            break;

        case 1:
            fighter.command(1);
            break;

        case 2:
            fighter.command(2);
            break;

        case 3:
            fighter.command(3);
            break;
        }
    }

    /**
     * Equal odds for commands 7 and 9, which are Fighter states 8 and 7.
     */
    private void pickEvade(Fighter fighter)
    {
        switch(randomBelow(2))
        {
        case 0:
            fighter.command(7);
            break;

        case 1:
            fighter.command(9);
            break;
        }
    }

    /**
     * Drops the defender out of state 7 or 8 as soon as the attacker stands or walks, since those
     * states otherwise hold their pose with no end.
     */
    private static void cancelCounter(Fighter attacker, Fighter defender)
    {
        if((defender.state == 7 || defender.state == 8) && (attacker.state == 0 || attacker.state == 1 || attacker.state == 2))   //强制回归初始状态，取消反击/防御
        {
            defender.resetToIdle();
        }
    }

    /**
     * Maps the horizontal gap to band 0 (60 or less), 1 (61 to 74), 2 (75 to 89), 3 (90 to 111) or
     * 4 (over 111). The gap is never negative, so -1 is always replaced.
     */
    private int distanceBand()
    {
        int distance = Math.abs(game.playerFighter.posX - game.opponentFighter.posX);
        int band = -1;
        if(distance <= 60)
            band = 0;
        else
        if(distance <= 74)
            band = 1;
        else
        if(distance <= 89)
            band = 2;
        else
        if(distance <= 111)
            band = 3;
        else
        if(distance > 111)
            band = 4;
        return band;
    }

    private int randomBelow(int bound)
    {
        // Math.abs of Integer.MIN_VALUE stays negative. In that case the result is 0 for bounds 2
        // and 4, and -2 for bound 3, which matches no case in the callers.
        return Math.abs(random.nextInt()) % bound;
    }

    /**
     * Reach is 58 for pose 3 (uppercut table), 48 for pose 4 (straight), 58 for pose 6 (low) and
     * 60 for pose 8 (hook). A target already in its reaction state, 9 for high blows and 10 for
     * the low one, is not hit again. Example: with frame index 3, pose 3 takes uppercutDamage[2],
     * which is 7.
     */
    private void resolveHit(Fighter attacker, Fighter target, int punch)
    {
        switch(attacker.subState)
        {
        case 3:
            if(Math.abs(target.posX - attacker.posX) <= 58 && target.state != 9)
            {
                target.startBlock();
                target.energy -= Fighter.uppercutDamage[punch - 1];
                System.out.println((new StringBuffer("id=")).append(punch - 1).append(" 勾拳=").append(Fighter.uppercutDamage[punch - 1]).toString());
                // Mark x positions come from posY, offset toward the target. Side 1 sets the left
                // mark to 1 and the right mark to 2; side 2 sets both to 0, and the advance
                // methods step these through different sequences.
                switch(attacker.side)
                {
                case 1:
                    game.bloodX = attacker.posY + 48;
                    game.bloodSide = 1;  //血符号
                    game.bloodXRight = target.posY - 5;
                    game.bloodSideRight = 2;
                    break;

                case 2:
                    game.bloodX = attacker.posY - 48;
                    game.bloodSide = 0;  //血符号
                    game.bloodXRight = target.posY + 5;
                    game.bloodSideRight = 0;
                    break;

                default:
                    break;
                }
                game.bloodY = 133;
                game.bloodYRight = 135;
                break;
            }
            break;

        case 4:
            if(Math.abs(target.posX - attacker.posX) <= 48 && target.state != 9)
            {
                target.startBlock();
                target.energy -= Fighter.straightPunchDamage[punch - 1];
                System.out.println((new StringBuffer("id=")).append(punch - 1).append(" 直拳=").append(Fighter.straightPunchDamage[punch - 1]).toString());
                switch(attacker.side)
                {
                case 1:
                    game.bloodX = attacker.posY + 35;
                    game.bloodSide = 1;
                    game.bloodXRight = target.posY - 5;
                    game.bloodSideRight = 2;
                    break;

                case 2:
                    game.bloodX = attacker.posY - 35;
                    game.bloodSide = 0;
                    game.bloodXRight = target.posY + 5;
                    game.bloodSideRight = 0;
                    break;

                default:
                    break;
                }
                game.bloodY = 142;
                game.bloodYRight = 135;
                break;
            }
            break;

        // The low blow sets only the left mark and its y.
        case 6:   //蹲并做蹲码
            if(Math.abs(target.posX - attacker.posX) <= 58 && target.state != 10)
            {
                target.startCrouch();
                target.energy -= Fighter.lowPunchDamage[punch - 1];
                System.out.println((new StringBuffer("id=")).append(punch - 1).append(" 蹲拳=").append(Fighter.lowPunchDamage[punch - 1]).toString());
                switch(attacker.side)
                {
                case 1:
                    game.bloodX = attacker.posY + 52;
                    game.bloodSide = 1;
                    break;

                case 2:
                    game.bloodX = attacker.posY - 52;
                    game.bloodSide = 0;
                    break;

                default:
                    break;
                }
                game.bloodY = 163;
                break;
            }
            break;

        case 8:
            if(Math.abs(target.posX - attacker.posX) <= 60 && target.state != 9)
            {
                target.startBlock();
                target.energy -= Fighter.hookPunchDamage[punch - 1];
                System.out.println((new StringBuffer("id=")).append(punch - 1).append(" 侧拳=").append(Fighter.hookPunchDamage[punch - 1]).toString());
                switch(attacker.side)
                {
                case 1:
                    game.bloodX = attacker.posY + 48;
                    game.bloodSide = 1;
                    game.bloodXRight = target.posY - 5;
                    game.bloodSideRight = 2;
                    break;

                case 2:
                    game.bloodX = attacker.posY - 48;
                    game.bloodSide = 0;
                    game.bloodXRight = target.posY + 5;
                    game.bloodSideRight = 0;
                    break;

                default:
                    break;
                }
                game.bloodY = 141;
                game.bloodYRight = 135;
                break;
            }
            break;
        }
    }

    /**
     * A left mark of 0 or 1 shows for one more tick as 2, then hides at -1.
     */
    private void advanceLeftHitMark()
    {
        switch(game.bloodSide)
        {
        case 0:
        case 1:
            game.bloodSide = 2;
            break;

        case 2:
            game.bloodSide = -1;
            break;
        }
    }

    /**
     * The right mark runs 0, 1, hidden or 2, 3, hidden, so the two sequences stay distinct for the
     * side that struck.
     */
    private void advanceRightHitMark()
    {
        switch(game.bloodSideRight)
        {
        case 0:
            game.bloodSideRight = 1;
            break;

        case 1:
        case 3:
            game.bloodSideRight = -1;
            break;

        case 2:
            game.bloodSideRight = 3;
            break;
        }
    }
}
