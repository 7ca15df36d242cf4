/*
 * Loads the game's Android resources: sprite animations and images found by resource name, the
 * item table read from a raw binary file, skill data, and image arrays that can be rebuilt or
 * cleared. Name lookups go through GameFullCanvas.mResources and the view's package name. The
 * Image and SpriteX objects made by loadSpriteX, loadImage and createImage use the Resources held
 * here, which the constructor or setResources sets. loadConst fills static tables on GameNPC and
 * GameConst; GameSwitch.loadPage calls it, with LoadSkill and initEventSpx, while GameConst.ITEMS
 * is still null.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.InputStream;

public class GameResource {
	
	Resources resources;
	
	public GameResource(Resources rs){
		resources=rs;
	}
	
	public void setResources(Resources rs){
		//释放上一个资源
		resources=null;
		//设置新的资源
		resources=rs;
	}
	
	/**
	 * 初始化事件的动画
	 */
	public void initEventSpx() {
		// Builds two sprites, each from a raw file and a drawable that share one name, and stores
		// them in static GameFrameBase fields; GameSwitch.loadFight calls this again when
		// beAttackSpx is null.
		int spxID=GameFullCanvas.mResources.getIdentifier("be_attack", "raw", GameAppBase.g_view.mContext.getPackageName());
		int imgID=GameFullCanvas.mResources.getIdentifier("be_attack", "drawable", GameAppBase.g_view.mContext.getPackageName());
		GameFrameBase.beAttackSpx = new SpriteX(
				GameFullCanvas.mResources, spxID, imgID);
		spxID=GameFullCanvas.mResources.getIdentifier("death", "raw", GameAppBase.g_view.mContext.getPackageName());
		imgID=GameFullCanvas.mResources.getIdentifier("death", "drawable", GameAppBase.g_view.mContext.getPackageName());
		GameFrameBase.deathSpx = new SpriteX(
				GameFullCanvas.mResources, spxID, imgID);
	}
	
	/**
	 * 创建动画
	 */
	public SpriteX loadSpriteX(String spxC, String imgC) {
		// The identifiers are resolved through GameFullCanvas.mResources, while the sprite itself
		// is built from the Resources held by this object.
		int spxID=GameFullCanvas.mResources.getIdentifier(spxC, "raw", GameAppBase.g_view.mContext.getPackageName());
		int imgID=GameFullCanvas.mResources.getIdentifier(imgC, "drawable", GameAppBase.g_view.mContext.getPackageName());
		return new SpriteX(resources, spxID, imgID);
	}
	/**
	 * 创建图片
	 */
	public Image loadImage(String imgC) {
		int imgID=GameFullCanvas.mResources.getIdentifier(imgC, "drawable", GameAppBase.g_view.mContext.getPackageName());
		return new Image(resources, imgID);
	}
	
	public Image loadImage(int resid) {
		return new Image(resources, resid);
	}
	
	public void loadConst(){
		// Three parallel tables of 400 slots each: every slot starts as not present with map index
		// -1, and NPC_DIR keeps its default of 0.
		GameNPC.NPC_EXIST=new boolean[400];
		GameNPC.NPC_INMAPINDEX=new short[400];
		GameNPC.NPC_DIR=new byte[400];
		for (int i = 0; i < GameNPC.NPC_EXIST.length; i++) {
			GameNPC.NPC_EXIST[i] = false;
			GameNPC.NPC_INMAPINDEX[i] = -1;
		}
		
		// The big-endian layout is a short record count followed by one 28-byte record per item,
		// read field by field in the order below, so reordering any read shifts every later field;
		// for example, 3 items take 2 + 3 * 28 = 86 bytes.
		InputStream in = resources.openRawResource(R.raw.equipment);
		DataInputStream dataInput = new DataInputStream(in);
		// If a read fails partway, the error is only printed, and GameConst.ITEMS keeps the array
		// already assigned, with the unread slots left null.
		try {
			int length = dataInput.readShort();
			GameConst.ITEMS = new Item[length];
			for (int i = 0; i < length; i++) {
				GameConst.ITEMS[i] = new Item();

				// The item ID is not stored in the file; it is the record's position.
				GameConst.ITEMS[i].m_short_ID = (short) i;
				GameConst.ITEMS[i].m_byte_Type = dataInput.readByte();
				GameConst.ITEMS[i].m_short_ItemImgIndex = dataInput
						.readShort();
				GameConst.ITEMS[i].m_byte_ElementIndex = dataInput
						.readByte();
				GameConst.ITEMS[i].m_short_Hp = dataInput.readShort();
				GameConst.ITEMS[i].m_short_Mp = dataInput.readShort();
				GameConst.ITEMS[i].m_byte_Sp = dataInput.readByte();
				GameConst.ITEMS[i].m_short_Attack = dataInput.readShort();
				GameConst.ITEMS[i].m_short_Cor = dataInput.readShort();
				GameConst.ITEMS[i].m_short_Spirit = dataInput.readShort();
				GameConst.ITEMS[i].m_short_Agility = dataInput
						.readShort();
				GameConst.ITEMS[i].m_short_Luck = dataInput.readShort();
				GameConst.ITEMS[i].m_short_Speed = dataInput.readShort();
				GameConst.ITEMS[i].m_byte_AddedSkillOne = dataInput
						.readByte();
				GameConst.ITEMS[i].m_byte_AddedSkillTwo = dataInput
						.readByte();
				GameConst.ITEMS[i].m_byte_change_Weather = dataInput
						.readByte();
				GameConst.ITEMS[i].m_short_IntroMsg = dataInput.readShort();

				GameConst.ITEMS[i].m_short_Money = dataInput.readShort();
			}

			dataInput.close();
			in.close();

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void LoadSkill(){
		new Skill().initSkill();
	}
	
	/**
	 * 根据所传资源创建图片数组
	 * @param resImg
	 *            所要创建的图片数组
	 * @param lenght
	 *            所要创建图片真实长度
	 * @param resID
	 *            图片的资源ID
	 */
	public Image[] createImage(Image[] resImg, int lenght, int[] resID) {
		// An existing array is first emptied by deleteImage, and in both cases a new array of
		// lenght slots is returned, so callers must keep the return value; resID needs at least
		// lenght entries.
		if (resImg == null) {
			resImg = new Image[lenght];
		} else {
			deleteImage(resImg);
			resImg = new Image[lenght];
		}
		for (int i = 0; i < lenght; i++) {
			resImg[i] = new Image(resources, resID[i]);
		}
		return resImg;
	}

	// 添加新的图片
	public void createImage(Image[] resImg, int[] index, int[] resID) {
		// Fills the given array in place: index and resID are parallel, so resID[i] is loaded into
		// slot index[i], and resImg must be large enough for every index.
		for (int i = 0; i < index.length; i++) {
			resImg[index[i]] = new Image(resources, resID[i]);
		}
	}
	/**
	 * 释放所有图片资源
	 * 
	 * @param srcImg
	 *            所要删除的图片数组
	 * @return 返回图片数组新的地址
	 */
	static Image[] deleteImage(Image[] srcImg) {
		// Every element must be non-null, because its bitmap field is cleared before the slot is;
		// the method always returns null, so callers can write arr = deleteImage(arr).
		if (srcImg != null) {
			int len = srcImg.length;
			for (int i = 0; i < len; i++) {
				srcImg[i].bitmap = null;
				srcImg[i] = null;
			}
		}
		System.gc();
		return null;
	}
	
}
