/*
 * Hosts an OpenGL ES 2 panorama drawn by a Ball renderer. Texture swaps are queued with
 * queueEvent, so the renderer's bitmap and texture are changed only on the GL thread, while
 * resetRenderViewer sets the view angles directly on the caller's thread.
 */
package com.zalvelio.simpleRent.Photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.zalvelio.simpleRent.glutils.Ball;

public class PonoramaGLSurfaceView extends GLSurfaceView {  
	public Ball mRender;
	
	public PonoramaGLSurfaceView(Context c) {  
        super(c);
        // The ES version must be set before setRenderer, which GLSurfaceView requires.
        setEGLContextClientVersion(2);
        mRender = new Ball(c,null);
        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(mRender);
    }
	public void changeTexture(final Bitmap bmp) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.mBitmap = bmp;
				mRender.changeTexture(bmp);
			}
		});
	}
	
	public void deleteTexture() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.mBitmap = null;
				mRender.deleteTexture();
			}
		});
	}
	/**
	 * Resets the camera to yAngle 90 and xAngle 0.
	 */
	public void resetRenderViewer(){
		mRender.yAngle = 90;
		mRender.xAngle = 0;
	}
}
