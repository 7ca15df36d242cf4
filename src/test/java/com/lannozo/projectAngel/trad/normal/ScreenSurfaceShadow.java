package com.lannozo.projectAngel.trad.normal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part of the screen: a 320x480 surface backed by a bitmap, whose holder hands the
 * game's draw thread a canvas on that bitmap.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceShadow extends ShadowSurfaceView {

	public static final int WIDTH = 320, HEIGHT = 480;

	private final ScreenHolder holder = new ScreenHolder();

	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	public static class ScreenHolder extends FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		/** Fires what the system fires when the surface appears. */
		void create() {
			for (SurfaceHolder.Callback c : getCallbacks()) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, 1, WIDTH, HEIGHT);
			}
		}

		void destroy() {
			for (SurfaceHolder.Callback c : getCallbacks()) {
				c.surfaceDestroyed(this);
			}
		}
	}
}
