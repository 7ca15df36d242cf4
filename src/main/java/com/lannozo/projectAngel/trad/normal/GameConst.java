package com.lannozo.projectAngel.trad.normal;

/**
 * Game-wide constants and tables: screen height, the item table read from raw/equipment, and the
 * per-battle tables indexed by battelIndex (one row for each of map_0 .. map_23).
 */
public class GameConst {

	/** 480, or 533 when GameAppBase finds a taller display. */
	public static int SCREEN_HEIGHT = 480;

	/** Filled from raw/equipment by GameResource.loadConst; null until then. */
	public static Item[] ITEMS = null;

	/** General IDs that fight in each battle, in the order of the map's start points. */
	public static final byte[][] VIPINBATTEL = new byte[24][];

	/** Win terms per battle: {} kill every enemy, {id, ...} kill these monsters, {-N} hold N rounds. */
	public static final byte[][] TASKWINTERM = new byte[24][];

	/** Per battle: lost at this round, row of the win text (normalui_62), row of the lose text (normalui_63). */
	public static final byte[][] TASKLOSTROUND = new byte[24][];

	/** Lose terms per battle: {-N} fewer than N players left, {id, ...} none of these generals alive. */
	public static final byte[][] TASKLOSTTERM = new byte[24][];

	static {
		for (int i = 0; i < 24; i++) {
			VIPINBATTEL[i] = new byte[]{0, 1, 2, 3, 4};
			TASKWINTERM[i] = new byte[]{};
			TASKLOSTROUND[i] = new byte[]{99, 0, 0};
			TASKLOSTTERM[i] = new byte[]{-1};
		}
	}

	/** Shop stock by tier (battelIndex up to 6, 12, 18, above) and tab (medicine, weapons, clothes, boots). */
	public static final short[][][] storage = {
			{{96, 98, 100, 102, 107, 108}, {0, 20, 40}, {52, 59, 66}, {73, 79}},
			{{96, 97, 98, 99, 100}, {1, 21, 41}, {53, 60, 67}, {74, 80}},
			{{97, 99, 100, 101, 109}, {2, 22, 42}, {54, 61, 68}, {75, 81}},
			{{97, 99, 101, 102, 110}, {3, 23, 43}, {55, 62, 69}, {76, 82}},
	};

	/** Dialog speaker (the thousands of a dialog line's code) to head image slot. */
	public static final byte[] dialogNpcHead = {0, 1, 2, 3, 4, 5, 6, 7};

	public static final String[] STR_HELP = {
			"確定：中鍵或左軟鍵",
			"返回：右軟鍵",
			"方向鍵：移動游標",
			"數字0：下一個可行動單位",
	};

	/** Divisor of the level bonus per general ID (Role.levelUp). */
	public static final byte[] chu = {5, 5, 5, 5, 5};

	/** Steps per direction: 0 up, 1 down, 2 left, 3 right. */
	public static final byte[] DIRECT_STEP_X = {0, 0, -1, 1};
	public static final byte[] DIRECT_STEP_Y = {-1, 1, 0, 0};
}
