/*
 * Draws a crop frame over the screen and cuts the framed area out of a capture of the hosting
 * window. The frame, held in a MoveRegion, is a centred rectangle: its width is the screen width
 * less a 1/40 margin on each side, and its height is that width times mScale. init and setScale
 * compute it. onDraw dims everything outside the frame and outlines it in white. cutPicture must
 * run before the no-bitmap overloads of scaleBitmap and writeCutPicture, which work on the bitmap
 * it stores.
 */
package com.renlabex.wisdomguardian.widght;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.renlabex.wisdomguardian.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureBox extends View {
	private MoveRegion mRegion = null;
	private final int mPWidthScale = 40;
	private int mDark = 0;
	public float mScale = 1;// mHeightScale / mWidthScale
	private int sWidth, sHeight;
	private Bitmap mCutBitmap;

	public  PictureBox(Context context) {
		super(context);
		init(context);
	}

	public PictureBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PictureBox);
		// Styleable index 0 gives the height-to-width ratio, default 4/3, and index 1 the alpha of
		// the dimming overlay, default 150 of 255.
		mScale = array.getFloat(0, 4f / 3);
		mDark = array.getInt(1, 150);
		array.recycle();
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mRegion = new MoveRegion();
		sWidth = metrics.widthPixels;
		sHeight = metrics.heightPixels;
		int regionHeight = sHeight;
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			// only the region layout excludes the status bar; sHeight keeps the full height
			regionHeight = regionHeight - statusBarHeight;
		}
		// Example: a 1080 px wide screen gives margins of 1080 / 40 = 27, width 1026 and, at ratio
		// 4/3, height 1368; with 1848 px below the status bar the top and bottom margins are (1848
		// - 1368) >> 1 = 240. If the frame is taller than the available height, the vertical
		// margins turn negative.
		mRegion.marginLeft = mRegion.marginRight = sWidth / mPWidthScale;
		mRegion.width = sWidth - mRegion.marginLeft - mRegion.marginRight;
		mRegion.height = (int) (mRegion.width * mScale);
		mRegion.marginTop = mRegion.marginBottom = (regionHeight - mRegion.height) >> 1;
	}

	/**
	 * Rebuilds the region the same way init does, using the new ratio, so later drawing and
	 * cutting use the new frame size.
	 */
	public void setScale(float scale) {
		this.mScale = scale;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mRegion = new MoveRegion();
		sWidth = metrics.widthPixels;
		sHeight = metrics.heightPixels;
		int regionHeight = sHeight;
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			regionHeight = regionHeight - statusBarHeight;
		}
		mRegion.marginLeft = mRegion.marginRight = sWidth / mPWidthScale;
		mRegion.width = sWidth - mRegion.marginLeft - mRegion.marginRight;
		mRegion.height = (int) (mRegion.width * mScale);
		mRegion.marginTop = mRegion.marginBottom = (regionHeight - mRegion.height) >> 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	
		Paint paint = new Paint();
		// A nearly black fill whose alpha is mDark, so the content below stays faintly visible.
		paint.setARGB(mDark, 3, 3, 3);
		MoveRegion r = mRegion;
		// The four rectangles cover the bands above, below, left and right of the frame without
		// overlapping it.
		canvas.drawRect(0, 0, sWidth, r.marginTop, paint);
		canvas.drawRect(0, r.marginTop + r.height, sWidth, sHeight, paint);
		canvas.drawRect(0, r.marginTop, r.marginLeft, r.marginTop + r.height, paint);
		canvas.drawRect(r.marginLeft + r.width, r.marginTop, sWidth, r.marginTop + r.height, paint);
	
		paint.setColor(Color.WHITE);
		// The white border is drawn one pixel outside the frame on every side, so it falls outside
		// the cut area.
		canvas.drawLine(r.marginLeft - 1, r.marginTop - 1, r.marginLeft + r.width + 1, r.marginTop - 1, paint);
		canvas.drawLine(r.marginLeft - 1, r.marginTop - 1, r.marginLeft - 1, r.marginTop + r.height + 1, paint);
		canvas.drawLine(r.marginLeft + r.width + 1, r.marginTop - 1, r.marginLeft + r.width + 1, r.marginTop + r.height + 1, paint);
		canvas.drawLine(r.marginLeft - 1, r.marginTop + r.height + 1, r.marginLeft + r.width + 1, r.marginTop + r.height + 1, paint);
	}

	public Bitmap cutPicture() {
		Bitmap bitmap;
		Context context = getContext();
		int statusBarHeight;
		// Without an Activity no capture is taken and the stored bitmap is returned unchanged,
		// which is null if no cut has been made.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			bitmap = view.getDrawingCache();
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			statusBarHeight = rect.top;
			MoveRegion r = mRegion;
			// The earlier cut is recycled before being replaced, so a bitmap returned by a
			// previous call becomes unusable.
			if(mCutBitmap != null) {
				mCutBitmap.recycle();
			}
			// The region is measured below the status bar, while the decor view capture includes
			// the status bar, so the top edge is shifted down by the status bar height.
			mCutBitmap = Bitmap.createBitmap(bitmap, r.marginLeft, r.marginTop + statusBarHeight, r.width, r.height);
			view.destroyDrawingCache();
			bitmap.recycle();
		}
		
		return mCutBitmap;
	}

	/**
	 * Scales the two axes independently, so the result always has exactly the target size; for
	 * example, 1026 x 1368 scaled to 300 x 400 uses a factor of about 0.292 on both axes. With
	 * recycle true the source bitmap is recycled and must not be used again.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, boolean recycle) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) targetWidth) / width;
		float scaleHeight = ((float) targetHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		if (recycle)
			bitmap.recycle();
		return newBitmap;
	}

    public Bitmap scaleBitmap(int targetWidth, int targetHeight, boolean recycle) {
		
		return scaleBitmap(mCutBitmap, targetWidth, targetHeight, recycle);
	}
	public void writeCutPicture(File file) {
		writeCutPicture(file, mCutBitmap);
	}
	/**
	 * Encodes at JPEG quality 100 in memory, then writes the bytes to the file; a missing
	 * directory or write error is only printed, not passed to the caller.
	 */
	public void writeCutPicture(File file, Bitmap bitmap) {
		if(bitmap == null) {
			throw new NullPointerException();
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		byte[] bs = bStream.toByteArray();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bs);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void recycleCutBitmap() {
		if(mCutBitmap != null) {
			mCutBitmap.recycle();
		}
	}
	/**
	 * Frame size in pixels, which is also the size of the bitmap cutPicture produces.
	 */
	public int getMoveRegionWidth() {
		return mRegion.width;
	}
    public int getMoveRegionHeight() {
		return mRegion.height;
	}
    /*
     * stored file path.
     */
	private String mFilePach = null;

	public String getFilePach() {
		return mFilePach;
	}
	public void setFilePach(String mFilePach) {
		this.mFilePach = mFilePach;
	}
	/**
	 * Pixel layout of the frame relative to the area below the status bar; the left and right
	 * margins are always equal, as are the top and bottom margins.
	 */
	class MoveRegion {
		int marginLeft = 0;
		int marginTop, marginBottom = 0, marginRight = 0;
		int width = 0;
		int height = 0;
	}
}
