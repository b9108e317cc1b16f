/*
 * Sends one form-encoded POST at a time and hands the decoded reply to a callback. postRequest
 * accepts a call only while idle is true. It stores the callback in a shared static field and runs
 * the blocking OkHttp call on a new thread. The worker posts a SUCCESS or FAIL Message to
 * mHandler, and the handler sets idle back to true before invoking the callback.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.OneNineGameCallback;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GALBEVIANet {
	private static GALBEVIANet instance = new GALBEVIANet();
	/**
	 * These are the Message.what codes that the worker thread sends and mHandler switches on.
	 */
	final int SUCCESS = 1;
	final int FAIL = 0;
	/**
	 * This is static and replaced by each accepted postRequest, so a reply always goes to the
	 * callback stored most recently.
	 */
	static OneNineGameCallback mCallBack;
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates the
	 * singleton, which is the thread that first loads this class. Callbacks run on that thread.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Setting idle here is what admits the next request. It happens before the callback,
			// so the callback may post again.
			idle = true;
			switch (msg.what) {
			case SUCCESS:
				mCallBack.onOneNineGameSucess((String)msg.obj);
				break;
			case FAIL:
				mCallBack.onOneNineGameFailure();
				break;
			}
		}
	};

	
	
	/**
	 * This stays false from an accepted postRequest until mHandler gets its result. A call made in
	 * that window returns at once, and its callback never hears back.
	 */
	private boolean idle;
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

	public static GALBEVIANet getInstance() {
		return instance;
	}

	private GALBEVIANet() {
		idle = true;
	}
	
	
	public void postRequest(final Context context,final String url,final String str , OneNineGameCallback callback) {
		LogUtil.showLog("一次");
		if (!idle) {
			return;
		}
		idle = false;
		try {
			mCallBack = callback;
			final OkHttpClient client = new OkHttpClient();
			FormBody formBody = new FormBody.Builder()
			        .add("data",str)
			        .build();
			final Request request = new Request.Builder()
			        .url(url)
			        .post(formBody)
			        .build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = null;
					try {
						msg = new Message();
				        // execute() blocks until the response arrives, which is why it runs on its
				        // own thread rather than the caller's.
				        Response response = client.newCall(request).execute();
				        if (!response.isSuccessful()) {
				        	response.close();
				        	// 失败消息由下方 catch 统一发送
				        	throw new IOException("Unexpected code " + response);
				        } 
				        String result = response.body().string();
				        if(result == null || TextUtils.isEmpty(result)){
				        	msg.what = FAIL;
				        	mHandler.sendMessage(msg);
				        }else{
				        	result = GALBEVIAData.decode(context, result);
				        	if(result == null || TextUtils.isEmpty(result)){
				        		msg.what = FAIL;
					        	mHandler.sendMessage(msg);
					        }else{
					        	LogUtil.showLogError("NetAsyncTask: result解密后 = " + result);
					        	msg.what = SUCCESS;
						        msg.obj = result;
					        	mHandler.sendMessage(msg);
					        }
				        }
				      
					} catch (IOException e) {
						msg.what = FAIL;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			// For example, a malformed url makes Request.Builder.url throw before the thread
			// starts. Resetting idle here keeps that failure from blocking every later request.
			idle = true;
		}
		
		
	}
	
	
}
