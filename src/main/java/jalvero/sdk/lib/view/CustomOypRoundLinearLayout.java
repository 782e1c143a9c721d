/*
 * RelativeLayout that paints its own rounded background beneath its children. onDraw fills the
 * whole canvas in the auto_titlebar_bg color as a rectangle with 4 dp corners, then lets the base
 * class draw.
 */
package jalvero.sdk.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.utils.DensityUtils;

/**
 * 圆角背景的布局
 */
public class CustomOypRoundLinearLayout extends RelativeLayout {
    /**
     * Corner radius in pixels, converted from dp in init.
     */
    private int backgroundRadius;
    private Context mContext;

    public CustomOypRoundLinearLayout(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public CustomOypRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public CustomOypRoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        //实例化一个画笔
        Paint paint = new Paint();
        //设置是否抗锯齿
        paint.setAntiAlias(true);
        // The color is looked up again on every draw through the saved context.
        paint.setColor(mContext.getResources().getColor(R.color.auto_titlebar_bg));
        //在画布上画圆角矩形
        canvas.drawRoundRect(rect, backgroundRadius, backgroundRadius, paint);

        // Runs after the fill, so anything the base class draws lands on top of the background.
        super.onDraw(canvas);
    }

    private void init(Context context, AttributeSet attrs) {
        backgroundRadius = DensityUtils.dp2px(context, 4);
        // ViewGroups skip onDraw by default; without this call the background is never painted.
        setWillNotDraw(false);
    }
}
