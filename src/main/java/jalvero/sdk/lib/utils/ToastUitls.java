/*
 * Shows short, centered toasts whose view is a card holding white text with 12dp padding on a grey
 * background. A single Toast object is kept in a static field and reused. Its view tree is rebuilt
 * on every call and replaces the previous one. Every view and the Toast itself are built from the
 * application context, so the static fields never hold on to an Activity.
 */
package jalvero.sdk.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jalvero.sdk.lib.view.cardview.CardView;

public class ToastUitls {

    private static Toast toast;
    private static LinearLayout container;
    private static CardView cardView;
    private static TextView messageView;

    private static Toast buildToast(Context context, CharSequence msg){
        // Created only on the first call. Later calls reconfigure the same Toast, so a new message
        // reuses the instance instead of creating another one.
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }
        // This new container replaces the previously shown view when toast.setView runs below.
        container = new LinearLayout(context.getApplicationContext());
        container.setGravity(Gravity.CENTER);//设置内容居中
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cardView = new CardView(context.getApplicationContext());//卡片布局
        messageView = new TextView(context.getApplicationContext());
        // Converts 12dp to pixels through DensityUtils, so the padding looks the same size on
        // every screen density.
        messageView.setPadding(DensityUtils.dp2px(context,12.0F),DensityUtils.dp2px(context,12.0F),DensityUtils.dp2px(context,12.0F),DensityUtils.dp2px(context,12.0F));
        messageView.setTextColor(Color.parseColor("#ffffff"));
        messageView.setBackgroundColor(Color.parseColor("#5D5E5D"));
        FrameLayout.LayoutParams messageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cardView.addView(messageView, messageViewParams);
        container.addView(cardView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView.setText(msg);
        toast.setView(container);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    public static void show(Context context, CharSequence msg){
        // With a null context, nothing is shown.
        if(context != null) {
            buildToast(context, msg).show();
        }
    }
}
