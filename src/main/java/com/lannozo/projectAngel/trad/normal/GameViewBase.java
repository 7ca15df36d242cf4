/*
 * A SurfaceView base holding static screen-size fields, one shared Paint, an optional status
 * TextView and a helper for random integers.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.Random;

public class GameViewBase extends SurfaceView {
	public static int m_screenHeight;
	public static int m_screenWindth;

	public static Paint m_paint = new Paint();

	private static Random random = new Random();
	public TextView mStatusText;

	public GameViewBase(Context context) {
		super(context);
	}

	public GameViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		mStatusText = textView;
	}

	/**
	 * Takes the absolute value of a random int, reduces it modulo the range size, and adds nMin;
	 * with nMin 1 and nMax 6, the size is 6 and the result is 1 to 6. nMax must be at least nMin.
	 */
	static public int GetRandom(int nMin, int nMax) {
		int iRet = random.nextInt();
		if (iRet < 0)
			iRet = -iRet;

		return iRet % (nMax + 1 - nMin) + nMin;
	}

}
