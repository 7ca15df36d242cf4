/*
 * Runs a turn-based tactics battle on a tile grid as a state machine keyed on frameState. Each
 * frame, show() first draws the map through drawBackScence, which also advances one AI step while
 * the enemy side acts. It then draws the page of the current scene; timed pages count
 * viewTimeCount down and call changeState themselves. Key and touch events are routed the same
 * way, and most touch handlers turn a tap into a tile or menu row and reuse the key handlers. One
 * action flows from selection through targeting, animation, damage, deaths, drops, experience and
 * level-up to the next unit or the enemy turn. That flow is carried by the shared fields curRole,
 * tarRole, targetRole, lastState, the cursor tile and the static scroll offsets.
 */
package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Battle scene: the scene state constants, the battle state, and the routing
 * of key and touch input to the handler of the current scene.
 *
 * Battle screen. show() draws whichever page frameState selects, and each *KeyPress method handles
 * input for one of those states.
 *
 * Battle-map frame. Each handler serves one state: scan codes 19/20 move the cursor row up/down,
 * 21/22 move the column left/right, 1 confirms and 2 goes back. Any state change goes through
 * changeState.
 *
 * Battle-area logic: releasing player roles back to their general records,
 * drops and money on defeat, target selection for attacks and skills,
 * skill effect ranges, and weather images.
 */
public class GameFightArea extends GameFrameBase {

	/**
	 * Tile column and row at the view's top-left. drawBackScence rewrites them every frame from
	 * the scroll offsets, and isView and setCurrent(true) reuse them while working out where to
	 * centre a role.
	 */
	public static int left = 0;
	public static int top = 0;

	/**
	 * Pixel offset of the view into the map. drawBackScence clamps them into
	 * 0..m_byt_verNum*SceneBlockWidth-320 and 0..m_byt_horNum*SceneBlockHeight-SCREEN_HEIGHT
	 * before drawing, so handlers may briefly leave them out of range.
	 */
	public static int screenInSceneX;
	public static int screenInSceneY;

	/**
	 * Throughout the code m_byt_verNum bounds x (columns) and m_byt_horNum bounds y (rows).
	 * initAbstractScene reads the column count first and allocates m_mapSurface as
	 * [m_byt_horNum][m_byt_verNum].
	 */
	public static byte m_byt_horNum = 0;//横向方块数量
	public static byte m_byt_verNum = 0;//纵向方块数量

	/**
	 * Values of frameState. They are not declared in numeric order (0x12 and 0x13 come after
	 * 0x22). onKeyDown, onKeyUp, onTouchEvent and show each switch on them, so a scene only reacts
	 * where it has a case.
	 */
	public static final byte SCENE_CAMPAIGNMESSAGE = 0x00;//战役信息
	public static final byte SCENE_ROUNDBEGINTIPS = 0x01;//回合开始显示
	public static final byte SCENE_ISPLAYERMOVE = 0x02;//玩家移动界面
	public static final byte SCENE_NORMALINBATTEL = 0x03;//普通战斗状态
	public static final byte SCENE_MAINMENUINBATTEL = 0x04;//行动菜单 选项 
	public static final byte SCENE_ACTMENUINBATTEL = 0x05;//行动菜单子菜单	
	public static final byte SCENE_RAIDMESSAGE = 0x06;//四条信息栏显示
	public static final byte SCENE_TASKMESSAGE = 0x07;//任务显示
	public static final byte SCENE_SYSTEMMENUE = 0x08;//系统菜单
	public static final byte SCENE_SAVEMENU = 0x09;//存储读取界面
	public static final byte SCENE_LOAD = 0x0A;//有记录时显示读取
	public static final byte SCENE_GAMESETTING = 0x0B;//游戏设置模块
	public static final byte SCENE_SAVING = 0x0C;//保存过程
	public static final byte SCENE_SAVESUCCESS = 0x0D;//保存成功
	public static final byte SCENE_CHICKMOVE = 0x0E;//只点移动时的范围界面
	public static final byte SCENE_CHOOSEENEMYTOPHY = 0x0F;//普通攻击范围选择
	public static final byte SCENE_SKILLMENU = 0x10;//技能列表
	public static final byte SCENE_STOREMESSAGE = 0x11;//道具栏
	public static final byte SCENE_CHOOSEENEMYTOMAG = 0x14;//对敌法术攻击
	public static final byte SCENE_CHOOSESELFTOMAG = 0x15;//对己方使用法术
	public static final byte SCENE_ATTACKCONFIRM = 0x16;//攻击确认
	public static final byte SCENE_TURNROUNDCUSHION = 0x17;//转身缓冲动画
	public static final byte SCENE_ATTACKCUSHION = 0x18;//攻击缓冲动画
	public static final byte SCENE_DRAWBEATTACK = 0x19;//画血
	public static final byte SCENE_ATTACKBACKCUSHION = 0x1A;//攻击返回缓冲动画
	public static final byte SCENE_SKILLCUSHION = 0x1B;//技能缓冲动画
	public static final byte SCENE_SKILLBACKCUSHION = 0x1C;//技能返回缓冲动画
	public static final byte SCENE_CURELOSE = 0x1D;//治疗掉血
	public static final byte SCENE_ITEMUSE = 0x1E;//物品使用后效果
	public static final byte SCENE_ITEMUSESCANT = 0x1F;//使用目标无效，按任意键返回
	public static final byte SCENE_EATLOSE = 0x20;//使用物品回复失效，按任意键返回
	public static final byte SCENE_CHOOSETOEATSELF = 0x21;//食用物品选择己方，按任意键返回
	public static final byte SCENE_SPISSCANT = 0x22;//战斗中断食用	
	public static final byte SCENE_PLAYERSCANTMP = 0x13;//魔法值不足
	public static final byte SCENE_FORZENPHYATTACK = 0x12;//扩展攻击范围选择
	public static final byte SCENE_DROPITEM = 0x24;//物品掉落
	public static final byte SCENE_DROPMONEY = 0x25;//金钱掉落
	public static final byte SCENE_SOMEONEDEATH = 0x23;//士兵死亡
	public static final byte SCENE_ADDEXPERENCE = 0x26;//增加经验值界面
	public static final byte SCENE_SELFLEVELUP = 0x27;//升级界面
	public static final byte SCENE_GAMEVICTORY = 0x28;//胜利界面
	public static final byte SCENE_CHOOSEENEMYTOSUB = 0x29;//对敌辅助技能范围选择
	public static final byte SCENE_GAMELOSE = 0x2A;//我方士兵全灭，LOSE

	/**
	 * No key or touch case handles this scene; drawWaitState ends the current unit's action on the
	 * first frame it is shown.
	 */
	public static final byte SCENE_WAITSTATE = 0x2B;
	public static final byte SCENE_SKILLINTRODUCTION = 0x2C;//技能介绍界面
	public static final byte SCENE_MUSICSET = 0x2D;//音乐设置界面
	public static final byte SCENE_VOCATIONARROR = 0x2E;
	public static final byte SCENE_GENERALUPDATA = 0x2F;//浸入更新中
	public static final byte SCENE_GETNEWSKILL = 0x30;//提示是否学习新技能	
	/**
	 * Tile whose occupant Ai moves to the front of roleVector at the start of the enemy turn; -1
	 * in either coordinate turns this off.
	 */
	public static int AIZPX = 0;
	public static int AIZPY = 0;
	/**
	 * Weather 0 to 3. It is re-rolled every second round start or set by items 107 to 110, and it
	 * selects the images updataWeatherRes loads and how drawWeather layers them.
	 */
	public static byte WEATHER_MODULUS = 0;

	/**
	 * Set by Ai's setup step: true when a role stood on (AIZPX, AIZPY) and was moved to the front
	 * of roleVector.
	 */
	boolean isHasWaitOnZP;//在遇敌界面是否有等待事件
	public Role addHsAIRole;

	/**
	 * 48x48 tiles cut from the main map image by initSceneImageArray; the values in m_mapSurface
	 * index this array.
	 */
	static Image[] SceneBlockImageArray;
	/**
	 * Tile indices as [row][column]; a negative entry draws nothing at that cell.
	 */
	public short[][] m_mapSurface;//地图0-100的阵型
	/**
	 * Both are set to 48 by initAbstractScene. Many handlers write 24*2 instead of these fields,
	 * which is the same number only while they stay 48.
	 */
	public static byte SceneBlockHeight = 0;//每块的高度
	public static byte SceneBlockWidth = 0;//每块的宽度

	/**
	 * Counts round starts. On the second one the weather is re-rolled and the counter returns to
	 * 0; using a weather item also resets it.
	 */
	public byte WM_ROUNDNUM = 0;

	/**
	 * Overlay strips for highlighted tiles. drawBackScence clips one 32-pixel-wide frame from them
	 * at a time (44 pixels for the cursor frame).
	 */
	public Image m_img_skillRang = null;//技能范围图片层
	public Image m_img_cureRang = null;//治疗范围图片层
	public Image m_img_attackRang = null;//攻击范围图片层
	public Image m_img_moveRang = null;//移动范围图片层
	public Image m_img_choice = null;//当前攻击对象选择框

	/**
	 * Row-major walkability, indexed m_byt_verNum*y + x. initAbstractScene fills it with true and
	 * sets listed barrier tiles to false.
	 */
	public boolean[] m_mapBarrier;//地图障碍物	

	/**
	 * Every role on the field, both sides. Its order is the AI's turn order and the order
	 * findNextCanMove walks, and drawBackScence encodes each index into its draw keys. Dead roles
	 * are removed from it.
	 */
	public Vector<Role> roleVector = new Vector<Role>();//所有角色的vector
	/**
	 * Player roles collected by getArmy for the unit browser; set to null when the browser closes
	 * so the next visit rebuilds it.
	 */
	public Vector<Role> myArmyVector = new Vector<Role>();//战场上己方存活的士兵

	/**
	 * Tiles highlighted while choosing a target or an item user; in each element, [0] is x and [1]
	 * is y.
	 */
	Vector<int[]> currentCanAttackRang;//远程攻击时显示的可攻击范围

	/**
	 * Role shown in the unit browser and, after a level-up, the updated role compared against
	 * lupCurRole.
	 */
	Role curArmy = null; //当前行动士兵
	/**
	 * The acting role of the current action on either side; null between actions.
	 */
	Role curRole = null; //当前攻击士兵
	/**
	 * Primary target of the current attack, skill or item.
	 */
	Role tarRole = null; //攻击目标
	/**
	 * Role under the cursor, whose status panel drawMessage draws.
	 */
	Role moveRole = null; //将要移动的士兵	
	/**
	 * Roles affected by the current skill, filled by skillInit. Eight slots cover the largest
	 * shape, all eight neighbours.
	 */
	Role[] targetRole = new Role[8]; //将要魔击的士兵
	/**
	 * Player start tiles read from the map stream; createMyRole consumes and clears them.
	 */
	Vector<Point> selfPoint = new Vector<Point>();//己方集合（坐标点）
	Vector<Smoke> smokeVector = new Vector<Smoke>();//蒙雾格子点集合

	int type56BingNum = 0;//士兵总数（包括主角AI死亡）
	int bornBingIndex = 0;
	/**
	 * True after moveRole charged Role.costSp for a move, so cancelling from the action menu
	 * refunds it exactly once.
	 */
	boolean addSp = false;
	/**
	 * Progress through the NUM3/NUM9 key sequence handled in normalInBattelKeyPress.
	 */
	byte VictoryCode;//胜利退出代码

	int mX = 96;//移动状态光标位置x
	int mY = GameConst.SCREEN_HEIGHT / 2 - 80;//移动状态光标位置y

	/**
	 * Reachable tiles of the selected role as {x, y} pairs, rebuilt by setCurrent(Role) and drawn
	 * only in SCENE_NORMALINBATTEL.
	 */
	int[][] moveRange;//移动查找结果
	/**
	 * Planned path, one {x, y, segment type} row per step. moveRouteIndex is the number of rows in
	 * use, and row 0 is the role's own tile.
	 */
	int[][] moveRoute;
	int moveRouteIndex;
	/**
	 * Movement budget left after the route's tile costs, as set by setCurrent(x, y).
	 */
	int moveRouteMoveStrength;
	/**
	 * moveCurX/moveCurY are the cursor tile. targetCurX/targetCurY hold the tile an action started
	 * from, which cancel keys return to. lastSelectCurX/lastSelectCurY hold the tile before a
	 * move, so the role can be put back.
	 */
	int moveCurX;
	int moveCurY;
	int targetCurX;
	int targetCurY;
	int lastMoveX;
	int lastMoveY;
	int lastSelectCurX;
	int lastSelectCurY;
	/**
	 * Set by Ai while it waits for isView to scroll the view to the acting enemy.
	 */
	boolean isMoveScreening;
	/**
	 * The cursor frame is drawn only when this is true and the player side is acting.
	 */
	boolean drawMouse;

	/**
	 * Tiles the chosen skill would affect at the current cursor, rebuilt by getSkillEffectRang;
	 * null draws nothing.
	 */
	int[][] skillEffectRang;//技能影响范围
	/**
	 * Frame counter for drawAddExperence, reset to 0 when the experience page ends.
	 */
	static byte addExpTime;//加经验值的次数
	/**
	 * Makes the money-drop page run only once per death sequence. drawSomeOneDeath sets it and
	 * drawAddExperence clears it.
	 */
	private boolean isGetMoney;//是否捡到钱

	/**
	 * Sound table for normal attacks. fpAtt[i][force] lists role IDs followed by the sound
	 * resource to play, one row per sound and one column per force. An empty list such as
	 * fpAtt[2][1] has length 0, so its taillen is -1 and the scan skips it.
	 */
	int[][][] fpAtt = new int[][][]{
			{new int[]{0, 3, R.raw.music_13},
			new int[]{2, 3, 4, 7, 8, 9, 10, 14, 16, 17, 18, 23, 24, 25, 26, 30, 31, 32, 33, 38, 39, 40, 41, 42, 43, 44, 49, 50, 52, 53, 56, 57, 58, 59, 60, 61, 62, 72, R.raw.music_13}},
			{new int[]{1, 2, R.raw.music_14},
			new int[]{0, 1, 15, 34, 35, 36, 37, 51, 63, 64, 67, 68, 69, 70, 71, 73, R.raw.music_14}},
			{new int[]{4, R.raw.music_15},
			new int[]{}},
			{new int[]{},
			new int[]{5, 6, 11, 12, 13, 19, 20, 21, 27, 28, 29, 54, 55, R.raw.music_16}},
			{new int[]{},
			new int[]{22, 45, 46, 47, 48, 65, 66, R.raw.music_17}},};

	/**
	 * Sound table for skills, in the same ID-list-then-resource format, indexed by skill number.
	 */
	int[][] fpSkill = new int[][]{
			new int[]{25, 26, 27, 28, 29, R.raw.music_12},//群攻buff
			new int[]{1, 4, 16, R.raw.music_18},//buff
			new int[]{0, 2, 3, 5, 18, 19, R.raw.music_19},//攻击
			new int[]{6, 11, R.raw.music_20},//治疗
			new int[]{7, 8, 9, 10, R.raw.music_21},//复活
			new int[]{12, 13, 14, 15, 17, R.raw.music_22},//反击
			new int[]{20, R.raw.music_23},//群治疗
			new int[]{21, 22, 23, 24, R.raw.music_24},//减益
	};

	/**
	 * Frame counter for drawBeAttack.
	 */
	byte effectTime;

	/**
	 * Roles that died in the last exchange, counted by movieToNormal. getDropMoney multiplies the
	 * money drop by it.
	 */
	byte deathCount;
	/**
	 * Frame counter of the death page. drawBackScence drops dying roles when it reads 16, and
	 * drawSomeOneDeath resolves at 17.
	 */
	private byte deathTime;

	/**
	 * Up to three dropped item IDs for drawDropItem, with -1 marking an empty slot.
	 */
	byte[] dropItemArray;
	Vector<Item> dropItemVector;
	byte dropItemIndex;
	int tempMoney;
	/**
	 * Copy of the role taken before the level-up formula, so drawSelfLevelUp can show old values
	 * beside new ones.
	 */
	Role lupCurRole;

	int[] drawRoleArray;
	Role drawRole;
	/**
	 * Ping-pong frame order 0, 1, 2, 1. Indexing with (frameCount / 3) % 4 changes frame every
	 * three ticks.
	 */
	byte[] choiceFrame;
	/**
	 * -1 means no class change; 0 to 4 names the class that changed, choosing drawGeneralUpdata's
	 * message.
	 */
	byte generalUpdata;

	int layerImageCount;

	byte[] rangImageFrame;
	/**
	 * Loop variables of drawBackScence's tile pass, kept as fields.
	 */
	public int tileIndex, tileRow, tileColumn;
	public Role tempR;
	/**
	 * True while the player side acts. drawBackScence calls Ai every frame while it is false.
	 */
	static boolean isPlayer;

	/**
	 * Ai's progress. Values below 5 mean setup; from 5 on, aiCurrent - 5 indexes roleVector; past
	 * the last role, the round closes.
	 */
	int aiCurrent;
	Cover curCover;
	/**
	 * Zero-based round number. drawRoundBeginTips shows it plus one, and isGameOver compares it
	 * with the battle's round limits.
	 */
	int roundNum;
	/**
	 * Countdown in frames for timed pages. Some key-up and touch cases zero it so the page closes
	 * on its next frame.
	 */
	int viewTimeCount;
	Enumeration<Role> roleEnumeration;
	/**
	 * Scratch references kept as fields by findNextCanMove and getLocationInfo.
	 */
	public Role findNextCanMoveRole;
	public Enumeration<Role> findNextCanMoveenumera;
	public Role getLocationInfoRole;
	public Enumeration<Role> getLocationInfoenumera;
	public Role getNeighborsRole;

	public static GameFightArea gfArea;

	/**
	 * Allocates the per-instance buffers and publishes this instance through the static gfArea.
	 */
	public GameFightArea() {
		choiceFrame = new byte[]{0, 1, 2, 1};
		rangImageFrame = new byte[]{0, 1, 2, 1};
		effectTime = 0;
		drawRoleArray = new int[100];
		dropItemVector = new Vector<Item>();
		gfArea = this;
	}

	/**
	 * Routes a key to the handler of the current scene. Animation, countdown and result scenes
	 * without a case ignore keys.
	 */
	@Override
	public void onKeyDown(int iScanCode) {
		switch (frameState) {
		case SCENE_CAMPAIGNMESSAGE:
			campaignMessageKeyPress(iScanCode);
			break;
		case SCENE_ROUNDBEGINTIPS:
			roundBeginTipsKeyPress(iScanCode);
			break;
		case SCENE_ISPLAYERMOVE:
			isPlayerMoveKeyPress(iScanCode);
			break;
		case SCENE_NORMALINBATTEL:
			normalInBattelKeyPress(iScanCode);
			break;
		case SCENE_MAINMENUINBATTEL:
			mainMenuInBattelKeyPress(iScanCode);
			break;
		case SCENE_ACTMENUINBATTEL:
			actMenuInBattelKeyPress(iScanCode);
			break;
		case SCENE_RAIDMESSAGE:
			raidMessageKeyPress(iScanCode);
			break;
		case SCENE_TASKMESSAGE:
			taskMessageKeyPress(iScanCode);
			break;
		case SCENE_SYSTEMMENUE:
			systemMenuKeyPress(iScanCode);
			break;
		case SCENE_SAVEMENU:
			saveKeyPress(iScanCode);
			break;
		case SCENE_LOAD:
			loadKeyPress(iScanCode);
			break;
		case SCENE_GAMESETTING:
			gameSettingKeyPress(iScanCode);
			break;
		case SCENE_CHICKMOVE:
			chickMoveKeyPress(iScanCode);
			break;
		case SCENE_CHOOSEENEMYTOPHY:
			chooseEnemyToPhyKeyPress(iScanCode);
			break;
		case SCENE_SKILLMENU:
			skillMenuKeyPress(iScanCode);
			break;
		case SCENE_STOREMESSAGE:
			storeMessageKeyPress(iScanCode);
			break;
		case SCENE_CHOOSEENEMYTOMAG:
			chooseEnemyToMagKeyPress(iScanCode);
			break;
		case SCENE_CHOOSESELFTOMAG:
			chooseSelfToMagKeyPress(iScanCode);
			break;
		case SCENE_ATTACKCONFIRM:
			attackConfirmKeyPress(iScanCode);
			break;

		case SCENE_CHOOSETOEATSELF:
			chooseSelfToEatKeyPress(iScanCode);
			break;
		case SCENE_SPISSCANT:
			spIsScantKeyPress(iScanCode);
			break;
		case SCENE_SELFLEVELUP:
			selfLevelUpKeyPress(iScanCode);
			break;
		case SCENE_GAMEVICTORY:
			gameVictoryKeyPress(iScanCode);
			break;
		case SCENE_CHOOSEENEMYTOSUB:
			chooseEnemyToSubKeyPress(iScanCode);
			break;
		case SCENE_GAMELOSE:
			gameLoseKeyPress(iScanCode);
			break;
		case SCENE_SKILLINTRODUCTION:
			skillIntroductionKeyPress(iScanCode);
			break;
		case SCENE_MUSICSET:
			musicSetKeyPress(iScanCode);
			break;
		// Any key closes the class-change message and returns to the map.
		case SCENE_GENERALUPDATA:
			generalUpdata = -1;
			changeState(SCENE_NORMALINBATTEL);
			break;
		case SCENE_GETNEWSKILL:
			getNewSkillKeyPress(iScanCode);
			break;

		default:
			break;
		}
	}

	/**
	 * Only releases matter here: zeroing viewTimeCount makes a timed message page expire on its
	 * next frame.
	 */
	@Override
	public void onKeyUp(int iScanCode) {
		switch (frameState) {
		case SCENE_CAMPAIGNMESSAGE:
			campaignMessageKeyFlick(iScanCode);
			break;
		case SCENE_ROUNDBEGINTIPS:
			roundBeginTipsKeyFlick(iScanCode);
			break;
		case SCENE_PLAYERSCANTMP:
			viewTimeCount = 0;
			break;
		case SCENE_FORZENPHYATTACK:
			viewTimeCount = 0;
			break;
		case SCENE_ITEMUSESCANT:
			viewTimeCount = 0;
			break;
		case SCENE_EATLOSE:
			viewTimeCount = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Touch counterpart of onKeyDown. Pages with a single action feed KEY_SOFTKEY1 to the key
	 * handler; the others call coordinate overloads that hit-test menus and tiles.
	 */
	@Override
	public void onTouchEvent(int x, int y) {
		switch (frameState) {
		case SCENE_CAMPAIGNMESSAGE:
			campaignMessageKeyPress(GameFullCanvas.KEY_SOFTKEY1);
			break;
		case SCENE_ROUNDBEGINTIPS:
			roundBeginTipsKeyPress(x, y);
			break;
		case SCENE_ISPLAYERMOVE:
			isPlayerMoveKeyPress(GameFullCanvas.KEY_SOFTKEY1);
			break;
		case SCENE_NORMALINBATTEL:
			// Map taps are ignored while the enemy side acts.
			if (isPlayer) {
				normalInBattelKeyPress(x, y);
			}
			break;
		case SCENE_MAINMENUINBATTEL:
			mainMenuInBattelKeyPress(x, y);
			break;
		case SCENE_ACTMENUINBATTEL:
			actMenuInBattelKeyPress(x, y);
			break;
		case SCENE_RAIDMESSAGE:
			raidMessageKeyPress(x, y);
			break;
		case SCENE_TASKMESSAGE:
			taskMessageKeyPress(x, y);
			break;
		case SCENE_SYSTEMMENUE:
			systemMenuKeyPress(x, y);
			break;
		case SCENE_SAVEMENU:
			saveKeyPress(x, y);
			break;
		case SCENE_LOAD:
			loadKeyPress(x, y);
			break;
		case SCENE_CHOOSEENEMYTOPHY:
			chooseEnemyToPhyKeyPress(x, y);
			break;
		case SCENE_SKILLMENU:
			skillMenuKeyPress(x, y);
			break;
		case SCENE_STOREMESSAGE:
			storeMessageKeyPress(x, y);
			break;
		case SCENE_PLAYERSCANTMP:
			viewTimeCount = 0;
			break;
		case SCENE_FORZENPHYATTACK:
			viewTimeCount = 0;
			break;
		case SCENE_CHOOSEENEMYTOMAG:
			chooseEnemyToMagKeyPress(x, y);
			break;
		case SCENE_CHOOSESELFTOMAG:
			chooseSelfToMagKeyPress(x, y);
			break;
		case SCENE_ATTACKCONFIRM:
			attackConfirmKeyPress(x, y);
			break;
		case SCENE_ITEMUSESCANT:
			viewTimeCount = 0;
			break;
		case SCENE_EATLOSE:
			viewTimeCount = 0;
			break;
		case SCENE_CHOOSETOEATSELF:
			chooseSelfToEatKeyPress(x, y);
			break;
		case SCENE_SPISSCANT:
			spIsScantKeyPress(GameFullCanvas.KEY_SOFTKEY1);
			break;
		case SCENE_SELFLEVELUP:
			selfLevelUpKeyPress(x, y);
			break;
		case SCENE_GAMEVICTORY:
			gameVictoryKeyPress(x, y);
			break;
		case SCENE_CHOOSEENEMYTOSUB:
			chooseEnemyToSubKeyPress(x, y);
			break;
		case SCENE_GAMELOSE:
			gameLoseKeyPress(x, y);
			break;
		case SCENE_SKILLINTRODUCTION:
			skillIntroductionKeyPress(x, y);
			break;
		case SCENE_MUSICSET:
			musicSetKeyPress(x, y);
			break;
		case SCENE_GENERALUPDATA:
			generalUpdata = -1;
			changeState(SCENE_NORMALINBATTEL);
			break;
		case SCENE_GETNEWSKILL:
			getNewSkillKeyPress(GameFullCanvas.KEY_SOFTKEY1);
			break;

		default:
			break;
		}
	}

	/**
	 * Most scenes draw the map first with drawBackScence, which can run Ai and change frameState;
	 * the overlay drawn is still the one chosen by this switch. SCENE_SPISSCANT,
	 * SCENE_GAMEVICTORY, SCENE_GAMELOSE and SCENE_WAITSTATE skip the map.
	 */
	@Override
	public void show(Canvas canvas, Paint paint) {
		switch (frameState) {
		case SCENE_CAMPAIGNMESSAGE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawCampaignMessage(canvas, paint);
			break;
		case SCENE_ROUNDBEGINTIPS:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawRoundBeginTips();
			break;
		case SCENE_ISPLAYERMOVE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawIsPlayer(canvas, paint);
			break;
		case SCENE_NORMALINBATTEL:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_MAINMENUINBATTEL:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(4, 11, 0, 4, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_ACTMENUINBATTEL:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(5, 12, 0, 5, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_RAIDMESSAGE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawRaidMessage(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, false);
			break;
		case SCENE_TASKMESSAGE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawTaskMessage(canvas, paint);
			break;
		case SCENE_SYSTEMMENUE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(4, 24, 0, 4, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_SAVEMENU:
		case SCENE_LOAD:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawRecord(currentCommandID);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, true);
			break;
		case SCENE_GAMESETTING:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			break;
		case SCENE_SAVING:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawRecord(currentCommandID);
			drawSaving(canvas, paint);
			break;
		case SCENE_SAVESUCCESS:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawRecord(currentCommandID);
			drawSaveSuccess(canvas, paint);
			break;
		case SCENE_CHICKMOVE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			break;
		case SCENE_CHOOSEENEMYTOPHY:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_SKILLMENU:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(curRole.skillnums, 15, 0, 30, 0);
			// 技能消耗
			for (int i = 0; i < curRole.skillnums; ++i) {
				// Rows are 40 pixels tall and the last skill sits at the bottom. Row i's cost goes
				// at SCREEN_HEIGHT - (skillnums - 1 - i) * 40 - 22; with 3 skills the rows are at
				// SCREEN_HEIGHT-102, -62 and -22.
				drawNumStringL2R(Skill.skills[curRole.skill[i]].costMp, s_img_normalUI2[15].getWidth() + 18,
						GameConst.SCREEN_HEIGHT - (curRole.skillnums - 1 - i)*20*2 - 22, 0, s_img_normalUI2[0], canvas);
			}
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_STOREMESSAGE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawStoreMessage(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
			break;
		case SCENE_FORZENPHYATTACK:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawForzenPhyAttack(canvas, paint);
			break;
		case SCENE_PLAYERSCANTMP:
		case SCENE_CURELOSE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawCureAbortivePage(canvas, paint);
			break;
		case SCENE_CHOOSEENEMYTOMAG:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_CHOOSESELFTOMAG:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_ATTACKCONFIRM:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAttackConfirm(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_TURNROUNDCUSHION:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawTurnRoundCushion(canvas, paint);
			break;
		case SCENE_ATTACKCUSHION:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAttackCushion(canvas, paint);
			break;
		case SCENE_DRAWBEATTACK:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawBeAttack(canvas, paint);
			break;
		case SCENE_ATTACKBACKCUSHION:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAttackBackCushion(canvas, paint);
			break;
		case SCENE_SKILLCUSHION:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSkillCushion(canvas, paint);
			break;
		case SCENE_SKILLBACKCUSHION:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			break;
		case SCENE_ITEMUSE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawItemUse(canvas, paint);
			break;
		case SCENE_ITEMUSESCANT:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawItemUseAbortiveScence(canvas, paint);
			break;
		case SCENE_EATLOSE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawEatAbortivePage(canvas, paint);
			break;
		case SCENE_CHOOSETOEATSELF:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_SPISSCANT:
			drawSpIsScant(canvas, paint);
			break;
		case SCENE_SOMEONEDEATH:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSomeOneDeath(canvas, paint);
			break;
		case SCENE_DROPITEM:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawDropItem(canvas, paint);
			break;
		case SCENE_DROPMONEY:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawDropMoney(canvas, paint);
			break;
		case SCENE_ADDEXPERENCE:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawAddExperence(canvas, paint);
			break;
		case SCENE_SELFLEVELUP:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSelfLevelUp(lupCurRole);
			break;
		case SCENE_GAMEVICTORY:
			drawGameVictory(canvas, paint);
			break;
		case SCENE_CHOOSEENEMYTOSUB:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawMessage(moveRole);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_GAMELOSE:
			drawGameLose(canvas, paint);
			break;
		case SCENE_WAITSTATE:
			drawWaitState(canvas, paint);
			break;
		case SCENE_SKILLINTRODUCTION:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawSkillIntroduction(canvas, paint);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
			break;
		case SCENE_MUSICSET:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			GameAppBase.g_view.m_frame_scene.drawVerticalMenu(2, 70, 0, 2, 0);
			GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, false);
			break;
		case SCENE_VOCATIONARROR:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawVocationError(canvas, paint);
			break;
		case SCENE_GENERALUPDATA:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawGeneralUpdata(canvas, paint);
			break;
		case SCENE_GETNEWSKILL:
			drawBackScence(canvas, GameFullCanvas.FPSTimer);
			drawGetNewSkill(canvas, paint);
			break;
		}
	}

	/**
	 * Drops the battle overlay images, hit and death sprites, and weather images so they can be
	 * collected. The static weather array's entries are nulled before the array reference itself.
	 */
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
		case GameFullCanvas.KEY_SOFTKEY1:
			// Confirming the campaign briefing starts round counting from 0.
			roundNum = 0;
			changeState(SCENE_ROUNDBEGINTIPS);
			break;
		}
	}

	private void roundBeginTipsKeyPress(int iScanCode) {
		switch(iScanCode) {
		case GameFullCanvas.KEY_SOFTKEY1:
			int i;
			Role temp;

			// Prepares the player round. setCurrent(true) resets every role to state 5 and
			// recentres the view; the banner state it sets is replaced by SCENE_ISPLAYERMOVE at
			// the end of this case.
			setCurrent(true);
			for (i = 0; i < roleVector.size(); ++i) {
				temp = roleVector.elementAt(i);
				if (temp.force == Role.F_PLAYER) {
					// Each player role regains 70% of maxSp, capped at maxSp. With maxSp 100 and
					// sp 50: 50 + 70 = 120, capped to 100.
					temp.sp += temp.maxSp*70/100;
					if (temp.sp > temp.maxSp)
						temp.sp = temp.maxSp;
				}
			}
			// The weather changes on every second round start: the counter goes 1, then 2, which
			// triggers a re-roll and reset to 0.
			if (++WM_ROUNDNUM > 1) {
				WM_ROUNDNUM = 0;
				// The random value is reduced modulo 4 into a weather number, and updataWeatherRes
				// then loads that weather's images.
				WEATHER_MODULUS = (byte)(GameViewBase.GetRandom(0, 10) % 4);
				updataWeatherRes();
			}
			viewTimeCount = 20;
			changeState(SCENE_ISPLAYERMOVE);
			break;
		}
	}

	private void isPlayerMoveKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_SOFTKEY1:
			// Both branches leave the side banner for the plain map. The player side reruns the
			// round setup through setCurrent(true). The enemy side resets every role and restarts
			// Ai from aiCurrent 0 through setCurrent(false).
			if (isPlayer) {
				setCurrent(true);
				changeState(SCENE_NORMALINBATTEL);
			}else {
				setCurrent(false);
				changeState(SCENE_NORMALINBATTEL);
			}
			break;
		}
	}

	private void normalInBattelKeyPress(int iScanCode) {
		Role r;
		// Any key other than NUM3 and NUM9 resets the sequence, so those keys must be pressed with
		// nothing in between.
		if (iScanCode != GameFullCanvas.KEY_NUM3 && iScanCode != GameFullCanvas.KEY_NUM9)
			VictoryCode = 0;
		// Input is ignored during the enemy turn and while the selected role has state 4.
		if(isPlayer && (curRole == null || curRole.state != 4))
			switch (iScanCode) {
			case GameFullCanvas.KEY_UP:
				// The cursor stops at row 0 and the view is centred vertically on it, with only
				// the 0 bound applied here.
				moveCurY = (moveCurY<1 ? 0 : moveCurY-1);
				screenInSceneY = Math.max(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_DOWN:
				++moveCurY;
				moveCurY = Math.min(m_byt_horNum-1, moveCurY);
				// The cursor stops at the last row and the view is capped at the map's bottom
				// edge. With 12 rows and a 480-pixel screen the cap is 12*48 - 480 = 96.
				screenInSceneY = Math.min(moveCurY*24*2 - GameConst.SCREEN_HEIGHT/2, m_byt_horNum*24*2-GameConst.SCREEN_HEIGHT);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_LEFT:
				moveCurX = (moveCurX<1 ? 0 : moveCurX-1);
				// 160 is half of the 320-pixel view width, so the cursor column is centred
				// horizontally.
				screenInSceneX = Math.max(moveCurX*24*2 - 160, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_RIGHT:
				++moveCurX;
				moveCurX = Math.min(m_byt_verNum-1, moveCurX);
				// The right edge cap is the map width minus 320. With 15 columns: 720 - 320 = 400.
				screenInSceneX = Math.min(moveCurX*24*2 - 160, m_byt_verNum*24*2-320);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_SOFTKEY1:
				// Refreshes moveRole and extends the planned route to the cursor tile before
				// acting on it, so moveRole below sees an up-to-date route.
				setCurrent(moveCurX, moveCurY);
				isMoveScreening = false;
				moveRole = null;

				if (isPlayer && curRole != null) {
					// A selected role needs at least Role.costSp sp to walk. Otherwise the SP page
					// shows for 30 frames and then opens the action menu.
					if (Role.costSp > curRole.sp) {
						viewTimeCount = 30;
						lastState = SCENE_NORMALINBATTEL;
						changeState(SCENE_SPISSCANT);
					}else{
						if (curRole.force == Role.F_PLAYER) {
							curRole.lastDirection = curRole.curDirection;
							// targetCurX/targetCurY still hold the tile where the role was
							// selected, which moveRole compares with the role's position before
							// walking.
							moveRole(moveCurX, moveCurY, targetCurX, targetCurY);
						}
					}
				}else {
					r = getLocationInfo(moveCurX, moveCurY);
					// Selecting a role in state 5 records its tile as the action origin for later
					// cancels. addSp is cleared so no refund is pending.
					if (isPlayer && r != null && r.state == 5) {//可以移动
						targetCurX = moveCurX;
						targetCurY = moveCurY;
						addSp = false;
						setCurrent(r);
					}
					// Confirming on an empty tile opens the main battle menu with its first row
					// highlighted.
					if (isPlayer && r == null) {
						currentCommandID = 0;
						changeState(SCENE_MAINMENUINBATTEL);
					}
				}
				break;
			// NUM3 advances only from an even value and NUM9 only from an odd one. The alternating
			// keys 3, 9, 3, 9, 3, 9 take VictoryCode 0→1→2→3→4→5→6 and jump straight to victory;
			// repeating the same key leaves it unchanged.
			case GameFullCanvas.KEY_NUM3:
				if (VictoryCode % 2 == 0)
					++VictoryCode;
				break;
			case GameFullCanvas.KEY_NUM9:
				if (VictoryCode % 2 == 1)
					++VictoryCode;
				if (VictoryCode == 6) {
					playGamePlayerArray(6, true);
					changeState(SCENE_GAMEVICTORY);
				}
				break;
			case GameFullCanvas.KEY_SOFTKEY2:
				// Deselects unless the selected role has state 4. setCurrent(null) also clears the
				// reachable area and the route.
				moveRole = null;
				if(curRole != null && curRole.state != 4)
					setCurrent(null);
				break;
			case GameFullCanvas.KEY_NUM0:
				// Jumps the cursor and view to the next role that can still move, clamped the same
				// way as the arrow keys. With no unit selected the search starts from the cursor.
				if (curRole == null) {
					targetCurX = moveCurX;
					targetCurY = moveCurY;
				}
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
		case GameFullCanvas.KEY_UP:
			// Adding 3 modulo 4 steps up with wrap-around over the four rows: row 0 goes to row 3.
			currentCommandID = (currentCommandID+3) % 4;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID = (currentCommandID+1) % 4;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			switch (currentCommandID) {
			// Row 0 ends the player turn immediately; setCurrent(false) switches to the enemy
			// side.
			case 0://结束
				viewTimeCount = 30;
				setCurrent(false);
				break;
			case 1://任务
				currentCommandID = 0;//任务目标从头来
				changeState(SCENE_TASKMESSAGE);
				break;
			case 2://部队
				currentCommandID = 0;//从头来把，干脆
				getArmy();
				// The unit browser opens on the first player role in roleVector order, matching
				// currentCommandID 0.
				curArmy = myArmyVector.elementAt(0);
				changeState(SCENE_RAIDMESSAGE);
				break;
			case 3://记录
				currentCommandID = 0;
				changeState(SCENE_SYSTEMMENUE);
				break;
			case 5://返回标题
				curRole = null;
				tarRole = null;
				setCurrent(null);

				roundNum = 0;
				roleVector.removeAllElements();
				GameAppBase.g_view.m_frame_scene.initDate();
				GameAppBase.g_view.m_frame_scene.initDataForDeath();
				currentCommandID = 1;
				GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_PAGE, GameSwitch.SWITCH_ANIMATION, GamePage.SCENE_MAINMENU);
				break;
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			currentCommandID = 0;
			changeState(SCENE_NORMALINBATTEL);
			break;
		}
	}

	private void actMenuInBattelKeyPress(int iScanCode) {
		Role r;
		switch(iScanCode){
		case GameFullCanvas.KEY_UP:
			// Five rows wrap the same way as the main menu: adding 4 modulo 5 steps up.
			currentCommandID = (currentCommandID + 4) % 5;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID = (currentCommandID + 1) % 5;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			switch (currentCommandID) {
			case 0:
				// Row 0 lets the role move again: with enough sp, the role under the cursor is
				// re-selected if it is still in state 5.
				if (Role.costSp > curRole.sp) {
					viewTimeCount = 30;
					lastState = SCENE_NORMALINBATTEL;
					changeState(SCENE_SPISSCANT);
				}else{
					changeState(SCENE_NORMALINBATTEL);
					r = getLocationInfo(moveCurX, moveCurY);
					if (r.state == 5) {
						targetCurX = moveCurX;
						targetCurY = moveCurY;
						setCurrent(r);
					}
				}
				break;
			case 1://攻击
				// A role with nameImgIndex 4 cannot attack in weather 1; that refusal page returns
				// to this menu after 30 frames.
				if(curRole.nameImgIndex == 4 && WEATHER_MODULUS == 1){
					viewTimeCount = 30;
					changeState(SCENE_FORZENPHYATTACK);
				}else if(25 > curRole.sp){
					viewTimeCount = 30;
					lastState = SCENE_ACTMENUINBATTEL;
					changeState(SCENE_SPISSCANT);
				}else{
					// Target selection starts with the cursor on the attacker, whose tile is
					// remembered for cancel; getVsRangNormal supplies the tiles to highlight.
					targetCurX = moveCurX;
					targetCurY = moveCurY;
					currentCanAttackRang = null;
					currentCanAttackRang = curRole.getVsRangNormal();
					moveRole = getLocationInfo(targetCurX, targetCurY);
					changeState(SCENE_CHOOSEENEMYTOPHY);
				}
				break;
			case 2://技能
				// Skills need at least 30 sp to open the list. Each skill's own mp and sp costs
				// are paid only when it is cast.
				if(30 > curRole.sp){
					viewTimeCount = 30;
					lastState = SCENE_ACTMENUINBATTEL;
					changeState(SCENE_SPISSCANT);
				}else{
					currentCommandID = 0;
					moveRole = getLocationInfo(targetCurX, targetCurY);
					changeState(SCENE_SKILLMENU);
				}
				break;
			case 3:
				// Items need 15 sp, the amount using one deducts. getMedicine runs before the
				// pocket is checked, and an empty pocket shows the no-items page instead of the
				// list.
				if(15 > curRole.sp){
					viewTimeCount = 30;
					lastState = SCENE_ACTMENUINBATTEL;
					changeState(SCENE_SPISSCANT);
				}else{
					GameAppBase.g_view.m_frame_scene.getMedicine();
					if(!GameScene.m_vec_curPocket.isEmpty()){
						currentCommandID = 0;
						menuScrollCount = 0;
						menuScrollIndex = 0;
						changeState(SCENE_STOREMESSAGE);
					}else{
						viewTimeCount = 30;
						changeState(SCENE_ITEMUSESCANT);
					}
				}
				break;
			case 4://待机
				// Ends this role's action with state 3. The cursor and view then jump to the next
				// role in state 5, or the enemy turn starts when none is left. targetRole is
				// replaced with an empty eight-slot array.
				curRole.state = 3;
				curRole.turnover = true;
				changeState(SCENE_NORMALINBATTEL);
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
				targetRole = new Role[8];
				break;
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			// Cancels the move. The role goes back to the tile saved by moveRole, its facing is
			// restored from lastDirection, and the sp charged for walking is refunded once through
			// addSp.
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
			changeState(SCENE_NORMALINBATTEL);
			currentCommandID = 0;
			curRole = null;
			tarRole = null;
			break;
		}
	}

	private void raidMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_SOFTKEY2:
			// Leaving drops the list so getArmy rebuilds it next time, and the main menu reopens
			// on the unit row (2).
			myArmyVector = null;
			curArmy = null;
			currentCommandID = 2;
			changeState(SCENE_MAINMENUINBATTEL);
			break;
		case GameFullCanvas.KEY_LEFT:
			// Adding size - 1 modulo size steps left with wrap-around: with 3 units, index 0 goes
			// to 2.
			currentCommandID = (currentCommandID + myArmyVector.size() - 1) % myArmyVector.size();
			curArmy = myArmyVector.elementAt(currentCommandID);
			break;
		case GameFullCanvas.KEY_RIGHT:
			currentCommandID = (currentCommandID + 1) % myArmyVector.size();
			curArmy = myArmyVector.elementAt(currentCommandID);
			break;
		}
	}

	// 歌者键位控制
	private void taskMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_SOFTKEY1:
			// Returns to the main menu with the objectives row (1) highlighted.
			currentCommandID = 1;
			changeState(SCENE_MAINMENUINBATTEL);
			break;
		}
	}

	// 坐标移动及鼠标控制
	private void chickMoveKeyPress(int iScanCode) {
		// Same cursor handling as the map, used while only the movement range is shown. SOFTKEY1
		// walks the planned route and SOFTKEY2 reopens the action menu.
		if (isPlayer && curRole.state != 4) {
			switch (iScanCode) {
			case GameFullCanvas.KEY_UP:
				moveCurY -= 1;
				moveCurY = moveCurY < 1 ? 0 : moveCurY;
				// 坐标移动
				screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_LEFT:
				moveCurX -= 1;
				moveCurX = moveCurX < 1 ? 0 : moveCurX;
				screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_RIGHT:
				moveCurX += 1;
				moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
				screenInSceneX = Math.min(moveCurX * 24 * 2 - 160, m_byt_verNum * 24 * 2 - 320);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_DOWN:
				moveCurY += 1;
				moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
				screenInSceneY = Math.min(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2,
						m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);
				setCurrent(moveCurX, moveCurY);
				break;
			case GameFullCanvas.KEY_SOFTKEY1:
				setCurrent(moveCurX, moveCurY);
				isMoveScreening = false;
				moveRole = null;
				if (isPlayer && curRole != null && curRole.force == Role.F_PLAYER) {
					curRole.lastDirection = curRole.curDirection;
					moveRole(moveCurX, moveCurY, targetCurX, targetCurY);
				}
				break;
			case GameFullCanvas.KEY_SOFTKEY2:
				currentCommandID = 0;
				changeState(SCENE_ACTMENUINBATTEL);
				break;
			}
		}
	}

	// 游戏内主菜单
	private void systemMenuKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			// Rows: 0 music settings, 1 load, 2 save, 3 quit to the title page.
			currentCommandID = (currentCommandID + 4 - 1) % 4;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID = (currentCommandID + 1) % 4;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			switch (currentCommandID) {
			case 0:
				currentCommandID = 0;
				changeState(SCENE_MUSICSET);
				break;
			case 1:
				currentCommandID = 0;
				changeState(SCENE_LOAD);
				break;
			case 2:
				currentCommandID = 0;
				changeState(SCENE_SAVEMENU);
				break;
			case 3:
				// Quitting clears the selection, roles and round counter, resets scene data with
				// initDate and initDataForDeath, and switches to the title page with row 1
				// highlighted.
				curRole = null;
				tarRole = null;
				setCurrent(null);
				roundNum = 0;
				roleVector.removeAllElements();
				GameAppBase.g_view.m_frame_scene.initDate();
				GameAppBase.g_view.m_frame_scene.initDataForDeath();
				currentCommandID = 1;
				GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_PAGE, GameSwitch.SWITCH_ANIMATION, GamePage.SCENE_MAINMENU);
				break;
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			// Back returns to the main menu with its system row (3) highlighted.
			currentCommandID = 3;
			changeState(SCENE_MAINMENUINBATTEL);
			break;
		}
	}

	// 音乐设置
	private void musicSetKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
		case GameFullCanvas.KEY_DOWN:
			// With two rows, either arrow toggles between them.
			currentCommandID = (currentCommandID + 1) % 2;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			switch (currentCommandID) {
			case 0:
				// Row 0 turns music on and restarts the player-turn track 3; row 1 turns it off
				// and pauses the current player.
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
		case GameFullCanvas.KEY_SOFTKEY2:
			currentCommandID = 0;
			/**
			 * 找到系统设置页面的位置
			 */
			changeState(SCENE_SYSTEMMENUE);
			break;
		}
	}

	// 保存记录
	private void saveKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			// Three save slots; adding 2 modulo 3 steps up with wrap-around.
			currentCommandID += 2;
			currentCommandID %= 3;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID++;
			currentCommandID %= 3;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			if (currentCommandID == 3) {
				currentCommandID = 2;
				changeState(SCENE_MAINMENUINBATTEL);
			} else {
				// Marks the save as made in battle (inBattelSave 1) and shows the saving page;
				// drawSaving writes the slot after its 20-frame countdown.
				viewTimeCount = 20;
				GameScene.inBattelSave = 1;
				changeState(SCENE_SAVING);
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			currentCommandID = 2;
			changeState(SCENE_SYSTEMMENUE);
			break;
		}
	}

	// 读取记录
	private void loadKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			currentCommandID += 2;
			currentCommandID %= 3;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID += 1;
			currentCommandID %= 3;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			if (currentCommandID == 3) {
				currentCommandID = 3;
				changeState(SCENE_MAINMENUINBATTEL);
			} else if (GamePage.RECORD_BATTELINDEX[currentCommandID] >= 0) {
				// 读取数据
				GameAppBase.g_view.m_frame_scene.initDate();
				GameAppBase.g_view.m_frame_scene.initDataForDeath();
				curRole = null;
				tarRole = null;
				setCurrent(null);
				roleVector.removeAllElements();
				GameScene.m_vec_pocket.removeAllElements();
				/**
				 * 读取游戏人物，道具，对白部分数据
				 */
				loadData_BIN(GameAppBase.g_view.mContext, currentCommandID, false);
				this.currentCommandID = 0;
				// GameScene.inBattelSave, as it stands after loading, decides whether play resumes
				// in this battle frame or in the scene frame. It also decides which track index is
				// set.
				if (GameScene.inBattelSave == 1)// 战斗动画
				{
					GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_FIGHT, GameSwitch.SWITCH_ANIMATION, SCENE_NORMALINBATTEL);
					/**
					 * 游戏画面的背景音乐
					 */
					curMusicIndex = 3;
				} else // 读对白 动作
				{
					GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_SCENE, GameSwitch.SWITCH_ANIMATION, GameScene.SCENE_SETOUTMENU);
					/**
					 * 游戏的背景音乐
					 */
					curMusicIndex = 2;
				}
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			currentCommandID = 1;
			changeState(SCENE_SYSTEMMENUE);
			break;
		}
	}

	// 游戏设置
	private void gameSettingKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			currentCommandID = (currentCommandID + 2) % 3;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID = (currentCommandID + 1) % 3;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			switch (currentCommandID) {
			case 0:
				// Row 0 turns music on and resumes the existing player if there is one, otherwise
				// it starts track 2. Row 1 stops music. Each acts only when the setting actually
				// changes.
				if (!music) {
					music = true;
					curMusicIndex = 2;
					if (curMediaPlayer.mp != null) {
						curMediaPlayer.restoreGamePlayerArray();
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
		case GameFullCanvas.KEY_SOFTKEY2:
			currentCommandID = 4;
			changeState(SCENE_MAINMENUINBATTEL);
			break;
		}
	}

	// 碎片消耗键位控制
	private void storeMessageKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			// menuScrollStly moves the selection up (0) or down (1) through the pocket, five rows
			// per page, and the chosen unit is published in GameScene.m_pu_curUnit.
			menuScrollIndex = menuScrollStly(0, GameScene.m_vec_curPocket.size(), 5, menuScrollIndex);
			GameScene.m_pu_curUnit = GameScene.m_vec_curPocket.elementAt(menuScrollIndex);
			break;
		case GameFullCanvas.KEY_DOWN:
			menuScrollIndex = menuScrollStly(1, GameScene.m_vec_curPocket.size(), 5, menuScrollIndex);
			GameScene.m_pu_curUnit = GameScene.m_vec_curPocket.elementAt(menuScrollIndex);
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			if (GameScene.m_vec_curPocket.size() > 0) {
				PocketUnit pu = GameScene.m_vec_curPocket.elementAt(menuScrollIndex);
				// Items 107 to 110 set the weather directly to ID - 107, so item 109 gives weather
				// 2. They cost 15 sp, are removed from the pocket, and return to the action menu
				// on the items row.
				if (pu.ID >= 107 && pu.ID <= 110) // 改变天气效果
				{
					WM_ROUNDNUM = 0;

					WEATHER_MODULUS = (byte) (pu.ID - 107);

					updataWeatherRes();
					this.curRole.sp -= 15;
					GameAppBase.g_view.m_frame_scene.removeItem(pu.ID);
					menuScrollCount = 0;
					currentCommandID = 3;
					changeState(SCENE_ACTMENUINBATTEL);
				} else {
					/**
					 * 对该队友使用道具
					 */
					targetCurX = moveCurX;
					// Any other item needs a target: the cursor starts on the user, and
					// getVsRangMedic supplies the tiles it can reach.
					targetCurY = moveCurY;
					currentCanAttackRang = null;
					currentCanAttackRang = curRole.getVsRangMedic();
					changeState(SCENE_CHOOSETOEATSELF);
				}
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			menuScrollCount = 0;
			currentCommandID = 3;
			changeState(SCENE_ACTMENUINBATTEL);
			break;
		}
	}

	// 本回合准备攻击的敌人
	private void chooseEnemyToPhyKeyPress(int iScanCode) {
		switch (iScanCode) {

		case GameFullCanvas.KEY_UP:
			moveCurY -= 1;
			moveCurY = moveCurY < 1 ? 0 : moveCurY;
			screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case GameFullCanvas.KEY_LEFT:
			moveCurX -= 1;
			moveCurX = moveCurX < 1 ? 0 : moveCurX;
			screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case GameFullCanvas.KEY_RIGHT:
			moveCurX += 1;
			moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
			screenInSceneX = Math.min(moveCurX * 24 * 2 - 160, m_byt_verNum * 24 * 2 - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case GameFullCanvas.KEY_DOWN:
			moveCurY += 1;
			moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
			screenInSceneY = Math.min(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			/**
			 * 攻击时是否有效...
			 */
			if (curRole.canAttack(moveCurX, moveCurY)) {
				tarRole = getLocationInfo(moveCurX, moveCurY);
				if (tarRole != null) {
					if (tarRole.force == Role.F_ENEMY) {
						drawMouse = false;
						moveRole = null;

						lastState = SCENE_ATTACKCUSHION;

						GameFormula.getGameFormula(-3, curRole, tarRole);

						changeState(SCENE_ATTACKCONFIRM);
					}
				}
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			// Cancel puts the cursor and view back on the attacker and reopens the action menu.
			moveCurX = targetCurX;
			moveCurY = targetCurY;

			screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(screenInSceneY,
					m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);

			screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
			screenInSceneX = Math.min(screenInSceneX, m_byt_verNum * 24 * 2 - 320);

			changeState(SCENE_ACTMENUINBATTEL);
			break;
		}
	}

	// 主动技能菜单
	private void skillMenuKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			// Adding skillnums - 1 modulo skillnums steps up with wrap-around through the role's
			// skills.
			currentCommandID = (currentCommandID + curRole.skillnums - 1) % curRole.skillnums;
			break;
		case GameFullCanvas.KEY_DOWN:
			currentCommandID = (currentCommandID + 1) % curRole.skillnums;
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			/**
			 * 转向主动技能目标
			 */
			Role.curSkill = curRole.skill[currentCommandID];
			/**
			 * 它的存储是从0开始的
			 */
			Role.curSkillItem = (byte) currentCommandID;
			// Confirming shows the skill's description page first; targeting begins only from
			// skillIntroductionKeyPress.
			changeState(SCENE_SKILLINTRODUCTION);
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			// Back reopens the action menu on the skills row (2).
			currentCommandID = 2;
			changeState(SCENE_ACTMENUINBATTEL);
			break;
		}
	}

	// 选择我方目标施加技能
	private void chooseSelfToMagKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			moveCurY -= 1;
			moveCurY = moveCurY < 1 ? 0 : moveCurY;
			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			/**
			 * 鼠标代表的角色
			 */
			moveRole = getLocationInfo(moveCurX, moveCurY);
			// Each cursor move recomputes skillEffectRang, so the highlighted area follows the
			// cursor.
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_LEFT:
			moveCurX -= 1;
			moveCurX = moveCurX < 1 ? 0 : moveCurX;
			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_RIGHT:
			moveCurX += 1;
			moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
			screenInSceneX = Math.min(moveCurX * SceneBlockWidth - 160, m_byt_verNum * SceneBlockWidth - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_DOWN:
			moveCurY += 1;
			moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
			screenInSceneY = Math.min(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			if (curRole.canSkill(moveCurX, moveCurY)) {
				tarRole = getLocationInfo(moveCurX, moveCurY);
				if (tarRole != null) {
					// Healing on an ally is cast here without a confirm page. A non-heal skill
					// type or a non-player target does nothing.
					if (Skill.skills[Role.curSkill].skillType == Skill.HPCURE
							&& tarRole.force == Role.F_PLAYER) {
						// 是否够完成该技能
						if (curRole.mp < Skill.skills[Role.curSkill].costMp) {
							// 提示发动技能
							viewTimeCount = 30;
							changeState(SCENE_PLAYERSCANTMP);
						} else {
							// The mp and sp costs are paid before the effect sprite is loaded and
							// skillInit picks the affected roles.
							curRole.mp -= Skill.skills[Role.curSkill].costMp;
							curRole.sp -= Skill.skills[Role.curSkill].costSp;

							// 装入对应的SPX
							int spxResID = 0;
							int imgResID = 0;

							// Effect resources are looked up by name, so skill effect N needs both
							// skill_spx_N in raw and skill_img_N in drawable.
							spxResID = GameFullCanvas.mResources.getIdentifier("skill_spx_"
									+ Skill.skills[Role.curSkill].spxIndex, "raw", GameAppBase.g_view.mContext
									.getPackageName());

							imgResID = GameFullCanvas.mResources.getIdentifier("skill_img_"
									+ Skill.skills[Role.curSkill].spxIndex, "drawable", GameAppBase.g_view.mContext
									.getPackageName());

							NormalUnion.effectSpx = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);
							NormalUnion.effectFrameLength = NormalUnion.effectSpx.getSequenceLength();
							drawMouse = false;
							moveRole = null;
							skillInit(curRole, tarRole);
							changeState(SCENE_SKILLCUSHION);
							frameTimer = 0;
						}
					}
				}
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			moveCurX = targetCurX;
			moveCurY = targetCurY;

			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(screenInSceneY,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);

			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			screenInSceneX = Math.min(screenInSceneX, m_byt_verNum * SceneBlockWidth - 320);

			changeState(SCENE_SKILLMENU);
		}
	}
	
	
	// 选择敌方目标施加技能
	private void chooseEnemyToMagKeyPress(int iScanCode) {
		switch (iScanCode) {
		case GameFullCanvas.KEY_UP:
			moveCurY -= 1;
			moveCurY = moveCurY < 1 ? 0 : moveCurY;
			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			/**
			 * 鼠标代表的角色
			 */
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_LEFT:
			moveCurX -= 1;
			moveCurX = moveCurX < 1 ? 0 : moveCurX;
			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_RIGHT:
			moveCurX += 1;
			moveCurX = Math.min(m_byt_verNum - 1, moveCurX);
			screenInSceneX = Math.min(moveCurX * SceneBlockWidth - 160, m_byt_verNum * SceneBlockWidth - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_DOWN:
			moveCurY += 1;
			moveCurY = Math.min(m_byt_horNum - 1, moveCurY);
			screenInSceneY = Math.min(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			getSkillEffectRang();
			break;
		case GameFullCanvas.KEY_SOFTKEY1:
			if (curRole.canSkill(moveCurX, moveCurY)) {
				tarRole = getLocationInfo(moveCurX, moveCurY);
				if (tarRole != null) {
					// Only an enemy target goes ahead. mp is only checked here and is paid in
					// attackConfirmKeyPress after confirmation, so backing out costs nothing.
					if (tarRole.force == Role.F_ENEMY) {
						// 是否够完成该技能
						if (curRole.mp < Skill.skills[Role.curSkill].costMp) {
							// 提示发动技能
							viewTimeCount = 30;
							changeState(SCENE_PLAYERSCANTMP);
						} else {
							drawMouse = false;
							moveRole = null;
							lastState = SCENE_SKILLCUSHION;
							// Formula case -2 prepares the figures shown on the confirm page, and
							// lastState marks the action as a skill.
							GameFormula.getGameFormula(-2, curRole, tarRole);
							changeState(SCENE_ATTACKCONFIRM);
						}
					}
				}
			}
			break;
		case GameFullCanvas.KEY_SOFTKEY2:
			// Cancel puts the cursor and view back on the caster and reopens the skill list.
			moveCurX = targetCurX;
			moveCurY = targetCurY;

			screenInSceneY = Math.max(moveCurY * SceneBlockHeight - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(screenInSceneY,
					m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT);

			screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
			screenInSceneX = Math.min(screenInSceneX, m_byt_verNum * SceneBlockWidth - 320);

			changeState(SCENE_SKILLMENU);
		}
	}

    private void chooseEnemyToSubKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case GameFullCanvas.KEY_DOWN:
            moveCurY++;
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

        case GameFullCanvas.KEY_UP:
            moveCurY = moveCurY < 1 ? 0 : moveCurY - 1;
            screenInSceneY = Math.max(moveCurY * SceneBlockHeight -
                                         GameConst.SCREEN_HEIGHT / 2, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case GameFullCanvas.KEY_LEFT:
            moveCurX = moveCurX < 1 ? 0 : moveCurX - 1;
            screenInSceneX = Math.max(moveCurX * SceneBlockWidth - 160, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case GameFullCanvas.KEY_RIGHT:
            moveCurX++;
            moveCurX = Math.
                min(m_byt_verNum - 1, moveCurX);
             screenInSceneX =
                 Math.min(moveCurX * SceneBlockWidth - 160,
                          m_byt_verNum * SceneBlockWidth - 320);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            getSkillEffectRang();
            break;

        case GameFullCanvas.KEY_SOFTKEY1:
            if (curRole.canSkill(moveCurX,moveCurY)) {
            tarRole = getLocationInfo(moveCurX, moveCurY);

            // Requires a SUBSTANCE-type skill and an enemy target; formula case -1 prepares the
            // confirm page the same way as other skills.
            if (tarRole != null && Skill.skills[Role.curSkill].skillType ==
                Skill.SUBSTANCE && tarRole.force == Role.F_ENEMY)
            {
                if (curRole.mp < Skill.skills[Role.curSkill].costMp)
                {
                    viewTimeCount = 30;
                    changeState(SCENE_PLAYERSCANTMP); //释放技能时Mp不足
                }
                else
                {
                    drawMouse = false;
                    moveRole = null;

                    lastState = SCENE_SKILLCUSHION;
                    GameFormula.getGameFormula(-1, curRole, tarRole);
                    changeState(SCENE_ATTACKCONFIRM); //攻击确认
                }
            }

        }
        break;

        case GameFullCanvas.KEY_SOFTKEY2:
            moveCurX = targetCurX;
            moveCurY = targetCurY;
            screenInSceneY = Math.max(moveCurY * SceneBlockHeight -
                                      GameConst.SCREEN_HEIGHT / 2, 0);

            screenInSceneY = Math.min(screenInSceneY,
                                   m_byt_horNum * SceneBlockHeight -
                                      GameConst.SCREEN_HEIGHT);
            screenInSceneX = Math.max(moveCurX * SceneBlockWidth -
                                      160, 0);
            screenInSceneX = Math.min(screenInSceneX,
                                   m_byt_verNum * SceneBlockWidth -
                                      320);
            changeState(SCENE_SKILLMENU); //战场信息
            break;

        default:
            break;

        }
    }

    private void skillIntroductionKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case GameFullCanvas.KEY_SOFTKEY1:
            // Targeting starts with the cursor on the caster, whose tile is remembered for cancel;
            // getVsRangSkill supplies the tiles to highlight.
            targetCurX = moveCurX;
            targetCurY = moveCurY;
             currentCanAttackRang = null;
            currentCanAttackRang = curRole.getVsRangSkill();

            moveRole = curRole;
            getSkillEffectRang();
            // The skill type chooses the targeting scene. Any other type leaves the description
            // page open.
            if (Skill.skills[Role.curSkill].skillType == Skill.ATTACK)
            {
                changeState(SCENE_CHOOSEENEMYTOMAG);
            }
            else if (Skill.skills[Role.curSkill].skillType == Skill.HPCURE)
            {
                changeState(SCENE_CHOOSESELFTOMAG);
            }
            else if (Skill.skills[Role.curSkill].skillType == Skill.SUBSTANCE)
            {
                changeState(SCENE_CHOOSEENEMYTOSUB);
            }
            break;

        case GameFullCanvas.KEY_SOFTKEY2:
            changeState(SCENE_SKILLMENU); //战场信息
            break;

        default:
            break;

        }
    }

    private void attackConfirmKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case GameFullCanvas.KEY_SOFTKEY1:
            // lastState, set by the targeting scene, tells a physical attack from a skill.
            if (lastState == SCENE_ATTACKCUSHION)
            {
                // checkTurnRound sets turnRoundTime to 10 when the attacker must change horizontal
                // facing. The turning delay then runs first, and drawTurnRoundCushion starts the
                // attack when it ends.
                checkTurnRound(curRole, tarRole);
                //攻击动画
                curRole.sp -= 25;
                if (curRole.turnRoundTime != 0)
                {
                    lastState = SCENE_ATTACKCUSHION;
                    changeState(SCENE_TURNROUNDCUSHION); //反击时
                } else
                {
                    attackInit(curRole, tarRole);
                    changeState(SCENE_ATTACKCUSHION);
                }

            } else if (lastState == SCENE_SKILLCUSHION)
            { //技能攻击
                // Skill costs are paid only here, after confirmation, and the effect sprite is
                // loaded before any turning delay so it is ready when the skill starts.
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
                    lastState = SCENE_SKILLCUSHION;
                    changeState(SCENE_TURNROUNDCUSHION); //反击时
                } else
                {
                    skillInit(curRole, tarRole);
                    changeState(SCENE_SKILLCUSHION); // 技能攻击动画
                }

            }

            break;

        case GameFullCanvas.KEY_SOFTKEY2:
            // Backing out restores the cursor frame and the target's status panel and returns to a
            // targeting scene.
            drawMouse = true;
            moveRole = tarRole;
            if (lastState == SCENE_ATTACKCUSHION)
            {
                changeState(SCENE_CHOOSEENEMYTOPHY); //下一步行动部队
            } else if (lastState == SCENE_SKILLCUSHION)
            {
                changeState(SCENE_CHOOSEENEMYTOMAG); // 技能攻击
            }

            break;

        default:
            break;

        }
    }

    private void chooseSelfToEatKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case GameFullCanvas.KEY_DOWN:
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

        case GameFullCanvas.KEY_UP:
            moveCurY = moveCurY < 1 ? 0 : moveCurY - 1;
            screenInSceneY = Math.
                max(moveCurY * 24 * 2 -
                    GameConst.SCREEN_HEIGHT / 2, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            break;

        case GameFullCanvas.KEY_LEFT:
            moveCurX = moveCurX < 1 ? 0 : moveCurX - 1;
            screenInSceneX = Math.
                max(moveCurX * 24 * 2 - 160, 0);
            moveRole = getLocationInfo(moveCurX, moveCurY);
            break;

        case GameFullCanvas.KEY_RIGHT:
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

        case GameFullCanvas.KEY_SOFTKEY1:
            // The tile must be in canMedic's range and hold a player-side role. The item used is
            // the one selected in the pocket list.
            if (curRole.canMedic(moveCurX, moveCurY))
            {
                tarRole = getLocationInfo(moveCurX, moveCurY);
                {
                    if (tarRole != null && tarRole.force == Role.F_PLAYER)
                    {
                        PocketUnit pu = GameScene.m_vec_curPocket.
                            elementAt(menuScrollIndex);
                        // Cleared first so that only a successful class change leaves a message
                        // for movieToNormal to show.
                        generalUpdata = -1;

                        // Items 96 to 101 restore hp and/or mp. Using one on a role whose restored
                        // stats are already full shows the full page for 30 frames. The break
                        // leaves the switch before the item or sp is spent.
                        if (pu.ID >= 96 && pu.ID <= 101)
                        {
                            if (GameConst.ITEMS[pu.ID].m_short_Hp > 0 &&
                                GameConst.ITEMS[pu.ID].m_short_Mp > 0)
                            {
                                if (tarRole.hp == tarRole.maxHp &&
                                    tarRole.mp == tarRole.maxMp)
                                {
                                    changeState(SCENE_EATLOSE);
                                    viewTimeCount = 30;
                                    break;
                                }
                            } else if (GameConst.ITEMS[pu.ID].m_short_Hp > 0)
                            {
                                if (tarRole.hp == tarRole.maxHp)
                                {
                                    changeState(SCENE_EATLOSE);
                                    viewTimeCount = 30;
                                    break;
                                }

                            } else if (GameConst.ITEMS[pu.ID].m_short_Mp > 0)
                            {
                                if (tarRole.mp == tarRole.maxMp)
                                {
                                    changeState(SCENE_EATLOSE);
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

                                generalUpdata = 0;
                            }
                            else if (pu.ID == 103 && tarRole.nameImgIndex == 1)
                            {
                                GameScene.m_vec_general.elementAt(1).hp +=
                                    GameConst.ITEMS[pu.ID].m_short_Hp;
                                GameScene.m_vec_general.elementAt(1).cor +=
                                    GameConst.ITEMS[pu.ID].m_short_Cor;

                                GameScene.m_vec_general.elementAt(1).
                                    vocationIndex += 5;
                                tarRole.maxHp += GameConst.ITEMS[pu.ID].m_short_Hp;
                                tarRole.cor += GameConst.ITEMS[pu.ID].m_short_Cor;

                                generalUpdata = 1;
                            }
                            else if (pu.ID == 104 && tarRole.nameImgIndex == 2)
                            {
                                GameScene.m_vec_general.elementAt(2).hp +=
                                    GameConst.ITEMS[pu.ID].m_short_Hp;
                                GameScene.m_vec_general.elementAt(2).strength +=
                                    GameConst.ITEMS[pu.ID].m_short_Attack;
                                GameScene.m_vec_general.elementAt(2).
                                    vocationIndex += 5;
                                tarRole.maxHp += GameConst.ITEMS[pu.ID].
                                    m_short_Hp;
                                tarRole.strength += GameConst.ITEMS[pu.ID].m_short_Attack;

                                generalUpdata = 2;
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

                                generalUpdata = 3;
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

                                generalUpdata = 4;
                            }
                            else
                            {
                                generalUpdata = -1;
                                changeState(SCENE_VOCATIONARROR);
                                viewTimeCount = 30;
                                break;
                            }

                        }

                        // Every item use costs 15 sp, the amount checked in the action menu.
                        curRole.sp -= 15;

                        int spximg = 0;
                        
                        // Effect sprite 9 plays for items that restore hp, 10 for mp-only items,
                        // and 9 for anything else.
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
                        // medicInit puts the target into state 8. SCENE_ITEMUSE applies the item
                        // once curRole.frameCount reaches the effect's length.
                        medicInit(curRole, tarRole);
                        changeState(SCENE_ITEMUSE);

                        frameTimer = 0;

                    }

                }

            }

            break;

        case GameFullCanvas.KEY_SOFTKEY2:
            moveCurX = targetCurX;
            moveCurY = targetCurY;
            screenInSceneY =
                Math.max(moveCurY * 24 * 2 -
                         GameConst.SCREEN_HEIGHT / 2, 0);

            screenInSceneY =
                Math.min(screenInSceneY,                        
                         m_byt_horNum *
                         24 * 2 -
                         GameConst.SCREEN_HEIGHT);
            screenInSceneX = Math.
                    max(moveCurX * 24 * 2 -
                        160, 0);
            screenInSceneX = Math.min(screenInSceneX,
                                   m_byt_verNum * 24 * 2 -
                                      320);
            currentCommandID = 3;
            changeState(SCENE_ACTMENUINBATTEL); //主界面信息
            break;

        default:
            break;

        }
    }

    private void spIsScantKeyPress( int iScanCode)
    {
        switch (iScanCode)
        {
        case GameFullCanvas.KEY_SOFTKEY1:
            // Zeroing the countdown makes drawSpIsScant close the page on its next frame.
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
        case GameFullCanvas.KEY_SOFTKEY1:
            lupCurRole = null;
            curArmy = null;
            // A player attacker stays movable (state 5) if it still has Role.costSp sp. A pending
            // new skill (curNewSkill > 0) is announced before the map. If no player role can move,
            // setCurrent(false) replaces that page with the enemy turn.
            if (curRole.force == Role.F_PLAYER)
            {
                // Switches back from the level-up track to the player-turn track 3; the enemy
                // branch switches to the enemy-turn track 4.
                playGamePlayerArray(3, true);
                if (!isGameOver())
                {
                    if (curRole.sp >= Role.costSp)
                        curRole.state = 5;
                    else
                        curRole.state = 3;
                    if (Role.curNewSkill > 0)
                        changeState(SCENE_GETNEWSKILL);
                    else
                        changeState(SCENE_NORMALINBATTEL);
                    Role r = findNextCanMove(true);
                    if (r != null)
                    {
                        moveCurX = r.x;
                        moveCurY = r.y;
                        screenInSceneY = Math.max(moveCurY * 24 * 2 -
                                                  GameConst.SCREEN_HEIGHT / 2, 0);
                        screenInSceneY = Math.min(screenInSceneY,
                                               m_byt_horNum *
                                               24 * 2 -
                                               GameConst.SCREEN_HEIGHT);
                        screenInSceneX = Math.max(moveCurX * 24 * 2 -
                                                  160, 0);
                        screenInSceneX = Math.min(screenInSceneX,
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
                    targetRole = new Role[8];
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
                    targetRole = new Role[8];
                    if (Role.curNewSkill > 0)
                    {
                        changeState(SCENE_GETNEWSKILL);
                        return;
                    }

                    changeState(SCENE_NORMALINBATTEL);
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
        case GameFullCanvas.KEY_SOFTKEY1:
            // -1 marks the new skill as announced, so the level-up path does not show it again.
            Role.curNewSkill = - 1;
            changeState(SCENE_NORMALINBATTEL);
            break;

        default:
            break;

        }

    }

    private void gameVictoryKeyPress( int iScanCode)
    {
        // Any key leaves the battle. Player roles are written back to their general records, the
        // scene frame opens at SCENE_MEETNPC, and sceneIndex and battelIndex both advance before
        // the next scene's events load.
        releaseMyRole();
        roundNum = 0;
        moveRange = null;
        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_SCENE, GameSwitch.SWITCH_ANIMATION, GameScene.SCENE_MEETNPC);
        viewTimeCount = 70;
        GameAppBase.g_view.m_frame_scene.initDate();

        curRole = null;
        tarRole = null;
        targetRole = null;
        targetRole = new Role[8];
        sceneIndex++;
        battelIndex++;
        loadEvent(sceneIndex);

    }
    
    public void gameLoseKeyPress( int iScanCode)
    {
        // Defeat tears the battle down the same way as quitting to the title page.
        curRole = null;
        tarRole = null;
        setCurrent(null);
        roundNum = 0;
        roleVector.removeAllElements();
        GameAppBase.g_view.m_frame_scene.initDate();
        GameAppBase.g_view.m_frame_scene.initDataForDeath();
        currentCommandID = 1;
        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_PAGE, GameSwitch.SWITCH_ANIMATION, GamePage.SCENE_MAINMENU);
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
            normalInBattelKeyPress(GameFullCanvas.KEY_SOFTKEY2);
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
                    normalInBattelKeyPress(GameFullCanvas.KEY_SOFTKEY1);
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
                normalInBattelKeyPress(GameFullCanvas.KEY_SOFTKEY1);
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
        // PointerPressedMenu returns the row that was hit among five rows in the bottom 198
        // pixels, or a negative value for a miss. Misses fall through to the back button area.
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - 198, 200, 200, 5, true);
        if (result >= 0)
        {
            menuItemKeyPress(x, y, result);
        }
        else if (PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 66))
        {
            actMenuInBattelKeyPress(GameFullCanvas.KEY_SOFTKEY2);
        }
    }

    // 战斗画面中技能命令的菜单命令选择下压
    private void skillMenuKeyPress( int x, int y)
    {
        // Row height is 40 pixels, matching where show() draws the skill list.
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - curRole.skillnums * 20 * 2, 224, curRole.skillnums * 20 * 2, curRole.skillnums, true);
        if (result >= 0)
        {
            menuItemKeyPress(x, y, result);
        }
        else if (PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 66))
        {
            skillMenuKeyPress(GameFullCanvas.KEY_SOFTKEY2);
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
        // Shared by the four targeting scenes. The back button area acts as SOFTKEY2. Otherwise
        // the cursor jumps to the tapped tile, and a role standing exactly there is confirmed
        // through onKeyDown, so the scene's own key handler does the checks.
        if (PointerPressedItem(x, y, 192, GameConst.SCREEN_HEIGHT - 84, 150, 136))
        {
            onKeyDown(GameFullCanvas.KEY_SOFTKEY2);
        }
        else
        {
            moveCurX = (screenInSceneX + x) / SceneBlockWidth;
            moveCurY = (screenInSceneY + y) / SceneBlockHeight;

            moveRole = getLocationInfo(moveCurX, moveCurY);
            if (moveRole != null && moveRole.x == moveCurX && moveRole.y == moveCurY)
                onKeyDown(GameFullCanvas.KEY_SOFTKEY1);
        }
    }

	private void chooseEnemyToPhyKeyPress( int curX, int curY )
	{
		chooseRoleKeyPress( curX, curY );
	}
	private void chooseEnemyToMagKeyPress( int curX, int curY )
	{
		chooseRoleKeyPress( curX, curY );
	}
	private void chooseSelfToMagKeyPress( int curX, int curY )
	{
		chooseRoleKeyPress( curX, curY );
	}
	private void chooseEnemyToSubKeyPress( int curX, int curY )
	{
		chooseRoleKeyPress( curX, curY );
	}
	
	private void mainMenuInBattelKeyPress( int curX, int curY )
	{
		// Four rows in the bottom 160 pixels, matching the main menu drawing.
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, GameConst.SCREEN_HEIGHT-158, 200, 160, 4, true );
		if ( selectBarIndex >= 0 )
		{
			menuItemKeyPress( curX, curY, selectBarIndex );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
		{
			mainMenuInBattelKeyPress( GameFullCanvas.KEY_SOFTKEY2 );								
		}
	}
	
	private void raidMessageKeyPress( int curX, int curY )
	{
		// Left and right arrow images at y 80 have hit boxes 40 pixels larger than the images;
		// they step through units like the arrow keys.
		if ( PointerPressedItem( curX, curY, 0, 80, (s_img_normalUI2[31].getWidth()+40), (s_img_normalUI2[31].getHeight()+40) ) )
		{
			raidMessageKeyPress( GameFullCanvas.KEY_LEFT );
		}
		else if ( PointerPressedItem( curX, curY, 320-s_img_normalUI2[32].getWidth()-40, 80, (s_img_normalUI2[32].getWidth()+40), (s_img_normalUI2[32].getHeight()+40) ) )
		{
			raidMessageKeyPress( GameFullCanvas.KEY_RIGHT );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
		{			
			raidMessageKeyPress( GameFullCanvas.KEY_SOFTKEY2 );								
		}
	}
	
	
	private void taskMessageKeyPress( int curX, int curY )
	{
		taskMessageKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
	}
	
	
	private void saveKeyPress( int curX, int curY )
	{
		// Three slots share a 288-pixel band centred vertically. A miss gives a negative index,
		// which menuItemKeyPress receives unchanged.
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, (GameConst.SCREEN_HEIGHT-288)/2, 320, 288, 3, true );
		
		menuItemKeyPress( curX, curY, selectBarIndex );
	}
	
	private void loadKeyPress( int curX, int curY )
	{
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, (GameConst.SCREEN_HEIGHT-288)/2, 320, 288, 3, true );
		
		menuItemKeyPress( curX, curY, selectBarIndex );
	}
	
	private void musicSetKeyPress( int curX, int curY )
	{
		// Two rows in the bottom 80 pixels; outside them, only the back button area reacts.
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, GameConst.SCREEN_HEIGHT-80, 200, 80, 2, true );
		if( selectBarIndex >= 0 )
		{
			menuItemKeyPress( curX, curY, selectBarIndex );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
			musicSetKeyPress( GameFullCanvas.KEY_SOFTKEY2 );		
	}
	
	private void storeMessageKeyPress( int curX, int curY )
	{
		int tempNumInPage = GameScene.m_vec_curPocket.size();
		
		// A tapped row within the pocket's size goes to menuSrcollKeyPress with five rows per
		// page. Other taps, including rows past the end, go to menuItemKeyPress with -1.
		int selectBarIndex = PointerPressedMenu( curX, curY, 2, GameConst.SCREEN_HEIGHT-290, 320, 170, 5, true );
		
		if ( tempNumInPage > selectBarIndex && selectBarIndex >= 0  )
		{
			menuSrcollKeyPress( 5, selectBarIndex,
			                   tempNumInPage, menuScrollIndex,
			                   true );
		}
		else
			menuItemKeyPress( curX, curY, -1 );
	}
	
	
	private void roundBeginTipsKeyPress( int curX, int curY )
	{
		roundBeginTipsKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
	}
	
	private void attackConfirmKeyPress( int curX, int curY )
	{
		// Taps above y 360 confirm the attack; lower taps are handled as menu buttons.
		if ( curY < 360 )
			attackConfirmKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
		else
			menuItemKeyPress( curX, curY, -1 );
	}
	
	private void gameVictoryKeyPress( int curX, int curY )
	{
		gameVictoryKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
	}
	
	private void selfLevelUpKeyPress( int curX, int curY )
	{
		selfLevelUpKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
	}
	
	private void gameLoseKeyPress( int curX, int curY )
	{
		gameLoseKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
	}
	
	public void systemMenuKeyPress( int curX, int curY ) 
	{
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, GameConst.SCREEN_HEIGHT-158, 200, 160, 4, true );
		
		if ( selectBarIndex >= 0 )
		{
			menuItemKeyPress( curX, curY, selectBarIndex );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
		{
			systemMenuKeyPress( GameFullCanvas.KEY_SOFTKEY2 );
		}
	}
	

	private void chooseSelfToEatKeyPress( int curX, int curY )
	{
		// The tapped tile becomes the cursor even when nothing stands on it.
		moveCurX = (GameFightArea.screenInSceneX+curX)/SceneBlockWidth;
		moveCurY = (GameFightArea.screenInSceneY+curY)/SceneBlockHeight;
		
		moveRole = getLocationInfo( moveCurX, moveCurY );
		
		// Only a role standing exactly on the touched tile can be chosen
		if ( moveRole == null || moveRole.x != moveCurX || moveRole.y != moveCurY )
		{
			menuItemKeyPress( curX, curY, -1 );
		}
		else
		{
			chooseSelfToEatKeyPress( GameFullCanvas.KEY_SOFTKEY1 );
		}
		
	}
	
	
	
	protected void drawCampaignMessage( Canvas g, Paint p )
	{
		drawTaskMessage( g, p );
	}
	
	private void drawRoundBeginTips()
	{
			drawAutoFrame( 0, (m_screenHeight-48-24)/2, m_screenWidth, 72 );
			// roundNum is zero-based, so the first round shows 1. Text is centred assuming 24
			// pixels per character.
			strMsg = "第"+(roundNum+1)+"回合";
			drawString(strMsg, -1, 0, strMsg.length(), 
					(m_screenWidth-strMsg.length()*24)/2, (m_screenHeight-24)/2-2);	
	}
	
	// Shows whose side is acting
	private void drawIsPlayer(Canvas g, Paint p)
	{
			drawAutoFrame( 0, (m_screenHeight-48-24)/2, m_screenWidth, 72 );
			if(isPlayer == true)
				strMsg = "我方行動";
			else
				strMsg = "敵方行動";
			drawString(strMsg, -1, 0, strMsg.length(), 
					(m_screenWidth-strMsg.length()*24)/2, (m_screenHeight-24)/2-2);
	}

	private void drawRaidMessage( Canvas g, Paint p )
	{
		drawCurRoleMessage( curArmy );
		drawSkillMessage( curArmy );
	}
	
	private void drawTaskMessage( Canvas g, Paint p )
	{
		// TASKLOSTROUND[battelIndex][1] picks the layout and, times 22, the strip row. When it is
		// 2 the panel prints -TASKWINTERM[battelIndex][0], the round count that isGameOver treats
		// as a survival goal when that entry is negative. Otherwise it prints
		// TASKLOSTROUND[battelIndex][0], the round limit.
		if ( GameConst.TASKLOSTROUND[battelIndex][1] == 2 )
		{
			drawMsgBar( 0, (GameConst.SCREEN_HEIGHT-220)/2-36, 318, 292, 4, 0 ); 	
			s_img_normalUI2[62].drawClipImage(g, setRect(rect, 24, (m_screenHeight-220)/2+72, s_img_normalUI2[62].width, 22), 0, GameConst.TASKLOSTROUND[battelIndex][1]*11*2 );
			drawNumStringL2R( -GameConst.TASKWINTERM[battelIndex][0], 90, (GameConst.SCREEN_HEIGHT-220)/2+72+6, 0, s_img_normalUI2[0], g );
			
			s_img_normalUI2[62].drawClipImage(g, setRect(rect, 24, (m_screenHeight-220)/2+72+34, s_img_normalUI2[62].width, 22), 0, 22 );
			s_img_normalUI2[63].drawClipImage(g, setRect(rect, 24, (m_screenHeight-220)/2+104+68, s_img_normalUI2[62].width, 22), 0, GameConst.TASKLOSTROUND[battelIndex][2]*11*2 );
		}
		else
		{
			drawMsgBar(0, (GameConst.SCREEN_HEIGHT-220)/2-36, 318, 292, 1, 0);
			s_img_normalUI2[62].drawClipImage(g, setRect(rect, 24, (m_screenHeight-220)/2+72, s_img_normalUI2[62].width, 22), 0, GameConst.TASKLOSTROUND[battelIndex][1]*11*2 );
			s_img_normalUI2[63].drawClipImage(g, setRect(rect, 24, (m_screenHeight-220)/2+104+34, s_img_normalUI2[62].width, 22), 0, GameConst.TASKLOSTROUND[battelIndex][2]*11*2 );
			s_img_normalUI2[63].drawClipImage(g, setRect(rect, 24, (m_screenHeight-220)/2+104+68, s_img_normalUI2[63].width, 22), 0, 4*22 );
			drawNumStringL2R( GameConst.TASKLOSTROUND[battelIndex][0], 176,(GameConst.SCREEN_HEIGHT-220)/2+104+68+6, 0, s_img_normalUI2[0], g );
		}
	}
	
	private void drawSaving( Canvas g, Paint p )
	{
		// After 20 frames saveData_BIN writes slot currentCommandID and the success page takes a
		// fresh 20-frame countdown.
		viewTimeCount--;
		
		if ( viewTimeCount <= 0 )
		{
			viewTimeCount = 20;
			saveData_BIN(GameAppBase.g_view.mContext, currentCommandID);
			
			changeState(SCENE_SAVESUCCESS);
		}
		
		s_img_normalUI2[26].drawClipImage(g, setRect(rect, 122, GameConst.SCREEN_HEIGHT-32, 76, s_img_normalUI2[26].getHeight() ), 0, 0 );
		
		// Animated dots after the label
		for ( int  i = 0 ; i < viewTimeCount/6%3 ; i++ )
		{
			s_img_normalUI2[27].drawImage( g, 200+i*5*2, GameConst.SCREEN_HEIGHT-16 );
		}
					
	}
	
	private void drawSaveSuccess( Canvas g, Paint p )
	{
		viewTimeCount--;
		
		if ( viewTimeCount <= 0 )
		{
			// When the countdown ends, the save slot list returns.
			changeState( SCENE_SAVEMENU );
		}
					
		s_img_normalUI2[26].drawClipImage(g, setRect(rect, 108, GameConst.SCREEN_HEIGHT-32, 52, s_img_normalUI2[26].getHeight() ), 0, 0 );
		s_img_normalUI2[26].drawClipImage(g, setRect(rect, 160, GameConst.SCREEN_HEIGHT-32, 52, s_img_normalUI2[26].getHeight() ), 76, 0 );
	}

	private void drawStoreMessage( Canvas g, Paint p )
	{
		int tempNumInPage = GameScene.m_vec_curPocket.size();
		
		drawSlidRect( g, p, -13540217, setRect(GameFightArea.rect, 0, GameConst.SCREEN_HEIGHT-304, 320, 268), true );
		
		drawSlidRect( g, p, -477111, setRect(GameFightArea.rect, 0, GameConst.SCREEN_HEIGHT-36, 319, 36), true );
		drawSlidRect( g, p, -477111, setRect(GameFightArea.rect, 1,
				                    GameConst.SCREEN_HEIGHT-302-1, 317, 266), false );
		drawSlidRect( g, p, -10736128, setRect(GameFightArea.rect, 0, GameConst.SCREEN_HEIGHT-304, 320, 268), false );
		
		if ( !GameScene.m_vec_curPocket.isEmpty() )
		{
			// Highlight bar and cursor on the selected item
			drawSlidRect( g, p, -14600118, setRect(GameFightArea.rect,
					2, GameConst.SCREEN_HEIGHT-290+(menuScrollIndex-menuScrollCount)*17*2, 316, 34), true );
			
			s_img_normalUI2[ 13 ].drawImage( g, 18, GameConst.SCREEN_HEIGHT-282+(menuScrollIndex-menuScrollCount)*17*2+(GameFullCanvas.FPSTimer/3)%2 );
			
			int ItemUnitID[] = new int[2];
			
			PocketUnit tempUnit = GameScene.m_vec_curPocket.elementAt( menuScrollIndex );
			ItemUnitID[0] = tempUnit.ID;
			
			// findImage rewrites both slots of ItemUnitID. The first then picks the image (offset
			// by 34 here) and the second the 22-pixel row to clip.
			findImage( ItemUnitID );
			
			s_img_normalUI2[ ItemUnitID[0]+34 ].drawClipImage( g,
					setRect(GameFightArea.rect, (320-s_img_normalUI2[ ItemUnitID[0]+34 ].width)/2, GameConst.SCREEN_HEIGHT-82, 320, 22), 0, ItemUnitID[1]*11*2 );
			
			drawIntroMessage( tempUnit.ID, 0, 0, this.getEquipCount(tempUnit.ID), 25 );
			
		}
		
		for ( int i = 0 ; i < tempNumInPage ; i++ )
		{
			PocketUnit tempPocketUnit = GameScene.m_vec_curPocket.elementAt( menuScrollCount+i );
			
			s_img_normalUI2[64].drawImage( g, 206, GameConst.SCREEN_HEIGHT-282+i*17*2 );
			// Item icon, name and count per row. The name strip is indexed by ID - 96, so item 98
			// is clipped at y 2 * 22 = 44.
			s_img_normalUI2[59].drawClipImage( g, setRect(GameFightArea.rect, 38, GameConst.SCREEN_HEIGHT-290+i*17*2, 26, 26),
					GameConst.ITEMS[ tempPocketUnit.ID ].m_short_ItemImgIndex*13*2, 0 );
			s_img_normalUI2[45].drawClipImage( g, setRect(GameFightArea.rect, 88, GameConst.SCREEN_HEIGHT-290+4+i*17*2, s_img_normalUI2[45].getWidth(), 22),
					0, (tempPocketUnit.ID-96)*11*2 );
				
			drawNumStringR2L( tempPocketUnit.count, 240, GameConst.SCREEN_HEIGHT-282+i*17*2, 0, s_img_normalUI2[0], g );
			// At most five rows per page
			if ( i == 4 )
				break;
		}
		
		GameScene.m_vec_curPocket.isEmpty();
	}
	
	private void drawForzenPhyAttack( Canvas g, Paint p )
	{
		// The no-attack page closes after its countdown and reopens the action menu.
		viewTimeCount--;
		
		if ( viewTimeCount <= 0 )
		{
			changeState( SCENE_ACTMENUINBATTEL );
		}
		
		drawAutoFrame( 0, (GameConst.SCREEN_HEIGHT-48-12)/2, 320, 60 );
		strMsg = "攻擊無效";
		drawString(strMsg, -1, 0, strMsg.length(), 
				(m_screenWidth-strMsg.length()*24)/2, (m_screenHeight-24)/2-2);	
	}
	
	private void drawCureAbortivePage( Canvas g, Paint p )
	{
		// Shared by two pages: not enough MP returns to the skill menu, and SCENE_CURELOSE returns
		// to ally targeting.
		viewTimeCount--;
			
		if ( viewTimeCount <= 0 )
		{
			if ( frameState == SCENE_PLAYERSCANTMP )
				changeState( SCENE_SKILLMENU );
			else
				changeState( SCENE_CHOOSESELFTOMAG );
		}

		drawAutoFrame( 0, (GameConst.SCREEN_HEIGHT-48-12)/2, 320, 60 );	
		if ( frameState == SCENE_PLAYERSCANTMP )
			strMsg = "MP不足";
		if ( frameState == SCENE_CURELOSE )
			strMsg = "屬性已滿";
		drawString(strMsg, -1, 0, strMsg.length(), 
				(m_screenWidth-strMsg.length()*24)/2, (m_screenHeight-24)/2-2);	
			
			
	}

	private void drawSkillIntroduction( Canvas g, Paint p )
	{
			
		drawSlidRect( g, p, -13540217, setRect(rect, 0, m_screenHeight-162, m_screenWidth, 206), true );
		drawSlidRect( g, p, -13540217, setRect(rect, 0, m_screenHeight-200,
				s_img_normalUI2[15].width+40, 36), true );
		
		drawSlidRect( g, p, -477111,setRect(rect, 0, m_screenHeight-36, m_screenWidth, 36), true );
		drawSlidRect( g, p, -477111,setRect(rect, 1, m_screenHeight-160-1, m_screenWidth-3, 202), false );
		
		drawSlidRect( g, p, -477111,setRect(rect, -1, m_screenHeight-198, 
				s_img_normalUI2[15].width+40, 33), false );
		drawSlidRect( g, p, -477111,setRect(rect, -1, m_screenHeight-198+1, 
				s_img_normalUI2[15].width+40, 31), false );
		
		drawSlidRect( g, p, -10736128,setRect(rect, -1, m_screenHeight-200, 
				s_img_normalUI2[15].width+40, 37), false );
		drawSlidRect( g, p, -10736128,setRect(rect, -1, m_screenHeight-200+1, 
				s_img_normalUI2[15].width+40, 35), false );
		drawSlidRect( g, p, -10736128,setRect(rect, 0, m_screenHeight-162-1, m_screenWidth-1, 206), false );
		
		drawSlidRect( g, p, -11919064,setRect(rect, -1, m_screenHeight-196, 
				s_img_normalUI2[15].width+40, 29), false );
		drawSlidRect( g, p, -11919064,setRect(rect, -1, m_screenHeight-196+1, 
				s_img_normalUI2[15].width+40, 27), false );
		
		s_img_normalUI2[13].drawImage(g, 2+(GameFullCanvas.FPSTimer/3)%2, GameConst.SCREEN_HEIGHT-186+(GameFullCanvas.FPSTimer/3)%2 );
		
		s_img_normalUI2[47].drawClipImage( g, setRect(rect, 32, m_screenHeight-142, 
				s_img_normalUI2[47].width, 26), 0, 26 );
		drawNumStringL2R( Skill.skills[ Role.curSkill ].costMp, 140, m_screenHeight-134, 0, s_img_normalUI2[0], g );


		// The range image holds ten equal cells side by side, and skill range r selects cell r at
		// x offset r * width / 10.
		s_img_normalUI2[38].drawClipImage(g, setRect(rect, m_screenWidth-108, 
				m_screenHeight-138, s_img_normalUI2[38].width/10, s_img_normalUI2[38].height ),
				Skill.skills[ Role.curSkill ].range*s_img_normalUI2[38].getWidth()/10, 0 );
		

		s_img_normalUI2[74].drawClipImage(g, setRect(rect, 
				(m_screenWidth-s_img_normalUI2[74].width)/2, m_screenHeight-82, m_screenWidth, 22 ),
				0, Role.curSkill*11*2 );
		
		s_img_normalUI2[14].drawClipImage( g, setRect(rect, s_img_normalUI2[15].getWidth()+22, GameConst.SCREEN_HEIGHT-200, 
				 s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight()/4 ),
				 0, 0 );
		// The skill name image holds 30 equal rows, one per skill number.
		s_img_normalUI2[15].drawClipImage( g, setRect(rect, 18, GameConst.SCREEN_HEIGHT-192, 
				 s_img_normalUI2[15].getWidth(), s_img_normalUI2[15].getHeight()/30 ),
				 0, (Role.curSkill)*s_img_normalUI2[15].getHeight()/30 );
		drawNumStringL2R( Skill.skills[ Role.curSkill ].costMp, s_img_normalUI2[15].getWidth()+26, GameConst.SCREEN_HEIGHT-180, 0, s_img_normalUI2[0], g );

	}
	
	private void drawAttackConfirm( Canvas g, Paint p )
	{
		// Shows both combatants' panels, then the damage figure prepared by the formula call in
		// the targeting handler.
		drawMessage(curRole);
		drawMessage(tarRole);
			
		drawSlidRect( g, p, -13540217, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268, 112, 34), true );
		
		drawSlidRect( g, p, -10736128, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268, 114, 35), false );
		drawSlidRect( g, p, -10736128, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268+1, 114, 33), false );
		drawSlidRect( g, p, -477111, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268+2, 114, 31), false );
		drawSlidRect( g, p, -477111, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268+3, 114, 29), false );
		drawSlidRect( g, p, -14600118, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268+4, 114, 27), false );
		drawSlidRect( g, p, -14600118, setRect(rect, m_screenWidth-112, 
				m_screenHeight-268+5, 114, 25), false );

			
		
		
		s_img_normalUI2[37].drawClipImage(g, setRect(rect, 140,
				GameConst.SCREEN_HEIGHT-268, s_img_normalUI2[37].getWidth(), s_img_normalUI2[37].getHeight()/2 ), 
				0, 0 );
		
		s_img_normalUI2[56].drawImage( g, 190, GameConst.SCREEN_HEIGHT-262 );	
		s_img_normalUI2[57].drawImage( g, 252, GameConst.SCREEN_HEIGHT-260 );
		drawNumStringL2R( curRole.realDamage, 280, GameConst.SCREEN_HEIGHT-260, 0, s_img_normalUI2[2], g );
	}
	
	// Waits for the turn-around delay, then starts the pending attack or skill
	private void drawTurnRoundCushion( Canvas g, Paint p )
	{
		// Counts down the turning role's delay (tarRole's for the counterattack 26, else curRole's).
		// On expiry it starts the action saved in lastState: 24
		// attacks curRole onto tarRole, 27 casts a skill, and 26 runs an attack with attacker and
		// target swapped. It then returns to that state and clears lastState so the action does
		// not start again.
		Role turning = lastState == SCENE_ATTACKBACKCUSHION ? tarRole : curRole;
		turning.turnRoundTime--;
		
		if ( turning.turnRoundTime <= 0 )
		{
			if ( lastState == SCENE_ATTACKCUSHION)
			{
				attackInit( curRole, tarRole );
			}
			else if ( lastState == SCENE_SKILLCUSHION)
			{
				skillInit( curRole, tarRole );
			}
			else if ( lastState == SCENE_ATTACKBACKCUSHION)
			{
				attackInit( tarRole, curRole );
			}
			changeState( lastState );
			lastState = 0;
		}
	}
	public void playMusicAttack(int force,int no)
	{
		if(music)
		{
		// Assumes fpAtt has at least five rows, each with an entry for force.
		for(int i=0;i<5;i++)
		{
			// The last entry of each fpAtt[i][force] row is the sound to play and the entries
			// before it are the ids that trigger it. For {3, 7, 12}, no 3 or 7 plays sound 12. The
			// first match plays and returns, and no match plays nothing.
			int taillen=fpAtt[i][force].length-1;
			for(int j=0;j<taillen;j++)
			{
				if(no==fpAtt[i][force][j])
				{
					this.playfpMusic(fpAtt[i][force][taillen]);
				return;
				}
			}
		}
		}
	}
	/**
	 * Same lookup as playMusicAttack over fpSkill's eight rows. Skill 11 is found in row 3, so
	 * music_20 plays.
	 */
	public void playMusicSkill(int no)
	{
		if(music)
		{
		for(int i=0;i<8;i++)
		{
			
			
			int taillen=fpSkill[i].length-1;
			for(int j=0;j<taillen;j++)
			{
				
				if(no==fpSkill[i][j])
				{
					this.playfpMusic(fpSkill[i][taillen]);
				return;
				}
			}
		}
		}

	}

	public void playfpMusic(int resID) {
		// Effects go through desMediaPlayer, not curMediaPlayer, which the background track uses.
		desMediaPlayer.create(GameAppBase.g_view.mContext, resID, false);
        desMediaPlayer.playGamePlayerArray();	
	}	

	private void drawAttackCushion(final Canvas canvas,final Paint paint) {

		// Called each frame while the attacker's animation advances frameCount. The sound plays at
		// frame 2, damage is applied at Lib.attackTime, and the hit scene follows at attackTime +
		// defTime.
		if(curRole.frameCount == 2)
			playMusicAttack(curRole.force, curRole.ID);
		if(curRole.frameCount == Lib.attackTime)// 攻击
			curRole.Attack(tarRole);
		else if(curRole.frameCount == Lib.attackTime + Lib.defTime)// 攻击效果
			GameFightArea.this.changeState(SCENE_DRAWBEATTACK);
	}

	private void drawBeAttack(Canvas canvas, Paint paint) {

		// effectTime counts up to Lib.attackTime + Lib.defTime, and on the frame that finds it
		// there movieToNormal resolves the exchange. With a total of 10, that is the 11th frame,
		// after the count goes 0 through 9.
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

		// Counterattack: the same timeline as drawAttackCushion with the roles swapped, the target
		// striking the original attacker.
		if(tarRole.frameCount == 2)
			playMusicAttack(tarRole.force, tarRole.ID);
		if(tarRole.frameCount == Lib.attackTime)// 攻击
			tarRole.Attack(curRole);
		else if(tarRole.frameCount == Lib.attackTime + Lib.defTime)// 攻击效果
			GameFightArea.this.changeState(SCENE_DRAWBEATTACK);
	}
	
	/**
	 * 技能
	 */
	private void drawSkillCushion(final Canvas canvas, final Paint paint)
	{
		// When the caster's frameCount reaches the effect sprite's length, every non-null
		// targetRole slot takes the skill. isSkillAttack makes movieToNormal recount deaths over
		// those slots and skip the counterattack.
		if(curRole.frameCount == NormalUnion.effectFrameLength)
		{
			playMusicSkill(Role.curSkill);
			for (int i = 0; i < targetRole.length; i++)
			{
				if(targetRole[i] != null)
				{
					curRole.Skill(targetRole[i]);
					Role.isSkillAttack = true;
				}
			}
			changeState(SCENE_DRAWBEATTACK);
			return;
		}
	}

	private void drawItemUse(final Canvas canvas, final Paint paint)
	{
		// The item is applied once the user's frameCount reaches the effect length. isEat makes
		// movieToNormal end the action without a counterattack or experience.
		if(curRole.frameCount == NormalUnion.effectFrameLength)
		{
			
			curRole.Medic(tarRole);
			Role.isEat = true;
			changeState(SCENE_DRAWBEATTACK);
		}
	}

		private void drawItemUseAbortiveScence(final Canvas canvas,final Paint paint)
		{
			// The no-items page closes after its countdown and reopens the action menu.
			if(--viewTimeCount <= 0)
			{
				changeState(SCENE_ACTMENUINBATTEL);
			}
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT-48-12) / 2- 0, 320, 60);
			strMsg = "沒有藥品了";
			drawString(strMsg,
					-1,
					0,
					strMsg.length(),
					(m_screenWidth - strMsg.length() * 24) / 2 -0 ,
					(m_screenHeight-24)/2-2);
		}

		private void drawEatAbortivePage(final Canvas canvas, final Paint paint) {
			// The full-stats page closes after its countdown and returns to choosing an item user.
			if(--viewTimeCount <= 0)
			{
				changeState(SCENE_CHOOSETOEATSELF);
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
			// The wrong-class page closes after its countdown and returns to choosing an item
			// user.
			if(--viewTimeCount <= 0)
			{
				changeState(SCENE_CHOOSETOEATSELF);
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
		
		private void drawGeneralUpdata(final Canvas canvas, final Paint paint)
		{
			drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
			// The message follows generalUpdata 0 to 4 as set by chooseSelfToEatKeyPress; any
			// other value keeps whatever strMsg already held.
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
				// Puts the cursor back on the acting role before the action menu reopens.
				moveCurX = curRole.x;
				moveCurY = curRole.y;
				changeState(SCENE_ACTMENUINBATTEL);
				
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
		
		private void drawSomeOneDeath(final Canvas canvas, final Paint paint)
		{
			// The death page waits: drawBackScence removes dying roles when deathTime reads 16,
			// and this method resolves when it reaches 17.
			deathTime++;
			if (deathTime >= 17)
			{
				// Money is collected once per death sequence. The dead enemy is curRole if it died
				// during the counterattack and tarRole otherwise. The money and item pages come
				// back here with isGetMoney set, so this part is skipped.
				if(!isGetMoney)
				{
					if(Role.haveCheckAttackBack && curRole.state == 7 && curRole.force == Role.F_ENEMY)
					{
						viewTimeCount = 40;
						isGetMoney = true;
						getDropMoney(curRole);
						changeState(SCENE_DROPMONEY);
						return;
					}
					else if(tarRole.force == Role.F_ENEMY && tarRole.state == 7)
					{
						viewTimeCount = 40;
						isGetMoney = true;
						getDropMoney(tarRole);
						changeState(SCENE_DROPMONEY);
						return;
					}
				}
				for (int ii = 0; ii < roleVector.size(); ii++)
				{
					drawRole = roleVector.elementAt(ii);

					// Removes every role in state 7 or with hp 0 or less. The index steps back
					// after each removal because the next role moves into it.
					if (drawRole.state == 7 || (drawRole.hp <= 0))
					{
						roleVector.removeElement(drawRole);
						drawRole = null;
						// the next role has moved into this index
						ii--;
					}
				}
				deathTime = 0;
				
				// The player's acting role died. Unless the battle is over, the cursor moves to
				// the next movable player role or the enemy turn starts.
				if (isPlayer && curRole.state == 7)
				{
					Role.haveCheckAttackBack = false;
					if (!isGameOver())
					{
						changeState(SCENE_NORMALINBATTEL);
						Role r = findNextCanMove(true);
						if (r != null)
						{
							drawMouse = true;
							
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
						}
						else
						{
							viewTimeCount = 30;
							setCurrent(false);
						}
						curRole = null;
						tarRole = null;
						targetRole = null;
						targetRole = new Role[8];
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
						targetRole = new Role[8];
						changeState(SCENE_NORMALINBATTEL);
					}
					return;
				}
				else if(!isPlayer && curRole.state == 7)
				{
					aiCurrent--;
				}

				// If the counterattack has not been checked yet and the target survived, the
				// target strikes back, turning first when needed. Otherwise the experience page
				// follows.
				if(!Role.haveCheckAttackBack && tarRole.state != 7)// 檢測反擊是否會反轉攻守
				{
					Role.haveCheckAttackBack = true;
					checkTurnRound(tarRole,curRole);
					if(tarRole.turnRoundTime != 0)
					{
						lastState = SCENE_ATTACKBACKCUSHION;
						changeState(SCENE_TURNROUNDCUSHION);
						return;
					}
					else
					{
						tarRole.state = 1;
						tarRole.frameCount = 0;
						
						curRole.state = 3;
						curRole.frameCount = 0;
						
						changeState(SCENE_ATTACKBACKCUSHION);
					}
				}
				else
				{
					Role.haveCheckAttackBack = false;
					changeState(SCENE_ADDEXPERENCE);
				}
			}
		}

		private void drawDropItem(Canvas canvas, Paint paint)
		{
			int[] r = new int[2];
			// The item list shows for 61 frames (the countdown runs to below 0) and then returns
			// to the death page, which moves on because isGetMoney is set.
			if (--viewTimeCount < 0)
			{
				dropItemArray = null;
				changeState(SCENE_SOMEONEDEATH);
			}
			else
			{
				drawMsgBar(0, (GameConst.SCREEN_HEIGHT - 180) / 2, 320, 180, 2, 0);
				for(int i = 0; i < 3; i++)
				{
					if(dropItemArray[i] >= 0)
					{
						r[0] = dropItemArray[i];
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
			// After 40 frames the item drops of the same dead enemy are rolled. Any drop opens the
			// item page for 60 frames; otherwise the death page resumes.
			if (--viewTimeCount <= 0)
			{
				Role deth = null;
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
					changeState(SCENE_DROPITEM);
				}
				else
				{
					changeState(SCENE_SOMEONEDEATH);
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
		private void drawAddExperence(final Canvas canvas, final Paint paint)
		{
			// Formula case 4 runs on each of the first 10 frames for the player-side role, curRole
			// when it attacked and tarRole when it defended. The page lasts 18 frames.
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
				// Clears the damage figures of every role involved so the next exchange starts
				// from 0.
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
					// exp below 100 means no level-up. The attacker stays movable if it can pay
					// Role.costSp, and the cursor moves to the next role in state 5 or the enemy
					// turn begins.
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

							changeState(SCENE_NORMALINBATTEL);
							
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
							targetRole = new Role[8];
						}

						return;
					} else// 升級只算玩家的角色的升級
					{
						// At 100 exp or more, a copy of the role is kept before formula case 9
						// changes it, so the level-up page can show old and new values side by
						// side.
						lupCurRole = new Role(curRole);
						GameFormula.getGameFormula(9,
								curRole,
								null);
						curArmy = curRole;
						changeState(SCENE_SELFLEVELUP);
						curMusicIndex = 5;
						playGamePlayerArray(curMusicIndex, false);
					}

				}
				else if (curRole.force == Role.F_ENEMY)
				{
					// On the enemy turn the player-side role is the target, so its exp decides
					// whether the level-up page shows.
					if (tarRole.exp < 100)
					{
						if (!isGameOver())
						{
							curRole.state = 3;// 表示已行動過 所以設為IDLE
							curRole = null;
							tarRole = null;
							targetRole = null;
							targetRole = new Role[8];
							changeState(SCENE_NORMALINBATTEL);
						}
						return;
					} else
					{
						lupCurRole = new Role(tarRole);
						GameFormula.getGameFormula(9,
								tarRole,
								null);
						curArmy = tarRole;
						changeState(SCENE_SELFLEVELUP);
						curMusicIndex = 5;
						playGamePlayerArray(curMusicIndex, false);
					}
			
				}
			}
		}

		/**
		 * 升級
		 * @param oldRole the role before the level-up
		 */
		private void drawSelfLevelUp(Role oldRole)
		{
			// oldRole values use digit image 0 and the updated curArmy values use image 58. The
			// name row is oldRole.ID * 22.
			drawMsgBar(0, (GameConst.SCREEN_HEIGHT - 176) / 2 - 74, 320, 176, 0, 152);
			
			s_img_normalUI2[3].drawClipImage( 
					canvas, setRect(rect, 36, (GameConst.SCREEN_HEIGHT - 176) / 2 - 70 + 22, s_img_normalUI2[3].getWidth(), s_img_normalUI2[3].getHeight() / 5), 0, oldRole.ID * 11 * 2);
			
			canvas.save();
			
			// The two translations net +52 pixels on screens taller than 480 and +80 otherwise;
			// canvas.restore at the end undoes them.
			if(GameConst.SCREEN_HEIGHT > 480)
			{
		         canvas.translate(0, -28);
		         canvas.translate(0, 80);
			}
			else
			{
				canvas.translate(0, 80);
			}
			
			if(oldRole.headImgIndex == 3)
			{
				s_img_head[oldRole.headImgIndex].drawClipImage(canvas, setRect(rect, 0, GameConst.SCREEN_HEIGHT - 358, 108, 204),0,0);
			}
			else
			{
				s_img_head[oldRole.headImgIndex].drawClipImage(
						canvas, setRect(rect, 0, GameConst.SCREEN_HEIGHT - 358, 108, 204), 46, 0);
			}
			
			s_img_normalUI2[1].drawClipImage(
					canvas, setRect(rect, 20, GameConst.SCREEN_HEIGHT - 410, 320, GameConst.SCREEN_HEIGHT), 0, 0);
			drawNumStringL2R(
					oldRole.level,
					54,
					GameConst.SCREEN_HEIGHT - 412,
					0,
					s_img_normalUI2[2],
					canvas);
			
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

			drawNumStringR2L(oldRole.hp,
					104,
					GameConst.SCREEN_HEIGHT - 388,
					0,
					s_img_normalUI2[0],
					canvas);
			
			drawNumStringL2R(oldRole.maxHp,
								132,
								GameConst.SCREEN_HEIGHT-388,
								0,
								s_img_normalUI2[0],
								canvas);
		
			drawNumStringR2L(oldRole.mp,
							104,
							GameConst.SCREEN_HEIGHT-372,
							0,
							s_img_normalUI2[0],
							canvas);
			
			drawNumStringL2R(oldRole.maxMp,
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
						GameConst.SCREEN_HEIGHT -332 + i * 14 * 2 + GameFullCanvas.FPSTimer / 3 % 2);
			}
			
			drawNumStringR2L(
					oldRole.strength,
					213,
					GameConst.SCREEN_HEIGHT  -332,
					0,
					s_img_normalUI2[0],
					canvas);

			drawNumStringR2L(
					oldRole.cor,
					213,
					GameConst.SCREEN_HEIGHT  -304,
					0,
					s_img_normalUI2[0],
					canvas);

			drawNumStringR2L(
					oldRole.spirit,
					213,
					GameConst.SCREEN_HEIGHT  -276,
					0,
					s_img_normalUI2[0],
					canvas);

			drawNumStringR2L(
					oldRole.agility,
					213,
					GameConst.SCREEN_HEIGHT  -248,
					0,
					s_img_normalUI2[0],
					canvas);
			drawNumStringR2L(
					oldRole.luck,
					213,
					GameConst.SCREEN_HEIGHT  -220,
					0,
					s_img_normalUI2[0],
					canvas);
			drawNumStringR2L(
					oldRole.moveStrength,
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
			// The new skill's name is clipped from row Role.curNewSkill * 22 of the skill name
			// image.
			s_img_normalUI2[15].drawClipImage( canvas, setRect(
							rect,
							156,
							(GameConst.SCREEN_HEIGHT - 22) / 2,
							76,
							22), 0, Role.curNewSkill * 11 * 2);
		}

		private void drawGameVictory(Canvas canvas, Paint paint)
		{
			// Image 16 is the shared backdrop and image 80 the victory banner, both centred on a
			// 320-pixel width.
			s_img_normalUI2[16].drawImage(canvas,
					(320 - s_img_normalUI2[16].getWidth()) / 2,
					(GameConst.SCREEN_HEIGHT - s_img_normalUI2[16].getHeight()) / 2);
			s_img_normalUI2[80].drawImage(canvas,
					(320 - s_img_normalUI2[80].getWidth()) / 2,
					(GameConst.SCREEN_HEIGHT - s_img_normalUI2[80].getHeight()) / 2);
		}	

	private void drawGameLose(Canvas g, Paint p) {
		s_img_normalUI2[16].drawImage(g, (320 - s_img_normalUI2[16].getWidth()) / 2,
				(GameConst.SCREEN_HEIGHT - s_img_normalUI2[16].getHeight()) / 2);
		s_img_normalUI2[81].drawImage(g, (320 - s_img_normalUI2[81].getWidth()) / 2,
				(GameConst.SCREEN_HEIGHT - s_img_normalUI2[81].getHeight()) / 2);
	}
	
	protected void drawWaitState(Canvas g, Paint p) {
		// Does the same as the action menu's wait row: ends curRole's action and moves the cursor
		// to the next role in state 5, or starts the enemy turn when none is left.
		curRole.state = 3;
		curRole.turnover = true;
		changeState(SCENE_NORMALINBATTEL);
		currentCommandID = 0;
		Role r = findNextCanMove(true);
		if (r != null) {
			moveCurX = r.x;
			moveCurY = r.y;
			screenInSceneY = Math.max(moveCurY * 24 * 2 - GameConst.SCREEN_HEIGHT / 2, 0);
			screenInSceneY = Math.min(screenInSceneY, m_byt_horNum * 24 * 2 - GameConst.SCREEN_HEIGHT);
			screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
			screenInSceneX = Math.min(screenInSceneX, m_byt_verNum * 24 * 2 - 320);
			moveRole = getLocationInfo(moveCurX, moveCurY);
			drawMouse = true;
		} else {
			viewTimeCount = 30;
			setCurrent(false);
		}
		curRole = null;
		tarRole = null;
		targetRole = null;
		// A fresh array with the 8 slots of an eight-way skill.
		targetRole = new Role[8];
	}
	
	void drawMsgBar(int x, int y, int width, int height, int panelType, int h) {
		// h extends the panel's height. When h is above 0, the inner band and both dividers move
		// up 4 pixels. The four corners come from the four quarters of image 9.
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
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x + width - s_img_normalUI2[9].width / 2, y, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), s_img_normalUI2[9].width / 2, 0);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x, y + height - s_img_normalUI2[9].height / 2 + h, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), 0, s_img_normalUI2[9].height / 2);
		s_img_normalUI2[9].drawClipImage(canvas, setRect(rect, x + width - s_img_normalUI2[9].width / 2, y + height - s_img_normalUI2[9].height / 2 + h, s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2), s_img_normalUI2[9].width / 2, s_img_normalUI2[9].height / 2);
		// panelType selects the panel content, 1 to 4. Any other value draws only the frame.
		if (panelType == 1) {
			s_img_normalUI2[61].drawClipImage(canvas, setRect(rect, x + 18, y + 26, s_img_normalUI2[61].getWidth(), 22), 0, battelIndex * 11 * 2);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 72 - 34, s_img_normalUI2[46].getWidth(), 26), 0, 0);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 104, s_img_normalUI2[46].getWidth(), 26), 0, 26);
		} else if (panelType == 4) {
			s_img_normalUI2[61].drawClipImage(canvas, setRect(rect, x + 18, y + 26, s_img_normalUI2[61].getWidth(), 22), 0, battelIndex * 11 * 2);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 72 - 34, s_img_normalUI2[46].getWidth(), 26), 0, 0);
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 4, (GameConst.SCREEN_HEIGHT - 220) / 2 + 104 + 34, s_img_normalUI2[46].getWidth(), 26), 0, 26);
		} else if (panelType == 2) {
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, x + 18, y + 24, s_img_normalUI2[46].width, 26), 0, 52);
		} else if (panelType == 3) {
			s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, x + 18, y + 24, s_img_normalUI2[46].width, 26), 0, 78);
			s_img_normalUI2[34].drawImage(canvas, x + 18, y + 98);
			drawNumStringL2R(Role.oneOffMoney, 37, y + 104, 0, s_img_normalUI2[0], canvas);
		}
	}
	
	void drawMessage(Role r) {
		// Drawn only during the player side's turn. The portrait sits bottom-left for force
		// F_PLAYER and top-right for F_ENEMY, lower by 16 pixels on screens taller than 480.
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
			// Every coordinate is written as base - (1 - r.force)*a - r.force*b, so force 0 uses
			// the a terms and 1 the b terms. The box starts at SCREEN_HEIGHT - 92 for force 0 and
			// SCREEN_HEIGHT - 360 for force 1.
			drawSlidRect(canvas, paint, -13540217, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360, 234, 90), true);
			drawSlidRect(canvas, paint, -10736128, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360, 234, 90), false);
			drawSlidRect(canvas, paint, -10736128, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360 + 1, 234, 90), false);
			drawSlidRect(canvas, paint, -477111, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 45 * 2 - r.force * 357, 234, 86), false);
			drawSlidRect(canvas, paint, -477111, setRect(rect, r.force * 94, GameConst.SCREEN_HEIGHT - (1 - r.force) * 89 - r.force * 358, 234, 86), false);
			s_img_normalUI2[5].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 98 - r.force * (144 + 84 + 88), GameConst.SCREEN_HEIGHT - (1 - r.force) * 46 * 2 - r.force * 360, s_img_normalUI2[5].getWidth(), s_img_normalUI2[5].getHeight() / 2), 0, r.force * s_img_normalUI2[5].getHeight() / 2);
			s_img_normalUI2[r.force + 3].drawClipImage(canvas, setRect(rect, (1 - r.force) * 6 * 2 + r.force * 80, GameConst.SCREEN_HEIGHT - (1 - r.force) * 40 * 2 - r.force * 355, s_img_normalUI2[r.force + 3].getWidth(), 22), 0, r.nameImgIndex * 11 * 2);
			s_img_normalUI2[1].drawImage(canvas, 320 - (1 - r.force) * 104 * 2 - r.force * 110, GameConst.SCREEN_HEIGHT - (1 - r.force) * 39 * 2 - r.force * 353);
			drawNumStringL2R(r.level, 320 - (1 - r.force) * 86 * 2 - r.force * 74, GameConst.SCREEN_HEIGHT - (1 - r.force) * 40 * 2 - r.force * 354, 0, s_img_normalUI2[2], canvas);
			// The element icon appears for player roles only when their general has a weapon
			// (curWeaponID 0 or more), looked up by r.ID in m_vec_general. Enemies always show it.
			if (r.force == Role.F_PLAYER && GameScene.m_vec_general.elementAt(r.ID).curWeaponID >= 0) {
				s_img_normalUI2[7].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 69 * 2 - r.force * 83 * 2, GameConst.SCREEN_HEIGHT - (1 - r.force) * 42 * 2 - r.force * 356, s_img_normalUI2[7].getWidth() / 4, s_img_normalUI2[7].getHeight()), r.element * s_img_normalUI2[7].getWidth() / 4, 0);
			} else if (r.force == Role.F_ENEMY) {
				s_img_normalUI2[7].drawClipImage(canvas, setRect(rect, 320 - (1 - r.force) * 79 * 2 - r.force * 38, GameConst.SCREEN_HEIGHT - (1 - r.force) * 42 * 2 - r.force * 356, s_img_normalUI2[7].getWidth() / 4, s_img_normalUI2[7].getHeight()), r.element * s_img_normalUI2[7].getWidth() / 4, 0);
			}
			// 3 - force bar rows: three for force 0 and two for force 1, each 2 * (force * 3 + 8)
			// pixels apart.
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
				// The bar height is exp * 42 / 100 * 2, so exp 50 gives 21 * 2 = 42 pixels; 100 or
				// more shows only the part past 100. It is clipped from the bottom of image 55
				// upward.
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
	
	/**
	 * Advances the enemy turn by at most one decision per frame, called from drawBackScence while
	 * isPlayer is false. aiCurrent below 5 runs setup once, 5 and up walks roleVector, and past
	 * the end the round closes.
	 */
	public void Ai() {
		int target[] = null;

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
			// Waits while any animation, death, drop, experience or result page is running, so one
			// enemy action finishes before the next starts.
			if (frameState == SCENE_ISPLAYERMOVE || frameState == SCENE_TURNROUNDCUSHION || frameState == SCENE_ATTACKCUSHION
					|| frameState == SCENE_ATTACKBACKCUSHION || frameState == SCENE_SKILLCUSHION || frameState == SCENE_SKILLBACKCUSHION
					|| frameState == SCENE_SOMEONEDEATH || frameState == SCENE_ADDEXPERENCE
					|| frameState == SCENE_SELFLEVELUP || frameState == SCENE_GAMELOSE
					|| frameState == SCENE_GAMEVICTORY || frameState == SCENE_DROPITEM
					|| frameState == SCENE_DROPMONEY || frameState == SCENE_DRAWBEATTACK) {
				return;
			}
			if (curRole != null) {
				curRole = null;
			}
			curRole = roleVector.elementAt(aiCurrent - 5);
			// A role in state 7 is dying. Ai returns without advancing and waits until
			// drawSomeOneDeath removes it.
			if (curRole.state == 7) {
				return;
			}
			// Player roles and enemies already done (state 3) are skipped.
			if (curRole.force == Role.F_PLAYER || curRole.state == 3) {
				aiCurrent++;
				return;
			}
			Role enemy = getRole(curRole);
			if (enemy != null) {
				// An enemy whose nearest player role is farther than viewRang on either axis sits
				// out this turn.
				if (Math.abs(curRole.x - enemy.x) > curRole.viewRang || Math.abs(curRole.y - enemy.y) > curRole.viewRang) {
					aiCurrent++;
					return;
				}
			}
			// First the view scrolls to the acting enemy through isView, 4 pixels a frame. Nothing
			// is decided on a frame where the view is still moving or the role has state 4.
			if (curRole.state != 4 && !isView(curRole)) {
				isMoveScreening = true;
			} else if (curRole.state == 4 || isMoveScreening) {
			} else {
				curRole.refresh();
				//target[0]--->坐标x,target[1]--->坐标y,target[2]--->攻击力
				target = curRole.getCanVs(roleVector);
				// target[2] is greater than 0 when a target was found, and only then does the turn
				// end here.
				if (target[2] > 0) {//有攻击目标
					AiDo(target[0], target[1]);
					aiCurrent++;
				} else if (target[2] == -5000) {  // 不能移动
					Role nearest = getRole(curRole);
					if (nearest == null) {
						gameOver(Role.F_PLAYER);
						return;
					}
					if (Math.abs(curRole.x - nearest.x) > curRole.viewRang
							|| Math.abs(curRole.y - nearest.y) > curRole.viewRang) {
						curRole.state = 3;
						aiCurrent++;
					} else {
						AiMoveRole(curRole, nearest.x, nearest.y, false);
					}
				} else {
					boolean moveable = true;
					if (moveable) {  // 如果可以移动
						// getMaxDp's first two entries give the tile to walk toward.
						target = curRole.getMaxDp();
						AiMoveRole(curRole, target[0], target[1], false);
					} else {
						aiCurrent++;
					}
				}
			}
		} else {
			// After the last role, checkLiveRole ends the battle if a side is empty; otherwise the
			// round number advances and the player turn begins.
			if (checkLiveRole()) {
				isPlayer = true;
			} else {
				roundNum++;
				setCurrent(true);
			}
		}
	}

	public boolean isView(Role r) {
		 // The target view puts r 4 columns from the left and 5 rows from the top, clamped to the
		 // map. With 20 columns the left cap is (960 - 320) / 48 = 13.
		 left = r.x - 4;
		 top = r.y - 5;
		left = left < 0 ? 0 : left;
		left = Math.min((m_byt_verNum * SceneBlockWidth - 320) / SceneBlockWidth, left);
		top = top < 0 ? 0 : top;
		top = Math.min((m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT) / SceneBlockHeight, top);

		// A gap over 100 pixels on either axis snaps the view at once and counts as arrived.
		if (Math.abs(screenInSceneX - left * SceneBlockWidth) > 100
				|| Math.abs(screenInSceneY - top * SceneBlockHeight) > 100) {
			screenInSceneX = left * SceneBlockWidth;
			screenInSceneY = top * SceneBlockHeight;
			isMoveScreening = false;
			return true;
		}

		// Within 4 pixels on both axes counts as arrived. So does sitting at the right edge while
		// also at the top or bottom edge.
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
			// Otherwise each axis moves 4 pixels toward the target, and false tells Ai to wait
			// another frame.
			screenInSceneX = screenInSceneX > left * SceneBlockWidth ? screenInSceneX - 4
					: (screenInSceneX < left * SceneBlockWidth ? screenInSceneX + 4 : screenInSceneX);
			screenInSceneY = screenInSceneY > top * SceneBlockHeight ? screenInSceneY - 4
					: (screenInSceneY < top * SceneBlockHeight ? screenInSceneY + 4 : screenInSceneY);
			return false;
		}
	}

    public void AiDo(int x, int y){
        tarRole = getLocationInfo(x, y);
        Role.curSkill = -1;
        // Up to three separate rolls: below skillOneRate uses skill one, a fresh roll below one +
        // two uses skill two, and a fresh roll below the sum of all three uses skill three. With
        // rates 30/20/10, rolls 45 then 40 pick skill two. A chosen skill whose mp cost cannot be
        // paid falls back to a normal attack.
        if(GameFullCanvas.GetRandom(0, 100) < curRole.skillOneRate){
            if(curRole.skillOneRate > 0 && curRole.mp >= Skill.skills[curRole.skillOneIndex].costMp){
                curRole.mp -= Skill.skills[curRole.skillOneIndex].costMp;
                Role.curSkill = curRole.skillOneIndex;
                Role.curSkillItem = 0;
            }
        }else if(GameFullCanvas.GetRandom(0, 100) < curRole.skillOneRate + curRole.skillTwoRate){
            if(curRole.skillTwoRate > 0 && curRole.mp >= Skill.skills[curRole.skillTwoIndex].costMp){
                curRole.mp -= Skill.skills[curRole.skillTwoIndex].costMp;
                Role.curSkill = curRole.skillTwoIndex;
                Role.curSkillItem = 1;
            }
        }else if(GameFullCanvas.GetRandom(0, 100) < curRole.skillOneRate + curRole.skillTwoRate + curRole.skillThreeRate
                && curRole.skillThreeRate > 0 && curRole.mp >= Skill.skills[curRole.skillThreeIndex].costMp){
            curRole.mp -= Skill.skills[curRole.skillThreeIndex].costMp;
            Role.curSkill = curRole.skillThreeIndex;
            Role.curSkillItem = 2;
        }
        // mp was already paid above. The rest mirrors the player's confirm step: load the effect,
        // turn if needed, then start the skill or attack animation.
        if(Role.curSkill >= 0){
            Role.isSkillAttack = true;
            int spxResID = GameFullCanvas.mResources.getIdentifier("skill_spx_"+Skill.skills[Role.curSkill].spxIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
            int imgResID = GameFullCanvas.mResources.getIdentifier("skill_img_"+Skill.skills[Role.curSkill].spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
            NormalUnion.effectSpx = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);
            NormalUnion.effectFrameLength = NormalUnion.effectSpx.getSequenceLength();
            moveRole = null;
            checkTurnRound(curRole, tarRole);
            if(curRole.turnRoundTime != 0){
                lastState = SCENE_SKILLCUSHION;
                changeState(SCENE_TURNROUNDCUSHION);
            }else{
                skillInit(curRole, tarRole);
                changeState(SCENE_SKILLCUSHION);
            }
        }else{
            moveRole = null;
            checkTurnRound(curRole, tarRole);
            if(curRole.turnRoundTime != 0){
                lastState = SCENE_ATTACKCUSHION;
                changeState(SCENE_TURNROUNDCUSHION);
            }else{
                attackInit(curRole, tarRole);
                changeState(SCENE_ATTACKCUSHION);
            }
        }
    }

    public void AiMoveRole(Role r, int x, int y, boolean b){
        int index = 0;
        // The end tile is removed when it is the goal itself, so the enemy stops on the tile
        // before the player role it walks toward. With no path, the role stays put and Ai moves
        // on.
        Vector<int[]> path = getPathWay(r.x, r.y, x, y, r.ID);
        if(path == null){
            aiCurrent++;
        }else{
            int[] last = path.elementAt(path.size() - 1);
            //终点是目标格时不走上去
            if(last[0] == x && last[1] == y){
                path.removeElementAt(path.size() - 1);
            }
            int len = path.size();
            // Each step's third column stays 0.
            int[][] steps = new int[len][3];
            Enumeration<int[]> nodes = path.elements();
            for(; index < len && nodes.hasMoreElements(); index++){
                int[] node = nodes.nextElement();
                steps[index][0] = node[0];
                steps[index][1] = node[1];
            }
            r.moveRole(steps);
        }
    }

    /**
     * Counts roles per side. An empty player side is reported first, and gameOver receives the
     * losing force.
     */
    public boolean checkLiveRole(){
        byte playerCount = 0;
        byte enemyCount = 0;
        Enumeration<Role> roles = roleVector.elements();
        while(roles.hasMoreElements()){
            Role r = roles.nextElement();
            if(r.force == Role.F_PLAYER){
                playerCount++;
                continue;
            }
            if(r.force == Role.F_ENEMY){
                enemyCount++;
            }
        }
        if(playerCount == 0){
            gameOver(Role.F_PLAYER);
            return true;
        }else if(enemyCount == 0){
            gameOver(Role.F_ENEMY);
            return true;
        }
        return false;
    }
    
    void drawBackScence(Canvas can,int frameCount){
        // Clamps the scroll into the map. The extra max(0) afterwards catches maps smaller than
        // the view, where the upper bound is negative.
        screenInSceneX = screenInSceneX < 0 ? 0 : (screenInSceneX > m_byt_verNum * SceneBlockWidth - 320 ? m_byt_verNum * SceneBlockWidth - 320 : screenInSceneX);
        screenInSceneY = screenInSceneY < 0 ? 0 : (screenInSceneY > m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT ? m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT : screenInSceneY);
       screenInSceneX=screenInSceneX<0?0:screenInSceneX;
       screenInSceneY=screenInSceneY<0?0:screenInSceneY;
        
        left = screenInSceneX / SceneBlockWidth;
        top = screenInSceneY / SceneBlockHeight;
        
        can.save();
        can.translate(-screenInSceneX, -screenInSceneY);
        // Draws only the visible tiles: SCREEN_HEIGHT / 48 + 2 rows and 320 / 48 + 2 = 8 columns
        // from the top-left tile, skipping cells past the map edge.
        for (tileRow = 0; tileRow < GameConst.SCREEN_HEIGHT / SceneBlockHeight + 2; tileRow++) {
            for (tileColumn = left; tileColumn < left + (320 / SceneBlockWidth + 2); tileColumn++) {
                if (top + tileRow < m_byt_horNum && tileColumn < m_byt_verNum) {
                    if ((tileIndex = m_mapSurface[top + tileRow][tileColumn]) > -1) {
                    	SceneBlockImageArray[tileIndex].drawImage(can, tileColumn*SceneBlockWidth,(top + tileRow)*SceneBlockHeight);
                    }
                }
            }
        }
        // Range overlays sit 8 pixels into each 48-pixel tile as 32x32 frames. The frame x offset
        // is rangImageFrame[(frameCount / 3) % 4] * 32.
        if(frameState==SCENE_NORMALINBATTEL&&moveRange!=null){
        	for(int temp=0;temp<moveRange.length;temp++){
        		m_img_moveRang.drawClipImage(can, setRect(rect, moveRange[temp][0]*SceneBlockWidth+8, moveRange[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
        	}
        }
        if(frameState==SCENE_CHOOSEENEMYTOPHY||frameState==SCENE_CHOOSEENEMYTOMAG||frameState==SCENE_CHOOSESELFTOMAG||frameState==SCENE_CHOOSEENEMYTOSUB){
        	if(currentCanAttackRang!=null){
        		for(int temp=0;temp<currentCanAttackRang.size();temp++){
        			m_img_attackRang.drawClipImage(can, setRect(rect, currentCanAttackRang.elementAt(temp)[0]*SceneBlockWidth+8, currentCanAttackRang.elementAt(temp)[1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
        		}
        	}
        }
        // Attack skills use the skill strip at an 8-pixel inset, SUBSTANCE skills the same strip
        // at a 4-pixel x inset, and any other type the cure strip.
        if((frameState==SCENE_CHOOSEENEMYTOMAG||frameState==SCENE_CHOOSESELFTOMAG||frameState==SCENE_CHOOSEENEMYTOSUB)&&skillEffectRang!=null){
        	if(Skill.skills[Role.curSkill].skillType==Skill.ATTACK){
            	for(int temp=0;temp<skillEffectRang.length;temp++){
        			m_img_skillRang.drawClipImage(can, setRect(rect, skillEffectRang[temp][0]*SceneBlockWidth+8, skillEffectRang[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
    			}
        	}else if(Skill.skills[Role.curSkill].skillType==Skill.SUBSTANCE){
            	for(int temp=0;temp<skillEffectRang.length;temp++){
        			m_img_skillRang.drawClipImage(can, setRect(rect, skillEffectRang[temp][0]*SceneBlockWidth+4, skillEffectRang[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
    			}
        	}else{
            	for(int temp=0;temp<skillEffectRang.length;temp++){
        			m_img_cureRang.drawClipImage(can, setRect(rect, skillEffectRang[temp][0]*SceneBlockWidth+4, skillEffectRang[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
    			}
        	}
        }
        if(frameState==SCENE_CHOOSETOEATSELF){
        	if(currentCanAttackRang!=null){
        		for(int temp=0;temp<currentCanAttackRang.size();temp++){
        			m_img_cureRang.drawClipImage(can, setRect(rect, currentCanAttackRang.elementAt(temp)[0]*SceneBlockWidth+4, currentCanAttackRang.elementAt(temp)[1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
        		}
        	}
        }

        //绘制顺序：按 y、x 排序，万位为 1 表示遮挡物，末两位为下标
        int[] drawArray=new int[roleVector.size()+coversArray.length];
        // The key is y*100000 + x*100 + index, plus 10000 for covers. A role at (3, 2) with index
        // 5 gives 200305, and a cover at the same tile and index gives 210305, so the cover draws
        // after it. The /10000 % 10 and % 100 decoding needs x and index below 100.
        for(int temp=0;temp<roleVector.size();temp++){
            drawRole=roleVector.elementAt(temp);
            // A role in state 7 is removed from roleVector on the frame when deathTime reads 16.
            if(drawRole.state == 7 && deathTime == 16){
                roleVector.removeElement(drawRole);  
                drawRole=null;
            }else{
                drawArray[temp]=drawRole.y*100000+drawRole.x*100+temp;
            }
        }
        for(int temp=0;temp<coversArray.length;temp++){
            curCover=coversArray[temp];
            drawArray[temp+roleVector.size()]=10000+curCover.y*100000+curCover.x*100+temp;
        }
        // Exchange sort into ascending keys, so higher rows draw first and lower rows overlap
        // them.
        for(int temp=0;temp<drawArray.length;temp++){
            for(int temp1=temp+1;temp1<drawArray.length;temp1++){
                if(drawArray[temp]>drawArray[temp1]){
                    int temp2=drawArray[temp];
                    drawArray[temp]=drawArray[temp1];
                    drawArray[temp1]=temp2;
                }
            }
        }
        for(int temp=0;temp<drawArray.length;temp++){
            if(((drawArray[temp]/10000)%10)==1){
                coversArray[drawArray[temp]%100].drawImage(can);
            }else{
                Role r=roleVector.elementAt(drawArray[temp]%100);
                // The acting role is always drawn. Other roles are drawn only inside the visible
                // tile window.
                if(r==curRole){
                	r.drawRole(can,GameAppBase.g_view.matrix);
                }else if(r.x >= left && r.x < left + (320 / SceneBlockWidth + 2) && r.y >= top && r.y < top + (GameConst.SCREEN_HEIGHT / SceneBlockWidth + 2)){
                	r.drawRole(can,GameAppBase.g_view.matrix);
                }
            }
        }
        
        // The cursor frame and the pointer above it are drawn in map coordinates, before the
        // translation is undone.
        if(drawMouse&&isPlayer){
    	m_img_choice.drawClipImage(can, setRect(rect, moveCurX*24*2+2, moveCurY*24*2+1, 44, 44), rangImageFrame[(frameCount/3)%4]*22*2, 0);
    	s_img_normalUI2[67].drawClipImage(can, setRect(rect, moveCurX*24*2+8, moveCurY*24*2-104, 28, 32),rangImageFrame[(frameCount/3)%4]*14*2, 0);
        }
        can.translate(screenInSceneX, screenInSceneY);
        can.restore();
        if(frameState!=SCENE_CAMPAIGNMESSAGE){
        	if(s_img_weather!=null){
				drawWeather(WEATHER_MODULUS);
			}
        }
        // A current role with turnover set opens the action menu once, and the flag is cleared so
        // it happens only once.
        if(curRole!=null&&curRole.turnover){
			changeState(SCENE_ACTMENUINBATTEL);
			curRole.turnover=false;
		}
        // Drives the enemy turn from the draw loop, except on the round banner and the campaign
        // briefing.
        if(!isPlayer&&frameState!=SCENE_ROUNDBEGINTIPS&&frameState!=SCENE_CAMPAIGNMESSAGE){
        	Ai();
        }
    }
    
    void drawWeather(int id){
		// Weather 0 draws the single image updataWeatherRes loaded. Weathers 1 to 3 draw the base
		// in slot 3 and then one of three animation frames, changing every three ticks.
		switch(id){
		case 0:
			s_img_weather[0].drawImage(canvas, 0, 0);
			break;
		case 1:{
			s_img_weather[3].drawImage(canvas, 0, 0);
			s_img_weather[(GameFullCanvas.FPSTimer/3)%3].drawImage(canvas, 0, 0);
		}break;
		case 2:{
			s_img_weather[3].drawImage(canvas, 0, 0);
			s_img_weather[(GameFullCanvas.FPSTimer/3)%3].drawImage(canvas, 0, 0);
			}
			break;
		case 3:{
			s_img_weather[3].drawImage(canvas, 0, 0);
			s_img_weather[(GameFullCanvas.FPSTimer/3)%3].drawImage(canvas, 0, 0);
		}break;
		}
	}

    
    /**
     * Reads one battle map from the stream in a fixed order that the data must match: cover image
     * count and main image index, image IDs, column and row counts, the row-major tile shorts,
     * barriers, covers, cover pic and frame tables, and finally the units if roleVector is empty.
     */
    void initAbstractScene(DataInputStream dis) throws Exception {
//	***********************		1、获取地图碎片的图片数组以及碎片的宽和高
    	byte trainCoverNum = dis.readByte();
    	mainResIndex = dis.readByte();
        
        Cover.coverImg = new Image[trainCoverNum];
        for (int i = 0; i < trainCoverNum; i++) {
            byte id = dis.readByte();            
            // IDs of 90 or more leave their Cover.coverImg slot null.
            if (id < 90) {
            	int mapResID = GameFullCanvas.mResources.getIdentifier("map_img_"+id, "drawable", GameAppBase.g_view.mContext.getPackageName());
            	Cover.coverImg[i] = new Image(GameFullCanvas.mResources,mapResID);
            }
        }
//	***********************		2、地图碎片的二位数组
        m_byt_verNum = dis.readByte();
        m_byt_horNum = dis.readByte();
        
        SceneBlockWidth = 48;
        SceneBlockHeight = 48;

        // Allocated as [rows][columns], with the shorts read row by row.
        m_mapSurface = new short[m_byt_horNum][m_byt_verNum];
        for (int i = 0; i < m_mapSurface.length; i++) {
            for (int j = 0; j < m_mapSurface[i].length; j++) {
                m_mapSurface[i][j] = dis.readShort();
            }
        }

//	***********************		3、地图障碍
        m_mapBarrier = new boolean[m_byt_horNum * m_byt_verNum];//初始化地图障碍
        //true 代表可走，false 代表障碍
        for (int i = 0; i < m_mapBarrier.length; i++) {
            m_mapBarrier[i] = true;
        }
        //障碍数量
        short mapBarrierNum = dis.readShort();
        //标记障碍
        for (int i = 0; i < mapBarrierNum; i++) {
            byte xIndex = dis.readByte();
            byte yIndex = dis.readByte();
            // Barriers are stored row-major: with 10 columns, tile (3, 2) clears index 23.
            m_mapBarrier[m_byt_verNum * yIndex + xIndex] = false;
        }
        coversArray=null;System.gc();
        byte coverNum=dis.readByte();
        coversArray=new Cover[coverNum];
        for(int i=0;i<coverNum;i++){
            coversArray[i]=new Cover(dis.readByte(),dis.readByte(),dis.readByte());
        }
        Cover.pic=new short[dis.readByte()][5];
        for(int i=0;i<Cover.pic.length;i++){
            for(int j=0;j<5;j++){
                Cover.pic[i][j]=dis.readShort();
            }
        }
        Cover.frame=new short[dis.readByte()][];
        for(int i=0;i<Cover.frame.length;i++){
        	// Each frame entry starts with a byte count of triples, each triple being three
        	// shorts.
        	short temp=dis.readByte();
            Cover.frame[i]=new short[temp*3];
            for(int j=0;j<temp;j++){
                Cover.frame[i][j*3]=dis.readShort();
                Cover.frame[i][j*3+1]=dis.readShort();
                Cover.frame[i][j*3+2]=dis.readShort();
            }
        }
        // The unit section is read only when roleVector is empty; otherwise the roles already
        // present are kept.
        if(roleVector.isEmpty()){
        	int playerNum=dis.readByte();
//          我方
            for(int temp=0;temp<playerNum;temp++){
            	// Each player entry starts with a short that is read and discarded; the boolean
            	// picks facing 3 or 4.
            	dis.readShort();
            	selfPoint.addElement(new Point(dis.readByte(), dis.readByte(),dis.readBoolean()?(byte)3:(byte)4));
            }
//          敌方
            int enemyNum=dis.readByte();
            for(int temp=0;temp<enemyNum;temp++){
            	int id=dis.readShort();
            	Role r=new Role(dis.readByte(), dis.readByte(),id,dis.readBoolean()?(byte)3:(byte)4,Role.F_ENEMY);
            	roleVector.addElement(r);
            }
            
            createMyRole();
        }
        // The main image is cut into tiles, and its Cover.coverImg slot is then released.
        initSceneImageArray(Cover.coverImg[mainResIndex]);
        Cover.coverImg[mainResIndex] = null;
        System.gc();
    }
    
    void initSceneImageArray(Image image) {
        if (image != null) {
            // Cuts row-major 48x48 cells: a 480x96 image gives w 10, h 2 and 20 tiles, with cell
            // i*w + j taken from (j*48, i*48).
            int h = image.getHeight() / 48;
            int w = (byte)(image.getWidth() / 48);
            SceneBlockImageArray = new Image[h*w];
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    SceneBlockImageArray[i * w + j] = image.createImage(j*48, i*48, 48, 48);
                }
            }
        }
    }
    
    void createMyRole(){
        Point p;
        // Start point i is filled by the general whose ID equals VIPINBATTEL[battelIndex][i]. If
        // no general matches, creation stops for this and every later slot.
        for(int i=0;i<GameScene.m_vec_general.size();i++){
			if(selfPoint.size()>i){
				p=selfPoint.elementAt(i);
				General g=null;
				for(int b=0;b<GameScene.m_vec_general.size();b++){
					if(GameConst.VIPINBATTEL[battelIndex][i]==GameScene.m_vec_general.elementAt(b).ID){
						g=GameScene.m_vec_general.elementAt(b);
					}
				}
				if(g==null){
					return;
				}
				Role r = new Role(p.pointX, p.pointY, GameConst.VIPINBATTEL[battelIndex][i], p.direction, Role.F_PLAYER);
				r.nameImgIndex=g.vocationIndex;
				r.headImgIndex=g.headImgIndex;
				r.spxIndex=g.spxIndex;
				r.phyActErea=g.phyActErea;
				r.element=g.element;
				r.level=g.level;
				r.maxHp=r.hp=g.hp;
				r.maxMp=r.mp=g.mp;
				r.maxSp=r.sp=g.sp;
				r.exp=g.exp;
				r.maxexp=100;
				r.strength=g.strength;
				r.cor=g.cor;
				r.spirit=g.spirit;
				r.agility=g.agility;
				r.luck=g.luck;
				r.moveStrength=g.speed;
				// Skills unlocked by level thresholds are packed into the front of seven slots,
				// with -1 in unused ones; skillnums records how many were filled.
				r.skill = new byte[7];
				for(int temp=0;temp<7;temp++){
					r.skill[temp] = -1;
				}
				int len=0;
				if(r.level>=g.oneTerm){
					r.skill[len]=g.skillOne;
					len++;
				}
				if(r.level>=g.twoTerm){
					r.skill[len]=g.skillTwo;
					len++;
				}
				if(r.level>=g.threeTerm){
					r.skill[len]=g.skillThree;
					len++;
				}
				if(r.level>=g.fourTerm){
					r.skill[len]=g.skillFour;
					len++;
				}
				if(r.level>=g.fiveTerm){
					r.skill[len]=g.skillFive;
					len++;
				}
				// skillSix and skillSeven are each added only when positive and not already among
				// the first len slots.
				if(g.skillSix>0&&!searchSameSkill(len,r,g.skillSix)){
					r.skill[len]=g.skillSix;
					len++;
				}
				if(g.skillSeven>0&&!searchSameSkill(len,r,g.skillSeven)){
					r.skill[len]=g.skillSeven;
					len++;
				}
				g.skillnum=(byte)len;
				r.skillnums=(byte)len;
				roleVector.addElement(r);
				// Sprites and portraits are loaded once per index and shared. The portrait
				// resource is named after spxIndex but cached under headImgIndex.
				if(NormalUnion.RoleSpx[r.spxIndex]==null){
					int spxResID = GameFullCanvas.mResources.getIdentifier("npc_spx_"+r.spxIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
					int imgResID = GameFullCanvas.mResources.getIdentifier("npc_img_"+r.spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
		            NormalUnion.RoleSpx[r.spxIndex] = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);
				}if(s_img_head[r.headImgIndex]==null){
		            int headResID = GameFullCanvas.mResources.getIdentifier("head_"+r.spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
				s_img_head[r.headImgIndex]=new Image(GameFullCanvas.mResources, headResID);
				}
			}	
		}
        // Start points are used once per battle and cleared here.
        selfPoint.removeAllElements();
    }
    boolean searchSameSkill(int len,Role r,byte skill){
    	// Checks only the first len slots, the ones filled so far.
    	for(int cc=0;cc<len;cc++){
    		if(r.skill[cc]==skill){
    			return true;
    		}

    	}return false;
    }

	void releaseMyRole()
	{
		// Writes each player role's battle stats back to its general. The maxima become the stored
		// hp, mp and sp, so damage taken in battle is not carried over.
		for(int i=0;i<roleVector.size();i++)
		{
			Role r=roleVector.elementAt(i);
			if(r.force == Role.F_PLAYER)
			{
				for(int j=0;j<GameScene.m_vec_general.size();j++)
				{
					General g=GameScene.m_vec_general.elementAt(j);
					if(r.ID == g.ID)
					{
						g.level=r.level;
						g.hp=r.maxHp;
						g.mp=r.maxMp;
						g.sp=r.maxSp;
						g.exp=r.exp;
						g.strength=r.strength;
						g.cor=r.cor;
						g.spirit=r.spirit;
						g.agility=r.agility;
						g.luck=r.luck;
						g.speed=r.moveStrength;
						// Later checks overwrite earlier ones: a level past oneTerm and twoTerm
						// only gives 2, and skillSeven above 0 always gives 7.
						if(g.level>=g.oneTerm){g.skillnum=1;}
						if(g.level>=g.twoTerm){g.skillnum=2;}
						if(g.level>=g.threeTerm){g.skillnum=3;}
						if(g.level>=g.fourTerm){g.skillnum=4;}
						if(g.level>=g.fiveTerm){g.skillnum=5;}
						if(g.skillSix>0){g.skillnum=6;}
						if(g.skillSeven>0){g.skillnum=7;}
						break;
					}
				}
				
			}
		}
		// All roles are dropped once the records are updated.
		roleVector.removeAllElements();
	}
	void saveGeneral(Role r)
	{
		
	}

	void saveBattel(int choice)
	{
		
	}
	/** 取消移动 */
	protected void goBackFromMove()
	{
		// Puts the selected role and the cursor back on the action's origin tile.
		if(curRole!=null)
		{
			curRole.x=targetCurX;
			curRole.y=targetCurY;
			moveCurX=targetCurX;
			moveCurY=targetCurY;
		}
	}
	/** 获取距离r最近的玩家role */
	public Role getRole(Role r )
	{
					// Nearest player role to r by Manhattan distance; on ties the earlier role in
					// roleVector wins, and null means no player role is left.
					Role result=null;
					Enumeration<Role>elements=roleVector.elements();
					Role tempR=null;
					while(elements.hasMoreElements())
					{
						
						tempR=elements.nextElement();
						{
							if(tempR.force == Role.F_PLAYER)
							{
							if(result==null)
							{
								result=tempR;
								continue;
							}
								if((Math.abs(r.x-tempR.x)+Math.abs(r.y-tempR.y))<(Math.abs(result.x-r.x)+Math.abs(result.y-r.y)))
								{
									result=tempR;
								}
							}
						}
			}
					return result;
		
	}
			/** 获得打下敌人所得的钱 */
			private void getDropMoney(Role deathRole)
			{
				// The money for one death is multiplied by deathCount and added to the total:
				// dropMoney 50 with two deaths sets oneOffMoney to 100. Non-enemy roles change
				// nothing.
				if(deathRole.force == Role.F_ENEMY)
				{
					Role.oneOffMoney = deathRole.dropMoney;
					Role.totalMoney += deathCount * Role.oneOffMoney;
					Role.oneOffMoney *= deathCount;
				}
			}
		
					/** 过的打下死角所得的道具 */
					public boolean getDropItem(Role deathRole)
					{
						// Resets the three slots to -1, then rolls each of the dead enemy's three
						// drops separately against its rate out of GetRandom(0, 100). Each success
						// adds the item to the inventory and fills the next free slot.
						int i=0;
						dropItemArray=null;
						dropItemArray=new byte[3];
						for(;i<3;i++)
						{
							dropItemArray[i] = -1;
						}
						boolean isDropItem=false;
						if(deathRole.force == Role.F_ENEMY)
						{
							// Formula case 8 is given the killer: the counterattacker tarRole when
							// the kill came during the counterattack, curRole otherwise.
							if(Role.haveCheckAttackBack)
							{
								GameFormula.getGameFormula(8,tarRole, deathRole);
							}else
							{
								GameFormula.getGameFormula(8,curRole, deathRole);
							}
							i=0;
							if(GameFullCanvas. GetRandom(0, 100)<deathRole.dropItemOneRate)
							{
								GameAppBase.g_view.m_frame_scene.getItem(deathRole.dropItemOneID, 1);
								dropItemArray[i] = (byte)deathRole.dropItemOneID;
								i++;
								isDropItem = true;
							}
							if(GameFullCanvas. GetRandom(0, 100)<deathRole.dropItemTwoRate)
							{
								GameAppBase.g_view.m_frame_scene.getItem(deathRole.dropItemTwoID, 1);
								dropItemArray[i] = (byte)deathRole.dropItemTwoID;
								i++;
								isDropItem = true;
							}
							if(GameFullCanvas. GetRandom(0, 100)<deathRole.dropItemThreeRate)
							{
								GameAppBase.g_view.m_frame_scene.getItem(deathRole.dropItemThreeID, 1);
								dropItemArray[i] = (byte)deathRole.dropItemThreeID;
								i++;
								isDropItem = true;
							}
						}
						return isDropItem;
					}
					
					/** 获取现有天气的图像资源 */
					public void updataWeatherRes()
					{
						// The old images are released before the new set is loaded.
						if(s_img_weather!=null)
						{
							for(int i=0;i<s_img_weather.length;i++)
							{
								s_img_weather[i] = null;
							}
						}
						s_img_weather = null;
						// Weather w from 1 to 3 loads frames weather_(3(w-1)) to
						// weather_(3(w-1)+2) into slots 0 to 2 and the base weather_(9+w) into
						// slot 3. Weather 2 loads weather_3, 4, 5 and weather_11; weather 0 loads
						// weather_9 alone.
						if(WEATHER_MODULUS!=0)
						{
							s_img_weather = new Image[4];
							int i = 0;
							for(;i<3;i++)
							{
								int resid=GameFullCanvas.mResources.getIdentifier("weather_"+(((WEATHER_MODULUS-1)*3)+i),
							    		"drawable",GameAppBase.g_view.mContext.getPackageName());
								s_img_weather[i] = new Image(GameFullCanvas.mResources,resid);
							}
							int	resid=GameFullCanvas.mResources.getIdentifier("weather_"+(9+WEATHER_MODULUS),
					    		"drawable",GameAppBase.g_view.mContext.getPackageName());
							s_img_weather[3] = new Image(GameFullCanvas.mResources,resid);
						}else
						{
							s_img_weather = new Image[1];
							int	resid=GameFullCanvas.mResources.getIdentifier("weather_"+9,
				    		"drawable",GameAppBase.g_view.mContext.getPackageName());
							s_img_weather[0] = new Image(GameFullCanvas.mResources,resid);
						}
					}
					
					/** 攻击初始化 */
				public void attackInit(Role ar,Role br)
				{
					// Starts the attacker's animation at frame 0 in state 1; drawAttackCushion
					// then reacts to its frameCount.
					if(br==null||ar==null)
					return;
					ar.frameCount=0;
					ar.state=1;
				}
				/** 使用技能初始化 */
				public void skillInit(Role ar,Role br)
				{
					// Clears every slot first, so a skill with a smaller shape leaves no targets
					// from the previous cast.
					for(int i=0;i< targetRole.length;i++)
					{
						targetRole[i]=null;
					}
					System.gc();
					if(br==null||ar==null)
					return;
					switch(Skill.skills[Role.curSkill].range)
					{
					case 0://单体
					case 1:
					case 3:
					case 5:
					case 8:
					case 10:
						targetRole[0]= br;
						break;
					case 2://4侧面
						targetRole[0]= getLocationInfo(ar.x+1,ar.y);
						targetRole[1]= getLocationInfo(ar.x-1,ar.y);
						targetRole[2]= getLocationInfo(ar.x,ar.y+1);
						targetRole[3]= getLocationInfo(ar.x,ar.y-1);
						break;
					case 4://八方
						targetRole[0]= getLocationInfo(ar.x+1,ar.y);
						targetRole[1]= getLocationInfo(ar.x-1,ar.y);
						targetRole[2]= getLocationInfo(ar.x,ar.y+1);
						targetRole[3]= getLocationInfo(ar.x,ar.y-1);
						targetRole[4]= getLocationInfo(ar.x+1,ar.y+1);
						targetRole[5]= getLocationInfo(ar.x-1,ar.y-1);
						targetRole[6]= getLocationInfo(ar.x-1,ar.y+1);
						targetRole[7]= getLocationInfo(ar.x+1,ar.y-1);
						break;
					case 6://直线2格
						// Line shapes extend from the caster toward the target only when the two
						// share a column or a row; otherwise no slot is filled.
						if(ar.x==br.x)
						{
							if(ar.y<br.y)
							{
								targetRole[0]=getLocationInfo(ar.x,ar.y+1);
								targetRole[1]=getLocationInfo(ar.x,ar.y+2);
							}else if(ar.y>br.y)
							{
								targetRole[0]=getLocationInfo(ar.x,ar.y-1);
								targetRole[1]=getLocationInfo(ar.x,ar.y-2);
								
							}
						}else if(ar.y==br.y)
						{
							if(ar.x<br.x)
							{
								targetRole[0]=getLocationInfo(ar.x+1,ar.y);
								targetRole[1]=getLocationInfo(ar.x+2,ar.y);
							}else if(ar.x>br.x)
							{
								targetRole[0]=getLocationInfo(ar.x-1,ar.y);
								targetRole[1]=getLocationInfo(ar.x-2,ar.y);
							}
						}
						break;
					case 7://直线3格
						if(ar.x==br.x)
						{
							if(ar.y<br.y)
							{
								targetRole[0]=getLocationInfo(ar.x,ar.y+1);
								targetRole[1]=getLocationInfo(ar.x,ar.y+2);
								targetRole[2]=getLocationInfo(ar.x,ar.y+3);
							}else if(ar.y>br.y)
							{
								targetRole[0]=getLocationInfo(ar.x,ar.y-1);
								targetRole[1]=getLocationInfo(ar.x,ar.y-2);
								targetRole[2]=getLocationInfo(ar.x,ar.y-3);
							}
						}else if(ar.y==br.y)
						{
							if(ar.x<br.x)
							{
								targetRole[0]=getLocationInfo(ar.x+1,ar.y);
								targetRole[1]=getLocationInfo(ar.x+2,ar.y);
								targetRole[2]=getLocationInfo(ar.x+3,ar.y);
							}else if(ar.x>br.x)
							{
								targetRole[0]=getLocationInfo(ar.x-1,ar.y);
								targetRole[1]=getLocationInfo(ar.x-2,ar.y);
								targetRole[2]=getLocationInfo(ar.x-3,ar.y);
							}
						}
						break;
					case 9://十字5格
					case 11:	
						targetRole[0]= br;
						targetRole[1]= getLocationInfo(br.x+1,br.y);
						targetRole[2]= getLocationInfo(br.x-1,br.y);
						targetRole[3]= getLocationInfo(br.x,br.y+1);
						targetRole[4]= getLocationInfo(br.x,br.y-1);
						break;
					}
					// Healing keeps only roles on the caster's side; attack and SUBSTANCE skills
					// keep only the other side. Kept roles save their state into lastState, which
					// movieToNormal restores for same-side targets.
					for(int i=0;i< targetRole.length;i++)
					{
						if(targetRole[i]!=null)
						{
							if(Skill.skills[Role.curSkill].skillType==Skill.HPCURE)
							{
								if(ar.force!=targetRole[i].force)
								{
									targetRole[i]=null;
								}else
								{
									targetRole[i].lastState=targetRole[i].state;
									targetRole[i].frameCount=0;
								}
								
							}else if(Skill.skills[Role.curSkill].skillType==Skill.ATTACK)
							{
								if(ar.force == targetRole[i].force)
								{
									targetRole[i]=null;
								}else
								{
									targetRole[i].lastState=targetRole[i].state;
									targetRole[i].frameCount=0;
								}
							}else if(Skill.skills[Role.curSkill].skillType==Skill.SUBSTANCE)
							{
								if(ar.force == targetRole[i].force)
								{
									targetRole[i]=null;
								}else
								{
									targetRole[i].lastState=targetRole[i].state;
									targetRole[i].frameCount=0;
								}
							}
						}
					}
					// The caster restarts its animation in state 2, which drawSkillCushion waits
					// on.
					ar.frameCount=0;
					ar.state=2;
					
				}
				/** 使用魔法初始化 */
				public void medicInit(Role ar,Role br)
				{
					if(br==null||ar==null)
					return;
						// The target saves its state for movieToNormal and enters state 8; the
						// user's frame count restarts for drawItemUse.
						br.frameCount = 0;
						br.lastState=br.state;
						br.state = 8;
					ar.frameCount=0;
				}
				
				
				/** 坐标(x,y)处的障碍标志，越界时返回false */
				public boolean        getBgType ( int x, int y )
				{
					// A true value means walkable, as filled by initAbstractScene.
					if ( x >= 0 && y >= 0 && x < m_byt_verNum && y < m_byt_horNum )
					{
						return m_mapBarrier [ m_byt_verNum * y + x ];
					}
					else
					{
						return false;
					}
				}
				/** 技能编号对应的技能类型 */
				public byte getSkillType(byte skillIndex)
				{
					// Fixed mapping from skill number to type: 1 to 5 and 11 give 0, 6, 10 and 12
					// give 1, 9 gives 2, 7 gives 3, and any other number 4.
					switch(skillIndex)
					{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 11:
						return 0;
					case 6:
					case 10:
					case 12:
						return 1;
					case 9:
						return 2;
					case 7:
						return 3;
					}
					return 4;
				}
				/** 技能编号对应的技能威力等级 */
				public byte getSkillPower(byte skillIndex)
				{
					switch(skillIndex)
					{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						return 1;
					case 6:
						return 0;
					case 7:
						return 0;
					case 8:
						return 0;
					case 9:
						return 0;
					case 10:
						return 0;
					case 11:
						return 2;
					}
					return 1;
				}
				/** 获取技能影响范围 */
				public void getSkillEffectRang()
				{
					// Mirrors skillInit's shapes for display, using the cursor tile as the target.
					// Target-based shapes produce nothing while the cursor is on the caster, and
					// line shapes need the cursor in the caster's row or column; null draws
					// nothing.
					skillEffectRang=null;
					switch(Skill.skills[Role.curSkill].range)
					{
					case 0://单体
					case 1:
					case 3:
					case 5:
					case 8:
					case 10:
						if(curRole.x==moveCurX&&curRole.y==moveCurY)
						{
							break;
						}
						skillEffectRang=new int[1][2];
						skillEffectRang[0][0]=moveCurX;
						skillEffectRang[0][1]=moveCurY;
						break;
					case 2://4侧面
						skillEffectRang=new int[4][2];
						skillEffectRang[0][0]=curRole.x;
						skillEffectRang[0][1]=curRole.y+1;
						skillEffectRang[1][0]=curRole.x;
						skillEffectRang[1][1]=curRole.y-1;
						skillEffectRang[2][0]=curRole.x+1;
						skillEffectRang[2][1]=curRole.y;
						skillEffectRang[3][0]=curRole.x-1;
						skillEffectRang[3][1]=curRole.y;
						break;
					case 4://八方
						skillEffectRang=new int[8][2];
						skillEffectRang[0][0]=curRole.x;
						skillEffectRang[0][1]=curRole.y+1;
						skillEffectRang[1][0]=curRole.x;
						skillEffectRang[1][1]=curRole.y-1;
						skillEffectRang[2][0]=curRole.x+1;
						skillEffectRang[2][1]=curRole.y;
						skillEffectRang[3][0]=curRole.x-1;
						skillEffectRang[3][1]=curRole.y;
						skillEffectRang[4][0]=curRole.x+1;
						skillEffectRang[4][1]=curRole.y+1;
						skillEffectRang[5][0]=curRole.x+1;
						skillEffectRang[5][1]=curRole.y-1;
						skillEffectRang[6][0]=curRole.x-1;
						skillEffectRang[6][1]=curRole.y+1;
						skillEffectRang[7][0]=curRole.x-1;
						skillEffectRang[7][1]=curRole.y-1;
						break;
					case 6://直线2格
						if(curRole.x==moveCurX&&curRole.y==moveCurY)
						{
							break;
						}
						if(moveCurX>curRole.x&&moveCurY==curRole.y)
						{
							skillEffectRang=new int[2][2];
							skillEffectRang[0][0]=curRole.x+1;
							skillEffectRang[0][1]=curRole.y;
							skillEffectRang[1][0]=curRole.x+2;
							skillEffectRang[1][1]=curRole.y;
						}else if(moveCurX<curRole.x&&moveCurY==curRole.y)
						{
							skillEffectRang=new int[2][2];
							skillEffectRang[0][0]=curRole.x-1;
							skillEffectRang[0][1]=curRole.y;
							skillEffectRang[1][0]=curRole.x-2;
							skillEffectRang[1][1]=curRole.y;
						}else if(moveCurX==curRole.x&&moveCurY<curRole.y)
						{
							skillEffectRang=new int[2][2];
							skillEffectRang[0][0]=curRole.x;
							skillEffectRang[0][1]=curRole.y-1;
							skillEffectRang[1][0]=curRole.x;
							skillEffectRang[1][1]=curRole.y-2;
						}else if(moveCurX==curRole.x&&moveCurY>curRole.y)
						{
							skillEffectRang=new int[2][2];
							skillEffectRang[0][0]=curRole.x;
							skillEffectRang[0][1]=curRole.y+1;
							skillEffectRang[1][0]=curRole.x;
							skillEffectRang[1][1]=curRole.y+2;
						}
						break;
					case 7://直线3格
						if(curRole.x==moveCurX&&curRole.y==moveCurY)
						{
							break;
						}
						if(moveCurX>curRole.x&&moveCurY==curRole.y)
						{
							skillEffectRang=new int[3][2];
							skillEffectRang[0][0]=curRole.x+1;
							skillEffectRang[0][1]=curRole.y;
							skillEffectRang[1][0]=curRole.x+2;
							skillEffectRang[1][1]=curRole.y;
							skillEffectRang[2][0]=curRole.x+3;
							skillEffectRang[2][1]=curRole.y;
						}else if(moveCurX<curRole.x&&moveCurY==curRole.y)
						{
							skillEffectRang=new int[3][2];
							skillEffectRang[0][0]=curRole.x-1;
							skillEffectRang[0][1]=curRole.y;
							skillEffectRang[1][0]=curRole.x-2;
							skillEffectRang[1][1]=curRole.y;
							skillEffectRang[2][0]=curRole.x-3;
							skillEffectRang[2][1]=curRole.y;
						}else if(moveCurX==curRole.x&&moveCurY<curRole.y)
						{
							skillEffectRang=new int[3][2];
							skillEffectRang[0][0]=curRole.x;
							skillEffectRang[0][1]=curRole.y-1;
							skillEffectRang[1][0]=curRole.x;
							skillEffectRang[1][1]=curRole.y-2;
							skillEffectRang[2][0]=curRole.x;
							skillEffectRang[2][1]=curRole.y-3;
						}else if(moveCurX==curRole.x&&moveCurY>curRole.y)
						{
							skillEffectRang=new int[3][2];
							skillEffectRang[0][0]=curRole.x;
							skillEffectRang[0][1]=curRole.y+1;
							skillEffectRang[1][0]=curRole.x;
							skillEffectRang[1][1]=curRole.y+2;
							skillEffectRang[2][0]=curRole.x;
							skillEffectRang[2][1]=curRole.y+3;
						}
						break;
					case 9://十字5格
					case 11:
						if(curRole.x==moveCurX&&curRole.y==moveCurY)
						{
							break;
						}
						skillEffectRang=new int[5][2];
						skillEffectRang[0][0]=moveCurX;
						skillEffectRang[0][1]=moveCurY;
						skillEffectRang[1][0]=moveCurX-1;
						skillEffectRang[1][1]=moveCurY;
						skillEffectRang[2][0]=moveCurX+1;
						skillEffectRang[2][1]=moveCurY;
						skillEffectRang[3][0]=moveCurX;
						skillEffectRang[3][1]=moveCurY-1;
						skillEffectRang[4][0]=moveCurX;
						skillEffectRang[4][1]=moveCurY+1;
						break;
					}
				}
				/** 获取某一个坐标中的role*/
				public Role getLocationInfo(int x,int y)
				{
					// Linear scan that returns the first role on the tile, or null for an empty or
					// off-map tile.
					getLocationInfoenumera=roleVector.elements();
					while(getLocationInfoenumera.hasMoreElements())
					{
						getLocationInfoRole=getLocationInfoenumera.nextElement();
						if(getLocationInfoRole.x==x&&getLocationInfoRole.y==y)
						{
							return getLocationInfoRole;
						}
					}
					return null;
				}

	/**
	 * Uses Role.scanMovableAreavector, where each entry is {x, y, step value}. The returned path
	 * runs from (x1, y1) to its end tile, both included.
	 */
	public Vector<int[]> getPathWay(int x1, int y1, int x2, int y2, int roleID) {
		Vector<int[]> path = new Vector<int[]>();
		int[] way = new int[3];
		int value = 100, i;
		int[] secondTar = new int[3];
		boolean isInScanMovableArea = false;
		// 是否在可移动范围内
		for (i = 0; i < Role.scanMovableAreavector.size(); i++) {
			way = Role.scanMovableAreavector.elementAt(i);
			if (way[0] == x2 && way[1] == y2) {
				isInScanMovableArea = true;
				break;
			} else {
				if (getLocationInfo(way[0], way[1]) == null
						|| getLocationInfo(way[0], way[1]) == curRole) {
					// While scanning for the goal, it also keeps the free reachable tile (empty or
					// holding curRole) closest to the goal by Manhattan distance. For goal (10,
					// 4), tile (6, 4) at distance 4 beats (7, 6) at 5.
					if (Math.abs(way[0] - x2) + Math.abs(way[1] - y2) < value) {
						value = Math.abs(way[0] - x2) + Math.abs(way[1] - y2);
						secondTar = way;
					}
				}
			}
		}
		if (isInScanMovableArea) {
			path.addElement(way);
			// Traces back from the end by repeatedly taking an orthogonal neighbour whose third
			// value is exactly one greater, inserting each at the front, until the start tile is
			// reached.
			while (!(way[0] == x1 && way[1] == y1)) {
				for (i = 0; i < Role.scanMovableAreavector.size(); i++) {
					int[] temp = Role.scanMovableAreavector.elementAt(i);
					if (Math.abs(temp[0] - way[0]) == 1
							&& temp[1] - way[1] == 0 ||
							Math.abs(temp[1] - way[1]) == 1
									&& temp[0] - way[0] == 0) {
						if (temp[2] - way[2] == 1) {
							path.insertElementAt(temp, 0);
							way = temp;
							break;
						}
					}
				}
			}
			return path;
		} else {
			// An unreachable goal routes to the closest free tile found above, traced the same
			// way.
			path.addElement(secondTar);
			while (!(secondTar[0] == x1 && secondTar[1] == y1)) {
				for (i = 0; i < Role.scanMovableAreavector.size(); i++) {
					int[] temp = Role.scanMovableAreavector.elementAt(i);
					if (Math.abs(temp[0] - secondTar[0]) == 1
							&& temp[1] - secondTar[1] == 0 ||
							Math.abs(temp[1] - secondTar[1]) == 1
									&& temp[0] - secondTar[0] == 0) {
						if (temp[2] - secondTar[2] == 1) {
							path.insertElementAt(temp, 0);
							secondTar = temp;
							break;
						}
					}
				}
			}
		}
		return path;
	}

	public int getRouteType(int x, int y) {
		int dir;
		// Direction of the step from the last route tile to (x, y): x decreasing gives 2, x
		// increasing 3, y decreasing 0, otherwise 1.
		if (moveRoute[moveRouteIndex - 1][0] > x) {
			dir = 2;
		} else if (moveRoute[moveRouteIndex - 1][0] < x) {
			dir = 3;
		} else {
			if (moveRoute[moveRouteIndex - 1][1] > y) {
				dir = 0;
			} else {
				dir = 1;
			}
		}
		// From the second step on, the previous tile's type becomes its old direction * 10 + a
		// shape code: 4 or 5 for straight, 6 to 9 for corners. Down then down stores 15, and down
		// then right stores 18. setCurrent(x, y) divides by 10 to undo this when it cuts the
		// route.
		if (moveRouteIndex > 1) {
			int temp = 0;
			if (moveRoute[moveRouteIndex - 1][2] == dir) {
				if (dir < 2) {
					temp = 5;
				} else {
					temp = 4;
				}
			}
			if (moveRoute[moveRouteIndex - 1][2] == 0) {
				if (dir == 2) {
					temp = 7;
				} else if (dir == 3) {
					temp = 6;
				}
			} else if (moveRoute[moveRouteIndex - 1][2] == 1) {
				if (dir == 2) {
					temp = 9;
				} else if (dir == 3) {
					temp = 8;
				}
			} else if (moveRoute[moveRouteIndex - 1][2] == 2) {
				if (dir == 0) {
					temp = 8;
				} else if (dir == 1) {
					temp = 6;
				}
			} else if (moveRoute[moveRouteIndex - 1][2] == 3) {
				if (dir == 0) {
					temp = 9;
				} else if (dir == 1) {
					temp = 7;
				}
			}
			if (temp != 0) {
				moveRoute[moveRouteIndex - 1][2] = moveRoute[moveRouteIndex - 1][2]
						* 10 + temp;
			}
		}
		return dir;
	}

	void drawNumStringTop(int num, int x, int y, int dir, Image image) {
	}

	// 获得我军成员
	public void getArmy() {
		Role r;
		// Appends the player roles in roleVector order, creating the vector when it is null.
		if (myArmyVector == null) {
			myArmyVector = new Vector();
		}
		Enumeration<Role> e = roleVector.elements();
		while (e.hasMoreElements()) {
			r = e.nextElement();
			if (r.force == Role.F_PLAYER) {
				myArmyVector.addElement(r);
			}
		}
	}

	// 下一个可移动的角色
	public Role findNextCanMove(boolean b) {
		findNextCanMoveenumera = roleVector.elements();
		Role tempr;
		// 如果当前角色为空则查找列表里第一个角色
		findNextCanMoveRole = getLocationInfo(targetCurX, targetCurY);
		if (findNextCanMoveRole == null) {
			while (findNextCanMoveenumera.hasMoreElements()) {
				findNextCanMoveRole = findNextCanMoveenumera.nextElement();
				if (findNextCanMoveRole.force == Role.F_PLAYER) {
					if (!b
							|| (b && findNextCanMoveRole.state == 5)) {
						return findNextCanMoveRole;
					} else
						findNextCanMoveRole = null;
				} else
					findNextCanMoveRole = null;
			}
			return null;
		} else {
			// Otherwise it returns the next player role in state 5 after that role in roleVector
			// order, then wraps to the start. The wrap can return the same role again if it is
			// still in state 5. This path requires state 5 whatever b is.
			boolean pastCursor = false;
			// 否则查找当前角色之后的下一个角色
			while (findNextCanMoveenumera.hasMoreElements()) {
				tempr = findNextCanMoveenumera.nextElement();
				if (pastCursor) {
					if (tempr.force != Role.F_PLAYER
							|| (tempr.state != 5))
						continue;
					else {
						return tempr;
					}
				} else if (tempr == findNextCanMoveRole) {
					pastCursor = true;
				}
			}
			findNextCanMoveenumera = roleVector.elements();
			while (findNextCanMoveenumera.hasMoreElements()) {
				findNextCanMoveRole = findNextCanMoveenumera.nextElement();
				if (findNextCanMoveRole.force == Role.F_PLAYER
						&& findNextCanMoveRole.state == 5) {
					return findNextCanMoveRole;
				} else
					findNextCanMoveRole = null;
			}
			return null;
		}
	}

	// 转身
	public void checkTurnRound(Role curRole, Role tarRole) {
		// Faces curRole toward tarRole along the larger axis, ties going horizontal: 4 when the
		// target is to the right, else 3; vertically 1 when it is above (smaller y), else 2.
		// Attacker (2, 2) and target (5, 3) give dx 3 ≥ dy 1, so facing 4.
		if (Math.abs(tarRole.x - curRole.x) >= Math
				.abs(tarRole.y - curRole.y)) {
			if (tarRole.x - curRole.x > 0) {
				if (curRole.curDirection != 4) {
					curRole.lastDirection = curRole.curDirection;
					curRole.curDirection = 4;
					// Only a change of horizontal facing sets the 10-frame turning delay; vertical
					// changes and no change leave 0. lastDirection always ends holding the facing
					// before the call.
					curRole.turnRoundTime = 10;
					return;
				}
			} else if (curRole.curDirection != 3) {
				curRole.lastDirection = curRole.curDirection;
				curRole.curDirection = 3;
				curRole.turnRoundTime = 10;
				return;
			}
		} else {
			if (tarRole.y - curRole.y < 0) {
				if (curRole.curDirection != 1) {
					curRole.lastDirection = curRole.curDirection;
					curRole.curDirection = 1;
					curRole.turnRoundTime = 0;
					return;
				}
			} else if (curRole.curDirection != 2) {
				curRole.lastDirection = curRole.curDirection;
				curRole.curDirection = 2;
				curRole.turnRoundTime = 0;
				return;
			}
		}
		curRole.lastDirection = curRole.curDirection;
		curRole.turnRoundTime = 0;
	}

	// 移动角色
	public void moveRole(int targetX, int targetY, int startX, int startY) {
		// Walks only if the role still stands on the origin tile and the route's last node is the
		// target tile, so the route from setCurrent(x, y) must be current. An occupied destination
		// cuts the route back to the start tile alone.
		if (curRole != null && curRole.state != 4) {
			if (curRole.x == startX && curRole.y == startY
					&& moveRoute[moveRouteIndex - 1][0] == targetX
					&& moveRoute[moveRouteIndex - 1][1] == targetY) {
				Role occupant = getLocationInfo(targetX, targetY);
				if (occupant == null || occupant == curRole) {
					moveRange = null;
					// The route is copied out, and the origin saved for cancel. An actual move
					// charges Role.costSp once and sets addSp so a cancel can refund it.
					int route[][] = new int[moveRouteIndex][3];
					System.arraycopy(moveRoute, 0, route, 0, route.length);
					lastSelectCurX = targetCurX;
					lastSelectCurY = targetCurY;
					curRole.moveRole(route);
					moveRouteIndex = 0;
					if (targetX != startX || targetY != startY) {
						curRole.sp -= Role.costSp;
						addSp = true;
					}
				} else {
					moveRouteIndex = 1;
				}
			}
		}
	}

	public boolean isGameOver() {
		int i, count = 0;
		Role r;
		Enumeration<Role> e = roleVector.elements();
		// count goes down by one per enemy, so it stays 0 only when no enemy is left.
		while (e.hasMoreElements()) {
			r = e.nextElement();
			if (r.force == Role.F_ENEMY) {
				count--;
			}
		}
		if (count == 0) {
			gameOver(Role.F_ENEMY);
			return true;
		}
		count = 0;
		// Win terms for the battle: non-negative entries list enemy IDs that must all be gone. A
		// negative first entry -n means surviving: -5 with roundNum 5 gives 0 ≥ 0, a win. An empty
		// row means defeating every enemy.
		int length = GameConst.TASKWINTERM[battelIndex].length;
		if (length > 0) {
			if (GameConst.TASKWINTERM[battelIndex][0] >= 0) {
				for (i = 0; i < length; i++) {
					e = roleVector.elements();
					while (e.hasMoreElements()) {
						r = e.nextElement();
						if (r.ID == GameConst.TASKWINTERM[battelIndex][i]
								&& r.force == Role.F_ENEMY) {
							count++;
						}
					}
				}
				if (count == 0) {
					gameOver(Role.F_ENEMY);
					return true;
				}
				count = 0;
			} else {
				if (GameConst.TASKWINTERM[battelIndex][0] + roundNum >= 0) {
					gameOver(Role.F_ENEMY);
					return true;
				}
			}
		} else {
			e = roleVector.elements();
			while (e.hasMoreElements()) {
				if (e.nextElement().force == Role.F_ENEMY) {
					count++;
				}
			}
			if (count == 0) {
				gameOver(Role.F_ENEMY);
				return true;
			}
			count = 0;
		}
		// Loss terms: reaching the round limit. A negative first TASKLOSTTERM entry -n means fewer
		// than n player roles left; otherwise the listed player IDs, and the battle is lost when
		// none of them remains.
		if (GameConst.TASKLOSTROUND[battelIndex][0] <= roundNum) {
			gameOver(Role.F_PLAYER);
			return true;
		}
		if (GameConst.TASKLOSTTERM[battelIndex][0] < 0) {
			e = roleVector.elements();
			while (e.hasMoreElements()) {
				if (e.nextElement().force == Role.F_PLAYER) {
					count++;
				}
			}
			if (GameConst.TASKLOSTTERM[battelIndex][0] + count < 0) {
				gameOver(Role.F_PLAYER);
				return true;
			}
		} else {
			length = GameConst.TASKLOSTTERM[battelIndex].length;
			for (i = 0; i < length; i++) {
				e = roleVector.elements();
				while (e.hasMoreElements()) {
					r = e.nextElement();
					if (r.ID == GameConst.TASKLOSTTERM[battelIndex][i]
							&& r.force == Role.F_PLAYER) {
						count++;
					}
				}
			}
			if (count == 0) {
				gameOver(Role.F_PLAYER);
				return true;
			}
		}
		return false;
	}

	public void setCurrent(Role r) {
		// Selecting calls refresh, which fills Role.scanMovableAreavector with the reachable
		// tiles. They are copied into moveRange, and moveRoute gets one row per reachable tile
		// with the role's own tile as row 0.
		curRole = r;
		if (curRole != null) {
			moveRouteMoveStrength = r.moveStrength;
			int index = 0;
			curRole.refresh();
			this.moveRange = new int[Role.scanMovableAreavector.size()][2];
			int[] area;
			for (Enumeration<int[]> en = Role.scanMovableAreavector
					.elements(); en.hasMoreElements();) {
				area = en.nextElement();
				moveRange[index][0] = area[0];
				moveRange[index++][1] = area[1];
			}
			moveRouteIndex = 0;
			moveRoute = new int[index][3];
			moveRoute[moveRouteIndex][0] = r.x;
			moveRoute[moveRouteIndex][1] = r.y;
			moveRouteIndex++;
		} else {
			// Deselecting also clears the shared reachable area, so no stale tiles remain for
			// getPathWay.
			Role.scanMovableAreavector.removeAllElements();
			moveRange = null;
			moveRouteIndex = 0;
		}
	}

	/* 设置移动时的路径 */
	public void setCurrent(int x, int y) {
		// moveRole follows the cursor even when nothing is selected.
		moveRole = getLocationInfo(moveCurX, moveCurY);
		if (curRole != null) {
			if (curRole.state != 4) {
				// Routes are planned only for a non-enemy selected role, toward a tile that is in
				// moveRange and not held by an enemy. Other tiles only lower the movement budget
				// by their cost.
				if (curRole.force != Role.F_ENEMY) {
					Role occupant = getLocationInfo(x, y);
					if (occupant == null
							|| occupant.force != Role.F_ENEMY) {
						boolean inRange = false;
						int j;
						for (j = 0; j < moveRange.length; j++) {
							if (moveRange[j][0] == x && moveRange[j][1] == y) {
								inRange = true;
								break;
							}
						}
						if (inRange) {
							// 目标点已在路线上则截断路线
							for (j = 0; j < moveRouteIndex; j++) {
								if (moveRoute[j][0] == x
										&& moveRoute[j][1] == y) {
									if (j + 1 < moveRouteIndex) {
										// When the cut tile was not the last node, dividing its
										// type by 10 drops the shape code getRouteType added and
										// leaves the plain direction.
										moveRoute[j][2] = moveRoute[j][2] / 10;
									}
									moveRouteIndex = j;
									moveRouteIndex++;
									return;
								}
							}
							// Otherwise the whole route is replanned from the role's tile. The
							// budget drops by Role.mapExpendLocomotivity for every path tile, the
							// start tile included.
							moveRouteMoveStrength = curRole.moveStrength;
							Vector<int[]> path = getPathWay(curRole.x,
									curRole.y, x, y, curRole.ID);
							int[] p;
							moveRouteIndex = 0;
							for (j = 0; j < path.size(); j++) {
								p = path.elementAt(j);
								moveRouteMoveStrength -= Role
										.mapExpendLocomotivity(p[0], p[1]);
								moveRoute[moveRouteIndex][0] = p[0];
								moveRoute[moveRouteIndex][1] = p[1];
								if (moveRouteIndex != 0) {
									moveRoute[moveRouteIndex][2] = getRouteType(p[0], p[1]);
								}
								moveRouteIndex++;
							}
						} else {
							moveRouteMoveStrength -= Role
									.mapExpendLocomotivity(x, y);
						}
					} else {
						moveRouteMoveStrength -= Role
								.mapExpendLocomotivity(x, y);
					}
				}
			}
		}
	}

	// b 为 true 时开始玩家回合，否则开始敌方回合
	public void setCurrent(boolean b) {
		Role r;
		if (!b) {
			// Enemy turn: counterattack tracking is reset, every role returns to state 5, and
			// aiCurrent 0 restarts Ai's setup. With isPlayer false, drawBackScence calls Ai each
			// frame.
			Role.haveCheckAttackBack = false;
			curMusicIndex = 4;
			// 播放战斗音乐
			playGamePlayerArray(curMusicIndex, true);
			// 重置角色状态
			Enumeration<Role> e1 = roleVector.elements();
			while (e1.hasMoreElements()) {
				curRole = e1.nextElement();
				curRole.state = 5;
			}
			curRole = null;
			aiCurrent = 0;
			isPlayer = false;
			drawMouse = false;
			changeState(SCENE_ISPLAYERMOVE);
		} else { 
			// A player turn starts only if the battle is not over. Every role returns to state 5,
			// and the round banner shows with the cursor on the first movable player role.
			if (!isGameOver()) {
				curMusicIndex = 3;
				playGamePlayerArray(curMusicIndex, true);// 播放战斗音乐
				r = findNextCanMove(true);
				if (r != null) {
					moveCurX = r.x;
					moveCurY = r.y;
					moveRole = r;
					// 计算窗口位置
					left = r.x - 4;
					top = r.y - 5;
					left = left < 0 ? 0 : left;
					left = Math
							.min((m_byt_verNum * SceneBlockWidth - 320)
									/ SceneBlockWidth, left);
					top = top < 0 ? 0 : top;
					top = Math
							.min((m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT)
									/ SceneBlockHeight, top);
					screenInSceneX = left * SceneBlockWidth;
					screenInSceneY = top * SceneBlockHeight;
					isMoveScreening = false;
					// 重置角色状态
					Enumeration<Role> e1 = roleVector.elements();
					while (e1.hasMoreElements()) {
						curRole = e1.nextElement();
						curRole.state = 5;
					}
					curRole = null;
					moveRole = null;
					isPlayer = true;
					drawMouse = true;
					viewTimeCount = 30;
					changeState(SCENE_ROUNDBEGINTIPS);
				} else {
					isMoveScreening = false;
					// 重置角色状态
					Enumeration<Role> e1 = roleVector.elements();
					while (e1.hasMoreElements()) {
						curRole = e1.nextElement();
						curRole.state = 5;
					}
					curRole = null;
					moveRole = null;
					isPlayer = true;
					drawMouse = true;
					viewTimeCount = 30;
					changeState(SCENE_ROUNDBEGINTIPS);
				}
				screenInSceneY = Math.max(moveCurY * 24 * 2
						- GameConst.SCREEN_HEIGHT / 2, 0);
				screenInSceneY = Math.min(screenInSceneY, m_byt_horNum * 24 * 2
						- GameConst.SCREEN_HEIGHT);
				screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
				screenInSceneX = Math.min(screenInSceneX, m_byt_verNum
						* 24 * 2 - 320);
			}
		}
	}

	// 攻击结束后的处理
	private void movieToNormal() {

		// Releases the effect sprite, then resolves the exchange.
		NormalUnion.effectSpx = null;
		System.gc();

		currentCommandID = 0;
		deathCount = 0;
		boolean someOneDeath = false;
		// An opposing target returns to state 5; a same-side target, healed or given an item, gets
		// back the state saved in lastState.
		if (curRole.force != tarRole.force) {
			tarRole.state = 5;
		} else {
			tarRole.state = tarRole.lastState;
		}
		// A role at exactly 0 hp goes to state 7 and counts as a death. For skills the count is
		// redone over the targetRole slots instead.
		if (curRole.hp == 0) {
			curRole.state = 7;
			curRole.frameCount = 0;
			deathCount++;
			someOneDeath = true;
		}
		if (tarRole.hp == 0) {
			tarRole.state = 7;
			tarRole.frameCount = 0;
			deathCount++;
			someOneDeath = true;
		}
		if (Role.isSkillAttack) {
			deathCount = 0;
			for (int i = 0; i < targetRole.length; i++) {
				if (targetRole[i] != null) {
					if (targetRole[i].hp == 0) {
						targetRole[i].state = 7;
						targetRole[i].frameCount = 0;
						deathCount++;
						someOneDeath = true;
					}
				}
			}
		}
		if (someOneDeath) {
			changeState(SCENE_SOMEONEDEATH);
		} else {
			// With no deaths, a plain attack not yet countered lets the target strike back if
			// tarRole.canAttack(curRole). The turning delay runs first when needed.
			if (!Role.isSkillAttack && !Role.haveCheckAttackBack
					&& tarRole.canAttack(curRole)) {
				// 目标可以反击
				Role.haveCheckAttackBack = true;
				checkTurnRound(tarRole, curRole);
				if (tarRole.turnRoundTime != 0) {
					lastState = SCENE_ATTACKBACKCUSHION;
					changeState(SCENE_TURNROUNDCUSHION);
				} else {
					tarRole.state = 1;
					tarRole.frameCount = 0;
					curRole.state = 3;
					curRole.frameCount = 0;
					changeState(SCENE_ATTACKBACKCUSHION);
				}
			} else {
				Role.haveCheckAttackBack = false;
				Role.isSkillAttack = false;
				// 如果有一方不进行攻击则跳出
				if ((((isPlayer == true) && tarRole.realDamage == 0) || (isPlayer == false && curRole.realDamage == 0))
						|| Role.isEat) {
					if (curRole.force == Role.F_PLAYER && curRole.sp >= Role.costSp) {
						curRole.state = 5;
					} else {
						curRole.state = 3;
					}
					changeState(SCENE_NORMALINBATTEL);
					
					
					// After an item, a class change (generalUpdata 0 or more) shows its message
					// over the map, and the cursor still moves to the next movable role
					// underneath.
					if (Role.isEat) {
						Role.isEat = false;
						if (generalUpdata >= 0) {
							changeState(SCENE_GENERALUPDATA);
						}
					}
					// 如果本方有可移动单位移动到点
					Role r = findNextCanMove(true);
					if (r != null) {
						drawMouse = true;
						moveCurX = r.x;
						moveCurY = r.y;
						screenInSceneY = Math.max(moveCurY * 24 * 2
								- GameConst.SCREEN_HEIGHT / 2, 0);
						screenInSceneY = Math.min(screenInSceneY, m_byt_horNum
								* 24 * 2 - GameConst.SCREEN_HEIGHT);
						screenInSceneX = Math.max(moveCurX * 24 * 2 - 160, 0);
						screenInSceneX = Math.min(screenInSceneX,
								m_byt_verNum * 24 * 2 - 320);
						moveRole = getLocationInfo(moveCurX, moveCurY);
					} else {
						// 没有可移动的单位，转到敌方回合
						viewTimeCount = 30;
						setCurrent(false);
					}
					curRole = null;
					tarRole = null;
					targetRole = null;
					targetRole = new Role[8];
				}
				else {
					changeState(SCENE_ADDEXPERENCE);
				}
			}
		}
	}

	public void gameOver(byte force) {

		// force is the losing side: F_ENEMY shows victory with track 6, and F_PLAYER shows defeat
		// with track 7.
		if (force == Role.F_ENEMY) {
			playGamePlayerArray(6, true);
			changeState(SCENE_GAMEVICTORY);
		} else if (force == Role.F_PLAYER) {
			playGamePlayerArray(7, true);
			changeState(SCENE_GAMELOSE);
		}
		return;
	}
}
