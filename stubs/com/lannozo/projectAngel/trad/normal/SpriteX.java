package com.lannozo.projectAngel.trad.normal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stand-in for the sprite-animation library the game was written against, which can't be had.
 * It reads this project's own plain frame file (a raw resource, big-endian):
 * <pre>
 * s F;  F x { s srcX; s srcY; s w; s h; s ox; s oy }   frames: a rectangle of the companion
 *                                                      drawable, drawn at (ox, oy) from the origin
 * s A;  A x { s L; L x s frameIndex }                  actions: the frame sequence of each
 * </pre>
 * and draws the frames it names from the companion drawable, mirrored about the origin when asked.
 */
public class SpriteX {

	private final Bitmap image;
	private final short[][] frames;
	private final short[][] actions;
	private int action;
	private int index;
	private boolean mirrored;

	public SpriteX(Resources res, int spxResId, int imageResId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		image = BitmapFactory.decodeResource(res, imageResId, opts);
		DataInputStream dis = new DataInputStream(res.openRawResource(spxResId));
		try {
			frames = new short[dis.readShort()][6];
			for (short[] f : frames) {
				for (int k = 0; k < 6; k++) {
					f[k] = dis.readShort();
				}
			}
			actions = new short[dis.readShort()][];
			for (int a = 0; a < actions.length; a++) {
				actions[a] = new short[dis.readShort()];
				for (int k = 0; k < actions[a].length; k++) {
					actions[a][k] = dis.readShort();
				}
			}
			dis.close();
		} catch (IOException e) {
			throw new IllegalStateException("bad sprite file " + spxResId, e);
		}
	}

	/** Selects an action, clamped to the last one, and restarts it. */
	public void setAction(int a) {
		setActionWithoutChangeFrame(a);
		index = 0;
	}

	/** Selects an action, clamped to the last one, keeping the frame index. */
	public void setActionWithoutChangeFrame(int a) {
		action = Math.max(0, Math.min(a, actions.length - 1));
	}

	/** Frames in the current action's sequence. */
	public int getSequenceLength() {
		return actions[action].length;
	}

	/** Selects entry i of the current sequence, wrapping. */
	public void setFrame(int i) {
		int len = getSequenceLength();
		index = ((i % len) + len) % len;
	}

	public void nextFrame() {
		setFrame(index + 1);
	}

	/** Toggles the mirror flag; a second call undoes the first. */
	public void horizontalMirror() {
		mirrored = !mirrored;
	}

	/** Draws the current frame at the canvas origin, leaving the canvas as it was. */
	public void paint(Canvas g, Matrix m) {
		short[] seq = actions[action];
		short[] f = frames[seq[index % seq.length]];
		int w = f[2], h = f[3];
		int x = mirrored ? -f[4] - w : f[4];
		g.save();
		g.clipRect(x, f[5], x + w, f[5] + h);
		if (mirrored) {
			m.reset();
			m.postScale(-1, 1);
			m.postTranslate(x + w + f[0], f[5] - f[1]);
			g.drawBitmap(image, m, null);
			m.reset();
		} else {
			g.drawBitmap(image, new Rect(f[0], f[1], f[0] + w, f[1] + h), new Rect(x, f[5], x + w, f[5] + h), null);
		}
		g.restore();
	}
}
