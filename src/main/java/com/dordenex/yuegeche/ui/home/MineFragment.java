/*
 * Shows the current user's profile page (display name, reservation, collection and
 * browsing-history counts, an unread-message badge and avatar) and routes taps on each entry to
 * its screen. initData binds the views and click listeners. L() requests fresh user data over
 * HttpRequest when a user is cached, and the reply returns through loadData, which stores the
 * parsed UserVo with setUser and redraws. refreshUserInfo reads the shared user from getUser() and
 * the history list from preferences, so it gives a consistent screen both before and after the
 * reply arrives. Guests who tap most entries are sent to the login screen for a result instead.
 */
package com.dordenex.yuegeche.ui.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.d.a.m;
import android.support.v4.d.a.o;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.l;
import com.google.gson.Gson;
import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.finals.UrlConfig;
import com.dordenex.yuegeche.http.HttpRequest;
import com.dordenex.yuegeche.obj.CarInfoVo;
import com.dordenex.yuegeche.obj.UserVo;
import com.dordenex.yuegeche.ui.base.BaseFragment;
import com.dordenex.yuegeche.ui.login.LoginActivity;
import com.dordenex.yuegeche.ui.order.MyOrderActivity;
import com.dordenex.yuegeche.ui.other.AboutUsActivity;
import com.dordenex.yuegeche.ui.other.FeedBackActivity;
import com.dordenex.yuegeche.ui.other.HistoryRecrodActivity;
import com.dordenex.yuegeche.ui.other.MyCollectionActivity;
import com.dordenex.yuegeche.ui.other.MyMessageActivity;
import com.dordenex.yuegeche.ui.other.MyReservationActivity;
import com.dordenex.yuegeche.ui.other.NorQustionActivity;
import com.dordenex.yuegeche.ui.other.PriceRemindActivity;
import com.dordenex.yuegeche.ui.other.SettingsActivity;
import com.dordenex.yuegeche.ui.recommend.RecommendHomeActivity;
import com.dordenex.yuegeche.util.BarUtils;
import com.dordenex.yuegeche.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout parentLayout, msgLayout;
	private LinearLayout topLayout, collectLayout, reservationLayout;//我的收藏、我的预约
	private LinearLayout historyLayout, settingLayout, myOrderLayout, remindLayout;//浏览记录、设置
	private LinearLayout serviceLayout, inviteLayout, aboutUsLayout, faqLayout;//在线客服、我要邀请、关于我们、常用问题
	/**
	 * Each count view falls back to "0" when its source value is empty or there is no user.
	 */
	private TextView nameText, reservationText, collectText, historyText;//用户昵称、预约数量、收藏数量、浏览数量
	private TextView messageNumText;//消息数量
	private ImageView headImage;

	public MineFragment() {
		super(R.layout.fag_mine, MODE_DEFAULT);
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Must run before L() or any refresh, since every view field used later is assigned here.
	 */
	@Override
	protected void initData() {
		parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
		msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
		msgLayout.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.iv_head);
		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
		reservationLayout = (LinearLayout) findViewById(R.id.ll_reservation);
		historyLayout = (LinearLayout) findViewById(R.id.ll_history);
		settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
		myOrderLayout = (LinearLayout) findViewById(R.id.ll_myorder);
		remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
		serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
		inviteLayout = (LinearLayout) findViewById(R.id.ll_invite);
		aboutUsLayout = (LinearLayout) findViewById(R.id.ll_aboutus);
		faqLayout = (LinearLayout) findViewById(R.id.ll_faq);
		collectLayout.setOnClickListener(this);
		reservationLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.tv_name);
		reservationText = (TextView) findViewById(R.id.tv_reservation);
		collectText = (TextView) findViewById(R.id.tv_collect);
		historyText = (TextView) findViewById(R.id.tv_history);
		messageNumText = (TextView) findViewById(R.id.tv_messageNum);
		// With a translucent status bar the header is drawn behind it, so the status bar height is
		// added as top padding and also to the parent's height to keep the content area the same
		// size; e.g. a 72px bar turns a 300px parent into 372px with the top row pushed down 72px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			boolean isTranslucentStatus = (activity.getWindow().getAttributes().flags
					& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (isTranslucentStatus) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
				topLayout.setPadding(0, BarUtils.getStatusBarHeight(activity), 0, 0);
				params.height += BarUtils.getStatusBarHeight(activity);
				parentLayout.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void loadData(String json, String method) {
		// Only the user lookup reply is handled; responses for any other path fall through and are
		// ignored. The case string must match the path posted in loadUserInfo exactly.
		switch (method) {
		case "/zs/basAccount/findUserById/v1_0":
			setUser(new Gson().fromJson(json, UserVo.class));
			refreshUserInfo();
			break;
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// Requires a non-null getUser(); L() checks this before calling. The fourth argument to
		// postForm is false here.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", getUser().getTid());
		HttpRequest.postForm(this, "/zs/basAccount/findUserById/v1_0", map, false);
	}

	@Override
	public void L() {
		// The refresh below runs at once with the cached user, then runs again when the lookup
		// reply reaches loadData.
		super.L();
		if (getUser() != null) {
			loadUserInfo();
		}
		refreshUserInfo();
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// With no user the name shows a fixed prompt, the counts reset and the badge is hidden;
		// the history count is still set from preferences further down, since it does not depend
		// on login.
		if (getUser() == null) {
			nameText.setText("\u8bf7\u767b\u5f55");
			reservationText.setText("0");
			collectText.setText("0");
			messageNumText.setVisibility(View.GONE);
			headImage.setImageResource(R.mipmap.btn_me_n_3x);
		} else {
			// Phone alone when there is no nickname; otherwise both, e.g. phone 13800000000 with
			// nickname abc becomes "13800000000 (abc)".
			if (TextUtils.isEmpty(getUser().getNickName())) {
				nameText.setText(getUser().getPhone());
			} else {
				nameText.setText(getUser().getPhone() + " (" + getUser().getNickName() + ")");
			}
			if (TextUtils.isEmpty(getUser().getDateSum())) {
				reservationText.setText("0");
			} else {
				reservationText.setText(getUser().getDateSum());
			}
			if (TextUtils.isEmpty(getUser().getCollectionSum())) {
				collectText.setText("0");
			} else {
				collectText.setText(getUser().getCollectionSum());
			}
			// Both "0" and an empty or null count hide the badge. Any other value must parse as an
			// integer: 150 shows "99+" and 42 shows "42".
			if ("0".equals(getUser().getMessageSum())) {
				messageNumText.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(getUser().getMessageSum())) {
					messageNumText.setVisibility(View.VISIBLE);
					String temp = "";
					if (Integer.valueOf(getUser().getMessageSum()) > 99) {
						temp = "99+";
					} else {
						temp = getUser().getMessageSum();
					}
					messageNumText.setText(temp);
				} else {
					messageNumText.setVisibility(View.GONE);
				}
			}
			// The photo path is appended to the base URL from UrlConfig.getBaseUrl(4). This runs only
			// when a user exists.
			l.a(this).a(UrlConfig.getBaseUrl(4) + getUser().getPhotoIcon()).j().d(R.mipmap.btn_me_n_3x).f().b(new com.bumptech.glide.g.b.c(headImage) {
				@Override
				protected void a(Bitmap resource) {
					m circularBitmapDrawable = o.a(MineFragment.this.t(), resource);
					circularBitmapDrawable.c(true);
					headImage.setImageDrawable(circularBitmapDrawable);
				}
			});
		}
		// getCarList returns null when nothing has been stored yet, which shows "0".
		if (getCarList() != null) {
			historyText.setText(getCarList().size() + "");
		} else {
			historyText.setText("0");
		}
	}

	@Override
	public void onClick(View v) {
		// Every login redirect uses request code 11011; the second argument differs by entry (2,
		// 4, 3, 5, 6 and 7, or null for settings and price reminders), so the result handler can
		// tell which entry was tapped.
		switch (v.getId()) {
		case R.id.rl_msg:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, 2, 11011);
			} else {
				openActivity(MyMessageActivity.class);
			}
			break;
		case R.id.ll_collect:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, 4, 11011);
			} else {
				openActivity(MyCollectionActivity.class);
			}
			break;
		case R.id.ll_reservation:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, 3, 11011);
			} else {
				openActivity(MyReservationActivity.class);
			}
			break;
		// Browsing history, about us and FAQ open without a login check; history alone is opened
		// for a result.
		case R.id.ll_history:
			openActivityForResult(HistoryRecrodActivity.class, null, 11011);
			break;
		case R.id.ll_setting:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, null, 11011);
			} else {
				openActivity(SettingsActivity.class);
			}
			break;
		case R.id.ll_myorder:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, 5, 11011);
			} else {
				openActivity(MyOrderActivity.class);
			}
			break;
		case R.id.ll_remind:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, null, 11011);
			} else {
				openActivity(PriceRemindActivity.class);
			}
			break;
		case R.id.ll_invite:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, 6, 11011);
			} else {
				openActivity(RecommendHomeActivity.class);
			}
			break;
		case R.id.ll_service:
			if (getUser() == null) {
				openActivityForResult(LoginActivity.class, 7, 11011);
			} else {
				openActivity(FeedBackActivity.class);
			}
			break;
		case R.id.ll_aboutus:
			openActivity(AboutUsActivity.class);
			break;
		case R.id.ll_faq:
			openActivity(NorQustionActivity.class);
			break;
		default:
			break;
		}
	}

	/** 获取浏览记录车辆列表 */
	protected ArrayList<CarInfoVo> getCarList() {
		// Reads the list stored in preferences under "yuegeche_carlist" and casts it unchecked;
		// its size is the history count.
		return (ArrayList<CarInfoVo>) PreferencesUtil.getObject(activity, "yuegeche_carlist");
	}

	/**
	 * This and the other open methods below start their screen directly, with none of the login
	 * checks that onClick applies.
	 */
	public void openMyReservation() {
		openActivity(MyReservationActivity.class);
	}
	
	public void openMyCollection() {
		openActivity(MyCollectionActivity.class);
	}
	
	public void openMyOrder() {
		openActivity(MyOrderActivity.class);
	}
	
	public void openRecommend() {
		openActivity(RecommendHomeActivity.class);
	}
	
	public void openFeedBack() {
		openActivity(FeedBackActivity.class);
	}
}
