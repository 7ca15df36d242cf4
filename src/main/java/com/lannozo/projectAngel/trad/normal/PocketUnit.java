/*
 * Holds a pocket entry whose level and count start at 0; the int constructor keeps only ID's low
 * 16 bits.
 */
package com.lannozo.projectAngel.trad.normal;

/**
 * 背包单元<br>
 * 
 * 包括物品ID、等级和数量<br>
 */
class PocketUnit
{
	short ID;
	
	byte level;
	
	byte count;
	
	PocketUnit()
	{
	}
	
	PocketUnit(int ID)
	{
		this.ID = (short)ID;
	}
}
