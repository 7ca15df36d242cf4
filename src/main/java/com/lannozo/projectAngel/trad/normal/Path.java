/*
 * Pairs a long imgPos with a String binName, both set only by its constructor.
 */
package com.lannozo.projectAngel.trad.normal;

public class Path
{
	long imgPos;
	
	String binName;
	
	Path(long position, String name)
	{
		imgPos = position;
		
		binName = name;
	}
}
