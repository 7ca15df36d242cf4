package com.lannozo.projectAngel.trad.normal;

import java.io.DataInputStream;

/**
 * Map management component
 * 
 */
public class GameMapManager {
	public boolean m_bCanFight = false; // Whether you can fight

	public short m_sMapWidth; // Map width
	public short m_sMapHeight; // Map high

	public byte m_byt_verNum; // Map the horizontal number of tiles
	public byte m_byt_horNum; // Number of tiles longitudinal map

	public short m_mapItems[]; // Map data storage corresponds to the index of
	// the map chip

	public byte m_byt_npcNum; // Number of map role, NPC-
	public GameNPC[] m_npcs; // Map role set

	public byte mapType;

	public GameMapManager() {
	}

	public GameMapManager(String path, short mapID) {
		loadMap(path, mapID);
	}

	/**
	 * Load map file
	 * 
	 * @param path
	 *            The map resource path
	 * @param mapID
	 *            The map id
	 */
	public void loadMap(String path, short mapID) {
		// File order: resource count, main resource index, count-1 image indices, a skipped byte,
		// tiles per row and column, tile shorts, blocked cells, covers, pic table, frame table,
		// NPC count. Counts are signed bytes, so each must be at most 127. A read error is printed
		// and leaves fields loaded up to that point.
		DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));
		int i, j;
		try {
			// Map chipset, resource reuse in the large map scenario
			int coverResourceCnt = dis.readByte();

			GameFrameBase.mainResIndex = dis.readByte();
			// The count byte is one more than the number of image indices that follow, so 4 means
			// 3 indices. Indices of 90 or more leave a null slot.
			Cover.coverImg = new Image[coverResourceCnt - 1];

			for (i = 0; i < coverResourceCnt - 1; i++) {
				byte imageIndex = dis.readByte();
				if (imageIndex < 90) {
					int resid = GameFullCanvas.mResources.getIdentifier("map_img_" + imageIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
					Cover.coverImg[i] = new Image(GameFullCanvas.mResources, resid);
				}
			}

			// 跳过一个未使用的字节
			dis.readByte();

			m_byt_verNum = dis.readByte();
			m_byt_horNum = dis.readByte();
			// 48 pixels per tile, so 20 tiles is 960 pixels.
			m_sMapWidth = (short) (m_byt_verNum * 48);
			m_sMapHeight = (short) (m_byt_horNum * 48);

			// Row-major: cell (x, y) is at y * m_byt_verNum + x, with m_byt_verNum tiles per row.
			m_mapItems = new short[m_byt_horNum * m_byt_verNum];

			// 读取地图数据
			for (i = 0; i < m_mapItems.length; i++) {
				m_mapItems[i] = dis.readShort();
			}

			// 把地图中所有块都设置为可通行
			GameFightArea.gfArea.m_mapBarrier = new boolean[m_byt_horNum * m_byt_verNum];

			for (i = 0; i < GameFightArea.gfArea.m_mapBarrier.length; i++) {
				GameFightArea.gfArea.m_mapBarrier[i] = true;
			}

			// 再将不可通行的块将设置成不可通行
			short cntBlock = dis.readShort();
			for (i = 0; i < cntBlock; i++) {
				byte x = dis.readByte();
				byte y = dis.readByte();
				GameFightArea.gfArea.m_mapBarrier[y * m_byt_verNum + x] = false;
			}

			// 清空数组
			GameFrameBase.coversArray = null;
			System.gc();

			// 读取地图修饰
			byte coverCount = dis.readByte();
			GameFrameBase.coversArray = new Cover[coverCount];

			for (i = 0; i < coverCount; i++) {
				byte index = dis.readByte();
				byte x = dis.readByte();
				byte y = dis.readByte();

				GameFrameBase.coversArray[i] = new Cover(index, x, y);
			}

			// 读取地图加载纹理
			byte pSize = dis.readByte();
			Cover.pic = new short[pSize][5];
			for (i = 0; i < pSize; i++) {
				for (j = 0; j < 5; j++) {
					Cover.pic[i][j] = dis.readShort();
				}
			}

			// 读取地图加载帧
			byte fSize = dis.readByte();
			Cover.frame = new short[fSize][];
			for (i = 0; i < fSize; i++) {
				short frameLen = dis.readByte();
				// Each frame entry holds three shorts.
				Cover.frame[i] = new short[frameLen * 3];
				for (j = 0; j < frameLen; j++) {
					Cover.frame[i][j * 3] = dis.readShort();
					Cover.frame[i][j * 3 + 1] = dis.readShort();
					Cover.frame[i][j * 3 + 2] = dis.readShort();
				}
			}

			m_byt_npcNum = dis.readByte();
			m_npcs = new GameNPC[m_byt_npcNum];

			// Sized to hold one slot per NPC plus one per cover.
			GameScene.drawNpcArray = new int[m_byt_npcNum + coverCount];
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}

	}

}
