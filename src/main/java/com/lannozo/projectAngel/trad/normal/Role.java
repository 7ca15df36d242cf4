/*
 * Models one unit on a battle grid. It holds the unit's stats, loads enemy stats from a fixed
 * 40-byte record, and draws the unit each frame by its numeric state. While moving along a route
 * in 8-pixel steps it also scrolls the GameFightArea camera. refresh fills the static
 * scanMovableAreavector with reachable tiles, which isComeIn and getMaxDp then read; attack, skill
 * and medic reach are Manhattan-distance tests from the unit's tile. When an enemy's route ends,
 * getCanVs picks the best player target and passes it to AiDo. Static fields such as curSkill,
 * curSkillItem and isEat are shared by every unit.
 */
package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Role {
	byte ID; //角色ID
	byte curDirection;  //当前角色的方向
	byte force;             //角色的立场
	/**
	 * drawRole branches on values 1 to 10. Value 4 advances the route, 7 hides the shadow and
	 * plays the death sprite, and Attack and Skill put the attacker in 5 and the target in 6, 8 or
	 * 9.
	 */
	int state;               //角色的当前状态
	byte nameImgIndex;   //姓名、头像、身形、动作效果图区
	byte headImgIndex;
	byte spxIndex;
	byte phyActErea;
	byte element;          //五行属性
	byte level;               //武将等级
	short hp;                  //对应血量
	short maxHp;
	short mp;                  //对应法力
	short maxMp;
	short sp;					//对应体力
	short maxSp;
	short strength;       //武力（物理系数）
    short cor;
    short spirit;
    short agility;
    short luck;
    short moveStrength;		//移动力
    /**
     * isFending returns true when a random value from GetRandom(0, 100) is at or below this byte.
     */
    byte shootstr;				//防御百分比
    short exp;
    short maxexp;
    byte[] skill;
    byte skillnums;
    int x;
    int y;
    /**
     * Pixel offset inside the current tile step. It changes by 8 per frame while moving and goes
     * back to 0 when a whole block has been covered or when the state is not 4.
     */
    byte moveX;
    byte moveY;
    int frameCount;         //通用计数器（与状态无关）
    int lastState;			     //最后状态
    byte lastDirection;
    int turnRoundTime;
    byte viewRang;
    /**
     * isDouble compares against doubleRate / 10, so 50 gives a threshold of 5.
     */
    byte doubleRate;
    byte doublemod;
    public static boolean isSkillAttack;  //是否是绝技攻击
    public static boolean haveCheckAttackBack;
    static byte curNewSkill;              //当前绝技ID
    static byte curSkillItem;                          //当前绝技攻击动作
    static byte curSkill;                                  //当前个人技
    /**
     * When a player's move ends with sp below this value, the action menu is skipped and the turn
     * ends.
     */
    static byte costSp = 20;						//移动耗体
    static Image attNumImg;
    static Image medicNumImg;
    static Image missImg;
    static int tempNum1;
    Enumeration enumerationFlash;
    
    byte[] roleDetail;
    /**
     * Static flag read only in state 8. When true, the number shown after the effect is
     * realDamage, else mpLost, else spLost; when false only realDamage is shown.
     */
    public static boolean isEat;
    public static int totalMoney;//总共有多少铜币
    //技能部分
    byte skillOneIndex;          //  技能1类型
    byte skillOneRate;         //  技能1释放概率
    byte skillTwoIndex;          //  技能2类型
    byte skillTwoRate;         //  技能2释放概率
    byte skillThreeIndex;          //  技能3类型
    byte skillThreeRate;         //  技能3释放概率
    //掉落部分
    short dropItemOneID;
    byte dropItemOneRate;
    short dropItemTwoID;
    byte dropItemTwoRate;
    short dropItemThreeID;
    byte dropItemThreeRate;
    short dropMoney;
    /**
     * Amounts shown by drawRole in state 8. Medic sets mpLost to the mana actually restored after
     * the cap is applied.
     */
    public short mpLost;
    public byte spLost;
    public static int oneOffMoney;
    boolean death;
    //通用状态
    static byte moveNum = 0;
    /**
     * Static, non-final side markers that force is compared against. A Role built by the copy
     * constructor keeps force 0, which matches F_PLAYER.
     */
    static byte F_PLAYER = 0;                 //战友、部将、地将、天将、运营等
    static byte F_ENEMY = 1;                    //军兵、魔将、天邪、狱邪、妖等
	boolean turnover = false;
	/**
	 * Route being walked. Each row holds the tile x at [0] and y at [1]; moveRole starts at row 1,
	 * so row 0 is taken as the starting tile.
	 */
	int[][] move;
	/**
	 * Entries are {x, y, remaining movement}. The vector is static, so it holds only the result of
	 * the last refresh call on any unit.
	 */
	static Vector<int[]> scanMovableAreavector = new Vector<int[]>();//能到达的范围
	static Vector PathVector = new Vector();
	int moveIndex;
	/**
	 * Work queue for scanMovableArea. Nodes are taken from the front, and the loop leaves the
	 * queue empty when it finishes.
	 */
	Node tempNode;
	Vector<Node> tempV = new Vector<Node>();
	/**
	 * Static vector shared by the three getVsRang methods. Each call clears it, so a vector
	 * returned earlier changes to hold the newest result.
	 */
	static Vector<int[]> getVsRangVector = new Vector<int[]>();
	/**
	 * Scratch reference. Each point added to a vector gets a new array here, so stored entries
	 * never alias one another.
	 */
	int[] temp; 
	short attainExp; //杀死一名敌将所获得的经验   
	/**
	 * Amount shown in states 6, 8 and 9. In states 6 and 9 a value of 0 or less draws a miss
	 * instead of a number.
	 */
	public int realDamage;  //实际伤害
	
	

	/**
	 * Builds a unit placed at a tile in state 5. Only enemies get stats, from the monster
	 * resource; other units keep zero stats until the caller fills them.
	 */
	Role(byte x,byte y,int id,byte direction,byte force){
		this.x = x;
		this.y = y;
		ID = (byte)id;
		this.curDirection = direction;
		this.force = force;
		state = 5;
		if (force == F_ENEMY)
 		    initRoleDetail(ID);
	} 
	
	/**
	 * Copies a General's stats and sets hp, mp and sp to their maxima. maxexp starts at 100, and
	 * skill slots that stay unused hold -1.
	 */
	Role(General general){
		ID = general.ID;
		nameImgIndex = general.vocationIndex;
		headImgIndex = general.headImgIndex;
		spxIndex = general.spxIndex;
		phyActErea = general.phyActErea;
		element = general.element;
		level = general.level;
		hp = maxHp = general.hp;
		mp = maxMp = general.mp;	
		sp = maxSp = general.sp;
		exp = general.exp;
		maxexp = 100;
		strength = general.strength; //武力
        cor = general.cor;
        spirit = general.spirit;
        agility = general.agility;
        luck = general.luck;
        moveStrength = general.speed;
        skill = new byte[7];
    	skill = new byte[7];

    	for(int i = 0; i < 7; i++){
    		skill[i] = -1;
    	}
	    // Each level threshold that is met fills the next free slot in order. With level 10,
	    // oneTerm 1, twoTerm 5 and the other terms above 10, skill becomes {skillOne, skillTwo,
	    // -1, ...} and i ends at 2.
	    int i = 0;
	    if(level >= general.oneTerm ){
	    	skill[i] = general.skillOne;
	    	i++;
	    }
	    if(level >= general.twoTerm ){
	    	skill[i] = general.skillTwo;
	    	i++;
	    }
	    if(level >= general.threeTerm ){
	    	skill[i] = general.skillThree;
	    	i++;
	    }
	    if(level >= general.fourTerm ){
	    	skill[i] = general.skillFour;
	    	i++;
	    }
	    if(level >= general.fiveTerm ){
	    	skill[i] = general.skillFive;
	    	i++;
	    }

	    // skillSix and skillSeven are added only when positive and not already among the filled
	    // slots.
	    if(general.skillSix > 0){
	    	boolean f = false;
	    	for(int j = 0; j < i; j++){
	    		if(skill[j] == general.skillSix){
	    			f = true;
	    		}
	    	}
	    	if(!f){
	        	skill[i] = general.skillSix;
	        	i++;
	    	}
	    }
	    if(general.skillSeven > 0){
	    	boolean f = false;
	    	for(int j = 0; j < i; j++){
	    		if(skill[j] == general.skillSeven){
	    			f = true;
	    		}
	    	}
	    	if(!f){
	        	skill[i] = general.skillSeven;
	        	i++;
	    	}
	    }
			
	    // The count of filled slots is written back to the General as well as kept here.
	    general.skillnum = (byte)i;
	    skillnums = (byte)i;
	    skillnums = general.skillnum;
	}
	
	/**
	 * Partial copy for temporary swapping: only ID, head image, hp/mp, level and the attribute
	 * stats are copied. Position, sprite, state and force keep their defaults.
	 */
	Role(Role r){  //用于临时替换
		ID = r.ID;
		headImgIndex = r.headImgIndex;
		hp = r.hp;
		maxHp = r.maxHp;
		mp = r.mp;
		maxMp = r.maxMp;
		
		level = r.level;
		strength = r.strength; //武力
        cor = r.cor;
        spirit = r.spirit;
        agility = r.agility;
        luck = r.luck;
        moveStrength = r.moveStrength;
	}
	
	/**
	 * Reads the record in a fixed field order: 6 bytes, 8 shorts, 7 bytes, three (short, byte)
	 * drop pairs and a final short, for 40 bytes in all. sp is set to 100 rather than read.
	 * shootstr and doubleRate are not in the record and stay 0.
	 */
	private void initRoleDetail(int id){
		searchRole(id);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(roleDetail));
		try {
			ID = (byte)id;
			nameImgIndex = in.readByte();
			headImgIndex = in.readByte();
			spxIndex = in.readByte();
			phyActErea = in.readByte();
			element = in.readByte();
			level = in.readByte();
			maxHp = hp = in.readShort();
			maxMp = mp = in.readShort();
			maxSp = sp = 100;
			strength = in.readShort();
			cor = in.readShort();
			spirit = in.readShort();
			agility = in.readShort();
			luck = in.readShort();
			moveStrength = in.readShort();
			viewRang = in.readByte();
			skillOneIndex = in.readByte();
			skillOneRate = in.readByte();
			skillTwoIndex = in.readByte();
			skillTwoRate = in.readByte();
			skillThreeIndex = in.readByte();
			skillThreeRate = in.readByte();
			dropItemOneID = in.readShort();
			dropItemOneRate = in.readByte();
			dropItemTwoID = in.readShort();
			dropItemTwoRate = in.readByte();
			dropItemThreeID = in.readShort();
			dropItemThreeRate = in.readByte();
			dropMoney = in.readShort();
			//加载必备的图片
			if(NormalUnion.RoleSpx[spxIndex] == null){
				int spxResID = GameFullCanvas.mResources.getIdentifier("npc_spx_"+spxIndex, "raw", 
						GameAppBase.g_view.mContext.getPackageName());
				int imgResID = GameFullCanvas.mResources.getIdentifier("npc_img_"+spxIndex, "drawable", 
						GameAppBase.g_view.mContext.getPackageName());
				NormalUnion.RoleSpx[spxIndex] = new SpriteX(GameFullCanvas.mResources,spxResID,
							imgResID);
			}
			if(GameFrameBase.s_img_head[headImgIndex] == null){
				int headResID = GameFullCanvas.mResources.getIdentifier("head_"+headImgIndex, "drawable", 
						GameAppBase.g_view.mContext.getPackageName());
				GameFrameBase.s_img_head[headImgIndex] = new Image(GameFullCanvas.mResources,headResID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The monster resource is a 2-byte header followed by 40-byte records, so record id starts at
	 * byte 2 + id * 40; for id 3 that is byte 122. Any error is swallowed and roleDetail keeps its
	 * previous value.
	 */
	private void searchRole(int id){//搜索一个角色的基础数据（都为定存）
		InputStream in = GameFullCanvas.mResources.openRawResource(R.raw.monster);//得到数据资源
		DataInputStream dis = new DataInputStream(in);
		try {
			dis.readShort();//指针移动2位
			dis.skipBytes(id * 40);//找到相对应ID的角色数据
			roleDetail = new byte[40];
			dis.readFully(roleDetail, 0, roleDetail.length);
			dis.close();
 		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Called once per frame. It first moves the unit along its route when in state 4, then draws
	 * the shadow, the sprite for the current state and any effect or number overlay, and finally
	 * advances frameCount.
	 */
	void drawRole(Canvas g, Matrix matrix){ 
		if(turnRoundTime > 0){
			turnRoundTime--;
		}
		if(state == 4){//移动
			if(moveIndex < move.length){
				// Horizontal step toward the next route point. Direction 4 is used when moving
				// right and 3 when moving left; drawActor mirrors the sprite for 3.
				if(move[moveIndex][0] > x){
					curDirection = 4;
					moveX+=8;
					// The camera scrolls 8 pixels when the unit's column from GameFightArea.left
					// equals half the screen width in tiles, and 12 when it is beyond that, to
					// catch up. If SceneBlockWidth were 48, the midpoint would be 320/48/2 = 3
					// columns.
					if(x - GameFightArea.left == 320 / GameFightArea.SceneBlockWidth / 2){
						GameFightArea.screenInSceneX += 8;
					} else if(x - GameFightArea.left > 320 / GameFightArea.SceneBlockWidth / 2){
						GameFightArea.screenInSceneX += 12;
					}
					// Keeps the camera from scrolling past the right edge of the map, taking 320
					// as the screen width.
					if(GameFightArea.screenInSceneX > GameFightArea.m_byt_verNum * GameFightArea.SceneBlockWidth - 320){
						GameFightArea.screenInSceneX = GameFightArea.m_byt_verNum * GameFightArea.SceneBlockWidth - 320;
					}
				}else if(move[moveIndex][0] < x){
					curDirection = 3;
					moveX-=8;
					if(x - GameFightArea.left == 320 / GameFightArea.SceneBlockWidth / 2){
						GameFightArea.screenInSceneX -= 8;
					} else if(x - GameFightArea.left < 320 / GameFightArea.SceneBlockWidth / 2){
						GameFightArea.screenInSceneX -= 12;
					}
					if(GameFightArea.screenInSceneX < 0){
						GameFightArea.screenInSceneX = 0;
					}
				}

				// Vertical counterpart of the horizontal step, using SCREEN_HEIGHT and the map's
				// row count for the midpoint test and the bottom clamp.
				if(move[moveIndex][1] > y){
					moveY += 8;
					if(y - GameFightArea.top == GameConst.SCREEN_HEIGHT / GameFightArea.SceneBlockHeight / 2){
						GameFightArea.screenInSceneY += 8;
					} else if(y - GameFightArea.top > GameConst.SCREEN_HEIGHT / GameFightArea.SceneBlockHeight / 2){
						GameFightArea.screenInSceneY += 12;
					}
					if(GameFightArea.screenInSceneY > GameFightArea.m_byt_horNum * GameFightArea.SceneBlockHeight - GameConst.SCREEN_HEIGHT){
						GameFightArea.screenInSceneY = GameFightArea.m_byt_horNum * GameFightArea.SceneBlockHeight - GameConst.SCREEN_HEIGHT;
					}
				}else if(move[moveIndex][1] < y){
					moveY -= 8;
					if(y - GameFightArea.top == GameConst.SCREEN_HEIGHT / GameFightArea.SceneBlockHeight / 2){
						GameFightArea.screenInSceneY -= 8;
					} else if(y - GameFightArea.top < GameConst.SCREEN_HEIGHT / GameFightArea.SceneBlockHeight / 2){
						GameFightArea.screenInSceneY -= 12;
					}
					if(GameFightArea.screenInSceneY < 0){
						GameFightArea.screenInSceneY = 0;
					}
				}
				// Once the offset reaches one block, the unit snaps to the route point, the
				// offsets are cleared and the next point becomes the target.
				if(moveX == -GameFightArea.SceneBlockWidth || moveX == GameFightArea.SceneBlockWidth ||
						moveY == -GameFightArea.SceneBlockHeight || moveY == GameFightArea.SceneBlockWidth){  //移动满一格就换下一个点
					moveX = 0;
					moveY = 0;
					this.x = move[moveIndex][0];
					this.y = move[moveIndex][1];
					moveIndex++;
				}
			} else{ //移动结束
				// At the end of the route a player returns to state 5 and opens the battle action
				// menu. If sp is below costSp the frame state switches to waiting and turnover is
				// set instead.
				if(force == F_PLAYER){ //选择状态
					state = 5;
					if(force == F_ENEMY){
						turnover = true;
					} else{
						GameFrameBase.frameState = GameFightArea.SCENE_ACTMENUINBATTEL;
						if(sp < costSp){ //体力不足不能再进行攻击
							GameFrameBase.frameState = GameFightArea.SCENE_WAITSTATE;
							turnover = true;
						}
					}
				}else{ //敌人寻找攻击对象
					// The enemy looks for a target from its new tile. getCanVs starts its score at
					// -5000, and any target it finds scores positive at normal map sizes, so
					// best[2] > 0 means a target was found; otherwise the unit goes to state 3.
					int[] best = getCanVs(GameFightArea.gfArea.roleVector); 
					if(best[2] > 0){
						GameFightArea.gfArea.AiDo(best[0], best[1]);
					} else{
						state = 3;
					}
				}
			}
		} else{//非移动状态偏移都为0
			moveX = 0;
			moveY = 0;
		}//end state = 4
		// Draws the shadow under the unit, shifted by the current move offset.
		if(state != 7){ //不显示死亡将领的残影
			GameFightArea.s_img_normalUI2[66].drawImage(g, x*GameFightArea.SceneBlockWidth+moveX+5, y*GameFightArea.SceneBlockHeight+12+moveY);
		}
		if(state == 1){
			// Each state picks a sprite action and loops its frames with frameCount % sequence
			// length. State 2 uses action curSkillItem + 3, taken from the static that is shared
			// by all units.
			NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(2);//攻击站立
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);
		} else if(state == 2){
			NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(curSkillItem + 3);			
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);
		} else if(state == 3){
			NormalUnion.RoleSpx[spxIndex].setAction(0);//待机动作
			NormalUnion.RoleSpx[spxIndex].setFrame(0);
			drawActor(g,matrix);
		} else if(state == 4){
			NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(1);//移动动作
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);
		} else if(state == 5){
			NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(0);//待机动作
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);
		} else if(state == 6){//打击状态
			NormalUnion.RoleSpx[spxIndex].setAction(0);
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);
			// For the first Lib.defTime frames the hit effect is drawn. After that the damage
			// number or a miss is drawn, with (frameCount - defTime) / 2 as the animation step, so
			// it advances once every two frames.
			if(frameCount < Lib.defTime){
				// Moves the canvas origin to the unit's pixel position, 48 pixels per tile, then
				// moves it back by the same amount so later drawing is not shifted.
				g.translate(x * 24 * 2 + moveX + 4, y * 24 * 2 + 48 - 10  + moveY);
				GameFrameBase.beAttackSpx.setFrame(frameCount);
				GameFrameBase.beAttackSpx.paint(g, matrix);//被打击效果
				g.translate(-x * 24 * 2 - moveX - 4, -y * 24 * 2 - 48 + 10 - moveY);
			}else{
				if(realDamage > 0){
					GameFightArea.gfArea.drawAttNum(realDamage,
						x * 24 * 2 + moveX + 24, y * 24 * 2  - 10 + moveY,
						attNumImg,g, (frameCount-Lib.defTime)/2);
				} else{
					GameFightArea.gfArea.drawMiss(x * 24 * 2 + moveX + 10,
							y * 24 * 2  - 10 + moveY, missImg, g, (frameCount-Lib.defTime)/2);
				}
			}
		} else if(state == 9){ //受伤状态
			
			NormalUnion.RoleSpx[spxIndex].setAction(0);
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);						
			// Same sequence as state 6, but it uses the shared skill effect sprite and its length.
			if(frameCount <  NormalUnion.effectFrameLength){
				g.translate(x * 24 * 2 + moveX, y * 24 * 2 + 48 + moveY);
				NormalUnion.effectSpx.setFrame(frameCount);
				NormalUnion.effectSpx.paint(g, matrix);//技能效果
				g.translate(-x * 24 * 2 - moveX, -y * 24 * 2 - 48 - moveY);
			}else{
				if(realDamage > 0){
					 
					GameFightArea.gfArea.drawAttNum(realDamage,
							x * 24 * 2 + moveX + 24, y * 24 * 2 - 10 + moveY,
							attNumImg,g, (frameCount-NormalUnion.effectFrameLength)/2);
				} else{
					GameFightArea.gfArea.drawMiss(x * 24 * 2 + moveX + 10,
							y * 24 * 2  - 10 + moveY, missImg, g, (frameCount-NormalUnion.effectFrameLength)/2);
				}
			}
		} else if(state == 7){
			// The death sprite plays once. After its last frame nothing more is drawn for this
			// unit.
			if(frameCount < GameFrameBase.deathSpx.getSequenceLength()){
				g.translate(x * 24 * 2 + moveX, y * 24 * 2 + 48 - 10 + moveY);
				GameFrameBase.deathSpx.setFrame(frameCount);
				GameFrameBase.deathSpx.paint(g, matrix);
				g.translate(-x * 24 * 2 - moveX, -y * 24 * 2 - 48 + 10 - moveY);
			}
		} else if(state == 10){
		} else if(state == 8){
			NormalUnion.RoleSpx[spxIndex].setActionWithoutChangeFrame(0);//待机动作
			NormalUnion.RoleSpx[spxIndex].setFrame(frameCount % NormalUnion.RoleSpx[spxIndex].getSequenceLength());
			drawActor(g,matrix);						
			if(frameCount <  NormalUnion.effectFrameLength){
				g.translate(x * 24 * 2 + moveX, y * 24 * 2 + 48 + moveY);
				NormalUnion.effectSpx.setFrame(frameCount);
				NormalUnion.effectSpx.paint(g, matrix);//技能效果
				g.translate(-x * 24 * 2 - moveX, -y * 24 * 2 - 48 - moveY);
			} else{
				// State 8 shows restored amounts with the heal digits. Medic sets realDamage to 0
				// for mana items, so the mana amount is the one that appears.
				if(isEat){
					if(realDamage > 0){ //回血动画
						GameFightArea.gfArea.drawAttNum(realDamage,
								x * 24 * 2 + moveX + 24, y * 24 * 2 - 10 + moveY,
								medicNumImg,g, (frameCount-NormalUnion.effectFrameLength)/2);
						
					} else if(mpLost > 0){  //回蓝动画
						GameFightArea.gfArea.drawAttNum(mpLost,
								x * 24 * 2 + moveX + 24, y * 24 * 2 - 10 + moveY,
								medicNumImg,g, (frameCount-NormalUnion.effectFrameLength)/2);
						
					} else if(spLost > 0){ //回体动画
						GameFightArea.gfArea.drawAttNum(spLost,
								x * 24 * 2 + moveX + 24, y * 24 * 2 - 10 + moveY,
								medicNumImg,g, (frameCount-NormalUnion.effectFrameLength)/2);
						
					}
				} else{
					if(realDamage > 0){
						GameFightArea.gfArea.drawAttNum(realDamage,
								x * 24 * 2 + moveX + 24, y * 24 * 2 - 10 + moveY,
								medicNumImg,g, (frameCount-NormalUnion.effectFrameLength)/2);
					} 
				}
			}
		}//end switch(state)
		frameCount++;
		// frameCount wraps to 0 rather than overflowing, which restarts every frame-based
		// animation.
		if(frameCount == Integer.MAX_VALUE){
			frameCount = 0;
		}
	} 
	
	/**
	 * Direction 3, or directions 1 and 2 during states 1 and 2 when the last direction was 3,
	 * draws the sprite mirrored. The origin moves 48 pixels further so the flipped image covers
	 * the same tile. The mirror is undone right after painting because the sprite object is shared
	 * by every unit with this spxIndex.
	 */
	public void drawActor(Canvas g, Matrix matrix) {  //按人物的朝向来画
    if(curDirection == 3 || (lastDirection == 3 && (curDirection == 1 || curDirection == 2) && (state == 1 || state == 2))){  //左边
                g.translate(x * 24 * 2 + 48 + moveX, y * 24 * 2 + 48 + moveY);
                NormalUnion.RoleSpx[spxIndex].horizontalMirror();
                NormalUnion.RoleSpx[spxIndex].paint(g, matrix);
                NormalUnion.RoleSpx[spxIndex].horizontalMirror();
                g.translate(-x * 24 * 2 - 48 - moveX, -(y * 24 * 2 + 48) - moveY);
          } else{
            g.translate(x * 24 * 2 + moveX, y * 24 * 2 + 48 + moveY);			
            NormalUnion.RoleSpx[spxIndex].paint(g, matrix);
            g.translate(-x * 24 * 2 - moveX, -(y * 24 * 2 + 48) - moveY);
          }
    }
//AI的关键在于找到一个可攻击范围内最适合攻击的对象。
//使用数组长度为3，0、1为这个可以攻击的最合适位置，2为最佳评估值。
   public int[] getCanVs(Vector<Role> Rolev){
        // Default {0, 0, -5000}. Only players this unit can reach from its current tile are
        // scored; the highest score wins and ties keep the earlier one.
        int[] result = new int[3];
        result[2] = -5000;
        Enumeration<Role> ev = Rolev.elements();
        Role Roletemp;
        while(ev.hasMoreElements()){//先遍历所有的玩家
            Roletemp = ev.nextElement();
            if(Roletemp.force == F_PLAYER && canAttack(Roletemp)){//寻找一个最适合攻击的位置，并返回
                int score = getAttackInfo(Roletemp);
                if(score > result[2]){
                    result[0] = Roletemp.x;         //被攻击对象的坐标
                    result[1] = Roletemp.y;
                    result[2] = score;
                }
            }
        }
        return result;
    }

   /**
    * Looks up the AI goal tile (AIZPX, AIZPY) among the entries from the last refresh. It returns
    * true only if the tile was reached and no unit stands on it.
    */
   public boolean isComeIn(){ //给敌人AI所用，判断目标点是否在可移动范围内且无人占据
       Enumeration<int[]> en = scanMovableAreavector.elements();
       while(en.hasMoreElements()){
           temp = en.nextElement();
           if((GameFightArea.AIZPX == temp[0]) && (GameFightArea.AIZPY == temp[1])){ //该区域可达
               return GameFightArea.gfArea.getLocationInfo(temp[0], temp[1]) == null;
           }
       }
       return false;
   }
   /**
    * Only the outer array is new; System.arraycopy copies the row references, so the rows are
    * shared with route. Starting at index 1 skips the start tile. A route of one point ends the
    * move on the next drawRole call.
    */
   void moveRole(int[][] route){
		turnover = false;
		move = new int[route.length][3];
		System.arraycopy(route,0,move,0,route.length);
		moveX = 0;
		moveY = 0;
		moveIndex = 1;
		state = 4;
   }
   
   /**
    * Must run before isComeIn or getMaxDp, since both read the static vector that this method
    * rebuilds.
    */
   public void refresh(){ 
	   scanMovableAreavector.removeAllElements();
	   scanMovableArea(x,y,moveStrength); //重置移动范围
   }
   /**
    * The grid is (2 * moveStrength + 1) squared and centred on this unit's tile. Each cell holds
    * the best remaining movement found so far, with -1 meaning not reached. Because indexes are
    * taken relative to this.x and this.y, the start must be the unit's own tile.
    */
   private void scanMovableArea(int startX,int startY,int s){//搜索角色可移动的区域
       //记录移动到每块地图可以剩余多少步
       byte[][] moveStrengthRecord = new byte[moveStrength * 2 + 1][moveStrength * 2 + 1];
       for(int i = 0;i < moveStrengthRecord.length;i++){
           for(int j = 0;j < moveStrengthRecord[i].length;j++){
               moveStrengthRecord[i][j] = -1;
           }
       }
       // Queue-based flood fill where every passable tile costs 1. A neighbour is recorded and
       // queued only when it improves on its stored remainder, so tiles are revisited only with
       // more movement left. With moveStrength 2 the reachable cells form a diamond of 13 tiles,
       // with remainders 2, 1 and 0.
       tempNode = new Node(startX,startY,moveStrength);
       tempV.addElement(tempNode);
       moveStrengthRecord[moveStrength][moveStrength] = (byte)moveStrength;
       while(!tempV.isEmpty()){
           tempNode = tempV.elementAt(0);
           // Nodes with 0 movement left are recorded but not expanded.
           if(tempNode.totalCost > 0){//当前位置的足够的移动力，可以搜索是否有位置可以继续移动
               if(mapExpendLocomotivity(tempNode.x - 1, tempNode.y) == 1){
                   if(tempNode.totalCost -1 > moveStrengthRecord[tempNode.y -y + moveStrength][tempNode.x - x + moveStrength - 1]){
                       moveStrengthRecord[tempNode.y -y + moveStrength][tempNode.x - x + moveStrength - 1] = (byte)(tempNode.totalCost -1);
                       tempV.addElement(new Node(tempNode.x - 1,tempNode.y ,tempNode.totalCost - 1));//这判断一步1
                   }
              }
               if(mapExpendLocomotivity(tempNode.x + 1, tempNode.y) == 1){
                   if(tempNode.totalCost -1 > moveStrengthRecord[tempNode.y -y + moveStrength][tempNode.x - x + moveStrength + 1]){
                       moveStrengthRecord[tempNode.y -y + moveStrength][tempNode.x - x + moveStrength + 1] = (byte)(tempNode.totalCost -1);
                       tempV.addElement(new Node(tempNode.x + 1,tempNode.y ,tempNode.totalCost - 1));//这判断一步1
                   }
              }
               if(mapExpendLocomotivity(tempNode.x, tempNode.y - 1) == 1){
                   if(tempNode.totalCost -1 > moveStrengthRecord[tempNode.y -y + moveStrength - 1][tempNode.x - x + moveStrength]){
                       moveStrengthRecord[tempNode.y -y + moveStrength - 1][tempNode.x - x + moveStrength] = (byte)(tempNode.totalCost -1);
                       tempV.addElement(new Node(tempNode.x,tempNode.y - 1,tempNode.totalCost - 1));//这判断一步1
                   }
              }
               if(mapExpendLocomotivity(tempNode.x, tempNode.y + 1) == 1){
                   if(tempNode.totalCost -1 > moveStrengthRecord[tempNode.y -y + moveStrength + 1][tempNode.x - x + moveStrength]){
                       moveStrengthRecord[tempNode.y -y + moveStrength + 1][tempNode.x - x + moveStrength] = (byte)(tempNode.totalCost -1);
                       tempV.addElement(new Node(tempNode.x,tempNode.y + 1,tempNode.totalCost - 1));//这判断一步1
                   }
              }   
           }
           tempV.removeElementAt(0);
       }
       // Every reached cell, including the start and tiles held by allies, becomes {x, y,
       // remaining}. Entries are added in row-major order from the top-left.
       for(int i = 0;i < moveStrengthRecord.length;i++){
           for(int j = 0;j < moveStrengthRecord[i].length;j++){
               if(moveStrengthRecord[i][j] >= 0){
              	  temp = new int[3];
                   temp[0] = x - moveStrength + j;
                   temp[1] = y - moveStrength + i;
                   temp[2] = moveStrengthRecord[i][j];
                   scanMovableAreavector.addElement(temp);    
               }
           }
       }         
   	}
   	
   	static Role mapExpendLocomotivityRole;
   	/**
   	 * Returns 1000 for background that cannot be entered, or for a tile held by the side opposing
   	 * the acting unit (gfArea.curRole, not this Role). Any other tile costs 1. The static field
   	 * holds the occupant found by the last call.
   	 */
   	public static int mapExpendLocomotivity(int row,int col){ //获取该位置的移动消费力
   		if(!GameFightArea.gfArea.getBgType(row, col)){//地图上的该点不能到达
   			return 1000;
   		}
   		mapExpendLocomotivityRole = GameFightArea.gfArea.getLocationInfo(row, col);
   		if(mapExpendLocomotivityRole != null){
   			if(GameFightArea.gfArea.curRole.force == F_ENEMY){
   				if(mapExpendLocomotivityRole.force == F_PLAYER){
   					return 1000;
   				}
   			} else if(GameFightArea.gfArea.curRole.force == F_PLAYER){
   				if(mapExpendLocomotivityRole.force == F_ENEMY){
   					return 1000;
   				}
   			}
   		}
   		return 1;
   	}
   	
   	public static boolean canNeighborsRole(int row,int col, int tp){  //该位置是否可以通过
   		return mapExpendLocomotivity(row, col) != 1000;
   	}
    /**
     * A unit in state 7 or a unit on the same side can never be attacked.
     */
    public boolean canAttack(Role role2){
       if(state == 7){
           return false;
       }
       return force != role2.force ? canAttack(role2.x,role2.y):false;
   }
    /**
     * Checks a 10 by 10 window, from x - 5 to x + 4 and from y - 5 to y + 4, against the attack
     * pattern. The third element of each entry is left at 0.
     */
    public Vector<int[]> getVsRangNormal(){ //找到可选择的攻击范围
    	getVsRangVector.removeAllElements();
        for(int i = x - 5;i < x + 5;i++){
            for(int j = y - 5;j < y + 5;j++){
                if(canAttack(i,j)){
                		temp = new int[3];
                		temp[0] = i;
                		temp[1] = j;
                		getVsRangVector.addElement(temp);
                }
            }
        }
        return getVsRangVector;
    }
    public Vector<int[]> getVsRangSkill(){ //找到可选择的技能范围,方式同上
    	getVsRangVector.removeAllElements();
        for(int i = x - 5;i < x + 5;i++){
            for(int j = y - 5;j < y + 5;j++){
                if(canSkill(i,j)){
                		temp = new int[3];
                		temp[0] = i;
                		temp[1] = j;
                		getVsRangVector.addElement(temp);
                }
            }
        }
        return getVsRangVector;
    }
    /**
     * Only the 3 by 3 block around the unit is checked, which matches canMedic's reach of 1.
     */
    public Vector<int[]> getVsRangMedic(){ //找到可选择的医术攻击范围
    	getVsRangVector.removeAllElements();
        for(int i = x - 1;i < x + 2;i++){
            for(int j = y - 1;j < y + 2;j++){
                if(canMedic(i,j)){
                		temp = new int[3];
                		temp[0] = i;
                		temp[1] = j;
                		getVsRangVector.addElement(temp);
                }
            }
        }
        return getVsRangVector;
    }
    
    /**
     * Range codes come from getAttackRang. Type 0 covers the eight surrounding tiles; type 1
     * covers straight lines up to 2 tiles; type 2 covers a diamond of radius 3; type 3 covers the
     * four adjacent tiles. Every type also accepts the unit's own tile.
     */
    public boolean canAttack(int rx, int ry){
       if(!GameFightArea.gfArea.getBgType(rx, ry)){
           return false;
       }else{
           int rangType = getAttackRang();
           if(rangType == 0){
               if((Math.abs(x - rx) + Math.abs(y - ry) <= 1)||((Math.abs(x - rx) * Math.abs(y - ry) == 1))){//简单的攻击
                   return true;
               }
           }else if(rangType == 1){
               if((Math.abs(x - rx) + Math.abs(y - ry) <= 2)&&((Math.abs(x - rx) * Math.abs(y - ry) == 0))){//远程攻击
                   return true;
               }
           }else if(rangType == 2){
               if((Math.abs(x - rx) + Math.abs(y - ry) <= 3)){//炮
                   return true;
               }
           }else if(rangType == 3){  //十字4方
               if((Math.abs(x - rx) + Math.abs(y - ry) <= 1)){
                   return true;
               }
           }
       }
       return false;
    }
    /**
     * Uses the range code of the static curSkill. Code 0 reaches only the unit's own tile; 1 to 2
     * the cross; 3 to 4 the cross plus diagonals (distance 2 with both offsets nonzero means 1,1);
     * 5 to 6 straight lines up to 2; 7 up to 3; 8 to 9 a diamond of radius 3; 10 to 11 radius 4.
     * Codes above 11 reach nothing.
     */
    public boolean canSkill(int rx, int ry){
       if(!GameFightArea.gfArea.getBgType(rx, ry)){
           return false;
       }else{
    	   if(Skill.skills[curSkill].range == 0){ //自身使用的技能
    		   if((Math.abs(x - rx) + Math.abs(y - ry) == 0)){
                   return true;
               }
    	   } else if(Skill.skills[curSkill].range <= 2){ //单体技能 正方向
    		   if((Math.abs(x - rx) + Math.abs(y - ry) <= 1)){
    			   return true;
    		   }
    	   } else if(Skill.skills[curSkill].range <= 4){ //单体技能 正方向+斜角
    		   if((Math.abs(x - rx) + Math.abs(y - ry) <= 1) || 
    				   (Math.abs(x - rx) + Math.abs(y - ry) == 2 && Math.abs(x - rx) * Math.abs(y - ry) != 0)
    			){
    			   return true;
    		   }
    	   } else if(Skill.skills[curSkill].range <= 6){ //竖直范围
    		   if((Math.abs(x - rx) + Math.abs(y - ry) <= 2 && Math.abs(x - rx) * Math.abs(y - ry) == 0)){
    			   return true;
    		   }
    	   } else if(Skill.skills[curSkill].range <= 7){ //竖直范围+1
    		   if((Math.abs(x - rx) + Math.abs(y - ry) <= 3 && Math.abs(x - rx) * Math.abs(y - ry) == 0)){
    			   return true;
    		   }
    	   } else if(Skill.skills[curSkill].range <= 9){ //距离3以内
    		   if((Math.abs(x - rx) + Math.abs(y - ry) <= 3)){
    			   return true;
    		   }
    	   } else if(Skill.skills[curSkill].range <= 11){ //距离4以内
    		   if((Math.abs(x - rx) + Math.abs(y - ry) <= 4)){
    			   return true;
    		   }
    	   }
       }
       return false;
    }
    /**
     * Maps the unit's physical attack area code to a range type that canAttack understands.
     * Unlisted codes fall back to type 0.
     */
    public byte getAttackRang(){ //获取该角色的攻击范围
    	byte rangType;
    	switch(phyActErea){
    	case 1:
    	case 12:
    	case 13:
    	case 14:
    		rangType = 3;
    		break;
    	case 3:
    	case 5:
    		rangType = 1;  //弓弩
    		break;
    	case 8:
    	case 9:
    	case 10:
    	case 11:
    		rangType = 2;  //炮类
    		break;
    	default:
    		
    		rangType = 0;
    	}
    	return rangType;
    }
    public boolean canMedic(int rx, int ry){//是否能用医术
        if(!GameFightArea.gfArea.getBgType(rx, ry)){
            return false;
        }else{
            if((Math.abs(x - rx) + Math.abs(y - ry) <= 1)){
                return true;
            }else{
                return false;
            }
        }
     }
    /**
     * Unlike canMedic, the unit's own tile is excluded here: the distance must be exactly 1.
     */
    public boolean canOpenArms(int rx, int ry){//目标是否与自身相邻
        if(!GameFightArea.gfArea.getBgType(rx, ry)){
            return false;
        }else{
            if((Math.abs(x - rx) + Math.abs(y - ry) == 1)){
                return true;
            }else{
                return false;
            }
        }
     }

    /**
     * Keeps overwriting result, so the last free tile in row-major order wins. If every reached
     * tile is occupied, it returns {-1, 0, 0}.
     */
    public int[] getMaxDp(){//返回可移动范围内最后一个无人占据的位置
        int[] result = {-1,0,0};
        Enumeration<int[]> en = scanMovableAreavector.elements();
        while(en.hasMoreElements()){
            int[] point = en.nextElement();
            if(GameFightArea.gfArea.getLocationInfo(point[0], point[1]) == null){//可移动
               System.arraycopy(point,0,result,0,3);
            }
        }
        return result;
    }

    /**
     * Closer targets score higher. Offsets (1, 0) give 10000 + 9900 + 10000 = 29900, while (2, 0)
     * give 29800.
     */
    public int getAttackInfo(Role role2){
       int offX = Math.abs(x - role2.x);
       int offY = Math.abs(y - role2.y);
       //暂定的增益计算
       return 10000 + (100 - offX) * 100 + (100 - offY) * 100;
   }
    
    /**
     * Formula 7 always runs first. When isFending is false the target takes 0 damage and shows a
     * miss; otherwise formula 0 applies. Either way the target enters state 6 with frameCount
     * reset, so its hit animation restarts.
     */
    public void Attack(Role role2){//普通攻击
	   GameFormula.getGameFormula(7, this, role2);
	   if(!isFending()){	
		   role2.realDamage = 0;
		   state = 5;
		   role2.state = 6;
		   role2.frameCount = 0;
		   // Facings 1 and 2 are replaced by lastDirection so the attacker faces left or right
		   // again.
		   if(curDirection == 1 || curDirection == 2){ //如果人物在等待命令的时候的朝向不是左右
			   curDirection = lastDirection;
		   }
		   
	   } else{
		   GameFormula.getGameFormula(0, this, role2);
		   state = 5;
		   role2.state = 6;
		   role2.frameCount = 0;
		   if(curDirection == 1 || curDirection == 2){
			   curDirection = lastDirection;
		   }
	    }
   }
   /**
    * The skill type picks the formula and the target's display state: 9 for ATTACK and SUBSTANCE,
    * 8 for HPCURE. The target's frameCount is reset in every case.
    */
   public void Skill(Role role2){//个人技
	   state = 5;
	   if(Skill.skills[curSkill].skillType == Skill.ATTACK){ //目标伤害
		   GameFormula.getGameFormula(1, this, role2);//获得各类情况下不同的伤害方式
		   role2.state = 9;
	   } else if(Skill.skills[curSkill].skillType == Skill.HPCURE){  //目标减益技能
		   GameFormula.getGameFormula(2, this, role2);
		   role2.state = 8;
		   
	   } else if(Skill.skills[curSkill].skillType == Skill.SUBSTANCE){ //目标加益技能
		   GameFormula.getGameFormula(3, this, role2);//获得各类情况下不同的伤害方式
		   role2.state = 9;
		   
	   }
	   	  
	   role2.frameCount = 0;
	   if(curDirection == 1 || curDirection == 2){ //如果人物在等待命令的时候的朝向不是左右
		   curDirection = lastDirection;
	   }
	   
   }
   public void Medic(Role role2){//医术
	   // The item used is the pocket entry at the current menu scroll index. Items with ids 96 to
	   // 101 restore hp, mp or both; any other id changes nothing.
	   PocketUnit pu = GameScene.m_vec_curPocket.elementAt(GameFrameBase.menuScrollIndex);
	   
	   if(GameConst.ITEMS[pu.ID].m_short_ID == 96 || GameConst.ITEMS[pu.ID].m_short_ID == 97){ //生命药剂
		   role2.realDamage = GameConst.ITEMS[pu.ID].m_short_Hp;
		   role2.hp += role2.realDamage;
		   // Restoring past the maximum trims the shown amount to the real gain. With hp 450 of
		   // 500 and an item worth 100, hp becomes 500 and realDamage becomes 50.
		   if(role2.hp > role2.maxHp){   //回复量修正
			   role2.realDamage -= role2.hp - role2.maxHp; 
			   role2.hp = role2.maxHp;
		   }
		   
		   
	   } else if(GameConst.ITEMS[pu.ID].m_short_ID == 98 || GameConst.ITEMS[pu.ID].m_short_ID == 99){ //法力药剂
		   
		   role2.realDamage = 0;
		   role2.mpLost = GameConst.ITEMS[pu.ID].m_short_Mp;
		   role2.mp += role2.mpLost;
		   if(role2.mp > role2.maxMp){
			   role2.mpLost -= role2.mp - role2.maxMp;  //回复量修正
			   role2.mp = role2.maxMp;  
			   
		   }
	   }else if(GameConst.ITEMS[pu.ID].m_short_ID == 100 || GameConst.ITEMS[pu.ID].m_short_ID == 101){ //X 药剂
		   role2.realDamage = GameConst.ITEMS[pu.ID].m_short_Hp;
		   role2.hp += role2.realDamage;
		   if(role2.hp > role2.maxHp){
			   role2.realDamage -= role2.hp - role2.maxHp;
			   role2.hp = role2.maxHp;  
		   }
		   
		   role2.mpLost = GameConst.ITEMS[pu.ID].m_short_Mp;
		   role2.mp += role2.mpLost;
		   if(role2.mp > role2.maxMp){
			   role2.mpLost -= role2.mp - role2.maxMp;  //回复量修正
			   role2.mp = role2.maxMp;  
			   
		   }
	   }
   }

   /**
    * The hp gain uses integer division. With chu[ID] = 5, reaching level 5 adds 500 and reaching
    * level 9 still adds 500. exp drops by 50 times the new level plus 800, so 1050 at level 5.
    */
   public void levelUp(){
	   level++;
	   hp += level / GameConst.chu[ID] * 500;
	   maxHp += level / GameConst.chu[ID] * 500;
	   exp -= level * 50 + 800;
   }
   /**
    * Returns true when GetRandom(0, 100) is at or below doubleRate / 10.
    */
   public boolean isDouble(){
	   int rmd = GameViewBase.GetRandom(0, 100);
	   return rmd <= doubleRate / 10;
   }
   public boolean isFending(){//随机数不超过shootstr时返回true
	   int rmd = GameViewBase.GetRandom(0, 100);
	   return rmd <= shootstr;
   }	
}
