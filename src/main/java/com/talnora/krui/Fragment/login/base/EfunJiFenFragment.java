/*
 * Builds a Korean-region personal-centre screen showing the signed-in user's card, points and
 * three link buttons, all driven by background HTTP calls to paths under the efunJifenURL
 * resource. onAttach reads the screen size and the stored, decrypted LOGIN_TYPE, then starts the
 * link lookup that fills the forum, social and service addresses and sets their visibility.
 * onCreateView builds the static layout. 500 ms later a handler chain fetches member info, decides
 * whether to show the account as an EFUN user, and then fills the card through setAreMessage,
 * which starts the points load. onResume separately fetches an unread-message count that toggles
 * the badge on the social button, and the daily-reward button posts a claim and then reloads the
 * points.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunRequestAsyncTask;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.EfunIconImage;
import com.talnora.krui.view.EfunImageViewNotification;
import com.talnora.krui.view.EfunViewTitle;
import com.talnora.platform.login.comm.bean.LoginParameters;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 韩服个人中心界面/积分界面
 */
public class EfunJiFenFragment extends EfunBaseFragment {

	/**
	 * Host activity cached in onAttach; bindClick needs it to start the bind fragment.
	 */
	private FragmentActivity activity;
	/**
	 * Screen width and height from EfunViewConstant.getSreen; every size in init and setAreMessage
	 * is derived from them.
	 */
	private int width;
	private int height;
	/**
	 * Empty card container created in init and filled later by setAreMessage, once the member-info
	 * request has returned.
	 */
	private RelativeLayout are;
	/**
	 * The three link buttons; EfunGetAddress shows or hides them, and notificationHandler toggles
	 * the badge on pingtai.
	 */
	private EfunImageViewNotification luntan, pingtai, kefu;
	/**
	 * Filled by EfunGetAddress from the social, cafe and service entries; while one is empty, a
	 * click on its button only shows errorMessage.
	 */
	private String addressPingtai, addressLuntan, addressKefu;
	/**
	 * Server message from a link lookup whose code is not 1000; otherwise it stays null, and
	 * clicks on buttons without an address then do nothing.
	 */
	private String errorMessage;
	
	public EfunJiFenFragment(){
	}

	/**
	 * Must run before the view is built: the screen size feeds init, and the static gameCode and
	 * jifenURL are read later by the delayed member-info and unread-count requests.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
		int[] sreen = EfunViewConstant.getSreen(getActivity());
		this.width = sreen[0];
		this.height = sreen[1];
		gameCode = EfunResourceUtil.findStringByName(getActivity(), "efunGameCode");
		jifenURL = EfunResourceUtil.findStringByName(getActivity(), "efunJifenURL");
		String rememberUserLoginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(
				getActivity(), "Efun.db",
				"LOGIN_TYPE"));
		// Only a stored type of exactly EFUN marks the user as an EFUN account here; null or any
		// other value, such as MAC, leaves it false until setAreMessage may override it from the
		// server reply.
		if (rememberUserLoginType != null
				&& rememberUserLoginType.equals("EFUN")) {
			isEfunUser = true;
		} else {
			isEfunUser = false;
		}
		// Started at attach time, so the links are usually known by the time the buttons are
		// tapped; its onPostExecute also sets the buttons' visibility.
		EfunGetAddress.asyncExcute();
	}

	/**
	 * Builds the layout top to bottom: title bar, card container, then a scroll area holding the
	 * three link buttons; it leaves the card empty for setAreMessage.
	 */
	public View init(){
		LinearLayout bodyLayout = new LinearLayout(getActivity());
		bodyLayout.setLayoutParams(new LayoutParams(width, height));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		BitmapDrawable bitmapDrawable = EfunViewConstant.getBitmapDrawable(getActivity(),
				EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_loginbg"));
		bodyLayout.setBackgroundDrawable(bitmapDrawable);
		// 标题
		String loginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(),
				"Efun.db", "LOGIN_TYPE"));
		EfunViewTitle title = new EfunViewTitle(getActivity(), width);
		title.init(false, true);
		title.setClickListener(null, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EfunFragmentManager.finish(getActivity());
			}
		});
		title.setTitleMessageByEfun("efun_kr_jifentitle");
		bodyLayout.addView(title);

		// 卡片
		int areHeight = (int) ((width * 0.85f) / 2.819672f);
		are = new RelativeLayout(getActivity());
		// Card width is 85% of the screen width, and its height is that width divided by 2.819672;
		// for a 1000 px screen that is 850 by 301.
		LinearLayout.LayoutParams areParams = new LayoutParams((int) (width * 0.85f), areHeight);
		are.setLayoutParams(areParams);
		bodyLayout.addView(are);
		// 其他按钮区域
		ScrollView sv = new ScrollView(getActivity());
		// The scroll area takes the height left after the title and the card, so the three parts
		// together span the screen height.
		sv.setLayoutParams(new LayoutParams(width, height - title.getHeightByEfun() - areHeight));
		bitmapDrawable = EfunViewConstant.getBitmapDrawable(getActivity(),
				EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_bg"));
		sv.setBackgroundDrawable(bitmapDrawable);
		sv.setFadingEdgeLength(0);
		bodyLayout.addView(sv);
		LinearLayout other = new LinearLayout(getActivity());
		other.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		other.setOrientation(LinearLayout.VERTICAL);
		other.setGravity(Gravity.CENTER_HORIZONTAL);
		sv.addView(other);
		// 论坛
		luntan = new EfunImageViewNotification(getActivity(), (int) (width * 0.85f));
		// Margins are set on the params returned by init, half a button height above each button.
		LinearLayout.LayoutParams params = luntan.init(0.15881708f);
		params.topMargin = luntan.getHeightByEfun() / 2;
		luntan.setBackgroundByEfun("efun_kr_jifen_luntan_down", "efun_kr_jifen_luntan_up");
		other.addView(luntan);
		luntan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without an address the click only shows the lookup error, if there is one;
				// otherwise the address goes to EfunWebViewActivity as otherURL.
				if (EfunStringUtil.isEmpty(addressLuntan)) {
					if(errorMessage != null && !errorMessage.equals("")){
						Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						Intent intent = new Intent();
						intent.setClass(getActivity(), EfunWebViewActivity.class);
						// The fragment's own arguments bundle is modified, so otherURL stays
						// stored in it after the click and is overwritten by the next button.
						Bundle bundle = getArguments();
						bundle.putString("otherURL", addressLuntan);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		// 平台
		pingtai = new EfunImageViewNotification(getActivity(), (int) (width * 0.85f));
		params = pingtai.init(0.15881708f);
		params.topMargin = pingtai.getHeightByEfun() / 2;
		pingtai.setBackgroundByEfun("efun_kr_jifen_pingtai_down", "efun_kr_jifen_pingtai_up");
		pingtai.setNotification(0.37704918f);
		pingtai.setNotificationVisiable(View.GONE);
		other.addView(pingtai);
		pingtai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (addressPingtai == null || addressPingtai.equals("")) {
					if(errorMessage != null && !errorMessage.equals("")){
						Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				} else {
					// The social page gets the login identity appended as query parameters; with
					// no stored user the plain address opens and only an error is logged.
					LoginParameters lp = EfunRestarGameCallback.getUser(getActivity());
					String address = addressPingtai;
					if (lp != null) {
						// Picks the separator: an address that already holds ? gets &uid=...,
						// otherwise ?uid=... starts the query.
						if (address.contains("?")) {
							address += "&uid=" + lp.getUserId() + "&sign=" + lp.getSign() + "&timestamp="
									+ lp.getTimestamp() + "&gameCode=" + EfunResourceUtil.findStringByName(getActivity(), "efunGameCode");
						} else {
							address += "?uid=" + lp.getUserId() + "&sign=" + lp.getSign() + "&timestamp="
									+ lp.getTimestamp() + "&gameCode=" + EfunResourceUtil.findStringByName(getActivity(), "efunGameCode");
						}
					} else {
						Log.e("efunLog", "在进入个人中心界面之前，亲先登录");
					}
					try {
						Intent intent = new Intent();
						intent.setClass(getActivity(), EfunWebViewActivity.class);
						Bundle bundle = getArguments();
						bundle.putString("otherURL", address);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		// 客服
		kefu = new EfunImageViewNotification(getActivity(), (int) (width * 0.85f));
		params = kefu.init(0.15881708f);
		params.topMargin = kefu.getHeightByEfun() / 2;
		params.bottomMargin = kefu.getHeightByEfun() / 2;
		kefu.setBackgroundByEfun("efun_kr_jifen_kefu_down", "efun_kr_jifen_kefu_up");
		other.addView(kefu);
		kefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (addressKefu == null || addressKefu.equals("")) {
					if(errorMessage != null && !errorMessage.equals("")){
						Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Unlike the other two buttons, this one puts an empty otherURL and the
					// address under url into the arguments bundle; the intent then receives that
					// same bundle through getArguments().
					Intent intent = new Intent();
					intent.setClass(getActivity(), EfunWebViewActivity.class);
					Bundle bundle = getArguments();
					bundle.putString("otherURL", "");
					bundle.putString("url", addressKefu);
					intent.putExtras(getArguments());
					startActivity(intent);
				}
			}
		});
		return bodyLayout;
	}

	/**
	 * Result of the last member-info load: 0 means today's reward can still be claimed, and any
	 * other value shows the collected state.
	 */
	private int hasGet = 0;
	private String showCanGetSoreValue = "";// 显示控件未创建时，存储可获取积分的提示
	/**
	 * Guards the profile-icon download so EfunLoadSorce starts it at most once per fragment
	 * instance.
	 */
	boolean hasAddIcon = false;
	private String userLoginType = null;// 后台确认该用户为efun用户时不为null
	private String accoutName = null;// 后台返回的账号名

	// 设置are部分的数值，这部分存在游客/efun用户两种
	public void setAreMessage(RelativeLayout rl) {
		// Called from handlerLoadUser once member info has returned; it adds the card's views to
		// rl in either the EFUN or the guest layout, and any exception silently stops the build.
		try {
			String loginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(),
					"Efun.db", "LOGIN_TYPE"));
			String mUserNameStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(),
					"Efun.db", "LOGIN_USERNAME"));
			// The server's EFUN verdict overrides a locally non-EFUN type: the card then shows the
			// server account name, and isEfunUser stays true for later calls.
			if(userLoginType != null && !isEfunUser){
				// 后台返回的登录类型为efun时，按efun用户显示
				isEfunUser = true;
				loginType = "EFUN";
				mUserNameStr = accoutName;
			}
			
			// The local width shadows the field with the card width. For a 1000 px screen: width
			// 850, height 301, iconHeight 234, and DValue (301-234)/2 = 33, which centres the icon
			// vertically.
			int width = (int) (this.width * 0.85f);
			int height = (int) (width / 2.819672f);
			int iconHeight = (int) (height * 0.77868855f);
			int DValue = (height - iconHeight) / 2;
			// icon
			icon = new EfunIconImage(getActivity(), Color.TRANSPARENT, Color.YELLOW);
			// The fixed ids 1988, 1999, 2000 and 2010 let later RelativeLayout rules place views
			// relative to the icon, the logout button, the reward/bind button and the points logo;
			// changing an id means changing the rules that use it.
			icon.setId(1988);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconHeight,
					iconHeight);
			params.topMargin = DValue;
			icon.setLayoutParams(params);
			icon.setImageDrawable(EfunViewConstant.getBitmapDrawable(getActivity(), EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_jifen_icon")));
			rl.addView(icon);

			// 退出按钮
			int itemButtonH = (int) (height * 0.21311475f);
			int itemButtonW = (int) (itemButtonH * 2.8153846f);
			ImageView loginOut = new ImageView(getActivity());
			loginOut.setId(1999);
			params = new RelativeLayout.LayoutParams(itemButtonW, itemButtonH);
			params.topMargin = itemButtonH / 2;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			loginOut.setLayoutParams(params);
			loginOut.setBackgroundDrawable(EfunViewConstant.setClickState(getActivity(), "efun_kr_jifen_loginout_up", "efun_kr_jifen_loginout_down"));
			rl.addView(loginOut);
			loginOut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//退出个人中心，同时也退出登录
					getActivity().finish();
					EfunRestarGameCallback.getInstands().getRestarGame().onRestar();
				}
			});
			// 绑定账号/积分
			getOrBind = new ImageView(getActivity());
			getOrBind.setId(2000);
			params = new RelativeLayout.LayoutParams(itemButtonW, itemButtonH);
			params.bottomMargin = itemButtonH * 3 / 2;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			getOrBind.setLayoutParams(params);
			// hasGet comes from an earlier points load if one has finished; on the first build it
			// is 0, so the claim button is shown until EfunLoadSorce reports otherwise.
			if (isEfunUser) {
				//获取积分
				if (hasGet == 0) {
					getOrBind.setBackgroundDrawable(EfunViewConstant.setClickState(getActivity(), "efun_kr_jifen_get_up", "efun_kr_jifen_get_down"));
					getOrBind.setOnClickListener(getSorceClick);
				} else {
					getOrBind.setBackgroundDrawable(EfunViewConstant.setClickState(getActivity(), "efun_kr_hasget", "efun_kr_hasget"));
					getOrBind.setOnClickListener(null);
				}
				rl.addView(getOrBind);
				//可获取积分的提示
				showCanGetSore = new TextView(getActivity());
				// The hint sits at the card bottom, right-aligned with the button (id 2000), and
				// starts with any text that was buffered before it existed.
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemButtonH);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_RIGHT, 2000);
				showCanGetSore.setLayoutParams(params);
				showCanGetSore.setTextColor(Color.BLACK);
				showCanGetSore.setText(showCanGetSoreValue);
				rl.addView(showCanGetSore);
				//获取积分数据
				addSore();
			} else {
				getOrBind.setBackgroundDrawable(EfunViewConstant.setClickState(getActivity(), "efun_kr_jifen_bind_up", "efun_kr_jifen_bind_down"));
				getOrBind.setOnClickListener(bindClick);
				// Guests get the bind button, which opens the bind fragment, and no points hint or
				// points load.
				rl.addView(getOrBind);
			}
			// 名称
			idText = new TextView(getActivity());
			idText.setSingleLine();
			idText.setTextColor(Color.BLACK);
			idText.setSingleLine();
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = DValue / 2;
			params.addRule(RelativeLayout.RIGHT_OF, 1988);
			params.addRule(RelativeLayout.LEFT_OF, 1999);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, 1999);
			idText.setLayoutParams(params);
			// Name text: EFUN shows the user name, MAC shows GUEST, any other type is shown as it
			// is, and a null or empty type leaves the text blank.
			if (loginType == null || loginType.equals("")) {
				idText.setText("");
			} else {
				if (loginType.equals("EFUN")) {
					idText.setText(mUserNameStr);
				} else if (loginType.equals("MAC")) {
					idText.setText("GUEST");
				} else {
					idText.setText(loginType);
				}
			}
			rl.addView(idText);

			// 积分logo
			ImageView jifenLogo = new ImageView(getActivity());
			jifenLogo.setId(2010);
			params = new RelativeLayout.LayoutParams(itemButtonH, itemButtonH);
			params.addRule(RelativeLayout.RIGHT_OF, 1988);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, 2000);
			params.leftMargin = DValue / 2;
			jifenLogo.setLayoutParams(params);
			jifenLogo.setBackgroundDrawable(EfunViewConstant.setClickState(getActivity(), "efun_kr_jifen_logo", "efun_kr_jifen_logo"));
			rl.addView(jifenLogo);

			// 积分值
			if (isEfunUser) {
				// Only EFUN users get the points total; it reads Loading... until EfunLoadSorce
				// sets goldValue.
				jifenTotal = new TextView(getActivity());
				jifenTotal.setTextColor(Color.GREEN);
				jifenTotal.setSingleLine(true);
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, 2000);
				params.addRule(RelativeLayout.RIGHT_OF, 2010);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, 2010);
				jifenTotal.setLayoutParams(params);
				jifenTotal.setText("Loading...");
				rl.addView(jifenTotal);
			} else {
				// 提示框
				LinearLayout hintLayout = new LinearLayout(getActivity());
				// The hint box fills 7/8 of the width left after the icon, the button and the
				// logo: on the 850 px card it is (850-234-180-64)*7/8 = 325 wide and 325 /
				// 3.3333333 = 97 high.
				int hintWidth = (width - iconHeight - itemButtonW - itemButtonH) * 7 / 8;
				int hintHeight = (int) (hintWidth / 3.3333333f);
				params = new RelativeLayout.LayoutParams(hintWidth, hintHeight);
				hintLayout.setLayoutParams(params);
				params.addRule(RelativeLayout.RIGHT_OF, 2010);
				params.addRule(RelativeLayout.BELOW, 1999);
				params.topMargin = itemButtonH / 2;
				hintLayout.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(getActivity(), EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_jifen_popmsg")));
				rl.addView(hintLayout);
				
				jifenLogo.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the login identity to member_getMemberInfo through EfunLoadSorce; with no stored user
	 * no request is made and the card keeps its current values.
	 */
	public void addSore() {
		Map<String, String> map = new HashMap<String, String>();
		LoginParameters userMessage = EfunRestarGameCallback.getUser(getActivity());
		if (null != userMessage) {
			map.put("uid", userMessage.getUserId() + "");
			map.put("platform", "kr");
			map.put("sign", userMessage.getSign());
			map.put("timestamp", userMessage.getTimestamp() + "");
			map.put("gameCode", EfunResourceUtil.findStringByName(getActivity(), "efunGameCode"));
			map.put("fromType", "app");
			new EfunLoadSorce(map).execute("");
		}
	}

	/**
	 * Set in onAttach from the stored type and possibly flipped to true by setAreMessage; it
	 * decides which card variant is built.
	 */
	boolean isEfunUser = false;
	int jifenTotalNum = 0;
	/**
	 * Static, so setIconInfo can reach it without an instance; it holds the icon of the most
	 * recently built card.
	 */
	static EfunIconImage icon;
	ImageView getOrBind = null;
	TextView idText;
	TextView jifenTotal;

	/**
	 * Opens EfunProxyFragment with type bind, in the view named fragmentid.
	 */
	private OnClickListener bindClick = new OnClickListener() {
		public void onClick(View v) {
			Bundle args = new Bundle();
			args.putString("type", "bind");
			EfunProxyFragment fragment = new EfunProxyFragment();
			EfunFragmentManager.startFragment(activity,
					EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment, args);
		}
	};

	/**
	 * Claims the daily_login reward; only uid, platform, awardType and gameCode are sent, and
	 * nothing happens without a stored user.
	 */
	private OnClickListener getSorceClick = new OnClickListener() {
		public void onClick(View v) {
			// 增加查询的参数
			Map<String, String> map = new HashMap<String, String>();
			LoginParameters userMessage = EfunRestarGameCallback
					.getUser(getActivity());
			if (null != userMessage) {
				map.put("uid", userMessage.getUserId() + "");
				map.put("platform", "kr");
				map.put("awardType", "daily_login");
				map.put("gameCode", EfunResourceUtil.findStringByName(getActivity(), "efunGameCode"));
				new EfunGetSorce(map).execute("");
			}
		}
	};
	
	/**
	 * Fetches the three link addresses once per attach; the request carries the app's versionName,
	 * which is left out if the package lookup fails.
	 */
	EfunRequestAsyncTask EfunGetAddress = new EfunRequestAsyncTask() {
		@Override
		protected String doInBackground(String... arg0) {
			String address = EfunResourceUtil.findStringByName(getActivity(), "efunJifenURL")
					+ "gameinfo_getLinks.shtml";
			Map<String, String> map = new HashMap<String, String>();
			map.put("gameCode", EfunResourceUtil.findStringByName(getActivity(), "efunGameCode"));
			try {
				map.put("version", getActivity().getPackageManager().
						getPackageInfo(getActivity().getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			map.put("fromType", "app");
			map.put("platform", "kr");
			// Asks for all three link codes in one call; the reply carries a result array with one
			// entry per code.
			map.put("linkCode", "service,cafe,social");
			String result = null;
			try {
				result = HttpRequest.post(address, map);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("efun", "个人中心界面请求" + address + "出错3");
			}
			return result;
		}
		@Override
		public void onPostExecute(String result) {
			Log.i("efun", "获取相关网页地址：" + result);
			try {
				// A null or non-JSON body throws and is caught, leaving the addresses empty and
				// the buttons as they were.
				JSONObject jo = new JSONObject(result);
				// Only code 1000 applies the links; any other code stores the server message for
				// the click toasts.
				if(jo.getString("code").equals("1000")){
					JSONArray ja = jo.getJSONArray("result");
					if(ja.length() != 0){
						JSONObject job ;
						for(int i = 0; i < ja.length(); i ++){
							job = ja.getJSONObject(i);
							String linkCode = job.getString("linkCode") ;
							if(linkCode != null && !linkCode.equals("")){
								// Each entry sets one address. Its isOpen flag, when present,
								// decides visibility, and a missing flag keeps the previous value,
								// which is true by default. Unknown codes are ignored, and a
								// repeated code overwrites the earlier one.
								if(linkCode.equals("social")){
									addressPingtai = job.getString("url") ;
									if(job.has("isOpen")){
										boolean f = job.getBoolean("isOpen");
										if(f){
											pingtaiShow = true;
										}else{
											pingtaiShow = false;
										}
									}
								}else if(linkCode.equals("cafe")){
									addressLuntan = job.getString("url") ;
									if(job.has("isOpen")){
										boolean f = job.getBoolean("isOpen");
										if(f){
											luntanShow = true;
										}else{
											luntanShow = false;
										}
									}
								}else if(linkCode.equals("service")){
									addressKefu = job.getString("url") ;
									if(job.has("isOpen")){
										boolean f = job.getBoolean("isOpen");
										if(f){
											kefuShow = true;
										}else{
											kefuShow = false;
										}
									}
								}
							}
						}
						// Visibility is applied only when the array is non-empty; an empty array
						// leaves all three buttons visible with no address.
						if(pingtaiShow){
							pingtai.setVisibility(View.VISIBLE);
						}else{
							pingtai.setVisibility(View.GONE);
						}
						if(luntanShow){
							luntan.setVisibility(View.VISIBLE);
						}else{
							luntan.setVisibility(View.GONE);
						}
						if(kefuShow){
							kefu.setVisibility(View.VISIBLE);
						}else{
							kefu.setVisibility(View.GONE);
						}
					}else{
						Log.e("efunLog", "成功访问服务器，但是服务器端未设置任何相关的资讯");
					}
				}else{
					errorMessage = jo.getString("message");
					Log.e("efunLog", "韩国新UI用户中心界面获取平台，客服，论坛地址失败");
				}
			}catch (Exception e) {
			}
		}
		
	};
	
	/**
	 * Default true, so each button stays shown unless the server sends isOpen false for it.
	 */
	private boolean pingtaiShow = true;
	private boolean luntanShow = true;
	private boolean kefuShow = true;
	private TextView showCanGetSore;

	/**
	 * Loads points and reward status; started by addSore, it writes into the card views if they
	 * exist and otherwise buffers the hint text.
	 */
	class EfunLoadSorce extends AsyncTask<String, String, String> {
		Map<String, String> map;

		public EfunLoadSorce(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The path is appended straight to the resource value, without the slash check that
			// the handler's request makes.
			String address =  EfunResourceUtil.findStringByName(getActivity(), "efunJifenURL")
								+ "member_getMemberInfo.shtml";
			String result = null;
			try {
				result = HttpRequest.post(address, map);
			} catch (Exception e) {
				Log.i("efun", "个人中心界面,请求" + address + "出错4");
			}
			return result;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null body throws here; all errors are swallowed, leaving Loading... in place.
				JSONObject jb = new JSONObject(result);
				Log.i("efun", result);
				String sore = jb.getString("goldValue");
				// Updates the shared hasGet so a later setAreMessage draws the right button state.
				hasGet = jb.getInt("isSendGold");
				if(hasGet == 0){
					//今日可获取的积分
					int cangetsore = jb.getInt("gotGold");
					// Writes straight to the hint if it exists, else buffers the text in
					// showCanGetSoreValue for setAreMessage to show; for gotGold 50 the text is
					// 금일50점수령가능.
					if (showCanGetSore != null) {
						showCanGetSore.setText("금일" + cangetsore + "점수령가능");
					}else{
						showCanGetSoreValue = "금일" + cangetsore + "점수령가능";
					}
				}else{
					if(getOrBind != null){
						getOrBind.setBackgroundDrawable(EfunViewConstant.setClickState(getActivity(), "efun_kr_hasget", "efun_kr_hasget"));
						getOrBind.setOnClickListener(null);
					}
					// Once the reward is claimed, nextGotGold gives the amount shown with the 내일
					// prefix when present; otherwise gotGold is shown with the 금일 prefix.
					if(jb.has("nextGotGold")){
						int cangetsore = jb.getInt("nextGotGold");
						if (showCanGetSore != null) {
							showCanGetSore.setText("내일" + cangetsore + "점수령가능");
						}else{
							showCanGetSoreValue = "내일" + cangetsore + "점수령가능";
						}
					}else{
						int cangetsore = jb.getInt("gotGold");
						if (showCanGetSore != null) {
							showCanGetSore.setText("금일" + cangetsore + "점수령가능");
						}else{
							showCanGetSoreValue = "금일" + cangetsore + "점수령가능";
						}
					}
				}
				// Read before the total is set, so a reply without an icon key leaves the total at
				// Loading...
				String url = jb.getString("icon");
				if(jifenTotal != null){
					jifenTotal.setText(sore);
				}
				// Starts the icon download once; hasAddIcon blocks repeats on later reloads, such
				// as the one after a claim.
				if (icon != null) {
					if(!hasAddIcon){
						EfunViewConstant.getBitmapDrawableByURL(getActivity(), url, EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_jifen_icon"));
						hasAddIcon = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Static, written in onAttach and read by the delayed member-info and unread-count requests.
	 */
	private static String gameCode;
	private static String jifenURL = "";

	/**
	 * First step of the delayed chain from onCreateView: builds the signed identity parameters and
	 * posts member_getMemberInfo on a plain thread, handing the body to handlerLoadUser.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			Map<String, String> map = new HashMap<String, String>();
			LoginParameters userMessage = EfunRestarGameCallback
					.getUser(getActivity());
			if (null != userMessage) {
				map.put("uid", userMessage.getUserId() + "");
				map.put("platform", "kr");
				map.put("sign", userMessage.getSign());
				map.put("timestamp", userMessage.getTimestamp() + "");
				map.put("gameCode", gameCode);
				map.put("fromType", "app");
			} else {
				// With no stored user the chain stops here, so setAreMessage never runs and the
				// card stays empty.
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Adds a trailing slash when it is missing: a base ending in /api becomes
					// /api/member_getMemberInfo.shtml.
					String address = jifenURL;
					if (!address.endsWith("/")) {
						address = address + "/";
					}
					address = address + "member_getMemberInfo.shtml";
					String result = null;
					try {
						result = HttpRequest.post(address, map);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("efun", "个人中心界面请求:" + address + "出错1");
					}
					Message msg = new Message();
					// An empty or failed response is still sent, with obj null, so the card is
					// built even without server data.
					if (result != null && !result.equals("")) {
						msg.obj = result;
					}
					handlerLoadUser.sendMessage(msg);
				}
			}).start();
		}
	};

	// 根据后台返回的登录类型确认是否为efun用户，然后设置are部分
	private Handler handlerLoadUser = new Handler() {
		// Runs with the member-info body or null; it sets userLoginType and accoutName only for a
		// loginType of efun in any letter case together with a non-empty accountName.
		@Override
		public void handleMessage(Message message) {
			Object ob = message.obj;
			if (ob != null && !ob.toString().equals("")) {
				String result = ob.toString();
				try {
					JSONObject job = new JSONObject(result);
					String loginType = job.getString("loginType");
					if(loginType != null && !loginType.equals("") && loginType.toLowerCase().equals("efun")){
						userLoginType = "efun" ;
						accoutName = job.getString("accountName");
						// An EFUN verdict without a name is dropped, so setAreMessage never shows
						// an empty account name.
						if(accoutName == null || accoutName.equals("")){
							userLoginType = null;
							accoutName = null;
						}
					}
				} catch (Exception e) {
				}
			}
			// Builds the card every time, whether or not the body parsed.
			setAreMessage(are);
		}
	};

	private Handler notificationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//未读消息为0不显示
			if(msg.what == 0){
				// msg.what carries the unread count: zero hides the badge, and any other value,
				// negative included, shows it.
				pingtai.setNotificationVisiable(View.GONE);
			}else{
				pingtai.setNotificationVisiable(View.VISIBLE);
			}
		}
	};
	
	/**
	 * init() runs synchronously here, so are exists before the delayed chain reaches
	 * setAreMessage; the chain starts 500 ms later on a separate thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendMessage(handler.obtainMessage());
				} catch (Exception e) {
				}
			}
		}).start();
		return init();
	}
	
	/**
	 * Needs setAreMessage to have created icon first, otherwise icon is null; the SoftReference's
	 * get() returns bd here because the caller still holds it.
	 */
	public static void setIconInfo(BitmapDrawable bd){
		SoftReference<BitmapDrawable> reference = new SoftReference<BitmapDrawable>(bd);
		icon.setImageDrawable(reference.get()) ;
	}
	
	/**
	 * Refreshes the unread count each time the fragment resumes; parameters are filled only when a
	 * user is stored, otherwise the request goes out with an empty map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("efun", "onResume");
		// 增加查询的参数
		final Map<String, String> map = new HashMap<String, String>();
		LoginParameters userMessage = EfunRestarGameCallback.getUser(getActivity());
		if (null != userMessage) {
			map.put("uid", userMessage.getUserId() + "");
			map.put("platform", "kr");
			map.put("sign", userMessage.getSign());
			map.put("timestamp", userMessage.getTimestamp() + "");
			map.put("gameCode", gameCode);
			map.put("fromType", "app");
			map.put("language", "ko_KR");
			map.put("version", "android");
			// packageVersion：当前版本号
			int version = 0 ;
			// packageVersion is the integer versionCode, or 0 when the lookup fails, while version
			// holds the fixed string android.
			try {
				PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
				version = pi.versionCode ;
			} catch (Exception e) {
			}
			map.put("packageVersion", "" + version);
		}
		final String urlString = EfunResourceUtil.findStringByName(getContext(), "efunJifenURL");
		new Thread(new Runnable() {	
			@Override
			public void run() {
				String url = urlString;
				// Same trailing-slash join as the member-info request.
				if(url.endsWith("/")){
					url = url+"msg_countUnreadMessage.shtml";
				}else{
					url = url+"/"+"msg_countUnreadMessage.shtml";
				}
				// A null or empty reply is logged and no badge update is sent, so the badge keeps
				// its previous state.
				String result = HttpRequest.get(url, map);
				if(result == null || result.equals("")){
					Log.e("efun", "获取通知消息数据失败,不会显示通知数据");
					return ;
				}
				try {
					JSONObject job = new JSONObject(result);
					if(job.has("code")){
						String code = job.getString("code");
						// Only code 1000 with an integer result passes the count on; every other
						// reply shape is logged and dropped.
						if(code.equals("1000")){
							if(job.has("result")){
								int v = job.getInt("result");
								Message msg = notificationHandler.obtainMessage();
								if(v == 0){
									//未读消息为0不显示
									msg.what = 0;
								}else{
									msg.what = v;
								}
								notificationHandler.sendMessage(msg);
							}else{
								Log.e("efun", "获取通知消息数据失败，未找到为result的key键");
								return ;
							}
						}else{
							Log.e("efun", "获取通知消息数据失败，code值为"+job.getString("code"));
							return ;
						}
					}else{
						Log.e("efun", "获取通知消息数据失败,未找到为code的key键");
						return ;
					}
				} catch (Exception e) {
				} 
			}
		}).start();
	}
	
	/**
	 * Claims the reward; the button is made non-clickable from construction until onPostExecute,
	 * so taps are ignored while a claim is pending.
	 */
	class EfunGetSorce extends AsyncTask<String, String, String> {
		Map<String, String> map;

		public EfunGetSorce(Map<String, String> map) {
			this.map = map;
			getOrBind.setClickable(false);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Same direct path join as EfunLoadSorce.
			String address =  EfunResourceUtil.findStringByName(getActivity(), "efunJifenURL")
									+ "member_memberReward.shtml";
			String result = null;
			try {
				result = HttpRequest.post(address, map);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("efun", "个人中心界面请求" + address + "出错2");
			}
			return result;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed request becomes an empty string, which falls through to the error toast.
			if (result == null) {
				result = "";
			}
			Log.i("efun", result);
			// Matching is by substring: 1000, or any body containing 000, counts as success and
			// refreshes the points; 1001 fails that test and reaches the 001 branch for the
			// already-claimed toast; anything else shows the error toast.
			if (result.equals("1000") || result.contains("000")) {
				addSore();
				Toast.makeText(
						getActivity(),
						EfunResourceUtil.findStringByName(getActivity(),
								"efun_jifen_success_toast"),
						Toast.LENGTH_LONG).show();
			} else if(result.equals("1001") || result.contains("001")){
				Toast.makeText(
						getActivity(),
						EfunResourceUtil.findStringByName(getActivity(),
								"efun_jifen_hasget_toast"),
						Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(
						getActivity(),
						EfunResourceUtil.findStringByName(getActivity(),
								"efun_jifen_error_toast"),
						Toast.LENGTH_LONG).show();
			}
			// Re-enables the button after every outcome.
			getOrBind.setClickable(true);
		}
	}

	/**
	 * Back closes the screen through EfunFragmentManager after the base handling.
	 */
	@Override
	public void onBackPress() {
		super.onBackPress();
		EfunFragmentManager.finish(getActivity());
	}

}
