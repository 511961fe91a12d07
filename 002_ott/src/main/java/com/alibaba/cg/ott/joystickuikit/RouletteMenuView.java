/*
 * Draws a circular menu whose ring is split into one segment per sub key, and reports the chosen
 * segment as a key press. initKeyModel fills the item list and the center label. onMeasure fixes a
 * square size, the center point and the radii. onDraw rebuilds the paints from the list on every
 * frame and paints the ring only while the menu is open. Touching the center opens the menu,
 * dragging into the ring selects a segment by its angle, and lifting or cancelling sends onKeyDown
 * and then onKeyUp 20 ms later before the menu closes and the selection clears.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.gamepad.CGSubKey;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个方向的Button组成的轮盘按钮（中间类似摇杆的样式）
 */
public class RouletteMenuView extends View {
	/**
	 * Index of the highlighted ring segment, or -1 when none is highlighted; it is set only
	 * through updaDate and read by every ring drawing pass and by the release handler.
	 */
	int mClickIdx = -1;// 区分哪个item被按下
	/**
	 * Region hit by the latest down or move event; it stays null until the first such event.
	 */
	TouchMode mTouchMode;;
	private Paint mArcPaint;

	private int menuItemBackground; // 默认颜色背景色

	/**
	 * Passes a null attribute set, so initAttrs takes its colors and sizes from resources and
	 * fixed defaults.
	 */
	public RouletteMenuView(Context context) {
		super(context, null);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
		initAttrs(context, null);
	}

	public RouletteMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
		initAttrs(context, attrs);
	}


	/**
	 * Set to true by a down or move inside the center circle and to false on release or cancel;
	 * the ring is drawn, and ring touches are accepted, only while it is true.
	 */
	private boolean isOpen = false;
	private int startangle = 0;
	private int mcount = 6;

	/**
	 * Placeholder until initSomeThing recomputes it from the item list; with the initial count of
	 * six, this integer division gives 60.
	 */
	private float deltaAngle = 360 / mcount;
	private Paint menuTextPaint;
	private int menuTextColor;
	private Paint centeerTextPaint;
	private int centerTextColor;
	/**
	 * Field initializers run after the View constructor, so getContext is already available here;
	 * initAttrs overwrites both sizes afterwards.
	 */
	private float menu_text_size = sp2px(getContext(), 10);
	private float center_text_size = sp2px(getContext(), 12);
	private int textTRadius;
	private Paint strokePaint;
	private int strokeColor;
	private int pressbgColor = 0;
	private int press_stroke_color = 0;

	private Drawable roulette_bg;
	private Drawable roulette_press;
	private float strokeWidth;
	private String centerText;
	int mCenterRadius;
	private int ringWid = 0;

	/**
	 * Both branches load the same two center drawables, but their defaults differ, for example a 2
	 * dp stroke from attributes against 0.5 dp without them.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RouletteMenuView);
			menuItemBackground = a.getColor(4,
					getResources().getColor(android.R.color.white));
			menu_text_size = a.getDimension(7, sp2px(getContext(), 10));
			menuTextColor = a.getColor(6,
					getResources().getColor(android.R.color.black));
			strokeColor = a.getColor(10,
					getResources().getColor(R.color.default_stroke_color));
			strokeWidth = a.getDimension(11, dip2px(context, 2));
			press_stroke_color = a.getColor(9,
					getResources().getColor(android.R.color.black));
			pressbgColor = a.getColor(8,
					getResources().getColor(android.R.color.black));
			centerText = a.getString(0);
			center_text_size = a.getDimension(2, sp2px(getContext(), 12));
			centerTextColor = a.getColor(1,
					getResources().getColor(android.R.color.black));
			mCenterRadius = (int) a.getDimension(3, dip2px(context, 33));
			a.recycle();
		} else {// 如果没有属性 使用默认值
			menuItemBackground = context.getResources().getColor(R.color.menu_item_background);
			menu_text_size = dip2px(context, 10);
			menuTextColor = context.getResources().getColor(R.color.menu_text_color);
			centerTextColor = context.getResources().getColor(R.color.center_text_color);
			center_text_size = dip2px(context, 12);
			centerText = "菜单";
			pressbgColor = context.getResources().getColor(R.color.press_bg_color);
			press_stroke_color = context.getResources().getColor(R.color.press_stroke_color);
			strokeColor = context.getResources().getColor(R.color.default_stroke_color);
			strokeWidth = dip2px(context, 0.5f);
			mCenterRadius = dip2px(context, 33);
		}
		roulette_bg = getContext().getResources().getDrawable(R.drawable.rc_roulette_bg);
		roulette_press = getContext().getResources().getDrawable(R.drawable.rc_roulette_press);
	}

	/**
	 * Runs on every onDraw, so a changed item list or measured size shows up on the next frame;
	 * with an empty list mcount is zero and every drawing loop runs no times.
	 */
	private void initSomeThing() {
		mcount = itemList.size();
		deltaAngle = 360.0F / mcount;
		menuTextPaint = new Paint();
		menuTextPaint.setAntiAlias(true);
		menuTextPaint.setDither(true);
		menuTextPaint.setColor(menuTextColor);
		menuTextPaint.setStyle(Paint.Style.FILL);
		menuTextPaint.setTextSize(menu_text_size);
		menuTextPaint.setTextAlign(Paint.Align.CENTER);

		centeerTextPaint = new Paint();
		centeerTextPaint.setAntiAlias(true);
		centeerTextPaint.setDither(true);
		centeerTextPaint.setColor(centerTextColor);
		centeerTextPaint.setStyle(Paint.Style.FILL);
		centeerTextPaint.setTextSize(center_text_size);
		centeerTextPaint.setTextAlign(Paint.Align.CENTER);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);

		// The ring paint's stroke is as wide as the ring band itself; radius 150 with a center
		// radius of 66 gives an 84 px stroke.
		ringWid = (radius - mCenterRadius);
		mArcPaint = new Paint();
		mArcPaint.setColor(menuItemBackground);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(ringWid);
		mArcPaint.setAntiAlias(true);
	}

	private void adraw(Canvas canvas) {
		drawCircle(canvas);
		drawRects(canvas);
		drawStrokeLine(canvas);
		drawIcon(canvas);
	}

	/**
	 * Returns the baseline that vertically centers text in a box starting at top with height
	 * showHeight; with ascent -30 and descent 10 the offset is (30 + 10) / 2 - 10 = 10, so the
	 * glyphs span from 20 above to 20 below the box center.
	 */
	public static float getTextBaseLine(Paint paint, float top, float showHeight) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float descent = fontMetrics.descent;
		float baseLine = (Math.abs(fontMetrics.ascent) + descent) / 2 - descent + (top + showHeight / 2);
		return baseLine;
	}

	private void drawIcon(Canvas canvas) {
		for (int i = 0; i < mcount; i++) {
			// Label angle is measured clockwise from straight up, at the middle of segment i; with
			// four items segment 0 is already centered on the top, so no half step is added. For
			// six items, item 0 sits at 30 degrees, matching its arc from 270 to 330 on the
			// canvas.
			float angle = (float) ((deltaAngle * i + (mcount == 4 ? 0 : deltaAngle / 2)) * Math.PI / 180);
			Paint p = menuTextPaint;
			Paint.FontMetrics fontMetrics = p.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			String text = String.valueOf(itemList.get(i).name);
			if (!TextUtils.isEmpty(text)) {
				float px = (float) (mCenterX + textTRadius * Math.sin(angle));
				// Subtracting half the font height cancels the half height added inside
				// getTextBaseLine, which leaves the text centered on the point at textTRadius.
				float py = (float) (mCenterY - fontHeight / 2 - textTRadius * Math.cos(angle)
						+ getTextBaseLine(menuTextPaint, 0, fontHeight));
				canvas.drawText(text, px, py, menuTextPaint);
			}

		}
	}

	private void drawCenter(Canvas canvas) {
		Paint p = centeerTextPaint;
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		String text = centerText;
		if (!TextUtils.isEmpty(text)) {
			float px = mCenterX;
			float py = (float) (mCenterY - fontHeight / 2
					+ getTextBaseLine(centeerTextPaint, 0, fontHeight));
			canvas.drawText(text, px, py, centeerTextPaint);
		}
	}

	private void drawStrokeLine(Canvas canvas) {
		drawOutsideStrokeLine(canvas);
		drawInsideStrokeLine(canvas);
	}

	private void drawInsideStrokeLine(Canvas canvas) {
		// Canvas angles run clockwise from 3 o'clock, so 270 starts segment 0 at the top; with
		// four items, 225 centers segment 0 on the top.
		int startAngle = (mcount == 4 ? 225 : 270);
		RectF oval = new RectF(mCenterX - mCenterRadius, mCenterY - mCenterRadius, mCenterX + mCenterRadius,
				mCenterY + mCenterRadius);
		// The inner circle is outlined arc by arc so the pressed segment's inner edge can take the
		// pressed color.
		for (int i = 0; i < mcount; i++) {
			if (i == mClickIdx) {
				strokePaint.setColor(press_stroke_color);
			} else {
				strokePaint.setColor(strokeColor);
			}
			canvas.drawArc(oval, (startAngle + i * deltaAngle), deltaAngle, false, strokePaint);

		}

	}

	private void drawOutsideStrokeLine(Canvas canvas) {
		int startAngle = (mcount == 4 ? 225 : 270);
		float half = strokeWidth / 2;
		// Insetting by half the stroke width keeps the whole outer outline inside the square view.
		RectF oval = new RectF(half, half, width - half, width - half);
		for (int i = 0; i < mcount; i++) {
			if (i == mClickIdx) {
				strokePaint.setColor(press_stroke_color);
			} else {
				strokePaint.setColor(strokeColor);
			}
			canvas.drawArc(oval, (startAngle + i * deltaAngle), deltaAngle, false, strokePaint);
		}
	}

	private void drawCircle(Canvas canvas) {
		int startAngle = (mcount == 4 ? 225 : 270);
		// A stroke is centered on its path, so insetting the oval by half the ring width makes the
		// band run exactly from the center radius to the outer radius.
		int val = ringWid / 2;
		RectF oval1 = new RectF(val, val, width - val, width - val);
		for (int i = 0; i < mcount; i++) {
			if (i == mClickIdx) {
				mArcPaint.setColor(pressbgColor);
			} else {
				mArcPaint.setColor(menuItemBackground);
			}
			canvas.drawArc(oval1, (startAngle + i * deltaAngle) % 360, deltaAngle, false, mArcPaint);
		}
	}

	private void drawRects(Canvas canvas) {
		int startAngle = (mcount == 4 ? 225 : 270);
		for (int i = 0; i < mcount; i++) {
			if (mClickIdx != -1 && (i == mClickIdx || ((mClickIdx + 1) % mcount) == i)) {
				strokePaint.setColor(press_stroke_color);
			} else {
				strokePaint.setColor(strokeColor);
			}
			float angle = (float) ((deltaAngle * i + startAngle) * Math.PI / 180);
			// Each divider runs radially from the center circle's edge to the outer edge, at
			// segment i's start angle.
			float x = (float) (mCenterX + mCenterRadius * Math.cos(angle));
			float y = (float) (mCenterY + mCenterRadius * Math.sin(angle));
			float cx = (float) (mCenterX + radius * Math.cos(angle));
			float cy = (float) (mCenterY + radius * Math.sin(angle));
			canvas.drawLine(x, y, cx, cy, strokePaint);
		}
	}

	private int radius;
	private int width;
	private int mCenterX, mCenterY;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The shorter side makes the wheel square; 400 by 300 gives width 300 and radius 150, and
		// with a 66 px center radius the labels sit at 66 + 84 / 2 = 108.
		width = w > h ? h : w;
		radius = width / 2;
		mCenterX = width / 2;
		mCenterY = mCenterX;
		textTRadius = mCenterRadius + (radius - mCenterRadius) / 2;
		this.setMeasuredDimension(width, width + 3);
	}

	private IRcKeyEventListener listener;

	public void setKeyEventListener(IRcKeyEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Skips null sub keys and sub keys without keys, so segment indices follow the order of the
	 * kept sub keys; items are appended, so repeated calls add to the existing list.
	 */
	public void initKeyModel(CGKeyModel model) {
		if (model != null) {
			centerText = model.name;
			if (model.sub != null && !model.sub.isEmpty()) {
				for (CGSubKey subKey : model.sub) {
					if (subKey != null && subKey.keys != null && !subKey.keys.isEmpty()) {
						CGKeyModel subKeyModel = new CGKeyModel();
						subKeyModel.name = subKey.name;
						subKeyModel.type = subKey.type;
						subKeyModel.keys = subKey.keys;
						itemList.add(subKeyModel);
					}
				}
			}
		}
	}

	/**
	 * Segments in clockwise order from the start angle, read by drawing, touch handling and the
	 * delayed key-up.
	 */
	List<CGKeyModel> itemList = new ArrayList<>();

	/**
	 * 求点(x,y)与x正方向的夹角
	 */
	private static double getAngleByPoint(float x, float y) {
		// With screen y growing downward, the result grows clockwise from the positive x axis,
		// like canvas arc angles; the point (0, -10) straight above gives acos of 90 degrees and a
		// result of 270. The origin would give NaN, but callers reach here only outside the center
		// circle.
		double d = Math.sqrt(x * x + y * y);
		double cos = x / d;
		double acos = Math.acos(cos);
		if (y > 0) {
			return acos;
		}
		return 2 * Math.PI - acos;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the view has no size, so the event is declined.
		if (Math.max(getWidth(), getHeight()) <= 0) {
			return false;
		}

		// Coordinates relative to the wheel center, truncated to whole pixels.
		int x = (int) event.getX() - mCenterX;
		int y = (int) event.getY() - mCenterY;
		// 距离圆心的距离
		Log.e("onTouchEvent", "action:" + event.getAction() + "x" + x + "y" + y);
		int d = (int) Math.sqrt(x * x + y * y);
		// 判断触点到圆心的距离是否小于半径
		final boolean isChickCenter = d < mCenterRadius;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is handled the same way as release, so a cancelled gesture also sends the
			// selected key.
			if (isOpen && listener != null) {
				if (mClickIdx != -1 && itemList != null && !itemList.isEmpty()) {
					Log.e("onKeyDown", "upmClickIdx=" + mClickIdx);
					final CGKeyModel cgKeyModel = itemList.get(mClickIdx);
					// Key down goes out at once and key up 20 ms later on the UI thread; the
					// captured model makes sure the up event names the same item as the down
					// event.
					listener.onKeyDown(this.getId(), cgKeyModel);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null && itemList != null) {
								listener.onKeyUp(getId(), cgKeyModel);
							}
						}
					}, 20);
				}
			}
			isOpen = false;
			updaDate(-1);
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouchMode = null;
			// Moving back into the center keeps the previous selection, because updaDate is called
			// only for ring touches.
			if (isChickCenter) {
				mTouchMode = TouchMode.CENTER;
			} else {
				mTouchMode = TouchMode.ARROWS;
			}
			if (TouchMode.CENTER == mTouchMode) {// 点击了中点
				isOpen = true;
				postInvalidate();
			} else if (TouchMode.ARROWS == mTouchMode) {// 方向操作
				if (!isOpen) {
					// Declining a down event outside the open center declines the whole gesture,
					// so its later moves are not delivered.
					return false;
				}
				// 此处判断按下了方向
				int startAngle = (mcount == 4 ? 225 : 270);
				double angle = getAngleByPoint(x, y);
				// Rotates the touch angle so 0 marks the start of segment 0; with six items, a
				// touch at 3 o'clock gives 360 - 270 = 90 and index 1.
				angle = (angle * 180 / Math.PI) - startAngle;
				if (angle < 0) {
					angle += 360;
				}
				int index = (int) (angle / deltaAngle);
				updaDate(index);
			} else {// 空白区域操作
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 区分手指在那个区域按下 <b>方向区域</b><br/>
	 * ARROWS <br/>
	 * <b>中心区域</b><br/>
	 * CENTER <br/>
	 * <b>其他区域</b><br/>
	 * NULL <br/>
	 */
	private enum TouchMode {
		ARROWS, CENTER
	}

	/**
	 * Stores the new selection and always requests a redraw, even when the index is unchanged; the
	 * logs only trace changes outside center mode.
	 */
	private void updaDate(int index) {
		if (mClickIdx != index) {
			if (mClickIdx != -1 && mTouchMode != TouchMode.CENTER) {
				Log.e("updaDate", "upmClickIdx=" + mClickIdx);
			}
			if (mTouchMode != TouchMode.CENTER) {
				Log.e("updaDate", "downmClickIdx=" + mClickIdx + ",index=" + index);
			}
			mClickIdx = index;
		}
		this.postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints and the segment count are rebuilt before any drawing, since the arc paint's width
		// depends on the measured radius.
		initSomeThing();
		if (isOpen) {
			adraw(canvas);
		}
		// The center drawables fill a fixed box of 33 dp each way around the center; its bottom
		// uses mCenterX, which equals mCenterY.
		Rect rect = new Rect(mCenterX - dip2px(getContext(), 33), mCenterY - dip2px(getContext(), 33),
				mCenterX + dip2px(getContext(), 33), mCenterX + dip2px(getContext(), 33));
		roulette_bg.setBounds(rect);
		roulette_bg.draw(canvas);
		if (isOpen) {
			roulette_press.setBounds(rect);
			roulette_press.draw(canvas);
		}
		// The center label is drawn last, so it sits on top of the drawables whether or not the
		// menu is open.
		drawCenter(canvas);
	}

	private int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounds to the nearest pixel using the font scale; 10 sp at scale 2.0 gives (int) 20.5 =
		// 20.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int dip2px(Context paramContext, float paramFloat) {
		// Same rounding but with screen density; 33 dp at density 2.0 gives 66.
		return (int) (0.5F + paramFloat * paramContext.getResources().getDisplayMetrics().density);
	}

}
