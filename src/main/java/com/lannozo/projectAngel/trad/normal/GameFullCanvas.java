/*
 * Runs the game on the surface returned by getHolder(). A background thread locks the canvas,
 * hands it to the current frame in GameFrameBase.g_curFrame, and posts it back. Key and touch
 * events go to that same frame under the holder lock. Construction builds four frame objects,
 * makes the switch frame current and queues the splash transition. surfaceCreated starts the
 * thread through startFlip, and surfaceDestroyed stops and joins it, keeping the play time
 * gathered so far for the next start. While the view is hidden, a flag makes each frame draw a
 * resume prompt, and the next key or touch clears it and restarts the current music.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.util.Random;

public class GameFullCanvas extends GameViewBase implements Runnable, SurfaceHolder.Callback {

	/**
	 * Bumped once per rendered frame in show(). GameNPC takes it modulo a sprite's sequence length
	 * to pick animation frames.
	 */
	public static int FPSTimer = 0;
	/**
	 * Frame budget in milliseconds: a frame that renders faster than this is followed by a 20 ms
	 * sleep, and a slower one by none.
	 */
	private static final int FLIP_MSEL = 40;

	/**
	 * Game key codes passed to the current frame; getKeyAction converts platform key codes into
	 * these.
	 */
	static final int KEY_NULL = 0;
	static final int KEY_SOFTKEY1 = 1;
	static final int KEY_SOFTKEY2 = 2;
	static final int KEY_NUM0 = 7;
	static final int KEY_NUM3 = 10;
	static final int KEY_NUM9 = 16;
	static final int KEY_UP = 19;
	static final int KEY_DOWN = 20;
	static final int KEY_LEFT = 21;
	static final int KEY_RIGHT = 22;
	static final int KEY_FIRE = 23;

	/**
	 * Static so other classes can resolve drawables through it, as GameMapManager does for map
	 * images; it is set only once a view has run initGmaeData.
	 */
	public static Resources mResources;

	/**
	 * Posts delayed invalidate requests for update().
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();

	private Handler mHandler;

	private SurfaceHolder mSurfaceHolder;

	private TextView mTextView;

	/**
	 * The app icon, drawn once into a 48x48 bitmap at construction and painted at the origin by
	 * onDraw.
	 */
	private Bitmap m_bitmap;

	public Canvas m_canvas;

	GameSwitch m_frame_switch;
	GamePage m_frame_page;
	GameScene m_frame_scene;
	GameFightArea m_frame_fight;

	int ix;
	int iy;

	int mCanvasWidth;
	int mCanvasHeight;

	private final boolean showFPS = false;

	GameAppBase m_App;

	/**
	 * Written by the UI thread in startFlip, stopFlip and surfaceDestroyed, and read by the render
	 * loop, hence volatile.
	 */
	private volatile boolean running;

	private long startTime;

	/**
	 * Play time kept across stop and start: startFlip moves startTime back by this amount so
	 * elapsed time continues from where it stopped.
	 */
	private long gameDuration;

	private Thread animationThread;

	public Context mContext;

	/**
	 * Set by hideNotify; while true the render loop draws the resume prompt instead of the current
	 * frame, and input only dismisses it.
	 */
	boolean isSystemInfoRaised = false;

	Matrix matrix;

	public GameFullCanvas(Context context) {
		super(context);
		initGmaeData();
	}

	public GameFullCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor assigns mSurfaceHolder and registers the surface callbacks; the
		// input handlers and setSurfaceSize lock on that holder.
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mContext = context;
		initGmaeData();
	}

	public GameFullCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGmaeData();
	}

	private void initGmaeData() {
		setFocusable(true);
		setHandler(new Handler() {
			private boolean firstTime = true;

			@Override
			public void handleMessage(Message m) {
				firstTime = false;
			}
		});
		m_frame_switch = new GameSwitch();
		m_frame_page = new GamePage();
		m_frame_scene = new GameScene();
		m_frame_fight = new GameFightArea();

		// The switch frame is made current so the first rendered frame runs the splash transition
		// queued below.
		GameFrameBase.g_curFrame = m_frame_switch;
		GameFrameBase.frameTimer = 0;

		m_frame_switch
				.setFrameCount((byte) 4);
		m_frame_switch.setLoadingLoop((byte) 100);

		/* 设置初始跳转 起始界面 */
		m_frame_switch
				.switchFrame(
						null,
						GameFrameBase.FRAME_SWITCH,
						GameSwitch.SWITCH_ANIMATION,
						GameSwitch.PAGES_SPLASH_MONTERNET);
		
		// 绘制游戏主界面住显示图片
		mResources = getContext().getResources();
		matrix = new Matrix();
		Drawable d = mResources.getDrawable(R.drawable.icon);

		// The temporary canvas is used only to paint the icon into m_bitmap and is then dropped,
		// leaving m_canvas null.
		m_bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_bitmap);

		d.setBounds(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight());

		d.draw(m_canvas);
		m_canvas = null;
	
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void update() {
		// RefreshHandler removes any pending request before posting, so rapid calls collapse into
		// a single invalidate 30 ms after the last one.
		mRedrawHandler.sleep(30);
	}

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			GameFullCanvas.this.invalidate();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	@Override
	public void run() {
		// Each pass locks the canvas, exposes it as GameFrameBase.canvas, counts a tick and draws
		// while holding the holder lock, so input handlers never change frame state in the middle
		// of a draw.
		while (running) {
			Canvas c = null;
			try {
				c = mSurfaceHolder.lockCanvas(null);
				GameFrameBase.canvas = c;
				GameFrameBase.totalTime += 1;
				long start = System.currentTimeMillis();
				synchronized (mSurfaceHolder) {
					show(c);
				}

				// With the sleep, a frame that draws in 15 ms takes about 35 ms overall; one that
				// takes 45 ms goes straight on to the next frame.
				long diff = System.currentTimeMillis() - start;
				// 当系统内存不足时，可能会导致一次画屏的时间超过40毫秒
				// 在这里判断一下，如果超过40毫秒，则不再sleep。
				if (diff < FLIP_MSEL) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	private void pause() {
	}

	private void show(Canvas c) {
		if (isSystemInfoRaised) {

			GameFrameBase.g_curFrame.drawAutoFrame(0, GameConst.SCREEN_HEIGHT
					/ 2 - 15, 320, 40);

			m_paint.setTextSize(13);
			m_paint.setColor(0xffffffff);
			StringBuilder sb = new StringBuilder();

			sb.append("按任意鍵返回遊戲");

			// Rough centring on a 320-pixel width that treats each character as textSize pixels
			// wide: 8 characters at size 13 give (320 - 104) / 2 = 108.
			float textX = (320 - sb.length() * m_paint.getTextSize()) / 2;
			c.drawText(sb.toString(), textX,
					(GameConst.SCREEN_HEIGHT - 13) / 2 + 2, m_paint);

		} else {
			GameFrameBase.g_curFrame.show(c, m_paint);
		}
		// The post-increment raises the counter by one, and the ternary then keeps the new value;
		// when the old value was Integer.MAX_VALUE it is reset to 0 instead of going negative.
		FPSTimer = FPSTimer++ < Integer.MAX_VALUE ? FPSTimer : 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		canvas.drawBitmap(m_bitmap, 0, 0, m_paint);
		Log.e("onDraw", "onDraw");
	}

	public void drawClipBitmap(Canvas canvas, Image res, int left, int top, int right, int bottom) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		synchronized (mSurfaceHolder) {
			// While the prompt is up, a key press only dismisses it and restarts the current
			// music; the key is not passed to the frame.
			if (isSystemInfoRaised) {
				isSystemInfoRaised = false;
				/* 是否重置音频按键 */
				GameFrameBase.g_curFrame.playGamePlayerArray(
						GameFrameBase.curMusicIndex, true);
			} else {
				GameFrameBase.g_curFrame.onKeyDown(getKeyAction(keyCode));
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		synchronized (mSurfaceHolder) {
			// Releases are dropped only while the prompt is up; the release of the key that
			// dismissed it comes after the flag is cleared, so the frame gets it without a
			// matching press.
			if (!isSystemInfoRaised) {
				GameFrameBase.g_curFrame.onKeyUp(getKeyAction(keyCode));
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		m_screenWindth = w;
		m_screenHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (mSurfaceHolder) {
			if (!isSystemInfoRaised) {
				GameFrameBase.g_curFrame.onTouchEvent((int) event.getX(),
						(int) event.getY());
			} else {
				isSystemInfoRaised = false;
				/* 是否重置音频按键 */
				GameFrameBase.g_curFrame.playGamePlayerArray(
						GameFrameBase.curMusicIndex, true);
			}
		}
		return super.onTouchEvent(event);
	}

	private int getKeyAction(int keyCode) {
		// Unlisted key codes are returned unchanged. The arrow and digit constants share the
		// platform's values, so the real remaps are KEYCODE_4 and DPAD_CENTER to 1 and KEYCODE_6
		// to 2.
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyCode = KEY_SOFTKEY1;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_6:
			keyCode = KEY_SOFTKEY2;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyCode = KEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyCode = KEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			keyCode = KEY_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyCode = KEY_DOWN;
			break;
		case KeyEvent.KEYCODE_0:
			keyCode = KEY_NUM0;
			break;
		case KeyEvent.KEYCODE_3:
			keyCode = KEY_NUM3;
			break;
		case KeyEvent.KEYCODE_9:
			keyCode = KEY_NUM9;
			break;
		}
		return keyCode;
	}

	/**
	 * Called when the view is visible to the user again; clears the system
	 * info overlay.
	 */
	protected void showNotify() {
		if (isSystemInfoRaised) {
			isSystemInfoRaised = false;
		}
	}

	/**
	 * Called when the subclass is invisible to the user, either because it is
	 * hidden behind another view, or a different screen.
	 */
	protected void hideNotify() {
		isSystemInfoRaised = true;
	}

	private static Random random = new Random();

	/**
	 * 生成一个随机数
	 */
	public static int getRandom(int nMin, int nMax) {
		// Negative values are folded with -(n + 1), which also maps Integer.MIN_VALUE to MAX_VALUE
		// without overflow; for 1..6, the range 6 gives a remainder 0..5, plus 1.
		int iRet = random.nextInt();
		if (iRet < 0) {
			iRet = -(iRet + 1);
		}
		return (iRet) % (nMax + 1 - nMin) + nMin;
	}

	public void setAppBase(GameAppBase app) {
		m_App = app;
	}

	public void startFlip() {
		// If 5000 ms were played before the last stop, startTime becomes now - 5000, so the next
		// stop stores 5000 plus the new session.
		startTime = System.currentTimeMillis() - gameDuration;
		running = true;
		animationThread = new Thread(this);
		animationThread.start();
		Log.e("startFlip", "running" + running);
	}

	public void stopFlip() {
		gameDuration = System.currentTimeMillis() - startTime;
		animationThread = null;
		// Clearing running makes run() exit after its current frame; unlike surfaceDestroyed, this
		// does not wait for the thread, and m_App must have been set through setAppBase.
		running = false;
		m_App.onDestroy();
	}

	public void exitApp() {
		exit = true;
	}

	private boolean exit;

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus) {
			pause();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		setSurfaceSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startFlip();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// run() exits after its current frame, and this waits for it, unless the caller holds the
		// draw lock (the title's exit item), which the thread needs to finish that frame.
		// Duration is saved the same way as in stopFlip for the next startFlip.
		boolean retry = animationThread != null && !Thread.holdsLock(mSurfaceHolder);
		running = false;
		while (retry) {
			try {
				animationThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		gameDuration = System.currentTimeMillis() - startTime;
		animationThread = null;

		// Clears anything still queued on the handler set in initGmaeData.
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.removeCallbacks(this);
		}
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	public void setSurfaceSize(int width, int height) {
		// Uses the same lock as the render loop, so the size never changes in the middle of a
		// frame.
		synchronized (mSurfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
		}
	}
}
