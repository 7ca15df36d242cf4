/*
 * A transition frame between game screens: it shows two splash screens, releases the previous
 * frame, loads the next frame's resources one step per draw call, and then hands control to that
 * frame. switchFrame records the target frame and the states to use and makes this object
 * g_curFrame. show then runs on each frame and moves frameState through SWITCH_ANIMATION,
 * SWITCH_RELEASE and SWITCH_LOADING. Each loadX method returns true while work remains, so loading
 * is spread over several draw calls with the screen redrawn in between. A false return triggers
 * gotoNextFrame, which makes the target g_curFrame, restores lastState, releases this frame's
 * images and may restart music.
 */
package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GameSwitch extends GameFrameBase {
	
	GameResource loadRes;
	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	static final byte PAGES_SPLASH_PROXY = -102;//代理
	static final byte PAGES_SPLASH_MONTERNET = -101;

	static final byte SWITCH_ANIMATION = 0;
	static final byte SWITCH_RELEASE = 1;
	static final byte SWITCH_LOADING = 2;
	static final byte SWITCH_GOTONEXT = 3;

	/**
	 * Exclusive upper bound for switchFrame targets, set by setFrameCount; while it is 0, every
	 * switchFrame call returns without effect.
	 */
	private byte maxFrameIndex;
	private byte maxtLoadTime;
	private byte loadingTime;
	/**
	 * In SWITCH_LOADING, selects the loading screen (true) or a plain fill (false).
	 */
	private boolean drawLoading = false;// 绘制Loading界面
	/**
	 * While true, the previous frame has not been released yet and SWITCH_LOADING does no loading.
	 */
	private boolean releaseRec = false;// 标记释放资源
	
	private Drawable monternet;// 绘制声明画面
	private Drawable proxy;//
	private Image[] drawLoad;// Loading界面
	private GameFrameBase previousFrame;
	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	private byte nextFrame;

	public void show(Canvas canvas, Paint paint) {
		switch (frameState) {
		case PAGES_SPLASH_PROXY:
			drawProxy(canvas, paint);
			break;
		case PAGES_SPLASH_MONTERNET:// 出introduction 和蒙特难
			drawMonternet(canvas, paint);
			break;
		// Loads this frame's own images in one step. loadSwitch may then replace the
		// SWITCH_RELEASE set just above with the Monternet splash state, when lastState asks for
		// it.
		case SWITCH_ANIMATION:// 数据初始化界面，包括启动画面
			drawSlidRect(canvas, paint, 0,
					new android.graphics.Rect(0, 0, m_screenWidth,
							m_screenHeight), true);
			releaseRec = true;
			frameState = SWITCH_RELEASE;
			loadSurfaces(FRAME_SWITCH);
			break;
		case SWITCH_RELEASE:
			drawSlidRect(canvas, paint, 0,
					new android.graphics.Rect(0, 0, m_screenWidth,
							m_screenHeight), true);
			// The previous frame is released only once, and loading begins on the next call.
			if (releaseRec) {
				if (previousFrame != null) {
					previousFrame.Release();
					previousFrame = null;
				}

				releaseRec = false;
				drawLoading = true;
				frameState = SWITCH_LOADING;
			}
			break;
		case SWITCH_LOADING:
			// Runs one loading step per call. A true return leaves the state as it is, so the next
			// call continues. On finishing, gotoNextFrame runs before drawing, and because its
			// Release clears drawLoading and drawLoad, the plain fill is drawn on that call.
			if (!releaseRec) {
				if (!loadSurfaces(nextFrame)) {
					gotoNextFrame();
				}
			}

			if (drawLoading) {
				drawLoading(canvas, paint);
			} else {
				drawSlidRect(canvas, paint, 0,
						new android.graphics.Rect(0, 0, m_screenWidth,
								m_screenHeight), true);
			}
			break;
		// Goes straight to the target, with no release or loading.
		case SWITCH_GOTONEXT:
			gotoNextFrame();
			break;
		}
	}
	
	/**
	 * 帧转换的初始化
	 */
	public void switchFrame(GameFrameBase previousFrame, byte nextFrame,
			byte switchState, byte nextFameState) {
		// An out-of-range target changes nothing; with maxFrameIndex 4, nextFrame 4 is rejected.
		// Otherwise the switch is only recorded: making this object g_curFrame lets the next show
		// calls drive it, and nextFameState becomes the target's state in gotoNextFrame.
		if (nextFrame < 0 || nextFrame >= maxFrameIndex) {
			return;
		}
		if(curMediaPlayer!=null){
			curMediaPlayer.closeGamePlayerArray();
		}
		this.previousFrame = previousFrame;// 上一次的帧
		this.nextFrame = nextFrame;// 这一次想要去的帧
		FRAME_CURFRAME = nextFrame;// 帧的状态
		frameState = switchState;
		lastState = nextFameState;// 之后帧的状态
		g_curFrame = this;// 用于跳转到另一帧，同时执行另一帧的前初始化
	}

	/**
	 * 客户端资源初始化
	 * 
	 * @return 是否还需要继续加载
	 */
	private boolean loadSurfaces(int id) {
		// An unknown id returns false, so the switch moves to the target at once, without loading.
		boolean ret;

		switch (id) {
		case FRAME_SWITCH:
			ret = loadSwitch();
			break;
		case FRAME_PAGE:
			ret = loadPage();
			break;
		case FRAME_SCENE:
			ret = loadScene();
			break;
		case FRAME_FIGHT:
			ret = loadFight();
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
	
	/**
	 * 资源释放后初始化下一帧
	 */
	private void gotoNextFrame() {
		// Release runs after the frame pointer has moved, clearing only this switch frame's own
		// images and leaving releaseRec set for the next switch.
		setCurFramePage(FRAME_CURFRAME);
		frameState = lastState;
		Release();
		// Music is skipped only when the restored state is GameScene.SCENE_MEETNPC and the target is
		// the scene frame.
		if (music && (frameState != GameScene.SCENE_MEETNPC || FRAME_CURFRAME != FRAME_SCENE)) {
			playGamePlayerArray(curMusicIndex,true);
		}
	}

	/**
	 * 绘制声明界面的总函数
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawMonternet(Canvas canvas, Paint paint) {
		// frameTimer is compared before it is decremented: from 0, the logo is drawn for 80 calls
		// and the switch happens on the 81st. The switch enters SWITCH_LOADING directly with
		// releaseRec false, so page loading starts on the next call; music false keeps
		// gotoNextFrame from starting music, and currentCommandID is reset for loadScene's step
		// counter.
		if (frameTimer-- <= -80) {
			frameTimer = 0;
			currentCommandID = 0;
			switchFrame(null, FRAME_PAGE, SWITCH_LOADING, GamePage.SCENE_MUSICOPEN);
			releaseRec = false;
			music = false;
			drawLoading = true;
		} else {
			drawSlidRect(canvas, paint, -1, new Rect(0, 0,
					m_screenWidth, m_screenHeight), true);
			monternet.setBounds(
					(m_screenWidth - monternet.getIntrinsicWidth()) / 2,
					(m_screenHeight - monternet.getIntrinsicHeight()) / 2,
					(m_screenWidth + monternet.getIntrinsicWidth()) / 2,
					(m_screenHeight + monternet.getIntrinsicHeight()) / 2);
			monternet.draw(canvas);
		}
	}

	/**
	 * 绘制代理画面
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawProxy(Canvas canvas, Paint paint) {
		// Uses the same countdown as drawMonternet, but the image is still drawn on the call that
		// switches. Loading FRAME_SWITCH finishes in one step, after which gotoNextFrame restores
		// SWITCH_ANIMATION.
		if (frameTimer-- <= -80) {
			frameTimer = 0;
			switchFrame(null, FRAME_SWITCH, SWITCH_LOADING, SWITCH_ANIMATION);
		}
		proxy.setBounds(0, 0, m_screenWidth, m_screenHeight);
		proxy.draw(canvas);
	}

	/**
	 * 加载Swith
	 * 
	 * @return 是否还需要继续加载
	 */
	boolean loadSwitch() {
		// Always finishes in one step. loadRes, created here, is used later by loadFight to
		// rebuild the event sprites.
		loadRes = new GameResource(GameFullCanvas.mResources);

		if (lastState == PAGES_SPLASH_MONTERNET) {
			monternet = GameFullCanvas.mResources.getDrawable(R.drawable.logo);
			frameState = lastState;
			desMediaPlayer = new GameMediaPlayer(GameAppBase.g_view.mContext, R.raw.music_12, false);
			desMediaPlayer.closeGamePlayerArray();
		}

		// drawLoading draws slot 1 once as the label and slot 0 repeatedly as the progress dots.
		drawLoad = new Image[2];
		drawLoad[0] = new Image(GameFullCanvas.mResources, R.drawable.normalui_27);// 进度条
		drawLoad[1] = new Image(GameFullCanvas.mResources, R.drawable.normalui_69);// loading的资源

		return false;
	}
	
	/**
	 * 加载page
	 * 
	 * @return 是否还需要继续加载
	 */
	boolean loadPage() {
		// Loads in stages across calls: the first call loads the background drawables; the second
		// loads 87 UI images and, if the item table is missing, constants, skills and event
		// sprites. The next call, once ITEMS is set, starts music_0 and finishes.
		if (GameAppBase.g_view.m_frame_page.backImage == null) {
			GameAppBase.g_view.m_frame_page.backImage = new Drawable[10];
			for (int i = 0; i < 9; i++) {
				int resid=GameFullCanvas.mResources.getIdentifier("start_" + i, "drawable", GameAppBase.g_view.mContext.getPackageName());
				GameAppBase.g_view.m_frame_page.backImage[i] = GameFullCanvas.mResources
						.getDrawable(resid);
			}
			GameAppBase.g_view.m_frame_page.mainMenu = new Image(
					GameFullCanvas.mResources, R.drawable.start_10);
			GameAppBase.g_view.m_frame_page.textrue = new Image(
					GameFullCanvas.mResources, R.drawable.texture);
			GameAppBase.g_view.m_frame_page.fire = new Image(
					GameFullCanvas.mResources, R.drawable.fire);
			return true;
		}
		if (s_img_normalUI2 == null) {
			s_img_normalUI2 = new Image[87];
			for (int i = 0; i < 87; i++) {
				int resid=0;
				// On screens taller than 480, slot 17 uses the b_ variant of the image.
				if (GameConst.SCREEN_HEIGHT > 480 && i == 17) {
					resid = GameFullCanvas.mResources.getIdentifier("b_normalui_"+i, "drawable", GameAppBase.g_view.mContext.getPackageName());
				} else {
					resid = GameFullCanvas.mResources.getIdentifier("normalui_"+i, "drawable", GameAppBase.g_view.mContext.getPackageName());
				}
				s_img_normalUI2[i] = new Image(GameFullCanvas.mResources, resid);
			}
		}
		if (GameConst.ITEMS == null) {
			GameResource res = new GameResource(GameFullCanvas.mResources);

			res.loadConst();
			res.LoadSkill();
			res.initEventSpx();
		} else {
			// Index 0 is the music that gotoNextFrame plays once the page is shown.
			curMusicIndex = 0;
			if(curMediaPlayer==null){
				curMediaPlayer=new GameMediaPlayer(GameAppBase.g_view.mContext, R.raw.music_0, true);
			}else{
				curMediaPlayer.create(GameAppBase.g_view.mContext, R.raw.music_0, true);
			}
			return false;
		}

		return true;
	}

	/**
	 * 加载场景的数据
	 * 
	 * @return 是否还需要继续加载
	 */
	boolean loadScene() {
		// currentCommandID counts calls, and only the even values 4 to 14 do work (2 does
		// nothing). Starting from 0, calls 1 to 13 return true and call 14 resets the counter and
		// returns false, so the odd calls only redraw the loading screen.
		currentCommandID++;
		if (currentCommandID == 2) {
		} else if (currentCommandID == 4) {
			// The first five generals and the camera are set up only while GameScene.m_vec_general
			// is null.
			if (GameScene.m_vec_general == null) {
				for (int i = 0; i < 5; i++)// 设定初始五个武将
				{
					GameAppBase.g_view.m_frame_page.generalJoin(
							GameFullCanvas.mResources, i);
				}
				GameScene.m_camera = new Camera();
			}
		} else if (currentCommandID == 6) {
			if (GameScene.m_vec_pocket == null) {
				GameScene.m_vec_pocket = new Vector<PocketUnit>();
				GameAppBase.g_view.m_frame_page.initItem();// 添加一些道具

			}
		} else if (currentCommandID == 8) {
			loadEvent(sceneIndex);
		} else if (currentCommandID == 10) {
			// Loads, if missing, the head image of every general in the party, indexed by
			// headImgIndex.
			for (int i = 0; i < GameScene.m_vec_general.size(); i++) {
				if (GameFrameBase.s_img_head[GameScene.m_vec_general
						.elementAt(i).headImgIndex] == null) {
					int headResID=GameFullCanvas.mResources.getIdentifier("head_"+GameScene.m_vec_general.elementAt(i).headImgIndex, "drawable", GameAppBase.g_view.mContext.getPackageName());
					GameFrameBase.s_img_head[GameScene.m_vec_general
							.elementAt(i).headImgIndex] = new Image(
							GameFullCanvas.mResources, headResID);
				}
			}
		} else if (currentCommandID == 12) {
			if (GameAppBase.g_view.m_frame_scene.dialogSign == null) {
				GameAppBase.g_view.m_frame_scene.dialogSign = new Image[5];
			}
			for (int i = 0; i < GameAppBase.g_view.m_frame_scene.dialogSign.length; i++) {
				if (GameAppBase.g_view.m_frame_scene.dialogSign[i] == null) {
					int headResID=GameFullCanvas.mResources.getIdentifier("dialog_sign_"+i, "drawable", GameAppBase.g_view.mContext.getPackageName());
					GameAppBase.g_view.m_frame_scene.dialogSign[i] = new Image(
							GameFullCanvas.mResources, headResID);
				}
			}

		} else if (currentCommandID == 14) {

			for (int i = 0; i < s_img_head.length; i++) {
				if (s_img_head[i] == null) {
					// Of the remaining empty head slots, only those below 11 and the listed
					// indexes are loaded; the rest stay null.
					if (i < 11 || i == 12 || i == 20 || i == 25 || i == 28 || i == 29) {
						int headResID=GameFullCanvas.mResources.getIdentifier("head_"+i, "drawable", GameAppBase.g_view.mContext.getPackageName());
						GameFrameBase.s_img_head[i] = new Image(
								GameFullCanvas.mResources, headResID);
					}
				}
			}
			currentCommandID = 0;
			return false;
		}

		return true;
	}

	/**
	 * 加载战斗的数据
	 * 
	 * @return 是否还需要继续加载
	 */
	boolean loadFight() {
		// Each call loads at most one missing image, in this fixed order, and returns true. A
		// fresh load takes nine such steps, provided updataWeatherRes leaves s_img_weather set,
		// and then one map step that returns false.
		if (GameAppBase.g_view.m_frame_fight.m_img_choice == null) {
			GameAppBase.g_view.m_frame_fight.m_img_choice = new Image(
					GameFullCanvas.mResources, R.drawable.choice);
		} else if (GameAppBase.g_view.m_frame_fight.m_img_moveRang == null) {
			GameAppBase.g_view.m_frame_fight.m_img_moveRang = new Image(
					GameFullCanvas.mResources, R.drawable.move_rang);
		} else if (GameAppBase.g_view.m_frame_fight.m_img_attackRang == null) {
			GameAppBase.g_view.m_frame_fight.m_img_attackRang = new Image(
					GameFullCanvas.mResources, R.drawable.attack_rang);
		} else if (GameAppBase.g_view.m_frame_fight.m_img_skillRang == null) {
			GameAppBase.g_view.m_frame_fight.m_img_skillRang = new Image(
					GameFullCanvas.mResources, R.drawable.skill_rang);
		} else if (GameAppBase.g_view.m_frame_fight.m_img_cureRang == null) {
			GameAppBase.g_view.m_frame_fight.m_img_cureRang = new Image(
					GameFullCanvas.mResources, R.drawable.cure_rang);
		} else if (Role.attNumImg == null) {
			Role.attNumImg = new Image(GameFullCanvas.mResources,
					R.drawable.att_num);
		} else if (Role.medicNumImg == null) {
			Role.medicNumImg = new Image(GameFullCanvas.mResources,
					R.drawable.medic_num);
		} else if (Role.missImg == null) {
			Role.missImg = new Image(GameFullCanvas.mResources,
					R.drawable.miss_img);
		} else if (s_img_weather == null) {
			GameAppBase.g_view.m_frame_fight.updataWeatherRes();
		} else {
			if (GameFrameBase.beAttackSpx == null) {
				loadRes.initEventSpx();
			}
			// The map file is the raw resource map_ plus battelIndex. A parse error is only
			// printed and the stream is still closed, and the step returns false either way, so
			// the switch proceeds.
			int resid=GameFullCanvas.mResources.getIdentifier("map_"+battelIndex, "raw", GameAppBase.g_view.mContext.getPackageName());
			InputStream in = GameFullCanvas.mResources
					.openRawResource(resid);
			DataInputStream dataInput = new DataInputStream(in);
			try {
				GameAppBase.g_view.m_frame_fight.initAbstractScene(dataInput);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dataInput.close();
				} catch (IOException e) {
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 显示loading
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawLoading(Canvas canvas, Paint paint) {
		// Fills the screen black, then centers the label in a 320-pixel width, 46 pixels above the
		// bottom. It draws FPSTimer / 3 % 3 + 1 dots, 12 pixels apart from x 204: with FPSTimer 7,
		// 7 / 3 = 2 and 2 % 3 = 2, so three dots are drawn at 204, 216 and 228.
		drawSlidRect(canvas, paint, 0xff000000, null, true);
		if (drawLoad[1] == null || drawLoad[0] == null) {
			return;
		}

		drawLoad[1].drawImage(canvas, (320 - drawLoad[1].width) / 2, GameConst.SCREEN_HEIGHT - 46);
		for (int i = 0; i <= GameFullCanvas.FPSTimer / 3 % 3; i++) {
			drawLoad[0].drawImage(canvas, i * 6 * 2 + 204, GameConst.SCREEN_HEIGHT - 28);
		}
	}

	/**
	 * 释放资源
	 */
	public void Release() {
		// Resets the switch for its next use. drawLoad becomes null through deleteImage, and
		// releaseRec stays set until SWITCH_RELEASE or drawMonternet clears it.
		drawLoading = false;
		releaseRec = true;
		loadingTime = 0;
		monternet = null;
		proxy = null;
		drawLoad = GameResource.deleteImage(drawLoad);
		loadRes=null;
		previousFrame = null;
	}

	/**
	 * 触摸事件
	 */
	public void onTouchEvent(int x, int y) {

	}

	/**
	 * 按键事件
	 */
	public void onKeyDown(int keyCode) {

	}

	/**
	 * Key and touch input is ignored while a switch is running.
	 */
	public void onKeyUp(int keyCode) {

	}

	/**
	 * 设置显示的状态
	 */
	protected void setCurFramePage(byte framePage) {
		// An unknown id leaves g_curFrame unchanged.
		switch (framePage) {
		case FRAME_SWITCH:
			g_curFrame = GameAppBase.g_view.m_frame_switch;
			break;
		case FRAME_PAGE:
			g_curFrame = GameAppBase.g_view.m_frame_page;
			break;
		case FRAME_SCENE:
			g_curFrame = GameAppBase.g_view.m_frame_scene;
			break;
		case FRAME_FIGHT:
			g_curFrame = GameAppBase.g_view.m_frame_fight;
			break;
		}
	}

	/**
	 * 帧数
	 * 
	 * @param frameCount
	 */
	public void setFrameCount(byte frameCount) {
		maxFrameIndex = frameCount;
	}

	/**
	 * loading帧数
	 * 
	 * @param loopTime
	 */
	public void setLoadingLoop(byte loopTime) {
		maxtLoadTime = loopTime;
	}
}
