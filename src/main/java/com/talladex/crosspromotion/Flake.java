package com.talladex.crosspromotion;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.talladex.R;
import com.talladex.classes.App;

import java.util.HashMap;
import java.util.Random;

/**
 * The suppression covers the Integer-keyed HashMap caches below, which Lint would otherwise flag.
 */
@SuppressLint("UseSparseArrays")
public class Flake {
	/**
	 * Bitmap do flake
	 */
	Bitmap bitmap;
	/**
	 * Posicao X do flake
	 */
	float x;
	
	float originalY;
	
	float originalX;
	
	/**
	 * Posicao Y do flake
	 */
	float y;
	/**
	 * Largura do flake
	 */
	int width;
	/**
	 * Altura do flake
	 */
	int height;
	/**
	 * Velocidade do flake
	 */
	float speed;
	
	float rotation = 0;
	
	float previousRotation = 0;
	
	float rotationSpeed;
	
	float direcao = 1;
	
	float direcaoX = 1;
	
	int alpha = 100;
	
	/**
	 * Shared by every flake created. The creators here only flip its sign, so from these calls it
	 * holds 1 or -1.
	 */
	static int DIRECAO_GLOBAL = 1;
	
	static int DIRECAO_GLOBAL_X = 1;
	
	/**
	 * Mapa que contem os bitmaps ja redimensionados nas larguras.
	 * Atraves do mapa podemos verificar se ja existe uma instancia 
	 * do bitmap com a largura x
	 * <BR><BR>				   
	 * CHAVE - Valor da Largura do Flake										
	 * OBJETO - Bitmap de tamanho definido pela chave
	 */
	static HashMap<Integer, Bitmap> bitmapMap = new HashMap<Integer, Bitmap>();

	/**
	 * Kept apart from bitmapMap so snow flakes and other flakes of the same width never share a
	 * scaled bitmap.
	 */
	static HashMap<Integer, Bitmap> bitmapSnowMap = new HashMap<Integer, Bitmap>();
 
	
	/**
	 * Creates a falling flake with random width, speed and tilt, reusing a scaled bitmap cached
	 * for that width.
	 */
	static Flake createFlake(float boundsX, Bitmap bitmap) {
		Flake flake = new Flake();
		 
		// Fixed at false, so the width limit is 80 or 100 and MAX_SPEED is 150 whatever the screen
		// density.
		boolean isLdpi = false;
		boolean isTablet = App.getMyResources().getBoolean(R.bool.isTablet);
		
		// these can be what ever you want for your needs
		final int MAX_WIDTH = isLdpi?20:(isTablet?100:80);
		final int MIN_WIDTH = 5;
		final float MAX_SPEED = isLdpi?50:150;
		final float MIN_SPEED = 50;
		// Example: MAX_WIDTH 80 gives 80 * [0,1) + 5, truncated to a width from 5 to 84.
		flake.width = (int) (MAX_WIDTH * (float) Math.random() + MIN_WIDTH);
		// height is scaled to width
		float r = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		// Example: a 100x50 bitmap gives r 0.5, so width 40 yields height 20. If width * r is
		// below 1, height truncates to 0, and createScaledBitmap throws on that.
		flake.height = (int) (flake.width * r);
		// x lies in [0, boundsX - width), so the flake fits horizontally. It goes negative when
		// boundsX is smaller than width.
		flake.originalX = flake.x = (float) Math.random() * (boundsX - flake.width);
		
		// y lies between -2*height and -height, so the flake starts fully above the top edge.
		flake.originalY = flake.y = 0.0f - (flake.height + (float) Math.random() * (flake.height));
		flake.speed = MAX_SPEED * (float) Math.random() + MIN_SPEED;
 
		// Tilt starts in [-90, 90) and spins at [-45, 45).
		flake.rotation = ((float) Math.random() * 180 - 90);
		flake.rotationSpeed = ((float) Math.random() * 90 - 45);

		// reaproveita o bitmap ja redimensionado para esta largura
		flake.bitmap = bitmapMap.get(flake.width);		
		// The cache key is width only. A later call with another source bitmap gets whatever was
		// scaled first for that width.
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}
		// Read back from the bitmap, because a cached bitmap's height can differ from the height
		// computed above.
		flake.width = flake.bitmap.getWidth();
		flake.height = flake.bitmap.getHeight();
		
		return flake;
	}

	
	/**
	 * Same as createFlake, but uses a smaller width limit, its own cache, and a start up to 500 px
	 * higher above the top.
	 */
	static Flake createSnowFlake(float boundsX, Bitmap bitmap) {
		Flake flake = new Flake();
		boolean isLdpi = App.getMyResources().getBoolean(R.bool.isLdpi);
		boolean isTablet = App.getMyResources().getBoolean(R.bool.isTablet);
		
		// these can be what ever you want for your needs
		final int MAX_WIDTH = isLdpi?10:(isTablet?60:40);
		final int MIN_WIDTH = 5;
		final float MAX_SPEED = isLdpi?50:150;
		final float MIN_SPEED = 50;
		flake.width = (int) (MAX_WIDTH * (float) Math.random() + MIN_WIDTH);
		// height is scaled to width
		float r = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		flake.height = (int) (flake.width * r);
		flake.originalX = flake.x = (float) Math.random() * (boundsX - flake.width);
		
		flake.originalY = flake.y = 0.0f - (flake.height + (float) Math.random() * 500);
		flake.speed = MAX_SPEED * (float) Math.random() + MIN_SPEED;

		flake.rotation = ((float) Math.random() * 180 - 90);
		flake.rotationSpeed = ((float) Math.random() * 90 - 45);
		
		// reaproveita o bitmap ja redimensionado para esta largura
		flake.bitmap = bitmapSnowMap.get(flake.width);
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
			bitmapSnowMap.put(flake.width, flake.bitmap);
		}
		flake.width = flake.bitmap.getWidth();
		flake.height = flake.bitmap.getHeight();
		
		return flake;
	}	

	static Flake createFlake(float boundsX, float boundsY,
			Bitmap bmp) {
		Flake flake = new Flake();
		 
		boolean isLdpi = App.getMyResources().getBoolean(R.bool.isLdpi);
		boolean isTablet = App.getMyResources().getBoolean(R.bool.isTablet);

		// these can be what ever you want for your needs
		final int MAX_WIDTH = isLdpi?20:(isTablet?100:80);
		final int MIN_WIDTH = 5;
		final float MAX_SPEED = 0.5f;
		final float MIN_SPEED = 0.2f;
		flake.width = (int) (MAX_WIDTH * (float) Math.random() + MIN_WIDTH);
		// height is scaled to width
		float r = (float) bmp.getHeight() / (float) bmp.getWidth();
		flake.height = (int) (flake.width * r);
		flake.originalX = flake.x = (float) Math.random() * (boundsX - flake.width);
		// Unlike the falling variants, y starts anywhere inside the bounds.
		flake.y = (float) Math.random() * (boundsY - flake.height);
		
		// Slow drift: speed lies in [0.2, 0.5).
		flake.speed = (float) (MIN_SPEED + Math.random() * (MAX_SPEED - MIN_SPEED));
		
		// alterna a direcao a cada flake criado
		DIRECAO_GLOBAL *= -1;
		
		flake.direcao = DIRECAO_GLOBAL;
		
		flake.rotation = ((float) Math.random() * 180 - 90);
		flake.rotationSpeed = ((float) Math.random() * 90 - 45);
		
		// reaproveita o bitmap ja redimensionado para esta largura
		flake.bitmap = bitmapMap.get(flake.width);
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(bmp, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}
		flake.width = flake.bitmap.getWidth();
		flake.height = flake.bitmap.getHeight();
		
		return flake;
	}
	
	/**
	 * x lies in [MIN_X, MAX_X) and y in [MIN_Y, MAX_Y).
	 */
	static Flake createFlakeXY(final int MIN_X, final int MAX_X, final int MIN_Y, final int MAX_Y, float boundsX, float boundsY,
			Bitmap bmp) {
		Flake flake = new Flake();
		 
		boolean isLdpi = false;
		boolean isTablet = App.getMyResources().getBoolean(R.bool.isTablet);

		// these can be what ever you want for your needs
		final int MAX_WIDTH = isLdpi?20:(isTablet?100:80);
		final int MIN_WIDTH = 5;
		final float MAX_SPEED = 0.2f;
		final float MIN_SPEED = 0.1f;
		flake.width = (int) (MAX_WIDTH * (float) Math.random() + MIN_WIDTH);
		// height is scaled to width 

        float r = (float) bmp.getHeight() / (float) bmp.getWidth();
		flake.height = (int) (flake.width * r);
		float sizeX = MAX_X - MIN_X;
		
		float sizeY = MAX_Y - MIN_Y;
		
		flake.originalX = flake.x = MIN_X + (float) Math.random() * (sizeX);
		flake.y = MIN_Y + (float)Math.random() * (sizeY);
		
		flake.speed = (float) (MIN_SPEED + Math.random() * (MAX_SPEED - MIN_SPEED));
		
		Random rand = new Random();
		// nextInt(100) gives 50 even values out of 100, so each shared direction flips with even
		// odds and stays 1 or -1.
		int multCont = rand.nextInt(100);
		//verifica se sera uma direcao diferente da previamente definida
		int dir = (multCont % 2 == 0)?1:-1;		
		DIRECAO_GLOBAL = dir * DIRECAO_GLOBAL ;
		
		multCont = rand.nextInt(100);
		
		int dirX = (multCont % 2 == 0)?-1:1;
		 
		DIRECAO_GLOBAL_X = dirX * DIRECAO_GLOBAL_X;
		
		flake.direcao = DIRECAO_GLOBAL;
		flake.direcaoX = DIRECAO_GLOBAL_X;
		
		flake.rotation = ((float) Math.random() * 180 - 90);
		flake.rotationSpeed = ((float) Math.random() * 90 - 45);
		
		// reaproveita o bitmap ja redimensionado para esta largura
		flake.bitmap = bitmapMap.get(flake.width);	
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(bmp, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);		
		}
		
		flake.width = flake.bitmap.getWidth();
		flake.height = flake.bitmap.getHeight();
		
		return flake;
	}

	
}
