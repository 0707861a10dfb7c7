/*
 * A frame that inflates a bubble layout with a hint text and attaches it as its only child. Every
 * constructor inflates and attaches the same way. Callers change the hint text and move the
 * bubble's arrow sideways by setting right padding on the inflated root.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.utils.ViewHelper;

public class MoreBubbleView extends FrameLayout{
    ViewGroup rootView;
    TextView hintText;
    LinearLayout container;

    public MoreBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public MoreBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setTextHint(String str){
        if(hintText!=null)
            hintText.setText(str);
    }
    /**
     * The right padding is the requested margin minus 57dp. At a density of 2, 57dp is 114px, so a
     * margin of 200 gives 86px of padding. Left, top and bottom padding are set to 0, replacing
     * any padding from the layout.
     */
    public void setArrowRightMargin(int margin){
        if(rootView!=null){
            rootView.setPadding(0,0,margin-ViewHelper.dp2px(57f),0);
        }
    }

    private void initView(Context context){
        rootView= (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_more_bubble,null);
        hintText =(TextView)rootView.findViewById(R.id.text_hint);
        container=(LinearLayout)rootView.findViewById(R.id.container);
        this.addView(rootView);
    }

}
