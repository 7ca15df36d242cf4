/*
 * Tracks a tile index, facing and mission progress per instance, and keeps the view's top-left
 * map-pixel origin in static fields shared with drawing and scripted scrolling; setPos needs
 * GameScene.s_currentScene.m_map loaded first.
 */
package com.lannozo.projectAngel.trad.normal;

public class Camera{
	public short  m_sMapItemIndex;				
	public byte m_byt_moveDirect;	
	public short m_sMissionID;			
	public Camera()
	{
		s_sScreenX=0;
		s_sScreenY=0;
		m_byt_moveDirect=1;
		m_sMissionID=0;
	}
	public void setPos(short mapIndex)//设置摄像头位置
	{
		m_sMapItemIndex=mapIndex;
		short nX=(short)(m_sMapItemIndex%GameScene.s_currentScene.m_map.m_byt_verNum*24);	
		short nY=(short)(m_sMapItemIndex/GameScene.s_currentScene.m_map.m_byt_verNum*24);	
		
		// Centres the 24-pixel tile in a 320-pixel view, then clamps to the map: with m_byt_verNum
		// 10, index 23 gives nX 72 and nY 48, and X clamps from -76 to 0.
		s_sScreenX = (short)(nX -160+12);
		if (s_sScreenX < 0) s_sScreenX = 0;
			else if (s_sScreenX + 320 > GameScene.s_currentScene.m_map.m_sMapWidth) s_sScreenX = (short)(GameScene.s_currentScene.m_map.m_sMapWidth - 320);
		s_sScreenY = (short)(nY - GameConst.SCREEN_HEIGHT/2+12);
		if (s_sScreenY < 0) s_sScreenY = 0;
			else if (s_sScreenY + GameConst.SCREEN_HEIGHT > GameScene.s_currentScene.m_map.m_sMapHeight) s_sScreenY = (short)(GameScene.s_currentScene.m_map.m_sMapHeight - GameConst.SCREEN_HEIGHT);
		}	
	public	static	short	s_sScreenX;
	public	static	short	s_sScreenY;
	public static byte s_byt_screenDirect;	
	public static	int   tempPosition;
	public static   short offSetX;
	public static   short offSetY;
	
}
