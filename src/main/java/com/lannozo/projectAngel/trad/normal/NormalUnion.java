/*
 * Keeps animation state in static fields shared by all instances: a 28-slot RoleSpx table, effect
 * and death sprites, frame and action counters and flags. Each instance stores only an index into
 * RoleSpx and forwards setFrame and nextFrame to that sprite.
 */
package com.lannozo.projectAngel.trad.normal;

/**
 * 元素图片、死亡图片的SpriteX，特效动画总数，动画配置文件的数值。<br>
 */
class NormalUnion
{
	//用来作为怪物差分动画图片
	public static SpriteX [] RoleSpx = new SpriteX[28];
	
	//特技的图片资源SpriteX
	public static SpriteX effectSpx = null;
	
	//死亡动画
	public static SpriteX deathspx = null;
	
	//特技的帧总数
	public static int effectFrameLength = 0;
	
	//标记被攻击的动作执行的次数
	public static int beattackActionLength0 = 0;
	
	//标记攻击的动作执行的次数
	public static int attackActionLength0 = 0;
	
	public static int beattackActionLength1 = 0;
	
	public static int attackActionLength1 = 0;
	
	// 是否做特技动画处理
	public static boolean iseffect = false;
	
    //用来区分是接收玩家的用来显示动画，还是怪物的用来显示动画
	public static boolean ismrole;
	
	byte monstspxIndex;
	
	/**
	 * The index must be 0 to 27 and name a filled RoleSpx slot before setFrame or nextFrame, which
	 * dereference it.
	 */
	NormalUnion(byte sysMonstIndex)
	{
		this.monstspxIndex = sysMonstIndex;
	}
	
	public void paint(int num)
	{
		
	}
	
	public void setFrame(int index)
	{
		RoleSpx[monstspxIndex].setFrame(index);
	}
	
	public void nextFrame()
	{
		RoleSpx[monstspxIndex].nextFrame();
	}
	
	
	public void setActionWithoutChangeFrame(int action)
	{
		
	}
	
	public void horizontalMirror()
	{
		
	}
}
