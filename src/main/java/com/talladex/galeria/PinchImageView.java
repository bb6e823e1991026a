package com.talladex.galeria;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image of the gallery that fits the view, zooms with two fingers and pans with one while zoomed.
 * The adapter sets scale type MATRIX; the matrix used is the one kept here.
 */
public class PinchImageView extends ImageView {

	private static final float ESCALA_MAXIMA = 3f;
	/** Finger distance below which a pinch is ignored, to avoid jumps. */
	private static final float DISTANCIA_MINIMA = 10f;

	public float currentScale = 1;
	public boolean isZooming = false;

	private final Matrix matriz = new Matrix();
	private int larguraVista;
	private int alturaVista;
	private float distanciaAnterior;
	private float ultimoX;
	private float ultimoY;

	public PinchImageView(Context context) {
		super(context);
	}

	public void setViewSize(int width, int height) {
		larguraVista = width;
		alturaVista = height;
	}

	/**
	 * Not zoomed: fits the image in the view size and centres it along the given axes.
	 * Zoomed: keeps the zoom and only brings the image back inside the view.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		if (currentScale <= 1) {
			currentScale = 1;
			float s = Math.min(larguraVista / r.width(), alturaVista / r.height());
			matriz.setScale(s, s);
		}
		matriz.mapRect(r);
		float dx = horizontal ? ajuste(r.left, r.right, larguraVista) : 0;
		float dy = vertical ? ajuste(r.top, r.bottom, alturaVista) : 0;
		matriz.postTranslate(dx, dy);
		setImageMatrix(matriz);
	}

	/**
	 * Shift along one axis: centres the image when it is smaller than the view, otherwise removes
	 * any gap at the edges.
	 */
	private static float ajuste(float inicio, float fim, float tamanho) {
		if (fim - inicio < tamanho) {
			return (tamanho - (fim - inicio)) / 2 - inicio;
		}
		if (inicio > 0) {
			return -inicio;
		}
		if (fim < tamanho) {
			return tamanho - fim;
		}
		return 0;
	}

	/**
	 * Returns true when the event was used for a zoom or a pan, false when the gallery may page.
	 * ACTION_DOWN always returns true, since InfiniteGallery returns this value and a gesture whose
	 * down is not consumed gets no further events.
	 */
	public boolean onTouchEvent2(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ultimoX = event.getX();
			ultimoY = event.getY();
			// true para o gesto continuar a chegar a galeria (pode vir a ser zoom, arrasto ou fling)
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				distanciaAnterior = distancia(event);
				isZooming = true;
			}
			return isZooming;
		case MotionEvent.ACTION_MOVE:
			if (isZooming && event.getPointerCount() >= 2) {
				float dist = distancia(event);
				if (dist > DISTANCIA_MINIMA && distanciaAnterior > DISTANCIA_MINIMA) {
					float novaEscala = Math.max(1, Math.min(ESCALA_MAXIMA, currentScale * dist / distanciaAnterior));
					float f = novaEscala / currentScale;
					// zoom em torno do ponto medio dos dedos
					matriz.postScale(f, f, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					currentScale = novaEscala;
					center(true, true);
				}
				distanciaAnterior = dist;
				return true;
			}
			if (currentScale > 1) {
				matriz.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
				ultimoX = event.getX();
				ultimoY = event.getY();
				center(true, true);
				return true;
			}
			return false;
		case MotionEvent.ACTION_POINTER_UP:
			if (isZooming) {
				isZooming = false;
				// o dedo que fica continua o arrasto a partir da sua posicao
				int resta = event.getActionIndex() == 0 ? 1 : 0;
				ultimoX = event.getX(resta);
				ultimoY = event.getY(resta);
				return true;
			}
			return currentScale > 1;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isZooming = false;
			return currentScale > 1;
		}
		return false;
	}

	private static float distancia(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public Matrix getImageViewMatrix() {
		return new Matrix(matriz);
	}

	public void setMMatrix(Matrix m) {
		matriz.set(m);
		setImageMatrix(matriz);
	}
}
