/*
 * Supplies a practically endless run of full-screen PinchImageView pages from a list of image
 * URIs. The count is Integer.MAX_VALUE, and each position wraps onto the list by modulo. Every
 * call builds a new view and ignores convertView. Each view shows a spinner placeholder until the
 * image loader replaces it, with memory and disk caching.
 */
package com.talladex.galeria;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talladex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class InfiniteGalleryAdapter extends BaseAdapter {
	
	private Context mContext; 
	private int G_ITEM_WIDTH = 120;
	private int G_ITEM_HEIGHT = 80;
	public int gWidth = 0;
	public int gHeight = 0;
	
	private int imageWidth;
	private int imageHeight;	
	
	private final ArrayList<String> images;
	
	public InfiniteGalleryAdapter(Context c, ArrayList<String> fotos) { 
		mContext = c;
		images = fotos;
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		gWidth = width;
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		gHeight = height;		
		// Item width is the display width minus 4 px, and item height is the full display height.
		G_ITEM_WIDTH = width - 4;
		G_ITEM_HEIGHT = height;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PinchImageView imageView = getImageView();		

		try{
			// lista circular: a posicao e mapeada para o indice real da imagem
	    	int iPic = position % images.size();
	    	DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .showImageForEmptyUri(R.drawable.spinning_wheel)
	        .showImageOnFail(R.drawable.spinning_wheel)
	        .showImageOnLoading(R.drawable.spinning_wheel)
	        .build();
	        
	    	ImageLoader.getInstance().displayImage(images.get(iPic), imageView, options);	    	
        } catch (OutOfMemoryError e){
        	
        } catch (Exception e) {
            e.printStackTrace();
        }		
        imageView.center(true, true);
		return imageView;
	}
	
	private PinchImageView getImageView() {
		setImageDimensions(); 
		
		PinchImageView imageView = new PinchImageView(mContext);
		// The view size is the full display size, while the layout params use the narrower item
		// width.
		imageView.setViewSize(gWidth, gHeight);		 
		imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
		imageView.setScaleType(ImageView.ScaleType.MATRIX);  
		imageView.setBackgroundColor(android.graphics.Color.BLACK);
		imageView.setImageResource(R.drawable.spinning_wheel);
		return imageView;
	}

	private void setImageDimensions() {
		// Runs only until both values are non-zero, so the sizes are copied once and reused for
		// every later view.
		if (imageWidth == 0 || imageHeight == 0) { 
			imageWidth = G_ITEM_WIDTH;
			imageHeight = G_ITEM_HEIGHT;
		}
	}


}
