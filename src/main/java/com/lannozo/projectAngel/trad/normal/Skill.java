/*
 * Loads skill definitions from a binary raw resource into the static skills table, one Skill per
 * record, creating the table only on the first call.
 */
package com.lannozo.projectAngel.trad.normal;

import java.io.DataInputStream;
import java.io.IOException;

public class Skill {
	public static final byte ATTACK = 0;
	public static final byte HPCURE = 1;
	
	public static final byte SUBSTANCE = 2;
	byte skillType;	//스킬 종류
	short power;		//위력
	byte[] element_modulus;	//세부 속성 상수
	byte[] weather_modulus;	//날씨 변수 상수 값
	byte range;		//범위
	short costMp;		//소모 mp
	byte costSp;		//소모 sp
	byte iconIndex, spxIndex;
	byte skillID, introID;
	public static Skill[] skills;
	Skill(){}
	public void initSkill(){
		DataInputStream in = new DataInputStream(GameFullCanvas.mResources.openRawResource(R.raw.skill));
		int length;
		
		try {
			// The first byte is the record count; zero skips the loop.
			length = in.readByte();
			if(skills == null) {
				skills = new Skill[length];
				
			}
			// Each record is 18 bytes in this order; its position becomes its skillID, so the
			// fourth record gets ID 3.
			for( int i = 0; i <length; i++){
				skills[i] = new Skill();
				skills[i].skillID = (byte)i;
				skills[i].skillType = in.readByte();
				skills[i].iconIndex = in.readByte();
				skills[i].spxIndex = in.readByte();
				skills[i].range = in.readByte();
				// Power and MP cost are two-byte big-endian shorts; every other field is one
				// signed byte.
				skills[i].power = in.readShort();
				skills[i].costMp = in.readShort();
				skills[i].costSp = in.readByte();
				skills[i].introID = in.readByte(); 
				skills[i].element_modulus = new byte[4];
				skills[i].element_modulus[0] = in.readByte();
				skills[i].element_modulus[1] = in.readByte();
				skills[i].element_modulus[2] = in.readByte();
				skills[i].element_modulus[3] = in.readByte();
				skills[i].weather_modulus = new byte[4];
				skills[i].weather_modulus[0] = in.readByte();
				skills[i].weather_modulus[1] = in.readByte();
				skills[i].weather_modulus[2] = in.readByte();
				skills[i].weather_modulus[3] = in.readByte();
				
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
