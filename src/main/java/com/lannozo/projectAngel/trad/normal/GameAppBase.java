/*
 * Hosts the game as a full-screen activity: it fixes the logical screen size, binds the layout's
 * game view into a static shared by the rest of the game, and ties background music to the
 * lifecycle by pausing on pause and finish and closing on destroy. Destroy also kills the process,
 * which discards all static game state.
 */
package com.lannozo.projectAngel.trad.normal;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class GameAppBase extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the size and flags are set
		// first.
		setFullScreen();
		setContentView(R.layout.main);
		// The view is looked up only on first creation; later creations keep the static one but
		// still rebind it to the new activity.
		if (g_view == null) {
			g_view = findViewById(R.id.game_slg);
			g_view.setTextView(findViewById(R.id.text));			
		}
		g_view.setAppBase(this);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {   
           Log.i("info","landscape"); 
       }     
       else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
           Log.i("info","portrait"); 
       }
		
	}
	protected void onStart() {
		super.onStart();	
	}
	public static GameFullCanvas g_view;
	private boolean resumedBefore;
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	protected void onResume()
	{
		super.onResume();
		// resumedBefore is false on the first resume, so hideNotify runs only when coming back after that.
		if (resumedBefore) {
			g_view.	hideNotify();
		}
		resumedBefore = true;				
		if (GameFrameBase.curMediaPlayer != null && GameFrameBase.music) {
			GameFrameBase.g_curFrame.stopGamePlayerArray();
		}					
	}
	public void onSaveInstanceState(Bundle savedInstanceState) {
	       super.onSaveInstanceState(savedInstanceState);        
	}
	
	public  void finish(){
		super.finish();
		if(GameFrameBase.curMediaPlayer!=null)
			GameFrameBase.curMediaPlayer.pauseGamePlayerArray();				
	}

	protected void onPause() {
		super.onPause();
		if (GameFrameBase.curMediaPlayer != null) {
			GameFrameBase.curMediaPlayer.pauseGamePlayerArray();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (GameFrameBase.curMediaPlayer != null) {
			GameFrameBase.curMediaPlayer.closeGamePlayerArray();
		}
		GameFrameBase.curMediaPlayer = null;
		GameFrameBase.music = false;
		// Ends the process so that statics such as g_view start fresh on the next launch.
		Process.killProcess(Process.myPid());
	}
	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		GameViewBase.m_screenWindth = 320;
		GameFrameBase.m_screenWidth = 320;
		GameViewBase.m_screenHeight = 480;
		GameFrameBase.m_screenHeight = 480;
		// Logical width stays 320; a display taller than 480 pixels switches the height to 533,
		// and GameConst.SCREEN_HEIGHT follows because Camera and Cover clamp and cull with it.
		if (display.getHeight() > 480) {
			GameViewBase.m_screenHeight = 533;		
			GameFrameBase.m_screenHeight = 533;
			GameConst.SCREEN_HEIGHT = 533;
		}
	}

	/**
	 * Uses the real display size instead, and leaves GameConst.SCREEN_HEIGHT unchanged.
	 */
	public void setNoTitleScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		GameFrameBase.m_screenWidth = GameViewBase.m_screenWindth = display.getWidth();
		GameFrameBase.m_screenHeight = GameViewBase.m_screenHeight = display.getHeight();
	}
}
