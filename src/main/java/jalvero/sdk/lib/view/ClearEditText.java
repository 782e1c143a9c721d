/*
 * EditText subclass that shows a clear icon in the right compound-drawable slot, and empties the
 * field when a tap is released over that icon. The icon is shown only while the field is focused
 * and holds text. init registers the view as its own focus listener and text watcher, so focus
 * changes and edits both go through setClearIconVisible. Outside code hears about these events
 * through the two callback interfaces instead. A static shake animation is offered for signalling
 * bad input.
 */
package jalvero.sdk.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import jalvero.sdk.lib.R;

/**
 * 带有删除能力的EditText
 */
public class ClearEditText extends EditText implements
		View.OnFocusChangeListener, TextWatcher {

	/**
	 * Icon object reused each time it is shown; its bounds are set once in init.
	 */
	private Drawable mClearDrawable;//删除图片

	/**
	 * Last focus state, read by onTextChanged so that edits made while unfocused leave the icon
	 * hidden.
	 */
	private boolean hasFoucs;//是否获取到焦点

	private ClearEditTextListener mClearEditTextListener;

	private ClearEditTextonEtFocusChangeListener mClearEditTextonEtFocusChangeListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	/**
	 * 初始化
	 */
	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		// Index 2 is the right drawable, so a drawableRight set in XML is kept as the icon;
		// otherwise gy_delete is used.
		if (mClearDrawable == null) {
			// 否则使用默认的素材
			mClearDrawable = getResources().getDrawable(R.drawable.gy_delete);
		}
		// setCompoundDrawables draws nothing without bounds; at density 2.0 this gives a 28 by 28
		// px box.
		mClearDrawable.setBounds(0, 0, dp2px(14), dp2px(14));
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 点击删除图标所在区域时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The slot is null while the icon is hidden, so taps in that area do nothing then.
			if (getCompoundDrawables()[2] != null) {
				// The hit area runs from the inner edge of the total right padding to the plain
				// right padding edge; e.g. with width 300, total right padding 60 and right
				// padding 10, x from 240 to 290 is accepted.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight()) && (event.getX() < ((getWidth()
						- getPaddingRight())));
				if (touchable) {
					// Clearing fires onTextChanged, which hides the icon and calls the clear
					// listener while focused.
					this.setText("");
				}
			}
		}
		// The event still reaches EditText, so cursor placement and focus handling keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			// Regaining focus with text present brings the icon back.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}

		if (mClearEditTextonEtFocusChangeListener != null) {
			mClearEditTextonEtFocusChangeListener.onEtFocusChange(hasFocus);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏
	 *
	 * @param visible 条件成功, 显示; 否则隐藏.
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count,
							  int after) {
		// Edits made while unfocused, such as setText from code, change neither the icon nor the
		// listener.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);

			if (mClearEditTextListener != null) {
				// Called on every focused edit, not only when the text becomes empty.
				mClearEditTextListener.clear();
			}
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {


	}

	@Override
	public void afterTextChanged(Editable s) {


	}


	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		// Five swings within one second.
		this.startAnimation(shakeAnimation(5));
	}


	/**
	 * 晃动动画
	 *
	 * @param counts 1秒钟晃动多少次
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves between 0 and 10 px on the x axis; CycleInterpolator applies a sine to the
		// fraction, so the view sways from -10 to +10 px, counts times within 1000 ms.
		Animation animation = new TranslateAnimation(0, 10, 0, 0);
		animation.setInterpolator(new CycleInterpolator(counts));
		animation.setDuration(1000);
		return animation;
	}


	/**
	 * dp2px
	 */
	public int dp2px(float dpValue) {
		final float densityScale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value before truncation; e.g. 5 dp at density 1.5 gives
		// 7.5 + 0.5 = 8 px.
		return (int) (dpValue * densityScale + 0.5f);
	}


	public void setClearEditTextListener(ClearEditTextListener mClearEditTextListener) {
		this.mClearEditTextListener = mClearEditTextListener;
	}

	public void setClearEditTextonEtFocusChangeListener(ClearEditTextonEtFocusChangeListener mClearEditTextonEtFocusChangeListener) {
		this.mClearEditTextonEtFocusChangeListener = mClearEditTextonEtFocusChangeListener;
	}

	public interface ClearEditTextListener {
		void clear();
	}

	public interface ClearEditTextonEtFocusChangeListener {
		void onEtFocusChange(boolean hasFocus);
	}


}
