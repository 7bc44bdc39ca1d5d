/*
 * Makes a single-choice item out of every instance in the process, like a radio group. Each
 * instance built through the attribute constructor registers a weak reference in one static list.
 * A click on the check area walks that list, selects the clicked instance and deselects every
 * other live one.
 */
package com.norrelin.dmg.components.recharge.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class DMGRechargeOrderSingleSelectView extends LinearLayout implements
		View.OnClickListener {

	private View rootView; // 整个界面的
	private ImageView recharge_item_iv; // 充值可用金额上边的图标
	private ImageView switchSelect; // 选择框
	private TextView itemValueView; // 充值金额
	private LinearLayout rightView; // 选择框

	// 已选择标志
	private boolean isSelect;

	// 弱引用的好处是，如果引用的view释放了，不用担心引用的对象内存泄漏，可以达到gc的目的。
	private static List<WeakReference<DMGRechargeOrderSingleSelectView>> list = new LinkedList<WeakReference<DMGRechargeOrderSingleSelectView>>();

	public DMGRechargeOrderSingleSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor registers the view, so only registered views take part in the
		// exclusive selection.
		list.add(new WeakReference<DMGRechargeOrderSingleSelectView>(this));
		init(context);
	}

	private void init(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.recharge_order_select_view, this);
		initView(rootView);
	}

	private void initView(View rootView) {
		rightView = (LinearLayout) rootView.findViewById(R.id.iv_check);
		recharge_item_iv = (ImageView) rootView
				.findViewById(R.id.recharge_item_iv);
		switchSelect = (ImageView) rootView.findViewById(R.id.switchSelect);
		itemValueView = (TextView) rootView
				.findViewById(R.id.recharge_item_value);
		rightView.setOnClickListener(this);
	}

	/**
	 * This updates only this view, by storing the flag and driving the selected drawable state of
	 * the check area. Calling it directly does not clear other instances, so more than one can end
	 * up selected.
	 */
	public void setIsSelected(boolean isSelect) {
		this.isSelect = isSelect;
		rightView.setSelected(isSelect);
	}

	public boolean getSelected() {
		return isSelect;
	}

	/**
	 * The text goes to the amount label and the drawable goes to the icon above it.
	 */
	public void setValue2View(int drawableId, String content) {
		itemValueView.setText(content);
		recharge_item_iv.setImageResource(drawableId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_check:
			// References whose view has been collected return null and are skipped, so only live
			// instances are updated.
			for (WeakReference<DMGRechargeOrderSingleSelectView> ref : list) {
				DMGRechargeOrderSingleSelectView view = ref.get();
				if (view != null) {
					if (view != DMGRechargeOrderSingleSelectView.this) {
						view.setIsSelected(false);
					} else {
						view.setIsSelected(true);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
