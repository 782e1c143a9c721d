/*
 * Keeps a pair of static stacks recording which view groups were swapped in and out, and sets view
 * visibility for those swaps. pushAnimation records the incoming group on forwardStack and the
 * outgoing one on backStack, so each push should later be matched by one popForwardGroup and one
 * popBackGroup call to keep the two stacks aligned.
 */
package jalvero.sdk.lib.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

public class AnimUtils {

    /**
     * Parallel to backStack: entry n here and entry n there come from the same pushAnimation call,
     * and being static they are shared across all activities.
     */
    public static Stack<ViewGroup> forwardStack = new Stack<>();
    public static Stack<ViewGroup> backStack = new Stack<>();


    //显示view
    public static void showView(Activity activity, View view) {
        if (activity != null) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

    }


    public static void pushAnimation(Activity activity, View inGroup, View outGroup, int inVisible, int outVisible) {
        if (activity != null) {
            // Both views must be ViewGroups or the cast throws ClassCastException; nothing is
            // pushed when activity is null.
            forwardStack.push((ViewGroup) inGroup);
            backStack.push((ViewGroup) outGroup);

            inGroup.setVisibility(outVisible);
            outGroup.setVisibility(inVisible);
        }
    }

    /**
     * 动画执行完毕直接更改调整其隐藏和显示
     */
    public static void applyVisibility(Activity activity, View inGroup, View outGroup, int inVisible, int outVisible) {
        if (activity != null) {
            inGroup.setVisibility(inVisible);
            outGroup.setVisibility(outVisible);
        }
    }


    /**
     * 后退压栈的currGroup
     */
    public static ViewGroup popForwardGroup() {
        // Returns null on an empty stack instead of throwing EmptyStackException.
        if (forwardStack != null && !forwardStack.isEmpty()) {
            ViewGroup currGroup = forwardStack.pop();
            GYLogUtils.log("AnimUtils backAnimation: currGroup " + currGroup);
            GYLogUtils.log("AnimUtils backAnimation: currGroup :---> " + forwardStack.size());
            return currGroup;
        }

        return null;
    }

    /**
     * 后退压栈的outGroup
     */
    public static ViewGroup popBackGroup() {
        if (backStack != null && !backStack.isEmpty()) {
            ViewGroup outGroup = backStack.pop();
            GYLogUtils.log("AnimUtils backAnimation:  outGroup " + outGroup);
            GYLogUtils.log("AnimUtils backAnimation:  outGroup :---> " + backStack.size());
            return outGroup;
        }
        return null;
    }

}
