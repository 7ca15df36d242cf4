package com.lannozo.projectAngel.trad.normal;

/**
 * 为显示各种图片做出的修正
 */
public class Lib
{
	//进攻协议图片显示的偏移位置
	static int attackTime = 24;
	
	//防守协议图片显示的偏移位置
	static int defTime= 12;
}
