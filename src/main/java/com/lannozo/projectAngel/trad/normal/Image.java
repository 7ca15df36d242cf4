/*
 * Wraps an Android Bitmap with a cached width, height and id. The constructors decode a resource
 * or byte range and fill all three, while every createImage only sets the bitmap, leaving the rest
 * 0 until getWidth or getHeight refresh them. Each clipped draw wraps its work in save and restore
 * so the clip does not leak.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class Image extends BitmapFactory
{
	Bitmap bitmap;
	
	int width;
	
	int height;
	
	int id;
	
	public Image()
	{	
	}
	
	public Image( Resources res, int resID )
	{
		bitmap = BitmapFactory.decodeResource(res, resID);
		
		width = bitmap.getWidth();
		
		height = bitmap.getHeight();
		
		id = resID;
	}
	
	public Image( byte[] data, int resID, int offset, int length )
	{
		bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		
		width = bitmap.getWidth();
		
		height = bitmap.getHeight();
		
		id = resID;
	}
	
	/**
	 * Refreshes the cached width, which the createImage factories leave at 0; drawRegion calls it.
	 */
	public int getWidth()
	{
		width = bitmap.getWidth();
		
		return width;
	}
	
	public int getHeight()
	{
		height = bitmap.getHeight();
		
		return height;
	}
	
	/**
	 * Overwrites the cached values without touching the bitmap; a later getWidth or getHeight
	 * replaces w and h with the real size.
	 */
	public void setImageMessage( int w, int h, int resID )
	{
		width = w;
		
		height = h;
		
		id = resID;
	}
	
	/**
	 * Returns null so a caller can clear its own reference at once, as in img = img.deleteImage().
	 */
	public Image deleteImage()
	{
		bitmap = null;
		
		width = 0;
		
		height = 0;
		
		id = 0;
		
		return null;
	}
	
	public Image createImage( int x, int y, int w, int h )
	{
		Image resImg = new Image();
		
		resImg.bitmap = Bitmap.createBitmap(this.bitmap, x, y, w, h);
		
		return resImg;
	}
	
	public static Image createImage( Resources res, int resID )
	{
		Image temp = new Image();
		
		temp.bitmap = BitmapFactory.decodeResource(res, resID);
		
		return temp;
	}
	
	public static Image createImage( byte[] data, int offset, int length )
	{
		Image temp = new Image();
		
		temp.bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		
		return temp;
	}
	
	public void drawClipImage( Canvas canvas, Paint paint, Rect rectDest, int srcX, int srcY )
	{	
		canvas.save();		
		
		canvas.clipRect(rectDest);
		
		// Offsetting puts source pixel (srcX, srcY) at the rectangle's top-left: with left 50 and
		// srcX 16 the bitmap starts at x 34.
		canvas.drawBitmap(bitmap, rectDest.left - srcX, rectDest.top - srcY, paint);
		
		canvas.restore();
	}
	
	public void drawClipImage( Canvas canvas, Rect rectDest, int srcX, int srcY )
	{	
		canvas.save();		
		
		canvas.clipRect(rectDest);
		
		canvas.drawBitmap(bitmap, rectDest.left - srcX, rectDest.top - srcY, null);
		
		canvas.restore();
	}
	
	public void drawImage( Canvas canvas, int destX, int destY )
	{		
		canvas.drawBitmap(bitmap, destX, destY, null);
	}
	
	public void drawRegion( Canvas canvas, Matrix matrix, int srcX, int srcY, int srcW, int srcH, int destX, int destY )
	{
		canvas.save();
		
		//初始化为水平镜象Matrix.
		matrix.reset();
		matrix.postScale(-1, 1);
		// Column c lands at width + destX - srcX - c and row r at r + destY - srcY; with width
		// 100, destX 10, srcX 20, x 10 shows column 80.
		matrix.postTranslate(getWidth() + destX - srcX, destY - srcY);

		canvas.clipRect(destX, destY, destX + srcW, destY + srcH);

		canvas.drawBitmap(bitmap, matrix, null);
		
		//这行也很重要,恢复初始状态不然图像也一直在镜象.
		matrix.reset();
		
		canvas.restore();
	}
	
	
	public void drawRegion( Canvas canvas, Matrix matrix, int destX, int destY )
	{
		canvas.save();
		
		matrix.reset();
		
		matrix.postScale(-1, 1);//此方法调用整个图片产生水平镜象左右反转.
		matrix.postTranslate(getWidth() + destX, destY);//镜象后要向右移这么多个单位.
		
		// width was refreshed by the getWidth call in the translation, so this clip covers the
		// mirrored image exactly, destX to destX + width.
		canvas.clipRect(destX, destY, width + destX, getHeight() + destY);
		
		canvas.drawBitmap(bitmap, matrix, null);
		
		//这行也很重要,恢复初始状态不然图像也一直在镜象.
		matrix.reset();
		
		canvas.restore();
	}
}
