/*
 * Base activity that hides the soft keyboard when a touch reaches the activity itself, and drops
 * any ACTION_DOWN that comes within 500 ms of the previous one. The timestamp for that check is
 * static, so it is shared by every IBaseActivity instance. getResources resets any non-default
 * font scale to the default configuration, and onConfigurationChanged calls it to apply that
 * reset. openAnimation and backAnimation swap the visibility of two views and record them on two
 * stacks, which callers empty with the pop and clear methods. showLoading creates one LoadingView
 * on first use and reuses it.
 */
package jalvero.sdk.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.view.dialogview.LoadingView;

import java.util.Stack;

public abstract class IBaseActivity extends Activity implements IBaseView {

    protected Context context;
    protected ViewGroup contentView;
    protected ViewGroup parentView;
    protected Stack<ViewGroup> currentViews = new Stack<ViewGroup>();
    protected Stack<ViewGroup> outViews = new Stack<ViewGroup>();

    protected LoadingView loadingView;
    /**
     * Static and starting at 0, so the first tap in the process is never treated as fast, and a
     * tap in one activity can make the next tap in another activity count as fast.
     */
    protected static long lastTouchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 触摸屏幕一块空余区域，关闭输入键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no child view consumed, so tapping an empty area hides the
        // keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Returns true for every action, so the activity consumes all touches that reach it.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 判断是否是快速点击，如果是则直接返回true，不向下分发事件。
            if (isFastDoubleClick()) {
                // Returning true without calling super stops the whole gesture from reaching any
                // view, not just the down event.
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否是快速点击
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: last tap at 1000 ms, this one at 1400 ms gives 400 < 500, so it is fast; one at
        // 1600 ms gives 600, so it is not.
        boolean result = time - lastTouchTime < 500;
        // Updated even when the tap is rejected, so taps spaced 300 ms apart are all rejected,
        // because each one moves the reference time forward.
        lastTouchTime = time;
        return result;
    }

    /**
     * 设置字体大小不随系统字体改变而改变。
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect; the reset happens inside the getResources override
            // below.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            // setToDefaults resets every field of the configuration, not only fontScale, and all
            // of those defaults are then pushed into the resources.
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 记录当前视图与移出视图，并切换它们的可见性
     * @param parentView     控制显示隐藏的view
     */
    public void openAnimation(Activity activity, final View va, final View vb,
                              final int fromVa, final int fromVb, final View parentView) {

        // Stack.search returns 1 when the element is on top, so va is pushed unless it is already
        // on top; a view lower in the stack is pushed a second time.
        if (currentViews.search(va) != 1) {
            // The cast throws ClassCastException if va or vb is not a ViewGroup.
            currentViews.push((ViewGroup) va);
        }
        if (outViews.search(vb) != 1) {
            outViews.push((ViewGroup) vb);
        }

        if (parentView != null) {
            // va is on top of currentViews after the push step, so this branch always makes
            // parentView VISIBLE.
            if (currentViews.size() > 0) {
                parentView.setVisibility(View.VISIBLE);
            } else {
                parentView.setVisibility(View.GONE);
            }
        }

        // The visibilities are crossed: va takes fromVb and vb takes fromVa, while backAnimation
        // applies them uncrossed.
        va.setVisibility(fromVb);
        vb.setVisibility(fromVa);

        GYLogUtils.debug("openAnimation--current:" + va + "--");
        GYLogUtils.debug("openAnimation--out:" + vb + "--");
    }

    /**
     * 返回时切换当前视图与移出视图的可见性
     * @param parentView     控制显示隐藏的view
     */
    public void backAnimation(Activity activity, final View va, final View vb,
                              final int fromVa, final int fromVb, final View parentView) {

        // Nothing is popped here, so parentView's visibility depends on whether the caller already
        // called popOutView before this call.
        if (parentView != null) {
            if (outViews.size() > 0) {
                parentView.setVisibility(View.VISIBLE);
            } else {
                parentView.setVisibility(View.GONE);
            }
        }

        va.setVisibility(fromVa);
        vb.setVisibility(fromVb);

        GYLogUtils.verbose("backAnimation--current:" + va + "--");
        GYLogUtils.verbose("backAnimation--out:" + vb + "--");
    }

    /**
     * Returns null on an empty stack instead of throwing EmptyStackException.
     */
    public ViewGroup popCurrentView() {
        if (currentViews == null || currentViews.isEmpty())
            return null;
        return currentViews.pop();
    }

    public ViewGroup popOutView() {
        if (outViews == null || outViews.isEmpty())
            return null;
        return outViews.pop();
    }

    public void clearViewStacks() {
        if (currentViews != null) {
            currentViews.clear();
        }
        if (outViews != null) {
            outViews.clear();
        }
    }

    /*显示加载进度条*/
    public void showLoading() {
        // No dialog is created for a finishing activity, so showLoading then does nothing.
        if (loadingView == null && !isFinishing()) {
            loadingView = new LoadingView(context);
        }
        if (loadingView != null) {
            loadingView.show();
        }
    }

    // 隐藏加载进度条
    public void hideLoading() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

}
