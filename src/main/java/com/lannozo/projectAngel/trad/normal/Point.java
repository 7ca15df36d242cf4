/*
 * Stores a byte grid position and a direction, set only by the constructor.
 */
package com.lannozo.projectAngel.trad.normal;

public class Point
{
	byte pointX;
	
	byte pointY;

	byte direction;

	Point(byte x, byte y, byte dir)
	{
		pointX = x;
		
		pointY = y;
		
		direction = dir;
	}
}
