package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GameFightArea extends GameFrameBase
{

	
	// Scroll offset of the visible screen inside the battle scene
	public static int screenInSceneX;
	public static int screenInSceneY;
    // Size of one scene tile
    public static byte SceneBlockWidth;
	public static byte SceneBlockHeight;
	int[][][] fpAtt;
	int[][] fpSkill;
	
	/**
	 * All four target-choice modes share the same tile-based tap handling.
	 */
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
		// A negative index means the tap missed the four menu rows. Only then is the bottom-right
		// button checked.
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, GameConst.SCREEN_HEIGHT-158, 200, 160, 4, true );
		if ( selectBarIndex >= 0 )
		{
			menuItemKeyPress( curX, curY, selectBarIndex );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
		{
			mainMenuInBattelKeyPress( 2 );								
		}
	}
	
	private void raidMessageKeyPress( int curX, int curY )
	{
		// Both arrow buttons are padded by 40 px. The right one is placed against a 320 px width.
		if ( PointerPressedItem( curX, curY, 0, 80, (s_img_normalUI2[31].getWidth()+40), (s_img_normalUI2[31].getHeight()+40) ) )
		{
			raidMessageKeyPress( 21 );
		}
		else if ( PointerPressedItem( curX, curY, 320-s_img_normalUI2[32].getWidth()-40, 80, (s_img_normalUI2[32].getWidth()+40), (s_img_normalUI2[32].getHeight()+40) ) )
		{
			raidMessageKeyPress( 22 );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
		{			
			raidMessageKeyPress( 2 );								
		}
	}
	
	
	private void taskMessageKeyPress( int curX, int curY )
	{
		taskMessageKeyPress( 1 );
	}
	
	
	private void saveKeyPress( int curX, int curY )
	{
		// The three slots are centred vertically in 288 px. The index is passed on even when
		// negative.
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
		int selectBarIndex = PointerPressedMenu( curX, curY, 0, GameConst.SCREEN_HEIGHT-80, 200, 80, 2, true );
		if( selectBarIndex >= 0 )
		{
			menuItemKeyPress( curX, curY, selectBarIndex );
		}
		else if ( PointerPressedItem( curX, curY, 196, GameConst.SCREEN_HEIGHT-56, 138, 66 ) )
			musicSetKeyPress( 2 );		
	}
	
	private void storeMessageKeyPress( int curX, int curY )
	{
		int tempNumInPage = GameScene.m_vec_curPocket.size();
		
		int selectBarIndex = PointerPressedMenu( curX, curY, 2, GameConst.SCREEN_HEIGHT-290, 320, 170, 5, true );
		
		// Only taps on a row that holds an item scroll the list. Taps on empty rows or outside the
		// list are passed on as -1.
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
		roundBeginTipsKeyPress( 1 );
	}
	
	private void attackConfirmKeyPress( int curX, int curY )
	{
		// Taps above y 360 confirm the attack, and taps at or below it are passed on as -1.
		if ( curY < 360 )
			attackConfirmKeyPress( 1 );
		else
			menuItemKeyPress( curX, curY, -1 );
	}
	
	private void gameVictoryKeyPress( int curX, int curY )
	{
		gameVictoryKeyPress( 1 );
	}
	
	private void selfLevelUpKeyPress( int curX, int curY )
	{
		selfLevelUpKeyPress( 1 );
	}
	
	private void gameLoseKeyPress( int curX, int curY )
	{
		gameLoseKeyPress( 1 );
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
			systemMenuKeyPress( 2 );
		}
	}
	

	private void chooseSelfToEatKeyPress( int curX, int curY )
	{
		// Converts the touch point to a tile by adding the scroll offset and dividing by tile
		// size. With an offset of 64, a touch at 100 and 40 px tiles, (64+100)/40 = tile 4. A tile
		// size of zero would throw ArithmeticException.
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
			chooseSelfToEatKeyPress( 1 );
		}
		
	}
	
	
	
	protected void drawCampaignMessage( Canvas g, Paint p )
	{
		drawTaskMessage( g, p );
	}
	
	private void drawRoundBeginTips()
	{
			drawAutoFrame( 0, (m_screenHeight-48-24)/2, m_screenWidth, 72 );
			// The round is shown 1-based and centred at 24 px per character. The four-character
			// text needs 96 px, which gives x 112 on a 320 px screen.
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
		if ( GameConst.TASKLOSTROUND[battelIndex][1] == 2 )
		{
			drawMsgBar( 0, (GameConst.SCREEN_HEIGHT-220)/2-36, 318, 292, 4, 0 ); 	
			// Each clip row is 22 px tall, so the table value selects the row.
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
		viewTimeCount--;
		
		if ( viewTimeCount <= 0 )
		{
			// The counter is reset before saving so that the next entry into this state waits the
			// full 20 frames again.
			viewTimeCount = 20;
			saveData_BIN(GameAppBase.g_view.mContext, currentCommandID);
			
			changeState((byte)13);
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
		// The counter is not reset here. When it reaches zero the state switches to 9, but the
		// banner is still drawn on that frame.
		viewTimeCount--;
		
		if ( viewTimeCount <= 0 )
		{
			changeState( (byte)9 );
		}
					
		s_img_normalUI2[26].drawClipImage(g, setRect(rect, 108, GameConst.SCREEN_HEIGHT-32, 52, s_img_normalUI2[26].getHeight() ), 0, 0 );
		// Two 52 px slices of image 26, from x 0 and x 76, are placed side by side: 108+52 = 160.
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
			
			// The cursor moves by one pixel every three frames.
			s_img_normalUI2[ 13 ].drawImage( g, 18, GameConst.SCREEN_HEIGHT-282+(menuScrollIndex-menuScrollCount)*17*2+(GameFullCanvas.FPSTimer/3)%2 );
			
			int ItemUnitID[] = new int[2];
			
			// Reached only for a non-empty pocket, and menuScrollIndex must be a valid index into
			// it.
			PocketUnit tempUnit = GameScene.m_vec_curPocket.elementAt( menuScrollIndex );
			ItemUnitID[0] = tempUnit.ID;
			
			findImage( ItemUnitID );
			
			s_img_normalUI2[ ItemUnitID[0]+34 ].drawClipImage( g,
					setRect(GameFightArea.rect, (320-s_img_normalUI2[ ItemUnitID[0]+34 ].width)/2, GameConst.SCREEN_HEIGHT-82, 320, 22), 0, ItemUnitID[1]*11*2 );
			
			drawIntroMessage( tempUnit.ID, 0, 0, this.getEquipCount(tempUnit.ID), 25 );
			
		}
		
		for ( int i = 0 ; i < tempNumInPage ; i++ )
		{
			// Rows start at menuScrollCount, so menuScrollCount+i must stay below the pocket size.
			// The loop bound is the whole pocket size, and only the break at i == 4 limits the
			// page to five rows.
			PocketUnit tempPocketUnit = GameScene.m_vec_curPocket.elementAt( menuScrollCount+i );
			
			s_img_normalUI2[64].drawImage( g, 206, GameConst.SCREEN_HEIGHT-282+i*17*2 );
			s_img_normalUI2[59].drawClipImage( g, setRect(GameFightArea.rect, 38, GameConst.SCREEN_HEIGHT-290+i*17*2, 26, 26),
					GameConst.ITEMS[ tempPocketUnit.ID ].m_byte_ItemImgIndex*13*2, 0 );
			// Item names start at ID 96, one 22 px row per item, so an ID below 96 gives a
			// negative offset.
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
		viewTimeCount--;
		
		if ( viewTimeCount <= 0 )
		{
			changeState( (byte)5 );
		}
		
		drawAutoFrame( 0, (GameConst.SCREEN_HEIGHT-48-12)/2, 320, 60 );
		strMsg = "攻擊無效";
		drawString(strMsg, -1, 0, strMsg.length(), 
				(m_screenWidth-strMsg.length()*24)/2, (m_screenHeight-24)/2-2);	
	}
	
	private void drawCureAbortivePage( Canvas g, Paint p )
	{
		viewTimeCount--;
			
		if ( viewTimeCount <= 0 )
		{
			// A frameState of 19 returns to state 16 and any other value returns to 21. strMsg is
			// set only for 19 or 29, so any other state shows the previous text.
			if ( frameState == 19 )
				changeState( (byte)16 );
			else
				changeState( (byte)21 );
		}

		drawAutoFrame( 0, (GameConst.SCREEN_HEIGHT-48-12)/2, 320, 60 );	
		if ( frameState == 19 )
			strMsg = "MP不足";
		if ( frameState == 29 )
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


		// Image 38 is cut into ten equal frames, and the skill range picks the frame, so range
		// must be 0 to 9. For a 200 px image, range 3 starts at x 60.
		s_img_normalUI2[38].drawClipImage(g, setRect(rect, m_screenWidth-108, 
				m_screenHeight-138, s_img_normalUI2[38].width/10, s_img_normalUI2[38].height ),
				Skill.skills[ Role.curSkill ].range*s_img_normalUI2[38].getWidth()/10, 0 );
		

		s_img_normalUI2[74].drawClipImage(g, setRect(rect, 
				(m_screenWidth-s_img_normalUI2[74].width)/2, m_screenHeight-82, m_screenWidth, 22 ),
				0, Role.curSkill*11*2 );
		
		s_img_normalUI2[14].drawClipImage( g, setRect(rect, s_img_normalUI2[15].getWidth()+22, GameConst.SCREEN_HEIGHT-200, 
				 s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight()/4 ),
				 0, 0 );
		// Image 15 holds 30 stacked skill icons, so Role.curSkill must be below 30.
		s_img_normalUI2[15].drawClipImage( g, setRect(rect, 18, GameConst.SCREEN_HEIGHT-192, 
				 s_img_normalUI2[15].getWidth(), s_img_normalUI2[15].getHeight()/30 ),
				 0, (Role.curSkill)*s_img_normalUI2[15].getHeight()/30 );
		drawNumStringL2R( Skill.skills[ Role.curSkill ].costMp, s_img_normalUI2[15].getWidth()+26, GameConst.SCREEN_HEIGHT-180, 0, s_img_normalUI2[0], g );

	}
	
	private void drawAttackConfirm( Canvas g, Paint p )
	{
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
		// Counts down the turn-around delay. On expiry it starts the action saved in lastState: 24
		// attacks curRole onto tarRole, 27 casts a skill, and 26 runs an attack with attacker and
		// target swapped. It then returns to that state and clears lastState so the action does
		// not start again.
		curRole.turnRoundTime--;
		
		if ( curRole.turnRoundTime <= 0 )
		{
			if ( lastState == 24)
			{
				attackInit( curRole, tarRole );
			}
			else if ( lastState == 27)
			{
				skillInit( curRole, tarRole );
			}
			else if ( lastState == 26)
			{
				attackInit( tarRole, curRole );
			}
			changeState( lastState );
			lastState = 0;
		}
	}
	public void playMusicAttack(int iride,int no)
	{
		if(music)
		{
		// Assumes fpAtt has at least five rows, each with an entry for iride.
		for(int i=0;i<5;i++)
		{
			// The last entry of each fpAtt[i][iride] row is the sound to play and the entries
			// before it are the ids that trigger it. For {3, 7, 12}, no 3 or 7 plays sound 12. The
			// first match plays and returns, and no match plays nothing.
			int taillen=fpAtt[i][iride].length-1;
			for(int j=0;j<taillen;j++)
			{
				if(no==fpAtt[i][iride][j])
				{
					this.playfpMusic(fpAtt[i][iride][taillen]);
				return;
				}
			}
		}
		}
	}
	public void playMusicSkill(int no)
	{
		if(music)
		{
		for(int i=0;i<8;i++)
		{
			
			
			// Same layout as fpAtt: the last entry is the sound and the entries before it are
			// skill ids. The loop assumes at least eight rows.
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

	
	static boolean isPlayer;
	int viewTimeCount;
	int roundNum;
	int moveCurX;
	int moveCurY;
	Role curArmy = null;
	Role curRole = null;
	Role tarRole = null;
	Role moveRole = null;
	
}
