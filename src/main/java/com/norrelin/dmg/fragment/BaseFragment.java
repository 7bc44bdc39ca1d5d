/*
 * A base for fragments that each must say how to reload their data through noticeLoadData. Login
 * prompts are forwarded to the hosting activity: a Home host gets its own method, and any other
 * host is cast to BaseActivity. A fragment with no activity does nothing. noticeNoInternet does
 * nothing unless a subclass overrides it.
 */
package com.norrelin.dmg.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.my.MyMessage_copy;

@TargetApi(11)
public abstract class BaseFragment extends Fragment{

	protected void noticeNoInternet() {
	}

	public abstract void noticeLoadData();
	
	protected void noticeLogin() {
		Activity activity = getActivity();
		if (activity != null) {
			if (activity instanceof Home) {
		        ((Home)activity).noticeLogin();
		    }else {
		        ((BaseActivity)activity).noticeLogin();
		    }
		}
	}
	
	/**
	 * Only a Home host gets noticeReLogin. A MyMessage_copy host, and any other host (which must
	 * be a BaseActivity or the cast throws), gets noticeLogin instead.
	 */
	protected void noticeReLogin() {
		Activity activity = getActivity();
		if (activity != null) {
			if (activity instanceof Home) {
		        ((Home)activity).noticeReLogin();
		    }else if(activity instanceof MyMessage_copy){
		        ((MyMessage_copy)activity).noticeLogin();
			}else {
				((BaseActivity)activity).noticeLogin();
			}
		}
	}
}
