/*
 * Shows a payment page in a full-screen WebView, configured from the intent extras name, url,
 * orderId and amount. Some URLs are handed to external apps through ACTION_VIEW intents, and
 * everything else loads in the WebView. Pressing the on-screen back button or the back key runs
 * checkResult. checkResult posts a signed order query in the background, reports the outcome to
 * the static listener, and then finishes the activity. setPayLisener must be called before that
 * query returns, because the listener is shared by every instance and is called without a check.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.reyun.tracking.sdk.Tracking;
import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.net.NetManager;
import com.galbevia.game.lib.net.UrlManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity{
	
	 protected WebView webView;

	    private ProgressBar progressBar;
	    
	    private String name;
	    
	    private String url;
	    
	    private Context mContext;
	    /**
	     * This is static, so it is shared by all instances and is only set through setPayLisener.
	     * Every outcome of checkResult calls it.
	     */
	    private static GALBEVIAListener mListener;
	    
	    private String path;
	    private String orderId;
	    /**
	     * On success this value is passed to Tracking.setPayment. It is 1.0 when the intent
	     * carries no amount extra.
	     */
	    private float amount;
	    /** Set by the first checkResult, so a second back press while it runs sends no query. */
	    private boolean checking;
	    public static void setPayLisener(GALBEVIAListener listener){
	    	mListener = listener;
	    }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        // Layout and view ids are looked up by name at runtime through ResourceUtil, so these
	        // strings must match the resource names packaged with the app.
	        setContentView(ResourceUtil.getLayoutId(this, "galbevia_layout_webview"));
	        mContext = this;
	        name = getIntent().getStringExtra("name");
	        url = getIntent().getStringExtra("url");
	        orderId = getIntent().getStringExtra("orderId");
	        amount = getIntent().getFloatExtra("amount", 1.0f);
	        if (TextUtils.isEmpty(name)) {
				name = "充值中心";
			}
	        initView();
	        // With a null or empty url nothing loads, but the back button still runs the order
	        // query.
	        if (!TextUtils.isEmpty(url))
	            loadurl(webView, url);
	    }

	    /**
	     * 初始化布局
	     */
	    private void initView() {
	        // 返回按钮点击后查询支付结果
	    	findViewById(ResourceUtil.getId(this, "galbevia_pay_black")).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                checkResult();
	            }
	        });
	        // 设置支付界面标题
	        ((TextView) findViewById(ResourceUtil.getId(this, "galbevia_pay_title"))).setText(name);
	        progressBar = findViewById(ResourceUtil.getId(this, "galbevia_pay_progressBar"));
	        webView = findViewById(ResourceUtil.getId(this, "galbevia_pay_webView"));
	        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
	        webView.getSettings().setUseWideViewPort(true);// 应用可以适应
	        webView.getSettings().setLoadWithOverviewMode(true);

	        webView.getSettings().setJavaScriptEnabled(true);// 开启javascript
	        // Page JavaScript sees this object as payResult. Only its @JavascriptInterface methods
	        // are reachable from the page.
	        webView.addJavascriptInterface(new JsObject(mContext), "payResult");// 注入jsObject，用于H5的位置判断支付
	        webView.setWebChromeClient(new WebChromeClient());
	        webView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                // Returning true tells the WebView the URL was handled here and must not be
	                // loaded in place.
	                boolean ret = true;
	                if (url.startsWith("weixin://wap")) {
	                    try {
	                        Intent intent = new Intent();
	                        intent.setAction(Intent.ACTION_VIEW);
	                        Uri content_url = Uri.parse(url);
	                        intent.setData(content_url);
	                        startActivity(intent);
	                    } catch (Exception e) {
	                        Util.toast(mContext, "请安装微信");
	                        ret = false;
	                    }
	                } else if (url.contains("qq.com")) {
	                    try {
	                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                        startActivity(intent);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                } else {
	                    // The default WebViewClient returns false here, which lets the WebView
	                    // load ordinary URLs itself.
	                    ret = super.shouldOverrideUrlLoading(view, url);
	                }
	                return ret;
	            }

	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                super.onPageStarted(view, url, favicon);
	                progressBar.setVisibility(View.VISIBLE);
	            }

	            @Override
	            public void onPageFinished(WebView view, String url) {
	                // This runs a javascript: URL in the finished page that passes the body HTML
	                // to window.handler.show in the page's own context.
	                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
	                super.onPageFinished(view, url);
	                progressBar.setVisibility(View.GONE);
	            }

	            // 网页加载出错时隐藏进度条
	            @Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	                super.onReceivedError(view, errorCode, description, failingUrl);
	                progressBar.setVisibility(View.GONE);
	            }

	            // 证书错误时交由系统默认处理（取消加载）
	            @Override
	            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	                super.onReceivedSslError(view, handler, error);
	                progressBar.setVisibility(View.GONE);
	            }

	        });
	    }

	    /**
	     * 显示证书验证错误弹窗
	     */
	    private void showSslErrorDialog(Activity activity, final SslErrorHandler handler) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setMessage("是否信任该证书？");
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                handler.proceed();
	            }
	        });
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                handler.cancel();
	            }
	        });
	        AlertDialog dialog = builder.create();
	        dialog.show();
	    }

	    /*
	     * 加载页面
	     */
	    public void loadurl(final WebView view, String url) {
	        view.loadUrl(url);
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key goes to checkResult instead of super, so the activity only closes when
	        // the query result calls finish. Other keys keep their default handling.
	        boolean result = false;
	        if (keyCode == KeyEvent.KEYCODE_BACK) {// 是否是返回键
	            checkResult();
	        } else {
	            result = super.onKeyDown(keyCode, event);
	        }
	        return result;
	    }

	    private class JsObject {
	        @Override
	        @JavascriptInterface
	        public String toString() {
	            return "injectedObject";
	        }

	        public JsObject(Context context) {
	        }

	        @JavascriptInterface
	        public void onPayResult() {

	        }
	    }
	    

	    /**
	     * The sign is the MD5 of gameId + channel + orderId + time + key, concatenated in that
	     * order, where time is Unix seconds. For example, 1234567 ms becomes 1234. The same time
	     * value is sent in the form, so the signed value and the posted value agree.
	     */
	    private void checkResult(){
	    	
	    	if (checking) {
	    		return;
	    	}
	    	// checking is never cleared, so further presses do nothing until the reply finishes
	    	// the activity.
	    	checking = true;
		    	long time = System.currentTimeMillis()/1000;
		        String key = "YOUR_SIGN_KEY"; 
		        String sign = MD5.md5encode(Util.getGameId(mContext) + Util.getChannel(mContext) +  orderId + time + key);
		        
		        final List<NameValuePair> list = new ArrayList<NameValuePair>();
			    list.add(new BasicNameValuePair("orderid", orderId));
			    list.add(new BasicNameValuePair("gameid", Util.getGameId(mContext)));
			    list.add(new BasicNameValuePair("channel", Util.getChannel(mContext)));
			    list.add(new BasicNameValuePair("time", Long.toString(time)));
			    list.add(new BasicNameValuePair("sign", sign));
			    LogUtil.showLog("sign = " + sign + ",orderid = " + orderId + 
			    		";gameid="+Util.getGameId(mContext)+";channel="+Util.getChannel(mContext)+";time="+Long.toString(time));
		        new AsyncTask<Void, Void, String>() {
		            @Override
		            protected void onPreExecute() {
		                super.onPreExecute();
		            }
		            @Override
		            protected String doInBackground(Void... params) {
		                // This runs off the main thread. A null or empty response is treated as a
		                // payment failure in onPostExecute.
		                String response = NetManager.HttpPost(UrlManager.SWOPURL, list);
		                LogUtil.showLog(response);
		                return response;
		            }
		
		            @Override
		            protected void onPostExecute(String result) {
		              if (result == null || TextUtils.isEmpty(result)) {
		            	  mListener.onPayFail();
				          finish();
		              } else {
		                  try {
	                          JSONObject jsonObject = new JSONObject(result);
	                          // optInt returns 0 when "result" is missing or not numeric, so only
	                          // an explicit 1 counts as paid.
	                          int resultCode = jsonObject.optInt("result");
	                          if(1 == resultCode){
	                        	  // The raw response and amount are reported in CNY to Tracking
	                        	  // before the listener hears of success.
	                        	  Tracking.setPayment(result, "default", "CNY", amount);  
		            			  mListener.onPaySuccess();
		            			  finish();
	            		      } else {
	            		    	  mListener.onPayFail();
	            		    	  finish();
	            		      }
	                      } catch (JSONException e) {
	                    	  // Malformed JSON counts as a failure. Every branch calls finish, so
	                    	  // one query ends the activity once.
	                    	  mListener.onPayFail();
	                    	  finish();
	                      }
		           }
		          }
		        }.execute();
	    	}

	    
}
