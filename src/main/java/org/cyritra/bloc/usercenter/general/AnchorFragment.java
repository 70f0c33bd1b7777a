/*
 * Runs the anchor panel: when Utils.isLollipop() holds, it wires the info, resolution and title
 * views, fills them from cached values or LiveImpl's anchor data, and starts an online recording
 * through the record SDK. Starting a live first asks LiveImpl whether authorization is needed; if
 * so, a bind web page opens in an AuthDialog whose completion re-initialises LiveImpl. The
 * observer registered in initView then refreshes the panel and retries the recording. Each value
 * shown is written back to the cache, so later loads prefer it, and clean must run to unregister
 * the observer.
 */
package org.cyritra.bloc.usercenter.general;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.cyritra.bloc.BaseFragment;
import org.cyritra.bloc.usercenter.LiveImpl;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.data.AchorInfoData;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;

import tv.chushou.recordsdk.ChuShouRecord;
import tv.chushou.recordsdk.datastruct.GameUserInfo;
import tv.chushou.recordsdk.record.OnlineStatusCallback;

public class AnchorFragment extends BaseFragment implements View.OnClickListener,
		RadioButton.OnCheckedChangeListener, OnlineStatusCallback {

	/**
	 * Keyed by the entries of infoIds. It is built only in the supported branch of initView, so it
	 * stays null on older systems, where loadAnchorInfo is never reached.
	 */
	private Map<Integer,TextView> infoViews;
	private Map<Integer, RadioButton> levelButtons;
	private LiveImpl.EmptyILiveObserver observer;
	private EditText titleEdit;
	private String liveTitle = null;
	/**
	 * Matches the second level button; onCheckedChanged replaces it, and startRecord reads it at
	 * start time.
	 */
	private int resolution = ChuShouRecord.RESOLUTION_HD;//直播清晰度
	private LiveImpl liveImpl;
	/**
	 * Set from newInstance, then replaced after each non-cancelled authorization with
	 * liveImpl.isCCNeedOauth(), so the address stays hidden while authorization is still required.
	 */
	private boolean hideAddress = false;// 是否主播中心隐藏直播地址,true:隐藏，false:显示
 /**
  * Sent as the "token" query parameter of the bind page built in openBindPage.
  */
 private String token = null;

 /**
  * Order matters to the reader: onCheckedChanged maps these three buttons to SD, HD and UHD.
  */
 private int[] levelIds = {R.id.usercenter_sdk_live_level_one,R.id.usercenter_sdk_live_level_two,R
			.id.usercenter_sdk_live_level_three};

 /**
  * Every view here gets this fragment as its click listener, but onClick acts only on the
  * copy-link and start-live ids; clicks on the others fall through.
  */
 int[] infoIds = { R.id.usercenter_sdk_live_person_number, R.id.usercenter_sdk_live_url, R.id
	 .usercenter_sdk_live_copy_link, R.id.usercenter_sdk_live_start_live, R.id
	 .usercenter_sdk_live_person_nickname };
	private ImageView sexView;

	public AnchorFragment() {
		super();
	}


  /**
   * Passing auth as true starts the panel with the address hidden, until an authorization result
   * overrides it.
   */
  public static AnchorFragment newInstance(boolean auth,String token) {
	 AnchorFragment fragment = new AnchorFragment();
	 fragment.hideAddress = auth;
	 fragment.token = token;
	 return fragment;
  }

	@Override
	protected void initView() {
		// On an unsupported system only the notice is shown; observer, liveImpl and titleEdit stay
		// null, which is why clean checks observer before unregistering.
		boolean support = Utils.isLollipop();
		if (!support) {
			kit_Visibility(JResUtil.instance(getActivity()).ID(R.id
					.usercenter_sdk_no_support_system_lable_root), View.VISIBLE);
		} else {
			//根据参数显示或隐藏直播地址
			updateAddressVisibility(hideAddress);

			//开始授权协议
			kit_bindOnClickListener(this, JResUtil.instance(getActivity()).ID(R
					.id.usercenter_sdk_live_agreement_root));

			//信息栏Views
			infoViews = new HashMap<Integer, TextView>();
			for (int id : infoIds) {
				// The cast requires every id in infoIds to be a TextView in the layout, or
				// initView throws.
				TextView view = (TextView) findViewByID(JResUtil.instance(mActivity).ID(id));
				view.setOnClickListener(this);
				infoViews.put(id, view);
			}
			//清晰度Buttons
			levelButtons = new HashMap<Integer, RadioButton>();
			for (int id : levelIds){
				RadioButton button = (RadioButton) findViewByID(JResUtil.instance(mActivity).ID(id));
				button.setOnCheckedChangeListener(this);
				levelButtons.put(id, button);
			}
			//标题
			titleEdit = (EditText) findViewByID(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_ed_title));
			//性别
			sexView = (ImageView)findViewByID(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_sex));
			observer = new LiveImpl.EmptyILiveObserver() {
				@Override
				public void onCompleted(boolean success, boolean isCancel) {
					super.onCompleted(success, isCancel);
					// A cancelled authorization does nothing. Any other completion, successful or
					// not, refreshes the panel (the address shows once authorised) and tries to
					// start recording.
					if (!isCancel) {
						hideAddress = liveImpl.isCCNeedOauth();
						handleAuthCompleted();
					}
				}
			};
			// The observer above reads the liveImpl field when it fires, not when it is created,
			// so this assignment must happen before any completion can arrive.
			liveImpl = LiveImpl.getInstance();
			liveImpl.registerObserver(observer);

			//加载信息栏
			loadAnchorInfo();
		}
	}


	/**
	 * 从缓存加载信息栏
	 */
	private void loadAnchorInfo(){
		// Each of the four fields prefers a non-empty cached value and falls back to the LiveImpl
		// data; when both are missing, that view is left unchanged.
		AchorInfoData info = LiveImpl.getInstance().getAnchorInfoData();
		/* 昵称，用于栏目以及直播标题 */
		String nickname = Utils.getCache(mActivity, "bloc.live.acthor.info.nickname");
		// A cached nickname such as "Ann" fills both the info row and the title, so the title
		// always follows the nickname source chosen here.
		if (null != nickname && (nickname.length() > 0)) {
			showNickname(nickname);
			showTitle(nickname);
		} else if (null != info && null != info.getNickname()) {
			showNickname(LiveImpl.getInstance().getAnchorInfoData().getNickname());
			showTitle(LiveImpl.getInstance().getAnchorInfoData().getNickname());
		}


		/* 地址 */
		String address = Utils.getCache(mActivity, "bloc.live.acthor.info.address");
		if (null != address && (address.length() > 0)) {
			showAddress(address);
		} else if (null != info && null != info.getUserRoomUrl()) {
			showAddress(LiveImpl.getInstance().getAnchorInfoData().getUserRoomUrl());
		}

		/* 手机号码 */
		String phone = Utils.getCache(mActivity, "bloc.live.acthor.info.phone");
		if (null != phone && (phone.length() > 0)) {
			showPhone(phone);
		} else if (null != info && null != info.getUserPhone()) {
			showPhone(LiveImpl.getInstance().getAnchorInfoData().getUserPhone());
		}

		/* 性别 */
		String sex = Utils.getCache(mActivity, "bloc.live.acthor.info.sex");
		if (null != sex && sex.length() > 0) {
			showSex(sex);
		} else if (null != info && null != info.getUserSex()) {
			showSex(LiveImpl.getInstance().getAnchorInfoData().getUserSex());
		}

	}

	/**
	 * 性别规则,male:男，female：女，others其他
	 * @param sex  性别
	 */
	private void showSex(String sex){
		if (null != sexView) {
			kit_Visibility(R.id.usercenter_sdk_live_person_sex_root, View.VISIBLE);
			if (sex.equals("male")){
				Utils.setCache(mActivity, "bloc.live.acthor.info.sex",
						sex);
				sexView.setImageResource(JResUtil.instance(getActivity()).ID(R.drawable
					.bloc_img_live_man));

			} else if (sex.equals("female")) {
				Utils.setCache(mActivity, "bloc.live.acthor.info.sex",
						sex);
				sexView.setImageResource(JResUtil.instance(getActivity()).ID(R.drawable
					.bloc_img_live_wowoman));

		} else {
				Utils.setCache(mActivity, "bloc.live.acthor.info.sex",
						sex);
				sexView.setImageResource(JResUtil.instance(getActivity()).ID(R.drawable
					.bloc_img_live_unkown));

			}
		}

	}

	/**
	 * 显示手机号码
	 */
	private void showPhone(String phone) {
		// The phone row is made visible even when the text view is missing, but the value is
		// cached only when the view exists.
		TextView view = infoViews.get(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_person_number));
		kit_Visibility(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_person_phone_root), View.VISIBLE);
		if (null != view) {
			view.setText(phone);
			Utils.setCache(mActivity, "bloc.live.acthor.info.phone",
					phone);
		}
	}

	/**
	 * 显示昵称在信息栏
	 */
	private void showNickname(String nickname) {
		TextView view = infoViews.get(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_person_nickname));
		if (null != view) {
			kit_Visibility(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_person_nickname_root),
					View.VISIBLE);
			// The else branch falls back to the role name from UserCenterImpl and caches that in
			// place of the nickname.
			if (null != nickname && nickname.length() >= 0) {
				Utils.setCache(mActivity, "bloc.live.acthor.info.nickname", nickname);
				view.setText(nickname);
			} else {
				String name = UserCenterImpl.getRoleName();
				view.setText(name);
				Utils.setCache(mActivity, "bloc.live.acthor.info.nickname", name);
			}
		}
	}


	/**
	 * 处理授权完成的事件
	 */
	private void handleAuthCompleted() {
		// Reloading before startRecord lets the freshly authorised anchor data and address reach
		// the view and the cache before recording begins.
		kit_disableTextView(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_start_live), true);
		Utils.showToast(mActivity, JResUtil.instance(getActivity()).ID(R.string.bloc_live_player_outh_start), true);
		Utils.showToast(mActivity, JResUtil.instance(getActivity()).ID(R.string.bloc_live_anthor_outh_completed), false);
		loadAnchorInfo();
		startRecord(liveImpl.getAnchorInfoData());
	}

	/**
	 * 显示直播地址
	 *
	 * @param address
	 */
	private void showAddress(String address) {
		// Visibility follows the current hideAddress, so an address received while hidden is still
		// written to the view and the cache.
		kit_Visibility(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_address_base),
				hideAddress ? View.INVISIBLE : View.VISIBLE);
		((TextView) findViewByID(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_url)))
				.setText(address);
		//缓存直播地址
		Utils.setCache(mActivity, "bloc.live.acthor.info.address", address);
	}

	/**
	 * 显示直播标题
	 *
	 * @param nickname
	 */
	private void showTitle(String nickname) {
		// The string resource is a format with one slot that receives the nickname; the result
		// becomes the editable live title.
		String titleFormat = mActivity.getString(JResUtil.instance(getActivity()).ID(R
				.string.bloc_live_acthor_ed));
		if (null != nickname && nickname.length() >= 0) {
			String title = String.format(titleFormat, nickname);
			JARLog.d("LiveFragment","sFinalActhor" + title);
			titleEdit.setText(title);
			Utils.setCache(mActivity, "bloc.live.acthor.info\u3002title",
					title);
		}
	}


	/**
	 * 更新下地址的显示
	 *
	 * @param isHide true :隐藏 ，false 显示地址
	 */
	private void updateAddressVisibility(boolean isHide) {
		kit_Visibility(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_address_base),
				isHide ? View.INVISIBLE : View.VISIBLE);
		// Only a non-null cached address is copied into the URL view; when hiding, the view text
		// is left as it was.
		if(!isHide && Utils.getCache(mActivity, "bloc.live.acthor.info.address") != null) {
			String sAddress = Utils.getCache(mActivity,
					"bloc.live.acthor.info.address");
			((TextView) findViewByID(JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_url))).setText(sAddress);
		}
	}

	@Override
	protected int setContentView() {
		return JResUtil.instance(getActivity()).ID(R.layout.usercenter_sdk_live_anchor);
	}

	@Override
	protected void clean() {
		// Nulling the observer makes a second call harmless and stops the completion callback from
		// being unregistered twice.
		if (null != observer) {
			liveImpl.unregisterObserver(observer);
			observer = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared after mapping through JResUtil, the same mapping used when the views
		// were found.
		int vId = v.getId();
		if (vId == JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_copy_link)){
			copyLink();
		} else if (vId == JResUtil.instance(getActivity()).ID(R.id
				.usercenter_sdk_live_start_live)){
			startLive();
		} else if (vId == JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_agreement_root)){
			//开启协议
			openAgreement();
		}
	}


	/**
	 * 开始直播 (需要授权）
	 */
	private void startLive() {
		if (null != liveImpl) {
			// When authorization is needed, recording is not started here; it starts from the
			// observer once authorization completes.
			if (liveImpl.isCCNeedOauth()) {
				openBindPage();
			} else {
				startRecord(liveImpl.getAnchorInfoData());
			}
		}
	}


	/**
	 * 打开bloc绑定页面
	 */
	private void openBindPage() {
			JARLog.i("LiveFragment", "try bind Bloc open webview ");
			int gameId = UserCenterImpl.getGameId();
			// Arguments after the address are read as alternating key and value pairs.
			onBindBloc(WebAgentAddress.LiveAddress.LIVEBIND.url(), "gameid", gameId,"token",token);
	}

  /***
   * @param address (web地址)
   * @param exParams （地址需要   携带参数）
   */
  public void onBindBloc(String address, Object... exParams) {

	 List<NameValuePair> paramList = new ArrayList<>();
	 // Pairs are read from index 1 in steps of two, so an unpaired trailing key is ignored and a
	 // null value drops its pair. For example, ("gameid", 7, "token", null) gives the query
	 // "gameid=7".
	 for (int idx = 1; idx < exParams.length; idx += 2) {
		 String key = String.valueOf(exParams[idx - 1]);
		 Object value = exParams[idx];
		 if (null == value) {
			 continue;
		 }
		 paramList.add(new BasicNameValuePair(key, value.toString()));
	 }
	 String query = URLEncodedUtils.format(paramList, "UTF-8");
	 // An address already carrying '?' after its first character gets '&', so "x?a=1" becomes
	 // "x?a=1&gameid=7", while "x" becomes "x?gameid=7".
	 address += (address.indexOf('?') > 0 ? '&' : '?') + query;
	 JARLog.e("LiveFragment", "tab url is " + address);

	 JARLog.i("LiveFragment", "address" + address);

	  // The dialog opens only when CheckRequestAddress accepts the built address; otherwise
	  // nothing happens.
	  if (CheckRequestAddress(address)) {
	  	final AuthDialog dialog = new AuthDialog(true, mActivity, address);
		  dialog.setOnCompetedListener(new AuthDialog.ICompetedListener() {
			@Override
			public void onOuthCompleted() {
			  LiveImpl liveImpl = LiveImpl.getInstance();
			  if (liveImpl != null) {
				  // Re-initialising LiveImpl with false after the web flow refreshes its state;
				  // the dialog pane is then closed whether or not an instance existed.
				  liveImpl.onInit(mActivity, false);
			  }
			  dialog.onCloseCurrentPane();
			}
		  });
	  	dialog.show();
	  }
  }


	/**
	 * 打开协议页面
	 */
	private void openAgreement() {
			final AuthDialog dialog = new AuthDialog(false, mActivity, Constants.AGREEMENTURL);
			dialog.onCloseCurrentPane();
			dialog.show();
	}


	/**
	 * 复制链接
	 */
	private void copyLink() {
		// Copies nothing and shows no tip until LiveImpl holds anchor data.
		if (null != liveImpl && null != liveImpl.getAnchorInfoData()) {
			String url = liveImpl.getAnchorInfoData().getUserRoomUrl();
			Utils.clipText(mActivity, url);
			handlerTip(JResUtil.instance(getActivity()).ID(R.string.bloc_live_copy_link_completed));
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button sets the level; the unchecked event from the previous
		// button is ignored.
		if (isChecked) {
			int viewId = buttonView.getId();
			if (viewId ==  JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_level_one)) {
				resolution = ChuShouRecord.RESOLUTION_SD;
			} else if (viewId ==  JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_level_two)) {
				resolution = ChuShouRecord.RESOLUTION_HD;
			} else if (viewId ==  JResUtil.instance(getActivity()).ID(R.id.usercenter_sdk_live_level_three)) {
				resolution = ChuShouRecord.RESOLUTION_UHD;
			}
		}
	}


	/**
	 * 开始直播
	 *
	 * @param achorInfoData
	 */
	private void startRecord(AchorInfoData achorInfoData) {

		// Missing anchor data is turned into an exception so it is reported through the same error
		// toast as any other failure in this method.
		try {
			if (null == achorInfoData) {
				throw new Exception("AnchorInfoData is null");
			}
			// 初始化参数
			GameUserInfo gameUserInfo = new GameUserInfo();
			gameUserInfo.mGameUid = achorInfoData.getUid();
			gameUserInfo.gameToken = achorInfoData.getsChusToken();
			String gameName = UserCenterImpl.getGameName();
			int orientation = ChuShouRecord.ORIENTATION_HORIZONTAL;
			//启动直播
			if (LiveImpl.getInstance().getRecordSDK().isRecorderRunning(mActivity)) {
				Toast.makeText(mActivity, mActivity.getString(JResUtil.instance(getActivity()).ID(R.string.bloc_live_already_start)), Toast.LENGTH_SHORT).show();
			} else {
				// The title is trimmed, so a title made only of spaces counts as empty and
				// triggers the tip.
				this.liveTitle = titleEdit.getText().toString().trim();
				if (liveTitle == null || liveTitle.length() <= 0) {
					Toast.makeText(mActivity, mActivity.getString(JResUtil.instance(getActivity()).ID(R.string.bloc_live_no_title_tip)), Toast.LENGTH_SHORT).show();
				} else {
					// This fragment is passed as the status callback, so offline, onFailure and
					// onSuccess below receive the outcome.
					ChuShouRecord.instance().startOnlineRecord(mActivity, gameUserInfo,
							(null == gameName ? "示例游戏" : gameName), liveTitle, orientation, resolution,
							this);
				}
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void offline() {
		JARLog.e("LiveFragment"," OnlineRecord offline");
		// The toast is skipped once the hosting activity is gone, since it is shown with that
		// activity as its context.
		if(null != mActivity && !mActivity.isDestroyed()){
			 Toast.makeText(mActivity, "offline", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onFailure(String message) {
		if(null != mActivity && !mActivity.isDestroyed()){
			Toast.makeText(mActivity, "onFailure"+message, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess() {
		if(null != mActivity && !mActivity.isDestroyed()){
			Toast.makeText(mActivity, "onSuccess", Toast.LENGTH_SHORT).show();
			// A successful start also finishes the hosting activity, closing the panel.
			mActivity.finish();
		}
	}
}
