/*
 * Posts a parameter list to a URL off the main thread and hands the decoded response to a
 * callback. doInBackground passes url and list to NetManager.HttpPost, and AsyncTask delivers its
 * string result to onPostExecute on the main thread. There it is decoded with GALBEVIAData.decode,
 * and exactly one of the callback's success or failure methods is called.
 */
package com.galbevia.game.lib.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.OneNineGameCallback;
import com.galbevia.game.lib.util.GALBEVIAData;

import java.util.List;

/**
 * 网络接口异步线程
 */

public class NetAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private List list;
	private String url;
	private OneNineGameCallback callback;
	
	
	public NetAsyncTask(Context context, String url, List list, OneNineGameCallback callback) {
		this.context = context;
		this.list = list;
		this.url = url;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread; callback must be non-null because every branch calls it.
		if (result != null && !TextUtils.isEmpty(result)) {
			String data = GALBEVIAData.decode(context,result);
			// Failure is reported both for a missing response and for one that decodes to null or
			// empty.
			if (data != null && !TextUtils.isEmpty(data)) {
				LogUtil.showLogError("NetAsyncTask: result解密后 = "+data);
				callback.onOneNineGameSucess(data);
			}else {
				callback.onOneNineGameFailure();
			}
		}else {
			callback.onOneNineGameFailure();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		LogUtil.showLogError("url = "+url);
		// Blocking network call, which is why it lives in the background step rather than in
		// onPostExecute.
		String result = NetManager.HttpPost(url, list);
		LogUtil.showLogError("result = "+result);
		
		return result;
	}

}
