/*
 * Shared base for the game's screen frames, holding static state that every frame reads and
 * writes: the current menu selection and scroll offset, frame states, the music player, the
 * save-slot globals, and a single canvas, paint and scratch rectangle. Touch helpers turn a tap
 * into a row index, then either update the selection or replay it as a key press through the
 * subclass's onKeyDown, so taps and keypad input go through the same handlers. saveData_BIN and
 * loadData_BIN write and read one binary slot file field by field in the same fixed order, and
 * either method must change whenever the other does. The drawing helpers paint digit-strip
 * numbers, framed boxes, floating damage numbers and role, skill and item panels, mostly onto the
 * static canvas. Each of them reuses the static rect through setRect, so canvas must be assigned
 * before they run, and a rectangle returned by setRect is overwritten by the next helper call.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

 /**
  * Subclasses supply drawing, touch and key handling; the menu helpers here call onKeyDown
  * themselves, so a subclass's key handler also runs for taps routed through menuSrcollKeyPress
  * and menuItemKeyPress.
  */
 abstract class GameFrameBase {

	public static byte FRAME_CURFRAME;
	public static final byte FRAME_SWITCH = 0;
	public static final byte FRAME_PAGE = 1;
	public static final byte FRAME_SCENE = 2;
	public static final byte FRAME_FIGHT = 3;

	static int FONT_WINDTH;//文字基本長度
	 
	public static byte mainResIndex;
	public static int m_screenWidth;
	public static int m_screenHeight;
	public static int areaMaxViewCount;

	/**
	 * Three levels of menu selection, all overwritten together by choiceMenuItem; menuItemKeyPress
	 * changes only currentCommandID.
	 */
	public static int originalCommandID;
	public static int lastCommandID;
	public static int currentCommandID = 0;
	/**
	 * menuScrollCount acts as the index of the first visible row of a scrolled menu:
	 * menuScrollStly moves it and menuSrcollKeyPress adds it to a visible row number to get an
	 * absolute item index, stored in menuScrollIndex.
	 */
	public static int menuScrollCount = 0;
	public static int menuScrollIndex = 0;
	public static int lastMenuScrollCount = 0;
	/**
	 * Set together by changeState(int,int,int); drawCurRoleMessage reads frameState to decide
	 * whether maximums and attributes are shown.
	 */
	public static byte lastState;
	public static byte originalState;
	public static byte frameState = 0;

	/**
	 * One shared music player, created by the first playGamePlayerArray(int,boolean) call while
	 * music is on and reused for every later track.
	 */
	static GameMediaPlayer curMediaPlayer;
	static byte lastMusicIndex=-1;
	static byte curMusicIndex;
	static SpriteX beAttackSpx=null; 
	static SpriteX deathSpx=null; 
	public static GameFrameBase g_curFrame; 
	public static Cover[] coversArray;
	/**
	 * Must be filled before drawAutoFrame, drawCurRoleMessage, drawSkillMessage or
	 * drawIntroMessage runs, since they index it directly and a null array throws
	 * NullPointerException.
	 */
	static Image[] s_img_normalUI2 = null;
	/**
	 * Thirty slots; loadData_BIN fills a missing slot on demand keyed by spxIndex, and
	 * drawCurRoleMessage reads it by headImgIndex, so both indexes must stay below 30.
	 */
	static Image[] s_img_head = new Image[30];
	
	static Image[] s_img_weather = null;
	
	/**
	 * battelIndex is the first byte of each save slot and sceneIndex the fourth; loadData_BIN
	 * overwrites both from the file.
	 */
	public static byte battelIndex=0;
	public static byte sceneIndex=0;
	
	/**
	 * Replaced by loadEvent; the previous reader is simply dropped.
	 */
	public static GameEventReader eventReader = null;
	 
	public static int soundNumber = 12;
	/**
	 * While false, playGamePlayerArray(int,boolean) returns without touching the player or
	 * curMusicIndex.
	 */
	public static boolean music;
	public static int currentPlayingPlayerID = -1;
	
	static GameMediaPlayer desMediaPlayer = null;
	/**
	 * Written to the slot as an 8-byte long and mirrored into GamePage.RECORD_TIME for that slot.
	 */
	public static long totalTime = 0;
	
	CharSequence strMsg = "";
	
	public static int frameTimer = 0;
	
	/**
	 * Target for drawString, drawAutoFrame, drawCurRoleMessage, drawSkillMessage and
	 * drawIntroMessage; it must be assigned before any of them is called.
	 */
	public static Canvas canvas;
	/**
	 * Scratch rectangle shared by every helper through setRect and by drawSlidRect's full-screen
	 * case.
	 */
	public static Rect rect = new Rect();
	public static Paint paint = new Paint();

	
	/**
	 * Filled by loadData_XML from the preference keys of the same names.
	 */
	int act;
	String str;
	
	/**
	 * Returns the row or column under the pointer, or -1 when it misses. With UD_LL true, the
	 * height is cut into f_lineCount bands stacked downward; with false, the width is cut into
	 * side-by-side columns. Example: f_y=100, f_lineHeight=90, f_lineCount=3 gives 30-pixel bands,
	 * so posY=135 returns 1. Edges are inclusive and the loop stops at the first match, so a
	 * shared edge goes to the lower index. Integer division can leave the last pixels uncovered: a
	 * height of 100 with 3 rows covers only y to y+99. f_lineCount 0 returns -1 without dividing.
	 */
	public int PointerPressedMenu(int posX, int posY, int f_x, int f_y,
			int f_areaWidth, int f_lineHeight, int f_lineCount, boolean UD_LL) {
		int t_result = -1;
		for (int i = 0; i < f_lineCount; i++) {
			if (UD_LL) {
				if (posX >= f_x && posX <= f_x + f_areaWidth
						&& posY >= f_y + i * (f_lineHeight / f_lineCount)
						&& posY <= f_y + (i + 1) * (f_lineHeight / f_lineCount)) {
					t_result = i;
					break;
				}
			} else {
				if (posX >= f_x + i * (f_areaWidth / f_lineCount)
						&& posX <= f_x + (i + 1) * (f_areaWidth / f_lineCount)
						&& posY >= f_y && posY <= f_y + f_lineHeight) {
					t_result = i;
					break;
				}
			}
		}
		return t_result;
	}

	
	/**
	 * 指針點項
	 * @param posX 指針X座標
	 * @param posY 指針y座標
	 * @param f_x 起始X座標
	 * @param f_y 起始Y座標
	 * @param f_areaWidth 區域寬度
	 * @param f_lineHeight 區域高度
	 * @return
	 */
	public boolean PointerPressedItem(int posX, int posY, int f_x, int f_y,
			int f_areaWidth, int f_lineHeight) {
		// Both edges are inclusive, so a 112-wide box at x=20 accepts posX from 20 to 132.
		if (posX >= f_x && posX <= f_x + f_areaWidth
				&& posY >= f_y && posY <= f_y + f_lineHeight) {
			return true;
		} else {
			return false;
		}
	}

	
	
	/**
	 * 菜單翻页
	 * @param event 按鍵事件
	 * @param f_menu 菜單總量
	 * @param f_viewCount 菜單顯示數量
	 * @param f_itemCount 現在所選菜單Index
	 * @return 現在所選菜單 Index
	 */
	public int menuScrollStly(int event, int f_menu, int f_viewCount, int f_itemCount) {
		
		// Codes 0, up and left step the selection back; codes 1, down and right step it forward,
		// both wrapping around. The static menuScrollCount is moved so the selection stays inside
		// an f_viewCount-row window. With f_menu of zero or less, the index comes back unchanged
		// and the scroll is untouched.
		switch (event) {
		case 0:
		case GameFullCanvas.KEY_UP:
		case GameFullCanvas.KEY_LEFT:
			if(f_menu>0){
				// Adding f_menu before the modulo keeps the operand non-negative: with f_menu=5,
				// index 0 becomes (0+5-1)%5 = 4 rather than -1.
				f_itemCount=(f_itemCount+f_menu-1)%f_menu;
				if(f_itemCount==0){
					menuScrollCount=0;
				}else if(f_itemCount==f_menu-1){
					menuScrollCount=(byte)(f_menu-f_viewCount);
					if(f_menu<f_viewCount){
						menuScrollCount=0;
					}
				}else{
					// Landing on the top visible row scrolls up one. Example: view 5, scroll 2,
					// moving from 3 to 2 matches scroll, so scroll becomes 1. Windows of fewer
					// than 3 rows trigger one row earlier, at menuScrollCount-1.
					if(f_itemCount==(f_viewCount<3?menuScrollCount-1:menuScrollCount)){
						if(menuScrollCount>0){
							menuScrollCount--;
						}
					}
				}
			}
			break;

		case 1:
		case GameFullCanvas.KEY_DOWN:
		case GameFullCanvas.KEY_RIGHT:
			if(f_menu>0){
				f_itemCount=(f_itemCount+1)%f_menu;
				if(f_itemCount==f_menu-1){
					menuScrollCount=(byte)(f_menu-f_viewCount);
					if(f_menu<f_viewCount){
						menuScrollCount=0;
					}
				}else if(f_itemCount==0){
					menuScrollCount=0;
				}else{
					// Once the index passes f_viewCount-2, each step down scrolls one, capped at
					// f_menu-f_viewCount. Trace with f_menu=8, view 5: from 3 to 4 scroll becomes
					// 1, to 5 it becomes 2, to 6 it becomes 3. The selection therefore stays on
					// the second-to-last visible row until the last item, handled above, reaches
					// the bottom row.
					if(f_itemCount>f_viewCount-2&&menuScrollCount<f_menu-f_viewCount){
						menuScrollCount++;
					}
				}
			}
			break;
		default:
			break;
		}
		return f_itemCount;
	}

	/**
	 * 选单键盘点项 
	 * @param f_viewMenu 菜单显示数量
	 * @param f_menu 所点的显示项
	 * @param f_lineCount 菜单总量
	 * @param f_deltaIndex 现在所选菜单Index
	 * @param UD_LL 方向
	 * @return 所选菜单Index
	 */
	int menuSrcollKeyPress(int f_viewMenu,int f_menu,int f_lineCount,int f_deltaIndex,boolean UD_LL){
		// f_menu is the tapped visible row and f_lineCount the total items. A negative row, such
		// as PointerPressedMenu's -1, or a row not below the total leaves the index at
		// f_deltaIndex. Tapping the already selected item sends KEY_SOFTKEY1. Tapping the top
		// visible row while scrolled, or the bottom visible row while more items follow, sets the
		// index one row past the tap and then sends the matching direction key, so a handler that
		// steps one row lands on the tapped item. The key handlers run before the final return.
		menuScrollIndex=f_deltaIndex;
		if(f_lineCount>f_menu&&f_menu>=0){
			if(menuScrollCount>0){
				if(menuScrollIndex==menuScrollCount+f_menu){
					onKeyDown(GameFullCanvas.KEY_SOFTKEY1);
				}else{
					if(f_menu==0){
						// Example: scroll 2, tap on row 0 sets index 3 and sends KEY_UP, or
						// KEY_LEFT when UD_LL is false.
						menuScrollIndex=menuScrollCount + f_menu+1;
						if(UD_LL){
							onKeyDown(GameFullCanvas.KEY_UP);
						}else{
							onKeyDown(GameFullCanvas.KEY_LEFT);
						}
					}else if(f_menu==f_viewMenu-1&&f_lineCount>(menuScrollCount + f_viewMenu)){
						menuScrollIndex=menuScrollCount + f_menu-1;
						if(UD_LL){
							onKeyDown(GameFullCanvas.KEY_DOWN);
						}else{
							onKeyDown(GameFullCanvas.KEY_RIGHT);
						}
					}else{
						menuScrollIndex=menuScrollCount + f_menu;
					}
				}
			}else if(menuScrollCount==0){
				// Not scrolled: the tapped row number is already the absolute index, and only the
				// bottom row, when more items exist than rows, also sends a direction key.
				if(menuScrollIndex==f_menu){
					onKeyDown(GameFullCanvas.KEY_SOFTKEY1);
				}else{
					if(f_menu==f_viewMenu-1&&f_lineCount>f_viewMenu){
						menuScrollIndex=f_menu-1;
						if(UD_LL){
							onKeyDown(GameFullCanvas.KEY_DOWN);
						}else{
							onKeyDown(GameFullCanvas.KEY_RIGHT);
						}
					}else{
						menuScrollIndex=f_menu;	
					}
				}
			}
		}
		return menuScrollIndex;
	}
	
	/**
	 * A tapped item is selected on the first tap and confirmed with KEY_SOFTKEY1 on a second tap
	 * of the same item.
	 */
	void menuItemKeyPress(int posX, int posY,int touchedID){
		if(touchedID>=0){
			if(currentCommandID!=touchedID){
				currentCommandID = touchedID;
			}else{
				onKeyDown(GameFullCanvas.KEY_SOFTKEY1);
			}
		}else{
			// With no item touched, two fixed boxes at the screen bottom act as soft keys: x 20 to
			// 132 sends KEY_SOFTKEY1, x 196 to 354 sends KEY_SOFTKEY2. The left box is tested
			// first.
			if(PointerPressedItem(posX,posY,20,GameConst.SCREEN_HEIGHT-56,112,44)){
				onKeyDown(GameFullCanvas.KEY_SOFTKEY1);
			}else if(PointerPressedItem(posX,posY,196,GameConst.SCREEN_HEIGHT-56,158,66)){
				onKeyDown(GameFullCanvas.KEY_SOFTKEY2);
			}
		}
	}
	
	/**
	 * Only frameState changes; originalState and lastState keep their values.
	 */
	public void changeState(byte state) {
		frameState = state;
	}
	 /**
	  * 改變狀態
	  * @param frame 現在狀態
	  * @param oldFrame 原始狀態
	  * @param lastFrame 上一狀態
	  */
	public void changeState(int frame, int oldFrame, int lastFrame) {
		// Each value is cast to byte, so only its low 8 bits are stored.
		frameState = (byte) frame;
		originalState = (byte) oldFrame;
		lastState = (byte) lastFrame;
	}
	 /**
	  * 改變三層菜單項序號
	  * @param orig 第三層菜單項
	  * @param second 第二層菜單項
	  * @param frist 第一層菜單項
	  */
	public void choiceMenuItem(int orig, int second, int frist) {
		currentCommandID = orig;
		originalCommandID = second;
		lastCommandID = frist;
	}

	/**
	 * 初始化遊戲字型风格
	 */
	public void initalizationGameFont() {
		// The same paint is changed by drawString (size 24 and colour), drawSlidRect (colour and
		// style) and drawColorString (colour), so text drawn after those keeps their settings
		// until this runs again.
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(13);
	}
	public void loadEvent(int f_id) {
		eventReader = new GameEventReader(f_id);
	}
	
	/**
	 * An already prepared player makes prepare throw IllegalStateException, which is only printed
	 * before start; a data source that fails to prepare starts nothing.
	 */
	public void playGamePlayerArray(MediaPlayer player) {
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		player.start();
		player.setLooping(true);
	}
	
	/**
	 * Needs id from 0 to 24, or indexing musicid throws. The first call builds the player with
	 * looping true whatever f_boolean is; later calls close the current track and call create with
	 * f_boolean before playing.
	 */
	public void playGamePlayerArray(int id,boolean f_boolean) {
		if (music) {
			curMusicIndex=(byte)id;
			// musicid entry n is R.raw.music_n; the array is rebuilt on every call.
			int[] musicid=new int[]{
					R.raw.music_0,R.raw.music_1,R.raw.music_2,
					R.raw.music_3,R.raw.music_4,R.raw.music_5,
					R.raw.music_6,R.raw.music_7,R.raw.music_8,
					R.raw.music_9,R.raw.music_10,R.raw.music_11,
					R.raw.music_12,R.raw.music_13,R.raw.music_14,
					R.raw.music_15,R.raw.music_16,R.raw.music_17,
					R.raw.music_18,R.raw.music_19,R.raw.music_20,
					R.raw.music_21,R.raw.music_22,R.raw.music_23,
					R.raw.music_24
			};
			if(curMediaPlayer==null){
				curMediaPlayer= new GameMediaPlayer(GameAppBase.g_view.mContext,musicid[id], true);
				curMediaPlayer.playGamePlayerArray();
			}else{
				curMediaPlayer.closeGamePlayerArray();
				curMediaPlayer.create(GameAppBase.g_view.mContext, musicid[id], f_boolean);
				curMediaPlayer.playGamePlayerArray();
			}
		}
	}

	/**
	 * Does the same pause as pauseGamePlayerArray; both do nothing before a player exists.
	 */
	public void stopGamePlayerArray() {
		if(curMediaPlayer!=null){
			curMediaPlayer.pauseGamePlayerArray();
		}
	}
	
	public void pauseGamePlayerArray() {
		if(curMediaPlayer!=null){
			curMediaPlayer.pauseGamePlayerArray();
		}
	}
	/**
	 * 保存數據
	 */
public void saveData_XML(int f_ID){
		
		// Writes the constant values 123 and "12345" under keys act and str to the private
		// preference file data_xml_<id>; commit writes synchronously and its boolean result is not
		// checked.
		SharedPreferences game_sp = GameAppBase.g_view.m_App.getSharedPreferences("data_xml_"+f_ID, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = game_sp.edit();
	    editor.putInt("act", 123);
	    editor.putString("str", "12345");
	    editor.commit();
	}

/**
 * Writes slot f_ID to the private file data_bin_<id>.bin. The layout is: battelIndex byte,
 * totalTime long, leader level byte, scene and camera bytes, money int, party count byte with one
 * record per general, pocket count short with entries. Then comes either the fight tail or two
 * scene bytes. loadData_BIN reads this exact order and widths, so a field added, removed or
 * resized here must be matched there. The party must have at least one general, since elementAt(0)
 * runs first.
 */
public void saveData_BIN(Context context, int f_ID) {
	
	try {
		FileOutputStream fos = context.openFileOutput("data_bin_"+f_ID+".bin", Context.MODE_PRIVATE);
		DataOutputStream dos = new DataOutputStream(fos);
		
		try {
			//data_bin
			GamePage.RECORD_BATTELINDEX[f_ID] = battelIndex;
			GamePage.RECORD_TIME[f_ID] = totalTime;
			GamePage.RECORD_GENERA_LEVEL[f_ID] = GameScene.m_vec_general.elementAt(0).level;

			dos.writeByte(battelIndex);	
			dos.writeLong(totalTime);	
			dos.writeByte(GamePage.RECORD_GENERA_LEVEL[f_ID]);	
			
			dos.writeByte(sceneIndex);	
			dos.writeByte(GameScene.inBattelSave);	
			dos.writeByte(GameScene.m_camera.m_sMissionID);
			dos.writeShort(GameScene.m_camera.m_sMapItemIndex);
			dos.writeByte(GameScene.m_camera.m_byt_moveDirect);
			dos.writeByte(GameScene.s_currentScene.m_sSceneID);
			dos.writeInt(Role.totalMoney);	
			// Party size goes out as one byte and is read back signed, so a party over 127 reads
			// as negative and loads no generals.
			dos.writeByte(GameScene.m_vec_general.size());	
			for(int i=0;i<GameScene.m_vec_general.size();i++){
				dos.writeByte(GameScene.m_vec_general.elementAt(i).ID);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).vocationIndex);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).headImgIndex);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).spxIndex);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).phyActErea);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).element);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).weaponType);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).closeType);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).bootType);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).level);

				dos.writeShort(GameScene.m_vec_general.elementAt(i).hp);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).mp);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).sp);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).exp);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).strength);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).cor);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).spirit);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).agility);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).luck);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).speed);
				
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillOne);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).oneTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillTwo);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).twoTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillThree);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).threeTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillFour);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).fourTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillFive);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).fiveTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillSix);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).sixTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillSeven);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).sevenTerm);
				dos.writeByte(GameScene.m_vec_general.elementAt(i).skillnum);
				
				dos.writeShort(GameScene.m_vec_general.elementAt(i).curWeaponID);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).curCloseID);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).curBootID);
				dos.writeShort(GameScene.m_vec_general.elementAt(i).curStoneID);
			}
			
			// Pocket size is cast to short before both writing and looping, so the count in the
			// file always equals the entries written after it.
			short pocketSize = (short)GameScene.m_vec_pocket.size();
			dos.writeShort(pocketSize);
			for(int i=0;i<pocketSize;i++){
				PocketUnit pu = GameScene.m_vec_pocket.elementAt(i);
				dos.writeShort(pu.ID);
				// Only the low 8 bits of each item count are stored.
				dos.writeByte(pu.count);
			}
			
			// This byte, saved earlier, is the same one loadData_BIN tests to pick which tail to
			// read.
			if(GameScene.inBattelSave!=0){
				// The NPC arrays are written without their lengths; the loader reads as many
				// values as its own arrays hold, so the lengths must be equal at save and load
				// time.
				for(int i=0;i<GameNPC.NPC_EXIST.length;i++){
					dos.writeBoolean(GameNPC.NPC_EXIST[i]);
				}
				
				for(int i=0;i<GameNPC.NPC_INMAPINDEX.length;i++){
					dos.writeShort(GameNPC.NPC_INMAPINDEX[i]);
				}
				
				dos.writeInt(GameAppBase.g_view.m_frame_fight.roundNum);
				dos.writeByte(GameFightArea.WEATHER_MODULUS);
				dos.writeByte(GameAppBase.g_view.m_frame_fight.WM_ROUNDNUM);
				dos.writeInt(GameAppBase.g_view.m_frame_fight.roleVector.size());
				for(int i = 0;i<GameAppBase.g_view.m_frame_fight.roleVector.size();i++){
					Role r = GameAppBase.g_view.m_frame_fight.roleVector.elementAt(i);
					// Grid position is stored in single bytes, so only values from -128 to 127
					// come back unchanged.
					dos.writeByte(r.x);
					dos.writeByte(r.y);
					dos.writeInt(r.ID);
					dos.writeByte(r.curDirection);
					dos.writeByte(r.force);
					dos.writeInt(r.state);
					// Non-enemy roles store their full stats and seven skill bytes; enemy roles
					// store only hp and mp after the common fields, so those are the only enemy
					// stats a load restores.
					if(r.force!=Role.F_ENEMY){
						dos.writeByte(r.nameImgIndex);
						dos.writeByte(r.headImgIndex);
						dos.writeByte(r.spxIndex); 
						dos.writeByte(r.phyActErea);
						dos.writeByte(r.element);
						dos.writeByte(r.level);
						dos.writeShort(r.hp);
						dos.writeShort(r.mp);
						dos.writeShort(r.sp);
						dos.writeShort(r.exp);//升級經驗		
						
						dos.writeShort(r.maxHp);
						dos.writeShort(r.maxMp);
						dos.writeShort(r.maxSp);
						
						dos.writeShort(r.strength);
						dos.writeShort(r.cor);
						dos.writeShort(r.spirit);
						dos.writeShort(r.agility);
						dos.writeShort(r.luck);
						dos.writeShort(r.moveStrength);
						
						// Exactly seven skill bytes are written, so r.skill must hold at least
						// seven entries; the loader always allocates seven.
						for(int j=0;j<7;j++){
							dos.writeByte(r.skill[j]);
						}
						dos.writeByte(r.skillnums);
						

					}else{
						
						dos.writeShort(r.hp);
						dos.writeShort(r.mp);
						
					}
				}
			}else{
				dos.writeByte(GameScene.curSceneID);
				dos.writeByte(GameScene.curSceneNameID);
			}
			// Closing here flushes the data on success; the finally block closes dos again on both
			// paths and ignores any exception from that close.
			dos.close();
			fos.close();
		} catch (IOException e) {
			// The file is cut short, so the slot is shown as empty.
			GamePage.RECORD_BATTELINDEX[f_ID] = -1;
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}
}

	/**
	 * 讀取數據
	 */
	public void loadData_XML(Context context, int f_ID) {
		// Reads back the two keys saveData_XML writes; a missing file or key gives 1 for act and
		// "" for str.
		SharedPreferences game_sp = GameAppBase.g_view.m_App.getSharedPreferences("data_xml_"+f_ID, Context.MODE_PRIVATE );
		act = game_sp.getInt("act", 1);
		str = game_sp.getString("str", ""); 
	}
	
	/**
	 * With f_isInput true, returns the opened raw stream without reading it, and closing it is
	 * left to the caller. Otherwise parses the whole slot into the static game state in the order
	 * saveData_BIN wrote it and returns null. A missing file marks the slot -1. An IOException
	 * part-way, such as a short file, prints a trace and keeps every field already assigned.
	 */
	public FileInputStream loadData_BIN(Context context, int f_ID,boolean f_isInput) {
		
		try {
			FileInputStream fis = context.openFileInput("data_bin_"+f_ID+".bin"); 
			if(f_isInput){
				return fis;
			}
			DataInputStream dis = new DataInputStream(fis);
			try {
				
				// A fresh Camera is made before its fields are read, so a failed read leaves this
				// new camera only partly filled.
				GameScene.m_camera = new Camera();
				
				//data_bin
				GamePage.RECORD_BATTELINDEX[f_ID] = battelIndex = dis.readByte();
				GamePage.RECORD_TIME[f_ID] = totalTime = dis.readLong();
				GamePage.RECORD_GENERA_LEVEL[f_ID] = dis.readByte();
		
				sceneIndex = dis.readByte();
				GameScene.inBattelSave = dis.readByte();
				
				GameScene.m_camera.m_sMissionID = dis.readByte();
				GameScene.m_camera.m_sMapItemIndex = dis.readShort();
				GameScene.m_camera.m_byt_moveDirect = dis.readByte();
				// This writes into the existing s_currentScene, which must already be non-null
				// before a load.
				GameScene.s_currentScene.m_sSceneID = dis.readByte();
				
				Role.totalMoney = dis.readInt();
				// The party is replaced, not merged; the count is read as a signed byte to match
				// the single byte saved.
				GameScene.m_vec_general = new Vector<General>();
				int partyCount = dis.readByte();
				for(int i=0;i<partyCount;i++){
					General g = new General();
					g.ID = dis.readByte();
					g.vocationIndex = dis.readByte();
					g.headImgIndex = dis.readByte();
					g.spxIndex = dis.readByte();
					g.phyActErea = dis.readByte();
					
					g.element = dis.readByte();
					g.weaponType = dis.readByte();
					g.closeType = dis.readByte();
					g.bootType = dis.readByte();
					g.level = dis.readByte();
					
					g.hp = dis.readShort();
					g.mp = dis.readShort();
					g.sp = dis.readShort();
					
					g.exp = dis.readShort();			
					g.strength = dis.readShort();
					g.cor = dis.readShort();
					g.spirit = dis.readShort();
					
					g.agility = dis.readShort();
					g.luck = dis.readShort();
					g.speed = dis.readShort();
					
					g.skillOne = dis.readByte();
					g.oneTerm = dis.readByte();
					g.skillTwo = dis.readByte();
					g.twoTerm = dis.readByte();
					g.skillThree = dis.readByte();
					g.threeTerm = dis.readByte();
					g.skillFour = dis.readByte();
					g.fourTerm = dis.readByte();
					g.skillFive = dis.readByte();
					g.fiveTerm = dis.readByte();
					g.skillSix = dis.readByte();
					g.sixTerm = dis.readByte();
					g.skillSeven = dis.readByte();
					g.sevenTerm = dis.readByte();
					g.skillnum=dis.readByte();
					
					g.curWeaponID=dis.readShort();
					g.curCloseID=dis.readShort();
					g.curBootID=dis.readShort();
					g.curStoneID=dis.readShort();
					
					GameScene.m_vec_general.addElement(g);
				}
				
				// The count is read before the pocket is replaced, so a file ending right here
				// keeps the new party but leaves the old pocket.
				short pocketSize = dis.readShort();
				// The loaded entries replace the pocket, as the party above is replaced.
				GameScene.m_vec_pocket = new Vector<PocketUnit>();
				for(int i=0;i<pocketSize;i++){
					PocketUnit pu = new PocketUnit();
					pu.ID = dis.readShort();
					pu.count = dis.readByte();
					GameScene.m_vec_pocket.addElement(pu);
				}
				
				if(GameScene.inBattelSave!=0){
					for(int i=0;i<GameNPC.NPC_EXIST.length;i++){
						GameNPC.NPC_EXIST[i] = dis.readBoolean();
					}
					
					for(int i=0;i<GameNPC.NPC_INMAPINDEX.length;i++){
						GameNPC.NPC_INMAPINDEX[i] = dis.readShort();
					}			
					// Fight flags are set before the round data is read, so they stay set even if
					// the read below fails.
					GameFightArea.isPlayer = true;
					GameAppBase.g_view.m_frame_fight.drawMouse = true;
					GameAppBase.g_view.m_frame_fight.roundNum = dis.readInt();
					GameFightArea.WEATHER_MODULUS = dis.readByte();			
					GameAppBase.g_view.m_frame_fight.WM_ROUNDNUM = dis.readByte();			
					int rolesCount = dis.readInt();
					// roleVector is created only when null; otherwise loaded roles are appended
					// after any roles it already holds.
					if(GameAppBase.g_view.m_frame_fight.roleVector==null)GameAppBase.g_view.m_frame_fight.roleVector = new Vector<Role>();
					for(int i=0;i<rolesCount;i++){	
						byte x = dis.readByte();
						byte y = dis.readByte();
						int ID = dis.readInt();
						byte curDir = dis.readByte();
						byte force= dis.readByte();
						// The first five fields feed the constructor; state is read next and
						// assigned afterwards.
						Role r = new Role(x, y, ID, curDir, force);
						r.state = dis.readInt();
						if(force!=Role.F_ENEMY){
							r.nameImgIndex = dis.readByte();
							r.headImgIndex = dis.readByte();
							r.spxIndex = dis.readByte();
							r.phyActErea=dis.readByte();
							r.element=dis.readByte();
							r.level=dis.readByte();						
							r.hp=dis.readShort();
							r.mp=dis.readShort();
							r.sp=dis.readShort();
							r.exp=dis.readShort();	
							r.maxHp=dis.readShort();
							r.maxMp=dis.readShort();
							r.maxSp=dis.readShort();
							r.strength=dis.readShort();
							r.cor=dis.readShort();
							r.spirit=dis.readShort();
							r.agility=dis.readShort();
							r.luck=dis.readShort();
							r.moveStrength=dis.readShort();
							// Seven entries, the same count saveData_BIN writes.
							r.skill=new byte[7];
							for(int j=0;j<r.skill.length;j++){
								r.skill[j]=dis.readByte();
							}
							r.skillnums=dis.readByte();
							
							// Sprites are cached per spxIndex: the first role with an index loads
							// raw npc_spx_<n> and drawable npc_img_<n> by name, and later roles
							// with that index reuse the cached sprite.
							if(NormalUnion.RoleSpx[r.spxIndex]==null){
								int RES = GameFullCanvas.mResources.getIdentifier("npc_spx_" + r.spxIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
								int IMG = GameFullCanvas.mResources.getIdentifier("npc_img_" + r.spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
								NormalUnion.RoleSpx[r.spxIndex] = new SpriteX(GameFullCanvas.mResources,RES,IMG);	
								 
							}
							
							// The portrait is cached under spxIndex from drawable head_<n>, so
							// spxIndex must be below 30, the length of s_img_head.
							if(s_img_head[r.spxIndex]==null){
								int RES_HEAD = GameFullCanvas.mResources.getIdentifier("head_" + r.spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
								s_img_head[r.spxIndex] = new Image(GameFullCanvas.mResources, RES_HEAD);
								 
							}
								
						}else{
							r.hp=dis.readShort();
							r.mp=dis.readShort();
						}
						GameAppBase.g_view.m_frame_fight.roleVector.addElement(r);
					}
				}else{
					GameScene.curSceneID = dis.readByte();
					GameScene.curSceneNameID = dis.readByte();
				}
				dis.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			// 沒有存檔時標記為空
			GamePage.RECORD_BATTELINDEX[f_ID] = -1;
		}
		// Null comes back for a full load, a failed load and a missing file; only the f_isInput
		// path returns a stream.
		return null;
	}

	
	/**
	 * 設置顯示矩形(可以使用local矩形)
	 * @param f_r
	 * @param f_x
	 * @param f_y
	 * @param f_width
	 * @param f_height
	 * @return
	 */
	Rect setRect(Rect f_r,int f_x, int f_y, int f_width, int f_height) {
		// Converts x, y, width and height to the left, top, right and bottom that Rect.set takes:
		// (10,20,30,40) gives (10,20,40,60). The same object is returned so the call can be passed
		// inline.
		f_r.set(f_x, f_y, f_x + f_width, f_y + f_height);
		return f_r;
	}



	/**
	 * 繪制矩形
	 * @param g 畫布
	 * @param f_Color 顏色
	 * @param f_r 矩形
	 * @param f_IsFill 是否實心
	 */
	static void drawSlidRect(Canvas g,Paint paint,int f_Color,Rect f_r, boolean f_IsFill) {
		
		
		// OR-ing with 0xff000000 forces full opacity, so 0x316487 and 0xFF316487 draw the same
		// colour. A null rectangle means the whole m_screenWidth by m_screenHeight area, using the
		// shared rect.
		paint.setColor(0xff000000|f_Color);
		paint.setStyle(f_IsFill?Paint.Style.FILL:Paint.Style.STROKE);
		if(f_r==null){
			rect.set(0, 0, m_screenWidth, m_screenHeight);
			f_r = rect;
		}
		g.drawRect(f_r,paint);
	}
	
	static void drawSlidLine(Canvas g,Paint paint,int f_Color,Rect f_r) {
		paint.setColor(0xff000000|f_Color);
		// Draws from the rectangle's top-left to its bottom-right corner, so a rectangle of height
		// 0 gives a horizontal line.
		g.drawLine(f_r.left, f_r.top, f_r.right, f_r.bottom,paint);
	}
	
	void drawDrawable(Canvas cv,Drawable dr,int x,int y){
		// Drawn at the drawable's intrinsic size with its top-left corner at x, y.
		dr.setBounds(x, y, x+dr.getIntrinsicWidth(),y+dr.getIntrinsicHeight());
		dr.draw(cv);
	}
	
	/**
	 * 繪制字串 
	 * @param str
	 * @param color
	 * @param x
	 * @param y
	 */
	void drawString(CharSequence str,int color,int start,int end,int x,int y) {
		// Each call sets text size 24 and an opaque colour on the shared paint; the baseline sits
		// 8 pixels below y, and only characters start to end-1 are drawn.
		paint.setTextSize(24);
		paint.setColor(0xff000000|color);
		canvas.drawText(str,start,end, x, y+8, paint);
	}
	
	void drawColorString(Canvas g,Paint paint, String s, int textBorder, int textColor,
			int x, int y) {
		// Four copies offset one pixel left, right, up and down in the border colour form an
		// outline, and the text in textColor is drawn last on top.
		paint.setColor(textBorder);
		g.drawText(s, x - 1, y, paint);
		g.drawText(s, x + 1, y, paint);
		g.drawText(s, x, y - 1, paint);
		g.drawText(s, x, y + 1, paint);
		paint.setColor(textColor);
		g.drawText(s, x, y, paint);
	}
	
	public abstract void Release();
	public abstract void show(Canvas g,Paint f_paint); 
	public abstract void onTouchEvent(int posX, int posY);
	/**
	 * Also called by menuSrcollKeyPress and menuItemKeyPress to replay touches as key presses.
	 */
	public abstract void onKeyDown(int keyCode);
	public abstract void onKeyUp(int keyCode);
	/**
	 * 自動繪制框
	 * @param x
	 * @param y
	 * @param areaWidth
	 * @param lineHeight
	 */
	public void drawAutoFrame(int x, int y, int areaWidth, int lineHeight) {
		// The frame top is y-15. On a 533-pixel-high screen the width shrinks by 2. A 320-wide
		// dark band is centred vertically: for lineHeight 48 its height is (48-8)/2 = 20 and its
		// top is y-1. Two lines run from x to the screen width, two pixels above and below the
		// band (y-3 and y+21). A two-pixel border follows, then the four corner pieces.
		if(m_screenHeight==533)areaWidth-=2;
		drawSlidRect(canvas,paint,0x316487,setRect(rect,x,y-15,areaWidth,lineHeight),true);
		drawSlidRect(canvas,paint,0x21384A,setRect(rect,x,y-15+(lineHeight-(lineHeight-8)/2)/2,320,(lineHeight-8)/2),true);
		drawSlidLine(canvas,paint,0x212C31,setRect(rect,x,y-15+(lineHeight-(lineHeight-8)/2)/2-2,m_screenWidth,0));
		drawSlidLine(canvas,paint,0x212C31,setRect(rect,x,y-15+lineHeight/2+(lineHeight-8)/2/2+2,m_screenWidth,0));
		
		drawSlidRect(canvas,paint,0x5C2E00,setRect(rect,x,y-15,areaWidth,lineHeight),false);
		drawSlidRect(canvas,paint,0xF8B849,setRect(rect,x+1,y-15+1,areaWidth-2,lineHeight-2),false);
		// Each quarter of image 9 goes into the matching corner of the frame: top-left quarter at
		// top-left, top-right at top-right, and so on.
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect,x,y-15,s_img_normalUI2[9].getWidth()/2,s_img_normalUI2[9].getHeight()/2),0,0);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect,x+areaWidth-s_img_normalUI2[9].getWidth()/2,y-15,s_img_normalUI2[9].getWidth()/2,s_img_normalUI2[9].getHeight()/2),s_img_normalUI2[9].getWidth()/2,0);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect,x,y-15+lineHeight-s_img_normalUI2[9].getHeight()/2,s_img_normalUI2[9].getWidth()/2,s_img_normalUI2[9].getHeight()/2),0,s_img_normalUI2[9].getHeight()/2);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect,x+areaWidth-s_img_normalUI2[9].getWidth()/2,y-15+lineHeight-s_img_normalUI2[9].getHeight()/2,s_img_normalUI2[9].getWidth()/2,s_img_normalUI2[9].getHeight()/2),s_img_normalUI2[9].getWidth()/2,s_img_normalUI2[9].getHeight()/2);
		
	}
	/**自右像左算數字
	 * @param number 數字
	 * @param x 座標
	 * @param y 座標
	 * @param i_w i位的距離
	 * @param i_Image 下方有10張圖數字圖
	 * @param g  畫布
	 */
	public void drawNumStringR2L(int number, int x, int y,int i_w,Image i_Image,Canvas g) {
		int glyphWidth = 0;
		int glyphHeight = 0;
		int digit = 0;
		// The strip holds ten glyphs ordered 1 to 9 then 0, so digit d is clipped at (d-1)*width
		// and zero at 9*width. Digits are drawn from the ones place leftwards, so the number's
		// right edge is x. Example: 305, glyph width 10, i_w 0, x 100 puts 5 at 90, 0 at 80 and 3
		// at 70. A lone zero is drawn at x-6. Negative numbers draw nothing.
		glyphWidth = i_Image.getWidth() / 10;
		glyphHeight = i_Image.getHeight();

		if (number == 0) {
			i_Image.drawClipImage(g,setRect(rect,x-6, y, glyphWidth, glyphHeight), glyphWidth*9, 0);
		} else {
			while (number > 0) {
				digit = number % 10;
				number = number / 10;

				// x moves left before each draw, so each digit ends where the previous one began,
				// plus the i_w gap.
				x = x - (glyphWidth+i_w);

				if (digit != 0) {
					i_Image.drawClipImage(g, setRect(rect,x, y, glyphWidth, glyphHeight), (digit - 1) * glyphWidth, 0);
				} else {
					i_Image.drawClipImage(g, setRect(rect,x, y, glyphWidth, glyphHeight), glyphWidth*9, 0);
				}
			}
		}
	}
	
	/**自左像又算數字
	 * @param number 數字
	 * @param x 座標
	 * @param y 座標
	 * @param i_w 位距離
	 * @param i_Image 下方有10張數字圖
	 * @param g 畫布
	 */
	public void drawNumStringL2R(int number, int x, int y,int i_w,Image i_Image,Canvas g) {
		int glyphWidth = 0;
		int glyphHeight = 0;
		int digit = 0;
		int digitCount = 0;
		glyphWidth = i_Image.getWidth() / 10;
		glyphHeight = i_Image.getHeight();
		// The right end is found from the digit count, then digits are drawn leftwards. After n
		// digits glyphX is x - n*i_w, so the number starts exactly at x only when i_w is 0.
		// Example: 42, width 10, x 50 puts 2 at 60 and 4 at 50. A lone zero is drawn at x;
		// negative numbers draw nothing.
		digitCount = getDigitCount(number);

		if (number == 0) {                                                               
			i_Image.drawClipImage(g,setRect(rect,x, y, glyphWidth, glyphHeight),glyphWidth*9, 0);
		} else {
			
			int glyphX = x + digitCount * glyphWidth;
			while (number > 0) {
				
				digit = number % 10;
				number = number / 10;

				glyphX = glyphX - (glyphWidth+i_w);
				if (digit != 0) {
					i_Image.drawClipImage(g, setRect(rect,glyphX, y, glyphWidth, glyphHeight), (digit-1)*glyphWidth, 0);
				} else {
					i_Image.drawClipImage(g,setRect(rect,glyphX, y, glyphWidth, glyphHeight),glyphWidth*9, 0);
				}
			}
			
		}
	}
	
	/**算數字的位數
	 * @param number 代尋數字
	 * @return 回傳位數
	 */
	public static int getDigitCount(int number) {
		// Counts how often the number can be divided by 10 before reaching 0, so 1000 gives 4.
		// Zero and negative numbers give 1.
		int i = 0;
		int num = number;
		while (num > 0) {
			num = num / 10;
			i++;
		}
		if (i == 0) {
			i++;
		}
		return i;
	}
	
	/**畫攻擊的數字效果
	 * @param number
	 * @param x
	 * @param y 
	 * @param img
	 * @param g
	 * @param step
	 */
	public void drawAttNum(int number, int x, int y,Image img,Canvas g,int step) {
		// step is halved so each pose lasts two calls; halved steps 0 to 10 (inputs 0 to 21) pick
		// heights, and larger steps draw nothing. This strip puts digit d at d*width, with 0
		// first, unlike the drawNumString strips. One digit is centred on x. With two digits, the
		// ones start at x and the tens at x-w. With three and w=20, x=100, the ones sit at 110,
		// the tens at 90 and the hundreds at 70. Higher places appear one pose later each, and
		// numbers of four or more digits draw nothing.
		step = step / 2;
		if (getDigitCount(number) == 1) {
			if (step == 0) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 1) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 32, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 2) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 38, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g, setRect(rect,x - img.width / 10 / 2, y - 38, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 3) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 4) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 22, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 5) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 6) {
				img.drawClipImage(g, setRect(rect,x - img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 7 || step == 8 || step == 9 || step == 10) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			}
		} else if (getDigitCount(number) == 2) {
			if (step == 0) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 1) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 32, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10 / 2, y - 20, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 2) {
				img.drawClipImage(g, setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 38, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10 / 2, y - 30, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 3) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 26, img.width / 10, img.height), (number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10 / 2, y - 36, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 4) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 22, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+img.width / 10 / 2, y - 30, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 5) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10 / 2, y - 20, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 6) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10 / 2, y - 32, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 7 || step == 8 || step == 9 || step == 10) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10 / 2, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10 / 2, y - 26, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			}
		} else if (getDigitCount(number) == 3) {
			if (step == 0) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);
			} else if (step == 1) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 32, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 20, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);
			} else if (step == 2) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 38, img.width / 10, img.height), (number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 30, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*5+ img.width / 10, y - 22, img.width / 10, img.height),(number / 100 % 10) * img.width / 10, 0);
			} else if (step == 3) {
				img.drawClipImage(g, setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 36, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*5+ img.width / 10, y - 26, img.width / 10, img.height),(number / 100 % 10) * img.width / 10, 0);
			} else if (step == 4) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 22, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 30, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*5+ img.width / 10, y - 36, img.width / 10, img.height),(number / 100 % 10) * img.width / 10, 0);
			} else if (step == 5) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 26, img.width / 10, img.height), (number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 20, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*5+ img.width / 10, y - 26, img.width / 10, img.height),(number / 100 % 10) * img.width / 10, 0);
			} else if (step == 6) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 32, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*5+ img.width / 10, y - 20, img.width / 10, img.height),(number / 100 % 10) * img.width / 10,0);

			} else if (step == 7 || step == 8 || step == 9 || step == 10) {
				img.drawClipImage(g,setRect(rect,x - img.width / 10 / 2 + img.width / 10, y - 26, img.width / 10, img.height),(number % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*3+ img.width / 10, y - 26, img.width / 10, img.height),(number / 10 % 10) * img.width / 10, 0);

				img.drawClipImage(g,setRect(rect,x-img.width / 10 / 2*5+ img.width / 10, y - 26, img.width / 10, img.height),(number / 100 % 10) * img.width / 10,0);
			}
		}
	}
	/**攻擊失敗效果
	 * @param x
	 * @param y
	 * @param img
	 * @param g
	 * @param step
	 */
	public void drawMiss(int x,int y,Image img,Canvas g,int step){
		// Also halves step. The 64-wide image, left edge x-16, rises from 52 to 64 to 76 pixels
		// above y, drops to 52 and 44, then stays at 52 through halved step 10; later steps draw
		// nothing.
		step = step / 2;
		if (step == 0) {
			img.drawClipImage(g, setRect(rect,x - 16, y - 52, 64, img.height),0,0);
		} else if (step == 1) {
			img.drawClipImage(g,setRect(rect,x - 16, y - 64, 64, img.height),0,0);
		} else if (step == 2) {
			img.drawClipImage(g,setRect(rect,x - 16, y - 76, 64,img.height),0,0);
		} else if (step == 3) {
			img.drawClipImage(g,setRect(rect,x - 16, y - 52, 64,img.height),0,0);
		} else if (step == 4) {
			img.drawClipImage(g, setRect(rect,x - 16, y - 44, 64,img.height),0,0);
		} else if (step == 5) {
			img.drawClipImage(g,setRect(rect,x - 16, y - 52, 64,img.height),0,0);
		} else if (step == 6) {
			img.drawClipImage(g, setRect(rect,x - 16, y - 52, 64,img.height),0,0);
		} else if (step == 7 || step == 8 || step == 9 || step == 10) {
			img.drawClipImage(g,setRect(rect,x - 16, y - 52, 64,img.height),0,0);
		}
	}
	/**
	 * Draws a role's status panel on the shared canvas over drawDask's backdrop: name row
	 * nameImgIndex, level, element icon when element is 0 or more, portrait, HP/MP/SP with
	 * maximums, six attributes, vocation, weapon type and an experience bar. Vocation and weapon
	 * type come from party general r.ID, not from r.
	 */
	public void drawCurRoleMessage(Role r){
		GameAppBase.g_view.m_frame_scene.drawDask();
		s_img_normalUI2[3].drawClipImage(canvas, setRect(rect, (85-s_img_normalUI2[3].width)/2+45-5, 6, 72, s_img_normalUI2[3].getHeight()/5), 0, r.nameImgIndex*11*2);
		s_img_normalUI2[1].drawImage(canvas, 221, 10);
		drawNumStringL2R(r.level, 246, 10, 0, s_img_normalUI2[0], canvas);
		
		if(r.element>=0){
			s_img_normalUI2[83].drawClipImage(canvas, setRect(rect, 320-41, 8, 28,22), r.element*14*2, 0);
		}
		// Clip offsets into the portrait image by r.ID; entry 3 is left at 0, and an r.ID above 4
		// throws.
		int[] head = new int[5];
		head[0]=44;
		head[1]=52;
		head[2]=37;
		head[4]=63;
		s_img_head[r.headImgIndex].drawClipImage(canvas, setRect(rect, 8, 49, 55, s_img_head[r.headImgIndex].getHeight()), head[r.ID], 0);
		GameAppBase.g_view.m_frame_page.drawBlueTile(canvas,66,45,240,220);
		
//		血量上方會顯示HP、MP、SP與數值
		for(int i=0;i<3;i++){
			// Three rows 16 pixels apart for HP, MP and SP: label, separator, and the attribute
			// labels below, with sheet 21 rows 5 to 7 on the left and 8 to 10 on the right.
			s_img_normalUI2[6].drawClipImage(canvas, setRect(rect, 64+4, 40+6+i*8*2, s_img_normalUI2[6].getWidth(), s_img_normalUI2[6].getHeight()/3), 0, i*7*2);	
			
			s_img_normalUI2[8].drawImage(canvas, 160, 45+i*8*2);
			
			s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 68, 100+i*27+53, s_img_normalUI2[21].getWidth(), 26), 0, (i+5)*13*2);
			s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 193, 100+i*27+53, s_img_normalUI2[21].getWidth(), 26), 0, (i+5+3)*13*2);	
			}
			// Current values end at x 156 (right-aligned) and maximums start at 182, so the
			// separator at 160 stays between them.
			drawNumStringR2L(r.hp, 156, 46, 0, s_img_normalUI2[0], canvas);
			drawNumStringR2L(r.mp, 156, 62, 0, s_img_normalUI2[0], canvas);
			drawNumStringR2L(r.sp, 156, 78, 0, s_img_normalUI2[0], canvas);
		
			// The max values and attributes are hidden while frameState is SCENE_CHANGEEQUIP.
			if(frameState!=GameScene.SCENE_CHANGEEQUIP){
				
				drawNumStringL2R(r.maxHp, 182, 46, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.maxMp, 182, 62, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.maxSp, 182, 78, 0, s_img_normalUI2[0], canvas);
				
				drawNumStringL2R(r.strength, 128, 160, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.cor,128, 160+27*1, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.spirit, 128, 160+27*2, 0, s_img_normalUI2[0], canvas);
				
				drawNumStringL2R(r.agility, 254, 160, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.luck, 254, 160+27*1, 0, s_img_normalUI2[0], canvas);
				drawNumStringL2R(r.moveStrength, 254, 160+27*2, 0, s_img_normalUI2[0], canvas);
				
			}
			s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 68, 218-122, s_img_normalUI2[21].getWidth(), 26), 0, 2*13*2);
			s_img_normalUI2[65].drawClipImage(canvas, setRect(rect, 190-63, 218-122, s_img_normalUI2[65].getWidth(), 22), 0, GameScene.m_vec_general.elementAt(r.ID).vocationIndex*11*2);
			s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 68, 245-122, s_img_normalUI2[21].getWidth(), 26), 0, 3*13*2);
			// Types 0 and 1 use 52-wide cells at 0 and 52; any other value uses the 26-wide cell
			// at 104.
			if(GameScene.m_vec_general.elementAt(r.ID).weaponType==0){
				s_img_normalUI2[59].drawClipImage(canvas, setRect(rect, 197, 245-122, 52, 26), 0, 0);
			}else if(GameScene.m_vec_general.elementAt(r.ID).weaponType==1){
				s_img_normalUI2[59].drawClipImage(canvas, setRect(rect, 197, 245-122, 52, 26), 52, 0);
			}else{
				s_img_normalUI2[59].drawClipImage(canvas, setRect(rect, 197, 245-122, 26, 26), 104, 0);
			}

			s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 68, 245-6, s_img_normalUI2[21].getWidth(), 26), 0, 11*13*2);
			drawNumStringR2L(r.exp, 172, 245-6, 0, s_img_normalUI2[0], canvas);
			s_img_normalUI2[8].drawClipImage(canvas, setRect(rect, 172+8, 245-6, 14, 14), 0, 0);
			drawNumStringR2L(r.maxexp, 172+64, 245-6, 0, s_img_normalUI2[0], canvas);
		
			drawSlidRect(canvas, paint, 0xFF571F0F, setRect(rect, 137,254,100,10), true);
			// The 96-pixel inner bar is scaled by exp/maxexp: exp 30 of 120 gives 24 pixels.
			// maxexp 0 draws it full instead of dividing by zero, and exp above maxexp draws wider
			// than 96.
			if(r.maxexp==0){
				drawSlidRect(canvas, paint, 0xFFFF6464, setRect(rect, 137+1, 254+1,96,8), true);
			}else{
				drawSlidRect(canvas, paint, 0xFFFF6464, setRect(rect, 137+1, 254+1,(r.exp*96)/r.maxexp,8), true);
			}
			
			// FPSTimer/3%2 alternates 0 and 1 every three ticks, so both arrows shift one pixel
			// back and forth.
			s_img_normalUI2[31].drawImage(canvas, GameFullCanvas.FPSTimer/ 3 % 2+3, 108);
	     	s_img_normalUI2[32].drawImage(canvas, 320-s_img_normalUI2[32].width-3+GameFullCanvas.FPSTimer/ 3 % 2,108);
     	
	}
	
	public void drawSkillMessage(Role r){
		// Screens taller than 480 get a 223-high background instead of 169.
		if(GameConst.SCREEN_HEIGHT>480){
			drawSlidRect(canvas, paint, 0xFF316487, setRect(rect, 7+1,295-28,304,223), true);
		}else{
			drawSlidRect(canvas, paint, 0xFF316487, setRect(rect, 7+1,295-28,304,169), true);
		}
		s_img_normalUI2[59].drawClipImage(canvas, setRect(rect, 84, 270, 26,26), 0, 0);
		s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 119, 270, s_img_normalUI2[21].getWidth(), 26), 0, 4*13*2);
		// Seven slots in two columns: i 0 to 3 on the left, 4 to 6 offset 160 to the right, rows
		// 28 pixels apart from y 310. The first skillnums slots show the name row
		// Skill.skills[r.skill[i]].skillID from sheet 15; the rest show the placeholder image 68.
		for(int i=0;i<7;i++){
			if(r.skillnums>i){
				
				s_img_normalUI2[15].drawClipImage(canvas, setRect(rect, (160-s_img_normalUI2[15].getWidth())/2+(i>3?160:0),310+(i%4)*14*2,s_img_normalUI2[15].getWidth(),22), 0, Skill.skills[r.skill[i]].skillID*11*2);
				
			}else{
				s_img_normalUI2[68].drawImage(canvas, (160-s_img_normalUI2[68].getWidth())/2+(i>3?160:0), 310+(i%4)*14*2);
			}
		}
	}
	
	/**
	 * For item f_currentID, draws each positive bonus among nine stats as a label, icon 82 and
	 * value, in one row at SCREEN_HEIGHT-130+f_MessageY. ch starts at 1 and drops after each drawn
	 * bonus, which moves the next entry right. Nothing is drawn when f_Count is 10, and f_Count 0
	 * throws on the division by f_Count.
	 */
	public void drawIntroMessage(int f_currentID,int f_itemType,int f_MessageVal,int f_Count,int f_MessageY){
		// With a = |1-f_Count|, this is a*10/(a*10-1): a 0 gives 0/-1 = 0, and any a of 1 or more
		// gives 1 (f_Count 3 gives 20/19 = 1). So sTimer2 is 0 only when f_Count is 1.
		int sTimer2 = Math.abs(1-f_Count)*10/(Math.abs(1-f_Count)*10-1);
		int ch=1;
		//回復HP
		if(f_Count!=10){
		if(GameConst.ITEMS[f_currentID].m_short_Hp>0){
			// With sTimer2 1 and ch 1 the first entry starts at 160-280/f_Count: f_Count 4 gives
			// 90. With f_Count 1 it starts at 160-64 = 96.
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch, GameConst.SCREEN_HEIGHT - 130 + 6+f_MessageY, 30,14);
			s_img_normalUI2[6].drawClipImage(canvas, rect, 0, 0);
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Hp, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		//回復MP
		if(GameConst.ITEMS[f_currentID].m_short_Mp>0){
			// After one entry, ch 0 puts the next at 160+16 = 176; after two, ch -1 gives
			// 160+280/f_Count+32, which is 262 for f_Count 4.
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch+(1-ch)*16, GameConst.SCREEN_HEIGHT - 130 + 6+f_MessageY, 30,14);
			s_img_normalUI2[6].drawClipImage(canvas, rect, 0, 14);
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Mp, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_byte_Sp>0){
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch+(1-ch)*16, GameConst.SCREEN_HEIGHT - 130 + 6+f_MessageY, 30,14);
			s_img_normalUI2[6].drawClipImage(canvas, rect, 0, 28);
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_byte_Sp, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_short_Attack>0){
			// Attack, Cor and Luck divide 280 by 2 instead of f_Count, so their positions do not
			// depend on f_Count.
			setRect(rect, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16, GameConst.SCREEN_HEIGHT - 130+f_MessageY, 52,26);
			s_img_normalUI2[21].drawClipImage(canvas, rect, 0, 130);
			setRect(rect, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Attack, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_short_Cor>0){
			setRect(rect, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16, GameConst.SCREEN_HEIGHT - 130+f_MessageY, 52,26);
			s_img_normalUI2[21].drawClipImage(canvas, rect, 0, 156);
			setRect(rect, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Cor, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_short_Spirit>0){
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16, GameConst.SCREEN_HEIGHT - 130+f_MessageY, 52,26);
			s_img_normalUI2[21].drawClipImage(canvas, rect, 0, 182);
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Spirit, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_short_Agility>0){
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16, GameConst.SCREEN_HEIGHT - 130+f_MessageY, 52,26);
			s_img_normalUI2[21].drawClipImage(canvas, rect, 0, 208);
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Agility, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_short_Luck>0){
			setRect(rect, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16, GameConst.SCREEN_HEIGHT - 130+f_MessageY, 52,26);
			s_img_normalUI2[21].drawClipImage(canvas, rect, 0, 234);
			setRect(rect, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Luck, 160-(sTimer2*280/2+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		if(GameConst.ITEMS[f_currentID].m_short_Speed>0){
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16, GameConst.SCREEN_HEIGHT - 130+f_MessageY, 52,26);
			s_img_normalUI2[21].drawClipImage(canvas, rect, 0, 260);
			setRect(rect, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 16, 14);
			s_img_normalUI2[82].drawClipImage(canvas, rect, 0, 0);
			drawNumStringL2R(GameConst.ITEMS[f_currentID].m_short_Speed, 160-(sTimer2*280/f_Count+(1-sTimer2)*64*2/ 2)*ch + (1-ch)*16+ 52 + 8+16, GameConst.SCREEN_HEIGHT - 124+f_MessageY, 0, s_img_normalUI2[0], canvas);
			ch--;
		}
		}
	}
	
	public int getEquipCount(int f_itemID){
		int s = 0;
		
		// Counts the same nine positive fields that drawIntroMessage draws, giving 0 to 9.
		if(GameConst.ITEMS[f_itemID].m_short_Hp>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Mp>0)s++;
		if(GameConst.ITEMS[f_itemID].m_byte_Sp>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Attack>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Cor>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Spirit>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Agility>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Luck>0)s++;
		if(GameConst.ITEMS[f_itemID].m_short_Speed>0)s++;
		
		return s;
	}
	
	int[] findImage(int[] stateIndex){
		// Maps a flat index in stateIndex[0] to an image number in [0] and a position within that
		// image in [1]: 0–51 to 41, 52–72 to 42, 73–85 to 43, 86–95 to 44, 96–110 to 45. Example:
		// 60 becomes {42, 8}. The array is changed in place and returned. Values outside 0 to 110
		// leave it unchanged, and it needs at least two entries.
		if(stateIndex[0]>=0&&stateIndex[0]<=51){
			stateIndex[1]=stateIndex[0];//索引圖號
			stateIndex[0]=41;//圖號
		}else if(stateIndex[0]>=52&&stateIndex[0]<=72){
			stateIndex[1]=stateIndex[0]-52;//索引圖號
			stateIndex[0]=42;//圖號
		}else if(stateIndex[0]>=73&&stateIndex[0]<=85){
			stateIndex[1]=stateIndex[0]-73;//索引圖號
			stateIndex[0]=43;//圖號
		}else if(stateIndex[0]>=86&&stateIndex[0]<=95){
			stateIndex[1]=stateIndex[0]-86;//索引圖號
			stateIndex[0]=44;//圖號
		}else if(stateIndex[0]>=96&&stateIndex[0]<=110){
			stateIndex[1]=stateIndex[0]-96;//索引圖號
			stateIndex[0]=45;//圖號
		}
		
		return stateIndex;
	}

}
