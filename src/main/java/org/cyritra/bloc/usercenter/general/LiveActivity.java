/*
 * Hosts the live-streaming screen. It first fetches a user token, then registers an observer with
 * the LiveImpl singleton; when that observer reports completion, it builds an entry fragment and
 * an anchor fragment, and two radio buttons switch between them. Control runs onInit, handleToken,
 * initView, the observer callbacks, setupFragments and then onCheckedChanged, which places the
 * chosen fragment through a FragmentPagerAdapter keyed by radio view id. The banner is shown or
 * hidden from LiveImpl.isBannerShow after each updateBannerTime call, and onClean unregisters the
 * observer.
 */
package org.cyritra.bloc.usercenter.general;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import org.cyritra.bloc.BaseActivity;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.LiveImpl;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.json.JSONException;

import tv.chushou.recordsdk.ChuShouRecord;

/**
 * 直播Activity
 */

public class LiveActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private RadioButton entryRadio;
    private RadioButton liveRadio;
    private FrameLayout contentFrame;

    private Fragment entryFragment;
    private Fragment liveFragment;
    private LiveImpl liveImpl;

    private LiveImpl.EmptyILiveObserver emptyObserver;
    private String token;

    /**
     * Only builds the intent; the caller starts it. FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * instance in the task to the front and removes the activities above it, instead of stacking a
     * second copy.
     */
    public static Intent tryStart(Context context) {

        Intent intent = new Intent(context, LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onInit() {

        // If the token fetch cannot be started, the screen closes at once after a toast; otherwise
        // handleToken runs when the fetch finishes.
        if (!UserCenterImpl.tryStartFetchToken(this, new UserCenterImpl.LoadObserver() {
            @Override
            public void onLoadCompleted(String token) {
                handleToken(token);
            }
        })) {
            UserCenter.toast(":-)");
            finish();
        }

    }


    private void handleToken(String token) {

        // The token arrives later, so the result is dropped if the user has already left the
        // screen.
        if (!isFinishing()) {

            // A null or empty token counts as a failure and closes the screen.
            if (token != null && token.length() > 0) {
                JARLog.e("token", token);

                if (isValid()) {
                    this.token = token;
                    liveImpl = LiveImpl.getInstance();
                    liveImpl.markUserToken(this.token);
                    initView();
                }
            } else {
                handlerError();
                finish();
            }
        }
    }

    @Override
    protected int setContentView() {

        return JResUtil.instance(this).ID(R.layout.usercenter_sdk_live_main);
    }

    private void initView() {

        liveImpl = LiveImpl.getInstance();
        try {
            // If this throws a JSONException, it is only logged and the banner keeps its layout
            // visibility.
            kit_Visibility(JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_root), liveImpl.isBannerShow() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        kit_bindOnClickListener(this, new int[]{JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_close_tv),
                JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_start_live_tv)});
        entryRadio = (RadioButton)findViewById(JResUtil.instance(this).ID(R.id.usercenter_btn_liveEntry));
        entryRadio.setOnCheckedChangeListener(this);
        liveRadio = (RadioButton)findViewById(JResUtil.instance(this).ID(R.id.usercenter_btn_live));
        liveRadio.setOnCheckedChangeListener(this);
        contentFrame = (FrameLayout)findViewById(JResUtil.instance(this).ID(R.id.user_center_content));
        // Kept in a field so that onClean can unregister this same instance.
        emptyObserver = new LiveImpl.EmptyILiveObserver() {
            @Override
            public void onFail(String errorMsg, boolean finishActivity) {

                super.onFail(errorMsg, finishActivity);
                showFailure(errorMsg, finishActivity);
            }

            @Override
            public void onCompleted(boolean isLive, boolean hasShopItem) {

                super.onCompleted(isLive, hasShopItem);
                onObserverCompleted(isLive, hasShopItem);
            }
        };
        liveImpl.registerObserver(emptyObserver);
        liveImpl.onInit(this, true);
    }

    private void showFailure(String errorMsg, boolean finishActivity) {
        // Callbacks can arrive after the activity is destroyed or finishing; then neither the
        // toast nor finish is attempted.
        if(isVaild()) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            if (finishActivity) {
                finish();
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean isVaild() {
        // isDestroyed needs API 17, hence the lint suppression.
        return !isDestroyed() && !isFinishing();
    }

    private void onObserverCompleted(boolean isLive, boolean hasShopItem) {

        if(isVaild()) {
            kit_Visibility(JResUtil.instance(this).ID(R.id.usercenter_sdk_live_progress_root), View.GONE);
            setupFragments(isLive, this.token);
        }
    }

    private void setupFragments(boolean isLive, String token) {

        entryFragment = LiveEntryFragment.newInstance();
        liveFragment = AnchorFragment.newInstance(isLive, token);
        // Both fragments must exist before this click, because onCheckedChanged skips attaching
        // while entryFragment is null.
        entryRadio.performClick();
    }

    @Override
    protected void onClean() {
        // emptyObserver is set only in initView, after liveImpl is assigned, so this check also
        // covers the case where the token never arrived.
        if (emptyObserver != null) {
            liveImpl.unregisterObserver(emptyObserver);
            emptyObserver = null;
        }
    }

    public void onClickClose(View v) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // Before the observer reports completion there are no fragments, and nothing is
            // attached; setupFragments then selects the entry tab.
            if (contentFrame != null && entryFragment != null) {
                // The radio's view id serves as the adapter position. FragmentPagerAdapter reuses
                // a fragment it already added under that id and calls getItem only the first time.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentFrame, buttonView.getId());
                pagerAdapter.setPrimaryItem(contentFrame, 0, fragment);
                // Commits the fragment transaction that instantiateItem started.
                pagerAdapter.finishUpdate(contentFrame);
            }
        }
    }

    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Both fragments are created only after the observer reports completion; a radio check
            // before then does not reach here.
            if (position == JResUtil.instance(LiveActivity.this).ID(R.id.usercenter_btn_liveEntry)) {
                fragment = entryFragment;
            } else if (position == JResUtil.instance(LiveActivity.this).ID(R.id.usercenter_btn_live)) {
                // Because getItem runs only when the live page is first created, later switches to
                // the live tab leave the banner time untouched.
                fragment = liveFragment;
                try {
                    liveImpl.updateBannerTime(true, System.currentTimeMillis());
                    kit_Visibility(JResUtil.instance(LiveActivity.this).ID(R.id.usecenter_sdk_live_banner_root), liveImpl.isBannerShow() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the record SDK only when LiveImpl holds one.
        ChuShouRecord recordSDK = LiveImpl.getInstance().getRecordSDK();
        if(null != recordSDK){
            recordSDK.onActivityForResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_close_tv)) {
            onBannerClose();
        } else if (id == JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_start_live_tv)) {
            onBannerStartLive();
        }
    }

    private void onBannerClose() {

        try {
            // Closing records the time with false, and starting live records it with true; in both
            // cases visibility is then recomputed from isBannerShow.
            liveImpl.updateBannerTime(false, System.currentTimeMillis());
            kit_Visibility(JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_root), !liveImpl.isBannerShow() ? View.GONE : View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onBannerStartLive() {

        try {
            liveImpl.updateBannerTime(true, System.currentTimeMillis());
            kit_Visibility(JResUtil.instance(this).ID(R.id.usecenter_sdk_live_banner_root), liveImpl.isBannerShow() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the live radio is already checked, this click fires no check event.
        liveRadio.performClick();
    }
}
