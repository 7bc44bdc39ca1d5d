/*
 * Implements one selectable recharge option that either shows preset amounts through a left view
 * or takes a typed amount in an input field, chosen by the mode attribute. Each instance registers
 * in a static list of weak references. Taps on the check area or the input field walk that list,
 * so the tapped instance is selected and every other live one is deselected and cleared.
 * getContentViewText then reads the typed text or the selected preset amount. The context must be
 * an Activity, because init casts it.
 */
package com.norrelin.dmg.components.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DMGRechargeView extends LinearLayout implements View.OnClickListener {
    private View rootView;

    private DMGRechargeLeftView rechargeLeftView;

    private RelativeLayout inputLayout;

    private EditText inputView;

    public static final int MODE_INPUT = 1;
    public static final int MODE_NONE = 2;

    /**
     * Starts as MODE_NONE and changes only through the mode attribute, in initPutModel.
     */
    private int mode = MODE_NONE;

    private LinearLayout rightView;

    /**
     * Changed only through setIsSelected; while false, getContentViewText returns an empty string
     * in preset mode.
     */
    private boolean isSelect;

    private ImageView switchSelect;

    private DMGOnLeftClickListener onLeftClickListener;

    /**
     * One list is shared by every instance in the process. Weak references let views of closed
     * screens be collected. Cleared entries are skipped while iterating and removed when a new view is added.
     */
    private static List<WeakReference<DMGRechargeView>> list = new LinkedList<>();

    private Activity mContext;

    private EditClickBack editClickBack;

    public void setOnLeftClickListener(DMGOnLeftClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public interface DMGOnLeftClickListener{
        void onLeftClick ();
    }

    public DMGRechargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Iterator<WeakReference<DMGRechargeView>> it = list.iterator(); it.hasNext();) {
            if (it.next().get() == null)   it.remove();
        }
        list.add(new WeakReference<>(this));
        init(context);
        setFocusable(false);
        // The input attribute forces the input field layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DMGRechargeView);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.DMGRechargeView_mode:
                    // Defaults to MODE_NONE when unset; any value other than 1 or 2 is stored but
                    // changes no visibility.
                    int mode = typedArray.getInt(attr,MODE_NONE);
                    initPutModel(mode);
                    break;
                // Shows the input field but leaves mode unchanged, so getContentViewText and
                // onClick still treat the view by its stored mode.
                case R.styleable.DMGRechargeView_input:
                    inputView.setText(null);
                    rechargeLeftView.setVisibility(GONE);
                    inputView.setVisibility(VISIBLE);
                    inputLayout.setVisibility(VISIBLE);
                    break;
            }
        }
        typedArray.recycle();
    }

    private void initPutModel(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_INPUT:
                // Input mode removes the check area, so tapping the input field is the way to
                // select this view.
                rechargeLeftView.setVisibility(GONE);
                inputView.setVisibility(VISIBLE);
                inputLayout.setVisibility(VISIBLE);
                inputView.setEnabled(true);
                rightView.setVisibility(GONE);
                break;
            case MODE_NONE:
                rechargeLeftView.setVisibility(VISIBLE);
                inputView.setVisibility(GONE);
                inputLayout.setVisibility(GONE);
                break;
        }
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recharge_select_view,this);
        // Throws ClassCastException for a context that is not an Activity; mContext is used to get
        // the input method service.
        mContext = (Activity) context;
        initView(rootView);
    }

    private void initView(View rootView) {
        rechargeLeftView = (DMGRechargeLeftView) rootView.findViewById(R.id.left_view);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.input_layout);
        inputView = (EditText) rootView.findViewById(R.id.input_view);
        rightView = (LinearLayout) rootView.findViewById(R.id.iv_check);
        switchSelect = (ImageView) rootView.findViewById(R.id.switchSelect);

        rechargeLeftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        inputView.setOnClickListener(this);
        // Gaining focus fires the optional editClickBack and toggles the soft keyboard; losing
        // focus hides the keyboard using the field's window token.
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    if (editClickBack != null) {
                        editClickBack.onClickBack();
                    }
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }

            }
        });

    }

    public void setTextInfo2View(List<String> values) {
        if (values == null || values.size() == 0)   return;
        rechargeLeftView.setText2TextView(values);
    }

    /**
     * Input mode returns the raw typed text, which may be empty. Preset mode returns the chosen
     * amount as text only while selected, and an empty string otherwise. Any other mode also gives
     * an empty string. valueMode is passed to DMGRechargeLeftView.getValues, so MODEL_ALL with 100
     * and 20 gives "120.0".
     */
    public String getContentViewText(int mode,int valueMode) {
        return mode == MODE_INPUT ? inputView.getText().toString() : mode == MODE_NONE ? isSelect ?String.valueOf(rechargeLeftView.getValues(valueMode)) : "" : "";
    }

    public void setIsSelected (boolean isSelect) {
        this.isSelect = isSelect;
        rightView.setSelected(isSelect);
    }

    public void clearInPut () {
        inputView.setText("");
    }



    public void setCanUse (boolean canUse) {
        inputView.setFocusable(false);
    }
    public boolean isSelect () {return isSelect;}

    public int getMode () {return mode;}


    @Override
    public void onClick(View v) {
        // left_view forwards only in preset mode, while iv_check and the input ids make this view
        // the one selected instance among all live ones.
        switch (v.getId()) {
            case R.id.left_view:
                if (mode == MODE_NONE && onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick();
                }
                break;
            case R.id.iv_check:
                // Others are deselected and cleared, this one is selected, and input-mode views
                // get setCanUse with their new selection state; collected entries are skipped.
                for (WeakReference<DMGRechargeView> r : list) {
                    DMGRechargeView temp = r.get();
                    if (temp == null)   continue;
                    if (temp != this) {
                        temp.setIsSelected(false);
                        temp.clearInPut();
                    }else {
                        temp.setIsSelected(true);
                    }
                    int mode = temp.getMode();
                    if (mode == MODE_INPUT) {
                        if (temp.isSelect()) {
                            temp.setCanUse(true);
                        }else {
                            temp.setCanUse(false);
                        }
                    }
                }
                break;
            case R.id.input_layout:
            case R.id.input_view:
                // This view is selected and its field enabled before the loop. The loop then
                // deselects and clears every other instance, and afterwards the field is made
                // focusable, including in touch mode.
                setIsSelected(true);
                inputView.setEnabled(true);

                for (WeakReference<DMGRechargeView> r : list) {
                    DMGRechargeView temp = r.get();
                    if (temp == null)   continue;
                    if (temp != this) {
                        temp.setIsSelected(false);
                        temp.clearInPut();
                    }else {
                        temp.setIsSelected(true);
                    }
                    int mode = temp.getMode();
                    if (mode == MODE_INPUT) {
                        temp.setCanUse(true);
                    }
                }
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
                break;
        }
    }

    public EditClickBack getEditClickBack() {
        return editClickBack;
    }

    public void setEditClickBack(EditClickBack editClickBack) {
        this.editClickBack = editClickBack;
    }

    public interface EditClickBack{
        void onClickBack();
    }
}
