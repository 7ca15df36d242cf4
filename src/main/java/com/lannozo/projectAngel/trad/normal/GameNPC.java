/*
 * Represents a map character that moves tile by tile on the current scene's map. Its position is
 * kept both as a tile index into the map grid and as pixel coordinates at 48 pixels per tile,
 * which reflushPos derives from the index. go, stop and turn set the walk flag, state and
 * direction. Each call to move advances the walk frame, and after six calls it shifts the tile
 * index by one row or column and decrements the current event's move step. draw skips off-screen
 * NPCs and otherwise sets the sprite's action and frame.
 */
package com.lannozo.projectAngel.trad.normal;

public class GameNPC extends GameCharacter {
	public byte type;
	public short m_sNPCID; // NPC ID number
	public short m_sMapItemIndex; // map tile index of the NPC
	public short m_sPosX; // x position in pixels
	public short m_sPosY; // y position in pixels

	public boolean m_bFaceLeft; // facing left

	public boolean m_bPressRun; // keep walking after the current tile

	public byte m_byt_moveFrame; // walk animation frame
	public byte m_byt_moveDirect; // move direction
	public byte m_byt_mapTileCount;

	public static final byte UpArrow = 0;
	public static final byte DownArrow = 1;
	public static final byte LeftArrow = 2;
	public static final byte RightArrow = 3;

	public static final byte NormalLooks = 4;
	public static final byte DownLooks = 5;
	public static final byte RightLooks = 6;

	/**
	 * Static per-NPC tables indexed by m_sNPCID; appear and clear write NPC_EXIST, so it must
	 * already be allocated with room for every ID used.
	 */
	public static boolean[] NPC_EXIST; // whether the npc exists
	public static byte[] NPC_DIR; // save npc's orientation.
	public static short[] NPC_INMAPINDEX;

	public byte spxIndex;
	byte npcIndex;
	NormalUnion myNU;

	public GameNPC() {
		super();
	}

	/**
	 * Indexed by the arrow constants; a non-zero entry blocks that direction, and move then does
	 * nothing for it.
	 */
	public byte[] m_moveFlag = new byte[4];

	public void appear(short index) {
		m_sMapItemIndex = index;
		GameNPC.NPC_EXIST[m_sNPCID] = true;
		// Index to pixels: on a map 20 tiles wide, index 45 is column 5, row 2, so the position is
		// (240, 96).
		m_sPosX = (short) (m_sMapItemIndex % (GameScene.s_currentScene.m_map.m_byt_verNum) * 48);
		m_sPosY = (short) (m_sMapItemIndex / (GameScene.s_currentScene.m_map.m_byt_verNum) * 48);

	}

	public void clear() {
		GameNPC.NPC_EXIST[m_sNPCID] = false;
	}

	int[] alphaArray = new int[1];

	public void draw(GameViewBase view) {

		// Culls against a 320-pixel-wide screen using a 32x24 box at the NPC position; if the box
		// lies wholly outside the view, nothing is set.
		if ((m_sPosX + 32 < Camera.s_sScreenX)
				|| (m_sPosX > Camera.s_sScreenX + 320)
				|| (m_sPosY + 24 < Camera.s_sScreenY)
				|| (m_sPosY > Camera.s_sScreenY + GameConst.SCREEN_HEIGHT)) {
			return;
		} else {
			// 行走时用行走动作，否则用站立动作
			if (m_byt_state == 1) {
				NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(1);
			} else {
				NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(0);
			}
			// NPCs with the same spxIndex share one sprite object and the global frame counter, so
			// they animate in step.
			NormalUnion.RoleSpx[spxIndex]
					.setFrame(GameFullCanvas.FPSTimer
							% NormalUnion.RoleSpx[spxIndex].getSequenceLength());
		}

	}

	private void drawNPC(GameViewBase view) {

	}

	public void go() {
		m_bPressRun = true;

		// State 1 means walking; move only acts in that state, and a single-tile walk drops it
		// back to 0.
		m_byt_state = 1;
	}

	public void stop() {
		m_bPressRun = false;
	}

	public void turn(byte direct) {
		// Up and down leave m_bFaceLeft unchanged, so the NPC keeps its last horizontal facing.
		m_byt_moveDirect = direct;

		if (m_byt_moveDirect == LeftArrow) {
			m_bFaceLeft = true;
		} else if (m_byt_moveDirect == RightArrow) {
			m_bFaceLeft = false;
		}
	}

	public void move() {
		if (m_byt_state == 1) {
			switch (m_byt_moveDirect) {
			case UpArrow:
				if (m_moveFlag[UpArrow] == 0) {
					// The walk frame cycles 0 to 5, while the tile counter reaches 6 after six
					// calls and then moves the index up by one map row.
					m_byt_moveFrame++;
					if (m_byt_moveFrame > 5) {
						m_byt_moveFrame = 0;
					}
					// 计数块
					m_byt_mapTileCount++;
					if (m_byt_mapTileCount > 5) {
						// Each completed tile decrements the current event's move step, whether or
						// not the walk continues.
						curEvent.m_byte_moveStep--;
						m_sMapItemIndex -= GameScene.s_currentScene.m_map.m_byt_verNum;
						// 重置坐标
						reflushPos();
						m_byt_mapTileCount = 0;
						// 如果只走一格的动作只需要计算1次
						if (!m_bPressRun) {
							m_byt_state = 0;
						}
					}

				}
				break;

			case DownArrow:
				if (m_moveFlag[DownArrow] == 0) {
					m_byt_moveFrame++;
					if (m_byt_moveFrame > 5) {
						m_byt_moveFrame = 0;
					}
					// 计数块
					m_byt_mapTileCount++;
					if (m_byt_mapTileCount > 5) {
						curEvent.m_byte_moveStep--;
						m_sMapItemIndex += GameScene.s_currentScene.m_map.m_byt_verNum;
						// 重置坐标
						reflushPos();
						m_byt_mapTileCount = 0;
						// 如果只走一格的动作只需要计算1次
						if (!m_bPressRun) {
							m_byt_state = 0;
						}
					}

				}
				break;
			case LeftArrow:
				if (m_moveFlag[LeftArrow] == 0) {

					m_byt_moveFrame++;

					if (m_byt_moveFrame > 5) {
						m_byt_moveFrame = 0;
					}

					// 计数块
					m_byt_mapTileCount++;
					if (m_byt_mapTileCount > 5) {
						curEvent.m_byte_moveStep--;
						// Horizontal steps change the index by one, while vertical steps change it
						// by the map width m_byt_verNum.
						m_sMapItemIndex--;
						// 重置坐标
						reflushPos();
						m_byt_mapTileCount = 0;
						// 如果只走一格的动作只需要计算1次
						if (!m_bPressRun) {
							m_byt_state = 0;
						}
					}
				}
				break;
			case RightArrow:
				if (m_moveFlag[RightArrow] == 0) {

					m_byt_moveFrame++;

					if (m_byt_moveFrame > 5) {
						m_byt_moveFrame = 0;
					}

					// 计数块
					m_byt_mapTileCount++;
					if (m_byt_mapTileCount > 5) {
						curEvent.m_byte_moveStep--;
						m_sMapItemIndex++;
						// 重置坐标
						reflushPos();
						m_byt_mapTileCount = 0;
						// 如果只走一格的动作只需要计算1次
						if (!m_bPressRun) {
							m_byt_state = 0;
						}
					}
				}
				break;
			}
		}

	}

	public void reflushPos() {
		// Recomputes pixels from the tile index so the position snaps to the tile grid after each
		// step.
		m_sPosX = (short) (m_sMapItemIndex % GameScene.s_currentScene.m_map.m_byt_verNum * 48);
		m_sPosY = (short) (m_sMapItemIndex / GameScene.s_currentScene.m_map.m_byt_verNum * 48);
	}

}
