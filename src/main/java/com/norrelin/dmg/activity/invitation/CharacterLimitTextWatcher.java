/*
 * Caps an EditText's text at a fixed character count: after any edit that leaves the text longer
 * than the limit, it calls the optional listener, cuts the text to its first mTextLimitCount
 * characters and restores the cursor, clamped to the new end.
 */
package com.norrelin.dmg.activity.invitation;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class CharacterLimitTextWatcher implements TextWatcher {
	
	// 文本限制个数
	private int mTextLimitCount;
	// 编辑对应的控件
	private EditText mEditTextView;
	
	public CharacterLimitTextWatcher(int textLimitCount,EditText editText){
		this.mTextLimitCount=textLimitCount;
		this.mEditTextView=editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {


	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > mTextLimitCount) {
			if(mListener!=null){
				mListener.onLimitListener();
			}
			// The cursor is read before setText replaces the text; e.g. with limit 10, a paste
			// leaving 13 characters and the cursor at 13 gives 10 characters and the cursor at 10.
			int selectIndex = Selection.getSelectionEnd(mEditTextView.getText());
			mEditTextView.setText(s.subSequence(0, mTextLimitCount));
			if(selectIndex>mTextLimitCount){
				selectIndex =mTextLimitCount;
			}
			Selection.setSelection(mEditTextView.getText(), selectIndex);
		}

	}
	// 当输入字符个数超出限制的监听器
	private OnLimitListener mListener;
	
	
	public void setOnLimitListener(OnLimitListener argListener){
		this.mListener=argListener;
	}
	
	public interface OnLimitListener{
		public void onLimitListener();
	}

}
