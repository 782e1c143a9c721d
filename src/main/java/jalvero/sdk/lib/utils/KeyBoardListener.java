/*
 * Resizes one view inside an activity's layout so it fits above the soft keyboard:
 * attachToActivity finds the view and registers a global layout listener, each layout pass
 * compares the window's visible height with the last one seen, and release drops the view so later
 * passes do nothing.
 */
package jalvero.sdk.lib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class KeyBoardListener {

    private static KeyBoardListener instance;
    private RelativeLayout contentView;
    private int lastVisibleHeight;
    private RelativeLayout.LayoutParams contentLayoutParams;

    public static KeyBoardListener getInstance() {
        // Creates a fresh listener on every call and overwrites the static reference.
        return instance = new KeyBoardListener();
    }

    public void attachToActivity(Activity activity) {
        // Assumes the content frame's first child is a RelativeLayout whose child at index 1 is
        // also a RelativeLayout; any other layout throws ClassCastException.
        contentView = (RelativeLayout) ((FrameLayout) activity.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
        if (contentView != null) {
            contentView = (RelativeLayout) contentView.getChildAt(1);
        }

        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // After release() the listener stays registered but has no view to adjust.
                    if (contentView != null) {
                        adjustContentHeight();
                    }
                }
            });
            contentLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        }
    }

    private void adjustContentHeight() {
        int visibleDisplayHeight = this.getVisibleDisplayHeight();

        if (visibleDisplayHeight != lastVisibleHeight) {

            int measureHeight = contentView.getRootView().getHeight();
            int heightDiff = measureHeight - visibleDisplayHeight;
            // A gap above a quarter of the root height counts as the keyboard being open: root
            // 2000 and visible 1200 give 800 > 500, so height becomes 1200; visible 1900 gives
            // 100, so height stays 2000.
            if (heightDiff > measureHeight / 4) {
                contentLayoutParams.height = measureHeight - heightDiff;
            } else {
                contentLayoutParams.height = measureHeight;
            }
            contentView.requestLayout();
            // Remembering the height keeps the layout pass caused by requestLayout from resizing
            // again; since it starts at 0, the first pass always adjusts.
            lastVisibleHeight = visibleDisplayHeight;
        }
    }

    private int getVisibleDisplayHeight() {
        Rect visibleDisplayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        return visibleDisplayFrame.bottom - visibleDisplayFrame.top;
    }


    public void release() {
        if (contentView != null) {
            contentView = null;
        }

        if (instance != null) {
            instance = null;
        }

    }
}
