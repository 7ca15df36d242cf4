package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.Vector;

/**
 * Battle screen. show() draws whichever page frameState selects, and each *KeyPress method handles
 * input for one of those states.
 */
public class GameFightArea extends GameFrameBase {

	static boolean isPlayer;

	// 当前回合数
	public byte WM_ROUNDNUM = 0;
	// 天气模数
	public static byte WEATHER_MODULUS = 0;

	public static byte m_byt_horNum; //地图的行数
	public static byte m_byt_verNum; //地图的列数
	public static int screenInSceneX;
	public static int screenInSceneY;

	public Image m_img_skillRang = null, m_img_cureRang = null, m_img_attackRang = null, m_img_moveRang = null, m_img_choice = null;// 目标方格素材及 选择栏

	public Vector<Role> roleVector = new Vector<Role>();
	public Vector<Role> myArmyVector = new Vector<Role>();

	int roundNum;
	int moveCurX, moveCurY;
	int lastSelectCurX, lastSelectCurY;
	int targetCurX, targetCurY;
	int viewTimeCount;

	boolean isMoveScreening;
	boolean drawMouse;
	byte VictoryCode;
	Vector<int[]> currentCanAttackRang;

	Role curArmy = null;
	Role curRole = null;
	Role tarRole = null;
	Role moveRole = null;
	Role[] targetRole = new Role[8];
	boolean addSp = false;
	Role lupCurRole;

	@Override
	public void show(Canvas canvas, Paint paint) {
		// Every state redraws the battle scene first, except 34, 40, 42 and 43, which draw their
		// own full page.
		switch (frameState) {
		case 0:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawCampaignMessage(canvas, paint);
			break;
		case 1:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawRoundBeginTips();
			break;
		case 2:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawIsPlayer(canvas, paint);
			break;
		case 3:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 4:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(4, 11, 0, 4, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 5:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(5, 12, 0, 5, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 6:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawRaidMessage(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, false);
			break;
		case 7:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawTaskMessage(canvas, paint);
			break;
		case 8:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(4, 24, 0, 4, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 9:
		case 10:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawRecord(currentCommandID);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, true);
			break;
		case 11:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			break;
		case 12:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawRecord(currentCommandID);
			drawSaving(canvas, paint);
			break;
		case 13:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawRecord(currentCommandID);
			drawSaveSuccess(canvas, paint);
			break;
		case 14:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			break;
		case 15:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 16:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(curRole.skillnums, 15, 0, 30, 0);
			// 技能消耗
			for (int i = 0; i < curRole.skillnums; ++i) {
				// Skill costs sit 40 px apart from the bottom up, so the last skill lands at
				// SCREEN_HEIGHT - 22. With 3 skills, i = 0 is drawn at SCREEN_HEIGHT - 102.
				drawNumStringL2R(Skill.skills[curRole.skill[i]].costMp, s_img_normalUI2[15].getWidth() + 18,
						GameConst.SCREEN_HEIGHT - (curRole.skillnums - 1 - i)*20*2 - 22, 0, s_img_normalUI2[0], canvas);
			}
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 17:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawStoreMessage(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
			break;
		case 18:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawForzenPhyAttack(canvas, paint);
			break;
		case 19:
		case 29:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawCureAbortivePage(canvas, paint);
			break;
		case 20:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 21:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 22:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAttackConfirm(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 23:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawTurnRoundCushion(canvas, paint);
			break;
		case 24:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAttackCushion(canvas, paint);
			break;
		case 25:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawBeAttack(canvas, paint);
			break;
		case 26:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAttackBackCushion(canvas, paint);
			break;
		case 27:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSkillCushion(canvas, paint);
			break;
		case 28:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			break;
		case 30:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawItemUse(canvas, paint);
			break;
		case 31:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawItemUseAbortiveScence(canvas, paint);
			break;
		case 32:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawEatAbortivePage(canvas, paint);
			break;
		case 33:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 34:
			drawSpIsScant(canvas, paint);
			break;
		case 35:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSomeOneDeath(canvas, paint);
			break;
		case 36:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawDropItem(canvas, paint);
			break;
		case 37:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawDropMoney(canvas, paint);
			break;
		case 38:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAddExperence(canvas, paint);
			break;
		case 39:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSelfLevelUp(lupCurRole);
			break;
		case 40:
			drawGameVictory(canvas, paint);
			break;
		case 41:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 42:
			drawGameLose(canvas, paint);
			break;
		case 43:
			drawWaitState(canvas, paint);
			break;
		case 44:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSkillIntroduction(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
			break;
		case 45:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(2, 70, 0, 2, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case 46:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawVocationError(canvas, paint);
			break;
		case 47:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawGeneralUpdata(canvas, paint);
			break;
		case 48:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawGetNewSkill(canvas, paint);
			break;
		}
	}

	@Override
	public void Release() {
		m_img_skillRang = null;
		m_img_cureRang = null;
		m_img_attackRang = null;
		m_img_moveRang = null;
		m_img_choice = null;
		beAttackSpx = null;
		deathSpx = null;
		if (s_img_weather != null) {
			for (int i = 0; i < s_img_weather.length; ++i) {
				s_img_weather[i] = null;
			}
		}
		s_img_weather = null;
	}

	protected void campaignMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 1:
			// A new campaign always starts counting rounds from zero.
			roundNum = 0;
			changeState((byte)1);
			break;
		}
	}

	private void roundBeginTipsKeyPress(int iScanCode) {
		switch(iScanCode) {
		case 1:
			int i;
			Role temp;

			setCurrent(true);
			for (i = 0; i < roleVector.size(); ++i) {
				temp = roleVector.elementAt(i);
				if (temp.force == Role.F_PLAYER) {
					// Each round, player roles regain 70% of maxSp, capped at maxSp. For example,
					// maxSp 100 and sp 50 gives 120, clamped to 100.
					temp.sp += temp.maxSp*70/100;
					if (temp.sp > temp.maxSp)
						temp.sp = temp.maxSp;
				}
			}
			// WM_ROUNDNUM goes 1, then 2, so weather is redrawn on every second round start. % 4
			// keeps a non-negative draw in 0..3.
			if (++WM_ROUNDNUM > 1) {
				WM_ROUNDNUM = 0;
				WEATHER_MODULUS = (byte)((byte)GameViewBase.GetRandom(0, 10) % 4);
				updataWeatherRes();
			}
			// Ticks the next page counts down before moving on.
			viewTimeCount = 20;
			changeState((byte)2);
			break;
		}
	}

	private void isPlayerMoveKeyPress(int iScanCode) {
		switch (iScanCode) {
		case 1:
			if (isPlayer) {
				setCurrent(true);
				changeState((byte)3);
			}else {
				setCurrent(false);
				changeState((byte)3);
			}
			break;
		}
	}

	private void normalInBattelKeyPress(int iScanCode) {
		Role r;
		// Any key other than 10 or 16 resets the sequence. 10 only counts on an even value and 16
		// only on an odd one, so the sequence 10,16,10,16,10,16 reaches 6 and jumps straight to
		// victory.
		if (iScanCode != 10 && iScanCode != 16)
			VictoryCode = 0;
		// Cursor input only works on the player's side, and not while the selected role is in
		// state 4.
		if(isPlayer && (curRole == null || curRole.state != 4))
			switch (iScanCode) {
			case 19:
				moveCurY = (moveCurY<1 ? 0 : moveCurY-1);
				// Tiles are 24*2 = 48 px. The view centres on the cursor row but never scrolls
				// above 0. Row 10 gives 480 - SCREEN_HEIGHT/2.
				screenInSceneY = Math.max(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case 20:
				++moveCurY;
				moveCurY = Math.min(m_byt_horNum-1, moveCurY);
				// Caps the offset so the last screen ends at the map's bottom edge. The horizontal
				// code uses the fixed values 160 and 320 in place of SCREEN_HEIGHT/2 and
				// SCREEN_HEIGHT.
				screenInSceneY = Math.min(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, m_byt_horNum*24*2-GameConst.SCREEN_HEIGHT);
				setCurrent(moveCurX, moveCurY);
				break;
			case 21:
				moveCurX = (moveCurX<1 ? 0 : moveCurX-1);
				screenInSceneX = Math.max(moveCurX*24*2 - 160, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case 22:
				++moveCurX;
				moveCurX = Math.min(m_byt_verNum-1, moveCurX);
				screenInSceneX = Math.min(moveCurX*24*2 - 160, m_byt_verNum*24*2-320);
				setCurrent(moveCurX, moveCurY);
				break;
			case 1:
				setCurrent(moveCurX, moveCurY);
				isMoveScreening = false;
				moveRole = null;

				// When a role is already selected, confirming moves it to the cursor. lastState =
				// 3 makes the low-SP page return to this state.
				if (isPlayer && curRole != null) {
					if (Role.costSp > curRole.sp) {
						viewTimeCount = 30;
						lastState = 3;
						changeState((byte)34);
					}else{
						if (curRole.force == Role.F_PLAYER) {
							// Kept so that cancelling in the action menu can restore the role's
							// facing.
							curRole.lastDirection = curRole.curDirection;
							moveRole(moveCurX, moveCurY, targetCurX, targetCurY);
						}
					}
				}else {
					r = getLocationInfo(moveCurX, moveCurY);
					// Only a role in state 5 can be picked. Its square is stored in targetCurX/Y,
					// and addSp is cleared so a later cancel refunds nothing.
					if (isPlayer && r != null && r.state == 5) {//可以移动
						targetCurX = moveCurX;
						targetCurY = moveCurY;
						addSp = false;
						setCurrent(r);
					}
					// Confirming on an empty square opens the main menu with the first entry
					// selected.
					if (isPlayer && r == null) {
						currentCommandID = 0;
						changeState((byte)4);
					}
				}
				break;
			case 10:
				if (VictoryCode % 2 == 0)
					++VictoryCode;
				break;
			case 16:
				if (VictoryCode % 2 == 1)
					++VictoryCode;
				if (VictoryCode == 6) {
					playGamePlayerArray(6, true);
					changeState((byte)40);
				}
				break;
			case 2:
				moveRole = null;
				if(curRole != null && curRole.state != 4)
					setCurrent(null);
				break;
			case 7:
				// Jumps the cursor and view to the next role that can still move, clamped the same
				// way as the arrow keys.
				r = findNextCanMove(true);
				if(r != null){
					moveCurX = r.x;
					moveCurY = r.y;
					screenInSceneY = Math.max(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, 0);
					screenInSceneY = Math.min(screenInSceneY, m_byt_horNum*24*2-GameConst.SCREEN_HEIGHT);
					screenInSceneX = Math.max(moveCurX*24*2 - 160, 0);
					screenInSceneX = Math.min(screenInSceneX, m_byt_verNum*24*2-320);
					moveRole = r;
				}
				break;
			}
	}

	private void mainMenuInBattelKeyPress(int iScanCode) {
		switch(iScanCode){
		case 19:
			// Adding 3 mod 4 steps back one entry without going negative: 0 becomes 3.
			currentCommandID = (byte) ((currentCommandID+3) % 4);
			break;
		case 20:
			currentCommandID = (byte) ((currentCommandID+1) % 4);
			break;
		case 1:
			switch (currentCommandID) {
			case 0://结束
				viewTimeCount = 30;
				setCurrent(false);
				break;
			case 1://任务
				currentCommandID = 0;//任务目标从头来
				changeState((byte)7);
				break;
			case 2://部队
				currentCommandID = 0;//从头来把，干脆
				getArmy();
				// elementAt(0) throws ArrayIndexOutOfBoundsException if getArmy leaves
				// myArmyVector empty.
				curArmy = myArmyVector.elementAt(0);
				changeState((byte)6);
				break;
			case 3://记录
				currentCommandID = 0;
				changeState((byte)8);
				break;
			case 5://返回标题
				curRole = null;
				tarRole = null;
				setCurrent((Role)null);

				roundNum = 0;
				// Leaving to the title clears every role and resets scene data before switching
				// frames.
				roleVector.removeAllElements();
				GameAppBase.g_view.m_frame_scene.initDate();
				GameAppBase.g_view.m_frame_scene.initDataForDeath();
				currentCommandID = 1;
				GameAppBase.g_view.m_frame_switch.switchFrame(this, (byte)1, (byte)0, (byte)0);
				break;
			}
			break;
		case 2:
			currentCommandID = 0;
			changeState((byte)3);
			break;
		}
	}

	private void actMenuInBattelKeyPress(int iScanCode) {
		Role r;
		switch(iScanCode){
		case 19:
			// Adding 4 mod 5 steps back one entry in the five-entry action menu, so 0 becomes 4.
			currentCommandID = (byte)((currentCommandID + 4) % 5);
			break;
		case 20:
			currentCommandID = (byte)((currentCommandID + 1) % 5);
			break;
		case 1:
			switch (currentCommandID) {
			case 0:
				// Every action checks SP first: 25 for attack, 30 for skill, 15 for items.
				// lastState = 5 returns the low-SP page to this menu.
				if (Role.costSp > curRole.sp) {
					viewTimeCount = 30;
					lastState = 3;
					changeState((byte)34);
				}else{
					changeState((byte)3);
					r = getLocationInfo(moveCurX, moveCurY);
					// getLocationInfo must find a role here, otherwise r.state throws.
					if (r.state == 5) {
						targetCurX = moveCurX;
						targetCurY = moveCurY;
						setCurrent(r);
					}
				}
				break;
			case 1://攻击
				// A role with nameImgIndex 4 cannot attack in weather 1 and gets its own refusal
				// page, state 18.
				if(curRole.nameImgIndex == 4 && WEATHER_MODULUS == 1){
					viewTimeCount = 30;
					changeState((byte)18);
				}else if(25 > curRole.sp){
					viewTimeCount = 30;
					lastState = 5;
					changeState((byte)34);
				}else{
					targetCurX = moveCurX;
					targetCurY = moveCurY;
					// The attack range is rebuilt from the role's current square on every attack.
					currentCanAttackRang = null;
					currentCanAttackRang = curRole.getVsRangNormal();
					moveRole = getLocationInfo(targetCurX, targetCurY);
					changeState((byte)15);
				}
				break;
			case 2://技能
				if(30 > curRole.sp){
					viewTimeCount = 30;
					lastState = 5;
					changeState((byte)34);
				}else{
					currentCommandID = 0;
					moveRole = getLocationInfo(targetCurX, targetCurY);
					changeState((byte)16);
				}
				break;
			case 3:
				if(15 > curRole.sp){
					viewTimeCount = 30;
					lastState = 5;
					changeState((byte)34);
				}else{
					GameAppBase.g_view.m_frame_scene.getMedicine();
					// An empty medicine pocket shows the item-failure page, state 31, instead of
					// the item list.
					if(!GameScene.m_vec_curPocket.isEmpty()){
						currentCommandID = 0;
						menuScrollCount = 0;
						menuScrollIndex = 0;
						changeState((byte)17);
					}else{
						viewTimeCount = 30;
						changeState((byte)31);
					}
				}
				break;
			case 4://待机
				// State 3 plus turnover marks the role as done for this round. Focus passes to the
				// next role that can move. If none is left, the side's turn ends.
				curRole.state = 3;
				curRole.turnover = true;
				changeState((byte)3);
				currentCommandID = 0;

				r = findNextCanMove(true);
				if (r != null) {
					moveCurX = r.x;
					moveCurY = r.y;
					screenInSceneY = Math.max(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, 0);
					screenInSceneY = Math.min(screenInSceneY, m_byt_horNum*24*2-GameConst.SCREEN_HEIGHT);
					screenInSceneX = Math.max(moveCurX*24*2 - 160, 0);
					screenInSceneX = Math.min(screenInSceneX, m_byt_verNum*24*2-320);
					moveRole = getLocationInfo(moveCurX, moveCurY);
					drawMouse = true;
				}else{
					viewTimeCount = 30;
					setCurrent(false);
				}
				curRole = null;
				tarRole = null;
				targetRole = null;
				// Clears old targets by swapping in a new array.
				targetRole = new Role[5];
				break;
			}
			break;
		case 2:
			// Cancel puts the role back on the square it started from and refunds costSp if the
			// move charged it. It also restores the facing saved before the move.
			curRole.x = lastSelectCurX;
			curRole.y = lastSelectCurY;
			targetCurX = lastSelectCurX;
			targetCurY = lastSelectCurY;
			moveCurX = lastSelectCurX;
			moveCurY = lastSelectCurY;
			screenInSceneY = Math.max(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, 0);
			screenInSceneY = Math.min(screenInSceneY, m_byt_horNum*24*2-GameConst.SCREEN_HEIGHT);
			screenInSceneX = Math.max(moveCurX*24*2 - 160, 0);
			screenInSceneX = Math.min(screenInSceneX, m_byt_verNum*24*2-320);
			if (addSp) {
				curRole.sp += Role.costSp;
				addSp = false;
			}
			curRole.curDirection = curRole.lastDirection;
			changeState((byte)3);
			currentCommandID = 0;
			curRole = null;
			tarRole = null;
			break;
		}
	}
}
