package org.cyritra.bloc.rel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyritra.bloc.BaseActivity;
import org.cyritra.bloc.rel.adapter.SortGroupMemberAdapter;
import org.cyritra.bloc.rel.bean.Contact;
import org.cyritra.bloc.rel.bean.GroupMemberBean;
import org.cyritra.bloc.rel.callback.ITaskCallBack;
import org.cyritra.bloc.rel.result.BaseResult;
import org.cyritra.bloc.rel.result.RelSmsResult;
import org.cyritra.bloc.rel.task.ContactUploadTask;
import org.cyritra.bloc.rel.task.UpdateContactTask;
import org.cyritra.bloc.rel.utils.CharacterParser;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.rel.utils.ContactNetUtil;
import org.cyritra.bloc.rel.utils.ContactUtil;
import org.cyritra.bloc.rel.utils.KeyUtil;
import org.cyritra.bloc.rel.utils.PinyinComparator;
import org.cyritra.bloc.rel.widget.SideBar;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.json.JSONArray;

/**
 * 搜通讯录好友
 */
public class InviteFriendActivity extends BaseActivity {

    private SortGroupMemberAdapter memberAdapter;
    private ListView contactListView;
    //没有好友显示字样
    private TextView noFriendsText;
    private TextView titleText;
    private LinearLayout titleLayout;
    private TextView letterDialog;
    private SideBar sideBar;
    private CharacterParser characterParser;
    private List<GroupMemberBean> members;
    private List<Contact> contacts;
    private PinyinComparator pinyinComparator;
    private AsyncTask<?, ?, ?> currentTask;
    private ProgressDialog loadingDialog;
    private String token;
    private final int messageType = 1;
    private int lastFirstVisible = -1;
    private Button exitButton;

    /**
     * A field-initialised Handler binds to the thread that creates the activity, so this runs on
     * the UI thread. It receives the sorted member list built by the worker threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageType:
                    hideLoading();
                    members = (List<GroupMemberBean>) msg.obj;
                    if (memberAdapter != null) {
                        memberAdapter.updateListView(members);
                    } else {
                        memberAdapter = new SortGroupMemberAdapter(
                                InviteFriendActivity.this, members);
                        contactListView.setAdapter(memberAdapter);
                    }
                    // An empty list hides the ListView and shows the no-friends text instead.
                    if (members.size() < 1) {
                        contactListView.setVisibility(View.INVISIBLE);
                        noFriendsText.setVisibility(View.VISIBLE);
                    } else {
                        noFriendsText.setVisibility(View.GONE);
                        contactListView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onInit() {
        // The key is computed once and shared by the token callback and initViews, so both use the
        // same role and server pair.
        String key = KeyUtil.genKey(UserBaseImpl.getInstance(this).getRoleId() + "",
                UserBaseImpl.getInstance(this).getServerId() + "");
        UserCenterImpl.tryStartFetchToken(this, new UserCenterImpl.LoadObserver() {
            @Override
            public void onLoadCompleted(String token) {
                InviteFriendActivity.this.token = token;
                // The SMS text is fetched in parallel with the contact refresh. Constants.SMS is
                // only overwritten when the fetch succeeds.
                new Thread() {
                    @Override
                    public void run() {
                        RelSmsResult result = ContactNetUtil.getInstance(InviteFriendActivity.this).tryFetchSms(token);
                        if (result.isSuccess()) {
                            Constants.SMS = result.getSms();
                            JARLog.d("invite activity sms", "sms=" + Constants.SMS);
                        }
                    }
                }.start();
                // This runs after the token field is set, because the update task reads it.
                refreshContacts(key);
            }
        });
        // The views are built synchronously, possibly before the token callback has fired.
        initViews(key);
    }

    @Override
    protected int setContentView() {
        return JResUtil.instance(this).ID(R.layout.usercenter_sdk_contact_activity_invite);
    }

    @Override
    protected void onClean() {
        token = null;
    }

    private void refreshContacts(String key) {
        startUpdateTask(key);
    }

    private void startUpdateTask(String key) {
        //更新联系人列表
        setCurrentTask(UpdateContactTask.createAndStart(token, key, this));
    }

    private void initViews(String key) {
        noFriendsText = (TextView) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_txt_nofriends));
        loadingDialog = new ProgressDialog(this);
        contactListView = (ListView) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_listview));
        sideBar = (SideBar) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_sidrbar));
        letterDialog = (TextView) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_txt_dialog));
        titleLayout = (LinearLayout) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_layout_title));
        titleText = (TextView) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_txt_title));
        exitButton = (Button) findViewById(JResUtil.instance(this).ID(R.id.uc_sdk_contact_activity_invite_btn_exit));
        sideBar.setTextView(letterDialog);
        noFriendsText.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // A result of -1 means no member starts with the touched letter, so the list is
                // not moved.
                int position = memberAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }

            }

        });

        // A missing or empty cache entry becomes an empty list. The check below then starts a
        // background query of the phone contacts, which fills the list later through mHandler.
        contacts = Constants.ContactMap.get(key);
        if (contacts == null || contacts.size() < 1) {
            contacts = new ArrayList<Contact>();
        }

        if (contacts == null || contacts.size() < 1) {
            new Thread() {
                public void run() {
                    //查询手机通讯录
                    InviteFriendActivity.this.showLoading();
                    contacts = ContactUtil.getInstance(InviteFriendActivity.this).queryPhoneContact();
                    // The list the UI thread reads is replaced only in mHandler.
                    List<GroupMemberBean> found = toMembers(contacts);
                    Collections.sort(found, pinyinComparator);
                    Message msg = Message.obtain();
                    msg.obj = found;
                    msg.what = messageType;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }

        // The adapter is first built from the cached contacts, which may be empty, so the screen
        // renders at once.
        members = toMembers(contacts);

        Collections.sort(members, pinyinComparator);
        View lastView = View.inflate(this, JResUtil.instance(this).ID(R.layout.usercenter_sdk_contact_item_listview_last), null);
        // The footer is added before setAdapter is called.
        contactListView.addFooterView(lastView);
        memberAdapter = new SortGroupMemberAdapter(this, members);
        contactListView.setAdapter(memberAdapter);
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This keeps a sticky section header. It needs at least two members because it
                // also reads the row after the first visible one.
                if (members.size() > 1) {
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSection = getSectionForPosition(firstVisibleItem + 1);
                    int nextSecPosition = getPositionForSection(nextSection);
                    // The header margin and letter are reset only when the first visible row
                    // changes, not on every scroll event.
                    if (firstVisibleItem != lastFirstVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        titleText.setText(members.get(getPositionForSection(section)).getSortLetters());
                    }
                    // When the next section starts on the next row, the header is pushed up by the
                    // overlap. For example, with a header height of 40 and a first child bottom of
                    // 25, topMargin becomes -15.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Contacts with an empty phone number are skipped. The sort letter is the upper-cased first
     * pinyin character, and anything outside A-Z becomes "#". For example, "Zhang" gives "Z" and
     * "123" gives "#".
     */
    private List<GroupMemberBean> toMembers(List<Contact> contactList) {
        List<GroupMemberBean> members = new ArrayList<GroupMemberBean>();
        if (contactList.size() >= 1) {
            for (int i = 0; i < contactList.size(); i++) {
                if (!TextUtils.isEmpty(contactList.get(i).phone)) {
                    GroupMemberBean m = new GroupMemberBean();
                    m.setName(contactList.get(i).name);
                    m.setPhone(contactList.get(i).phone);
                    // 汉字转换成拼音
                    String pinyin = characterParser.getSpelling(contactList.get(i).name);
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        m.setSortLetters(sortString.toUpperCase());
                    } else {
                        m.setSortLetters("#");
                    }
                    members.add(m);
                }
            }
        }
        return members;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        return members.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        for (int i = 0, len = members.size(); i < len; i++) {
            String sortStr = members.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This is called from worker threads, so the dialog call is posted to the UI thread.
     */
    private void showLoading() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
        });
    }

    private void hideLoading() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public static Intent tryStart(Context context) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void tryUploadContact(String token, JSONArray array, Context context) {
        setCurrentTask(ContactUploadTask.createAndStart(new ITaskCallBack() {
            @Override
            public void onResult(AsyncTask<?, ?, ?> task, BaseResult result) {
                if (isCurrentTaskFinished(task)) {
                }
            }
        }, token, array, context));
    }


    /**
     * This is true only for the task currently tracked, which is then cleared. Results from
     * replaced or cancelled tasks return false.
     */
    protected boolean isCurrentTaskFinished(AsyncTask<?, ?, ?> task) {
        if (isCurrentTask(task)) {
            currentTask = null;
            return true;
        }

        return false;
    }

    protected boolean isCurrentTask(AsyncTask<?, ?, ?> task) {
        return task == getCurrentTask();
    }

    protected AsyncTask<?, ?, ?> getCurrentTask() {
        // A cancelled task counts as no current task.
        if (currentTask == null || currentTask.isCancelled()) {
            return null;
        }
        return currentTask;
    }

    protected void setCurrentTask(AsyncTask<?, ?, ?> task) {
        // At most one task is tracked at a time. Starting a new one cancels the previous task,
        // interrupting it if it is running.
        cancelCurrentTask();
        currentTask = task;
    }

    protected void cancelCurrentTask() {
        if (currentTask != null) {
            if (!currentTask.isCancelled()) {
                currentTask.cancel(true);
            }
            currentTask = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the list is still empty when the activity comes back, the phone contacts are queried
        // again on a worker thread.
        if (members.size() < 1) {
            new Thread() {
                @Override
                public void run() {
                    InviteFriendActivity.this.showLoading();
                    contacts = ContactUtil.getInstance(InviteFriendActivity.this).queryPhoneContact();
                    // The list the UI thread reads is replaced only in mHandler.
                    List<GroupMemberBean> found = toMembers(contacts);
                    Collections.sort(found, pinyinComparator);
                    Message msg = Message.obtain();
                    msg.obj = found;
                    msg.what = messageType;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
}
