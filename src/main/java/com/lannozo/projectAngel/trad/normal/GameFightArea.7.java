package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.Enumeration;
import java.util.Vector;

public class GameFightArea extends GameFrameBase {
	public Vector<Role> roleVector = new Vector<>();
	static boolean isPlayer;
	
	// 视点距离侦测
	public static byte SceneBlockWidth;
	public static byte SceneBlockHeight;
	
	public static byte m_byt_horNum;
	public static byte m_byt_verNum;
	
	public static int AIZPX;
	public static int AIZPY;
	
	public static int left;
	public static int top;
	
	public Role addHsAIRole;
	int aiCurrent;

	boolean isHasWaitOnZP;

	boolean isMoveScreening;

	public static int screenInSceneX;   // 相机映射
	public static int screenInSceneY;
	
	Enumeration<Role> roleEnumeration;
	
	boolean drawMouse;
	int moveCurX;
	int moveCurY;
	int roundNum;
	int viewTimeCount;
	Role curRole = null;
	Role tarRole = null;
	Role moveRole = null;
	Role[] targetRole = new Role[8];
	
	private void drawGameLose(Canvas g, Paint p) {
		// Both images are centered on a 320 px wide screen.
		s_img_normalUI2[16].drawImage(g, (320 - s_img_normalUI2[16].getWidth()) / 2,
				(GameConst.SCREEN_HEIGHT - s_img_normalUI2[16].getHeight()) / 2);
		s_img_normalUI2[81].drawImage(g, (320 - s_img_normalUI2[81].getWidth()) / 2,
				(GameConst.SCREEN_HEIGHT - s_img_normalUI2[81].getHeight()) / 2);
	}
	
	/**
	 * This ends curRole's turn and moves the camera to the next role that can move. curRole must
	 * not be null.
	 */
	protected void drawWaitState(Canvas g, Paint p) {
		curRole.state = 3;
		curRole.turnover = true;
		changeState((byte) 3);
		currentCommandID = 0;
		Role r = findNextCanMove(true);
		if (r != null) {
			moveCurX = r.x;
			moveCurY = r.y;
			// This centers the camera on the next role at 48 px per tile, clamped to the map. For
			// moveCurX = 10, the value is 480 - 160 = 320, capped at m_byt_verNum * 48 - 320.
			screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(screenInSceneY, m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);
			screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
			screenInSceneX = Math.min(screenInSceneX, m_byt_verNum * 24 * 2 - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			drawMouse = true;
		} else {
			// No role can move, so control passes on through setCurrent(false).
			viewTimeCount = 30;
			setCurrent(false);
		}
		curRole = null;
		tarRole = null;
		targetRole = null;
		// The new array has 5 slots, while the field starts with 8.
		targetRole = new Role[5];
	}
	
	void drawMsgBar(int x, int y, int width, int height, int distance, int h) {
		// When h is greater than 0, the inner band and its divider lines move up 4 px.
		int heiOffset = h > 0 ? 4 : 0;
		drawSlidRect(canvas, paint, -13540217, setRect(rect, x, y, width, height + h), true);
		drawSlidRect(canvas, paint, -14600118, setRect(rect, x, y + 68 - heiOffset, m_screenWidth, height - 108), true);
		drawSlidLine(canvas, paint, -14603215, setRect(rect, x, y + 64 - heiOffset, m_screenWidth, 0));
		drawSlidLine(canvas, paint, -14603215, setRect(rect, x, y + height - 38 - heiOffset, m_screenWidth, 0));
		drawSlidRect(canvas, paint, 8859971, setRect(rect, x, y + 18, 180, 38), true);
		drawSlidRect(canvas, paint, -10736128, setRect(rect, x, y + 18, 180, 37), false);
		drawSlidRect(canvas, paint, -10736128, setRect(rect, x, y + 18 + 1, 180, 35), false);
		drawSlidRect(canvas, paint, -10736128, setRect(rect, x, y, width, height + h), false);
		drawSlidRect(canvas, paint, -477111, setRect(rect, x + 2, y + 20, 178, 33), false);
		drawSlidRect(canvas, paint, -477111, setRect(rect, x + 2, y + 20 + 1, 178, 31), false);
		drawSlidRect(canvas, paint, -477111, setRect(rect, x + 1, y + 1, width - 2, height - 2 + h), false);
		drawSlidLine(canvas, paint, -11919064, setRect(rect, x + 4, y + 22, 180, 0));
		drawSlidLine(canvas, paint, -11919064, setRect(rect, x + 4, y + 22 + 1, 180, 0));
		drawSlidLine(canvas, paint, -11919064, setRect(rect, x + 4, y + 50, 180, 0));
		drawSlidLine(canvas, paint, -11919064, setRect(rect, x + 4, y + 50 + 1, 180, 0));
		s_img_normalUI2[14].drawClipImage(canvas, setRect(rect, 176, y + 18, s_img_normalUI2[14].width, s_img_normalUI2[14].height / 4), 0, s_img_normalUI2[14].height / 4);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x, y, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), 0, 0);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x + width - s_img_normalUI2[9].width / 2, y, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), s_img_normalUI2[9].width / 2, y);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x + width - s_img_normalUI2[9].width / 2, y, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), 0, y);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x + width - s_img_normalUI2[9].width / 2, y + height - s_img_normalUI2[9].height / 2 + h, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), s_img_normalUI2[9].width, s_img_normalUI2[9].height);
		// distance selects the panel content, 1 to 4. Any other value draws only the frame.
		if (distance == 1) {
			s_img_normalUI2[61].drawClipImage(canvas, setRect(rect, x + 18, y + 26, s_img_normalUI2[61].getWidth(), 22), 0, battelIndex * 11 * 2);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 72 - 34, s_img_normalUI2[46].getWidth(), 26), 0, 0);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 104, s_img_normalUI2[46].getWidth(), 26), 0, 26);
		} else if (distance == 4) {
			s_img_normalUI2[61].drawClipImage(canvas, setRect(rect, x + 18, y + 26, s_img_normalUI2[61].getWidth(), 22), 0, battelIndex * 11 * 2);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 72 - 34, s_img_normalUI2[46].getWidth(), 26), 0, 0);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 104 + 34, s_img_normalUI2[46].getWidth(), 26), 0, 26);
		} else if (distance == 2) {
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, x + 18, y + 24, s_img_normalUI2[46].width, 26), 0, 52);
		} else if (distance == 3) {
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, x + 18, y + 24, s_img_normalUI2[46].width, 26), 0, 78);
			s_img_normalUI2[34].drawImage(canvas, x + 18, y + 98);
			drawNumStringL2R(Role.oneOffMoney, 37, y + 104, 0, s_img_normalUI2[0], canvas);
		}
	}
	
	void drawMessage(Role r) {
		if (r != null && isPlayer) {
			if (r.force == Role.F_PLAYER) {
				s_img_head[r.headImgIndex].drawClipImage(canvas, setRect(rect, 0, GameConst.SCREEN_HEIGHT - 206, s_img_head[r.headImgIndex].width, s_img_head[r.headImgIndex].height), 0, 0);
			} else if (r.force == Role.F_ENEMY) {
				if (GameConst.SCREEN_HEIGHT > 480) {
					s_img_head[r.headImgIndex].drawClipImage(canvas, setRect(rect, 320 - s_img_head[r.headImgIndex].getWidth(), 20, s_img_head[r.headImgIndex].getWidth(), s_img_head[r.headImgIndex].getHeight()), 0, 0);
				} else {
					s_img_head[r.headImgIndex].drawClipImage(canvas, setRect(rect, 320 - s_img_head[r.headImgIndex].getWidth(), 4, s_img_head[r.headImgIndex].getWidth(), s_img_head[r.headImgIndex].getHeight()), 0, 0);
				}
			}
			// Each coordinate mixes two layouts as (1 - force) * a + force * b. Positions are only
			// correct when force is 0 or 1, and the two values place the panel at the bottom or at
			// the top of the screen.
			drawSlidRect(canvas, paint, -13540217, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360, 234, 90), true);
			drawSlidRect(canvas, paint, -10736128, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360, 234, 90), false);
			drawSlidRect(canvas, paint, -10736128, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360 + 1, 234, 90), false);
			drawSlidRect(canvas, paint, -477111, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 45 * 2 - r.force * 357, 234, 86), false);
			drawSlidRect(canvas, paint, -477111, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 89 - r.force * 358, 234, 86), false);
			s_img_normalUI2[5].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 98 - r.force * (144 + 84 + 88), GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360, s_img_normalUI2[5].getWidth(), s_img_normalUI2[5].getHeight() / 2), 0, r.force * s_img_normalUI2[5].getHeight() / 2);
			s_img_normalUI2[r.force + 3].drawClipImage(canvas, setRect(rect, (1 - r.force) * 6 * 2 + r.force * 80, GameConst.SCREEN_HEIGHT - (1 - r.force) * 40 * 2 - r.force * 355, s_img_normalUI2[r.force + 3].getWidth(), 22), 0, r.nameImgIndex * 11 * 2);
			s_img_normalUI2[1].drawImage(canvas, 320 - (1 - r.force) * 104 * 2 - r.force * 110, GameConst.SCREEN_HEIGHT - (1 - r.force) * 39 * 2 - r.force * 353);
			drawNumStringL2R(r.level, 320 - (1 - r.force) * 86 * 2 - r.force * 74, GameConst.SCREEN_HEIGHT - (1 - r.force) * 40 * 2 - r.force * 354, 0, s_img_normalUI2[2], canvas);
			// r.ID must be a valid index into GameScene.m_vec_general.
			if (r.force == Role.F_PLAYER && GameScene.m_vec_general.elementAt(r.ID).curWeaponID >= 0) {
				s_img_normalUI2[7].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 69 * 2 - r.force * 83 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 42 * 2 - r.force * 356, s_img_normalUI2[7].getWidth() / 4, s_img_normalUI2[7].getHeight()), r.element * s_img_normalUI2[7].getWidth() / 4, 0);
			} else if (r.force == Role.F_ENEMY) {
				s_img_normalUI2[7].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 79 * 2 - r.force * 38, GameConst.SCREEN_HEIGHT - (1 - r.force) * 42 * 2 - r.force * 356, s_img_normalUI2[7].getWidth() / 4, s_img_normalUI2[7].getHeight()), r.element * s_img_normalUI2[7].getWidth() / 4, 0);
			}
			// The number of stat rows is 3 - force.
			for (int i = 0; i < 3 - r.force; i++) {
				s_img_normalUI2[6].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 150 * 2 - r.force * 124 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 26 * 2 - r.force * 326 + (r.force * 3 + 8) * i * 2, s_img_normalUI2[6].getWidth(), s_img_normalUI2[6].getHeight() / 3), 0, i * 7 * 2);
				s_img_normalUI2[8].drawImage(canvas, 320 - (1 - r.force) * 103 * 2 - r.force * 77 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 26 * 2 - r.force * 326 + (r.force * 3 + 8) * i * 2);
			}
			drawNumStringR2L(r.hp, 320 - (1 - r.force) * 105 * 2 - r.force * 79 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 26 * 2 - r.force * 326, 0, s_img_normalUI2[0], canvas);
			drawNumStringL2R(r.maxHp, 320 - (1 - r.force) * 94 * 2 - r.force * 68 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 26 * 2 - r.force * 326, 0, s_img_normalUI2[0], canvas);
			drawNumStringR2L(r.mp, 320 - (1 - r.force) * 105 * 2 - r.force * 79 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 18 * 2 - r.force * 304, 0, s_img_normalUI2[0], canvas);
			drawNumStringL2R(r.maxMp, 320 - (1 - r.force) * 94 * 2 - r.force * 68 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 18 * 2 - r.force * 304, 0, s_img_normalUI2[0], canvas);
			if (r.force == Role.F_PLAYER) {
				drawNumStringR2L(r.sp, 110, GameConst.SCREEN_HEIGHT - 20, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.maxSp, 132, GameConst.SCREEN_HEIGHT - 20, 0, s_img_normalUI2[0], canvas);
				int exp = 0;
				// This scales exp 0..99 to a bar of 0..84 px. For example, exp 50 gives 50 * 42 /
				// 100 * 2 = 42. The division comes before the doubling, so the height is always
				// even. From 100 upward, 100 is subtracted first.
				if (r.exp < 100) {
					exp = r.exp * 42 / 100 * 2;
				} else {
					exp = (r.exp - 100) * 42 / 100 * 2;
				}
				s_img_normalUI2[54].drawImage(canvas, 248, GameConst.SCREEN_HEIGHT - 86);
				s_img_normalUI2[55].drawClipImage(canvas, setRect(rect, 248, GameConst.SCREEN_HEIGHT - 4 - exp, 60, exp), 0, s_img_normalUI2[55].height - exp);
			}
		}
	}
	
	public void Ai() {
		int lxl[] = null;

		if (aiCurrent < 5) {
			if (AIZPX == -1 || AIZPY == -1) {
				isHasWaitOnZP = false;
				aiCurrent = 5;
			} else {
				// move the role standing at (AIZPX, AIZPY) to the front of the queue
				addHsAIRole = getLocationInfo(AIZPX, AIZPY);
				if (addHsAIRole != null) {
					roleVector.removeElement(addHsAIRole);
					roleVector.insertElementAt(addHsAIRole, 0);
					isHasWaitOnZP = true;
					aiCurrent = 6;
				} else {
					isHasWaitOnZP = false;
					aiCurrent = 5;
				}
			}
			roleEnumeration = roleVector.elements();
		} else if (aiCurrent < roleVector.size() + 5) {
			// Returning without advancing aiCurrent means the same role is tried again on the next
			// call, once frameState has left these states.
			if (frameState == 2 || frameState == 23 || frameState == 24
					|| frameState == 26 || frameState == 27 || frameState == 28
					|| frameState == 35 || frameState == 38
					|| frameState == 39 || frameState == 42
					|| frameState == 40 || frameState == 36
					|| frameState == 37 || frameState == 25) {
				return;
			}
			if (curRole != null) {
				curRole = null;
			}
			curRole = (Role) roleVector.elementAt(aiCurrent - 5);
			// State 7 also returns without advancing, so this role stays current until its state
			// changes.
			if (curRole.state == 7) {
				return;
			}
			if (curRole.force == Role.F_PLAYER || curRole.state == 3) {
				aiCurrent++;
				return;
			}
			Role enemy = getRole(curRole);
			if (enemy != null) {
				// A target counts as out of range when it is more than viewRang away on either
				// axis. The role is then skipped for this pass.
				if (Math.abs(curRole.x - enemy.x) > curRole.viewRang || Math.abs(curRole.y - enemy.y) > curRole.viewRang) {
					aiCurrent++;
					return;
				}
			}
			// isView moves the camera one step per call and clears isMoveScreening on arrival.
			// Until it returns true, this role does nothing and aiCurrent stays put, so it acts
			// only after the camera has reached it.
			if (curRole.state != 4 && !isView(curRole)) {
				isMoveScreening = true;
			} else if (curRole.state == 4 || isMoveScreening) {
			} else {
				curRole.refresh();
				//lxl[0]--->坐标x,lxl[1]--->坐标y,lxl[2]--->攻击力
				lxl = curRole.getCanVs(roleVector);
				// lxl[2] is greater than 0 when a target was found, and only then does the turn
				// end here.
				if (lxl[2] > 0) {//有攻击目标
					AiDo(lxl[0], lxl[1]);
					aiCurrent++;
				} else if (lxl[2] == -5000) {  // 不能移动
					Role xlxl = getRole(curRole);
					if (xlxl == null) {
						gameOver(Role.F_PLAYER);
						return;
					}
					if (Math.abs(curRole.x - xlxl.x) > curRole.viewRang
							|| Math.abs(curRole.y - xlxl.y) > curRole.viewRang) {
						curRole.state = 3;
						aiCurrent++;
					} else {
						// The turn does not end here: aiCurrent is unchanged, so this role comes
						// up again on the next call.
						AiMoveRole(curRole, xlxl.x, xlxl.y, false);
					}
				} else {
					boolean moveable = true;
					if (moveable) {  // 如果可以移动
						lxl = curRole.getMaxDp();
						AiMoveRole(curRole, lxl[0], lxl[1], false);
					} else {
						aiCurrent++;
					}
				}
			}
		} else {
			// Only reached after every entry in roleVector has been visited.
			if (checkLiveRole()) {
				isPlayer = true;
			} else {
				roundNum++;
				setCurrent(true);
			}
		}
	}

	public boolean isView(Role r) {
		 left = r.x - 4;
		 top = r.y - 5;
		left = left < 0 ? 0 : left;
		// This clamps the camera's top-left tile so the view never runs past the map's far edge.
		// Integer division rounds down: with 20 columns of 48 px, (960 - 320) / 48 = 13.
		left = Math.min((m_byt_verNum * SceneBlockWidth - 320) / SceneBlockWidth, left);
		top = top < 0 ? 0 : top;
		top = Math.min((m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT) / SceneBlockHeight, top);

		// The camera jumps straight to the target when it is more than 100 px off on either axis.
		// Nearer targets are reached 4 px per call.
		if (Math.abs(screenInSceneX - left * SceneBlockWidth) > 100
				|| Math.abs(screenInSceneY - top * SceneBlockHeight) > 100) {
			screenInSceneX = left * SceneBlockWidth;
			screenInSceneY = top * SceneBlockHeight;
			isMoveScreening = false;
			return true;
		}

		// left and top are static and get overwritten on every call.
		if (Math.abs(screenInSceneX - left * SceneBlockWidth) < 4
				&& Math.abs(screenInSceneY - top * SceneBlockHeight) < 4) {
			isMoveScreening = false;
			return true;
		} else if (screenInSceneX >= m_byt_verNum * SceneBlockWidth - m_screenWidth
				&& (screenInSceneY <= 0 || screenInSceneY >= m_byt_horNum * SceneBlockHeight
						- m_screenHeight)) {
			isMoveScreening = false;
			return true;
		} else {
			screenInSceneX = screenInSceneX > left * SceneBlockWidth ? screenInSceneX - 4
					: (screenInSceneX < left * SceneBlockWidth ? screenInSceneX + 4 : screenInSceneX);
			screenInSceneY = screenInSceneY > top * SceneBlockHeight ? screenInSceneY - 4
					: (screenInSceneY < top * SceneBlockHeight ? screenInSceneY + 4 : screenInSceneY);
			return false;
		}
	}
}
