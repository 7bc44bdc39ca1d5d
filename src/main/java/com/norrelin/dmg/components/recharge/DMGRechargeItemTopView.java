/*
 * Inflates a header layout with a logo image, a right-hand detail text and a name text, and offers
 * setters that update those cached views. The text setters ignore null or empty input, so an
 * earlier value stays on screen instead of being cleared.
 */
package com.norrelin.dmg.components.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class DMGRechargeItemTopView extends RelativeLayout {

    private ImageView leftImageView;

    private TextView rightTextView;

    private TextView gymNameView;


    public DMGRechargeItemTopView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public DMGRechargeItemTopView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.recharge_item_top_view,this);
        leftImageView = (ImageView)root.findViewById(R.id.logo);
        rightTextView = (TextView)root.findViewById(R.id.detail);
        gymNameView = (TextView)root.findViewById(R.id.gym_name);
    }

    public void setLeftImageView(int resId){
        leftImageView.setBackgroundResource(resId);
    }

    public void setRightText(String text){
        if (!TextUtils.isEmpty(text)) {
            rightTextView.setText(text);
        }
    }

    /**
     * A non-empty name is set and made visible. This method never hides the view, so an empty name
     * leaves both its text and its visibility as they were.
     */
    public void setGymName (String name) {
        Log.d("dding","网球馆名称---:" + name);
        if (!TextUtils.isEmpty(name)) {
            gymNameView.setText(name);
            gymNameView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightView(){
        // INVISIBLE keeps the text's space in the layout, unlike GONE.
        rightTextView.setVisibility(View.INVISIBLE);
    }
}
