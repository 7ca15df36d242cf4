package com.lannozo.projectAngel.trad.normal;
import java.util.Vector;

/**
 * Battle-map frame. Each handler serves one state: scan codes 19/20 move the cursor row up/down,
 * 21/22 move the column left/right, 1 confirms and 2 goes back. Any state change goes through
 * changeState.
 */
public class GameFightArea extends GameFrameBase {

	public static byte SceneBlockHeight, SceneBlockWidth;
	public static int screenInSceneX, screenInSceneY;
	public static byte m_byt_horNum, m_byt_verNum;
	public byte WM_ROUNDNUM = 0;
	public static byte WEATHER_MODULUS = 0;
	boolean drawMouse;

	public Vector<Role> roleVector = new Vector<Role>();
	public Vector<Role> myArmyVector = new Vector<Role>();
	Role curArmy = null;
	Role curRole = null;

	Role tarRole = null;
	Role moveRole = null;

	int targetCurX;
	int targetCurY;

	int moveCurX;
	int moveCurY;

	boolean isMoveScreening = false;

	int roundNum;
	int viewTimeCount;
	Vector<int[]> currentCanAttackRang;

	static boolean isPlayer = false;

	private void raidMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 2:
			myArmyVector = null;
			curArmy = null;
			currentCommandID = 2;
			changeState((byte) 4);
			break;
		case 21:
			// Adding size - 1 before the modulo steps back without a negative remainder: with size
			// 3, index 0 becomes 2. myArmyVector must be non-empty here, or the modulo divides by
			// zero.
			currentCommandID = (currentCommandID + myArmyVector.size() - 1) % myArmyVector.size();
			curArmy = myArmyVector.elementAt(currentCommandID);
			break;
		case 22:
			currentCommandID = (currentCommandID + 1) % myArmyVector.size();
			curArmy = myArmyVector.elementAt(currentCommandID);
			break;
		}
	}

	// 歌者键位控制
	private void taskMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 1:
			currentCommandID = 1;
			changeState((byte) 4);
			break;
		}
	}

	// 坐标移动及鼠标控制
	private void chickMoveKeyPress(int iScanCode) {
		// The cursor only moves on the player's turn and while curRole.state is not 4. curRole
		// must be non-null here because it is dereferenced.
		if (isPlayer && curRole.state != 4) {
			switch (iScanCode) {
			case 19:
				moveCurY -= 1;
				// The value has just dropped by one, so only -1 is raised, to 0.
				moveCurY = moveCurY < 1 ? 0 : moveCurY;
				// 坐标移动
				screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case 21:
				moveCurX -= 1;
				moveCurX = moveCurX < 1 ? 0 : moveCurX;
				// 160 is half the 320-pixel view width. Column 5 gives 240 - 160 = 80; column 2
				// gives 96 - 160, which clamps to 0.
				screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case 22:
				moveCurX += 1;
				// Here m_byt_verNum bounds the column index and m_byt_horNum the row index.
				moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
				// The scroll stops at the right edge: with 20 columns the largest value is 960 -
				// 320 = 640.
				screenInSceneX = Math.min(moveCurX * 24 * 2 - 160, m_byt_verNum * 24 * 2 - 320);
				setCurrent(moveCurX, moveCurY);
				break;
			case 20:
				moveCurY += 1;
				moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
				screenInSceneY = Math.min(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2,
						m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);
				setCurrent(moveCurX, moveCurY);
				break;
			case 1:
				setCurrent(moveCurX, moveCurY);
				isMoveScreening = false;
				moveRole = null;
				// Only a player-force role is moved. The current facing is stored before the move
				// begins.
				if (isPlayer && curRole != null && curRole.force == Role.F_PLAYER) {
					curRole.lastDirection = curRole.curDirection;
					moveRole(moveCurX, moveCurY, targetCurX, targetCurY);
				}
				break;
			case 2:
				currentCommandID = 0;
				changeState((byte) 5);
				break;
			}
		}
	}

	// 游戏内主菜单
	private void systemMenuKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			// Adding 4 - 1 keeps the value non-negative before the modulo over the four menu
			// entries.
			currentCommandID = (byte) ((currentCommandID + 4 - 1) % 4);
			break;
		case 20:
			currentCommandID = (byte) ((currentCommandID + 1) % 4);
			break;
		case 1:
			switch (currentCommandID) {
			case 0:
				currentCommandID = 0;
				changeState((byte) 45);
				break;
			case 1:
				currentCommandID = 0;
				changeState((byte) 10);
				break;
			case 2:
				currentCommandID = 0;
				changeState((byte) 9);
				break;
			case 3:
				// Quitting clears the selection, round count, roles and scene data before
				// switching frames, so the next session starts empty.
				curRole = null;
				tarRole = null;
				setCurrent((Role) null);
				roundNum = 0;
				roleVector.removeAllElements();
				GameAppBase.g_view.m_frame_scene.initDate();
				GameAppBase.g_view.m_frame_scene.initDataForDeath();
				currentCommandID = 1;
				GameAppBase.g_view.m_frame_switch.switchFrame(this, (byte) 1, (byte) 0, (byte) 0);
				break;
			}
			break;
		case 2:
			currentCommandID = 3;
			changeState((byte) 4);
			break;
		}
	}

	// 音乐设置
	private void musicSetKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
		case 20:
			// There are only two options, so up and down both toggle between them.
			currentCommandID = (currentCommandID + 1) % 2;
			break;
		case 1:
			switch (currentCommandID) {
			case 0:
				music = true;
				curMusicIndex = 3;
				this.playGamePlayerArray(curMusicIndex, true);
				break;
			case 1:
				music = false;
				curMediaPlayer.pauseGamePlayerArray();
				break;
			}
			break;
		case 2:
			currentCommandID = 0;
			/**
			 * 找到系统设置页面的位置
			 */
			changeState((byte) 8);
			break;
		}
	}

	// 保存记录
	private void saveKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			// Adding 2 modulo 3 is one step back: 0 becomes 2.
			currentCommandID += 2;
			currentCommandID %= 3;
			break;
		case 20:
			currentCommandID++;
			currentCommandID %= 3;
			break;
		case 1:
			if (currentCommandID == 3) {
				currentCommandID = 2;
				changeState((byte) 4);
			} else {
				viewTimeCount = 20;
				// This marks the save as made in battle. loadKeyPress uses the flag to pick the
				// battle frame or the dialogue frame.
				GameScene.inBattelSave = 1;
				changeState((byte) 12);
			}
			break;
		case 2:
			currentCommandID = 2;
			changeState((byte) 8);
			break;
		}
	}

	// 读取记录
	private void loadKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			currentCommandID += 2;
			currentCommandID %= 3;
			break;
		case 20:
			currentCommandID += 1;
			currentCommandID %= 3;
			break;
		case 1:
			if (currentCommandID == 3) {
				currentCommandID = 3;
				changeState((byte) 4);
			} else if (GamePage.RECORD_BATTELINDEX[currentCommandID] >= 0) {
				// 读取数据
				GameAppBase.g_view.m_frame_scene.initDate();
				GameAppBase.g_view.m_frame_scene.initDataForDeath();
				curRole = null;
				tarRole = null;
				setCurrent((Role) null);
				roleVector.removeAllElements();
				GameScene.m_vec_pocket.removeAllElements();
				/**
				 * 读取游戏人物，道具，对白部分数据
				 */
				loadData_BIN(GameAppBase.g_view.mContext, currentCommandID, false);
				this.currentCommandID = 0;
				if (GameScene.inBattelSave == 1)// 战斗动画
				{
					GameAppBase.g_view.m_frame_switch.switchFrame(this, (byte) 3, (byte) 0, (byte) 3);
					/**
					 * 游戏画面的背景音乐
					 */
					curMusicIndex = 3;
				} else // 读对白 动作
				{
					GameAppBase.g_view.m_frame_switch.switchFrame(this, (byte) 2, (byte) 0, (byte) -1);
					/**
					 * 游戏的背景音乐
					 */
					curMusicIndex = 2;
				}
			}
			break;
		case 2:
			currentCommandID = 1;
			changeState((byte) 8);
			break;
		}
	}

	// 游戏设置
	private void gameSettingKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			currentCommandID = (currentCommandID + 2) % 3;
			break;
		case 20:
			currentCommandID = (currentCommandID + 1) % 3;
			break;
		case 1:
			switch (currentCommandID) {
			case 0:
				if (!music) {
					music = true;
					curMusicIndex = 2;
					if (curMediaPlayer.mp != null) {
						curMediaPlayer.pauseGamePlayerArray();
					} else {
						playGamePlayerArray(curMusicIndex, true);
					}
				}
				break;
			case 1:
				if (music) {
					music = false;
					stopGamePlayerArray();
				}
				break;
			}
			break;
		case 2:
			currentCommandID = 4;
			changeState((byte) 4);
			break;
		}
	}

	// 碎片消耗键位控制
	private void storeMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			// Up and down read elementAt on the new index, so m_vec_curPocket must hold at least
			// one element. Only confirm checks the size.
			menuScrollIndex = menuScrollStly(0, GameScene.m_vec_curPocket.size(), 5, menuScrollIndex);
			GameScene.m_pu_curUnit = GameScene.m_vec_curPocket.elementAt(menuScrollIndex);
			break;
		case 20:
			menuScrollIndex = menuScrollStly(1, GameScene.m_vec_curPocket.size(), 5, menuScrollIndex);
			GameScene.m_pu_curUnit = GameScene.m_vec_curPocket.elementAt(menuScrollIndex);
			break;
		case 1:
			if (GameScene.m_vec_curPocket.size() > 0) {
				PocketUnit pu = GameScene.m_vec_curPocket.elementAt(currentCommandID);
				// Items 107 to 110 change the weather. Their offset from 107 gives modulus 0 to 3,
				// so item 109 gives 2. Using one restarts the weather round count, costs 15 sp and
				// consumes the item.
				if (pu.ID >= 107 && pu.ID <= 110) // 改变天气效果
				{
					WM_ROUNDNUM = 0;

					WEATHER_MODULUS = (byte) (pu.ID - 107);

					updataWeatherRes();
					this.curRole.sp -= 15;
					GameAppBase.g_view.m_frame_scene.removeItem(pu.ID);
					menuScrollCount = 0;
					currentCommandID = 3;
					changeState((byte) 5);
				} else {
					/**
					 * 对该队友使用道具
					 */
					targetCurX = moveCurX;
					targetCurY = moveCurY;
					currentCanAttackRang = null;
					currentCanAttackRang = curRole.getVsRangMedic();
					changeState((byte) 33);
				}
			}
			break;
		case 2:
			menuScrollCount = 0;
			currentCommandID = 3;
			changeState((byte) 5);
			break;
		}
	}

	// 本回合准备攻击的敌人
	private void chooseEnemyToPhyKeyPress(int iScanCode) {
		switch (iScanCode) {

		case 19:
			moveCurY -= 1;
			moveCurY = moveCurY < 1 ? 0 : moveCurY;
			screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case 21:
			moveCurX -= 1;
			moveCurX = moveCurX < 1 ? 0 : moveCurX;
			screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case 22:
			moveCurX += 1;
			moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
			screenInSceneX = Math.min(moveCurX * 24 * 2 - 160, m_byt_verNum * 24 * 2 - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case 20:
			moveCurY += 1;
			moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
			screenInSceneY = Math.min(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case 1:
			/**
			 * 攻击时是否有效...
			 */
			if (curRole.canAttack(moveCurX, moveCurY)) {
				// A confirm only acts on an enemy inside attack range. lastState is set to 24
				// before switching to state 22.
				tarRole = getLocationInfo(moveCurX, moveCurY);
				if (tarRole != null) {
					if (tarRole.force == Role.F_ENEMY) {
						drawMouse = false;
						moveRole = null;

						lastState = 24;

						GameFormula.getGameFormula(-3, curRole, tarRole);

						changeState((byte) 22);
					}
				}
			}
			break;
		case 2:
			// Going back restores the saved cell and scrolls the view to it.
			moveCurX = targetCurX;
			moveCurY = targetCurY;

			screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);

			screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
			screenInSceneX = Math.min(moveCurX * 24 * 2 - 160, m_byt_verNum * 24 * 2 - 320);

			changeState((byte) 5);
			break;
		}
	}

	// 主动技能菜单
	private void skillMenuKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			// curRole.skillnums must be above 0, or the modulo divides by zero.
			currentCommandID = (currentCommandID + curRole.skillnums - 1) % curRole.skillnums;
			break;
		case 20:
			currentCommandID = (currentCommandID + 1) % curRole.skillnums;
			break;
		case 1:
			/**
			 * 转向主动技能目标
			 */
			Role.curSkill = curRole.skill[currentCommandID];
			/**
			 * 它的存储是从0开始的
			 */
			Role.curSkillItem = (byte) currentCommandID;
			changeState((byte) 44);
			break;
		case 2:
			currentCommandID = 2;
			changeState((byte) 5);
			break;
		}
	}

	// 选择我方目标施加技能
	private void chooseSelfToMagKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			moveCurY -= 1;
			moveCurY = moveCurY < 1 ? 0 : moveCurY;
			// Unlike the attack cursor, this scroll uses SceneBlockHeight and SceneBlockWidth for
			// tile size.
			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			/**
			 * 鼠标代表的角色
			 */
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 21:
			moveCurX -= 1;
			moveCurX = moveCurX < 1 ? 0 : moveCurX;
			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 22:
			moveCurX += 1;
			moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
			screenInSceneX = Math.min(moveCurX * SceneBlockWidth - 160, m_byt_verNum * SceneBlockWidth - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 20:
			moveCurY += 1;
			moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
			screenInSceneY = Math.min(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 1:
			if (curRole.canSkill(moveCurX, moveCurY)) {
				tarRole = getLocationInfo(moveCurX, moveCurY);
				if (tarRole != null) {
					// A type-1 skill only applies to a player-force target. Only mp is checked
					// against the cost, but both mp and sp are deducted.
					if (Skill.skills[Role.curSkill].skillType == 1
							&& tarRole.force == Role.F_PLAYER) {
						// 是否够完成该技能
						if (curRole.mp < Skill.skills[Role.curSkill].costMp) {
							// 提示发动技能
							viewTimeCount = 30;
							// Too little mp shows state 19 with a count of 30 and casts nothing.
							changeState((byte) 19);
						} else {
							curRole.mp -= Skill.skills[Role.curSkill].costMp;
							curRole.sp -= Skill.skills[Role.curSkill].costSp;

							// 装入对应的SPX
							int spxResID = 0;
							int imgResID = 0;

							// Resources are looked up by name from spxIndex: index 3 loads raw
							// "skill_spx_3" and drawable "skill_img_3". getIdentifier returns 0
							// when a name is missing.
							spxResID = GameFullCanvas.mResources.getIdentifier("skill_spx_"
									+ (int) Skill.skills[Role.curSkill].spxIndex, "raw", GameAppBase.g_view.mContext
									.getPackageName());

							imgResID = GameFullCanvas.mResources.getIdentifier("skill_img_"
									+ (int) Skill.skills[Role.curSkill].spxIndex, "drawable", GameAppBase.g_view.mContext
									.getPackageName());

							NormalUnion.effectSpx = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);
							NormalUnion.effectFrameLength = NormalUnion.effectSpx.getSequenceLength();
							drawMouse = false;
							moveRole = null;
							skillInit(curRole, tarRole);
							changeState((byte) 27);
							// The frame timer is reset after the state change so the effect plays
							// from its first frame.
							frameTimer = 0;
						}
					}
				}
			}
			break;
		case 2:
			moveCurX = targetCurX;
			moveCurY = targetCurY;

			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);

			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			screenInSceneX = Math.min(moveCurX * SceneBlockWidth - 160, m_byt_verNum * SceneBlockWidth - 320);

			changeState((byte) 16);
		}
	}
	
	
	// 选择敌方目标施加技能
	private void chooseEnemyToMagKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 19:
			moveCurY -= 1;
			moveCurY = moveCurY < 1 ? 0 : moveCurY;
			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			/**
			 * 鼠标代表的角色
			 */
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 21:
			moveCurX -= 1;
			moveCurX = moveCurX < 1 ? 0 : moveCurX;
			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 22:
			moveCurX += 1;
			moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
			screenInSceneX = Math.min(moveCurX * SceneBlockWidth - 160, m_byt_verNum * SceneBlockWidth - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 20:
			moveCurY += 1;
			moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
			screenInSceneY = Math.min(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case 1:
			if (curRole.canSkill(moveCurX, moveCurY)) {
				tarRole = getLocationInfo(moveCurX, moveCurY);
				if (tarRole != null) {
					// An enemy skill needs an enemy-force target in skill range. lastState is set
					// to 27 before switching to state 22.
					if (tarRole.force == Role.F_ENEMY) {
						// 是否够完成该技能
						if (curRole.mp < Skill.skills[Role.curSkill].costMp) {
							// 提示发动技能
							viewTimeCount = 30;
							changeState((byte) 19);
						} else {
							drawMouse = false;
							moveRole = null;
							lastState = 27;
							GameFormula.getGameFormula(-2, curRole, tarRole);
							changeState((byte) 22);
						}
					}
				}
			}
			break;
		case 2:
			moveCurX = targetCurX;
			moveCurY = targetCurY;

			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);

			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			screenInSceneX = Math.min(moveCurX * SceneBlockWidth - 160, m_byt_verNum * SceneBlockWidth - 320);

			changeState((byte) 16);
		}
	}


}
