package com.talladex.crosspromotion;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.talladex.R;

import java.util.ArrayList;

/**
 * Transparent view laid over the cross promotion: a few flakes float slowly, turning, and bounce
 * off the edges.
 */
public class FlakeViewFlutuar extends View {

	private static final int NUM_FLAKES = 8;
	/** Milliseconds per pixel at speed 1; the flakes' speeds (0.2 to 0.5) give 8 to 20 px per second. */
	private static final float MS_POR_PIXEL = 25f;

	private final ArrayList<Flake> flakes = new ArrayList<Flake>();
	private final Matrix m = new Matrix();
	/** Only drives the frames; the movement uses the time elapsed between them. */
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	/** Time of the previous frame, 0 before the first frame after a start. */
	private long tempoAnterior;
	private boolean pausado = false;

	public FlakeViewFlutuar(Context context) {
		super(context);
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long agora = AnimationUtils.currentAnimationTimeMillis();
				if (tempoAnterior > 0) {
					move(agora - tempoAnterior);
					invalidate();
				}
				tempoAnterior = agora;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		flakes.clear();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		if (w > 0 && h > 0 && bmp != null) {
			for (int i = 0; i < NUM_FLAKES; i++) {
				flakes.add(Flake.createFlake(w, h, bmp));
			}
		}
		inicia();
	}

	private void move(long ms) {
		int w = getWidth();
		int h = getHeight();
		for (Flake f : flakes) {
			float d = f.speed * ms / MS_POR_PIXEL;
			f.x += d * f.direcaoX;
			f.y += d * f.direcao;
			f.rotation += f.rotationSpeed * ms / 1000f;
			// ressalta nas margens, invertendo a direcao
			if (f.x < 0) {
				f.x = 0;
				f.direcaoX = 1;
			} else if (f.x > w - f.width) {
				f.x = w - f.width;
				f.direcaoX = -1;
			}
			if (f.y < 0) {
				f.y = 0;
				f.direcao = 1;
			} else if (f.y > h - f.height) {
				f.y = h - f.height;
				f.direcao = -1;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake f : flakes) {
			// roda em torno do centro do flake
			m.setTranslate(-f.width / 2f, -f.height / 2f);
			m.postRotate(f.rotation);
			m.postTranslate(f.x + f.width / 2f, f.y + f.height / 2f);
			canvas.drawBitmap(f.bitmap, m, null);
		}
	}

	public void pause() {
		pausado = true;
		animator.cancel();
	}

	public void resume() {
		pausado = false;
		inicia();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animator.cancel();
	}

	/** Starts only while shown: a view left in a closed menu stays still. */
	private void inicia() {
		if (!pausado && getWindowToken() != null && !flakes.isEmpty() && !animator.isStarted()) {
			tempoAnterior = 0;
			animator.start();
		}
	}
}
