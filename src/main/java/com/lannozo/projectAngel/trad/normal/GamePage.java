/*
 * Runs the front-end menu frame: key-down, key-up, touch and draw calls are each routed by
 * frameState to a handler for the main menu, save-slot list, music/settings choice, help, about or
 * press-any-key screen. The handlers share currentCommandID as the highlighted row and reset or
 * reuse it when they move between screens through changeState or direct frameState writes.
 * Save-slot headers are read into three static arrays that the load screen checks before loading.
 * New party members are built from fixed 52-byte records in a raw resource, appended to
 * GameScene.m_vec_general, and then given their equipment bonuses.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GamePage extends GameFrameBase{
	
		/**
		 * Sizes the three static slot arrays and is the wrap modulus for the save-list cursor.
		 */
		static final byte RECORD_TOTAL = 3;
		Drawable[] backImage;				//默认使用的菜单相关背景图片
		Image mainMenu ,textrue, fire;		//菜单文字、边角纹理与火焰动画图片
		byte[] generalDetail;				//单个武将数据
		/**
		 * A value of -1 marks a slot as empty, and gameRecordKeyPress loads only slots above -1.
		 * The arrays are static because the static readRecordList fills them.
		 */
		static byte[] RECORD_BATTELINDEX = new byte[RECORD_TOTAL];		//战斗关卡索引值
		static long[] RECORD_TIME = new long[RECORD_TOTAL];				//存档时间
		static byte[] RECORD_GENERA_LEVEL = new byte[RECORD_TOTAL];		//队伍总级别
		
		/**
		 * The two negative codes are the screens before the main menu: the music prompt leads to
		 * press-any-key, which leads to SCENE_MAINMENU.
		 */
		public static final byte SCENE_PRESSANYKEY = -1;
		public static final byte SCENE_MUSICOPEN = -2;
		public static final byte SCENE_MAINMENU = 0;
		public static final byte SCENE_GAMEPLAY = 1;
		public static final byte SCENE_GAMERECORD = 2;
		public static final byte SCENE_GAMESETTING = 3;
		public static final byte SCENE_GAMEHELP = 4;
		public static final byte SCENE_GAMEABOUT = 5;
		public static final byte SCENE_GAMEQUIT = 6;
		
		@Override
		public void onKeyDown(int keyCode) {
			// SCENE_GAMEPLAY and SCENE_GAMEQUIT fall to default and ignore keys. SCENE_MUSICOPEN
			// shares the settings handler, which checks frameState itself to pick where to go
			// next.
			switch (frameState) {
			case SCENE_MAINMENU:
				mainMenuKeyPress(keyCode);
				break;
			
			case SCENE_GAMERECORD:
				gameRecordKeyPress(keyCode);
				break;
			case SCENE_GAMESETTING:
				gameSettingKeyPress(keyCode);
				break;
			case SCENE_GAMEHELP:
				gameHelpKeyPress(keyCode);
				break;
			case SCENE_GAMEABOUT:
				gameAboutKeyPress(keyCode);
				break;
				
			case SCENE_MUSICOPEN:
				gameSettingKeyPress(keyCode);
				break;
			case SCENE_PRESSANYKEY:
				pressAnyKeyPress(keyCode);
				break;
			default:
				break;
			}
			
		}
		@Override
		public void onKeyUp(int keyCode) {
			// Every key-up handler below is empty, so this switch only routes.
			switch (frameState) {
			case SCENE_MAINMENU:
				mainMenuKeyFlick(keyCode);
				break;
			case SCENE_GAMERECORD:
				gameRecordKeyFlick(keyCode);
				break;
			case SCENE_GAMESETTING:
				gameSettingKeyFlick(keyCode);
				break;
			case SCENE_GAMEHELP:
				gameHelpKeyFlick(keyCode);
				break;
			case SCENE_GAMEABOUT:
				gameAboutKeyFlick(keyCode);
				break;
			case SCENE_MUSICOPEN:
				gameSettingKeyFlick(keyCode);
				break;
			case SCENE_PRESSANYKEY:
				pressAnyKeyFlick(keyCode);
				break;
			default:
				break;
			}
		}

		@Override
		public void onTouchEvent(int x, int y) {
			// Each touch handler hit-tests the point against its menu area and passes the
			// resulting index to menuItemKeyPress.
			switch (frameState) {
			case SCENE_MAINMENU:
				mainMenuKeyPress(x, y);
				break;
			case SCENE_GAMERECORD:
				gameRecordKeyPress(x, y);
				break;
			case SCENE_GAMESETTING:
				gameSettingKeyPress(x, y);
				break;
			case SCENE_GAMEHELP:
				gameHelpKeyPress(x, y);
				break;
			case SCENE_GAMEABOUT:
				gameAboutKeyPress(x, y);
				break;
			
			case SCENE_MUSICOPEN:
				gameSettingKeyPress(x, y);
				break;
			case SCENE_PRESSANYKEY:
				pressAnyKeyPress(x, y);
				break;
			default:
				break;
			}
		}
		@Override
		public void show(Canvas canvas, Paint paint) {
			switch (frameState) {
			// In this state nothing is drawn; the draw call itself asks the frame switcher to
			// change frames with an animation.
			case SCENE_GAMEPLAY:
				GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_PAGE, GameSwitch.SWITCH_ANIMATION,
						SCENE_GAMEPLAY);
				break;
			case SCENE_MAINMENU:
				drawMainMenu(canvas,paint);
				// drawSelectBattel(1, 1) maps to drawSelectBattel(1, 1, true), which draws only
				// the left button.
				drawSelectBattel(1, 1);
				break;
			case SCENE_GAMERECORD:
				drawGameRecord(currentCommandID);
				// lpoc 0 with flag true draws the left button and then the right one.
				drawSelectBattel(1,0,true);
				break;
			case SCENE_GAMESETTING:
				drawGameSetting(canvas,paint);
				drawSelectBattel(1,0,true);
				break;
			case SCENE_GAMEHELP:
				drawGameHelp(canvas,paint);
				drawSelectBattel(1,0,true);
				break;
			case SCENE_GAMEABOUT:
				drawGameAbout(canvas,paint);
				drawSelectBattel(1,0,true);
				break;
			case SCENE_MUSICOPEN:
				drawMusicOpen(canvas,paint);
				drawSelectBattel(1,0,true);
				break;
			case SCENE_PRESSANYKEY:
				drawPressAny(canvas,paint);
				drawSelectBattel(1,0,true);
				break;
			default:
				break;
			}
		}

		@Override
		public void Release() {
			// After this runs, backImage and fire are null, so drawCover must not be called again
			// without reloading them.
			for(int i=0;i<backImage.length;i++)
			{
				backImage[i] = null;
			}
			backImage = null;
			mainMenu = null;
			textrue = null;
			fire = null;
		}
		protected void pressAnyKeyPress(int keyCode) {
			changeState(SCENE_MAINMENU);
		}
		private void mainMenuKeyPress(int keyCode) {
			switch (keyCode) {
			case GameFullCanvas.KEY_UP:
				// Adding 5 and taking mod 6 moves up one row with wrap-around over the six
				// entries, so 0 becomes 5.
				currentCommandID = (currentCommandID + 5) % 6;
				break;
			case GameFullCanvas.KEY_DOWN:
				currentCommandID = (currentCommandID + 1) % 6;
				break;
			case GameFullCanvas.KEY_SOFTKEY1:
				switch (currentCommandID) {
				case 0:
					// A new game refreshes the slot headers and clears the pocket and party
					// vectors before switching to the scene frame at SCENE_MEETNPC.
					readRecordList();
					choiceMenuItem(0, 0, 0);
					curMediaPlayer.stopGamePlayerArray();
					GameScene.m_vec_pocket = null;
					GameScene.m_vec_general = null;
					GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_SCENE, GameSwitch.SWITCH_ANIMATION,
							GameScene.SCENE_MEETNPC);
					break;
				case 1:
					choiceMenuItem(0, 1, 0);
					changeState(SCENE_GAMERECORD, SCENE_MAINMENU, 2);
					// The headers are re-read on entry, so the list drawn next matches what is on
					// disk.
					readRecordList();
					break;
				case 2:
					choiceMenuItem(0, 2, 0);
					changeState(SCENE_GAMESETTING, SCENE_MAINMENU, 3);
					break;
				case 3:
					changeState(SCENE_GAMEHELP, SCENE_MAINMENU, 4);
					break;
				case 4:
					changeState(SCENE_GAMEABOUT, SCENE_MAINMENU, 6);
					break;
				case 5:
					// Quitting tears down the surface first and then finishes the activity.
					GameAppBase.g_view.surfaceDestroyed(GameAppBase.g_view.getHolder());
					GameAppBase.g_view.m_App.finish();
					break;
				}
				break;
			}			
		}
		
		private void gameRecordKeyPress(int keyCode) {
			switch (keyCode) {
			case GameFullCanvas.KEY_DOWN:
				currentCommandID++;
				currentCommandID %= RECORD_TOTAL;
				break;
			case GameFullCanvas.KEY_UP:
				// Adding RECORD_TOTAL - 1 before the modulus moves up one row without going
				// negative: 0 becomes 2.
				currentCommandID += RECORD_TOTAL - 1;
				currentCommandID %= RECORD_TOTAL;
				break;
			case GameFullCanvas.KEY_SOFTKEY1:
			case GameFullCanvas.KEY_FIRE:
				GameResource res = new GameResource(GameFullCanvas.mResources);
				// Event sprites are initialised on every confirm, even when the chosen slot is
				// empty.
				res.initEventSpx();
				// An empty slot (-1) makes the confirm do nothing else, and the screen stays as it
				// is.
				if (RECORD_BATTELINDEX[currentCommandID] > -1) {
					GameFrameBase.g_curFrame.loadData_BIN(GameAppBase.g_view.mContext, currentCommandID,
							false);
					currentCommandID = 0;
					// The loaded save decides the destination: a save made in battle goes to the
					// fight frame with music 3, and any other save goes to the scene set-out menu
					// with music 2.
					if (GameScene.inBattelSave == 1) {
						curMusicIndex = 3;
						GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_FIGHT, GameSwitch.SWITCH_ANIMATION,
								GameFightArea.SCENE_NORMALINBATTEL);
					} else {
						curMusicIndex = 2;
						GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_SCENE, GameSwitch.SWITCH_ANIMATION, GameScene.SCENE_SETOUTMENU);
					}
				}
				break;
			case GameFullCanvas.KEY_SOFTKEY2:
				// Index 1 is the load entry in mainMenuKeyPress, so going back leaves the main
				// menu highlighting load.
				currentCommandID = 1;//default
				frameState = SCENE_MAINMENU;
				break;
			}
		}
		
		private void gameSettingKeyPress(int keyCode) {
			switch (keyCode) {
			case GameFullCanvas.KEY_DOWN:
			case GameFullCanvas.KEY_UP:
				// There are only two entries, so up and down both toggle between 0 and 1.
				currentCommandID = (currentCommandID + 1) % 2;
				break;
			case GameFullCanvas.KEY_SOFTKEY1:
				// Entry 0 turns music on and starts track 0, and entry 1 turns it off.
				if (currentCommandID == 0) {
					music = true;
					playGamePlayerArray(0, true);
				} else {
					music = false;
					stopGamePlayerArray();
				}
				// The music prompt always continues to press-any-key. The settings screen returns
				// to originalState.
				if (frameState == SCENE_MUSICOPEN) {
					choiceMenuItem(1, currentCommandID, 1);// setting set
					changeState(SCENE_PRESSANYKEY, SCENE_MUSICOPEN, SCENE_PRESSANYKEY);
				} else {
					choiceMenuItem(2, currentCommandID, 2);// setting set
					changeState(originalState, SCENE_GAMESETTING, SCENE_MAINMENU);
				}
				break;
			case GameFullCanvas.KEY_SOFTKEY2:
				// The second soft key leaves the screen the same way as confirm but does not
				// change the music flag.
				if (frameState == SCENE_MUSICOPEN) {
					choiceMenuItem(1, currentCommandID, 1);// setting set
					changeState(SCENE_PRESSANYKEY, SCENE_MUSICOPEN, SCENE_PRESSANYKEY);
				} else {
					choiceMenuItem(2, currentCommandID, 2);// setting set
					changeState(originalState, SCENE_GAMESETTING, SCENE_MAINMENU);
				}
				break;
			}
		}
		private void gameHelpKeyPress(int keyCode) {
			switch (keyCode) {
			case GameFullCanvas.KEY_SOFTKEY1:
			case GameFullCanvas.KEY_SOFTKEY2:
				// Both soft keys return to whichever state originalState holds.
				changeState(originalState, frameState, SCENE_MAINMENU);
				break;
			}

		}
		
		private void gameAboutKeyPress(int keyCode) {
			switch (keyCode) {
			case GameFullCanvas.KEY_SOFTKEY1:
			case GameFullCanvas.KEY_SOFTKEY2:
				changeState(originalState, frameState, SCENE_MAINMENU);
				break;
			}

		}
		
		
		protected void pressAnyKeyFlick(int keyCode) {
		}
		private void mainMenuKeyFlick(int keyCode) {
		}
		private void gameRecordKeyFlick(int keyCode) {
		}
		
		private void gameSettingKeyFlick(int keyCode) {
		}
		private void gameHelpKeyFlick(int keyCode) {
		}
		private void gameAboutKeyFlick(int keyCode) {
		}
		
		//touch 控制
		
		protected void pressAnyKeyPress(int x, int y) {
			// Any touch acts like a key press and goes to the main menu.
			pressAnyKeyPress(GameFullCanvas.KEY_SOFTKEY1);
		}
		private void mainMenuKeyPress(int x, int y) {
			// The hit area starts at x 80 with width 160 and height 20 * 12 = 240, and 6 matches
			// the six entries. The top is (SCREEN_HEIGHT - 241) / 2 + 80, so with a height of 480
			// it is 119 + 80 = 199.
			int tempIndex = PointerPressedMenu(x, y, 80,
					(GameConst.SCREEN_HEIGHT - 20 * 12 - 1) / 2 + 80,160,20 * 12,6, true);
			menuItemKeyPress(x,y,tempIndex);
		}
		private void gameRecordKeyPress(int x, int y) {
			int tempIndex = PointerPressedMenu(x, y, 0,
					(GameConst.SCREEN_HEIGHT - 32 * 9) / 2,320,32*9,3, true);
			menuItemKeyPress(x,y,tempIndex);
		}
		
		private void gameSettingKeyPress(int x, int y) {
			int tempIndex = PointerPressedMenu(x, y, 80,
					(GameConst.SCREEN_HEIGHT - 76 - 1) / 2 + 40,160,72,2, true);
			menuItemKeyPress(x,y,tempIndex);
		}
		private void gameHelpKeyPress(int x, int y) {
			// Help and About have no selectable rows, so -1 is passed as the index.
			menuItemKeyPress(x,y,-1);
		}
		private void gameAboutKeyPress(int x, int y) {
			menuItemKeyPress(x,y,-1);
		}

		// ================================绘制方法集合==============================//
		protected void drawMusicOpen(Canvas canvas,Paint paint) {
			// Fills with opaque black instead of the cover, then draws the same two-row menu as
			// settings.
			drawSlidRect(canvas, paint, 0xFF000000, null, true);
			drawInPageMenu(canvas, paint, 2, 40);
		}

		private void drawPressAny(Canvas canvas,Paint paint) {
			drawCover(canvas, paint);
			// Blinks: visible only while FPSTimer / 6 is a multiple of 3, so ticks 0-5 show and
			// ticks 6-17 are hidden. The image is centred horizontally, three quarters of the way
			// down.
			if ((GameFullCanvas.FPSTimer / 6) % 3 == 0)
				drawDrawable(canvas,backImage[7],
						(m_screenWidth - backImage[7].getIntrinsicWidth()) / 2, m_screenHeight
								- m_screenHeight / 4);
		}
		private void drawMainMenu(Canvas canvas,Paint paint) {
			drawCover(canvas, paint);
			drawInPageMenu(canvas, paint, 6, 80);
		}
		private void drawGameRecord(int choice) {
			drawCover(canvas, paint);
			// The save list is drawn by the scene frame, with the cursor passed as the highlighted
			// slot.
			GameAppBase.g_view.m_frame_scene.drawRecord(choice);
		}
		private void drawGameSetting(Canvas canvas,Paint paint) {
			drawCover(canvas, paint);
			drawInPageMenu(canvas, paint, 2, 40);
		}
		private void drawGameHelp(Canvas canvas,Paint paint) {
			drawDrawable(canvas,backImage[0], 0, 0);
			// backImage[1] is stacked directly below backImage[0].
			drawDrawable(canvas,backImage[1], 0, backImage[0].getIntrinsicHeight());
			drawBlueTile(canvas,0, 0, m_screenWidth, m_screenHeight);
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(24);
			// Lines are 24 units apart and the block is centred: the first baseline is (height - n
			// * 24) / 2. With a height of 480 and 5 lines, baselines fall at 180, 204, 228 and so
			// on.
			for (int i = 0; i < GameConst.STR_HELP.length; i++) {
				canvas.drawText(GameConst.STR_HELP[i], 0, GameConst.STR_HELP[i].length(),
						4, (m_screenHeight - (GameConst.STR_HELP.length * paint.getTextSize())) / 2
								+ i * paint.getTextSize(), paint);
			}
			// Puts the text size back to 20 so later drawing isn't left at 24.
			paint.setTextSize(20);
		}
		private void drawGameAbout(Canvas canvas,Paint paint) {
			drawDrawable(canvas,backImage[0], 0, 0);
			drawDrawable(canvas,backImage[1], 0, backImage[0].getIntrinsicHeight());
			drawBlueTile(canvas,0, 0, m_screenWidth, m_screenHeight);
			// Centres backImage[4] on the screen.
			drawDrawable(canvas,backImage[4],
					(m_screenWidth - backImage[4].getIntrinsicWidth()) / 2,
					(m_screenHeight - backImage[4].getIntrinsicHeight()) / 2);
		}
		
		//绘制默认背景和顶点图画
		protected void drawCover(Canvas canvas,Paint paint) {
			drawDrawable(canvas,backImage[0], 0, 0);
			drawDrawable(canvas,backImage[1], 0, backImage[0].getIntrinsicHeight());
			
			// Flame animation: six frames 18 pixels apart in the sheet, advancing every 3 calls.
			// frameTimer 7 gives frame 2, source x 36. The second flame clips 16 pixels wide but
			// uses the same frame offset.
			fire.drawClipImage(canvas, setRect(rect, 67, 161, 18, 54), (frameTimer / 3) % 6
					* 18, 0);
			fire.drawClipImage(canvas, setRect(rect, 162, 161, 16, 54), (frameTimer / 3) % 6
					* 18, 0);
			// The title image shows only on the main menu and settings screens, at y 84.
			if (frameState == SCENE_MAINMENU||frameState == SCENE_GAMESETTING)
				drawDrawable(canvas,backImage[2], (m_screenWidth - backImage[2]
						.getIntrinsicWidth()) / 2, 84);
			// frameTimer advances once per cover draw and drives the flame frames.
			frameTimer++;
			// if frameTimer reaches the maximum of integer, set it to zero.
			if (frameTimer > Integer.MAX_VALUE)
				frameTimer = 0;
		}
		
		//绘制基肋菜单
		protected void drawInPageMenu(Canvas canvas,Paint paint, int listSize,
				int mainMenuMargin) {
			// Rows are 36 pixels high on a 38-pixel pitch, and row i's top is (height - 38 * n -
			// 1) / 2 + i * 38 + margin. With a height of 480, 6 rows and margin 80, that is 125 +
			// 80 = 205, then 243 and so on.
			for (int i = 0; i < listSize; i++) {
				int choiceColor = 0xFF316487;
				// The highlighted row gets a different fill and two arrow images at x 30 and width
				// - 45, which bob 0 to 2 pixels on FPSTimer / 3 % 3.
				if (currentCommandID == i) {
					choiceColor = 0xFF84304A;
					drawDrawable(canvas,backImage[5],30,
							(m_screenHeight - 38 * listSize - 1) / 2
									+ i * 38 + mainMenuMargin
									+ GameFullCanvas.FPSTimer / 3 % 3);
					drawDrawable(canvas,backImage[6],
							(m_screenWidth - 45),
							(m_screenHeight - 38 * listSize - 1) / 2
									+ i * 38 + mainMenuMargin
									+ GameFullCanvas.FPSTimer / 3 % 3);
				}
				drawSlidRect(canvas, paint, choiceColor, setRect(rect, m_screenWidth / 4,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + mainMenuMargin, m_screenWidth / 2, 36),
						true);// choice color
				// Four outlines follow the fill, each inset one more pixel: two dark borders, then
				// two bright inner lines.
				drawSlidRect(canvas, paint, 0xFF5C2E00, setRect(rect, m_screenWidth / 4,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + mainMenuMargin, m_screenWidth / 2, 36),
						false);
				drawSlidRect(canvas, paint, 0xFF5C2E00, setRect(rect, m_screenWidth / 4,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + mainMenuMargin + 1, m_screenWidth / 2, 34),
						false);
				drawSlidRect(canvas, paint, 0xFFF8B849, setRect(rect, m_screenWidth / 4 + 1,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + mainMenuMargin + 2,
						m_screenWidth / 2 - 2, 32), false);// more bright
				drawSlidRect(canvas, paint, 0xFFF8B849, setRect(rect, m_screenWidth / 4 + 1,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + mainMenuMargin + 3,
						m_screenWidth / 2 - 2, 30), false);// more bright
				// Four 22x16 corner pieces come from the textrue sheet: source (0,0) top-left,
				// (0,16) bottom-left, (22,0) top-right, (22,16) bottom-right. The bottom ones sit
				// at top + 36 - 16.
				textrue.drawClipImage(canvas, setRect(rect, m_screenWidth/ 4,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + mainMenuMargin, 22, 16), 0, 0);
				textrue.drawClipImage(canvas, setRect(rect, m_screenWidth / 4,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + 36 - 16 + mainMenuMargin, 22, 16), 0, 16);
				textrue.drawClipImage(canvas, setRect(rect, m_screenWidth
						- m_screenWidth / 4 - 22, (m_screenHeight - 38
						* listSize - 1)
						/ 2 + i * 38 + mainMenuMargin, 22, 16), 22, 0);
				textrue.drawClipImage(canvas, setRect(rect, m_screenWidth / 4 + m_screenWidth / 2 - 22,
						(m_screenHeight - 38 * listSize - 1) / 2
								+ i * 38 + 36 - 16 + mainMenuMargin, 22, 16), 22, 16);
				// Main menu labels are one of six 26-pixel strips of mainMenu, chosen by i. Other
				// screens use one of two 22-pixel strips of s_img_normalUI2[70].
				if(frameState==SCENE_MAINMENU){
					mainMenu.drawClipImage(canvas, setRect(rect, (m_screenWidth - mainMenu.width)/2,
							(m_screenHeight - 38 * listSize - 1) / 2
									+ i * 38 + 6 + mainMenuMargin, mainMenu.width, mainMenu.height / 6),
							0, i * 26);
				}else{
					s_img_normalUI2[70].drawClipImage(canvas, setRect(
							rect, (m_screenWidth - s_img_normalUI2[70].width)/2,
							(m_screenHeight - 38 * listSize - 1) / 2
									+ i * 38 + 8 + mainMenuMargin, s_img_normalUI2[70].width,
							s_img_normalUI2[70].height / 2),0, i * 22);
				}
			}
		}
		
		public void drawBlueTile(Canvas canvas,int x, int y, int weight, int hight) {

			// save and restore keep the tile clip from leaking into later drawing.
			canvas.save();
			// One extra row and column cover any remainder, and the clip trims the overhang. A
			// width of 320 with 32-pixel tiles gives 11 columns, and the last is cut off.
			for (int j = 0; j < hight / (s_img_normalUI2[36].height) + 1; j++) {
				for (int i = 0; i < weight / (s_img_normalUI2[36].width)
						+ 1; i++) {
					canvas.clipRect(x, y, x + weight, y + hight);
					s_img_normalUI2[36].drawImage(canvas,s_img_normalUI2[36].width * i
							+ x, s_img_normalUI2[36].height * j + y);
				}
			}

			canvas.restore();
		}
		
		/**
		 * 绘制选项按钮
		 * @param stly offset added to the button image indices
		 * @param lpoc with flag set, >0 draws only the left button, otherwise both buttons are drawn
		 * @param flag whether the left button is drawn
		 */
		public void drawSelectBattel(int stly, int lpoc, boolean flag) {
			// The left button sits at x 16 and the right at width - 86. Both bob 0 or 1 pixel on
			// FPSTimer. Their labels are the top half (source y 0) and bottom half (source y 22)
			// of the same sheet.
			if (flag) {
				s_img_normalUI2[stly + 29].drawImage(canvas, 16,
						m_screenHeight - 28 + GameFullCanvas.FPSTimer / 3 % 2);
				s_img_normalUI2[stly + 39]
						.drawClipImage(canvas, setRect(rect,40, m_screenHeight - 28,
								s_img_normalUI2[stly + 39].width,
								s_img_normalUI2[stly + 39].height / 2), 0, 0);
				// A positive lpoc stops after the left button.
				if (lpoc > 0)
					return;
			}
			s_img_normalUI2[stly + 29].drawImage(canvas, m_screenWidth - 86,
					m_screenHeight - 28 + GameFullCanvas.FPSTimer / 3 % 2);
			s_img_normalUI2[stly + 39].drawClipImage(canvas, setRect(rect,m_screenWidth - 62,
					m_screenHeight - 28, s_img_normalUI2[stly + 39].width,
					s_img_normalUI2[stly + 39].height / 2), 0, 22);

		}
		
		public void drawSelectBattel(int lpoc, int stly) {
				// Maps lpoc 0 to the right button only, 1 to the left only and 2 to both. Any
				// other value draws nothing.
				if (lpoc == 0) {
					drawSelectBattel(stly, 0, false);
				} else if (lpoc == 1) {
					drawSelectBattel(stly, 1, true);
				} else if (lpoc == 2) {
					drawSelectBattel(stly, 0, true);
				}
		
		}
		/**
		 * Each slot header is a byte battle index, a long time and a byte level, read in that
		 * order. A null stream leaves that slot's entries as they were.
		 */
		static void readRecordList() {
			for (int i = 0; i < RECORD_TOTAL; i++) {
				FileInputStream fis = g_curFrame.loadData_BIN(GameAppBase.g_view.mContext, i,true);
				if (fis != null) {
					DataInputStream finalsave = new DataInputStream(fis);
					try {
						RECORD_BATTELINDEX[i] = finalsave.readByte();
						RECORD_TIME[i] = finalsave.readLong();
						RECORD_GENERA_LEVEL[i] = finalsave.readByte();
						finalsave.close();
						fis.close();
					} catch (IOException e) {
						// A header cut short marks the slot as empty.
						RECORD_BATTELINDEX[i] = -1;
						e.printStackTrace();
					} finally {
						try {
							finalsave.close();
						} catch (IOException e) {
						}
					}

				}
			}
		}
		public void initItem() {					//初试道具
			// Starts the inventory with three getItem calls and sets money to 500.
			GameAppBase.g_view.m_frame_scene.getItem((short) 96,3);
			GameAppBase.g_view.m_frame_scene.getItem((short) 98,2);
			GameAppBase.g_view.m_frame_scene.getItem((short) 107,1);
			Role.totalMoney=500;
		}
		
		public void generalJoin(android.content.res.Resources resources, int generalID) {		//武将加入
			// searchGeneral fills generalDetail, which is then read field by field: 9 bytes, 10
			// shorts, 15 bytes and 4 shorts, which is exactly 52 bytes.
			searchGeneral(resources, generalID);
			DataInputStream generalBin = new DataInputStream(
					new ByteArrayInputStream(generalDetail));
			// The party vector is created on the first join, after a new game has cleared it.
			if (GameScene.m_vec_general == null) {
				GameScene.m_vec_general = new Vector<General>();
			}
			General genr = new General();
			genr.ID = (byte) generalID;
			
			try{
				genr.vocationIndex = generalBin.readByte();
				genr.headImgIndex = generalBin.readByte();
				genr.spxIndex = generalBin.readByte();
				genr.phyActErea = generalBin.readByte();		
				genr.element = generalBin.readByte();
				genr.weaponType = generalBin.readByte();
				genr.closeType = generalBin.readByte();
				genr.bootType = generalBin.readByte();
				genr.level = generalBin.readByte();
				genr.hp = generalBin.readShort();
				genr.mp = generalBin.readShort();
				genr.sp = generalBin.readShort();
				genr.exp = generalBin.readShort();
				// exp is read only to advance past its bytes, and a joining member always starts
				// at 0.
				genr.exp=0;
				genr.strength = generalBin.readShort();
				genr.cor = generalBin.readShort();
				genr.spirit = generalBin.readShort();
				genr.agility = generalBin.readShort();
				genr.luck = generalBin.readShort();
				genr.speed = generalBin.readShort();
				genr.skillOne = generalBin.readByte();
				genr.oneTerm = generalBin.readByte();
				genr.skillTwo = generalBin.readByte();
				genr.twoTerm = generalBin.readByte();
				genr.skillThree = generalBin.readByte();
				genr.threeTerm = generalBin.readByte();
				genr.skillFour = generalBin.readByte();
				genr.fourTerm = generalBin.readByte();
				genr.skillFive = generalBin.readByte();
				genr.fiveTerm = generalBin.readByte();
				genr.skillSix = generalBin.readByte();
				genr.sixTerm = generalBin.readByte();
				genr.skillSeven = generalBin.readByte();
				genr.sevenTerm = generalBin.readByte();
				genr.skillnum = generalBin.readByte();
				 
				genr.curWeaponID = generalBin.readShort();
				genr.curCloseID = generalBin.readShort();
				genr.curBootID = generalBin.readShort();
				genr.curStoneID = generalBin.readShort();
				// The member is added before its bonuses because addEquipPro finds it by
				// elementAt(ID). This needs each ID to equal its position in the vector, so
				// members must join in ID order starting at 0.
				GameScene.m_vec_general.addElement(genr);
				addEquipPro(genr.ID,genr.curWeaponID);
				addEquipPro(genr.ID,genr.curCloseID);
				addEquipPro(genr.ID,genr.curBootID);
				addEquipPro(genr.ID,genr.curStoneID);
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		public void addEquipPro(int Id, int eqiupid) {
			// A negative equipment ID means nothing is equipped and adds no bonus.
			if (eqiupid >= 0) {
				// IDs 0-51 also set the member's element, and replace skills six and seven when
				// the item's added skill is positive.
				if (eqiupid >= 0 && eqiupid <= 51) {
					GameScene.m_vec_general.elementAt(Id).element = GameConst.ITEMS[eqiupid].m_byte_ElementIndex;
					if (GameConst.ITEMS[eqiupid].m_byte_AddedSkillOne > 0) {
						GameScene.m_vec_general.elementAt(Id).skillSix = GameConst.ITEMS[eqiupid].m_byte_AddedSkillOne;
					}
					if (GameConst.ITEMS[eqiupid].m_byte_AddedSkillTwo > 0) {
						GameScene.m_vec_general.elementAt(Id).skillSeven = GameConst.ITEMS[eqiupid].m_byte_AddedSkillTwo;
					}
				}
				// Only positive bonuses are added, and compound += narrows the sum back to each
				// field's type.
				if (GameConst.ITEMS[eqiupid].m_short_Hp > 0) {
					GameScene.m_vec_general.elementAt(Id).hp += GameConst.ITEMS[eqiupid].m_short_Hp;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Mp > 0) {
					GameScene.m_vec_general.elementAt(Id).mp += GameConst.ITEMS[eqiupid].m_short_Mp;
				}
				if (GameConst.ITEMS[eqiupid].m_byte_Sp > 0) {
					GameScene.m_vec_general.elementAt(Id).sp += GameConst.ITEMS[eqiupid].m_byte_Sp;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Attack > 0) {
					GameScene.m_vec_general.elementAt(Id).strength += GameConst.ITEMS[eqiupid].m_short_Attack;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Cor > 0) {
					GameScene.m_vec_general.elementAt(Id).cor += GameConst.ITEMS[eqiupid].m_short_Cor;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Spirit > 0) {
					GameScene.m_vec_general.elementAt(Id).spirit += GameConst.ITEMS[eqiupid].m_short_Spirit;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Agility > 0) {
					GameScene.m_vec_general.elementAt(Id).agility += GameConst.ITEMS[eqiupid].m_short_Agility;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Luck > 0) {
					GameScene.m_vec_general.elementAt(Id).luck += GameConst.ITEMS[eqiupid].m_short_Luck;
				}
				if (GameConst.ITEMS[eqiupid].m_short_Speed > 0) {
					GameScene.m_vec_general.elementAt(Id).speed += GameConst.ITEMS[eqiupid].m_short_Speed;
				}
			}
		}

		public void searchGeneral(android.content.res.Resources resources, int id) {
			// Layout is one header byte, then 52 bytes per general, so id 2 starts at offset 1 +
			// 104 = 105.
			InputStream ins = resources.openRawResource(R.raw.general);
			DataInputStream generalBin = new DataInputStream(ins);
			try {
				// 跳过文件头的一个字节，再跳到该武将的数据
				generalBin.readByte();
				generalBin.skipBytes(id*52);
				generalDetail = new byte[52];			//每个武将数据共52字节
				generalBin.readFully(generalDetail, 0, generalDetail.length);
				generalBin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	
		


}
