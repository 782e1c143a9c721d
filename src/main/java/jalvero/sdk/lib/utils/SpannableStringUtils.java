/*
 * Builds styled text for TextViews in two ways: coloring fixed character ranges, or making parts
 * of the text clickable and forwarding taps to a TextClickListener. The instance methods take
 * their colors from the Context given at construction and read the listener set through
 * setListener only when a tap happens. The static methods take the Context and listener as
 * arguments and keep no state. Every range is a hard-coded offset, except in the two
 * createLinkText methods, which find 《…》 pairs. Text shorter than the largest offset makes setSpan
 * throw IndexOutOfBoundsException.
 */
package jalvero.sdk.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import jalvero.sdk.lib.R;

/**
 * 同一个textView中 局部有颜色设置 点击事件设置
 */

public class SpannableStringUtils {
    /**
     * Read inside each onClick, not when the spans are built, so setListener may be called before
     * or after the set…ClickableText methods. While it is null, taps on the clickable ranges do
     * nothing.
     */
    TextClickListener listener;
    /**
     * Used by the instance methods to resolve colors at build time and again each time a clickable
     * span is drawn.
     */
    private Context context;
    private String text;

    /**
     * Leaves text null, so getText returns null for objects built this way.
     */
    public SpannableStringUtils(Context context){ //默认构造器
        this.context = context;
    }

    public SpannableStringUtils(Context context,String text) { //构造器
        this.text = text;
        this.context = context;
    }

    /**
     * Returns only the string passed to the two-argument constructor. The set…ClickableText
     * methods format their own text argument and never read this field.
     */
    public String getText() {
        return text;
    }

    /**
     * Splits text into four ranges: [0,5) normal color, [5,11) checked color and taps call
     * serviceOnClick, [11,12) normal, and [12,length) checked and taps call agreementOonClick. For
     * a 20-character text the last range is [12,20). Text must have at least 12 characters.
     */
    public void setClickableText(final TextView textView, String text){

        SpannableString spannableString = new SpannableString(text);

        //普通文字span
        final ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.spannable_text_color_normal));
        //可点击说明文字span
        final ForegroundColorSpan mSelectSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.spannable_text_color_checked));

        // These are new span objects, not reused ones. Setting a span that is already attached to
        // the text only moves it, so mNormalSpan could not also cover [11,12).
        final ForegroundColorSpan mNormalSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.spannable_text_color_normal));
        //可点击说明文字span
        final ForegroundColorSpan mSelectSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.spannable_text_color_checked));

        // Each foreground range starts where the previous one ends, so every character gets
        // exactly one color.
        spannableString.setSpan(mNormalSpan,0,5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(mSelectSpan,5,11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(mNormalSpan1,11,12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(mSelectSpan1,12,text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //可点击说明文字监听
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener != null){
                    listener.serviceOnClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link color and underline first. The two lines after it
                // replace both, so the range is drawn in the checked color with no underline.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.spannable_text_color_checked));
                ds.setUnderlineText(false);	//去除超链接的下划线
            }
        };

        // Same drawing as clickSpan, but a tap calls agreementOonClick instead of serviceOnClick.
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener != null){
                    listener.agreementOonClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.spannable_text_color_checked));
                ds.setUnderlineText(false);	//去除超链接的下划线
            }
        };
        // The character at offset 11 is covered by neither click span, so it separates the two tap
        // targets.
        spannableString.setSpan(clickSpan,5,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpan1,12,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a transparent highlight, a tap would paint the link's selection background.
        textView.setHighlightColor(Color.TRANSPARENT);//取消点击高亮
        // LinkMovementMethod routes touch events to ClickableSpan.onClick. Without it, neither
        // listener callback ever fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Adds no foreground color spans, so all text except the links keeps the TextView's own color.
     * Taps on [14,21) call serviceOnClick and taps on [22,28) call agreementOonClick, both drawn
     * in the checked1 color. Text must have at least 28 characters.
     */
    public void setSecondaryClickableText(final TextView textView, String text){

        SpannableString spannableString = new SpannableString(text);

        //可点击说明文字监听
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener != null){
                    listener.serviceOnClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The color is looked up on each redraw rather than once, so it always follows the
                // current resources of the stored context.
                ds.setColor(context.getResources().getColor(R.color.spannable_text_color_checked1));
                ds.setUnderlineText(false);	//去除超链接的下划线
            }
        };

        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener != null){
                    listener.agreementOonClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.spannable_text_color_checked1));
                ds.setUnderlineText(false);	//去除超链接的下划线
            }
        };
        // The character at offset 21 belongs to neither link.
        spannableString.setSpan(clickSpan,14,21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpan1,22,28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);//取消点击高亮
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }


    /**
     * Works like setSecondaryClickableText, but the tap ranges are [30,36) for serviceOnClick and
     * [37,44) for agreementOonClick, drawn in color_9559CF. Text must have at least 44 characters.
     */
    public void setTertiaryClickableText(final TextView textView, String text){

        SpannableString spannableString = new SpannableString(text);

        //可点击说明文字监听
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener != null){
                    listener.serviceOnClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_9559CF));
                ds.setUnderlineText(false);	//去除超链接的下划线
            }
        };

        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener != null){
                    listener.agreementOonClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_9559CF));
                ds.setUnderlineText(false);	//去除超链接的下划线
            }
        };
        // The character at offset 36 separates the two tap targets.
        spannableString.setSpan(clickSpan,30,36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpan1,37,44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);//取消点击高亮
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }


    /*textview 显示两个颜色*/
    public static void setTwoColorText( Context context,String text,TextView textView){
        // With a null context, nothing is applied and the TextView keeps its current text. Text
        // must have at least 9 characters. For example, with 15 characters, [0,9) gets
        // text_activites and [9,15) gets color_9559CF.
        if(context != null) {
            SpannableString spannableString = new SpannableString(text);

            //普通文字span
            final ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_activites));
            final ForegroundColorSpan mSelectSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_9559CF));
            // EXCLUSIVE_INCLUSIVE would stretch the span over text inserted at its end. An
            // immutable SpannableString never receives such insertions, so the flag has no visible
            // effect here.
            spannableString.setSpan(mNormalSpan,0,9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(mSelectSpan,9,text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Colors [0,10) and [23,length) with color_9 and the middle [10,23) with color_9559CF. Text
     * must have at least 23 characters, and nothing is done when context is null.
     */
    public static void setThreeColorText( Context context,String text,TextView textView){
        if(context != null) {
            SpannableString spannableString = new SpannableString(text);
            //普通文字span
            final ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_9));
            final ForegroundColorSpan mNormalSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_9559CF));
            // This has the same color as mNormalSpan but is a separate object, because one span
            // object covers only one range.
            final ForegroundColorSpan mSelectSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_9));
            spannableString.setSpan(mNormalSpan,0,10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(mNormalSpan1,10,23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(mSelectSpan,23,text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /*textview 显示两个颜色*/
    public static void setTwoColorLinkText( Context context,String text,TextView textView){
        // Same pattern as setTwoColorText, with a split at offset 4: [0,4) gets color_link_9 and
        // the rest gets color_9559CF. No click handling is added.
        if(context != null) {
            SpannableString spannableString = new SpannableString(text);
            //普通文字span
            final ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_link_9));
            final ForegroundColorSpan mSelectSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_9559CF));
            spannableString.setSpan(mNormalSpan,0,4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(mSelectSpan,4,text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }
    }
    //设置可以点击的text
    public static SpannableStringBuilder createLinkText(Context context,String text, TextClickListener listener){
        //函数内的监听
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // For null text an empty builder is returned. This method only builds the text, so the
        // caller must put it in a TextView with LinkMovementMethod for the clicks to work.
        if(text !=null){
            builder.append(text);
            // The override does not call super, so UnderlineSpan's underline is never applied. The
            // span serves only to recolor its range.
            UnderlineSpan serviceSpan = new UnderlineSpan(){
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.color_9559CF));
                    ds.setUnderlineText(false);	//去除超链接的下划线
                }
            };

            UnderlineSpan agreementSpan = new UnderlineSpan(){
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.color_9559CF));
                    ds.setUnderlineText(false);	//去除超链接的下划线
                }
            };
            // Each range runs from 《 through its matching 》, and the +1 keeps the closing bracket
            // inside the range. Example: if 《 is at 4 and 》 at 9, the range is [4,10). With a
            // single pair, the first-pair and last-pair ranges are identical. If no 《 is present,
            // start is -1, and setSpan throws.
            int  start1 = text.indexOf("《");
            int  end1 = text.indexOf("》")+1;
            int  start2 = text.lastIndexOf("《");
            int  end2 = text.lastIndexOf("》")+1;
            //可点击说明文字监听
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(listener != null){
                        listener.agreementOonClick();
                    }
                }
            };

            // Bound to the last 《…》 pair; a tap calls serviceOnClick.
            ClickableSpan clickSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(listener != null){
                        listener.serviceOnClick();
                    }
                }
            };
            // The last pair gets clickSpan1 and serviceSpan, and the first pair gets clickSpan and
            // agreementSpan. So each pair gets one click span and one recoloring span over the
            // same range.
            builder.setSpan(clickSpan1, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(clickSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(serviceSpan, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(agreementSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    //设置可以点击的text
    public static SpannableStringBuilder createLinkTextSimple(Context context,String text, TextClickListener listener){
        //函数内的监听
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Single-pair version of createLinkText: only the first 《…》 pair becomes clickable, and a
        // tap calls agreementOonClick. Null text yields an empty builder.
        if(text !=null){
            builder.append(text);
            UnderlineSpan agreementSpan = new UnderlineSpan(){
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.color_9559CF));
                    ds.setUnderlineText(false);	//去除超链接的下划线
                }
            };
            // If 》 is missing, end1 becomes 0, which is below any valid start, so setSpan throws.
            int  start1 = text.indexOf("《");
            int  end1 = text.indexOf("》")+1;

            //可点击说明文字监听
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(listener != null){
                        listener.agreementOonClick();
                    }
                }
            };
            builder.setSpan(clickSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(agreementSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }


    /**
     * Replaces any earlier listener. Spans that were already built will call the new one on their
     * next tap.
     */
    public void setListener(TextClickListener listener) {
        this.listener = listener;
    }

    /**
     * serviceOnClick and agreementOonClick are the only two tap callbacks. Which range triggers
     * which depends on the method that built the text.
     */
    public interface TextClickListener{
        void serviceOnClick();
        void agreementOonClick();
    }

}
