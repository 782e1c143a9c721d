/*
 * A FrameLayout that clips its content to a rounded rectangle through a view outline, with the
 * radius fixed at construction.
 */
package jalvero.sdk.lib.view.cardview;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import jalvero.sdk.lib.utils.DensityUtils;

/**
 * A FrameLayout whose children are clipped to a rounded rectangle (8dp corners).
 */
public class CardView extends FrameLayout {

    private final float radius;

    public CardView(Context context) {
        super(context);
        // Converted once to pixels; 8dp at density 3.0 gives 24px.
        radius = DensityUtils.dp2px(context, 8.0F);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's size each time the outline is queried, so the rounded shape
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape elevation shadows; children would still draw
        // over the corners.
        setClipToOutline(true);
    }
}
