/*
 * Holds one item record as package-private short and byte fields with no methods, so package code
 * fills and reads them directly.
 */
package com.lannozo.projectAngel.trad.normal;

public class Item
{
	short m_short_ID;
	
	short m_short_ItemImgIndex;
	
	byte m_byte_Type;
	
	short m_short_Money;
	
	short m_short_IntroMsg;
	
	byte m_byte_ElementIndex;
	
	short m_short_Hp;
	
	short m_short_Mp;
	
	short m_short_Attack;
	
	short m_short_Spirit;
	
	short m_short_Agility;
	
	short m_short_Luck;
	
	short m_short_Cor;
	
	byte m_byte_Sp;
	
	short m_short_Speed;
	
	byte m_byte_change_Weather;
	
	byte m_byte_AddedSkillOne;
	
	byte m_byte_AddedSkillTwo;
}
