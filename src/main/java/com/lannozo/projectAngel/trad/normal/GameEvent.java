/*
 * Holds one scripted event's parameters and runs it through action(), which switches on the event
 * type. Most types act only while the camera's mission progress lies in [m_sMissionID1,
 * m_sMissionID2] and otherwise just finish. Effects land on shared state: GameScene's camera and
 * dialog text, Camera's static scroll fields, GameNPC's static per-NPC arrays and the current
 * map's NPC objects. Most types finish in one call, but NPC moves and screen scrolls can need
 * repeated calls until m_bOver is set.
 */
package com.lannozo.projectAngel.trad.normal;

import android.util.Log;

public class GameEvent {
	
	public	short	m_sMissionID;			//相对事件ID
	public byte m_byt_eventType;			//事件类型
	public boolean m_bOver;					//事件是否已经结束
	public byte m_byt_eventIndex;			//类型数组地址。一个位置可能同时发生几个事件
	public byte m_byt_dialogNum;				//对话有选项的话，对应选项数目
	public boolean m_bIsDialog;				//是否执行对话事件
	public short	m_sMissionID1;			//相对事件ID
	public short	m_sMissionID2;			//相对事件ID
	public byte m_byt_monsterID;			//怪物ID
	public byte m_byt_monsterNum;			//怪物对应数目
	public boolean m_bIsSameTime;			//是否同时进行Mission
	public short[] m_sDialogAct;			//对话跳转标记
	public	short	m_sNpcID;				//NPCid
	public	short	m_sNpcInMapIndex;		//NPC地图位置
	public	 byte m_byt_screenMoveDirect;	//屏幕移动方向
	public	short	m_sScreenMoveRound;		//屏幕移动距离
	public	 byte  m_byt_screenMoveSpeed;		//屏幕移动速度
	public	 byte m_byt_playMoveDirect;		//事件触发移动方向
	public  byte m_byte_moveStep;			//移动步数
	public short m_sSceneID;				//地图ID
	public short m_sNewSceneMapTile; 			//地图位置x*i+j
	public byte m_curMusicIndex;			//背景音乐编号	
	public short  m_sItemCount;
	public byte  m_byt_attributeID;	
	public byte m_byt_addValue;	
	public short m_ViewImgID;
	public short m_ViewNameID;
	public short m_sDialogIndex;
	public short m_sItemIndex;
	public short m_sCgImgIndex;
	public short m_sStoreIndex;
	public byte m_byt_petNewStyle;
	public byte m_byt_magicID;
	public byte m_byt_generalJoinID;
	public	GameEvent()
	{
		m_bIsDialog=false;
		m_bOver=false;
	}

	public	void	action()
	{
		// A finished event is inert, so callers can keep calling action() until m_bOver turns
		// true.
		if(m_bOver)
		{	
			return;
		}
		// Types not listed here do nothing and never set m_bOver.
		switch(m_byt_eventType)
		{
		case 6:		// 推进任务进度
		{
			if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1) &&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
			{
				// Progress only ever rises: at 5 with range 3..8, an event ID of 7 raises it to 7,
				// while 4 leaves it at 5.
				if ( GameScene.m_camera.m_sMissionID<m_sMissionID)
					GameScene.m_camera.m_sMissionID = m_sMissionID;
				m_bOver = true;
			}
			else
				m_bOver=true;
		}
		break;
		case 0:		// 对话
		case 10:
		case 16:
		case 20:
			{
				// Cleared first, so if no dialog entry matches, the text stays null.
				GameScene.m_str_Dialog = null;
				if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1)	&&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )	
				{				
					// Linear search; the first entry whose m_byt_missionID equals m_sDialogIndex
					// wins.
					for (int i=0;i<GameEventReader.m_dialog.length;i++)
					{
						  if (m_sDialogIndex==GameEventReader.m_dialog[i].m_byt_missionID)
						  {
							  GameScene.m_str_Dialog=GameEventReader.m_dialog[i].m_str_dialogContent;
							  break;
						  }
					}
					m_bOver = true;
				}
				else
					m_bOver=true;
			}
		break;	
		// Types 4, 7, 8, 11 and 21 finish at once with no effect.
		case 4:
			{
				m_bOver=true;
			}
		break;
		case 2:		// NPC出现
		{
			if(	( GameScene.m_camera.m_sMissionID>=m_sMissionID1) &&
				( GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
			{
				// The static arrays keyed by NPC id record the new state apart from any map
				// object; then the matching NPC on the current map, if present, is shown and
				// turned at once.
				GameNPC.NPC_EXIST[m_sNpcID]=true;	
				GameNPC.NPC_INMAPINDEX[m_sNpcID]=m_sNpcInMapIndex;	
				GameNPC.NPC_DIR[m_sNpcID]=m_byt_playMoveDirect;	
				//当前场景刷新
				for ( int k = 0; k < GameScene.s_currentScene.m_map.m_npcs.length; k++)		
				{			
					if (GameScene.s_currentScene.m_map.m_npcs[k] != null)
						if (GameScene.s_currentScene.m_map.m_npcs[k].m_sNPCID == m_sNpcID)
						{
							GameScene.s_currentScene.m_map.m_npcs[k].appear(m_sNpcInMapIndex);
							GameScene.s_currentScene.m_map.m_npcs[k].turn(m_byt_playMoveDirect);
							break;
						}
				}								
				m_bOver=true;
			}
			else
				m_bOver=true;
		}
		break;
		case 3:		// NPC消失
		{
			if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1)&&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
			{
				GameNPC.NPC_EXIST[m_sNpcID]=false;
				//当前场景刷新
				for ( int k = 0; k < GameScene.s_currentScene.m_map.m_npcs.length; k++)		
				{			
					if (GameScene.s_currentScene.m_map.m_npcs[k] != null)
						if (GameScene.s_currentScene.m_map.m_npcs[k].m_sNPCID == m_sNpcID)
						{
							GameScene.s_currentScene.m_map.m_npcs[k].clear();
							break;
						}
				}		
				m_bOver=true;
			}
			else
				m_bOver=true;
		}
		break;
		case 12:	// NPC移动
		{
			if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1)&&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
			{
				for ( int k = 0; k < GameScene.s_currentScene.m_map.m_npcs.length; k++)		
				{			
					if (GameScene.s_currentScene.m_map.m_npcs[k] != null)
						if (GameScene.s_currentScene.m_map.m_npcs[k].m_sNPCID == m_sNpcID)
						{
							GameScene.s_currentScene.m_map.m_npcs[k]. curEvent = this;
							GameScene.s_currentScene.m_map.m_npcs[k].turn(m_byt_playMoveDirect);
							// The event is marked over only on a call where m_byte_moveStep is 0,
							// which this method never changes; that call stops the NPC, writes its
							// final tile and facing back to GameNPC's arrays and detaches the
							// event. If no NPC on the map matches, the event stays unfinished.
							if (m_byte_moveStep == 0)
							{
								GameScene.s_currentScene.m_map.m_npcs[k].stop();
								GameScene.s_currentScene.m_map.m_npcs[k]. m_byt_state = 0;
								GameNPC.NPC_INMAPINDEX[m_sNpcID]= GameScene.s_currentScene.m_map.m_npcs[k].m_sMapItemIndex;	
								GameNPC.NPC_DIR[m_sNpcID]= GameScene.s_currentScene.m_map.m_npcs[k].m_byt_moveDirect;	
								GameScene.s_currentScene.m_map.m_npcs[k].curEvent = null; 
								m_bOver=true;
							}							
							else
								GameScene.s_currentScene.m_map.m_npcs[k].go();
							break;
						}
				}							
			}
			else
				m_bOver=true;
		}
		break;
		case 7:
		{
			if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1)&&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
				m_bOver=true;
			else
				m_bOver=true;
		}
		break;
		case 8:
		{
			m_bOver=true;
		}
		break;
		case	5:		// 屏幕移动
			if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1) &&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
			{
				// Zero offsets mean no scroll is under way, so the first call seeds them from the
				// current origin; the final step zeroes them again for the next scroll event.
				if (Camera.offSetX == 0 && Camera.offSetY == 0)
				{
					Camera.offSetX = Camera.s_sScreenX;
					Camera.offSetY = Camera.s_sScreenY;
				}
				Camera.s_byt_screenDirect = m_byt_screenMoveDirect;
				// Directions 0 and 1 scroll vertically, 2 and 3 horizontally; other values move
				// nothing and leave the event open.
				switch ( m_byt_screenMoveDirect)
				{
				case 0:
				case 1:			
					// Each call moves by speed times the direction's table step; a round count of
					// 3 gives steps on three calls, the last of which finishes, and 0 or 1
					// finishes after a single step.
					if (m_sScreenMoveRound - 1> 0)				//还没有走完
					{
						Camera.offSetY += m_byt_screenMoveSpeed * GameConst.DIRECT_STEP_Y[m_byt_screenMoveDirect];
						// The offset keeps moving past the map edge, but the screen only follows
						// while the offset lies in 0..mapHeight-SCREEN_HEIGHT.
						if ( Camera.offSetY >= 0 && Camera.offSetY <= GameScene.s_currentScene.m_map.m_sMapHeight - GameConst.SCREEN_HEIGHT)
							Camera.s_sScreenY =  Camera.offSetY;
						m_sScreenMoveRound--;
					}
					else									//已经走完
					{
						Camera.offSetY += m_byt_screenMoveSpeed * GameConst.DIRECT_STEP_Y[m_byt_screenMoveDirect];
						if ( Camera.offSetY >=0 && Camera.offSetY <= GameScene.s_currentScene.m_map.m_sMapHeight - GameConst.SCREEN_HEIGHT)
							Camera.s_sScreenY =  Camera.offSetY;
						Camera.offSetX = 0;
						Camera.offSetY = 0;
						m_sScreenMoveRound = 0;
						m_bOver = true;
					}
					break;
				case 2:
				case 3:	
					if (m_sScreenMoveRound - 1> 0)
					{
						Camera.offSetX += m_byt_screenMoveSpeed * GameConst.DIRECT_STEP_X[m_byt_screenMoveDirect];
						if ( Camera.offSetX >= 0 && Camera.offSetX <= GameScene.s_currentScene.m_map.m_sMapWidth - 320)
							Camera.s_sScreenX =  Camera.offSetX;
						m_sScreenMoveRound--;
					}
					else
					{
						Camera.offSetX += m_byt_screenMoveSpeed * GameConst.DIRECT_STEP_X[m_byt_screenMoveDirect];
						if ( Camera.offSetX >= 0 && Camera.offSetX <= GameScene.s_currentScene.m_map.m_sMapWidth - 320)
							Camera.s_sScreenX =  Camera.offSetX;
						Camera.offSetX = 0;
						Camera.offSetY = 0;
						m_sScreenMoveRound = 0;
						m_bOver = true;
					}
					break;
				}
				
			}
			else
				m_bOver=true;			
			break ;
		case	11:
		{
			m_bOver=true;
		}
		break;
		case 17:	// 获得物品
		{
			// Not gated by mission progress; getItem runs m_sItemCount times with the same item,
			// so a count of 0 never calls it but the event still finishes.
			for(int i=0;i<m_sItemCount;i++)
			GameAppBase.g_view.m_frame_scene.getItem(m_sItemIndex);
			m_bOver=true;
		}
		break;
		 case 18:	// 进入商店
		    {
			// Also ungated; the store index is narrowed to a byte.
			GameScene.s_currentStore=(byte)m_sStoreIndex;
			m_bOver=true;
		    }
		    break;
		case 19:	// 武将加入
		if(	(GameScene.m_camera.m_sMissionID>=m_sMissionID1) &&
				(GameScene.m_camera.m_sMissionID<=m_sMissionID2) )
		{
			Log.i("add general ", "GameConst.EVENT_TYPE_GENERALJOIN");
			GameAppBase.g_view.m_frame_page.generalJoin(GameFullCanvas.mResources, m_byt_generalJoinID);
			m_bOver=true;
		}
		else
		{
			m_bOver=true;				
		}
		break;
		case 21:
		{
			m_bOver=true;
		}
		break;
	}
	}
}
