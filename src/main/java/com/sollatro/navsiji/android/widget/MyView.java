/*
 * Draws a three-stage swipe track, a slanted left band, a horizontal middle band and a slanted
 * bottom band inside a thick rounded border, and advances a stage each time the user drags along
 * the current band from its start handle to its end handle. currentState records completed stages
 * as 0, 256 (0x100), 272 (0x110) and 273 (0x111); completed bands are drawn fully highlighted and
 * the listener fires at 273. stateFlags separately drives a hint animation that fills the
 * remaining bands 5 pixels per frame, one after another. MyViewHandler posts the frames and
 * restarts the hint cycle; geometry is derived from the view size during drawing.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sollatro.navsiji.android.R;

public class MyView extends View {
	
	private Context context = null;
	
	private Paint paint = null;
	private Paint highlightPaint = null;
	
	public interface OnCompleteListener { public void onComplete(); }
	
	private float leftProgress = 0f;
	private float middleProgress = 0f;
	private float bottomProgress = 0f;
	
	/**
	 * Set when the progress values must go back to each band's start: by onSizeChanged and by
	 * MyViewHandler when a hint cycle restarts.
	 */
	boolean positionsDirty = true;
	/**
	 * Same bit encoding as currentState but advanced by onDraw as each hint fill finishes, e.g.
	 * 256 once the left fill reaches x = 38.
	 */
	int stateFlags = 0;
	
	private boolean needsMeasure = true;
	
	/**
	 * Set by onTouchEvent as the user completes stages; read by onDraw and MyViewHandler.
	 */
	int currentState = 0;
	
	/**
	 * Each slope/intercept pair is a line y = slope * x + intercept in view pixels; left and right
	 * bound the slanted left band, bottom and top bound the bottom band.
	 */
	float leftSlope = 0f;
	float leftIntercept = 0f;
	float rightSlope = 0f;
	float rightIntercept = 0f;
	float bottomSlope = 0f;
	float bottomIntercept = 0f;
	float topSlope = 0f;
	float topIntercept = 0f;
	
	/**
	 * Centre lines midway between each band's two edges; drags are measured against these.
	 */
	float leftHandleSlope = 0f;
	float leftHandleIntercept = 0f;
	float bottomHandleSlope = 0f;
	float bottomHandleIntercept = 0f;
	
	/**
	 * A and B are the start and end of the left-band drag, C and D of the middle band, E and F of
	 * the bottom band.
	 */
	Point handleA; Point handleB; Point handleC;
	Point handleD; Point handleE; Point handleF;
	
	private Point anchorPoint;
	private Point anchorEnd;
	private float touchSlope;
	private float touchIntercept;
	/**
	 * True only while the press began near the stage's start handle and the finger has stayed
	 * close to the stage's centre line.
	 */
	private boolean touchInRange = false;
	private boolean touching = false;
	/**
	 * Set on lift and cleared by the next onDraw, which then delays the following frame by 2
	 * seconds.
	 */
	private boolean releasePending = false;
	/**
	 * Set on press and cleared when a stage advances, so one drag completes at most one stage.
	 */
	private boolean touchDown = false;
	
	private Handler refreshHandler = new MyViewHandler(this);
	private OnCompleteListener listener = null;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initPaints();
	}
	
	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	private void initPaints() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.kr_color_yellow_s_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(38);
		
		highlightPaint = new Paint(paint);
		highlightPaint.setColor(context.getResources().getColor(R.color.kr_color_yellow_bg));
	}
	
	private void computeGeometry() {
		/* 计算各条带边线的斜率与截距 */
		leftSlope = (float)((76 - getHeight() / 2) / (0.4 * getWidth() - 76));
		// This line passes through (76, h/2) and (0.4w, 76): at x = 76, y = 76 * slope + h/2 - 76
		// * slope = h/2. getHeight() / 2 is integer division.
		leftIntercept = (float)(getHeight() / 2 - (76 * ((76 - getHeight() / 2) / (0.4 * getWidth() - 76))));
		rightSlope = leftSlope;
		// Raising the intercept of a line of slope m by 50 * sqrt(m * m + 1) moves it 50 px away
		// perpendicularly, so each band is 50 px wide whatever its tilt; with m = 0 this is a
		// plain +50.
		rightIntercept = leftIntercept + (float)(Math.sqrt(leftSlope * leftSlope + 1) * 50);
		// The bottom band's lower edge has slope (w - 76) / (0.21w) and passes through (0.38w,
		// 0.42h - 50).
		bottomSlope = (float)((getWidth() - 76) / (0.59 * getWidth() - 0.38 * getWidth()));
		bottomIntercept = (float)(0.42 * getHeight() - 0.38 * getWidth() * bottomSlope) - 50;
		topSlope = bottomSlope;
		topIntercept = bottomIntercept + (float)(Math.sqrt(bottomSlope * bottomSlope + 1) * 50);
		
		// Averaging two parallel lines' intercepts gives the line midway between them.
		leftHandleSlope = leftSlope; leftHandleIntercept = (leftIntercept + rightIntercept) / 2.0f;
		bottomHandleSlope = bottomSlope; bottomHandleIntercept = (bottomIntercept + topIntercept) / 2.0f;
		
		handleA = new Point((int)((38 - leftHandleIntercept) / leftHandleSlope), 38); 		  // 点A
		handleB = new Point(38, (int)(38 * leftHandleSlope + leftHandleIntercept)); 		  // 点B
		// C sits on the left band's right edge at y = 0.29h, shifted to the middle band's vertical
		// centre 0.29h + 25 (the band spans 0.29h to 0.29h + 50); D is at the same height at x = w
		// - 38.
		handleC = new Point((int)((getHeight() * 0.29 - rightIntercept) / rightSlope) - 1, (int)(0.29f * getHeight() + 25)); // 点C
		handleD = new Point(getWidth() - 38, (int)(0.29f * getHeight() + 25)); 	  // 点D
		// E is where the right edge meets the bottom centre line: solving m1 x + b1 = m2 x + b2
		// gives x = (b2 - b1) / (m1 - m2), and y follows from the right edge.
		handleE = new Point((int)((bottomHandleIntercept - rightIntercept) / (rightSlope - bottomHandleSlope)) - 1, (int)((rightSlope * (bottomHandleIntercept - rightIntercept)) / (rightSlope - bottomHandleSlope) + rightIntercept)); // 点E
		handleF = new Point((int)((getHeight() - 38 - bottomHandleIntercept) / bottomHandleSlope), getHeight() - 38); // 点F
		
		Log.e("distance", "pa1.x=" + handleA.x + "  pa1.y=" + handleA.y);
		Log.e("distance", "" + ((leftHandleSlope * 291 - 147 + leftHandleIntercept) * (leftHandleSlope * 291 - 147 + leftHandleIntercept) / (leftHandleSlope * leftHandleSlope + 1)));
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size makes the next onDraw recompute all lines and handles and restart the hint
		// fills from each band's start.
		needsMeasure = true;
		positionsDirty = true;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// Both paints are also used for the border stroke at the end of the frame, so style and
		// width are reset before the fills.
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		
		// Geometry depends on the view size, so it is computed on the first draw, when getWidth
		// and getHeight are known, and again after each resize (onSizeChanged).
		if (needsMeasure) {
			computeGeometry();
			needsMeasure = false;
		}
		
		if (positionsDirty) {
			// Start values: the left fill's x where the left edge meets y = 38, the middle fill's
			// x on the right edge at the band's lower side, and the bottom fill's y where the
			// right and bottom edges cross.
			leftProgress = (38 - leftIntercept) / leftSlope;
			middleProgress = (float)((getHeight() * 0.29 + 50 - rightIntercept) / rightSlope) - 1;
			bottomProgress = rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept;
			positionsDirty = false;
		}
		
		/* 底色条带 */
		Path leftTrack = new Path();
		// The left band's corners are where its two edge lines meet y = 38 and x = 38.
		leftTrack.moveTo((38 - leftIntercept) / leftSlope, 38);
		leftTrack.lineTo(38, leftSlope * 38 + leftIntercept);
		leftTrack.lineTo(38, rightSlope * 38 + rightIntercept);
		leftTrack.lineTo((38 - rightIntercept) / rightSlope, 38);
		leftTrack.lineTo((38 - leftIntercept) / leftSlope, 38);
		canvas.drawPath(leftTrack, paint);
		
		Path middleTrack = new Path();
		// The middle band runs from the left band's right edge to x = w - 38, between y = 0.29h
		// and 0.29h + 50.
		middleTrack.moveTo((float)(((getHeight() * 0.29) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f);
		middleTrack.lineTo(getWidth() - 38, getHeight() * 0.29f);
		middleTrack.lineTo(getWidth() - 38, getHeight() * 0.29f + 50);
		middleTrack.lineTo((float)(((getHeight() * 0.29 + 50) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f + 50);
		middleTrack.lineTo((float)(((getHeight() * 0.29) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f);
		canvas.drawPath(middleTrack, paint);
		
		Path bottomTrack = new Path();
		// The bottom band starts where its two edges cross the left band's right edge and ends at
		// y = h - 38.
		bottomTrack.moveTo((bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) - 1, rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept);
		bottomTrack.lineTo((getHeight() - 38 - bottomIntercept) / bottomSlope, getHeight() - 38);
		bottomTrack.lineTo((getHeight() - 38 - topIntercept) / topSlope, getHeight() - 38);
		bottomTrack.lineTo((topIntercept - rightIntercept) / (rightSlope - topSlope) - 1, rightSlope * (topIntercept - rightIntercept) / (rightSlope - topSlope) + rightIntercept);
		bottomTrack.lineTo((bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) - 1, rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept);
		canvas.drawPath(bottomTrack, paint);
		
		highlightPaint.setStrokeWidth(1);
		highlightPaint.setStyle(Paint.Style.FILL);
		
		/* 高亮进度 */
		if ((currentState & 0x111) == 273) {
			// Bottom stage done: fill the whole band down to h - 38.
			bottomProgress = getHeight() - 38;
			Path bottomFill = new Path();
			bottomFill.moveTo((bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) - 1, rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept);
			bottomFill.lineTo((bottomProgress - bottomIntercept) / bottomSlope, bottomProgress);
			bottomFill.lineTo((bottomProgress - topIntercept) / topSlope, bottomProgress);
			bottomFill.lineTo((topIntercept - rightIntercept) / (rightSlope - topSlope) - 1, rightSlope * (topIntercept - rightIntercept) / (rightSlope - topSlope) + rightIntercept);
			bottomFill.lineTo((bottomIntercept	 - rightIntercept) / (rightSlope - bottomSlope) - 1, rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept);
			canvas.drawPath(bottomFill, highlightPaint);			
		} else if (touching || releasePending) {
			// While pressed or just released the hint is held at its start, so no animated fill is
			// drawn this frame.
			bottomProgress = rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept;
		} else if ((stateFlags & 0x110) == 272) {
			// Bottom hint runs once the left and middle hints are done (272), growing 5 px per
			// frame; at h - 38 stateFlags becomes 273, which tells MyViewHandler to restart the
			// cycle.
			if (bottomProgress >= getHeight() - 38) {
				bottomProgress = getHeight() - 38;
				
				if ((stateFlags & 0x111) != 273) {
					stateFlags = 273;
				}
				
			} else {
				bottomProgress += 5;
			}
			
			Path bottomFill = new Path();
			bottomFill.moveTo((bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) - 1, rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept);
			bottomFill.lineTo((bottomProgress - bottomIntercept) / bottomSlope, bottomProgress);
			bottomFill.lineTo((bottomProgress - topIntercept) / topSlope, bottomProgress);
			bottomFill.lineTo((topIntercept - rightIntercept) / (rightSlope - topSlope) - 1, rightSlope * (topIntercept - rightIntercept) / (rightSlope - topSlope) + rightIntercept);
			bottomFill.lineTo((bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) - 1, rightSlope * (bottomIntercept - rightIntercept) / (rightSlope - bottomSlope) + rightIntercept);
			canvas.drawPath(bottomFill, highlightPaint);			
		}
		
		// 273 also passes because 273 & 0x110 = 272, so every state past the middle stage shows
		// the middle band full.
		if ((currentState & 0x110) == 272) {
			middleProgress = getWidth() - 38;
			Path middleFill = new Path();
		
			middleFill.moveTo((float)(((getHeight() * 0.29) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f);
			middleFill.lineTo(middleProgress, getHeight() * 0.29f);
			middleFill.lineTo(middleProgress, getHeight() * 0.29f + 50);
			middleFill.lineTo((float)(((getHeight() * 0.29 + 50) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f + 50);
			middleFill.lineTo((float)(((getHeight() * 0.29) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f);
			canvas.drawPath(middleFill, highlightPaint);
			
		} else if (touching || releasePending) {
			middleProgress = (float)((getHeight() * 0.29 + 50 - rightIntercept) / rightSlope) - 1;
		} else if ((stateFlags & 0x100) == 256) {
			// Middle hint grows 5 px per frame to the right after the left hint ends; at w - 38
			// stateFlags becomes 272 and the bottom hint begins.
			if (middleProgress >= getWidth() - 38) {
				middleProgress = getWidth() - 38;
				
				if ((stateFlags & 0x110) != 272) {
					stateFlags = 272;
				}
			} else {
				middleProgress += 5;
			}
			
			Path middleFill = new Path();
			
			middleFill.moveTo((float)(((getHeight() * 0.29) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f);
			middleFill.lineTo(middleProgress, getHeight() * 0.29f);
			middleFill.lineTo(middleProgress, getHeight() * 0.29f + 50);
			middleFill.lineTo((float)(((getHeight() * 0.29 + 50) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f + 50);
			middleFill.lineTo((float)(((getHeight() * 0.29) - rightIntercept) / rightSlope) - 1, getHeight() * 0.29f);
			canvas.drawPath(middleFill, highlightPaint);
			
		}
		
		// 256, 272 and 273 all have bit 0x100 set, so the left band stays full from the first
		// completed stage on.
		if ((currentState & 0x100) == 256) {
			leftProgress = 38;
			Path leftFill = new Path();
		
			leftFill.moveTo((38 - leftIntercept) / leftSlope, 38);
			leftFill.lineTo(leftProgress, leftProgress * leftSlope + leftIntercept);
			leftFill.lineTo(leftProgress, leftProgress * rightSlope + rightIntercept);
			leftFill.lineTo((38 - rightIntercept) / rightSlope, 38);
			leftFill.lineTo((38 - leftIntercept) / leftSlope, 38);
			canvas.drawPath(leftFill, highlightPaint);
			
		} else if (touching || releasePending) {
			leftProgress = (38 - leftIntercept) / leftSlope;
		} else {
			// Reached only at stage 0 when not pressed: leftProgress moves 5 px per frame toward x
			// = 38, widening the quad from the band's top end, and reaching 38 sets stateFlags to
			// 256.
			Path leftFill = new Path();
		
			if (leftProgress <= 38) {
				leftProgress = 38;
				
				if ((stateFlags & 0x100) != 256) {
					stateFlags = 256;
				}
				
			} else {
				leftProgress -= 5;
			}
			
			leftFill.moveTo((38 - leftIntercept) / leftSlope, 38);
			leftFill.lineTo(leftProgress, leftProgress * leftSlope + leftIntercept);
			leftFill.lineTo(leftProgress, leftProgress * rightSlope + rightIntercept);
			leftFill.lineTo((38 - rightIntercept) / rightSlope, 38);
			leftFill.lineTo((38 - leftIntercept) / leftSlope, 38);
			canvas.drawPath(leftFill, highlightPaint);
		};
		
		// The border is drawn last so its 38 px stroke covers the band ends at the 38 px inset.
		highlightPaint.setStrokeWidth(38);
		highlightPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(38, 38, getWidth() - 38, getHeight() - 38), 60, 60, highlightPaint);
		
		// Removing before posting keeps a single pending tick no matter how often onDraw runs.
		refreshHandler.removeMessages(2);
		
		// After a release the next tick waits 2 seconds; otherwise it comes after 33 ms, about 30
		// frames a second.
		if (releasePending) {
			releasePending = false;
			refreshHandler.sendEmptyMessageDelayed(2, 2000);
		} else {
			refreshHandler.sendEmptyMessageDelayed(2, 33);
		}
	}
	
	/**
	 * Returns true for every event so the view keeps receiving the move and up events of a press.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown = true;
			
			// Chooses the current stage's drag: 272 uses E to F along the bottom centre line, 256
			// uses C to D on the horizontal line y = 0.29h + 25, and 0 uses A to B along the left
			// centre line.
			if ((currentState & 0x111) == 272) {
				anchorPoint = handleE;
				anchorEnd = handleF;
				touchSlope = bottomHandleSlope;
				touchIntercept = bottomHandleIntercept;
			} else if ((currentState & 0x110) == 256) {
				anchorPoint = handleC;
				anchorEnd = handleD;
				touchSlope = 0;
				touchIntercept = 0.29f * getHeight() + 25;
			} else if ((currentState & 0x100) == 0) {
				anchorPoint = handleA;
				anchorEnd = handleB;
				touchSlope = leftHandleSlope;
				touchIntercept = leftHandleIntercept;
			}
			
			touching = true;
			
			// 5000 is a squared distance, a radius of about 70.7 px around the start handle.
			if (distanceSquared(anchorPoint, new Point((int)event.getX(), (int)event.getY())) > 5000) {
				touchInRange = false;
			} else {
				touchInRange = true;
			}
			
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			releasePending = true;
			
			invalidate();
			break;
			
		// 判定是否划到范围内
		case MotionEvent.ACTION_MOVE:
			// 判定是否滑入范围内
			if (touchInRange) {
				// 判定是否离开范围
				if (((touchSlope * event.getX() - event.getY() + touchIntercept)
						* (touchSlope * event.getX() - event.getY() + touchIntercept) / (touchSlope
						* touchSlope + 1)) > 5000) {
					// The squared perpendicular distance from (x, y) to y = m x + b is (m x - y +
					// b)^2 / (m^2 + 1); once it passes 5000 the drag is lost until the next press.
					// For the middle stage m = 0, so it is just (b - y)^2.
					touchInRange = false;
				}
				
				/* 判断是否移动到终点范围内 */
				if (touchDown) {
					// Reaching within about 70.7 px of the end handle advances one stage and sets
					// stateFlags to match, so the hint restarts from the next band.
					if ((distanceSquared(anchorEnd, new Point((int)event.getX(), (int)event.getY())) <= 5000)) {
						if ((currentState & 0x111) == 272) {
							touchDown = false;
							currentState = 273;
							stateFlags = 273;
							// Completion cancels the pending tick; MyViewHandler also stops
							// redrawing once currentState is 273.
							refreshHandler.removeMessages(2);
							
							if (listener != null) {
								listener.onComplete();
							}
							
						} else if ((currentState & 0x110) == 256) {
							touchDown = false;
							currentState = 272;
							stateFlags = 272;
							
						} else if ((currentState & 0x100) == 0) {
							touchDown = false;
							currentState = 256;
							stateFlags = 256;
						}
						
						invalidate();
					}
				}
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * Integer squared distance; comparing it with 5000 avoids a square root.
	 */
	private int distanceSquared(Point p1, Point p2) {
		return (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y);
	}

}
