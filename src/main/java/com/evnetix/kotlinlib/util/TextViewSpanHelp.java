/*
 * Builds one styled SpannableString from a list of text segments. getSpan turns each MyText into a
 * list of span objects (size, click, color, strikethrough, bold). getSpan2 joins the texts, gives
 * every span of a segment that segment's character range, and applies them all. Segments keep
 * their list order, so the first one starts at offset 0.
 */
package com.evnetix.kotlinlib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TextViewSpanHelp {

    public static SpannableString getSpan(Context context, List<MyText> myTexts){


        List<Pair<String, List<Option>>> msgs = new ArrayList<>(myTexts.size());

        for (MyText text :
                myTexts) {
            List<Option> options = new ArrayList<>( 2);
            // Every segment gets a size span; the true argument makes size a dp value.
            options.add(new Option(new AbsoluteSizeSpan(text.size,true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
            if(text instanceof ClickText){
                // Forwards the click to the segment's listener; the framework only delivers span
                // clicks when the TextView has a movement method such as LinkMovementMethod.
                options.add(new Option(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ((ClickText)text).onClickListener.onClick(view);
                    }
                }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));

            }
            // color holds a color resource id; Integer.MAX_VALUE is the unset default and 0 is
            // never a valid resource id, so either one leaves the default text color.
            if(text.color!=Integer.MAX_VALUE&&text.color!=0){
                options.add(new Option(new ForegroundColorSpan(context.getResources().getColor(text.color)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
            }
            if(text.delet){
                options.add(new Option(new StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
            }
            if(text.isB){
                options.add(new Option(new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
            }
            msgs.add(new Pair<>(text.text,options));

        }
        return getSpan2(msgs);
    }

    /** 拼接各段文字并为每段设置样式 */
    private static SpannableString getSpan2(List<Pair<String, List<Option>>> stringOptions){

        StringBuilder sb = new StringBuilder();
        int index = 0;
        List<Option> options = new ArrayList<>(stringOptions.size());
        for (Pair<String, List<Option>> stringOption : stringOptions) {
            sb.append(stringOption.first);
            //计算当前段落的起始位置和结束位置
            int start = index;
            // End is exclusive: segments "ab" and "cde" get ranges 0 to 2 and 2 to 5.
            int end = start + stringOption.first.length();
            for (Option option : stringOption.second) {
                // Ranges are set here rather than in getSpan because each offset depends on the
                // lengths of all earlier segments; getSpan makes fresh Option objects per segment,
                // so none is overwritten.
                option.start = start;
                option.end = end;
            }
            index = end;
            options.addAll(stringOption.second);
        }
        SpannableString spannableString = new SpannableString(sb.toString());
        for (Option option :
                options) {
            spannableString.setSpan(option.what, option.start, option.end, option.flags);
        }
        return spannableString;
    }
    /**
     * One span object with its flags; start and end stay 0 until getSpan2 fills them in.
     */
    private static class Option {
        public Object what;
        public int flags;

        public Option(Object what, int flags) {
            this.what = what;
            this.flags = flags;
        }
        private int start;
        private int end;
    }
    /**
     * One segment: size in dp, color a resource id or Integer.MAX_VALUE when unset, delet adds
     * strikethrough and isB bold. Constructors without a color keep MAX_VALUE.
     */
    public static class MyText{

        public int size;
        public int color = Integer.MAX_VALUE;
        public String text;
        public boolean delet;
        public boolean isB;

        public MyText(String text,int size){
            this.size = size;
            this.text = text;
        }
        public MyText(String text,int size,int color){
            this.size = size;
            this.color = color;
            this.text = text;
        }
        public MyText(String text,int size,int color,boolean delet){
            this.size = size;
            this.color = color;
            this.text = text;
            this.delet = delet;
        }
        public MyText(String text,int size,int color,boolean delet,boolean b){
            this.size = size;
            this.color = color;
            this.text = text;
            this.delet = delet;
            this.isB = b;
        }
    }
    /**
     * A segment that also gets a ClickableSpan calling onClickListener; its constructors mirror
     * MyText's, with the listener added.
     */
    public static class ClickText extends MyText{
        public View.OnClickListener onClickListener;
        public ClickText(String text,int size,View.OnClickListener onClickListener){
            super(text,size);
            this.onClickListener = onClickListener;
        }
        public ClickText(String text,int size,int color,View.OnClickListener onClickListener){
            super(text,size,color);
            this.onClickListener = onClickListener;
        }
        public ClickText(String text,int size,int color,boolean delet,View.OnClickListener onClickListener){
            super(text,size,color,delet);
            this.onClickListener = onClickListener;
        }
        public ClickText(String text,int size,int color,boolean delet,boolean b,View.OnClickListener onClickListener){
            super(text,size,color,delet,b);
            this.onClickListener = onClickListener;
        }
    }
}
