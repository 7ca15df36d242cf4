package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class GameFightArea extends GameFrameBase{
	
//	地图碎片总行数和列数
	public static byte m_byt_verNum,m_byt_horNum;                
//	地图碎片图片数组
	static Image SceneBlockImageArray[];
//	地图碎片宽和高
	public static byte SceneBlockWidth,SceneBlockHeight;
	
//	地图碎片索引及可行走标记
	public short m_mapSurface[][];
	public boolean m_mapBarrier[];
	
	
	public static int screenInSceneX;
	public static int screenInSceneY;
	public static int top;
    public static int left;

//	临时存储变量
    public int temp1;
    public int temp2;
    public int temp3;
        
//	角色可移动、技能作用、物理攻击区域
    int[][] moveRange;
    int[][] skillEffectRang;
    Vector<int[]> currentCanAttackRang;

    static boolean isPlayer;//是否是玩家的回合
    public static byte WEATHER_MODULUS = 0;
            
    int aiCurrent;
    boolean drawMouse;
    int moveCurX;
    int moveCurY;
    
    public Vector<Role> roleVector =new Vector<Role>();
    public Image m_img_skillRang=null,m_img_cureRang=null,m_img_attackRang=null,m_img_moveRang=null,m_img_choice=null;
    Role drawRole;
    Cover curCover;
    Role curRole=null,tarRole=null,moveRole=null;
    Vector<Point> selfPoint = new Vector<Point>();
    private byte deathTime;
    byte[] rangImageFrame;

    public void AiDo(int x, int y){
        tarRole = getLocationInfo(x, y);
        Role.curSkill = -1;
        // Each branch draws a new random number against a cumulative rate. The MP check comes
        // after the roll, so a role short on MP falls through to a normal attack.
        if(GameFullCanvas.GetRandom(0, 100) < curRole.skillOneRate){
            if(curRole.skillOneRate > 0 && curRole.mp >= Skill.skills[curRole.skillOneIndex].costMp){
                curRole.mp -= Skill.skills[curRole.skillOneIndex].costMp;
                Role.curSkill = curRole.skillOneIndex;
                Role.curSkillItem = 0;
            }
        }else if(GameFullCanvas.GetRandom(0, 100) < curRole.skillOneRate + curRole.skillTwoRate){
            if(curRole.skillTwoRate > 0 && curRole.mp >= Skill.skills[curRole.skillTwoIndex].costMp){
                curRole.mp -= Skill.skills[curRole.skillTwoIndex].costMp;
                Role.curSkill = curRole.skillTwoIndex;
                Role.curSkillItem = 1;
            }
        }else if(GameFullCanvas.GetRandom(0, 100) < curRole.skillOneRate + curRole.skillTwoRate + curRole.skillThreeRate
                && curRole.skillThreeRate > 0 && curRole.mp >= Skill.skills[curRole.skillThreeIndex].costMp){
            curRole.mp -= Skill.skills[curRole.skillThreeIndex].costMp;
            Role.curSkill = curRole.skillThreeIndex;
            Role.curSkillItem = 2;
        }
        if(Role.curSkill >= 0){
            Role.isSkillAttack = true;
            int spxResID = GameFullCanvas.mResources.getIdentifier("skill_spx_"+(int)Skill.skills[Role.curSkill].spxIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
            int imgResID = GameFullCanvas.mResources.getIdentifier("skill_img_"+(int)Skill.skills[Role.curSkill].spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
            NormalUnion.effectSpx = new SpriteX(GameFullCanvas.mResources, spxResID, imgResID);
            NormalUnion.effectFrameLength = NormalUnion.effectSpx.getSequenceLength();
            moveRole = null;
            checkTurnRound(curRole, tarRole);
            // A role that must turn first goes to state 23. lastState holds the state to enter
            // once the turn ends.
            if(curRole.turnRoundTime != 0){
                lastState = 27;
                changeState((byte)23);
            }else{
                skillInit(curRole, tarRole);
                changeState((byte)27);
            }
        }else{
            moveRole = null;
            checkTurnRound(curRole, tarRole);
            if(curRole.turnRoundTime != 0){
                lastState = 24;
                changeState((byte)23);
            }else{
                attackInit(curRole, tarRole);
                changeState((byte)24);
            }
        }
    }

    public void AiMoveRole(Role r, int x, int y, boolean b){
        int index = 0;
        long timeCost = System.currentTimeMillis();
        Vector<int[]> path = getPathWay(r.x, r.y, x, y, r.ID);
        long elapsed = System.currentTimeMillis() - timeCost;
        // With no path, the role does not move and aiCurrent advances.
        if(path == null){
            aiCurrent++;
        }else{
            int[] last = path.elementAt(path.size() - 1);
            //终点是目标格时不走上去
            if(last[0] == x && last[1] == y){
                path.removeElementAt(path.size() - 1);
            }
            int len = path.size();
            // Only columns 0 and 1 of each step are filled. Column 2 stays 0.
            int[][] steps = new int[len][3];
            Enumeration<int[]> nodes = path.elements();
            for(; index < len && nodes.hasMoreElements(); index++){
                int[] node = nodes.nextElement();
                steps[index][0] = node[0];
                steps[index][1] = node[1];
            }
            r.moveRole(steps);
        }
    }

    public boolean checkLiveRole(){
        byte playerCount = 0;
        byte enemyCount = 0;
        Enumeration<Role> roles = roleVector.elements();
        while(roles.hasMoreElements()){
            Role r = roles.nextElement();
            if(r.force == Role.F_PLAYER){
                playerCount++;
                continue;
            }
            if(r.force == Role.F_ENEMY){
                enemyCount++;
            }
        }
        // The player side is checked first, so if both sides have no roles, the player loses.
        // Roles of any other force are not counted.
        if(playerCount == 0){
            gameOver(Role.F_PLAYER);
            return true;
        }else if(enemyCount == 0){
            gameOver(Role.F_ENEMY);
            return true;
        }
        return false;
    }
    
    void drawBackScence(Canvas can,int frameCount){
        // Clamps the camera to the range [0, map pixels - 320]. The map is m_byt_verNum columns of
        // SceneBlockWidth pixels.
        screenInSceneX = screenInSceneX < 0 ? 0 : (screenInSceneX > m_byt_verNum * SceneBlockWidth - 320 ? m_byt_verNum * SceneBlockWidth - 320 : screenInSceneX);
        screenInSceneY = screenInSceneY < 0 ? 0 : (screenInSceneY > m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT ? m_byt_horNum * SceneBlockHeight - GameConst.SCREEN_HEIGHT : screenInSceneY);
       // Needed when the map is narrower or shorter than the screen. For example, 5 columns * 48 -
       // 320 = -80, so the line above yields -80 and this resets it to 0.
       screenInSceneX=screenInSceneX<0?0:screenInSceneX;
       screenInSceneY=screenInSceneY<0?0:screenInSceneY;
        
        // First visible tile column and row. For example, screenInSceneX = 100 gives left = 2.
        left = screenInSceneX / SceneBlockWidth;
        top = screenInSceneY / SceneBlockHeight;
        
        can.save();
        can.translate(-screenInSceneX, -screenInSceneY);
        // Two extra rows and columns cover tiles that are only partly visible at both edges.
        for (temp2 = 0; temp2 < GameConst.SCREEN_HEIGHT / SceneBlockHeight + 2; temp2++) {
            for (temp3 = left; temp3 < left + (320 / SceneBlockWidth + 2); temp3++) {
                if (top + temp2 < m_byt_horNum && temp3 < m_byt_verNum) {
                    // A negative surface value means no tile is drawn.
                    if ((temp1 = m_mapSurface[top + temp2][temp3]) > -1) {
                    	SceneBlockImageArray[temp1].drawImage(can, temp3*SceneBlockWidth,(top + temp2)*SceneBlockHeight);
                    }
                }
            }
        }
        if(frameState==3&&moveRange!=null){
        	for(int temp=0;temp<moveRange.length;temp++){
        		// The +8 offsets centre a 32-pixel marker in a 48-pixel tile. (frameCount/3)%4
        		// moves to the next of four entries every three frames. For example, frameCount =
        		// 7 gives entry 2, and the source x is that entry * 32.
        		m_img_moveRang.drawClipImage(can, setRect(rect, moveRange[temp][0]*SceneBlockWidth+8, moveRange[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
        	}
        }
        if(frameState==15||frameState==20||frameState==21||frameState==41){
        	if(currentCanAttackRang!=null){
        		for(int temp=0;temp<currentCanAttackRang.size();temp++){
        			m_img_attackRang.drawClipImage(can, setRect(rect, currentCanAttackRang.elementAt(temp)[0]*SceneBlockWidth+8, currentCanAttackRang.elementAt(temp)[1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
        		}
        	}
        }
        if((frameState==20||frameState==21||frameState==41)&&skillEffectRang!=null){
        	if(Skill.skills[Role.curSkill].skillType==0){
            	for(int temp=0;temp<skillEffectRang.length;temp++){
        			m_img_skillRang.drawClipImage(can, setRect(rect, skillEffectRang[temp][0]*SceneBlockWidth+8, skillEffectRang[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
    			}
        	}else if(Skill.skills[Role.curSkill].skillType==2){
            	for(int temp=0;temp<skillEffectRang.length;temp++){
        			m_img_skillRang.drawClipImage(can, setRect(rect, skillEffectRang[temp][0]*SceneBlockWidth+4, skillEffectRang[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
    			}
        	}else{
            	for(int temp=0;temp<skillEffectRang.length;temp++){
        			m_img_cureRang.drawClipImage(can, setRect(rect, skillEffectRang[temp][0]*SceneBlockWidth+4, skillEffectRang[temp][1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
    			}
        	}
        }
        if(frameState==33){
        	if(currentCanAttackRang!=null){
        		for(int temp=0;temp<currentCanAttackRang.size();temp++){
        			m_img_cureRang.drawClipImage(can, setRect(rect, currentCanAttackRang.elementAt(temp)[0]*SceneBlockWidth+4, currentCanAttackRang.elementAt(temp)[1]*SceneBlockHeight+8, 32, 32), rangImageFrame[(frameCount/3)%4]*16*2, 0);
        		}
        	}
        }

        //绘制顺序：按 y、x 排序，万位为 1 表示遮挡物，末两位为下标
        int[] drawArray=new int[roleVector.size()+coversArray.length];
        for(int temp=0;temp<roleVector.size();temp++){
            drawRole=roleVector.elementAt(temp);
            // Dead roles (state 7) are removed once deathTime reaches 16.
            if(drawRole.state == 7 && deathTime == 16){
                roleVector.removeElement(drawRole);  
                drawRole=null;
            }else{
                // Sort key packs y, x and list index as y*100000 + x*100 + index. For example, a
                // role at x=3, y=2 with index 5 gives 200305. x and index must each stay below
                // 100, or they spill into the cover-flag digit and the order breaks.
                drawArray[temp]=drawRole.y*100000+drawRole.x*100+temp;
            }
        }
        for(int temp=0;temp<coversArray.length;temp++){
            curCover=coversArray[temp];
            // Covers add 10000, which sets the ten-thousands digit as a flag. A cover on the same
            // tile as a role sorts after it and is drawn on top of it. Its last two digits index
            // coversArray, not roleVector.
            drawArray[temp+roleVector.size()]=10000+curCover.y*100000+curCover.x*100+temp;
        }
        // Sorting in ascending order draws rows from top to bottom and, within a row, left to
        // right, so lower things overlap higher ones.
        for(int temp=0;temp<drawArray.length;temp++){
            for(int temp1=temp+1;temp1<drawArray.length;temp1++){
                if(drawArray[temp]>drawArray[temp1]){
                    int temp2=drawArray[temp];
                    drawArray[temp]=drawArray[temp1];
                    drawArray[temp1]=temp2;
                }
            }
        }
        for(int temp=0;temp<drawArray.length;temp++){
            // Reads the flag digit back out. For example, 210306 / 10000 % 10 = 1 means a cover at
            // index 6.
            if(((drawArray[temp]/10000)%10)==1){
                coversArray[drawArray[temp]%100].drawImage(can);
            }else{
                Role r=roleVector.elementAt(drawArray[temp]%100);
                if(r==curRole){
                	r.drawRole(can,GameAppBase.g_view.matrix);
                }else if(r.x >= left && r.x < left + (320 / SceneBlockWidth + 2) && r.y >= top && r.y < top + (GameConst.SCREEN_HEIGHT / SceneBlockWidth + 2)){
                	r.drawRole(can,GameAppBase.g_view.matrix);
                }
            }
        }
        
        if(drawMouse&&isPlayer){
    	// 24*2 is the 48-pixel tile size used for the cursor position.
    	m_img_choice.drawClipImage(can, setRect(rect, moveCurX*24*2+2, moveCurY*24*2+1, 44, 44), rangImageFrame[(frameCount/3)%4]*22*2, 0);
    	s_img_normalUI2[67].drawClipImage(can, setRect(rect, moveCurX*24*2+8, moveCurY*24*2-104, 28, 32),rangImageFrame[(frameCount/3)%4]*14*2, 0);
        }
        // Undoes the translation before restore, so the weather overlay below draws in screen
        // coordinates.
        can.translate(screenInSceneX, screenInSceneY);
        can.restore();
        if(frameState!=0){
        	if(s_img_weather!=null){
				drawWeather(WEATHER_MODULUS);
			}
        }
        // turnover is consumed here, so state 5 is entered once per turn end.
        if(curRole!=null&&curRole.turnover){
			changeState((byte)5);
			curRole.turnover=false;
		}
        // On the enemy turn, AI steps are driven from each draw call.
        if(!isPlayer&&frameState!=1&&frameState!=0){
        	Ai();
        }
    }
    
    void drawWeather(int id){
		switch(id){
		case 0:
			s_img_weather[0].drawImage(canvas, 0, 0);
			break;
		case 1:{
			s_img_weather[3].drawImage(canvas, 0, 0);
			// Image 3 is the base layer. Images 0 to 2 cycle every three frames on top of it.
			s_img_weather[(GameFullCanvas.FPSTimer/3)%3].drawImage(canvas, 0, 0);
		}break;
		case 2:{
			s_img_weather[3].drawImage(canvas, 0, 0);
			s_img_weather[(GameFullCanvas.FPSTimer/3)%3].drawImage(canvas, 0, 0);
			}
			break;
		case 3:{
			s_img_weather[3].drawImage(canvas, 0, 0);
			s_img_weather[(GameFullCanvas.FPSTimer/3)%3].drawImage(canvas, 0, 0);
		}break;
		}
	}

    
    void initAbstractScene(DataInputStream dis) throws Exception {
//	***********************		1、获取地图碎片的图片数组以及碎片的宽和高
    	byte trainCoverNum = dis.readByte();
    	mainResIndex = dis.readByte();
        
        Cover.coverImg = new Image[trainCoverNum];
        for (int i = 0; i < trainCoverNum; i++) {
            byte id = dis.readByte();            
            // Ids of 90 or more leave their slot null.
            if (id < 90) {
            	int mapResID = GameFullCanvas.mResources.getIdentifier("map_img_"+id, "drawable", GameAppBase.g_view.mContext.getPackageName());
            	Cover.coverImg[i] = new Image(GameFullCanvas.mResources,mapResID);
            }
        }
//	***********************		2、地图碎片的二位数组
        m_byt_verNum = dis.readByte();
        m_byt_horNum = dis.readByte();
        
        SceneBlockWidth = 48;
        SceneBlockHeight = 48;

        // The surface is indexed [row][column]. The column count m_byt_verNum is read first from
        // the stream, and tiles follow row by row as shorts.
        m_mapSurface = new short[m_byt_horNum][m_byt_verNum];
        for (int i = 0; i < m_mapSurface.length; i++) {
            for (int j = 0; j < m_mapSurface[i].length; j++) {
                m_mapSurface[i][j] = dis.readShort();
            }
        }

//	***********************		3、地图障碍
        m_mapBarrier = new boolean[m_byt_horNum * m_byt_verNum];//初始化地图障碍
        //true 代表可走，false 代表障碍
        for (int i = 0; i < m_mapBarrier.length; i++) {
            m_mapBarrier[i] = true;
        }
        //障碍数量
        short mapBarrierNum = dis.readShort();
        //标记障碍
        for (int i = 0; i < mapBarrierNum; i++) {
            byte xIndex = dis.readByte();
            byte yIndex = dis.readByte();
            // The barrier index is row * columns + column. For example, with 10 columns, x=3, y=2
            // gives 23.
            m_mapBarrier[m_byt_verNum * yIndex + xIndex] = false;
        }
        coversArray=null;System.gc();
        byte coverNum=dis.readByte();
        coversArray=new Cover[coverNum];
        for(int i=0;i<coverNum;i++){
            coversArray[i]=new Cover(dis.readByte(),dis.readByte(),dis.readByte());
        }
        // Each pic entry is five shorts. Each frame entry is a byte count followed by that many
        // triples of shorts.
        Cover.pic=new short[dis.readByte()][5];
        for(int i=0;i<Cover.pic.length;i++){
            for(int j=0;j<5;j++){
                Cover.pic[i][j]=dis.readShort();
            }
        }
        Cover.frame=new short[dis.readByte()][];
        for(int i=0;i<Cover.frame.length;i++){
        	short temp=dis.readByte();
            Cover.frame[i]=new short[temp*3];
            for(int j=0;j<temp;j++){
                Cover.frame[i][j*3]=dis.readShort();
                Cover.frame[i][j*3+1]=dis.readShort();
                Cover.frame[i][j*3+2]=dis.readShort();
            }
        }
        // Role data is read only on first setup. Later calls stop reading before it.
        if(roleVector.isEmpty()){
        	int boyLen=dis.readByte();
//          我方
            for(int temp=0;temp<boyLen;temp++){
            	// The player role id in the stream is skipped. Ids come from GameConst.VIPINBATTEL
            	// instead.
            	dis.readShort();
            	// The boolean chooses direction 3 or 4.
            	selfPoint.addElement(new Point(dis.readByte(), dis.readByte(),dis.readBoolean()?(byte)3:(byte)4));
            }
//          敌方
            int girlLen=dis.readByte();
            for(int temp=0;temp<girlLen;temp++){
            	int id=dis.readShort();
            	Role r=new Role(dis.readByte(), dis.readByte(),id,dis.readBoolean()?(byte)3:(byte)4,Role.F_ENEMY);
            	roleVector.addElement(r);
            }
            
            createMyRole();
        }
        // The main tile sheet is cut into tiles and then dropped to free its memory.
        initSceneImageArray(Cover.coverImg[mainResIndex]);
        Cover.coverImg[mainResIndex] = null;
        System.gc();
    }
    
    void initSceneImageArray(Image image) {
        if (image != null) {
            int h = image.getHeight() / 48;
            // The sheet is cut into 48x48 tiles numbered row * w + column. For example, 480x96
            // gives w = 10, h = 2, and 20 tiles. Any leftover pixels at the edges are ignored.
            int w = (byte)(image.getWidth() / 48);
            SceneBlockImageArray = new Image[h*w];
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    SceneBlockImageArray[i * w + j] = image.createImage(j*48, i*48, 48, 48);
                }
            }
        }
    }
    
    void createMyRole(){
        Point p;
        for(int i=0;i<GameScene.m_vec_general.size();i++){
			if(selfPoint.size()>i){
				p=selfPoint.elementAt(i);
				General g=null;
				for(int b=0;b<GameScene.m_vec_general.size();b++){
					if(GameConst.VIPINBATTEL[battelIndex][i]==GameScene.m_vec_general.elementAt(b).ID){
						g=GameScene.m_vec_general.elementAt(b);
					}
				}
				// Returning here stops creating the remaining players and also skips clearing
				// selfPoint.
				if(g==null){
					return;
				}
				Role r = new Role(p.pointX, p.pointY, GameConst.VIPINBATTEL[battelIndex][i], p.direction, Role.F_PLAYER);
				r.nameImgIndex=g.vocationIndex;
				r.headImgIndex=g.headImgIndex;
				r.spxIndex=g.spxIndex;
				r.phyActErea=g.phyActErea;
				r.element=g.element;
				r.level=g.level;
				r.maxHp=r.hp=g.hp;
				r.maxMp=r.mp=g.mp;
				r.maxSp=r.sp=g.sp;
				r.exp=g.exp;
				r.maxexp=100;
				r.strength=g.strength;
				r.cor=g.cor;
				r.spirit=g.spirit;
				r.agility=g.agility;
				r.luck=g.luck;
				r.moveStrength=g.speed;
				// Seven skill slots, with -1 marking an empty slot. Skills unlocked by level are
				// packed from slot 0 in order.
				r.skill = new byte[7];
				for(int temp=0;temp<7;temp++){
					r.skill[temp] = -1;
				}
				int len=0;
				if(r.level>=g.oneTerm){
					r.skill[len]=g.skillOne;
					len++;
				}
				if(r.level>=g.twoTerm){
					r.skill[len]=g.skillTwo;
					len++;
				}
				if(r.level>=g.threeTerm){
					r.skill[len]=g.skillThree;
					len++;
				}
				if(r.level>=g.fourTerm){
					r.skill[len]=g.skillFour;
					len++;
				}
				if(r.level>=g.fiveTerm){
					r.skill[len]=g.skillFive;
					len++;
				}
				// skillSix is added only when it is positive and not already among the first len
				// slots.
				if(g.skillSix>0&&!searchSameSkill(len,r,g)){
					r.skill[len]=g.skillSix;
					len++;
				}
				if(g.skillSeven>0&&!searchSameSkill(len,r,g)){
					r.skill[len]=g.skillSeven;
					len++;
				}
				// The skill count is written back to both the general and the role.
				g.skillnum=(byte)len;
				r.skillnums=(byte)len;
				roleVector.addElement(r);
				// Sprites are cached per spxIndex and shared by every role that uses it.
				if(NormalUnion.RoleSpx[r.spxIndex]==null){
					int mapResID = GameFullCanvas.mResources.getIdentifier("npc_spx_"+r.spxIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
					int mapResIDg = GameFullCanvas.mResources.getIdentifier("npc_img_"+r.spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
		            NormalUnion.RoleSpx[r.spxIndex] = new SpriteX(GameFullCanvas.mResources, mapResID, mapResIDg);
				}if(s_img_head[r.headImgIndex]==null){
		            int mapResIDh = GameFullCanvas.mResources.getIdentifier("head_"+r.spxIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
				s_img_head[r.headImgIndex]=new Image(GameFullCanvas.mResources, mapResIDh);
				}
			}	
		}
        selfPoint.removeAllElements();
    }
    boolean searchSameSkill(int len,Role r,General g){
    	for(int cc=0;cc<len;cc++){
    		if(r.skill[cc]==g.skillSix){
    			return true;
    		}

    	}return false;
    }
}
