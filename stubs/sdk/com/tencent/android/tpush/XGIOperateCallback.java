// Stand-in for XG push's XGIOperateCallback: the result of an XGPushManager call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
