// Stand-in for the Alibaba OSS 1.x SDK's SaveCallback: hears how an upload goes.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {

	void onSuccess(String objectKey);

	void onFailure(String objectKey, OSSException ossException);

	void onProgress(String objectKey, int byteCount, int totalSize);
}
