package com.lannozo.projectAngel.trad.normal;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Battle scene: the scene state constants, the battle state, and the routing
 * of key and touch input to the handler of the current scene.
 */
public class GameFightArea extends GameFrameBase {

	public static int left = 0;
	public static int top = 0;

	public static int screenInSceneX;
	public static int screenInSceneY;

	/**
	 * Stored as a byte, so a block count above 127 wraps to a negative value.
	 */
	public static byte m_byt_horNum = 0;//横向方块数量
	public static byte m_byt_verNum = 0;//纵向方块数量

	/**
	 * Scene codes are matched against frameState in the switches below, so each value must stay
	 * distinct. They are not listed in numeric order: 0x12, 0x13 and 0x23 are declared further
	 * down.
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

	public static final byte SCENE_WAITSTATE = 0x2B;
	public static final byte SCENE_SKILLINTRODUCTION = 0x2C;//技能介绍界面
	public static final byte SCENE_MUSICSET = 0x2D;//音乐设置界面
	public static final byte SCENE_VOCATIONARROR = 0x2E;
	public static final byte SCENE_GENERALUPDATA = 0x2F;//浸入更新中
	public static final byte SCENE_GETNEWSKILL = 0x30;//提示是否学习新技能	
	public static int AIZPX = 0;
	public static int AIZPY = 0;
	public static byte WEATHER_MODULUS = 0;

	boolean isHasWaitOnZP;//在遇敌界面是否有等待事件
	public Role addHsAIRole;

	static Image[] SceneBlockImageArray;
	public short[][] m_mapSurface;//地图0-100的阵型
	/**
	 * Byte sizes: a block height or width above 127 becomes negative.
	 */
	public static byte SceneBlockHeight = 0;//每块的高度
	public static byte SceneBlockWidth = 0;//每块的宽度

	public byte WM_ROUNDNUM = 0;

	public Image m_img_skillRang = null;//技能范围图片层
	public Image m_img_cureRang = null;//治疗范围图片层
	public Image m_img_attackRang = null;//攻击范围图片层
	public Image m_img_moveRang = null;//移动范围图片层
	public Image m_img_choice = null;//当前攻击对象选择框

	public boolean[] m_mapBarrier;//地图障碍物	

	public Vector<Role> roleVector = new Vector<Role>();//所有角色的vector
	public Vector<Role> myArmyVector = new Vector<Role>();//战场上己方存活的士兵

	Vector<int[]> currentCanAttackRang;//远程攻击时显示的可攻击范围

	Role curArmy = null; //当前行动士兵
	Role curRole = null; //当前攻击士兵
	Role tarRole = null; //攻击目标
	Role moveRole = null; //将要移动的士兵	
	/**
	 * Holds at most eight targets at once.
	 */
	Role[] targetRole = new Role[8]; //将要魔击的士兵
	Vector<Point> selfPoint = new Vector<Point>();//己方集合（坐标点）
	Vector<Smoke> smokeVector = new Vector<Smoke>();//蒙雾格子点集合

	int type56BingNum = 0;//士兵总数（包括主角AI死亡）
	int bornBingIndex = 0;
	boolean addSp = false;
	byte VictoryCode;//胜利退出代码

	int mX = 96;//移动状态光标位置x
	/**
	 * Starts 80 pixels above mid-screen; with a 320-pixel-high screen this is 160 - 80 = 80.
	 */
	int mY = GameConst.SCREEN_HEIGHT / 2 - 80;//移动状态光标位置y

	int[][] moveRange;//移动查找结果
	int[][] moveRoute;
	int moveRouteIndex;
	int moveRouteMoveStrength;
	int moveCurX;
	int moveCurY;
	int targetCurX;
	int targetCurY;
	int lastMoveX;
	int lastMoveY;
	int lastSelectCurX;
	int lastSelectCurY;
	boolean isMoveScreening;
	boolean drawMouse;

	int[][] skillEffectRang;//技能影响范围
	static byte addExpTime;//加经验值的次数
	private boolean isGetMoney;//是否捡到钱

	/**
	 * Each entry is a pair of int arrays. A non-empty array ends with a sound resource id and the
	 * numbers before it are indices, so code reading one must take the last element apart from the
	 * rest. Some arrays are empty and hold no sound, so their length must be checked before
	 * reading the last element.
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
	 * Each row lists skill indices and ends with the sound resource for that group, e.g. indices 6
	 * and 11 share music_20.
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

	byte effectTime;

	byte deathCount;
	private byte deathTime;

	byte[] dropItemArray;
	Vector<Item> dropItemVector;
	byte dropItemIndex;
	int tempMoney;
	Role lupCurRole;

	int[] drawRoleArray;
	Role drawRole;
	byte[] choiceFrame;
	byte generalUpdata;

	int layerImageCount;

	byte[] rangImageFrame;
	public int temp1, temp2, temp3;
	public Role tempR;
	static boolean isPlayer;

	int aiCurrent;
	Cover curCover;
	int roundNum;
	int viewTimeCount;
	Enumeration<Role> roleEnumeration;
	public Role findNextCanMoveRole;
	public Enumeration<Role> findNextCanMoveenumera;
	public Role getLocationInfoRole;
	public Enumeration<Role> getLocationInfoenumera;
	public Role getNeighborsRole;

	public static GameFightArea gfArea;

	/**
	 * Setting gfArea makes the most recently built instance the one reached through the static
	 * field.
	 */
	public GameFightArea() {
		// Frame sequence 0,1,2,1 runs up to frame 2 and back, so looping over it ping-pongs
		// instead of jumping from 2 to 0.
		choiceFrame = new byte[]{0, 1, 2, 1};
		rangImageFrame = new byte[]{0, 1, 2, 1};
		effectTime = 0;
		drawRoleArray = new int[100];
		dropItemVector = new Vector<Item>();
		gfArea = this;
	}

	/**
	 * Key presses reach only the scenes with a case here. Animation, drop, death and other timed
	 * scenes have none, so keys are ignored while they play.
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
		// Any key leaves this scene: generalUpdata is set to -1 and play returns to normal battle.
		// onTouchEvent does the same for any touch.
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
	 * On key release only the campaign message and round-begin tips get a flick handler. The four
	 * short message scenes just reset viewTimeCount; onKeyDown has no case for them, so a key acts
	 * there only when it is let go.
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
	 * Touch scenes with no position-based handler call the key handler with code 1, so a touch
	 * anywhere counts as that key. Moving-range selection and game settings have a key case but no
	 * touch case, so they ignore touches.
	 */
	@Override
	public void onTouchEvent(int x, int y) {
		switch (frameState) {
		case SCENE_CAMPAIGNMESSAGE:
			campaignMessageKeyPress(1);
			break;
		case SCENE_ROUNDBEGINTIPS:
			roundBeginTipsKeyPress(x, y);
			break;
		case SCENE_ISPLAYERMOVE:
			isPlayerMoveKeyPress(1);
			break;
		// Touches on the battle map count only while isPlayer is set; at other times they are
		// dropped.
		case SCENE_NORMALINBATTEL:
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
			spIsScantKeyPress(1);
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
			getNewSkillKeyPress(1);
			break;

		default:
			break;
		}
	}

}
