/*
 * An Activity that exercises a game SDK reached through GALBEVIA.getInstance(). It builds a
 * two-row button panel in code and sends each press to one SDK call: init, login, logout, pay,
 * exit and role-data uploads. The role fields serve as shared state for both payment and role-info
 * objects. A level-up press changes mLevel and mRolechangeTime, so every later pay or upload
 * carries the updated values. SDK results come back only through the listener that doInit
 * registers, and every lifecycle event is also forwarded to the SDK.
 */
package com.example.onenine;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galbevia.game.GALBEVIA;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.util.Util;

public class ceshiMainActivity extends Activity {
	/**
	 * Holds this activity once onCreate runs and stays null before that; the listener's toasts and
	 * every SDK call read it.
	 */
	private Context mContext;
	/**
	 * Nothing in this class reassigns it, so every payment sends an amount of 1.
	 */
	private int mAmount = 1;// 1-xx 充值金额
	private String mUid;
	// 以下角色相关信息
	private String mServiceid = "1001";
	private String mServiceName = "1服-测试服";
	private String mGameName = "模拟游戏";
	private String mRoleId = "1340012011";
	private String mRoleName = "角色测试2";
	private String mPartyName = "公会";
	private String mRoleType = "战士";// 角色职业名称
	private String mVip = "12";
	/**
	 * Starts at 101 and goes up by one on each level-up press. Payment info and all role uploads
	 * read the current value.
	 */
	private int mLevel = 101;
	private String mGameMoney = "100";
	private String roleExt = "角色扩展信息";
	private long mRoleCTime = 1488853527111L;// 角色创建时间,单位毫秒
	/**
	 * Starts fixed, then dolevelChange overwrites it with the current clock time.
	 */
	private long mRolechangeTime = 1488855527222L;// 角色升级时间，单位毫秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before doInit because the listener callbacks and initSDK use mContext.
		mContext = this;

		// The SDK listener is registered and initialization starts before any view exists. The
		// init button can repeat this later, and each repeat registers a fresh listener.
		doInit();

		// A vertical root column that stacks the action row above the upload row.
		LinearLayout mLayout = new LinearLayout(this);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setPadding(20, 20, 20, 20);

		LinearLayout mFunctionLayout = new LinearLayout(this);
		mFunctionLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		mFunctionLayout.setOrientation(LinearLayout.HORIZONTAL);
		mFunctionLayout.setPadding(20, 50, 20, 20);

		Button initButton = new Button(this);
		initButton.setText("初始化");
		initButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInit();
			}
		});
		// Width 0 with a weight splits the row by weight: 3+2+3+2+2 = 12, so this button takes 3/12
		// of the width.
		mFunctionLayout.addView(initButton, new LinearLayout.LayoutParams(0, WRAP_CONTENT,
				3));

		Button loginButton = new Button(this);
		loginButton.setText("登录");
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		mFunctionLayout.addView(loginButton, new LinearLayout.LayoutParams(0,
				WRAP_CONTENT, 2));

		Button changeAccountButton = new Button(this);
		changeAccountButton.setText("切换账号");
		changeAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChange();
			}
		});
		mFunctionLayout.addView(changeAccountButton,
				new LinearLayout.LayoutParams(0, WRAP_CONTENT, 3));

		Button payButton = new Button(this);
		payButton.setText("支付");
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPay();
			}
		});
		mFunctionLayout
				.addView(payButton, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2));

		Button extButton = new Button(this);
		extButton.setText("退出");
		extButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit();
			}
		});
		mFunctionLayout
				.addView(extButton, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2));

		LinearLayout mSubmitDataLayout = new LinearLayout(this);
		mSubmitDataLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		mSubmitDataLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSubmitDataLayout.setPadding(20, 20, 20, 20);

		Button selectsubButton = new Button(this);
		selectsubButton.setText("选择区服上传");
		selectsubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelectsub();
			}
		});
		// The five upload buttons each use weight 1 at zero width, so each takes one fifth of this
		// row.
		mSubmitDataLayout.addView(selectsubButton,
				new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));

		Button createsubButton = new Button(this);
		createsubButton.setText("创建角色上传");
		createsubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCreatesub();
			}
		});
		mSubmitDataLayout.addView(createsubButton,
				new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));

		Button entersubButton = new Button(this);
		entersubButton.setText("进入游戏上传");
		entersubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEntersub();
			}
		});
		mSubmitDataLayout.addView(entersubButton,
				new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));

		Button levelChangesubButton = new Button(this);
		levelChangesubButton.setText("角色升级上传");
		levelChangesubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dolevelChange();
			}
		});
		mSubmitDataLayout.addView(levelChangesubButton,
				new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));

		Button exitGamesubButton = new Button(this);
		exitGamesubButton.setText("退出游戏上传");
		exitGamesubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExitGamesub();
			}
		});
		mSubmitDataLayout.addView(exitGamesubButton,
				new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));

		// Both rows get weight 1 inside a MATCH_PARENT vertical column, so any leftover height is
		// split equally between them.
		mLayout.addView(mFunctionLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT,
				1));
		mLayout.addView(mSubmitDataLayout, new LinearLayout.LayoutParams(MATCH_PARENT,
				WRAP_CONTENT, 1));

		setContentView(mLayout);
	}

	/**
	 * The listener is set before initSDK so it is in place when the SDK reports the init result.
	 * Its callbacks only show toasts, except onExitGame, which also closes the activity.
	 */
	protected void doInit() {
		// 状态监听、初始化
		GALBEVIA.getInstance().setYNGameListener(new GALBEVIAListener() {
			// 以下为各种状态的回调
			@Override
			public void onLogoutSuccess() {
			}

			// 登录成功
			@Override
			public void onLoginSuccess(String uid) {
				Util.toast(mContext, "登录成功 =" + uid);
			}

			@Override
			public void onLoginFail() {
				Util.toast(mContext, "登录失败");
			}

			@Override
			public void onLoginCancel() {
			}

			// 支付成功
			@Override
			public void onPaySuccess() {
				Util.toast(mContext, "支付成功");
			}

			// 支付失败的时候
			@Override
			public void onPayFail() {
				Util.toast(mContext, "支付失败");
			}

			// 支付取消的时候
			@Override
			public void onPayCancel() {
				Util.toast(mContext, "支付取消");
			}

			// 初始化成功
			@Override
			public void onInitSuccess() {
				Util.toast(mContext, "初始化成功");
			}

			// 初始化失败
			@Override
			public void onInitFail(String reason) {
				Util.toast(mContext, "初始化失败");

			}

			// 退出游戏
			@Override
			public void onExitGame() {
				// 游戏退出 结束生命周期
				Util.toast(mContext, "退出游戏");
				// The activity closes only here. That means the exit button and the back key end
				// the screen only once the SDK reports an exit.
				finish();
			}
		});

		// 初始化
		GALBEVIA.getInstance().initSDK(mContext);
	}
	
	// 登录
	protected void doLogin() {
		// Login results arrive through the listener's onLoginSuccess or onLoginFail. On success
		// the uid appears only in a toast.
		GALBEVIA.getInstance().login(mContext);
	}
	
	// 切换账号
	protected void doChange() {
		// Switching accounts is done by logging out. The matching onLogoutSuccess callback is
		// empty, so nothing visible happens on this screen.
		GALBEVIA.getInstance().logout(mContext);
	}
	
	// 支付
	protected void doPay() {
		String productId = "101";
		String productName = "商品名称";
		String productDesc = "商品说明";
		String yuanbao = "交易单位";

		GALBEVIAPayInfo payInfo = new GALBEVIAPayInfo();
		// The order id is the current millisecond count turned into text. A press at millisecond
		// 123456 gives orderId "123456".
		payInfo.orderId = System.currentTimeMillis() + "";
		payInfo.amount = mAmount;// 1-xx
		payInfo.productId = productId;// 101
        payInfo.productDesc = productDesc;// 道具说明
        payInfo.productName = productName;// 道具名称
        // The role level, server and role values are copied from the same fields the role uploads
        // use, so a payment reflects any level-ups made earlier.
        payInfo.roleLevel = mLevel;
        payInfo.roleId =mRoleId;// "1340012011"
        payInfo.roleName = mRoleName;// "角色测试2"
        payInfo.serverId = mServiceid;// 1001
        payInfo.serverName = mServiceName;// "1服-测试服"
        payInfo.currencyName = yuanbao;// 交易单位
        payInfo.vipLevel = mVip;// 12
        payInfo.balance = mGameMoney;// 100
        payInfo.partyName = mPartyName;// "公会"
        // The ratio, like the balance and VIP level, is sent as a string, not a number.
        payInfo.ratio = "10";// 比例
        payInfo.ext = "订单自定义参数";
		
		GALBEVIA.getInstance().pay(mContext, payInfo);
	}
	
	// 退出
	protected void doExit() {
		GALBEVIA.getInstance().exitGame(mContext);
	}
	
	// --游戏数据上传逻辑------------------
	protected void doSelectsub() {
		// 选择区服时不上传数据
	}

	/**
	 * doCreatesub, doEntersub and doExitGamesub fill identical role info from the fields. They
	 * differ only in which SDK method receives it.
	 */
	protected void doCreatesub() {
		// 创建新角色信息 提交服务器
		GALBEVIARoleInfo rinfo = new GALBEVIARoleInfo();
		rinfo.serverId = mServiceid;
		rinfo.serverName = mServiceName;
		rinfo.roleId = mRoleId;
		rinfo.roleName = mRoleName;
		rinfo.roleLevel = mLevel;
		rinfo.roleType = mRoleType;
		rinfo.partyName = mPartyName;
		rinfo.vipLevel = mVip;
		rinfo.balance = mGameMoney;
		rinfo.roleCTime = mRoleCTime;
		rinfo.rolechangeTime = mRolechangeTime;
		
		GALBEVIA.getInstance().createRole(mContext, rinfo);
		
	}

	protected void doEntersub() {
		// 进入游戏上传
		GALBEVIARoleInfo rinfo = new GALBEVIARoleInfo();
		rinfo.serverId = mServiceid;
		rinfo.serverName = mServiceName;
		rinfo.roleId = mRoleId;
		rinfo.roleName = mRoleName;
		rinfo.roleLevel = mLevel;
		rinfo.roleType = mRoleType;
		rinfo.partyName = mPartyName;
		rinfo.vipLevel = mVip;
		rinfo.balance = mGameMoney;
		rinfo.roleCTime = mRoleCTime;
		rinfo.rolechangeTime = mRolechangeTime;
		
		GALBEVIA.getInstance().enterGame(mContext, rinfo);
		
	}

	protected void dolevelChange() {
		// Each press bumps the level before the info is built. Two presses from the start give 101
		// → 102 → 103, and the change time becomes the moment of the last press.
		mLevel = mLevel + 1;
		mRolechangeTime = System.currentTimeMillis();
		// 升级时上传
		GALBEVIARoleInfo rinfo = new GALBEVIARoleInfo();
		rinfo.serverId = mServiceid;
		rinfo.serverName = mServiceName;
		rinfo.roleId = mRoleId;
		rinfo.roleName = mRoleName;
		rinfo.roleLevel = mLevel;
		rinfo.roleType = mRoleType;
		rinfo.partyName = mPartyName;
		rinfo.vipLevel = mVip;
		rinfo.balance = mGameMoney;
		rinfo.roleCTime = mRoleCTime;
		rinfo.rolechangeTime = mRolechangeTime;
		
		// Both new values stay in the fields, so a later create, enter or exit upload also sends
		// them.
		GALBEVIA.getInstance().levelChange(mContext, rinfo);
		
	}

	/**
	 * The role info reflects any level-ups made so far. Nothing is reset after the exit upload.
	 */
	protected void doExitGamesub() {
		// 角色退出游戏上传
		GALBEVIARoleInfo rinfo = new GALBEVIARoleInfo();
		rinfo.serverId = mServiceid;
		rinfo.serverName = mServiceName;
		rinfo.roleId = mRoleId;
		rinfo.roleName = mRoleName;
		rinfo.roleLevel = mLevel;
		rinfo.roleType = mRoleType;
		rinfo.partyName = mPartyName;
		rinfo.vipLevel = mVip;
		rinfo.balance = mGameMoney;
		rinfo.roleCTime = mRoleCTime;
		rinfo.rolechangeTime = mRolechangeTime;
		
		GALBEVIA.getInstance().roleExit(mContext, rinfo);
		
	}

	// SDK相关生命周期回调
	@Override
	protected void onPause() {
		// In pause, resume, start, stop, new-intent, restart and destroy, the SDK hook runs before
		// the framework's super call.
		GALBEVIA.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		GALBEVIA.getInstance().onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		GALBEVIA.getInstance().onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GALBEVIA.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		GALBEVIA.getInstance().onNewIntent(intent, this);
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		GALBEVIA.getInstance().onRestart(this);
		super.onRestart();
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never finishes the activity directly.
		// It notifies the SDK and then asks it to exit the game.
		GALBEVIA.getInstance().onBackPressed(this);
		doExit();
	}

	@Override
	protected void onDestroy() {
		GALBEVIA.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the other hooks, the framework's super call runs first here and in
		// onConfigurationChanged.
		GALBEVIA.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	// 旋转屏幕的时候会触发
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation check reads the resources' current configuration rather than the
		// newConfig argument.
		super.onConfigurationChanged(newConfig);
		GALBEVIA.getInstance().onConfigurationChanged(this, newConfig);
		Log.e("yn7725", "onConfigurationChanged");
		// Every value other than landscape, including undefined, is logged as portrait.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			// 横屏
			Log.e("yn7725", "横屏"+"----"+"onConfigurationChanged");
		}else{
			Log.e("yn7725", "竖屏"+"---"+"onConfigurationChanged");
		}
	}
}
