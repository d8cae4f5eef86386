/*
 * Draws a three-part track inside a rounded frame: a diagonal band at the upper left, a horizontal
 * band at the right and a diagonal band at the lower right. The user unlocks it by dragging along
 * each band in turn. Slopes, intercepts and drag points come from the view size on the first draw
 * after a resize. onTouchEvent advances the cumulative state bits 0, 0x100, 0x110 and 0x111 by one
 * band per press and calls the listener after the last band. onDraw fills finished bands, sweeps
 * unfinished ones under animState, and queues message 2 on animHandler after each frame.
 */
package com.sollatro.navsiji.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollatro.navsiji.android.R;

public class KView extends View {

	private Context context = null;
	private Paint trackPaint = null;
	private Paint thumbPaint = null;

	/**
	 * Moving edges of the sweep animation for the left, middle and lower bands; while
	 * layoutPending is set, onDraw resets them to each band's starting edge.
	 */
	private float leftBandX = 0;
	private float rightBandX = 0;
	private float bottomBandY = 0;
	public interface OnSwitchedListener {
		public void onSwitched();
	}
	boolean layoutPending = true;
	/**
	 * animState and state hold cumulative bits: 0x100 once the left band is done, 0x110 once the
	 * middle band is done too, and 0x111 once the lower band is done as well; touches set state,
	 * and the sweep in onDraw sets animState.
	 */
	int animState = 0;
	private boolean geometryPending = true;

	int state = 0;

	// 对向直线的k值
	float leftSlope = 0;
	// 对向直线的b值
	float leftIntercept = 0;

	// 同向直线的k值
	float rightSlope = 0.0f;
	// 同向直线的b值
	float rightIntercept = 0;

	// 底部的直线
	float bottomSlope = 0;
	float bottomIntercept = 0;

	float bottomFarSlope = 0;
	float bottomFarIntercept = 0;
	
	/**
	 * Centre lines of the left and lower bands. Because each pair of edge lines shares a slope,
	 * the centre line's intercept is the mean of the two edge intercepts; drags are measured
	 * against these lines.
	 */
	float leftInnerSlope = 0;
	float leftInnerIntercept = 0;
	float innerBottomSlope = 0;
	float innerBottomIntercept = 0;
	 
	/**
	 * Band thickness in pixels, measured perpendicular to the diagonal bands and vertically for
	 * the middle band.
	 */
	int bandWidth = 80;
    
	/**
	 * Drag start and end points for each band, filled in by computeGeometry; on ACTION_DOWN,
	 * startPoint, endPoint, slope and intercept copy the active band's values.
	 */
	Point leftStart;
	Point leftEnd;
	Point middleStart;
	Point middleEnd;
	private Point startPoint;
	private Point endPoint;
	private float slope;
    private float intercept;
	Point bottomStart;
	Point bottomEnd;
	/**
	 * Inset in pixels from each view side; the frame rectangle and the band ends at the frame lie
	 * at this distance.
	 */
	private int lockPad = 70;
	
	/**
	 * Squared pixel distance, about 70.7 px, used both for how near a press must land to a start
	 * or end point and for how far a drag may stray from the centre line.
	 */
	private int touchThreshold = 5000; 
	private boolean touchInRange = false;
	private boolean touching = false;
	private boolean releasePending = false;
	/**
	 * Set on each press and cleared when a band completes, so one press advances at most one band.
	 */
	private boolean tapPending = false;
	
	private Handler animHandler = new KViewHandler(KView.this);
	
	private OnSwitchedListener switchListener = null; 
	
	public KView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initPaints();
	}

	public void setOnSwitchedListener(OnSwitchedListener listener) {
		this.switchListener = listener;
	}

	private void initPaints() {
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(context.getResources().getColor(
				R.color.kr_color_yellow_s_bg));
		trackPaint.setStyle(Paint.Style.FILL);
		// The frame stroke equals lockPad, so the band ends and the drag points sit on the frame's
		// inner edge.
		trackPaint.setStrokeWidth(lockPad);
		
		
		thumbPaint = new Paint(trackPaint);
		thumbPaint
				.setColor(context.getResources().getColor(R.color.kr_color_yellow_bg));
	}

	private void computeGeometry() {
		// The left edge line passes through (2·lockPad, height/2) and (0.4·width, 2·lockPad). For
		// a 1000×1000 view, k = (140 − 500)/(400 − 140) ≈ −1.385 and b = 500 + 140·1.385 ≈ 693.8.
		// Note that height/2 is integer division.
		leftSlope = (float) (((lockPad * 2) - getHeight() / 2) / ((0.4 * getWidth()) - (lockPad * 2)));
		leftIntercept = (float) (getHeight() / 2 - (lockPad * 2)
				* (((lockPad * 2) - getHeight() / 2) / ((0.4 * getWidth()) - (lockPad * 2))));

		// The next intercept adds bandWidth·sqrt(k²+1), which shifts a parallel line exactly
		// bandWidth pixels away measured perpendicularly; with k ≈ −1.385 the shift is 80·1.708 ≈
		// 136.6, giving a right intercept of about 830.5.
		rightSlope = leftSlope;
		
		// TODO rightSlope其实不需要计算，可以和leftSlope合并

		rightIntercept = leftIntercept + (float)(bandWidth * Math.sqrt(leftSlope * leftSlope + 1));
	
		// The lower edge line runs from (0.6·width, height − lockPad) up to y = 0.29·height, at
		// the x where the right edge line reaches 0.29·height + bandWidth/2; bottomIntercept then
		// pins the line to the first point.
		bottomSlope = (float) ((getHeight() - lockPad - (0.29) * getHeight()) / ((0.6 * getWidth()) - (((0.58 * getHeight() + bandWidth) / 2.0f - rightIntercept) / rightSlope)));
		bottomIntercept = (float) (getHeight() - lockPad - bottomSlope * 0.6 * getWidth());
		
		bottomFarSlope = bottomSlope;
		bottomFarIntercept = bottomIntercept + (float)(bandWidth * Math.sqrt(bottomSlope * bottomSlope + 1));
				
		leftInnerSlope = leftSlope;
		leftInnerIntercept = (leftIntercept + rightIntercept)/2.0f;
		innerBottomSlope = bottomSlope;
		innerBottomIntercept = (bottomIntercept + bottomFarIntercept)/2.0f;
 
		// leftStart is where the left centre line meets y = lockPad, up and to the right, and
		// leftEnd is where it meets x = lockPad, so this drag runs down and to the left.
		leftStart = new Point((int)((lockPad - leftInnerIntercept) / leftInnerSlope), lockPad);
		leftEnd = new Point(lockPad, (int) (leftInnerSlope * lockPad + leftInnerIntercept));
		
		// The middle drag runs leftward along y = 0.29·height + 25, from the right inset to one
		// pixel left of where the right edge line crosses y = 0.29·height.
		middleStart = new Point(getWidth() - lockPad, (int)(0.29f * getHeight() + 25));
		middleEnd = new Point((int)((0.29 * getHeight() - rightIntercept) / rightSlope)-1, (int)(0.29f * getHeight() + 25));
		
		// bottomStart is the intersection of the right edge line and the lower centre line, at x =
		// (b2 − b1)/(k1 − k2); bottomEnd is where the centre line reaches y = height − lockPad.
		bottomStart = new Point((int)((innerBottomIntercept - rightIntercept) / (rightSlope - innerBottomSlope))-1, (int)((rightSlope
				* (innerBottomIntercept - rightIntercept)) / (rightSlope - innerBottomSlope) + rightIntercept));
		bottomEnd = new Point((int)((getHeight() - lockPad  - innerBottomIntercept) / innerBottomSlope), getHeight() - lockPad);
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every line depends on the view size, so both flags make the next onDraw recompute the
		// geometry and reset the sweep edges.
		geometryPending = true;
		layoutPending = true;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The tracks are filled paths, so the stroke width set in initPaints is replaced here; the
		// frame sets it again further down.
		trackPaint.setStrokeWidth(1);
		trackPaint.setStyle(Paint.Style.FILL);

		// Geometry is computed on the first draw and again after each resize (onSizeChanged).
		if (geometryPending) {
			computeGeometry();
			geometryPending = false;
		}

		if (layoutPending) {
			
		    // Sweep edges start where each animation begins: the left band at its upper-right end
		    // on y = lockPad, the middle band at the right inset, and the lower band at its
		    // junction with the right edge line.
		    leftBandX = (lockPad - leftIntercept) / leftSlope;
		    rightBandX = getWidth() - lockPad;
		    bottomBandY = (rightSlope * (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept; 
		    
			layoutPending = false;
		}

		// 先画左侧斜条的底色
		Path leftTrack = new Path();
		// Quadrilateral between the left and right edge lines, cut off by y = lockPad and x =
		// lockPad.
		leftTrack.moveTo((lockPad - leftIntercept) / leftSlope, lockPad);
		leftTrack.lineTo(lockPad, lockPad * leftSlope + leftIntercept);
		leftTrack.lineTo(lockPad, lockPad * rightSlope + rightIntercept);
		leftTrack.lineTo((lockPad - rightIntercept) / rightSlope, lockPad);
        leftTrack.lineTo((lockPad - leftIntercept) / leftSlope, lockPad);
		canvas.drawPath(leftTrack, trackPaint);
		
		
		// 接下来画中间横条的底色
		Path middleTrack = new Path();
		// Strip from y = 0.29·height down bandWidth pixels, running from the right inset to a left
		// side that follows the right edge line, shifted one pixel left.
		middleTrack.moveTo((float)((0.29*getHeight()-rightIntercept)/rightSlope)-1, 0.29f*getHeight());
		middleTrack.lineTo(getWidth()-lockPad, 0.29f*getHeight());
		middleTrack.lineTo(getWidth()-lockPad, 0.29f*getHeight()+bandWidth);
		middleTrack.lineTo((float)(((0.29*getHeight() + bandWidth)-rightIntercept)/rightSlope)-1, 0.29f*getHeight() + bandWidth);
		middleTrack.lineTo((float)(((0.29*getHeight() - rightIntercept))/rightSlope)-1, 0.29f*getHeight());
		canvas.drawPath(middleTrack, trackPaint);

        // 接下来画右下斜条的底色
		Path bottomTrack = new Path(); 
		// Band between the lower and far-lower lines, from where each meets the right edge line
		// down to y = height − lockPad.
		bottomTrack.moveTo(((bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope)-1, (rightSlope
				* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept);
		bottomTrack.lineTo((getHeight()-lockPad-bottomIntercept)/bottomSlope, getHeight() - lockPad);
		bottomTrack.lineTo((getHeight()-lockPad-bottomFarIntercept)/bottomFarSlope, getHeight() - lockPad);
		bottomTrack.lineTo((bottomFarIntercept - rightIntercept) / (rightSlope - bottomFarSlope)-1, (rightSlope
				* (bottomFarIntercept - rightIntercept)) / (rightSlope - bottomFarSlope) + rightIntercept);
		bottomTrack.lineTo(((bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope)-1, (rightSlope
				* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept);
		canvas.drawPath(bottomTrack, trackPaint);


		// 以下是重点，根据不同的状态，对于移动部分绘制
		thumbPaint.setStrokeWidth(1);
		thumbPaint.setStyle(Paint.Style.FILL);
		
		// 右下斜条
		if((state&0x111) == 0x111){		
			
			// With all three bits set in state, the lower thumb covers the band's full length.
			bottomBandY = getHeight() - lockPad;	
			Path bottomThumb = new Path(); 
			bottomThumb.moveTo(((bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope)-1, (rightSlope
					* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept);
			bottomThumb.lineTo((bottomBandY-bottomIntercept)/bottomSlope, bottomBandY);
			bottomThumb.lineTo((bottomBandY-bottomFarIntercept)/bottomFarSlope, bottomBandY);
			bottomThumb.lineTo((bottomFarIntercept - rightIntercept) / (rightSlope - bottomFarSlope)-1, (rightSlope
					* (bottomFarIntercept - rightIntercept)) / (rightSlope - bottomFarSlope) + rightIntercept);
			bottomThumb.lineTo(((bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope)-1, (rightSlope
					* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept);
			canvas.drawPath(bottomThumb, thumbPaint);
			
		} else {
			
			// While a finger is down or has just lifted, this band's sweep edge is parked back at
			// its start and no thumb is drawn for it.
			if (touching||releasePending) {
				bottomBandY = (rightSlope
						* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept;
			} else {
					// The lower sweep runs only once animState has the middle bits. It grows 10 px
					// per frame toward height − lockPad, then sets animState to 0x111.
					if ((animState&0x110) == 0x110) {

						if (bottomBandY >= getHeight() - lockPad) {
							bottomBandY= getHeight() - lockPad;
							if((animState&0x111) == 0x110){
								animState = 0x111;
							}
						} else {
							bottomBandY += 10;
						}
						Path bottomThumb = new Path(); 
						bottomThumb.moveTo(((bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope)-1, (rightSlope
								* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept);
						bottomThumb.lineTo((bottomBandY-bottomIntercept)/bottomSlope, bottomBandY);
						bottomThumb.lineTo((bottomBandY-bottomFarIntercept)/bottomFarSlope, bottomBandY);
						bottomThumb.lineTo((bottomFarIntercept - rightIntercept) / (rightSlope - bottomFarSlope)-1, (rightSlope
								* (bottomFarIntercept - rightIntercept)) / (rightSlope - bottomFarSlope) + rightIntercept);
						bottomThumb.lineTo(((bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope)-1, (rightSlope
								* (bottomIntercept - rightIntercept)) / (rightSlope - bottomSlope) + rightIntercept);
						canvas.drawPath(bottomThumb, thumbPaint);
						
					}
			}
		}
		

		// 中间横条
		if ((state&0x110) == 0x110) {
			
			// Middle band complete: its thumb covers the whole strip, including the slanted left
			// side.
			rightBandX = getWidth() - lockPad;
			
			Path middleThumb = new Path();
			middleThumb.moveTo((float)((0.29*getHeight()-rightIntercept)/rightSlope)-1, 0.29f*getHeight());
			middleThumb.lineTo(rightBandX, 0.29f*getHeight());
			middleThumb.lineTo(rightBandX, 0.29f*getHeight()+bandWidth);
			middleThumb.lineTo((float)(((0.29*getHeight() + bandWidth)-rightIntercept)/rightSlope)-1, 0.29f*getHeight() + bandWidth);
			middleThumb.lineTo((float)(((0.29*getHeight() - rightIntercept))/rightSlope)-1, 0.29f*getHeight());
			canvas.drawPath(middleThumb, thumbPaint);
		} else {
			
			if (touching||releasePending) {
				rightBandX = getWidth() - lockPad;
			}else {
				// The middle sweep waits for the left bit in animState. It then moves its vertical
				// left side 10 px per frame from the right inset to where the right edge line
				// meets the strip's lower edge, and there sets animState to 0x110.
				if ((animState&0x100) == 0x100) {
	
					if (rightBandX <= (float)((0.29*getHeight()+bandWidth-rightIntercept)/rightSlope-1)) {
						rightBandX = (float)((0.29*getHeight()+bandWidth-rightIntercept)/rightSlope-1);
						if((animState&0x110) == 0x100){
							animState = 0x110;
						}
					} else {
						rightBandX -= 10;
					}
					Path middleThumb = new Path();
					middleThumb.moveTo((getWidth() - lockPad), 0.29f*getHeight());
					middleThumb.lineTo(getWidth() - lockPad, 0.29f*getHeight()+bandWidth);
					middleThumb.lineTo(rightBandX, 0.29f*getHeight()+bandWidth);
					middleThumb.lineTo(rightBandX, 0.29f*getHeight());
					middleThumb.lineTo(getWidth() - lockPad, 0.29f*getHeight());
					canvas.drawPath(middleThumb, thumbPaint);
				}
			}
		}

		
		// 左边斜条
		if ((state&0x100) == 0x100) {
			
			leftBandX = lockPad;
			Path leftThumb = new Path();
			leftThumb.moveTo((lockPad - leftIntercept) / leftSlope, lockPad);
			leftThumb.lineTo(leftBandX, leftBandX * leftSlope + leftIntercept);
			leftThumb.lineTo(leftBandX, leftBandX * rightSlope + rightIntercept);
			leftThumb.lineTo((lockPad - rightIntercept) / rightSlope,
					lockPad);
			leftThumb.lineTo((lockPad - leftIntercept) / leftSlope, lockPad);
			canvas.drawPath(leftThumb, thumbPaint);

		} else {
			
			if (touching||releasePending) {
				leftBandX = (lockPad - leftIntercept) / leftSlope;
			}else{
				// The left sweep needs no earlier bit: from its start x it steps 6 px per frame
				// until it reaches lockPad. In a 1000×1000 view it starts near x = 450.5, so it
				// takes 64 frames, then sets animState to 0x100.
				if (leftBandX <= lockPad || (animState&0x100) == 0x100) {
					leftBandX = lockPad;
					
					if ((animState&0x100) == 0) {
						animState = 0x100;
					}
				} else{
					leftBandX -= 6;
				}
				
				Path leftThumb = new Path();
				leftThumb.moveTo((lockPad - leftIntercept) / leftSlope, lockPad);
				leftThumb.lineTo(leftBandX, leftBandX * leftSlope + leftIntercept);
				leftThumb.lineTo(leftBandX,
						leftBandX * rightSlope + rightIntercept);
				leftThumb.lineTo((lockPad - rightIntercept) / rightSlope,
						lockPad);
				leftThumb.lineTo((lockPad - leftIntercept) / leftSlope, lockPad);
				canvas.drawPath(leftThumb, thumbPaint);
			}
		}

		// thumb 四周描边
		int cornerRadius = 60;
		// A stroke lockPad wide, centred on a rectangle inset by lockPad, covers from lockPad/2 to
		// 1.5·lockPad of each side, so the band ends at lockPad fall under the frame.
		thumbPaint.setStrokeWidth(lockPad);
		thumbPaint.setStyle(Paint.Style.STROKE);
		RectF thumbRect = new RectF(lockPad, lockPad, getWidth() - lockPad,
				getHeight() - lockPad);
		canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbPaint);
		
		// Removing message 2 first keeps at most one pending. While a finger is down none is
		// queued; the first draw after a release waits 2000 ms, and later draws wait 8 ms.
		animHandler.removeMessages(2);
		if(!touching) { 
			
			if(releasePending){
				releasePending = false; 
				animHandler.sendEmptyMessageDelayed(2, 2000);
			}else{ 
				animHandler.sendEmptyMessageDelayed(2, 8);
			}
			
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        Point touchPoint;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tapPending = true;
			// The active band is the first one whose bits are missing from state. When state is
			// 0x111 no branch matches, the previous values stay, and the move handling below
			// changes nothing.
			if((state&0x111) == 0x110){
				 
				 startPoint = bottomStart;
				 endPoint =  bottomEnd;
				 slope = innerBottomSlope;
				 intercept = innerBottomIntercept; 
				 
			} else {
					if ((state&0x110) == 0x100) {
						
						startPoint = middleStart;
						endPoint =  middleEnd;
						slope = 0;
						intercept = 0.29f * this.getHeight() + 25; 
	
					}else {  
						 if((state&0x100) == 0) { 							 
							 startPoint = leftStart;
							 endPoint =  leftEnd;
							 slope = leftInnerSlope;
							 intercept = leftInnerIntercept; 						    
						} 
					} 
			}
				touching = true;
				
				touchPoint = new Point((int)event.getX(), (int)event.getY());
				// The drag counts only if the press lands within the threshold of the band's start
				// point; a press 50 px right of it and 50 px below gives 2500 + 2500 = 5000, which
				// still counts.
				if(distanceSquared(startPoint, touchPoint)>touchThreshold){
					touchInRange = false;
				}else {
					touchInRange = true;
				}
				invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(touchInRange){
				touchPoint = new Point((int)event.getX(), (int)event.getY());
			
				// Squared perpendicular distance from the touch to y = slope·x + intercept,
				// computed as (slope·x − y + intercept)² / (slope² + 1); straying past the
				// threshold drops the drag until the next press.
				float dis = (slope*event.getX() - event.getY() + intercept)*(slope*event.getX() - event.getY() + intercept)/(slope*slope+1);
				
				if(dis>touchThreshold){
					touchInRange = false;
				} 
				// Coming within the threshold of the end point, while this press has not yet
				// completed a band, moves state on by one band.
				if(tapPending&&distanceSquared(endPoint, touchPoint)<=touchThreshold) {
					
					

					if((state&0x111) == 0x110){
						
						tapPending = false;				
						state = 0x111;
						animState = 0x111;
						// Finishing the last band also cancels any queued message 2 and calls the
						// listener if one is set.
						animHandler.removeMessages(2);
						if(switchListener!=null){
							switchListener.onSwitched();
						}
						
					} else {
						if ((state&0x110) == 0x100) {
							tapPending = false;				
							state = 0x110;	
							animState = 0x110;						
							
			
						}else {
							if((state&0x100) == 0) { 					
								tapPending = false;				
								state = 0x100;	
								animState = 0x100;						
							}
						}
					}
					invalidate();
				}
				 
			}
			break;
		case MotionEvent.ACTION_UP: 			
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling sets releasePending, so the next onDraw parks the sweeps and
			// then waits 2000 ms before queuing message 2.
			touching = false;
			releasePending = true;
			invalidate();
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view keep receiving the MOVE and UP
		// events of the same gesture.
		return true;
	}
	
	/**
	 * Squared distance in integer pixels, compared directly with touchThreshold, so no square root
	 * is needed.
	 */
	private int distanceSquared(Point a, Point b){
		return (a.x-b.x) * (a.x-b.x)+(a.y-b.y)*(a.y-b.y); 
	}
	 
}
