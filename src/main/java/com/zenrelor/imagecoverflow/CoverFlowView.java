package com.zenrelor.imagecoverflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Cover flow: the adapter's images side by side, the top one centred and largest in front, the
 * others smaller on both sides, each with a fading reflection. Dragged or flung horizontally, it
 * settles on the nearest image; the list is circular when it has more than one image.
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

	public interface CoverFlowListener<V extends CoverFlowAdapter> {
		/** The view settled with position on top, drawn in the given rectangle. */
		void imageOnTop(CoverFlowView<V> view, int position, float left, float top, float right, float bottom);

		void topImageClicked(CoverFlowView<V> view, int position);

		/** Called after imageOnTop, once the settled draw is done. */
		void invalidationCompleted();
	}

	private static final int GRAVITY_TOP = 0;
	private static final int GRAVITY_BOTTOM = 1;
	private static final int MODE_WRAP_CONTENT = 1;

	private int visibleImage;
	private float reflectionHeight;
	private float reflectionGap;
	private boolean topImageClickEnable;
	private int gravity;
	private int layoutMode;

	private T adapter;
	private CoverFlowListener<T> listener;
	/** Per position: the image and its reflection (both null when the image can't be had). */
	private final SparseArray<Bitmap[]> cache = new SparseArray<Bitmap[]>();

	/** Continuous position: the integer part is the image on top when settled. */
	private float offset;
	private float startOffset;
	private float downX;
	private boolean touching;
	private boolean moved;
	private VelocityTracker velocity;
	private final ValueAnimator animator = new ValueAnimator();
	private final int touchSlop;
	private final int minFling;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();
	private final RectF reflRect = new RectF();

	public CoverFlowView(Context context) {
		this(context, null);
	}

	public CoverFlowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageCoverFlowView);
		visibleImage = Math.max(1, a.getInt(R.styleable.ImageCoverFlowView_visibleImage, 3)) | 1;
		reflectionHeight = Math.min(1f, Math.max(0f, a.getFraction(R.styleable.ImageCoverFlowView_reflectionHeight, 1, 1, 0.3f)));
		reflectionGap = a.getDimension(R.styleable.ImageCoverFlowView_reflectionGap, 0f);
		topImageClickEnable = a.getBoolean(R.styleable.ImageCoverFlowView_topImageClickEnable, true);
		gravity = a.getInt(R.styleable.ImageCoverFlowView_coverflowGravity, 2);
		layoutMode = a.getInt(R.styleable.ImageCoverFlowView_coverflowLayoutMode, 0);
		a.recycle();

		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();

		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// also on cancel: keeps the offset inside the list
				offset = count() > 1 ? offset - count() * (float) Math.floor(offset / count()) : 0;
				invalidate();
			}
		});
	}

	public void setAdapter(T adapter) {
		animator.cancel();
		this.adapter = adapter;
		cache.clear();
		offset = 0;
		invalidate();
	}

	public T getAdapter() {
		return adapter;
	}

	public void setCoverFlowListener(CoverFlowListener<T> listener) {
		this.listener = listener;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Position p (any integer) in the list, or -1 outside a non circular list. */
	private int index(int p) {
		int n = count();
		if (n > 1) {
			return ((p % n) + n) % n;
		}
		return n == 1 && p == 0 ? 0 : -1;
	}

	/** Image and reflection of a list position, decoded once. */
	private Bitmap[] images(int i) {
		Bitmap[] c = cache.get(i);
		if (c == null) {
			c = new Bitmap[2];
			c[0] = adapter.getImage(i);
			if (c[0] != null && reflectionHeight > 0) {
				c[1] = reflection(c[0]);
			}
			cache.put(i, c);
		}
		return c;
	}

	/** The bottom part of b, flipped, fading from half opacity to transparent. */
	private Bitmap reflection(Bitmap b) {
		int w = b.getWidth();
		int h = Math.max(1, (int) (b.getHeight() * reflectionHeight));
		Bitmap r = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(r);
		Matrix m = new Matrix();
		m.setScale(1, -1);
		m.postTranslate(0, b.getHeight());
		c.drawBitmap(b, m, null);
		Paint p = new Paint();
		p.setShader(new LinearGradient(0, 0, 0, h, 0x80FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawRect(0, 0, w, h, p);
		return r;
	}

	/** Puts in rect where the image at position p (any integer) is drawn; false if it isn't. */
	private boolean place(int p, Bitmap b) {
		float d = p - offset;
		int half = visibleImage / 2;
		if (b == null || Math.abs(d) >= half + 1) {
			return false;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float avail = getHeight() - getPaddingTop() - getPaddingBottom();
		float h = (avail - reflectionGap) / (1 + reflectionHeight);
		if (layoutMode == MODE_WRAP_CONTENT) {
			h = Math.min(h, b.getHeight());
		}
		// smaller the farther from the top image, the farthest shown at half size or more
		float s = 1 - Math.abs(d) / (2 * (half + 1));
		float ih = h * s;
		float iw = ih * b.getWidth() / b.getHeight();
		float block = ih * (1 + reflectionHeight) + reflectionGap * s;
		float y = gravity == GRAVITY_TOP ? getPaddingTop()
				: gravity == GRAVITY_BOTTOM ? getHeight() - getPaddingBottom() - block
				: getPaddingTop() + (avail - block) / 2;
		float cx = getPaddingLeft() + width / 2 + d * width / visibleImage;
		rect.set(cx - iw / 2, y, cx + iw / 2, y + ih);
		reflRect.set(rect.left, rect.bottom + reflectionGap * s, rect.right, rect.bottom + reflectionGap * s + ih * reflectionHeight);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count() == 0) {
			return;
		}
		int top = Math.round(offset);
		// from the farthest to the top image, which is drawn last, in front
		for (int i = visibleImage / 2 + 1; i >= 0; i--) {
			drawImage(canvas, top - i);
			if (i > 0) {
				drawImage(canvas, top + i);
			}
		}
		if (listener != null && !touching && !animator.isRunning()) {
			if (!place(top, images(index(top))[0])) {
				rect.setEmpty();
			}
			listener.imageOnTop(this, index(top), rect.left, rect.top, rect.right, rect.bottom);
			listener.invalidationCompleted();
		}
	}

	private void drawImage(Canvas canvas, int p) {
		int i = index(p);
		if (i < 0) {
			return;
		}
		Bitmap[] c = images(i);
		if (!place(p, c[0])) {
			return;
		}
		// the images coming in beyond the visible ones fade in
		float out = Math.abs(p - offset) - visibleImage / 2;
		paint.setAlpha(out > 0 ? (int) (255 * (1 - out)) : 255);
		canvas.drawBitmap(c[0], null, rect, paint);
		if (c[1] != null) {
			canvas.drawBitmap(c[1], null, reflRect, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		float spacing = Math.max(1f, (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) visibleImage);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				animator.cancel();
				startOffset = offset;
				downX = event.getX();
				touching = true;
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX;
				if (!moved && Math.abs(dx) > touchSlop) {
					moved = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (moved && count() > 1) {
					// one image per spacing between the image centres, following the finger
					offset = startOffset - dx / spacing;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				int target = Math.round(offset);
				velocity.computeCurrentVelocity(1000);
				float vx = velocity.getXVelocity();
				// a fling that didn't move past an image goes to the next one in its direction
				if (moved && count() > 1 && target == Math.round(startOffset) && Math.abs(vx) > minFling) {
					target += vx < 0 ? 1 : -1;
				}
				if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && topImageClickEnable && listener != null
						&& place(target, images(index(target))[0]) && rect.contains(event.getX(), event.getY())) {
					listener.topImageClicked(this, index(target));
				}
				settle(target);
				velocity.recycle();
				velocity = null;
				break;
		}
		return true;
	}

	/** Animates to the image at position target. */
	private void settle(int target) {
		animator.cancel();
		if (offset == target) {
			invalidate();
			return;
		}
		animator.setFloatValues(offset, target);
		animator.setDuration((long) (150 + 150 * Math.min(1f, Math.abs(target - offset))));
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}
}
