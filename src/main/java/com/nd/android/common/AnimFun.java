/*
 * Builds a two-stage flip animation for a container. translate starts the first half turn, 0 to
 * ±90 degrees. A Transition listener waits for that half to end, then posts a SwapViews task to
 * the container. The task hides the front view, shows the back view and starts the second half
 * turn, ±90 back to 0. Each half is built by getRotate, so both halves share the same pivot, 250
 * ms duration and 310.0f depth value. getFrontToBackRotate and getBackToFrontRotate build each
 * half on its own.
 */
package com.nd.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class AnimFun {
	 /** 
     * 3D转换 
     */  
    public static void translate(ViewGroup container, View front, View back, boolean isByLeft) {   
    	
    	// First half only; the second half is started by SwapViews once this animation reports its
    	// end.
    	Rotate3dAnimation rotationAnimation=getRotate(container, true, isByLeft);
        // The listener carries the views and direction forward, because the end callback has no
        // other way to reach them.
        rotationAnimation.setAnimationListener(new Transition(container, front, back, isByLeft));   
        
        container.startAnimation(rotationAnimation);   
    }
    /* 
     小于180度旋转(即正面到背面)，一直旋转到90处后一半，
     接着即刵变更并在180度到90度进行旋转 
    */  
    public static Rotate3dAnimation getRotate(View container,boolean isStart,boolean isByLeft){
        // Both halves come from here, so the swap happens while the container is edge-on at ±90
        // degrees.
        Rotate3dAnimation rotation;   
        int from_rotate=0, to_rotate=0;  
        // The pivot is the container's current centre; before layout, width and height are 0,
        // which puts the pivot at the top-left corner.
        float centerX = container.getWidth() / 2.0f;   
        float centerY = container.getHeight() / 2.0f;   
        Interpolator interpolator;   
        // Worked cases: by left, the start runs 0 to -90 and the end runs 90 to 0, so the angle
        // falls through both halves; otherwise it runs 0 to 90, then -90 to 0.
        if(isStart){ 
            from_rotate=0; 
            if(isByLeft){ 
                to_rotate=-90; 
            }else{ 
                to_rotate=90; 
            } 
            interpolator=new AccelerateInterpolator();//动画速率越来越快 
        }else{ 
            if(isByLeft){ 
                from_rotate=90; 
            }else{ 
                from_rotate=-90; 
            } 
            to_rotate=0; 
            interpolator=new DecelerateInterpolator();//动画速率越来越慢 
        } 
        rotation = new Rotate3dAnimation(from_rotate, to_rotate, centerX, centerY, 310.0f, isStart);   
        rotation.setDuration(250);   
        // Fill-after holds the container at the final angle; without it the first half would snap
        // back to 0 before the swap task runs.
        rotation.setFillAfter(true);   
        rotation.setInterpolator(interpolator); 
        
        return rotation;
    }
  
    /** 
     * 获取  正面到背面效果（左到右） 
     */  
    public static Rotate3dAnimation getFrontToBackRotate(View container,boolean isByLeft){   
        // Produces the same animation as getRotate(container, true, isByLeft).
        Rotate3dAnimation rotation;   
        int from_rotate=0, to_rotate=0;   
        float centerX = container.getWidth() / 2.0f;   
        float centerY = container.getHeight() / 2.0f;   
        Interpolator interpolator;   
        from_rotate=0; 
        if(isByLeft){ 
            to_rotate=-90; 
        }else{ 
            to_rotate=90; 
        } 
        interpolator=new AccelerateInterpolator();//动画速率越来越快 
        rotation = new Rotate3dAnimation(from_rotate, to_rotate, centerX, centerY, 310.0f, true);   
        rotation.setDuration(250);   
        rotation.setFillAfter(true);   
        rotation.setInterpolator(interpolator); 
        return rotation;  
    }  
    /** 
     * 获取…反面到正面动画效果（左到右） 
     */  
    public static Rotate3dAnimation getBackToFrontRotate(View container,boolean isByLeft){   
        // Produces the same animation as getRotate(container, false, isByLeft).
        Rotate3dAnimation rotation;   
        int from_rotate=0, to_rotate=0;   
        float centerX = container.getWidth() / 2.0f;   
        float centerY = container.getHeight() / 2.0f;   
            Interpolator interpolator;   
            if(isByLeft){ 
                from_rotate=90; 
            }else{ 
                from_rotate=-90; 
            } 
            to_rotate=0; 
            interpolator=new DecelerateInterpolator();//动画速率越来越慢 
        rotation = new Rotate3dAnimation(from_rotate, to_rotate, centerX, centerY, 310.0f, false);   
        rotation.setDuration(250);   
        rotation.setFillAfter(true);   
        rotation.setInterpolator(interpolator); 
        return rotation;  
    }  
    /**
     * Runs through the container's message queue, on the thread that owns the view.
     */
    public static class SwapViews implements Runnable {   
        private ViewGroup container;  
        private boolean isByLeft;  
        private View front;  
        private View back;  
          
        public SwapViews(ViewGroup container, View front, View back,boolean isByLeft) {   
            this.container=container; 
            this.front=front; 
            this.back=back; 
            this.isByLeft=isByLeft; 
        }   
  
        @Override  
        public void run() {   
              
            Rotate3dAnimation rotation=getRotate(container, false, isByLeft);   
            // GONE also removes the front view from layout, so the back view takes its place for
            // the second half.
            front.setVisibility(View.GONE);   
            back.setVisibility(View.VISIBLE);   
            back.requestFocus();  
            // Starting a new animation on the container replaces the held first-half end state.
            container.startAnimation(rotation);   
        }   
    }   
  
    /**
     * Only the end callback does work; the start and repeat callbacks are empty.
     */
    public static class Transition implements Animation.AnimationListener {   
        private ViewGroup container;  
          
        private boolean isByLeft; 
          
        private View front;  
        private View back;  
        public Transition(ViewGroup container, View front, View back,boolean isByLeft){ 
            this.isByLeft=isByLeft; 
            this.container=container; 
            this.front=front; 
            this.back=back; 
        }  
        @Override  
        public void onAnimationEnd(Animation animation) {   
            // Posting defers the swap and the second animation until after this end callback has
            // returned, rather than starting them inside it.
            container.post(new SwapViews(container, front, back, isByLeft));   
        }   
              
        @Override  
        public void onAnimationRepeat(Animation animation) {   
        }   
              
        @Override  
        public void onAnimationStart(Animation animation) {   
        }   
    } 
}
