/*
 * Shows confirm/cancel popups over a parent view in three layouts: one with fixed content, one
 * filling two text views and one filling a single text view. Each method inflates its layout and
 * wires OK to run the caller's Do_Confirm callback and then dismiss. It wires Cancel to dismiss
 * only, then shows a full-screen focusable PopupWindow centred on the parent. All three methods
 * write the same static popup field, which the click listeners read.
 */
package com.norrelin.dmg.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.myinterface.Do_Confirm;

public class AlertDialog {

    /**
     * Holds the popup most recently created by any method here; listeners read it when clicked,
     * not when created, so a click dismisses whichever popup was stored last.
     */
    private static PopupWindow popupWindow;

    public static void showDialogTip(LayoutInflater inflater, View parent,
                                     final Do_Confirm do_Confirm) {
        View view = inflater.inflate(R.layout.layout_conmplete_dialog, null,
                true);

        // The popup fills the screen, so this root listener makes a tap anywhere off the buttons
        // dismiss without running the callback; the buttons' own listeners take their clicks
        // instead.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView alertContentText = (TextView) view.findViewById(R.id.alertContentText);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                do_Confirm.doConfirm();
                popupWindow.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The listeners above refer to this field before it is assigned, which works because no
        // click can arrive until showAtLocation has displayed the popup; the final true makes it
        // focusable so it receives keys such as back.
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        // An empty drawable gives the popup a non-null background, which its outside-touch and
        // back-key dismissal handling looks for.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The parent view only supplies the window to attach to; centre gravity with zero offsets
        // places the full-size popup over it.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    /**
     * Same flow as showDialogTip with the submit_toast layout, filling its two text views from
     * args1 and args2, but with no root-view tap that dismisses.
     */
    public static void showDialogW(LayoutInflater inflater, View parent,
                                   final Do_Confirm do_Confirm, String args1, String args2) {
        View view = inflater.inflate(R.layout.submit_toast, null,
                true);
        TextView tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
        TextView tv_content2 = (TextView) view.findViewById(R.id.tv_content2);

        tv_content1.setText(args1);
        tv_content2.setText(args2);

        TextView ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView alertContentText = (TextView) view.findViewById(R.id.alertContentText);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                do_Confirm.doConfirm();
                popupWindow.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 提示
     *
     * @param inflater
     * @param parent
     * @param do_Confirm
     * @param args1
     */
    public static void showDialogEasy(LayoutInflater inflater, View parent,
                                      final Do_Confirm do_Confirm, String args1) {
        // Single-message variant: args1 fills the one text view, and again only the buttons
        // dismiss.
        View view = inflater.inflate(R.layout.easy_toast, null,
                true);
        TextView tv_content1 = (TextView) view.findViewById(R.id.tv_content1);

        tv_content1.setText(args1);

        TextView ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView alertContentText = (TextView) view.findViewById(R.id.alertContentText);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                do_Confirm.doConfirm();
                popupWindow.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
