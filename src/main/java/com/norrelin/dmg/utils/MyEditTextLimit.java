/*
 * TextWatcher that caps an EditText by weighted length, where a character CharUtil.isChinese
 * accepts counts 2 and any other counts 1. On each change it recounts the whole text and keeps the
 * last text that fit in tt. When the limit is exceeded, it posts a message that puts tt back,
 * shows a toast and moves the cursor to the end. The optional clear icon is shown only while the
 * field has text.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class MyEditTextLimit implements TextWatcher{
	
	private EditText editText;
	private int limitNum;
	private int num;
	private String tt;
	private int CHANGE = 0;
	private Activity activity;
	private ImageView iv_clear;
	
	/**
	 * Runs after onTextChanged returns, so the text is replaced outside the watcher callback;
	 * setText then triggers onTextChanged again with text that fits.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			editText.setText((String)msg.obj);
			MyToastUtils.ToastShow(activity.getApplicationContext(), "输入的字符个数超过限制");
			editText.setSelection(editText.getText().toString().length());
		}
	};
	
	public MyEditTextLimit(Activity activity, EditText editText, int limitNum) {
		this.editText = editText;
		this.limitNum = limitNum;
		this.activity = activity;
	}
	
	public MyEditTextLimit(Activity activity, EditText editText, int limitNum, ImageView iv_clear) {
		this.editText = editText;
		this.limitNum = limitNum;
		this.activity = activity;
		this.iv_clear = iv_clear;
	}
	
	
	/**
	 * Keeps the longest prefix within the limit: with limit 5, "ab中文c" counts 1, 2, 4, 6, so "ab中"
	 * is returned.
	 */
	private String trimToLimit(String text){
		int count = 0;
		for(int i = 0; i < text.length(); i++){
			count += CharUtil.isChinese(text.charAt(i)) ? 2 : 1;
			if(count > limitNum){
				return text.substring(0, i);
			}
		}
		return text;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(iv_clear != null){
			if(s.length() > 0){
				iv_clear.setVisibility(View.VISIBLE);
			}else{
				iv_clear.setVisibility(View.GONE);
			}
		}
		
			num = 0;
			for(int i = 0 ; i < editText.getText().toString().toCharArray().length; i++){
				if(CharUtil.isChinese(editText.getText().toString().toCharArray()[i])){
					num += 2;
				}else{
					num ++;
				}
			}
		int n = 0;
		String text = editText.getText().toString();
		// tt is still null only when the first text seen is already over the limit, as with a
		// paste, and the trimmed prefix is then used instead.
		if(tt == null && num > limitNum){ tt = trimToLimit(text); }
		for(int i = 0; i < text.toCharArray().length; i++){
			String text1 ="";
			if(CharUtil.isChinese(text.toCharArray()[i])){
				if(num <= limitNum){
					tt = editText.getText().toString();
					n ++;
				}else{
					Message msg = handler.obtainMessage();
					msg.what = CHANGE;
					msg.obj = tt;
					handler.sendMessage(msg);
					break;
					
				}
			}else{
				if(num <= limitNum){
					tt = editText.getText().toString();
					n ++;
				}else{
					text = text1.toString();
					Message msg = handler.obtainMessage();
					msg.what = CHANGE;
					msg.obj = tt;
					handler.sendMessage(msg);
				}
			}
		}
		
	}
}
