/*
 * Draws one map cell's decoration from shared static tables: frame[index] lists (cell, offsetX,
 * offsetY) triples and pic[cell] gives (image, srcX, srcY, width, height). drawImage doubles every
 * table value and culls against GameFightArea's view, while drawImageInNormal uses raw values and
 * culls against Camera's origin. Both place cells on a 48-pixel grid.
 */
package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;

class Cover {
	// 参数包括格子的行列逻辑坐标以及FrameIndex
	Cover(short index,int x,int y ) {
		this.x=x;
		this.y=y;
		this.index=index;
	}
    public void drawImage(Canvas canvas){
		// Integer division ignores a trailing incomplete triple.
		for (int i=0; i<frame[index].length/3; i++){
			cellIndex   = frame[index][i*3];			
			// 当前格子的x,y偏移量
			frameOffsetX = frame[index][i*3+1]*2;				
			frameOffsetY = frame[index][i*3+2]*2;
			// 图片的id,x,y,w,h
			picIndex   = pic[cellIndex][0];
			// 图片的x,y
			picOffsetX = pic[cellIndex][1]*2;				
			picOffsetY = pic[cellIndex][2]*2;
			// 图片的宽度
			picWidth   = pic[cellIndex][3]*2;				
			picHeight  = pic[cellIndex][4]*2;
			// 图片要画的位置
			drawX      = x*48-picWidth/2 + frameOffsetX+24;
			// Example in drawImageInNormal: x=2, width 40 and offset 4 give 96-20+4+24=104,
			// centring the part on its 48-pixel cell.
			drawY      = y*48-picHeight/2 + frameOffsetY+24;
			// 不是范围内的不画，节省资源
			if(drawX > GameFightArea.screenInSceneX - picWidth  && 
		       drawX < GameFightArea.screenInSceneX + 320 &&
		       drawY > GameFightArea.screenInSceneY - picHeight && 
			   drawY < GameFightArea.screenInSceneY + GameConst.SCREEN_HEIGHT) {
				coverImg[picIndex].drawClipImage(canvas,GameFrameBase.g_curFrame.setRect(GameFrameBase.rect,drawX, drawY, picWidth, picHeight), picOffsetX, picOffsetY);
			}
		}
	}
	public void drawImageInNormal(Canvas canvas){
		for (int i=0; i<frame[index].length/3; i++){
			cellIndex   = frame[index][i*3];			
			// 当前格子的x,y偏移量
			frameOffsetX = frame[index][i*3+1];				
			frameOffsetY = frame[index][i*3+2];
			// 图片的id,x,y,w,h
			picIndex   = pic[cellIndex][0];
			// 图片的x,y
			picOffsetX = pic[cellIndex][1];				
			picOffsetY = pic[cellIndex][2];
			// 图片的宽度
			picWidth   = pic[cellIndex][3];				
			picHeight  = pic[cellIndex][4];
			// 图片要画的位置
			drawX      = x*48-picWidth/2 + frameOffsetX+24;
			drawY      = y*48-picHeight/2 + frameOffsetY+24;

			// 不是范围内的不画，节省资源
			if(drawX > Camera.s_sScreenX - picWidth  && 
		       drawX < Camera.s_sScreenX +  320 &&
		       drawY > Camera.s_sScreenY - picHeight && 
			   drawY < Camera.s_sScreenY +  GameConst.SCREEN_HEIGHT) {
				coverImg[picIndex].drawClipImage(canvas,GameFrameBase.g_curFrame.setRect(GameFrameBase.rect,drawX, drawY, picWidth, picHeight), picOffsetX, picOffsetY);
			}
		}
	}


	/**
	 * Scratch values rewritten for every part, so one Cover must not draw from two calls at once.
	 */
	int cellIndex;
	int frameOffsetX, frameOffsetY;
	int picIndex, picOffsetX, picOffsetY, picWidth, picHeight;
	int drawX, drawY;
	/**
	 * These tables are shared by every Cover and must be loaded before either draw method runs.
	 */
	public static Image coverImg[];
	public static short frame[][];
	public static short pic[][];
	int realWidth, realHeight, realX, realY;
	int x,y,index;
}
