/*
 * Computes battle numbers from a formula ID, writing results into the two Role arguments. The
 * negative IDs only store the player's damage in att.realDamage. IDs 0, 1 and 3 put enemy damage
 * in def.realDamage, at least 1, and subtract it from def.hp, flooring at 0; ID 2 heals. IDs 4 to
 * 8 set experience, level threshold, double-hit, hit and drop rates, and ID 9 levels the role up
 * and rebuilds its skill list. getAttackNum always returns 0.
 */
package com.lannozo.projectAngel.trad.normal;

class GameFormula 
{
	final static byte doublemod = 13;

	//根据天气属性生成的属性系数（攻击）
	public static final byte[][] WEATHER_LIMIT_ATTACK=
	{
		{doublemod,9,doublemod,10},
		{doublemod,doublemod,7,9},
		{doublemod,11,9,7},
		{doublemod,7,10,doublemod}
	};

	//根据地形生成的属性系数帕培尔表
	public static final byte[][] ELEMENT_PEPEL=
	{
		{10,7,7,7},
		{doublemod,10,7,doublemod},
		{doublemod,doublemod,10,7},
		{doublemod,7,doublemod,10}
	};

	//根据公式编号计算战斗数值
	public static void getGameFormula(int formulaID, Role att, Role def)
	{
		switch(formulaID)
		{
		//玩家物理攻击
		case -3:			
			// For example, a base of 50 with weather factor 13 and element factor 10 gives
			// 50*13*10/100 = 65. Integer division truncates only at the end.
			att.realDamage=((att.strength-def.cor+20+att.level)*
					WEATHER_LIMIT_ATTACK[GameFightArea.WEATHER_MODULUS][att.element]*
					ELEMENT_PEPEL[def.element][att.element]/100);
			break;

			//玩家法术攻击
		case -2:
			att.realDamage=Skill.skills[Role.curSkill].power * 2 / 3 + 
			((att.spirit-def.spirit+Skill.skills[Role.curSkill].power/3+att.level)*
					ELEMENT_PEPEL[def.element][att.element]*
					Skill.skills[Role.curSkill].weather_modulus[GameFightArea.WEATHER_MODULUS]/100);
			break;

			//玩家组合攻击	
		case -1:
			att.realDamage=Skill.skills[Role.curSkill].power * 2 / 3 + 
			((att.strength*3/5+att.spirit*2/5-def.cor+Skill.skills[Role.curSkill].power/3+att.level)*
					ELEMENT_PEPEL[def.element][att.element]*
					Skill.skills[Role.curSkill].weather_modulus[GameFightArea.WEATHER_MODULUS]/100);
			break;

			//敌人物理攻击
		case 0:
			// Applies the doublemod factor and a 90–110 random percent, so /100000 removes the
			// three scales. For a base of 50 with neutral tables and a roll of 100, the result is
			// 50*13*100*100/100000 = 65.
			def.realDamage=((att.strength-def.cor+20+att.level)*doublemod*
					WEATHER_LIMIT_ATTACK[GameFightArea.WEATHER_MODULUS][att.element]*
					ELEMENT_PEPEL[def.element][att.element]*
					GameViewBase.GetRandom(90,110)/100000);
			if (def.realDamage < 1) 
				def.realDamage = 1;
			def.hp-=def.realDamage;
			if(def.hp<0) 
				def.hp=0;
			break;

			//敌人法术攻击
		case 1:
			def.realDamage=Skill.skills[Role.curSkill].power * 2 / 3 + 
			(att.spirit-def.spirit+Skill.skills[Role.curSkill].power/3+att.level)*
			ELEMENT_PEPEL[def.element][att.element]*
			Skill.skills[Role.curSkill].weather_modulus[GameFightArea.WEATHER_MODULUS]*
			GameViewBase.GetRandom(90,110)/10000;
			if (def.realDamage < 1) 
				def.realDamage = 1;
			def.hp-=def.realDamage;
			if(def.hp<0) 
				def.hp=0;
			break;

			//吸血效果
		case 2:
			// Heal amount; the cap below lowers realDamage to what was really restored. For
			// example, hp 90/100 with a heal of 25 records 10 and sets hp to 100.
			def.realDamage=(att.spirit*2+Skill.skills[Role.curSkill].power)*GameViewBase.GetRandom(90,110)/100;
			def.hp+=def.realDamage;
			if(def.hp>def.maxHp) {
				def.realDamage-=def.hp-def.maxHp;
				def.hp=def.maxHp;
			}
			break;

			//敌人组合攻击
		case 3:
			def.realDamage=Skill.skills[Role.curSkill].power * 2 / 3 + ((att.strength*3/5+att.spirit*2/5-def.cor+Skill.skills[Role.curSkill].power/3+att.level)*
					ELEMENT_PEPEL[def.element][att.element]*
					Skill.skills[Role.curSkill].weather_modulus[GameFightArea.WEATHER_MODULUS]*
					GameViewBase.GetRandom(90,110)/10000);
			if (def.realDamage < 1) 
				def.realDamage = 1;
			def.hp-=def.realDamage;
			if(def.hp<0) 
				def.hp=0;
			break;

			//胜利获得经验
		case 4:
			if(!Role.isSkillAttack)
			{

				// Without a skill attack, att at level 5 against def at level 7 gets (2)*2+8 = 12,
				// tripled to 36 on a kill. Skill attacks use a larger base.
				if(att.level<=def.level)
					att.attainExp=(short)((def.level-att.level)*2+8);
				else
					att.attainExp=(short)((def.level+8-att.level));
				if(def.hp<=0) {
					att.attainExp*=3;
				}
			}
			else
			{
				if (att.level<=def.level)
					att.attainExp=(short)((def.level-att.level)*4+10);
				else
					att.attainExp=(short)(((def.level-att.level)/2+10));
				if(def.hp<=0) {
					att.attainExp*=3;
				}
			}
			if(att.attainExp<=1)
				att.attainExp=1;
			// Only a tenth is added, plus one if there is a remainder and attainExp is at least
			// GameFightArea.addExpTime. For example, 36 adds 3, plus 1 if 36 reaches that
			// threshold.
			att.exp+=(att.attainExp/10);
			if(att.attainExp%10<10&&att.attainExp%10>0&&att.attainExp>=GameFightArea.addExpTime)
				att.exp++;

			break;

			//升级经验
		case 5:
			att.maxexp=100;
			break;
			//双倍几率
		case 6:
			att.doubleRate=(byte)((att.luck-def.luck)*5+10);
			break;
			//命中几率
		case 7:
			// For example, agility 15 against 10 gives 90+5*10/10 = 95, and 8 against 10 gives
			// 60+(8-5)*30/5 = 78.
			if(att.agility>=def.agility*2)
				att.shootstr=100;
			else if(att.agility>=def.agility&&att.agility<=def.agility*2)
				att.shootstr=(byte)((att.agility-def.agility)*10/def.agility+90);
			else if(att.agility<def.agility&&att.agility>def.agility/2)
				att.shootstr=(byte)((att.agility-def.agility/2)*30/(def.agility/2)+60);
			else
				att.shootstr=(byte)(att.agility+60-def.agility/2);	
			break;
			//道具掉落几率
		case 8:
			def.dropItemOneRate=(byte)(def.dropItemOneRate+att.luck*4);
			def.dropItemTwoRate=(byte)(def.dropItemTwoRate+att.luck*4);
			def.dropItemThreeRate=(byte)(def.dropItemThreeRate+att.luck*4);
			break;
			//升级并更新技能
		case 9:
			// Growth differs per nameImgIndex; every class costs 100 exp per level. Any other
			// index changes no stats but still runs the skill rebuild.
			switch(att.nameImgIndex)
			{
			case 0:
				att.level++;
				att.maxHp+=16;
				att.maxMp+=5;
				att.maxSp=att.maxSp;
				att.exp-=100;
				att.maxexp=100;
				att.strength++;
				att.cor++;
				att.spirit++;
				att.agility=att.agility;
				att.luck=att.luck;
				att.moveStrength=att.moveStrength;
				break;			
			case 1:
				att.level++;
				att.maxHp+=10;
				att.maxMp+=8;
				att.maxSp=att.maxSp;
				att.exp-=100;
				att.maxexp=100;
				att.strength++;
				att.cor++;
				att.spirit+=2;
				att.agility=att.agility;
				att.luck=att.luck;
				att.moveStrength=att.moveStrength;
				break;		
			case 2:
				att.level++;
				att.maxHp+=12;
				att.maxMp+=6;
				att.maxSp=att.maxSp;
				att.exp-=100;
				att.maxexp=100;
				att.strength++;
				att.cor++;
				att.spirit+=2;
				att.agility=att.agility;
				att.luck=att.luck;
				att.moveStrength=att.moveStrength;
				break;			
			case 3:
				att.level++;
				att.maxHp+=16;
				att.maxMp+=4;
				att.maxSp=att.maxSp;
				att.exp-=100;
				att.maxexp=100;
				att.strength+=2;
				att.cor+=2;
				att.spirit++;
				att.agility=att.agility;
				att.luck=att.luck;
				att.moveStrength=att.moveStrength;
				break;		
			case 4:
				att.level++;
				att.maxHp+=13;
				att.maxMp+=5;
				att.maxSp=att.maxSp;
				att.exp-=100;
				att.maxexp=100;
				att.strength++;
				att.cor++;
				att.spirit++;
				att.agility=att.agility;
				att.luck=att.luck;
				att.moveStrength=att.moveStrength;
				break;			
			}
			General g = null;
			// Finds the general with the same ID; if several match, the last one wins.
			for(int i=0;i<GameScene.m_vec_general.size();i++)
			{
				if(att.ID == GameScene.m_vec_general.elementAt(i).ID)
				{
					g=GameScene.m_vec_general.elementAt(i);
				}
			}
			if(g != null)
			{
				int cc = 0;
				Role.curNewSkill=-1;
				boolean f;
				// Rebuilds the skill list from slot 0. Each of the five skills is added once the
				// level reaches its term. Role.curNewSkill stays -1 unless the new level equals a
				// term, and if several terms match, the later one wins.
				if(att.level>=g.oneTerm)
				{
					if(att.level== g.oneTerm)					
						Role.curNewSkill=g.skillOne;
					att.skill[cc]=g.skillOne;					
					cc++;
				}
				if(att.level>=g.twoTerm)
				{
					if(att.level== g.twoTerm)	
						Role.curNewSkill=g.skillTwo;
					att.skill[cc]=g.skillTwo;					
					cc++;				
				}
				if(att.level>=g.threeTerm)
				{
					if(att.level== g.threeTerm)	
						Role.curNewSkill=g.skillThree;
					att.skill[cc]=g.skillThree;					
					cc++;				
				}
				if(att.level>=g.fourTerm)
				{
					if(att.level== g.fourTerm)						
						Role.curNewSkill=g.skillFour;
					att.skill[cc]=g.skillFour;					
					cc++;				
				}
				if(att.level>=g.fiveTerm)
				{
					if(att.level== g.fiveTerm)				
						Role.curNewSkill=g.skillFive;
					att.skill[cc]=g.skillFive;					
					cc++;				
				}
				// Skills six and seven are added when positive and not already in the list,
				// regardless of level.
				if (g.skillSix>0) {
					f = false;
					for (int i=0; i<cc; i++)
						if (att.skill[i]==g.skillSix) {
							f = true;
						}
					if (!f) {
						att.skill[cc] =g.skillSix;
						cc++;		
					}
				}
				if  (g.skillSeven>0){
					f = false;
					for (int i=0; i<cc; i++)
						if (att.skill[i]==g.skillSeven) {
							f = true;
						}
					if (!f) {
						att.skill[cc]=g.skillSeven;
						cc++;		
					} 
				}
				
				
				// The count is stored on both the general and the role so they agree on how many
				// skill slots are filled.
				g.skillnum= (byte) cc;
				att.skillnums= (byte) cc;
			}
			break;
		}
	}

	public short getAttackNum() {

		return 0;
	}
}
