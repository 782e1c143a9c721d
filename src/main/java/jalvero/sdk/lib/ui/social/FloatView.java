/*
 * Shows a draggable floating ball as a small popup window over an activity, with one shared
 * instance made by getInstance and cleared by close. A touch interceptor does the work: a drag
 * moves the window, a release snaps it to the nearer side edge and rotates its image, and a
 * release inside the touch slop counts as a tap for the listener. Position and rotation are saved
 * through SPUtils, so show and a rebuilt ball restore them. Each release brightens the ball and
 * schedules a timed dim.
 */
package jalvero.sdk.lib.ui.social;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupWindow;

import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.Tools;

public class FloatView extends PopupWindow {
    /**
     * Shared instance returned by getInstance and used by show; close sets it back to null so the
     * next getInstance builds a fresh ball.
     */
    private static FloatView instance;
    private Activity activity;
    private ImageView imageView;
    /**
     * Ball side in pixels: at density 2.0, 42*2.0+0.5 = 84.5 truncates to 84. It sizes the window
     * and centres the ball on the finger.
     */
    private int ballSize = FloatView.dp(42);
    /**
     * Screen size is read once at construction, so edge snapping and clamping keep these values if
     * the display changes.
     */
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    private float rawX;
    private float rawY;
    private float windowX;
    private float windowY;
    private float downRawX;
    private float downRawY;
    private int degree = 0;
    private AnimationDrawable frameAnimation;
    /**
     * Distance in pixels a finger may travel and still count as a tap.
     */
    private int touchSlop = new ViewConfiguration().getScaledTouchSlop();

    /**
     * Returns the existing ball even when given another activity; the activity is only used on
     * first creation.
     */
    public static FloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatView(activity);
        }
        return instance;
    }

    /**
     * The context is cast to Activity, so it must be one. Builds a transparent, non-focusable
     * popup exactly ballSize square.
     */
    public FloatView(final Context context) {
        this.activity = (Activity) context;
        imageView = new ImageView(context);
        imageView.setMinimumWidth(ballSize);
        imageView.setMinimumHeight(ballSize);
        imageView.setImageBitmap(Tools.loadDrawableByName(context, "gy_floatball_enable"));
        setContentView(imageView);//设置浮窗的布局
        setWidth(ballSize);
        setHeight(ballSize);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Always returns true, so the image view itself never sees the touch.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = downRawX - rawX;
                        float dy = downRawY - rawY;
                        // Until the finger leaves the slop square on either axis the ball stays
                        // put, so jitter during a tap does not move it.
                        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            return true;
                        }
                        // Only y is clamped: within half a ball of the top or bottom the ball is
                        // pinned to that edge. With ballSize 84 and screenHeight 2000, rawY 30
                        // gives y 0 and rawY 1980 gives y 1916.
                        if (rawY < ballSize / 2) {
                            update((int) motionEvent.getRawX() - ballSize / 2, 0);
                        } else if (rawY > screenHeight - ballSize / 2) {
                            update((int) motionEvent.getRawX() - ballSize / 2, screenHeight - ballSize);
                        } else {
                            update((int) motionEvent.getRawX() - ballSize / 2, (int) motionEvent.getRawY() - ballSize / 2);
                        }

                        // Swapping in the move bitmap also replaces any running frame animation.
                        if (imageView != null) {
                            imageView.setImageBitmap(Tools.loadDrawableByName(context, "gy_floatball_move"));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps by raw x. With screenWidth 1080 and ballSize 84, rawX 400 lands at
                        // x 0 unrotated, while rawX 800 lands at x 996 turned 180 degrees.
                        if (rawX < screenWidth / 2) {
                            windowX = 0;
                            windowY = motionEvent.getRawY() - ballSize / 2;
                            setDegree(0);
                            setAnchorDegree(0);
                        } else {
                            windowX = screenWidth - ballSize;
                            windowY = motionEvent.getRawY() - ballSize / 2;
                            setDegree(180);
                            setAnchorDegree(180);
                        }
                        update((int) windowX, (int) windowY);

                        // The slop test is repeated against the release point, so a gesture that
                        // never left the slop square is reported as a click after the snap.
                        dx = downRawX - rawX;
                        dy = downRawY - rawY;
                        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            if (listener != null) {
                                listener.onClick();
                            }
                        }

                        if (imageView != null) {
                            imageView.setAlpha(1F);
                            scheduleFade();
                        }
                        break;
                }
                return true;
            }
        });

        // Rotation saved by setDegree on an earlier ball, so the opening frames face the side it
        // last snapped to.
        int degree = (int) SPUtils.get(context, "degree", 0);
        GYLogUtils.log("degre   FloatView: " + degree);
        startAnimation(imageView, degree);
        scheduleFade();
    }

    /**
     * A degree of 0 skips rotation. The degree is saved for the next construction; nothing
     * happens, not even saving, when the view or activity is null.
     */
    public void setDegree(int degree) {
        if (imageView != null && activity != null) {
            if (degree != 0) {
                imageView.setImageBitmap(Tools.rotateBitmap(Tools.loadDrawableByName(activity, "gy_floatball_enable"), degree));
            } else {
                imageView.setImageBitmap(Tools.loadDrawableByName(activity, "gy_floatball_enable"));
            }
            SPUtils.put(activity, "degree", degree);
        }
    }


    /**
     * Every drag step and snap passes through here, so PosX and PosY always hold the last
     * requested top-left corner, and the size is forced back to ballSize.
     */
    @Override
    public void update(int x, int y) {
        SPUtils.put(activity, "PosY", y);
        SPUtils.put(activity, "PosX", x);
        update(x, y, ballSize, ballSize);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }

    public void close() {
        dismiss();
        instance = null;
    }

    /**
     * Needs getInstance to have run, since it reads instance. A saved (0, 0) counts as no saved
     * position, so the ball appears at x 0 and half the screen height.
     */
    public void show() {
        if (!instance.isShowing()) {
            int posX = (int) SPUtils.get(activity, "PosX", 0);
            int posY = (int) SPUtils.get(activity, "PosY", 0);
            if (activity != null) {
                if (posX == 0 && posY == 0) {
                    instance.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, DensityUtils.getScreenHeight(activity) / 2);
                } else {
                    instance.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, posX, posY);
                }
            }
        }

    }

    /**
     * Converts dp to pixels with system density, rounding by adding 0.5 before truncating.
     */
    public static int dp(int value) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * value + 0.5f);
    }

    public void setAnchorDegree(int degree) {
        this.degree = degree;
    }

    /**
     * Builds ten frames, float_anim_1 to float_anim_10, each rotated by degree. Nine last 150 ms
     * and the last 3000 ms, so the one-shot run takes 4350 ms and then holds its final frame.
     */
    private void startAnimation(ImageView imageView, int degree) {
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        if (imageView != null) {
            frameAnimation = new AnimationDrawable();
            for (int i = 1; i < 11; i++) {
                Bitmap bitmap = Tools.rotateBitmap(Tools.loadDrawableByName(activity, "float_anim_" + i), degree);
                Drawable drawable = new BitmapDrawable(bitmap);
                if (i < 10) {
                    frameAnimation.addFrame(drawable, 150);
                } else {
                    frameAnimation.addFrame(drawable, 3000);
                }
            }
            frameAnimation.setOneShot(true);
            imageView.setImageDrawable(frameAnimation);
            frameAnimation.start();
        }
    }

    /**
     * Posts on a handler for the calling thread's looper and dims to half opacity after 5000 ms.
     * Each call posts its own runnable.
     */
    private void scheduleFade() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    imageView.setAlpha(0.5F);
                }
            }
        }, 5000);
    }


    public interface FloatViewListener {
        void onClick();
    }

    private FloatViewListener listener;

    /**
     * Returns this so it can be chained after getInstance; a null listener turns tap reports off.
     */
    public FloatView setListener(FloatViewListener listener) {
        this.listener = listener;
        return this;
    }

}
