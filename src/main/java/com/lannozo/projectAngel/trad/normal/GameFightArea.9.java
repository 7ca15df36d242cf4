package com.lannozo.projectAngel.trad.normal;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Battle-area logic: releasing player roles back to their general records,
 * drops and money on defeat, target selection for attacks and skills,
 * skill effect ranges, and weather images.
 */
public class GameFightArea extends GameFrameBase
{
		public Vector<Role> roleVector=new Vector<Role>();
		
		
	void releaseMyRole()
	{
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
						// The general is stored with full hp, mp and sp, not the values left at
						// the end of battle.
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
						// The thresholds are checked in ascending order, so the highest one
						// reached sets skillnum. A positive skillSix or skillSeven raises it to 6
						// or 7 whatever the level.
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
		// All roles, enemies too, are dropped once player stats have been copied back.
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
		if(curRole!=null)
		{
			// Puts the role and the move cursor back on targetCurX/targetCurY.
			curRole.x=targetCurX;
			curRole.y=targetCurY;
			moveCurX=targetCurX;
			moveCurY=targetCurY;
		}
	}
	/** 获取距离r最近的玩家role */
	public Role getRole(Role r )
	{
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
								// Manhattan distance. On a tie the earlier role in roleVector is
								// kept. The result is null when no player role is present.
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
				if(deathRole.force == Role.F_ENEMY)
				{
					Role.oneOffMoney = deathRole.dropMoney;
					// oneOffMoney is first the single drop, then is scaled so it ends as the
					// amount gained for this kill. Example: dropMoney 30, deathCount 2 gives
					// totalMoney += 60 and oneOffMoney = 60.
					Role.totalMoney += deathCount * Role.oneOffMoney;
					Role.oneOffMoney *= deathCount;
				}
			}
		byte deathCount;
				   byte[]    dropItemArray;
		
					/** 过的打下死角所得的道具 */
					public boolean getDropItem(Role deathRole)
					{
						int i=0;
						dropItemArray=null;
						// Three slots, one per possible drop; -1 marks an empty slot. Successful
						// rolls fill from the front, so if only the second item drops the array is
						// [id2, -1, -1].
						dropItemArray=new byte[3];
						for(;i<3;i++)
						{
							dropItemArray[i] = -1;
						}
						boolean isDropItem=false;
						if(deathRole.force == Role.F_ENEMY)
						{
							// When haveCheckAttackBack is set, formula 8 gets tarRole instead of
							// curRole along with the dead role.
							if(Role.haveCheckAttackBack)
							{
								GameFormula.getGameFormula(8,tarRole, deathRole);
							}else
							{
								GameFormula.getGameFormula(8,curRole, deathRole);
							}
							i=0;
							// Each of the three items is rolled on its own against its rate, so a
							// kill can drop none, some or all of them.
							if(GameFullCanvas. GetRandom(0, 100)<deathRole.dropItemOneRate)
							{
								GameAppBase.g_view.m_frame_scene.getItem(deathRole.dropItemOneID, 1);
								// Item IDs are stored as bytes here, so an ID must fit in a byte
								// for this entry to match it.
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
					
					Role  curRole=null,tarRole=null;
					Role []
					targetRole=new Role[8];
					
					public static byte   m_byt_verNum;
					public static byte   m_byt_horNum;

					int targetCurX;
					int targetCurY;
					
					public static byte WEATHER_MODULUS=0;
	
					/** 获取现有天气的图像资源 */
					public void updataWeatherRes()
					{
						// Old images are released before the array is replaced.
						if(s_img_weather!=null)
						{
							for(int i=0;i<s_img_weather.length;i++)
							{
								s_img_weather[i] = null;
							}
						}
						s_img_weather = null;
						if(WEATHER_MODULUS!=0)
						{
							s_img_weather = new Image[4];
							int i = 0;
							for(;i<3;i++)
							{
								// For WEATHER_MODULUS m from 1, this loads weather_(3(m-1)) to
								// weather_(3(m-1)+2) and then weather_(9+m). Example: m = 2 loads
								// weather_3, 4 and 5, then weather_11. With m = 0 only weather_9
								// is loaded.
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
					if(br==null||ar==null)
					return;
					ar.frameCount=0;
					ar.state=1;
				}
				/** 使用技能初始化 */
				public void skillInit(Role ar,Role br)
				{
					// Targets are cleared before the null check, so an early return leaves no
					// targets from the last skill.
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
						// A line skill only hits when br shares a row or column with ar. Otherwise
						// no targets are set.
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
						// Cross ranges center on the target br. The side and eight-way ranges
						// center on the caster ar.
						targetRole[0]= br;
						targetRole[1]= getLocationInfo(br.x+1,br.y);
						targetRole[2]= getLocationInfo(br.x-1,br.y);
						targetRole[3]= getLocationInfo(br.x,br.y+1);
						targetRole[4]= getLocationInfo(br.x,br.y-1);
						break;
					}
					// Type 1 keeps only same-force roles. Types 0 and 2 keep only the other force.
					// Kept roles save their state in lastState and restart their frames. Roles of
					// any other type stay in the list unchanged.
					for(int i=0;i< targetRole.length;i++)
					{
						if(targetRole[i]!=null)
						{
							if(Skill.skills[Role.curSkill].skillType==1)
							{
								if(ar.force!=targetRole[i].force)
								{
									targetRole[i]=null;
								}else
								{
									targetRole[i].lastState=targetRole[i].state;
									targetRole[i].frameCount=0;
								}
								
							}else if(Skill.skills[Role.curSkill].skillType==0)
							{
								if(ar.force == targetRole[i].force)
								{
									targetRole[i]=null;
								}else
								{
									targetRole[i].lastState=targetRole[i].state;
									targetRole[i].frameCount=0;
								}
							}else if(Skill.skills[Role.curSkill].skillType==2)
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
					ar.frameCount=0;
					// attackInit sets state 1; a skill start sets state 2.
					ar.state=2;
					
				}
				/** 使用魔法初始化 */
				public void medicInit(Role ar,Role br)
				{
					if(br==null||ar==null)
					return;
						// The target's current state is saved in lastState before it is set to
						// state 8.
						br.frameCount = 0;
						br.lastState=br.state;
						br.state = 8;
					ar.frameCount=0;
				}
				int moveCurX;
				int  moveCurY;
				
				
				public  boolean[] m_mapBarrier;
						
				/** 坐标(x,y)处的障碍标志，越界时返回false */
				public boolean        getBgType ( int x, int y )
				{
					if ( x >= 0 && y >= 0 && x < m_byt_verNum && y < m_byt_horNum )
					{
						// Row-major with row width m_byt_verNum. Example: width 10 puts (3,2) at
						// index 23.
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
					// Skill indexes not listed fall to type 4. In getSkillPower they fall to power
					// 1.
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
				int[][] skillEffectRang;
				/** 获取技能影响范围 */
				public void getSkillEffectRang()
				{
					skillEffectRang=null;
					switch(Skill.skills[Role.curSkill].range)
					{
					case 0://单体
					case 1:
					case 3:
					case 5:
					case 8:
					case 10:
						// With the cursor on the caster's own cell no range is built and
						// skillEffectRang stays null. The side and eight-way ranges ignore the
						// cursor.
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
						// The line runs from the caster toward the cursor. A cursor that is not on
						// the same row or column leaves skillEffectRang null.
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
						// The cross is centered on the cursor cell, not on the caster.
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
					// Returns the first role in roleVector order found on (x,y), or null if the
					// cell is empty.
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
				public Role tempR;
				public Enumeration<Role>getLocationInfoenumera;
				public Role getLocationInfoRole;
		
	 
}
