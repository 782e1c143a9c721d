/*
 * Base class for popups: a subclass supplies a layout resource and size, the constructor inflates
 * it into a PopupWindow, then calls the subclass hooks and the window setup. Showing goes through
 * showAtAnchor, which asks a LayoutGravity for the base offset from the anchor and adds the
 * caller's extra offset. contentView and mInstance are protected so subclasses can find child
 * views and change the window after construction.
 */
package jalvero.sdk.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow around an inflated layout. The constructor runs initView, initEvent and
 * initWindow in that order, so initEvent can use what initView set up.
 */
public abstract class CommonPopupWindow {
    protected Context mContext;
    protected View contentView;
    protected PopupWindow mInstance;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        mContext = context;
        // Inflated with a null root, so the size comes from the width and height given to the
        // PopupWindow, not from the layout's root params.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        mInstance = new PopupWindow(contentView, width, height);
        // These hooks run inside the superclass constructor, before the subclass's own field
        // initializers run; a subclass field with an initializer is assigned after them and would
        // replace what initView set.
        initView();
        initEvent();
        initWindow();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    protected abstract void initView();

    protected abstract void initEvent();

    /**
     * Focusable, closed by a touch outside, on a transparent background.
     */
    protected void initWindow() {
        // PopupWindow needs a background for a touch outside to dismiss it on older Android
        // releases; a transparent one adds no visible frame.
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
        mInstance.setFocusable(true);
    }

    /**
     * Shows the window next to anchor as layoutGravity says, moved by xOffset and yOffset.
     */
    public void showAtAnchor(View anchor, LayoutGravity layoutGravity, int xOffset, int yOffset) {
        // With 0x81 and an anchor 48px tall the base offset is {0, 0}, so xOffset 10 and yOffset 5
        // give showAsDropDown(anchor, 10, 5); with 0x01 alone it would be (10, -43).
        int[] offset = layoutGravity.getOffset(anchor);
        mInstance.showAsDropDown(anchor, offset[0] + xOffset, offset[1] + yOffset);
    }

    /**
     * Where the window goes relative to its anchor, as bit flags; the callers pass
     * ALIGN_LEFT | TO_BOTTOM (0x81).
     */
    public static class LayoutGravity {
        /**
         * The window's left edge on the anchor's left edge.
         */
        public static final int ALIGN_LEFT = 0x01;
        /**
         * The window's top edge on the anchor's bottom edge.
         */
        public static final int TO_BOTTOM = 0x80;

        /**
         * Only the TO_BOTTOM bit is read; ALIGN_LEFT changes nothing in getOffset.
         */
        private int layoutGravity;

        public LayoutGravity(int gravity) {
            layoutGravity = gravity;
        }

        /**
         * Offsets for showAsDropDown, whose origin is the anchor's bottom-left corner. x is 0: only
         * ALIGN_LEFT is defined, and that origin already lines up the left edges. Without
         * TO_BOTTOM the window is moved up over the anchor.
         */
        public int[] getOffset(View anchor) {
            int x = 0;
            int y = 0;
            // Moving up by the anchor's height puts the window's top edge on the anchor's top
            // edge, e.g. y = -48 for a 48px anchor.
            if ((layoutGravity & TO_BOTTOM) == 0) {
                y = -anchor.getHeight();
            }
            return new int[]{x, y};
        }
    }
}
