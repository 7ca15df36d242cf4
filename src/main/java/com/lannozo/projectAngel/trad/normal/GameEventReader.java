/*
 * Loads the scripted events and dialogue for the block numbered iIndex, then steps through those
 * events. The constructor clears the shared static state and calls searchAction, loadAction,
 * searchDialog and loadDialog in that order: each search fills a byte array and the next load
 * parses it into objects, then nulls the array. Every field is static, so building a new reader
 * replaces the events and dialogue of the one before. action() walks m_eventArray in order,
 * skipping events whose mission range excludes the camera's mission ID and running runs of events
 * flagged as simultaneous together.
 */
package com.lannozo.projectAngel.trad.normal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

class GameEventReader
{
	/**
	 * Raw action bytes for one block, as read by searchAction; loadAction parses it and then sets
	 * it back to null.
	 */
	public static byte []a_byt_actionArray = null;//动作数组

	public static byte []a_byt_dialogArray = null;//对话数组

	public static GameEvent[] m_eventArray = null;//事件类数组

	public class Dialog
	{
		public byte m_byt_missionID;//任务Id
		
		public String[][] m_str_dialogContent;//对话内容
	};
	
	/**
	 * Dialogues of the current block, indexed in file order; filled by loadDialog.
	 */
	static Dialog[] m_dialog;//对话类数组

	/**
	 * Index of the first event of the group action() is working on; action() only moves it past
	 * events whose mission range does not match.
	 */
	public static short m_sEventIndex;//当前事件数

	/**
	 * Number of events in the current simultaneous group, counted from m_sEventIndex; starts at 1
	 * and only grows.
	 */
	public static byte m_byt_eventUnionSize;

	public static boolean m_bIsEventUnion;

	public static boolean m_bEventOver;



	//事件读取构造函数
	public GameEventReader(int iIndex)
	{
		a_byt_actionArray = null;
		a_byt_dialogArray = null;
		m_eventArray = null;
		m_dialog = null;

		m_sEventIndex = 0;
		m_byt_eventUnionSize = 1;
		m_bIsEventUnion = false;
		m_bEventOver = false;

		//读取动作
		searchAction(iIndex);
		//把动作变为对象
		loadAction();
		//加载对话
		searchDialog(iIndex);
		//把对话变为对象
		loadDialog();
	}

	//查找动作
	public void searchAction(int iIndex)
	{
		// The event resource starts with a short count of index entries, then that many shorts
		// holding cumulative event counts, then one block per index: a count byte followed by 12
		// bytes per event.
		InputStream ins = GameFullCanvas.mResources.openRawResource(R.raw.event);
		DataInputStream in = new DataInputStream(ins);
		try {
			//得到事件文件的索引文件长度
			short pointNum = in.readShort();
			//得到事件的起止编号
			short beforeEventNum,afterEventNum;
			// Entries iIndex-1 and iIndex give the block's first and end event numbers; block 0
			// starts at event 0.
			if(iIndex > 0)
			{
				//跳过地址
				in.skipBytes((iIndex - 1) * 2);
				beforeEventNum = in.readShort();
				afterEventNum = in.readShort();
			}
			else
			{
				beforeEventNum = 0;
				afterEventNum = in.readShort();
			}

			//跳过地址
			in.skipBytes((pointNum - iIndex - 1) * 2);
			//移动到生成文件的位置
			in.skipBytes(beforeEventNum * 12 + iIndex);
			//生成事件文件
			a_byt_actionArray = new byte[(afterEventNum - beforeEventNum) * 12 + 1];
			//读取事件
			in.readFully(a_byt_actionArray, 0, a_byt_actionArray.length);
			//关闭文件
			in.close();
		} catch (Exception e) {
		}
	}

	//加载动作
	public void loadAction()
	{
		// Each record is 12 bytes: type byte, same-time flag, two mission-ID shorts, then three
		// parameter shorts. Each handled case reads all three shorts, padding with unused reads
		// where needed, so the next record starts on its boundary.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(a_byt_actionArray));
		//默认镜头移动的位置
		Camera.tempPosition = GameScene.m_camera.m_sMapItemIndex;

		try {
			byte eventNum = in.readByte();
			m_eventArray = new GameEvent[eventNum];
			for(int i = 0; i < m_eventArray.length; ++i)
			{
				m_eventArray[i] = new GameEvent();

				//动作类
				m_eventArray[i].m_byt_eventType = in.readByte();

				//是否同步
				m_eventArray[i].m_bIsSameTime = in.readBoolean();

				//任务ID1
				m_eventArray[i].m_sMissionID1 = in.readShort();
				//任务ID2
				m_eventArray[i].m_sMissionID2 = in.readShort();

				switch(m_eventArray[i].m_byt_eventType)
				{
				case 0:
				case 16:

					//对话Id
					m_eventArray[i].m_sDialogIndex = in.readShort();

					in.readShort();
					in.readShort();
					break;

				case 2:

					//Npc的Id
					m_eventArray[i].m_sNpcID = in.readShort();

					//主角移动到的位置
					m_eventArray[i].m_sNpcInMapIndex = in.readShort();

					//移动方向
					m_eventArray[i].m_byt_playMoveDirect = (byte)in.readShort();
					// Maps the stored direction 0 to left and 1 to right; any other value is kept
					// as it is.
					if(m_eventArray[i].m_byt_playMoveDirect == 0)
					{
						m_eventArray[i].m_byt_playMoveDirect = GameNPC.LeftArrow;
					}
					else if(m_eventArray[i].m_byt_playMoveDirect == 1)
					{
						m_eventArray[i].m_byt_playMoveDirect = GameNPC.RightArrow;
					}
					break;

				case 3:

					//Npc的Id
					m_eventArray[i].m_sNpcID = in.readShort();

					in.readShort();
					in.readShort();
					break;

				case 4:

					//怪兽种类
					m_eventArray[i].m_byt_monsterID = (byte)in.readShort();

					//怪兽数量
					m_eventArray[i].m_byt_monsterNum = (byte)in.readShort();

					in.readShort();
					break;

				case 5:

					//地图移动方向
					m_eventArray[i].m_byt_screenMoveDirect = (byte)in.readShort();
					// Remaps the stored screen direction as 1→3, 2→1, 3→2; 0 is left unchanged.
					// Case 8 applies the same mapping to the player's direction.
					if(m_eventArray[i].m_byt_screenMoveDirect == 1)
						m_eventArray[i].m_byt_screenMoveDirect = 3;
					else if(m_eventArray[i].m_byt_screenMoveDirect == 2)
						m_eventArray[i].m_byt_screenMoveDirect = 1;
					else if(m_eventArray[i].m_byt_screenMoveDirect == 3)
						m_eventArray[i].m_byt_screenMoveDirect = 2;

					//地图移动速度
					m_eventArray[i].m_byt_screenMoveSpeed = (byte)in.readShort();

					//地图移动总时间
					m_eventArray[i].m_sScreenMoveRound = in.readShort();
					break;

				case 6:

					//任务ID
					m_eventArray[i].m_sMissionID = in.readShort();

					in.readShort();
					in.readShort();
					break;

				case 7:

					//图片ID
					m_eventArray[i].m_ViewImgID = in.readShort();

					//名称ID
					m_eventArray[i].m_ViewNameID = in.readShort();

					in.readShort();

					// Loads the picture once into a shared nine-slot cache. Screens taller than
					// 480 use the drawable named with the "b_" prefix, and an image already in its
					// slot is not reloaded.
					if(GameScene.s_img_dialogCgImg == null)
					{
						GameScene.s_img_dialogCgImg = new Image[9];
					}

					if(GameScene.s_img_dialogCgImg[m_eventArray[i].m_ViewImgID] == null)
					{
						if(GameConst.SCREEN_HEIGHT > 480)
						{
							int imgResID = GameFullCanvas.mResources.getIdentifier(
									"b_dialog_cg_img_" + m_eventArray[i].m_ViewImgID, 
									"drawable", GameAppBase.g_view.mContext.getPackageName());

							GameScene.s_img_dialogCgImg[m_eventArray[i].m_ViewImgID] = 
								new Image(GameFullCanvas.mResources , imgResID);
						}
						else
						{
							int imgResID = GameFullCanvas.mResources.getIdentifier(
									"dialog_cg_img_" + m_eventArray[i].m_ViewImgID, 
									"drawable", GameAppBase.g_view.mContext.getPackageName());

							GameScene.s_img_dialogCgImg[m_eventArray[i].m_ViewImgID] = 
								new Image(GameFullCanvas.mResources , imgResID);
						}
					}
					break;

				case 8:

					//新地图索引
					m_eventArray[i].m_sSceneID = in.readShort();

					//主角移动方向
					m_eventArray[i].m_byt_playMoveDirect = (byte)in.readShort();
					if(m_eventArray[i].m_byt_playMoveDirect == 1)
						m_eventArray[i].m_byt_playMoveDirect = 3;
					else if(m_eventArray[i].m_byt_playMoveDirect == 2)
						m_eventArray[i].m_byt_playMoveDirect = 1;
					else if(m_eventArray[i].m_byt_playMoveDirect == 3)
						m_eventArray[i].m_byt_playMoveDirect = 2;

					//新地图MapItem
					m_eventArray[i].m_sNewSceneMapTile = in.readShort();
					break;

				case 10:

					//对话Id
					m_eventArray[i].m_sDialogIndex = in.readShort();

					in.readShort();
					in.readShort();
					break;

				case 11:

					//跳过参数
					in.readShort();
					in.readShort();
					in.readShort();
					break;

				case 12:

					//移动方向
					m_eventArray[i].m_byt_playMoveDirect = (byte)in.readShort();
					// Maps the stored direction as 1 right, 2 down, 3 left; 0 and other values
					// stay as read.
					if(m_eventArray[i].m_byt_playMoveDirect == 1)
						m_eventArray[i].m_byt_playMoveDirect = GameNPC.RightArrow;
					else if(m_eventArray[i].m_byt_playMoveDirect == 2)
						m_eventArray[i].m_byt_playMoveDirect = GameNPC.DownArrow;
					else if(m_eventArray[i].m_byt_playMoveDirect == 3)
						m_eventArray[i].m_byt_playMoveDirect = GameNPC.LeftArrow;

					byte stepNum = (byte)in.readShort();

					//Npc的Id
					m_eventArray[i].m_sNpcID = in.readShort();

					//移动步数
					m_eventArray[i].m_byte_moveStep = stepNum;
					break;

				case 17:

					//物品索引
					m_eventArray[i].m_sItemIndex = in.readShort();

					//物品数量
					m_eventArray[i].m_sItemCount = in.readShort();

					in.readShort();
					break;

				case 18:

					//店ID
					m_eventArray[i].m_sStoreIndex = in.readShort();

					in.readShort();
					in.readShort();
					break;

				case 19:

					//伙伴索引
					m_eventArray[i].m_byt_generalJoinID = (byte)in.readShort();

					in.readShort();
					in.readShort();
					break;

				case 20:

					//对话ID
					m_eventArray[i].m_sDialogIndex = in.readShort();

					//图片ID
					m_eventArray[i].m_sCgImgIndex= in.readShort();

					in.readShort();
					break;

				case 21:

					//音乐索引
					m_eventArray[i].m_curMusicIndex = (byte)in.readShort();

					in.readShort();
					in.readShort();
					break;
				}
			}
			in.close();
		} catch (Exception e) {
		}
		a_byt_actionArray = null;
	}

	//查找对话
	public void searchDialog(int iIndex)
	{
		DataInputStream in;
		// Blocks below 62 come from the raw dialog resource, 62–171 from /dialog2.bin and 172 and
		// up from /dialog3.bin. The same iIndex is used as the position in whichever file is
		// opened.
		if(iIndex < 62)
		{
			InputStream ins = GameFullCanvas.mResources.openRawResource(R.raw.dialog);
			in = new DataInputStream(ins);
		}
		else
		{
			if(iIndex < 172)
			{
				in = new DataInputStream(this.getClass().getResourceAsStream("/dialog2.bin"));
			}
			else
			{
				in = new DataInputStream(this.getClass().getResourceAsStream("/dialog3.bin"));
			}
		}

		try {
			
			//读文件头
			short fileHead = in.readShort();

			//位置
			int dataPos,dataLength ;

			//读取数据总长度
			if(iIndex > 0)
			{
				//移动到点
				in.skipBytes((iIndex - 1) * 4);
				dataPos = in.readInt();
				dataLength = in.readInt() - dataPos;
			}
			else
			{
				dataPos = 0;
				dataLength = in.readInt();
			}

			//生成数组
			a_byt_dialogArray = new byte[dataLength];
			//移动
			in.skipBytes(fileHead - (iIndex + 1) * 4);
			//移动
			in.skipBytes(dataPos);
			//读取
			in.readFully(a_byt_dialogArray, 0, dataLength);

			//关闭
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//加载对话文件
	public void loadDialog()
	{
		// Layout: a count byte; then, per dialogue, a mission byte and a section count; per
		// section, a line count followed by that many UTF strings.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(a_byt_dialogArray));

		try
		{
			byte iDialogTotal = in.readByte();

			m_dialog = new Dialog[iDialogTotal];

			for(int i = 0; i < m_dialog.length; ++i)
			{
				m_dialog[i] = new Dialog();

				//对话任务索引
				m_dialog[i].m_byt_missionID = in.readByte();

				//段落数
				byte iSectTotal = in.readByte();

				//生成对话内容数组
				m_dialog[i].m_str_dialogContent = new String[iSectTotal][];

				for(int j = 0; j< iSectTotal; ++j)
				{
					//行数
					byte iLineTotal = in.readByte();

					//生成对话内容行数
					m_dialog[i].m_str_dialogContent[j] = new String[iLineTotal];

					for(int k = 0; k < iLineTotal; ++k)
					{
						m_dialog[i].m_str_dialogContent[j][k] = in.readUTF();
					}
				}
			}

			//读取完毕
			in.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		a_byt_dialogArray = null;
	}

	/**
	 * Runs the newest event of the current group. If the next event carries the same-time flag, it
	 * widens the group and loops so that event also runs in this call; otherwise it stops. For
	 * example, with A, B (flagged) and C (not flagged), one call runs A, then B, then stops, and a
	 * later call with unchanged state runs B again.
	 */
	public void action()
	{
		if(m_eventArray != null)
		{
			while(m_sEventIndex < m_eventArray.length)
			{
				// The range test uses the group's first event. An event outside [m_sMissionID1,
				// m_sMissionID2] is skipped, and skipping past the last event sets m_bEventOver.
				if(GameScene.m_camera.m_sMissionID >= m_eventArray[m_sEventIndex].m_sMissionID1 &&
						GameScene.m_camera.m_sMissionID <= m_eventArray[m_sEventIndex].m_sMissionID2)
				{

					//执行当前同步组中最新的事件
					m_eventArray[m_sEventIndex + m_byt_eventUnionSize - 1].action();

					//如果事件数没有结束
					if(m_sEventIndex + m_byt_eventUnionSize != m_eventArray.length)
					{
						//是否本段标记
						if(m_eventArray[m_sEventIndex + m_byt_eventUnionSize].m_bIsSameTime)
						{
							++ m_byt_eventUnionSize;
							m_bIsEventUnion = true;
						}
						else
						{
							break;
						}
					}
					else
					{
						break;
					}
				}
				else
				{
					++ m_sEventIndex;
					if(m_sEventIndex == m_eventArray.length)
					{
						m_bEventOver = true;
					}
				}
			}
		}
	}
}
