package com.lannozo.projectAngel.trad.normal;
import java.util.Vector;

public class GameFightArea extends GameFrameBase {
    // 场景显示区域相对场景地图左上角的x，y坐标
    public  static int     screenInSceneX = 0;
    public  static int     screenInSceneY = 0;
    // 场景地图的水平数量和垂直数量
    public static byte     m_byt_horNum, m_byt_verNum;
    // 场景地图中每个块的高和宽
    public static byte     SceneBlockHeight;
    public static byte     SceneBlockWidth;
    // 一个Vector定义保存场景上所有角色的信息
    public  Vector<Role>    roleVector = new Vector<Role>();
    // 游戏的回合数
    int          roundNum;
    // 游戏当前操作角色
    Role         curRole = null;
    // 游戏当前操作角色执行动作时的目标角色
    Role         tarRole = null;
    // 游戏当前敌方部队
    Role         curArmy = null;
    // 游戏当前角色的移动范围
    int[][]      moveRange;
    // 游戏当前显示移动到的位置对应的角色对象
    Role         moveRole = null;
    // 游戏当前角色能攻击到的所有目标角色
    Role         targetRole[] = new Role[8];
    // 游戏光标移动的位置的X坐标
    int          moveCurX;
    // 游戏光标移动的位置的Y坐标
    int          moveCurY;
    // 游戏光标复位时的X坐标
    int          targetCurX;
    // 游戏光标复位时的Y坐标
    int          targetCurY;
    /**
     * The command button and confirming a tapped unit tile both need this to be true.
     */
    static boolean isPlayer;
    // 游戏鼠标箭头是否显示
    boolean drawMouse;
    // 游戏角色升级状态的角色对象
    Role    lupCurRole;
    // 游戏更新角色时，判断是否升级角色的值,-1不升级，0——4分别对应升级五个角色
    byte    generalUpdata;
    // 游戏对话框显示的时间
    int viewTimeCount;
    //保存角色技能的范围
    Vector <int[]> currentCanAttackRang;

    /**
     * Handles keys while a skill target is chosen. 19 and 20 move the cursor up and down, 21 and
     * 22 left and right, 1 confirms, 2 cancels. After each move the skill's area is worked out
     * again for the new tile.
     */
    private void chooseEnemyToSubKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 20:
            moveCurY++;
            // The cursor row is limited by m_byt_horNum and the column by m_byt_verNum.
            moveCurY = Math.
                min(m_byt_horNum - 1,
                    moveCurY);
             screenInSceneY =
                 Math.min(moveCurY * SceneBlockHeight -
                          GameConst.SCREEN_HEIGHT / 2,
                          m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case 19:
            moveCurY = moveCurY < 1 ? 0 : moveCurY - 1;
            screenInSceneY = Math.max(moveCurY * SceneBlockHeight -
                                         GameConst.SCREEN_HEIGHT / 2, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case 21:
            moveCurX = moveCurX < 1 ? 0 : moveCurX - 1;
            // The view keeps the cursor near its middle, using 160 as half and 320 as the full
            // width. With moveCurX 5 and SceneBlockWidth 48: 5*48-160 = 80. On a map 20 blocks
            // across, the right edge is at 20*48-320 = 640, so 80 is kept.
            screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case 22:
            moveCurX++;
            moveCurX = Math.
                min(m_byt_verNum - 1, moveCurX);
             screenInSceneX =
                 Math.min(moveCurX * SceneBlockWidth - 160,
                          m_byt_verNum * SceneBlockWidth - 320);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case 1:
            if (curRole.canSkill(moveCurX,moveCurY)) {
            tarRole = getLocationInfo(moveCurX, moveCurY);

            // Only a skill of type 2 aimed at an enemy inside canSkill's range goes on. With too
            // little MP the shortage message shows for 30 ticks instead.
            if (tarRole != null && Skill.skills[Role.curSkill].skillType ==
                2 && tarRole.force == Role.F_ENEMY)
            {
                if (curRole.mp < Skill.skills[Role.curSkill].costMp)
                {
                    viewTimeCount = 30;
                    changeState((byte)19); //释放技能时Mp不足
                }
                else
                {
                    drawMouse = false;
                    moveRole = null;

                    // State 27 marks this as a skill attack for attackConfirmKeyPress. The formula
                    // is worked out now so the confirm screen can show its result.
                    lastState = (byte) 27;
                    GameFormula.getGameFormula(-1, curRole, tarRole);
                    changeState((byte)22); //攻击确认
                }
            }

        }
        break;

        case 2:
            // Cancel puts the cursor back where it was when the skill was picked, then returns to
            // the battle info state 16.
            moveCurX = targetCurX;
            moveCurY = targetCurY;
            screenInSceneY = Math.max(moveCurY * SceneBlockHeight -
                                      GameConst.SCREEN_HEIGHT / 2, 0);

            screenInSceneY = Math.min(moveCurY * SceneBlockHeight -
                                      GameConst.SCREEN_HEIGHT / 2,
                                   m_byt_horNum * SceneBlockHeight -
                                      GameConst.SCREEN_HEIGHT);
            screenInSceneX = Math.max(moveCurX * SceneBlockWidth -
                                      160, 0);
            screenInSceneX = Math.min(moveCurX * SceneBlockWidth -
                                      160,
                                   m_byt_verNum * SceneBlockWidth -
                                      320);
            changeState((byte)16); //战场信息
            break;

        default:
            break;

        }
    }

    private void skillIntroductionKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 1:
            // The cursor is saved here so that cancelling a later target choice can put it back.
            targetCurX = moveCurX;
            targetCurY = moveCurY;
             currentCanAttackRang = null;
            currentCanAttackRang = curRole.getVsRangSkill();

            moveRole = curRole;
            getSkillEffectRang();
            // Skill types 0, 1 and 2 enter states 20, 21 and 41. Any other type leaves the state
            // as it is.
            if (Skill.skills[Role.curSkill].skillType == 0)
            {
                changeState((byte)20);
            }
            else if (Skill.skills[Role.curSkill].skillType == 1)
            {
                changeState((byte)21);
            }
            else if (Skill.skills[Role.curSkill].skillType == 2)
            {
                changeState((byte)41);
            }
            break;

        case 2:
            changeState((byte)16); //战场信息
            break;

        default:
            break;

        }
    }

    private void attackConfirmKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 1:
            // lastState tells which attack is being confirmed: 24 is a normal attack, 27 a skill.
            // When checkTurnRound leaves turnRoundTime non-zero, the counter state 23 runs first,
            // and lastState keeps which animation comes after it.
            if (lastState == 24)
            {
                checkTurnRound(curRole, tarRole);
                //攻击动画
                curRole.sp -= 25;
                if (curRole.turnRoundTime != 0)
                {
                    lastState = (byte) 24;
                    changeState((byte)23); //反击时
                } else
                {
                    attackInit(curRole, tarRole);
                    changeState((byte)24);
                }

            } else if (lastState == 27)
            { //技能攻击
                // A skill's MP and SP are spent on confirming, before its animation or any
                // counter. Its effect sprite comes from resources named "skill_spx_" and
                // "skill_img_" plus the skill's spxIndex, and the frame count is read from the
                // sprite once it is loaded.
                curRole.mp -= Skill.skills[Role.curSkill].costMp;
                curRole.sp -= Skill.skills[Role.curSkill].costSp;
                // 下面代码添加个技能特效动画的代码
                int spxResID = GameFullCanvas.mResources.getIdentifier("skill_spx_" + Skill.skills[Role.curSkill].spxIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
                int imgResID = GameFullCanvas.mResources.getIdentifier("skill_img_" + Skill.skills[Role.curSkill].spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
                NormalUnion.effectSpx = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);

                NormalUnion.effectFrameLength = NormalUnion.effectSpx.getSequenceLength();

                checkTurnRound(curRole, tarRole);

                if (curRole.turnRoundTime != 0)
                {
                    lastState = (byte) 27;
                    changeState((byte)23); //反击时
                } else
                {
                    skillInit(curRole, tarRole);
                    changeState((byte)27); // 技能攻击动画
                }

            }

            break;

        case 2:
            drawMouse = true;
            moveRole = tarRole;
            // Cancel shows the cursor again and goes back to state 15 for a normal attack, or to
            // state 20 for a skill.
            if (lastState == 24)
            {
                changeState((byte)15); //下一步行动部队
            } else if (lastState == 27)
            {
                changeState((byte)20); // 技能攻击
            }

            break;

        default:
            break;

        }
    }

    /**
     * Handles keys while choosing an ally for the selected item. This path places the view with a
     * fixed 24*2 = 48 pixels per block, not with SceneBlockHeight or SceneBlockWidth.
     */
    private void chooseSelfToEatKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 20:
            moveCurY++;
            moveCurY = Math.
                min(m_byt_horNum - 1,
                    moveCurY);
            screenInSceneY =
                Math.min(moveCurY *
                         24 * 2 -
                         GameConst.SCREEN_HEIGHT / 2,                        
                         m_byt_horNum *
                         24 * 2 -
                         GameConst.SCREEN_HEIGHT);
            moveRole = getLocationInfo(moveCurX, moveCurY);

            break;

        case 19:
            moveCurY = moveCurY < 1 ? 0 : moveCurY - 1;
            screenInSceneY = Math.
                max(moveCurY * 24 * 2 -
                    GameConst.SCREEN_HEIGHT / 2, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            break;

        case 21:
            moveCurX = moveCurX < 1 ? 0 : moveCurX - 1;
            screenInSceneX = Math.
                max(moveCurX * 24 * 2 - 160, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            break;

        case 22:
            moveCurX++;
            moveCurX = Math.
                min(m_byt_verNum - 1,
                    moveCurX);
			screenInSceneX =
					Math.min(moveCurX *
							 24 * 2 -
							 160,
							 m_byt_verNum *
							 24 * 2 -
							 320);
            moveRole = getLocationInfo(moveCurX, moveCurY);
			break;

        case 1:
            if (curRole.canMedic(moveCurX, moveCurY))
            {
                tarRole = getLocationInfo(moveCurX, moveCurY);
                {
                    if (tarRole != null && tarRole.force == Role.F_PLAYER)
                    {
                        // menuScrollIndex is the item picked in the pocket menu.
                        PocketUnit pu = GameScene.m_vec_curPocket.
                            elementAt(menuScrollIndex);
                        generalUpdata = (byte) -1;

                        // A break inside this case leaves the whole switch, so a refused item
                        // skips the SP cost, the effect and removing it from the pocket. IDs 96 to
                        // 101 are refused with state 32 when every stat they restore is already
                        // full; an item giving both HP and MP is refused only when both are full.
                        if (pu.ID >= 96 && pu.ID <= 101)
                        {
                            if (GameConst.ITEMS[pu.ID].m_short_Hp > 0 &&
                                GameConst.ITEMS[pu.ID].m_short_Mp > 0)
                            {
                                if (tarRole.hp == tarRole.maxHp &&
                                    tarRole.mp == tarRole.maxMp)
                                {
                                    changeState((byte)32);
                                    viewTimeCount = 30;
                                    break;
                                }
                            } else if (GameConst.ITEMS[pu.ID].m_short_Hp > 0)
                            {
                                if (tarRole.hp == tarRole.maxHp)
                                {
                                    changeState((byte)32);
                                    viewTimeCount = 30;
                                    break;
                                }

                            } else if (GameConst.ITEMS[pu.ID].m_short_Mp > 0)
                            {
                                if (tarRole.mp == tarRole.maxMp)
                                {
                                    changeState((byte)32);
                                    viewTimeCount = 30;
                                    break;
                                }

                            }
                        }
                        else if (pu.ID >= 102 && pu.ID <= 106)
                        {
                            if (pu.ID == 102 && tarRole.nameImgIndex == 0)
                            {
                                GameScene.m_vec_general.elementAt(0).hp +=
                                    GameConst.ITEMS[pu.ID].m_short_Hp;
                                GameScene.m_vec_general.elementAt(0).mp += GameConst.
                                    ITEMS[pu.ID].m_short_Mp;
                                GameScene.m_vec_general.elementAt(0).
                                    vocationIndex += 5;
                                tarRole.maxHp += GameConst.ITEMS[pu.ID].m_short_Hp;
                                tarRole.maxMp += GameConst.ITEMS[pu.ID].m_short_Mp;

                                generalUpdata = (byte) 0;
                            }
                            else if (pu.ID == 103 && tarRole.nameImgIndex == 1)
                            {
                                GameScene.m_vec_general.elementAt(1).hp +=
                                    GameConst.ITEMS[pu.ID].m_short_Hp;
                                GameScene.m_vec_general.elementAt(1).mp +=
                                    GameConst.ITEMS[pu.ID].m_short_Cor;

                                GameScene.m_vec_general.elementAt(1).
                                    vocationIndex += 5;
                                tarRole.maxHp += GameConst.ITEMS[pu.ID].m_short_Hp;
                                tarRole.cor += GameConst.ITEMS[pu.ID].m_short_Cor;

                                generalUpdata = (byte) 1;
                            }
                            else if (pu.ID == 104 && tarRole.nameImgIndex == 2)
                            {
                                GameScene.m_vec_general.elementAt(2).hp +=
                                    GameConst.ITEMS[pu.ID].m_short_Hp;
                                GameScene.m_vec_general.elementAt(2).mp +=
                                    GameConst.ITEMS[pu.ID].m_short_Attack;
                                GameScene.m_vec_general.elementAt(2).
                                    vocationIndex += 5;
                                tarRole.maxHp += GameConst.ITEMS[pu.ID].
                                    m_short_Hp;
                                tarRole.strength += GameConst.ITEMS[pu.ID].m_short_Attack;

                                generalUpdata = (byte) 2;
                            }
                            else if (pu.ID == 105 && tarRole.nameImgIndex == 3)
                            {
                                GameScene.m_vec_general.elementAt(3).mp +=
                                    GameConst.ITEMS[pu.ID].m_short_Mp;
                                GameScene.m_vec_general.elementAt(3).luck +=
                                    GameConst.ITEMS[pu.ID].m_short_Luck;
                                GameScene.m_vec_general.elementAt(3).
                                    vocationIndex += 5;
                                tarRole.maxMp += GameConst.ITEMS[pu.ID].m_short_Mp;
                                tarRole.luck += GameConst.ITEMS[pu.ID].m_short_Luck;

                                generalUpdata = (byte) 3;
                            }
                            else if (pu.ID == 106 && tarRole.nameImgIndex == 4)
                            {
                                GameScene.m_vec_general.elementAt(4).hp +=
                                    GameConst.ITEMS[pu.ID].m_short_Hp;
                                GameScene.m_vec_general.elementAt(4).spirit +=
                                    GameConst.ITEMS[pu.ID].m_short_Spirit;
                                GameScene.m_vec_general.elementAt(4).
                                    vocationIndex += 5;
                                tarRole.maxHp += GameConst.ITEMS[pu.ID].m_short_Hp;
                                tarRole.spirit += GameConst.ITEMS[pu.ID].m_short_Spirit;

                                generalUpdata = (byte) 4;
                            }
                            else
                            {
                                generalUpdata = (byte) -1;
                                changeState((byte)46);
                                viewTimeCount = 30;
                                break;
                            }

                        }

                        // Using an item costs 15 SP. Effect 9 is shown for any item that restores
                        // HP or for none, and effect 10 for an MP-only item.
                        curRole.sp -= 15;

                        int spximg = 0;
                        
                        if (GameConst.ITEMS[pu.ID].m_short_Hp > 0)
                            spximg = 9;
                        else if (GameConst.ITEMS[pu.ID].m_short_Mp > 0)
                            spximg = 10;
                        else
                            spximg = 9;


                        int spxResID = GameFullCanvas.mResources.getIdentifier("skill_spx_" + spximg, "raw", GameAppBase.g_view.mContext.getPackageName());
                        int imgResID = GameFullCanvas.mResources.getIdentifier("skill_img_" + spximg, "drawable", GameAppBase.g_view.mContext.getPackageName());
                        NormalUnion.effectSpx = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);
                        // 删除背包中当前道具
                        GameAppBase.g_view.m_frame_scene.removeItem(pu.ID);
                        NormalUnion.effectFrameLength = NormalUnion.effectSpx.getSequenceLength();

                        drawMouse = false;
                        moveRole = null;
                        medicInit(curRole, tarRole);
                        changeState((byte)30);

                        // The frame timer is reset after entering state 30, so the medic effect
                        // starts from its first frame.
                        frameTimer = 0;

                    }

                }

            }

            break;

        case 2:
            moveCurX = targetCurX;
            moveCurY = targetCurY;
            screenInSceneY =
                Math.max(moveCurY * 24 * 2 -
                         GameConst.SCREEN_HEIGHT / 2, 0);

            screenInSceneY =
                Math.min(moveCurY * 24 * 2 -
                         GameConst.SCREEN_HEIGHT / 2,                        
                         m_byt_horNum *
                         24 * 2 -
                         GameConst.SCREEN_HEIGHT);
            screenInSceneX = Math.
                    max(moveCurX * 24 * 2 -
                        160, 0);
            screenInSceneX = Math.min(moveCurX * 24 * 2 -
                                      160,
                                   m_byt_verNum * 24 * 2 -
                                      320);
            // Cancel goes back to the main state 5 with command 3.
            currentCommandID = 3;
            changeState((byte)5); //主界面信息
            break;

        default:
            break;

        }
    }

    private void spIsScantKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 1:
            // Confirm sets the message time to zero, which closes the message early.
            viewTimeCount = 0;
            break;

        default:
            break;

        }

    }

    private void selfLevelUpKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 1:
            lupCurRole = null;
            curArmy = null;
            if (curRole.force == Role.F_PLAYER)
            {
                playGamePlayerArray(3, true);
                if (!isGameOver())
                {
                    // A player unit with at least Role.costSp SP left gets state 5, otherwise it
                    // is set to 3. A pending new skill shows state 48 before play goes on.
                    if (curRole.sp >= Role.costSp)
                        curRole.state = 5;
                    else
                        curRole.state = 3;
                    if (Role.curNewSkill > 0)
                        changeState((byte)48);
                    else
                        changeState((byte) 3);
                    // The cursor then jumps to the next unit that can still move. When there is
                    // none, setCurrent(false) runs and a 30-tick message is set.
                    Role r = findNextCanMove(true);
                    if (r != null)
                    {
                        moveCurX = r.x;
                        moveCurY = r.y;
                        screenInSceneY = Math.max(moveCurY * 24 * 2 -
                                                  GameConst.SCREEN_HEIGHT / 2, 0);
                        screenInSceneY = Math.min(moveCurY * 24 * 2 -
                                                  GameConst.SCREEN_HEIGHT / 2,
                                               m_byt_horNum *
                                               24 * 2 -
                                               GameConst.SCREEN_HEIGHT);
                        screenInSceneX = Math.max(moveCurX * 24 * 2 -
                                                  160, 0);
                        screenInSceneX = Math.min(moveCurX * 24 * 2 -
                                                  160,
                                               m_byt_verNum * 24 * 2 -
                                                  320);
                        moveRole = getLocationInfo(moveCurX, moveCurY);
                        drawMouse = true;
                    } else
                    {
                        viewTimeCount = 30;
                        setCurrent(false);
                    }

                    curRole = null;
                    tarRole = null;
                    targetRole = null;
                    targetRole = new Role[5];
                }
            } //if player
            else if (curRole.force == Role.F_ENEMY)
            {
                playGamePlayerArray(4, true);
                if (!isGameOver())
                {
                    curRole.state = 3;
                    curRole = null;
                    tarRole = null;
                    targetRole = null;
                    targetRole = new Role[5];
                    if (Role.curNewSkill > 0)
                    {
                        changeState((byte)48);
                        // Returning here keeps the new-skill state 48 from being replaced by state
                        // 3 below.
                        return;
                    }

                    changeState((byte) 3);
                }
            } //if enemy

            break;

        default:
            break;

        }

    }

    private void getNewSkillKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case 1:
            // Setting -1 clears the pending new skill, so selfLevelUpKeyPress will not enter state
            // 48 again for it.
            Role.curNewSkill = - 1;
            changeState((byte)3);
            break;

        default:
            break;

        }

    }

    private void gameVictoryKeyPress( int iScanCode)
    {
        releaseMyRole();
        roundNum = 0;
        moveRange = null;
        GameAppBase.g_view.m_frame_switch.switchFrame(this, (byte) 2, (byte)0, (byte)1);
        viewTimeCount = 70;
        GameAppBase.g_view.m_frame_scene.initDate();

        curRole = null;
        tarRole = null;
        targetRole = null;
        targetRole = new Role[5];
        // Any key moves on. Both indices are raised before loadEvent, so the next scene's event is
        // loaded.
        sceneIndex++;
        battelIndex++;
        loadEvent(sceneIndex);

    }
    
    /**
     * On defeat the roles are cleared and the scene's data reset for death before frame 1 is shown
     * with command 1.
     */
    public void gameLoseKeyPress( int iScanCode)
    {
        curRole = null;
        tarRole = null;
        setCurrent(null);
        roundNum = 0;
        roleVector.removeAllElements();
        GameAppBase.g_view.m_frame_scene.initDate();
        GameAppBase.g_view.m_frame_scene.initDataForDeath();
        currentCommandID = 1;
        GameAppBase.g_view.m_frame_switch.switchFrame(this, (byte) 1, (byte) 0, (byte)0);
    }
    
    protected void campaignMessageKeyFlick( int iScanCode)
    {
    }

    private void roundBeginTipsKeyFlick( int iScanCode)
    {

    }

    // 战斗画面中战斗指令的菜单命令选择下压
    protected void normalInBattelKeyPress( int x, int y)
    {
        // 主招式图标
        if (isPlayer && curRole != null && PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 55))
        {
            normalInBattelKeyPress(2);
            return;
        }

        // 点击位置上有角色
        if (curRole == null &&
            getLocationInfo( (screenInSceneX + x) / SceneBlockWidth,
                            (screenInSceneY + y) / SceneBlockHeight) !=
            null)
        {
            if (moveRole != null && moveCurX == (screenInSceneX + x) / SceneBlockWidth &&
                moveCurY == (screenInSceneY + y) /
                SceneBlockHeight)
            {
                if (isPlayer)
                {
                    if (curRole == null && moveRole != null)
                    {
                        if (! (moveCurX == (screenInSceneX + x) / SceneBlockWidth &&
                               moveCurY == (screenInSceneY + y) /
                               SceneBlockHeight))
                        {
                            return;
                        }
                    }
                    normalInBattelKeyPress(1);
                    return;
                }

            } else
            {
                moveCurX = (screenInSceneX + x) / SceneBlockWidth;
                moveCurY = (screenInSceneY + y) / SceneBlockHeight;
                screenInSceneX = Math.min(moveCurX * 24 * 2 - 160,
                                      m_byt_verNum * 24 * 2 -
                                           320);
                screenInSceneY = Math.
                                    min(moveCurY * 24 * 2 -
                                        GameConst.SCREEN_HEIGHT / 2,
                                        m_byt_horNum * 24 * 2 -
                                        GameConst.SCREEN_HEIGHT);
                setCurrent(moveCurX, moveCurY);
            }

        }
        // 其余情况
        else
        {
            if (moveCurX == (screenInSceneX + x) / SceneBlockWidth &&
                moveCurY == (screenInSceneY + y) / SceneBlockHeight)
            {
                normalInBattelKeyPress(1);
                return;
            } else
            {
                moveCurX = (screenInSceneX + x) / SceneBlockWidth;
                moveCurY = (screenInSceneY + y) / SceneBlockHeight;
                screenInSceneX = Math.min(moveCurX * 24 * 2 - 160,
                                      m_byt_verNum * 24 * 2 -
                                           320);
                screenInSceneY = Math.
                                    min(moveCurY * 24 * 2 -
                                        GameConst.SCREEN_HEIGHT / 2,
                                        m_byt_horNum * 24 * 2 -
                                        GameConst.SCREEN_HEIGHT);
                setCurrent(moveCurX, moveCurY);
            }
        }
    }

    // 战斗画面中攻击指令的菜单命令选择下压
    private void actMenuInBattelKeyPress( int x, int y)
    {
        // A result below 0 means the tap hit no item of the 5-entry menu. In that case the command
        // button is checked next.
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - 198, 200, 200, 5, true);
        if (result >= 0)
        {
            menuItemKeyPress(x, y, result);
        }
        else if (PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 66))
        {
            actMenuInBattelKeyPress(2);
        }
    }

    // 战斗画面中技能命令的菜单命令选择下压
    private void skillMenuKeyPress( int x, int y)
    {
        // Each skill item is 40 pixels tall, so 3 skills give a menu 120 pixels high that starts
        // at SCREEN_HEIGHT - 120.
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - curRole.skillnums * 20 * 2, 224, curRole.skillnums * 20 * 2, curRole.skillnums, true);
        if (result >= 0)
        {
            menuItemKeyPress(x, y, result);
        }
        else if (PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 66))
        {
            skillMenuKeyPress(2);
        }
    }

    // 战斗画面中预战斗信息的命令选择下压
    private void skillIntroductionKeyPress( int x, int y)
    {
        menuItemKeyPress(x, y, -1);
    }

    //	选择己方移动
    protected void chooseRoleKeyPress( int x, int y)
    {
        // The area at the lower right acts as key 2. Any other tap moves the cursor, and it
        // confirms only when a role stands on that tile.
        if (PointerPressedItem(x, y, 192, GameConst.SCREEN_HEIGHT - 84, 150, 136))
        {
            onKeyDown(2);
        }
        else
        {
            moveCurX = (screenInSceneX + x) / SceneBlockWidth;
            moveCurY = (screenInSceneY + y) / SceneBlockHeight;

            moveRole = getLocationInfo(moveCurX, moveCurY);
            if (moveRole != null && moveRole.x == moveCurX && moveRole.y == moveCurY)
                onKeyDown(1);
        }
    }

}
