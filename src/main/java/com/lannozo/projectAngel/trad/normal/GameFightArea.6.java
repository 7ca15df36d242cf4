package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.Vector;

public class GameFightArea extends GameFrameBase
{
	static boolean isPlayer;
	public Vector<Role> roleVector = new Vector<>();

	static public byte m_byt_verNum;
	static public byte m_byt_horNum;

	public static int screenInSceneX;
	public static int screenInSceneY;
	int aiCurrent;
	boolean drawMouse;
	Role drawRole;
	byte[] dropItemArray;
	private boolean isGetMoney;
	int moveCurX;
	int moveCurY;
	int viewTimeCount;
	Role curRole = null;
	Role tarRole = null;
	Role moveRole = null;
	Role[] targetRole = new Role[8];
	byte effectTime;

	public void playfpMusic(int resID) {
		desMediaPlayer.create(GameAppBase.g_view.mContext, resID, false);
        desMediaPlayer.playGamePlayerArray();	
	}	

	private void drawAttackCushion(final Canvas canvas,final Paint paint) {

		// This is the attack timeline, keyed to exact frame numbers: sound on frame 2, damage on
		// Lib.attackTime, then state 25 on Lib.attackTime + Lib.defTime. Skipping a frame value
		// skips that step.
		if(curRole.frameCount == 2)
			playMusicAttack(curRole.force, curRole.ID);
		if(curRole.frameCount == Lib.attackTime)// 攻击
			curRole.Attack(tarRole);
		else if(curRole.frameCount == Lib.attackTime + Lib.defTime)// 攻击效果
			GameFightArea.this.changeState((byte) 25);
	}

	private void drawBeAttack(Canvas canvas, Paint paint) {

		// effectTime is a byte, so Lib.attackTime + Lib.defTime must stay below 128, or the
		// counter wraps before reaching it. The pause lasts until the counter reaches that sum,
		// and the counter is then reset to 0 for the next use.
		if(effectTime!=0&&effectTime>=Lib.attackTime + Lib.defTime)
		{
			effectTime=0;
			movieToNormal();
		}
		else effectTime++;

	}
	/**
	  * 反击	
	  */
	private void drawAttackBackCushion(final Canvas canvas,final Paint paint) {

		if(tarRole.frameCount == 2)
			playMusicAttack(tarRole.force, tarRole.ID);
		if(tarRole.frameCount == Lib.attackTime)// 攻击
			tarRole.Attack(curRole);
		else if(tarRole.frameCount == Lib.attackTime + Lib.defTime)// 攻击效果
			GameFightArea.this.changeState((byte) 25);
	}
	
	/**
	 * 技能
	 */
	private void drawSkillCushion(final Canvas canvas, final Paint paint)
	{
		if(curRole.frameCount == NormalUnion.effectFrameLength)
		{
			playMusicSkill(Role.curSkill);
			// Every filled target takes the skill in the same frame; empty slots are null and
			// skipped.
			for (int i = 0; i < targetRole.length; i++)
			{
				if(targetRole[i] != null)
				{
					curRole.Skill(targetRole[i]);
					Role.isSkillAttack = true;
				}
			}
			changeState((byte) 25);
			return;
		}
	}

	private void drawItemUse(final Canvas canvas, final Paint paint)
	{
		if(curRole.frameCount == NormalUnion.effectFrameLength)
		{
			
			curRole.Medic(tarRole);
			Role.isEat = true;
			changeState((byte) 25);
		}
	}

		private void drawItemUseAbortiveScence(final Canvas canvas,final Paint paint)
		{
			// The state changes here, but the message is still drawn for this last frame.
			if(--viewTimeCount <= 0)
			{
				changeState((byte) 5);
			}
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT-48-12) / 2- 0, 320, 60);
			strMsg = "沒有藥品了";
			// Glyphs are 24 px wide, so the text is centred: a 5-character message on a 320 px
			// screen starts at (320 - 120) / 2 = 100.
			drawString(strMsg,
					-1,
					0,
					strMsg.length(),
					(m_screenWidth - strMsg.length() * 24) / 2 -0 ,
					(m_screenHeight-24)/2-2);
		}

		private void drawEatAbortivePage(final Canvas canvas, final Paint paint) {
			if(--viewTimeCount <= 0)
			{
				changeState((byte) 33);
			}
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48- 12) / 2- 0, 320, 60);
			strMsg = "屬性已滿";
			drawString(strMsg,
					-1,
					0,
					strMsg.length(),
					(m_screenWidth - strMsg.length() * 24) / 2 - 0,
					(m_screenHeight-24)/2-2);
		}
		
		private void drawVocationError(final Canvas canvas, final Paint paint) {
			if(--viewTimeCount <= 0)
			{
				changeState((byte) 33);
			}
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
			strMsg = "人物職業不對";
			drawString(strMsg,
					-1,
					0,
					strMsg.length(),
					(m_screenWidth - strMsg.length() * 24) / 2 ,
					(m_screenHeight-24)/2-2);
		}
		
		byte generalUpdata;
		private void drawGeneralUpdata(final Canvas canvas, final Paint paint)
		{
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
			// A value outside 0 to 4 leaves strMsg as it was, and the previous message is drawn
			// again.
			switch (generalUpdata)
			{
			case 0:
				strMsg = "威廉成功轉職為魔劍士";
				break;
			case 1:
				strMsg = "艾娜成功轉職為神之翼";
				break;
			case 2:
				strMsg = "貝蒂功轉職為帶刀聚司";
				break;
			case 3:
				strMsg = "摩洛斯功轉職為帶狂戰士";
				break;
			case 4:
				strMsg = "梅魯功轉職為神槍手";
				break;
			}
			drawString(strMsg,
					-1,
					0,
					strMsg.length(),
					(m_screenWidth - strMsg.length() * 24 ) / 2 ,
					(m_screenHeight - 24) / 2 - 2);
		}

		private void drawSpIsScant(final Canvas canvas, final Paint paint)
		{
			if (--viewTimeCount <= 0)
			{
				// The cursor goes back to the acting role before returning to state 5.
				moveCurX = curRole.x;
				moveCurY = curRole.y;
				changeState((byte) 05);
				
			}
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
			strMsg = "SP不足!";
			drawString(strMsg,
					-1,
					0,
					strMsg.length(),
					(m_screenWidth - strMsg.length() * 24) / 2  ,
					(m_screenHeight - 24) / 2 - 2);
		}
		
		private byte deathTime;
		private void drawSomeOneDeath(final Canvas canvas, final Paint paint)
		{
			deathTime++;
			if (deathTime >= 17)
			{
				if(!isGetMoney)
				{
					if(Role.haveCheckAttackBack && curRole.state == 7 && curRole.force == Role.F_ENEMY)
					{
						viewTimeCount = 40;
						isGetMoney = true;
						getDropMoney(curRole);
						changeState((byte) 37);
						// Both early returns skip the reset below and leave deathTime at 17 or
						// more, so the next call to this method passes the wait at once.
						return;
					}
					else if(tarRole.force == Role.F_ENEMY && tarRole.state == 7)
					{
						viewTimeCount = 40;
						isGetMoney = true;
						getDropMoney(tarRole);
						changeState((byte) 37);
						return;
					}
				}
				for (int ii = 0; ii < roleVector.size(); ii++)
				{
					drawRole = roleVector.elementAt(ii);

					if (drawRole.state == 7 || (drawRole.hp <= 0))
					{
						roleVector.removeElement(drawRole);
						drawRole = null;
						// the next role has moved into this index
						ii--;
					}
				}
				deathTime = 0;
				
				if (isPlayer && curRole.state == 7)
				{
					Role.haveCheckAttackBack = false;
					if (!isGameOver())
					{
						changeState((byte) 03);
						Role r = findNextCanMove(true);
						if (r != null)
						{
							drawMouse = true;
							
							moveCurX = r.x;
							moveCurY = r.y;
							// This centres the camera on the cursor tile and then clamps it to the
							// map. Tiles are 48 px (24 * 2). For example, moveCurX = 10 gives 480
							// - 160 = 320; with m_byt_verNum = 15 the upper bound is 720 - 320 =
							// 400, so the camera stays at 320. The min is applied last, so the far
							// edge wins.
							screenInSceneY = Math.max(moveCurY * 24 * 2
									- GameConst.SCREEN_HEIGHT / 2, 0);
							screenInSceneY = Math.min(screenInSceneY, m_byt_horNum
									* 24 * 2
									- GameConst.SCREEN_HEIGHT);
							screenInSceneX = Math.max(moveCurX * 24 * 2
									- 160, 0);
							screenInSceneX = Math.min(screenInSceneX, m_byt_verNum
									* 24 * 2
									- 320);
							
							moveRole = getLocationInfo(moveCurX, moveCurY);
						}
						else
						{
							viewTimeCount = 30;
							setCurrent(false);
						}
						curRole = null;
						tarRole = null;
						// A fresh array is made so that targets from this action do not carry into
						// the next one.
						targetRole = null;
						targetRole = new Role[5];
					}
					
					return;
				} else if (!isPlayer && tarRole.state == 7)
				{
					Role.haveCheckAttackBack = false;
					if (!isGameOver())
					{
						curRole.state = 3;
						curRole = null;
						tarRole = null;
						targetRole = null;
						targetRole = new Role[5];
						changeState((byte) 03);
					}
					return;
				}
				else if(!isPlayer && curRole.state == 7)
				{
					aiCurrent--;
				}

				// The counterattack is checked only once per exchange; the second time through,
				// haveCheckAttackBack is already set, so control goes to state 38.
				if(!Role.haveCheckAttackBack && tarRole.state != 7)// 檢測反擊是否會反轉攻守
				{
					Role.haveCheckAttackBack = true;
					checkTurnRound(tarRole,curRole);
					if(curRole.turnRoundTime != 0)
					{
						// lastState records 26 so that the turn-round screen returns to the
						// counterattack state.
						lastState = 26;
						changeState((byte) 23);
						return;
					}
					else
					{
						tarRole.state = 1;
						tarRole.frameCount = 0;
						
						curRole.state = 3;
						curRole.frameCount = 0;
						
						changeState((byte) 26);
					}
				}
				else
				{
					Role.haveCheckAttackBack = false;
					changeState((byte) 38);
				}
			}
		}

		private void drawDropItem(Canvas canvas, Paint paint)
		{
			int[] r = new int[2];
			// The check is < 0, not <= 0, so with viewTimeCount = 60 the items are drawn for 60
			// frames and the state changes on the 61st.
			if (--viewTimeCount < 0)
			{
				dropItemArray = null;
				changeState((byte) 35);
			}
			else
			{
				drawMsgBar(0, (GameConst.SCREEN_HEIGHT - 180) / 2, 320, 180, 2, 0);
				for(int i = 0; i < 3; i++)
				{
					// A negative entry marks an empty drop slot; at most three slots are read.
					if(dropItemArray[i] >= 0)
					{
						r[0] = dropItemArray[i];
						// findImage maps r[0] to an image index and sets r[1] to the row, and rows
						// are 22 px tall.
						findImage(r);
						setRect(rect, 38, (GameConst.SCREEN_HEIGHT - 180) / 2 +70 +i * 12 * 2, s_img_normalUI2[r[0]].getWidth(), 22);
						s_img_normalUI2[r[0]].drawClipImage(
								canvas, rect,0 , r[1] * 11 * 2);
					}
				}
			}
			
		}
		/**
		 * 掉錢
		 */
		private void drawDropMoney(Canvas canvas, Paint paint)
		{
			if (--viewTimeCount <= 0)
			{
				Role deth = null;
				// These checks must match the ones in drawSomeOneDeath so that the role that
				// dropped money is also the one that drops items.
				if(Role.haveCheckAttackBack && curRole.state == 7 && curRole.force == Role.F_ENEMY)
				{
					deth = curRole;
				}
				else if(tarRole.force == Role.F_ENEMY && tarRole.state == 7)
				{
					deth = tarRole;
				}
				
				if (getDropItem(deth))
				{
					viewTimeCount = 60;
					changeState((byte) 36);
				}
				else
				{
					changeState((byte) 35);
				}
			}
			else
			{
				drawMsgBar(0, (GameConst.SCREEN_HEIGHT - 176) / 2, 320, 176, 3, 0);
			}
		}
		

		/**
		 * 決算經驗
		 */
		static byte addExpTime;
		private void drawAddExperence(final Canvas canvas, final Paint paint)
		{
			// Experience is applied over the first 10 frames and the screen is held until frame
			// 18. addExpTime is static, so it must be reset here before the next exchange.
			addExpTime++;
			if (curRole.force == Role.F_PLAYER)
			{
				if(addExpTime <= 10)// 經驗增加
					GameFormula.getGameFormula(4,
							curRole,
							tarRole);
				drawMessage(curRole);
				
			}
			else if (tarRole.force == Role.F_PLAYER)
			{
				if(addExpTime <= 10)// 經驗增加
					GameFormula.getGameFormula(4,
							tarRole,
							curRole);
				drawMessage(tarRole);
			}

			if (addExpTime >= 18)
			{
				addExpTime = 0;
				curRole.realDamage=0;
				tarRole.realDamage=0;
				for(int i = 0; i < targetRole.length; i++)
				{
					if(targetRole[i] != null)
						targetRole[i].realDamage = 0;
				}
				Role.isSkillAttack = false;
				isGetMoney = false;
				if (curRole.force == Role.F_PLAYER)
				{
					// Below 100 exp there is no level-up. A role with enough SP for another skill
					// is set to state 5, otherwise to state 3.
					if (curRole.exp < 100)
					{
						if (!isGameOver())
						{
							if(curRole.sp >= Role.costSp)
							{
								curRole.state = 5;
							}
							else
							{
							 curRole.state = 3;// 表示已行動過 所以設為IDLE
							}

							changeState((byte) 03);
							
							Role r = findNextCanMove(true);
							if (r != null)
							{
								moveCurX = r.x;
								moveCurY = r.y;
								screenInSceneY = Math.max(moveCurY * 24 * 2
										- GameConst.SCREEN_HEIGHT / 2, 0);
								screenInSceneY = Math.min(screenInSceneY, m_byt_horNum
										* 24 * 2
										- GameConst.SCREEN_HEIGHT);
								screenInSceneX = Math.max(moveCurX * 24 * 2
										- 160, 0);
								screenInSceneX = Math.min(screenInSceneX, m_byt_verNum
										* 24 * 2
										- 320);
								
								moveRole = getLocationInfo(moveCurX, moveCurY);
								drawMouse = true;
							}
							else
							{
								viewTimeCount = 30;
								setCurrent(false);
							}
							curRole = null;
							tarRole = null;
							targetRole = null;
							targetRole = new Role[5];
						}

						return;
					} else// 升級只算玩家的角色的升級
					{
						// The copy keeps the stats from before formula 9 runs, so the level-up
						// screen can show the old values (lupCurRole) beside the new ones
						// (curArmy).
						lupCurRole = new Role(curRole);
						GameFormula.getGameFormula(9,
								curRole,
								null);
						curArmy = curRole;
						changeState((byte) 39);
						curMusicIndex = 5;
						playGamePlayerArray(curMusicIndex, false);
					}

				}
				else if (curRole.force == Role.F_ENEMY)
				{
					// On the enemy's turn the player role is the target, so the level-up check
					// uses tarRole.
					if (tarRole.exp < 100)
					{
						if (!isGameOver())
						{
							curRole.state = 3;// 表示已行動過 所以設為IDLE
							curRole = null;
							tarRole = null;
							targetRole = null;
							targetRole = new Role[5];
							changeState((byte) 03);
						}
						return;
					} else
					{
						lupCurRole = new Role(tarRole);
						GameFormula.getGameFormula(9,
								tarRole,
								null);
						curArmy = tarRole;
						changeState((byte) 39);
						curMusicIndex = 5;
						playGamePlayerArray(curMusicIndex, false);
					}
			
				}
			}
		}

		Role lupCurRole;
		Role curArmy = null;

		/**
		 * 升級
		 * @param curRole2 the role before the level-up
		 */
		private void drawSelfLevelUp(Role curRole2)
		{
			drawMsgBar(0, (GameConst.SCREEN_HEIGHT - 176) / 2 - 74, 320, 176, 0, 152);
			
			s_img_normalUI2[3].drawClipImage( 
					canvas, setRect(rect, 36, (GameConst.SCREEN_HEIGHT - 176) / 2 - 70 + 22, s_img_normalUI2[3].getWidth(), s_img_normalUI2[3].getHeight() / 5), 0, curRole2.ID * 11 * 2);
			
			// Every translate below is undone by the restore at the end. On tall screens the net
			// shift is 52 px instead of 80.
			canvas.save();
			
			if(GameConst.SCREEN_HEIGHT > 480)
			{
		         canvas.translate(0, -28);
		         canvas.translate(0, 80);
			}
			else
			{
				canvas.translate(0, 80);
			}
			
			// Head image 3 is clipped from x = 0 and the others from x = 46.
			if(curRole2.headImgIndex == 3)
			{
				s_img_head[curRole2.headImgIndex].drawClipImage(canvas, setRect(rect, 0, GameConst.SCREEN_HEIGHT - 358, 108, 204),0,0);
			}
			else
			{
				s_img_head[curRole2.headImgIndex].drawClipImage(
						canvas, setRect(rect, 0, GameConst.SCREEN_HEIGHT - 358, 108, 204), 46, 0);
			}
			
			s_img_normalUI2[1].drawClipImage(
					canvas, setRect(rect, 20, GameConst.SCREEN_HEIGHT - 410, 320, GameConst.SCREEN_HEIGHT), 0, 0);
			drawNumStringL2R(
					curRole2.level,
					54,
					GameConst.SCREEN_HEIGHT - 412,
					0,
					s_img_normalUI2[2],
					canvas);
			
			// FPSTimer / 3 % 2 moves the arrow by 1 px, alternating every 3 frames.
			s_img_normalUI2[57].drawClipImage(
					canvas, setRect(rect, 78 + GameFullCanvas.FPSTimer / 3 % 2, GameConst.SCREEN_HEIGHT - 412, 320, GameConst.SCREEN_HEIGHT), 0, 0);
			
			s_img_normalUI2[1].drawClipImage(
					canvas, setRect(rect, 120, GameConst.SCREEN_HEIGHT - 410, 320, GameConst.SCREEN_HEIGHT), 0, 0);
			drawNumStringL2R(
					curArmy.level,
					154,
					GameConst.SCREEN_HEIGHT - 412,
					0,
					s_img_normalUI2[2],
					canvas);
			
			int i;
			// Only the first two of the three strips in image 6 are drawn.
			for(i = 0; i < 2;i++)
			{
				s_img_normalUI2[6].drawClipImage(
									canvas,
									setRect(rect, 20, GameConst.SCREEN_HEIGHT - 388 + i * 8 * 2, s_img_normalUI2[6].getWidth(),
											s_img_normalUI2[6].getHeight() / 3), 0,
											s_img_normalUI2[6].getHeight() * i / 3);
				
				s_img_normalUI2[8].drawClipImage(
						canvas,
						setRect(rect, 112,  GameConst.SCREEN_HEIGHT - 388 + i * 8 * 2, 320, GameConst.SCREEN_HEIGHT),
								0, 0);
			}

			drawNumStringR2L(curRole2.hp,
					104,
					GameConst.SCREEN_HEIGHT - 388,
					0,
					s_img_normalUI2[0],
					canvas);
			
			drawNumStringL2R(curRole2.maxHp,
								132,
								GameConst.SCREEN_HEIGHT-388,
								0,
								s_img_normalUI2[0],
								canvas);
		
			drawNumStringR2L(curRole2.mp,
							104,
							GameConst.SCREEN_HEIGHT-372,
							0,
							s_img_normalUI2[0],
							canvas);
			
			drawNumStringL2R(curRole2.maxMp,
							132,
							GameConst.SCREEN_HEIGHT - 372,
								0,
								s_img_normalUI2[0],
								canvas);
			
			s_img_normalUI2[57].drawImage(
					canvas,
					202,
					GameConst.SCREEN_HEIGHT - 382 + GameFullCanvas.FPSTimer / 3 % 2);

			drawNumStringR2L(
					curArmy.maxHp,
					278,
					GameConst.SCREEN_HEIGHT -388,
					0,
					s_img_normalUI2[58],
					canvas);

			drawNumStringR2L(
					curArmy.maxMp,
					278,
					GameConst.SCREEN_HEIGHT  -372,
					0,
					s_img_normalUI2[58],
					canvas);

			// Stat rows are 28 px apart on screen and are cut from the sheet starting at y = 130
			// in 26 px steps.
			for(i = 0; i < 6;i++)
			{
				s_img_normalUI2[21].drawClipImage(
						canvas,
						setRect(rect,
								118,
								GameConst.SCREEN_HEIGHT -338 + i * 14 * 2,
								s_img_normalUI2[21].getWidth(),
								26),
								0,
								i * 13 * 2 + 130);
				
				
				s_img_normalUI2[57].drawImage(
						canvas,
						242,
						GameConst.SCREEN_HEIGHT -332 + i * 13 * 2 + GameFullCanvas.FPSTimer / 3 % 2);
			}
			
			drawNumStringR2L(
					curRole2.strength,
					213,
					GameConst.SCREEN_HEIGHT  -332,
					0,
					s_img_normalUI2[0],
					canvas);

			drawNumStringR2L(
					curRole2.cor,
					213,
					GameConst.SCREEN_HEIGHT  -304,
					0,
					s_img_normalUI2[0],
					canvas);

			drawNumStringR2L(
					curRole2.spirit,
					213,
					GameConst.SCREEN_HEIGHT  -276,
					0,
					s_img_normalUI2[0],
					canvas);

			drawNumStringR2L(
					curRole2.agility,
					213,
					GameConst.SCREEN_HEIGHT  -248,
					0,
					s_img_normalUI2[0],
					canvas);
			drawNumStringR2L(
					curRole2.luck,
					213,
					GameConst.SCREEN_HEIGHT  -220,
					0,
					s_img_normalUI2[0],
					canvas);
			drawNumStringR2L(
					curRole2.moveStrength,
					213,
					GameConst.SCREEN_HEIGHT  -192,
					0,
					s_img_normalUI2[0],
					canvas);
			
			// 升級後新等
			drawNumStringR2L(
					curArmy.strength,
					298,
					GameConst.SCREEN_HEIGHT  -332,
					0,
					s_img_normalUI2[58],
					canvas);

			drawNumStringR2L(
					curArmy.cor,
					298,
					GameConst.SCREEN_HEIGHT  -304,
					0,
					s_img_normalUI2[58],
					canvas);

			drawNumStringR2L(
					curArmy.spirit,
					298,
					GameConst.SCREEN_HEIGHT  -276,
					0,
					s_img_normalUI2[58],
					canvas);

			drawNumStringR2L(
					curArmy.agility,
					298,
					GameConst.SCREEN_HEIGHT  -248,
					0,
					s_img_normalUI2[58],
					canvas);
			drawNumStringR2L(
					curArmy.luck,
					298,
					GameConst.SCREEN_HEIGHT  -220,
					0,
					s_img_normalUI2[58],
					canvas);
			drawNumStringR2L(
					curArmy.moveStrength,
					298,
					GameConst.SCREEN_HEIGHT  -192,
					0,
					s_img_normalUI2[58],
					canvas);
			canvas.restore();
		}
		
		private void drawGetNewSkill(Canvas canvas, Paint paint)
		{
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48) / 2, 319, 72);
			s_img_normalUI2[85].drawImage(canvas, 88,
					(GameConst.SCREEN_HEIGHT - 26) / 2);
			s_img_normalUI2[15].drawClipImage( canvas, setRect(
							rect,
							156,
							(GameConst.SCREEN_HEIGHT - 22) / 2,
							76,
							22), 0, Role.curNewSkill * 11 * 2);
		}

		private void drawGameVictory(Canvas canvas, Paint paint)
		{
			s_img_normalUI2[16].drawImage(canvas,
					(320 - s_img_normalUI2[16].getWidth()) / 2,
					(GameConst.SCREEN_HEIGHT - s_img_normalUI2[16].getHeight()) / 2);
			s_img_normalUI2[80].drawImage(canvas,
					(320 - s_img_normalUI2[80].getWidth()) / 2,
					(GameConst.SCREEN_HEIGHT - s_img_normalUI2[80].getHeight()) / 2);
		}	
}
