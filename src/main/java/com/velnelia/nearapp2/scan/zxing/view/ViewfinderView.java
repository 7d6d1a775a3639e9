/*
 * Draws the barcode-scan overlay above the camera preview: a dimmed mask around a centred frame, a
 * thin border, green corner marks, a scan image that grows downward through the frame, a hint
 * text, and the candidate points ZXing reports. The frame is sized from CameraManager's screen
 * resolution, and the frame and everything placed against it are drawn 50dp above that centred
 * position. While no result bitmap is set, each onDraw asks for a redraw of the frame area 10ms
 * later, which drives the animation. drawResultBitmap freezes the overlay on a captured image and
 * drawViewfinder resumes the live display.
 */
package com.velnelia.nearapp2.scan.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.scan.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scanner animation and result points.
 */
public final class ViewfinderView extends View {
	
	/**
	 * Delay in milliseconds before the frame region is redrawn, so it sets the animation's frame
	 * rate.
	 */
	private static final long ANIMATION_DELAY = 10L;
	/**
	 * Static, so all instances share it; onDraw recomputes it as the frame height minus 100dp.
	 */
	private static int scanImageHeight;
	private static float density;// 屏幕密度
	/**
	 * Thickness in pixels of each corner mark; ScreenRate is the length of each arm.
	 */
	private static final int CORNER_WIDTH = 5;
	private int ScreenRate;

	/**
	 * slideTop + scanImageHeight is the moving bottom edge of the scan image. It is set once on the first
	 * draw, then advanced 12px per frame.
	 */
	private int slideTop;
	private int slideBottom;
	
	private static final int MIDDLE_LINE_WIDTH = 6;

	private static final int MIDDLE_LINE_PADDING = 5;

	private static final int OPAQUE = 255;

	/**
	 * Pixels the scan image's bottom edge moves down on each draw.
	 */
	private  static final int SPEEN_DISTANCE = 12;
	/**
	 * 文字距扫描框下边缘的高度
	 */
	private static final int TEXT_PADDING_TOP = 30;
	private static final int TEXT_SIZE = 16;
	/**
	 * 画笔对象的引用
	 */
	private Paint paint;

	/**
	 * Makes sure slideTop is set on the first draw only, so later draws keep moving it.
	 */
	boolean isFirst = false;
	/**
	 * 将扫描的二维码拍下来
	 */
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int boxColor;
	private final int resultPointColor;
	/**
	 * Points collected since the last draw; onDraw swaps this set for a fresh one on every draw
	 * that finds it non-empty.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	/**
	 * Points from the previous draw, shown smaller and faded for one more frame and then dropped.
	 */
	private Collection<ResultPoint> lastPossibleResultPoints;

	private Context context;

	
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored statically, so dip2px returns 0 until a ViewfinderView has been constructed (0 *
		// dp + 0.5 truncates to 0).
		density = context.getResources().getDisplayMetrics().density;
		ScreenRate = (int)(15 * density);
		this.context = context;
		// 初始化画笔
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		boxColor = resources.getColor(R.color.result_view1);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no resolution, nothing is drawn and no redraw is posted, so the animation loop does
		// not start.
		Point screenResolution = CameraManager.get().getScreenResolution();
		if (screenResolution == null) {
			return;
		}
		
		int rectWidth = screenResolution.x * 3 / 5;
		
		// Integer math makes this a third of the height, e.g. 1080x1920 gives a 648x640 frame at
		// left 216 and top 640.
		int rectHeigh = screenResolution.y * 33/99;
		Rect frame = null;
		
		int left = (screenResolution.x - rectWidth) / 2;
		int top =  (screenResolution.y - rectHeigh) / 2;
		
		frame = getRect(left, top, left + rectWidth, top + rectHeigh);
			
		if(frame == null ) {
			return;
		}
		
		// With density 3 that frame gives 640 - 150 - 150 = 340px.
		scanImageHeight=rectHeigh-dip2px(context, 50)-dip2px(context, 50);
		if(!isFirst){
			isFirst=true;
			// Puts the image's bottom edge (slideTop + scanImageHeight) on the shifted frame top:
			// 490 - 340 = 150 in the example.
			slideTop = frame.top - dip2px(context, 50) - scanImageHeight;
			slideBottom = frame.bottom - dip2px(context, 50) - scanImageHeight;

		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 画出扫描框外面的阴影部分，共四个部分
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four rects cover everything outside the frame moved up by dip2px(50); the mask switches
		// to resultColor while a result bitmap is shown.
		canvas.drawRect(0, 0, width, frame.top- dip2px(context, 50), paint);
		canvas.drawRect(0, frame.top- dip2px(context, 50), frame.left, frame.bottom- dip2px(context, 50) + 1,
				paint);
		canvas.drawRect(frame.right + 1, frame.top- dip2px(context, 50), width,
				frame.bottom- dip2px(context, 50) + 1, paint);
		canvas.drawRect(0, frame.bottom- dip2px(context, 50) + 1, width, height, paint);
	
		// 扫描框的2像素边框
		paint.setColor(boxColor);
		// The 2px border sits just outside the frame on each side: above, right, below and left.
		canvas.drawRect(frame.left,frame.top- dip2px(context, 50)-2,frame.right,frame.top- dip2px(context, 50),paint);
		canvas.drawRect(frame.right,frame.top- dip2px(context, 50),frame.right+2,frame.bottom- dip2px(context, 50),paint);
		canvas.drawRect(frame.left,frame.bottom- dip2px(context, 50),frame.right,frame.bottom- dip2px(context, 50)+2,paint);
		canvas.drawRect(frame.left-2,frame.top- dip2px(context, 50),frame.left,frame.bottom- dip2px(context, 50),paint);
		
		// This branch posts no redraw, so a frozen result stays still until drawViewfinder calls
		// invalidate.
		if (resultBitmap != null) {
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top - dip2px(context, 50), paint);

		} else {
			
			// 画扫描框的四个角
			paint.setColor(0xff00ff00);
			// Eight rects form four L-shaped corners, each arm ScreenRate long and CORNER_WIDTH
			// thick, drawn inside the frame.
			canvas.drawRect(frame.left, frame.top- dip2px(context, 50), frame.left + ScreenRate,
					frame.top- dip2px(context, 50) + CORNER_WIDTH, paint);
			canvas.drawRect(frame.left, frame.top- dip2px(context, 50), frame.left + CORNER_WIDTH,frame.top- dip2px(context, 50)
					+ ScreenRate, paint);
			canvas.drawRect(frame.right - ScreenRate, frame.top- dip2px(context, 50), frame.right,
					frame.top- dip2px(context, 50) + CORNER_WIDTH, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.top- dip2px(context, 50), frame.right,frame.top- dip2px(context, 50)
					+ ScreenRate, paint);
			canvas.drawRect(frame.left, frame.bottom- dip2px(context, 50) - CORNER_WIDTH, frame.left
					+ ScreenRate, frame.bottom- dip2px(context, 50), paint);
			canvas.drawRect(frame.left, frame.bottom- dip2px(context, 50) - ScreenRate,frame.left + CORNER_WIDTH, frame.bottom- dip2px(context, 50), paint);
			canvas.drawRect(frame.right - ScreenRate, frame.bottom- dip2px(context, 50) - CORNER_WIDTH,
					frame.right, frame.bottom- dip2px(context, 50), paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom- dip2px(context, 50) - ScreenRate,
					frame.right, frame.bottom- dip2px(context, 50), paint);

			//画扫描线

				slideTop += SPEEN_DISTANCE;
				// In the example this resets once slideTop reaches 1130 - 340 = 790, so the bottom
				// edge wraps back to 490.
				if (slideTop >= frame.bottom- dip2px(context, 50) - scanImageHeight) {
					slideTop = frame.top- dip2px(context, 50) - scanImageHeight;
				}
				// setColor above left alpha at 255; this makes the scan bitmap drawn next partly
				// transparent.
				paint.setAlpha(200);

				Rect lineRect = new Rect();
				lineRect.left = frame.left;
				lineRect.right = frame.right;
				lineRect.top = frame.top- dip2px(context, 50);
				// The rect always starts at the frame top, so the image is stretched over a
				// growing band rather than sliding as a fixed strip.
				lineRect.bottom = slideTop + scanImageHeight;

			Bitmap bm=((BitmapDrawable)getResources().getDrawable(R.drawable.sys_bg)).getBitmap();

			canvas.drawBitmap(bm,null,lineRect,paint);
			// 画扫描框下面的字
			paint.setColor(Color.WHITE);
			paint.setTextSize(TEXT_SIZE * density);
			// Set after setColor because setColor replaces the alpha along with the colour.
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			String textT = getResources().getString(R.string.scan_text_sys);
			float textWidthT = paint.measureText(textT);
			// Centred horizontally, TEXT_PADDING_TOP dp below the shifted frame bottom.
			canvas.drawText(textT, (width - textWidthT) / 2, frame.bottom- dip2px(context, 50) + TEXT_PADDING_TOP *density, paint);


			// Local copies let the fields be swapped before drawing. The current points are then
			// drawn with radius 6, offset from the frame's top-left corner.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					float point_x = point.getX();
					float point_y = point.getY();
					canvas.drawCircle(frame.left + point_x, frame.top- dip2px(context, 50) + point_y, 6.0f, paint);
				}
			}
			// Points from the previous draw are drawn at radius 3 with half alpha.
			if (currentLast != null) {
				paint.setColor(resultPointColor);
				paint.setAlpha(OPAQUE / 2);
				for (ResultPoint point : currentLast) {
					float point_x = point.getX();
					float point_y = point.getY();
					canvas.drawCircle(frame.left + point_x, frame.top- dip2px(context, 50) + point_y, 3.0f, paint);
				}
			}

			// Only re-draw the scan frame area
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top- dip2px(context, 50)- CORNER_WIDTH,
					frame.right, frame.bottom- dip2px(context, 50));
		}
		
		
		
	}

	/**
	 * Clears the frozen image so the next draw takes the animated branch and posts the redraw loop
	 * again.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live scanning display.
	 * 
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// Because onDraw posts no redraw while this is set, the display stays on this image.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Points are only drawn and cleared on the next onDraw; a HashSet drops points that are equal
	 * to one already held.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}


		private static Rect getRect(int l,int t,int r,int b){
		Rect dst = new Rect();
		dst.left=l;
		dst.top=t;
		dst.right=r;
		dst.bottom=b;

		return dst;
	}
	
	
	/**
	 * Rounds to the nearest pixel, e.g. 50dp at density 3 gives (int) 150.5 = 150.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}
}
