/*
 * A horizontal Gallery of PinchImageView pages that hands touch events to the selected page and
 * blocks its own scrolling and flinging while that page reports zooming or a scale above 1. Each
 * fling becomes one DPAD key press, so it moves the selection by exactly one item.
 * setResourceImages sets the view to the display width, installs the adapter and starts at the
 * middle of the adapter's count. A matrix and scale given to setSavedState are applied on the
 * second layout pass after it is set, then dropped.
 */
package com.talladex.galeria;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class InfiniteGallery extends Gallery {

    private Object[] savedState = null;
    private int countLayout = 0;

    public InfiniteGallery(Context context) {
        super(context);
        init();
    }

    public InfiniteGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfiniteGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSpacing(0);
        setHorizontalFadingEdgeEnabled(false);
    }

    /**
     * A finger moving right (e2 x greater than e1 x) counts as scrolling left, toward earlier
     * items.
     */
    private boolean isScrollingLeft(final MotionEvent e1, final MotionEvent e2) {
        return e2.getX() > e1.getX();
    }


    /**
     * Returns null unless the selected page is zoomed in past scale 1; a missing selected view
     * also yields null through the caught exception.
     */
    public Matrix getImageMatrix() {
    	Matrix m = null;
    	try {
	    	PinchImageView p = ((PinchImageView) getSelectedView());
	    	if(p.currentScale > 1){
	    		m = p.getImageViewMatrix();
			}
    	} catch(NullPointerException e){}
    	return m;
    }

    /**
     * Falls back to 1 when there is no selected view.
     */
    public float getCurrentScale() {
    	float s = 1;
    	try {
    		s = ((PinchImageView) getSelectedView()).currentScale;
    	} catch(NullPointerException e){}
    	return s;
    }
    
    public void setSavedState(Object[] o){
    	savedState = o;
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
    	
		// Any exception here, such as a null selected view or one that is not a PinchImageView,
		// lets the fling go ahead normally.
		try {
			if(((PinchImageView) getSelectedView()).isZooming ||
					((PinchImageView) getSelectedView()).currentScale > 1){
				return false;
			}
		} catch(Exception e){
			
		}
		int kEvent;
        if (isScrollingLeft(e1, e2)) { 
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else { 
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        // A key move shifts the selection by one item instead of a velocity-based fling.
        onKeyDown(kEvent, null);
        return true;		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays true if forwarding fails, so the result then depends only on the Gallery's own
		// handling.
		boolean b = true;
		try {
			b = ((PinchImageView) getSelectedView()).onTouchEvent2(event);
		} catch (Exception e) {
		}
		// The Gallery always sees the event as well, even after the page has handled it; true is
		// returned only when both report it handled.
		boolean c = super.onTouchEvent(event);
		return c && b;

	}	

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		try {
			if (((PinchImageView) getSelectedView()).isZooming
					|| ((PinchImageView) getSelectedView()).currentScale > 1) {
				return false;
			}
		} catch (Exception e) {
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	if (getSelectedView() != null) {
	    	((PinchImageView) getSelectedView()).center(true, true);
	    	// restaura zoom salvo apos o segundo layout
	    	if(savedState != null && savedState[0] != null){
	    		countLayout++;
	    		// The count only advances on layouts with a selected view. Resetting it to 0 along
	    		// with savedState lets a later setSavedState work again.
	    		if(countLayout == 2){
	    			PinchImageView p = ((PinchImageView) getSelectedView());
	    			p.setMMatrix((Matrix)savedState[0]);
	    			// savedState[1] may be any object whose text parses as a float, such as a Float.
	    			p.currentScale = Float.parseFloat(""+savedState[1]);
	    			savedState = null;
	    			countLayout = 0;
	    		}
	    	}
    	}
    }
        
    public void setResourceImages(ArrayList<String> fotos){
		try{
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			// If the parent's params are not RelativeLayout params, the exception is caught and
			// the width is left unchanged.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = width;
			setLayoutParams(params);
		} catch(Exception e){}
		setAdapter(new InfiniteGalleryAdapter(this.getContext(), fotos));
		// With a count of Integer.MAX_VALUE this selects 1073741823, leaving room to scroll far in
		// both directions.
		setSelection(getCount() / 2); 
    }
    
}
