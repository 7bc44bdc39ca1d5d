/*
 * Shows one forum post with its paged comment list and lets the user reply (text plus optional
 * pictures), like the post, share it, or filter to the poster's own comments. onCreate builds the
 * views, then getDataFromServer asks TennisSnsRequest for a page, and UIHandler parses the reply
 * into the post header (initHeadViewData) and the comment list (initCommenListData). Replies and
 * likes go through UIHandle, which switches on MSG_REPLY and MSG_PRAISE. The pictures picked for a
 * reply live in two parallel lists: photos holds the Base64 upload payloads and content holds the
 * matching thumbnails, so both must be added to and removed from together.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_imageInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_post_comment;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_invitationDetails_shell;
import com.norrelin.dmg.json.shell.Sns_invitationPraise_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.Base64Coder;
import com.norrelin.dmg.utils.BitmapUtils;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DloadFile;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.GetActivityInn;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.LLFListView;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.SettingPhoto;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InvitationDetails extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    private static final String TAG = "InvitationDetails";
    /**
     * Message codes handed to TennisSnsRequest and switched on in UIHandle.dispatchMessage to tell
     * a reply response from a like response.
     */
    private static final int MSG_REPLY = 200;
    private static final int MSG_PRAISE = 201;
    private TextView txt_only_louzhu;
    /**
     * Post id taken from the launching intent; when it is empty, getDataFromServer sends no
     * request at all.
     */
    private String invitationServerId;
    /**
     * User filter sent with every detail request: "0" means all comments, otherwise the poster's
     * userId when "only poster" is on.
     */
    private String viewUserId;
    private TextView txt_luzhu_zili;
    private RelativeLayout rl_operate;
    private PullToRefreshListView refresh_listview;
    private ListView mListView;
    private ArrayList<Sns_post_comment> commentArrayList;
    private View headView;
    private TextView text_luzhu_name;
    private ImageView image_luzhu;
    private TextView txt_luzhu_loveCount;
    private TextView txt_luzhu_messageCount;
    private TextView txt_luzhu_watchTime;
    private TextView txt_luzhu_content;
    private TextView txt_luzhu_title;
    private TextView txt_luzhu_time;
    private LinearLayout linear_content;
    private TextView txt_luzhu_jinghua;
    /**
     * Last post header received; it is null until the first successful load, and share, the poster
     * filter and the poster badge all check it.
     */
    private Sns_postInfo currentPostInfo;
    private LinearLayout ll_add;
    private ImageView add_image;
    private ImageView iv_add_image;
    private ImageView iv_back;
    private ImageView image_share;
    private CommenAdapter adapter;
    private EditText et_message;
    private ArrayList<Sns_imageInfo> imageInfoArrayList;
    private LLFListView content_view;
    private ImageChooseAdapter imageChooseAdapter;
    /**
     * Thumbnail bitmaps shown in the picture strip, index-aligned with photos.
     */
    private ArrayList content;
    private Uri imageUri;
    private SettingPhoto sp;
    /**
     * Base64-encoded pictures that ReplyInvitation uploads with the reply text.
     */
    private ArrayList<PhotoInfo> photos;
    /**
     * Forwarded unchanged to getInvitationDetail and kept across instance-state saves.
     */
    private String msgId;
    /**
     * Launch source; onDestroy checks it for "push".
     */
    private String from;
    /**
     * 1-based page of comments; a refresh resets it to 1, a pull-up increments it, and it is
     * stepped back whenever a pull-up fails or returns nothing.
     */
    private int currentPage = 1;
    /**
     * serviceId of the comment being answered, set by tapping a list row; 0 sends the reply to the
     * post itself, and it is reset to 0 after a successful reply.
     */
    private long longCommand = 0;
    private View mPraiseContainer;
    private ImageView mPraiseIcon;
    /**
     * Like state as the server's string "true"/"false", flipped locally by updatePraiseStatus
     * after each successful toggle.
     */
    private String mPraiseStatus = "false";
    /**
     * Set once a reply response is parsed, so finish reports RESULT_OK to the caller.
     */
    private boolean isActivityResult = false;
    /**
     * Poster's userId, used by CommenAdapter to colour the poster's name; it stays "" until the
     * header loads.
     */
    private String mFloorUserID = "";
    private TextView mPicTextTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the list and header before initHeadView looks up its
        // children, and initData needs both before adapters are set and the first page is fetched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_details);
        Intent intent = getIntent();
        //这里需要获取ServerId
        invitationServerId = intent.getStringExtra("invitationServerId");
        msgId = intent.getStringExtra("msgId");
        from = intent.getStringExtra("from");
        // Normalised to "" so the detail request never carries a null msgId.
        if (TextUtils.isEmpty(msgId)) {
            msgId = "";
        }
        initView();
        initHeadView();
        initData();
        setLisenter();
        getDataFromServer(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only from and msgId are saved; invitationServerId is read from the intent again when the
        // activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putString("from", from);
        outState.putString("msgId", msgId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        from = savedInstanceState.getString("from");
        msgId = savedInstanceState.getString("msgId");
    }

    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        txt_only_louzhu = (TextView) findViewById(R.id.txt_only_louzhu);
        image_share = (ImageView) findViewById(R.id.image_share);
        et_message = (EditText) findViewById(R.id.et_leave_message);
        ll_add = (LinearLayout) findViewById(R.id.ll_add_img);
        iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
        add_image = (ImageView) findViewById(R.id.add_image);
        content_view = (LLFListView) findViewById(R.id.content_view);
        rl_operate = (RelativeLayout) findViewById(R.id.rl_operate);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        mListView = refresh_listview.getRefreshableView();
        // The post itself is rendered as a list header and stays hidden until initHeadViewData
        // receives post data.
        headView = inflater.inflate(R.layout.invitation_details_top_layout, null);
        headView.setVisibility(View.GONE);
        mListView.addHeaderView(headView);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle (0) means the user started scrolling, so the soft
                // keyboard is dismissed.
                if (scrollState != 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = InvitationDetails.this.getCurrentFocus();
                    if (focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mPicTextTip = (TextView) findViewById(R.id.reply_pic_text_tip);
        mPicTextTip.setText(getResources().getString(R.string.tip_choose));
        // Tapping the input box hides the picture panel (see onClick).
        et_message.setOnClickListener(this);
    }


    private void initData() {
        // Both pull directions are on: pull down reloads page 1, pull up appends the next page.
        refresh_listview.setPullLoadEnabled(true);
        refresh_listview.setScrollLoadEnabled(false);
        refresh_listview.setPullRefreshEnabled(true);
        photos = new ArrayList<>();
        content = new ArrayList();
        commentArrayList = new ArrayList<Sns_post_comment>();
        imageInfoArrayList = new ArrayList<Sns_imageInfo>();
        imageChooseAdapter = new ImageChooseAdapter();
        content_view.setAdapter(imageChooseAdapter);
        // Caps the reply text through MyEditTextLimit with a limit of 200.
        et_message.addTextChangedListener(new MyEditTextLimit(this, et_message, 200));
        adapter = new CommenAdapter();
        mListView.setAdapter(adapter);
        refresh_listview.setVerticalScrollBarEnabled(false);
    }

    private void setLisenter() {
        refresh_listview.setOnRefreshListener(this);
        iv_back.setOnClickListener(this);
        rl_operate.setOnClickListener(this);
        iv_add_image.setOnClickListener(this);
        add_image.setOnClickListener(this);
        // The tag carries the "only poster" toggle as the string "false"/"true"; onClick reads and
        // flips it.
        txt_only_louzhu.setTag("false");
        txt_only_louzhu.setOnClickListener(this);
        image_share.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With a header attached, the header row reports id -1, so only comment rows pass;
                // for them the id equals the comment index because CommenAdapter.getItemId returns
                // the position.
                if (l >= 0) {
                    et_message.requestFocus();
                    openInputMethod(et_message);
                    int Position = Integer.valueOf("" + l);
                    Sns_post_comment comment = commentArrayList.get(Position);
                    // Remembers which comment the next reply answers; repeateInvitation sends it
                    // as the parent id.
                    longCommand = Long.parseLong(comment.serviceId);
                    et_message.requestFocus();
                }
            }
        });
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    openInputMethod(view);
                } else {
                    closeInputMethod(view);
                }
            }
        });
    }

    private void openInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private void closeInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method reports itself active for this window.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_operate:
                //发送回复数据
                repeateInvitation();
                break;
            case R.id.image_share:
                //分享数据
                if (currentPostInfo != null) {
                    // Shares the post title and its shareUrl with a fixed image URL; without
                    // loaded post data, a toast appears instead.
                    String urlPath = currentPostInfo.shareUrl;
                    FenXiangUtils.showShare(this, currentPostInfo.title, "",
                            "http://203.0.113.10:16801/dmgphoto/192.png", urlPath, "photo");
                }else{
                    MyToastUtils.ToastShow(mContext,"数据不完整，暂不能分享！");
                }
                break;
            case R.id.txt_only_louzhu:
                //只看楼主，切换后重新请求数据
                String juge = view.getTag().toString();
                // Turning the filter on only changes viewUserId when the post has loaded; either
                // way the list reloads from page 1.
                if ("false".equals(juge)) {
                    view.setTag("true");
                    MyToastUtils.ToastShow(mContext, "查看楼主信息！");
                    if (currentPostInfo != null)
                        viewUserId = currentPostInfo.userId;
                } else {
                    view.setTag("false");
                    MyToastUtils.ToastShow(mContext, "取消查看楼主信息！");
                    //设置为0，取消查看
                    viewUserId = "0";
                }
                getDataFromServer(true);
                break;
            case R.id.iv_add_image:
                //显示图片
                content_view.bindLinearLayout();
                // With no picture chosen yet, the add button and hint are shown and the keyboard
                // closed; otherwise only the strip of chosen pictures is shown.
                if (photos.isEmpty()) {
                    add_image.setVisibility(View.VISIBLE);
                    ll_add.setVisibility(View.VISIBLE);
                    mPicTextTip.setVisibility(View.VISIBLE);
                    KeyBoardUtils.closeKeyBoard(this, view);
                } else {
                    ll_add.setVisibility(View.VISIBLE);
                    mPicTextTip.setVisibility(View.GONE);
                }
                break;
            case R.id.et_leave_message:
                ll_add.setVisibility(View.GONE);
                mPicTextTip.setVisibility(View.GONE);
                break;
            case R.id.add_image:
                // SettingPhoto is kept in sp because onActivityResult reads its camera save path
                // for request code 2.
                sp = new SettingPhoto(this, view);
                sp.getPopupWindow().showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.invitation_praise_container:
                praiseInvitation();
                break;
        }
    }

    private void praiseInvitation() {
        // Without a login the user is prompted instead; on success UIHandle calls
        // updatePraiseStatus with the returned count.
        if (DMGApplication.isLogin()) {
            UIHandle mHandler = new UIHandle(this);
            String userId = DMGApplication.getId();
            String token = DMGApplication.getToken();
            TennisSnsRequest request = new TennisSnsRequest(this, false);
            request.praiseInvitation(MSG_PRAISE, mHandler, userId, token, invitationServerId);
        } else {
            noticeLogin();
        }
    }

    private void repeateInvitation() {
        String mContent = et_message.getText().toString().trim();
        // A reply needs text or at least one picture; whitespace-only text counts as empty.
        if (TextUtils.isEmpty(mContent) && photos.size() == 0) {
            Toast.makeText(mContext, "没有内容无法回复!", Toast.LENGTH_SHORT).show();
        } else {
            if (DMGApplication.isLogin()) {
                CustomProgressDialog.showDialog(this);
                UIHandle mHandler = new UIHandle(this);
                String userId = DMGApplication.getId();
                String token = DMGApplication.getToken();
                // The send button stays disabled until UIHandle receives the response and
                // re-enables it, so taps cannot queue duplicate replies.
                rl_operate.setClickable(false);
                TennisSnsRequest request = new TennisSnsRequest(this, false);
                //调用接口传入相关数据
                request.ReplyInvitation(MSG_REPLY, mHandler, userId, token, invitationServerId, longCommand, mContent, photos);
            } else {
                noticeLogin();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getDataFromServer(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getDataFromServer(false);
    }

    /**
     * Fills a comment row's image container: it is hidden when there are no photos, otherwise
     * emptied and refilled with one view per photo that has a URL, each loaded at screen width
     * minus 50dp.
     */
    private void addCommenImage(Sns_imageInfo[] commentPhotos, LinearLayout linear_content) {
        if (commentPhotos == null || commentPhotos.length == 0) {
            linear_content.setVisibility(View.GONE);
            return;
        }
        View view;
        ImageView imageView;
        int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 50);
        // The container may belong to a recycled row, so old images are cleared before new ones
        // are added.
        linear_content.removeAllViews();
        Sns_imageInfo info;
        for (int i = 0; i < commentPhotos.length; i++) {
            info = commentPhotos[i];
            if (!TextUtils.isEmpty(info.picUrl)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
                imageView = (ImageView) view.findViewById(R.id.image_show_item);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 10, 0, 0);
                imageView.setLayoutParams(params);
                loadImageFile(width, imageView, info.picUrl);
                linear_content.addView(view);
            }
        }
        linear_content.setVisibility(View.VISIBLE);
    }

    /**
     * 帖子跳转相关intent参数
     *
     * @param context
     * @param invitationServerId
     * @param viewUserId
     * @return
     */
    public static Intent createIntent(Context context, String invitationServerId, String viewUserId) {
        // The invitationServerId key is the one onCreate reads.
        Intent intent = new Intent(context, InvitationDetails.class);
        intent.putExtra("invitationServerId", invitationServerId);
        intent.putExtra("viewUserId", viewUserId);
        return intent;
    }

    /**
     * Feeds the picture strip from content; deleting a thumbnail removes the same index from
     * photos so both lists stay aligned.
     */
    class ImageChooseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return content.size();
        }

        @Override
        public Object getItem(int position) {
            return content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image, null);
            }
            ImageView image_View_delete = (ImageView) convertView.findViewById(R.id.image_View_delete);
            ImageView image_View = (ImageView) convertView.findViewById(R.id.image_View);
            final Bitmap bitmap = (Bitmap) content.get(position);
            if (bitmap != null) {
                image_View.setImageBitmap(bitmap);
            }
            image_View_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bitmap object captured for this row and the photo at the row's
                    // position, then rebinds the strip and re-checks whether the add button should
                    // return.
                    content.remove(bitmap);
                    photos.remove(position);
                    content_view.bindLinearLayout();
                    judgeAdd();
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 carries a content URI in the result data, which MediaStore decodes; code
                // 2 has no data and reads the file at SettingPhoto's take-picture path instead.
                case 1:
                    if (data != null) {
                        imageUri = data.getData();
                        if (imageUri != null) {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                addBitmapStr(bitmap);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if (sp != null) {
                        String savepath = sp.getTakePictureSavePath();
                        if (!TextUtils.isEmpty(savepath)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(savepath);
                            if (bitmap != null) {
                                addBitmapStr(bitmap);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Encodes the full bitmap to Base64 for upload and builds a 75x100dp thumbnail; both are added
     * only when the thumbnail exists, keeping photos and content the same length.
     */
    private void addBitmapStr(Bitmap bitmap) {
        if (bitmap != null) {
            boolean added = false;
            try {
                PhotoInfo photoInfo = new PhotoInfo();
                String photoString = new String(Base64Coder.encodeLines(bitmap));
                photoInfo.setFile_ctx(photoString);
                int width = CommonUtil.dip2px(mContext, 75);
                int height = CommonUtil.dip2px(mContext, 100);
                Bitmap thumbnail = BitmapUtils.extractMiniThumb(bitmap, width, height);
                if (thumbnail != null) {
                    photos.add(photoInfo);
                    content.add(thumbnail);
                    added = true;
                    content_view.bindLinearLayout();
                    judgeAdd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // added is true only once both lists grew, so an exception after that removes the
                // last entry from each; an exception before it leaves both untouched.
                if (added && null != photos && !photos.isEmpty()) {
                    photos.remove(photos.size() - 1);
                }
                if (added && null != content && !content.isEmpty()) {
                    content.remove(content.size() - 1);
                }
            }
        }
    }

    /**
     * Hiding add_image once a thumbnail exists means the picker button is not shown again until
     * the list is empty.
     */
    private void judgeAdd() {
        if (content.size() > 0) {
            add_image.setVisibility(View.GONE);
            mPicTextTip.setVisibility(View.GONE);
        } else {
            add_image.setVisibility(View.VISIBLE);
            mPicTextTip.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromServer(boolean isRefrash) {
        // Example: on page 2 a pull-up moves to page 3; if page 3 comes back empty or fails, the
        // handler steps back to 2 so the next pull-up retries page 3.
        if (isRefrash) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        if (!TextUtils.isEmpty(invitationServerId)) {
            TennisSnsRequest request = new TennisSnsRequest(this, false);
            UIHandler handler = new UIHandler(this, isRefrash);
            if (TextUtils.isEmpty(viewUserId)) {
                viewUserId = "0";
            }
            // The dialog is shown here and dismissed by UIHandler when the response arrives.
            CustomProgressDialog.createDialog(mContext).show();
            // Page size of 20 comments per request.
            int request_count = 20;
            request.getInvitationDetail(-1, handler, DMGApplication.getToken(), invitationServerId, viewUserId, currentPage, request_count, msgId, "1");
        }
    }

    private void disposeLisview() {
        refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
        if (refresh_listview.isPullRefreshEnabled()) {
            refresh_listview.onPullDownRefreshComplete();
        }
        if (refresh_listview.isPullLoadEnabled()) {
            refresh_listview.onPullUpRefreshComplete();
        }
    }

    private void initHeadView() {
        if (headView != null) {
            linear_content = (LinearLayout) headView.findViewById(R.id.linear_content);
            txt_luzhu_time = (TextView) headView.findViewById(R.id.txt_luzhu_time);
            txt_luzhu_zili = (TextView) headView.findViewById(R.id.txt_luzhu_zili);
            text_luzhu_name = (TextView) headView.findViewById(R.id.text_luzhu_name);
            image_luzhu = (ImageView) headView.findViewById(R.id.image_luzhu);
            txt_luzhu_loveCount = (TextView) headView.findViewById(R.id.txt_luzhu_loveCount);
            txt_luzhu_messageCount = (TextView) headView.findViewById(R.id.txt_luzhu_messageCount);
            txt_luzhu_watchTime = (TextView) headView.findViewById(R.id.txt_luzhu_watchTime);
            txt_luzhu_content = (TextView) headView.findViewById(R.id.txt_luzhu_content);
            txt_luzhu_title = (TextView) headView.findViewById(R.id.txt_luzhu_title);
            txt_luzhu_jinghua = (TextView) headView.findViewById(R.id.txt_luzhu_jinghua);
            mPraiseContainer = headView.findViewById(R.id.invitation_praise_container);
            mPraiseIcon = (ImageView) headView.findViewById(R.id.invitation_praise_icon);
            mPraiseContainer.setOnClickListener(this);
        }
    }

    /**
     * On refresh the list is cleared before the new page is added; on a pull-up that returns no
     * rows the page counter is stepped back. positon records where the first new row lands,
     * counting the header rows.
     */
    private void initCommenListData(Sns_post_comment[] data, boolean isRefrash) {
        if (data != null) {
            int positon = 0;
            if (isRefrash) {
                commentArrayList.clear();
            }
            if (data.length > 0) {
                // Example: 20 comments loaded plus 1 header gives 21; after 20 more arrive the
                // size is 40, so the list jumps to row 21, the start of the new page.
                positon = commentArrayList.size() + mListView.getHeaderViewsCount();
                for (int i = 0; i < data.length; i++) {
                    commentArrayList.add(data[i]);
                }
            } else {
                if (!isRefrash) {
                    currentPage--;
                }
            }
            adapter.notifyDataSetChanged();
            if (isRefrash) {
                refresh_listview.onPullDownRefreshComplete();
            } else {
                refresh_listview.onPullUpRefreshComplete();
                if (positon > 0 && positon < commentArrayList.size()) {
                    mListView.setSelection(positon);
                } else {
                    mListView.setSelection(commentArrayList.size());
                }
            }
        }
        // Runs even when data is null, so every processed load clears the reply box and its focus.
        et_message.setText("");
        et_message.clearFocus();
    }

    /**
     * Appends the comments returned by a reply, then replaces the adapter and scrolls to the end
     * so the new reply is visible.
     */
    private void repeateAddData(Sns_post_comment[] data) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                commentArrayList.add(data[i]);
            }
            adapter = new CommenAdapter();
            et_message.setText("");
            et_message.clearFocus();
            mListView.setAdapter(adapter);
            mListView.setSelection(commentArrayList.size());
        }
    }

    /**
     * Rebuilds the header's picture column from imageInfoArrayList, sizing each image to screen
     * width minus 40dp; nothing changes when the list is empty.
     */
    private void addViewToScroll() {
        if (imageInfoArrayList != null && imageInfoArrayList.size() > 0) {
            int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 40);
            ImageView imageView;
            linear_content.removeAllViews();
            View view;
            for (int i = 0; i < imageInfoArrayList.size(); i++) {
                Sns_imageInfo info = imageInfoArrayList.get(i);
                if (!TextUtils.isEmpty(info.picUrl)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
                    imageView = (ImageView) view.findViewById(R.id.image_show_item);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 10, 0, 0);
                    imageView.setLayoutParams(params);
                    loadImageFile(width, imageView, info.picUrl);
                    linear_content.addView(view);
                }
            }
        }
    }

    /**
     * Loads one remote image off the UI thread: a cached file is used when DloadFile has one,
     * otherwise it downloads first; either way the file is scaled to width by BitmapUtils.
     */
    private void loadImageFile(final int width, final ImageView image, final String url) {
        if (image != null && !TextUtils.isEmpty(url)) {
            AsyncTask<ImageView, Integer, Bitmap> loadThumbBitmapTask = new AsyncTask<ImageView, Integer, Bitmap>() {
                ImageView imageView;

                @Override
                protected Bitmap doInBackground(ImageView... params) {
                    imageView = params[0];
                    DloadFile dload = new DloadFile();
                    try {
                        File fileTemp = dload.getCacheFile(url);
                        Bitmap imageThumbnail;
                        if (fileTemp != null) {
                            imageThumbnail = BitmapUtils.getImageThumbnail(fileTemp.getPath(), width);
                            if (imageThumbnail != null) {
                                return imageThumbnail;
                            }
                        } else {
                            // No cached copy: loadImageFromUrl fetches the file, and any failure
                            // is caught below so the task returns null.
                            imageThumbnail = BitmapUtils.getImageThumbnail(dload.loadImageFromUrl(url).getPath(), width);
                            if (imageThumbnail != null) {
                                return imageThumbnail;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        // The view is resized to the decoded bitmap's own pixel size; a null
                        // result leaves the view unchanged.
                        imageView.getLayoutParams().width = result.getWidth();
                        imageView.getLayoutParams().height = result.getHeight();
                        imageView.setImageBitmap(result);
                    }
                }
            };
            loadThumbBitmapTask.execute(image);
        }
    }

    /**
     * Stores the post, records the poster id for the comment list, shows the header and fills
     * every header field, including the picture column and the like icon.
     */
    private void initHeadViewData(Sns_postInfo postInfo) {
        currentPostInfo = postInfo;
        if (currentPostInfo != null && postInfo != null) {
            mFloorUserID = postInfo.userId;
            headView.setVisibility(View.VISIBLE);
            if (postInfo.images != null) {
                if (imageInfoArrayList != null) {
                    // Cleared before refilling so repeated loads do not duplicate pictures.
                    imageInfoArrayList.clear();
                }
                for (int i = 0; i < postInfo.images.length; i++) {
                    imageInfoArrayList.add(postInfo.images[i]);
                }
                addViewToScroll();
            }

            /**
             * 点赞
             */
            mPraiseStatus = postInfo.praised;

            txt_luzhu_time.setText(CommonUtil.getMyTime(postInfo.time));
            if (TextUtils.isEmpty(postInfo.tennisYear)) {
                postInfo.tennisYear = "";
            }
            txt_luzhu_zili.setText("球龄:" + postInfo.tennisYear + "年  ");
            text_luzhu_name.setText(postInfo.username);
            if(!TextUtils.isEmpty(postInfo.userPhoto) && imageLoader != null) {
                imageLoader.displayImage(postInfo.userPhoto, image_luzhu);
            }
            txt_luzhu_loveCount.setText(postInfo.praiseNum);
            txt_luzhu_messageCount.setText(postInfo.commentNum);
            txt_luzhu_watchTime.setText(postInfo.viewNum);
            txt_luzhu_content.setText(postInfo.content);
            txt_luzhu_title.setText(postInfo.title);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txt_luzhu_title.getLayoutParams();
            // For hotFlag "1" the badge is shown and the title moved 5dp right of it; otherwise
            // the badge is hidden and the margin is 0.
            if (!TextUtils.isEmpty(postInfo.hotFlag) && "1".equals(postInfo.hotFlag)) {
                txt_luzhu_jinghua.setVisibility(View.VISIBLE);
                lp.leftMargin = CommonUtil.dip2px(mContext, 5);
            } else {
                txt_luzhu_jinghua.setVisibility(View.GONE);
                lp.leftMargin = CommonUtil.dip2px(mContext, 0);
            }
            txt_luzhu_title.setLayoutParams(lp);

            // The icon only reflects the server string: exactly "false" shows the unliked image,
            // any other value the liked one.
            if (mPraiseStatus.equals("false")){
                mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
            } else {
                mPraiseIcon.setImageResource(R.drawable.favorite_num);
            }
        }
    }

    /**
     * Applies a successful like toggle: the count comes from the server (an empty value shows "0")
     * while the liked flag is simply inverted locally and written back to currentPostInfo.
     */
    private void updatePraiseStatus(String mPraiseNumber) {
        String praiseNum;
        if (currentPostInfo != null) {
            if (TextUtils.isEmpty(mPraiseNumber)) {
                praiseNum = "0";
            } else {
                praiseNum = mPraiseNumber;
            }
            currentPostInfo.praiseNum = praiseNum;
            if (mPraiseStatus.equals("false")) {
                mPraiseStatus = "true";
            } else {
                mPraiseStatus = "false";
            }
            currentPostInfo.praised = mPraiseStatus;
            txt_luzhu_loveCount.setText(String.valueOf(currentPostInfo.praiseNum));
            if(mPraiseStatus.equals("false")){
                mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
            }else{
                mPraiseIcon.setImageResource(R.drawable.favorite_num);
            }
        }
    }

    /**
     * Handles detail-page responses; isRefrash records which pull direction started the request so
     * the right page and refresh state are handled.
     */
    private class UIHandler extends Handler {

        boolean isRefrash;
        WeakReference<Activity> weak;

        public UIHandler(Activity activty, boolean isRefrash) {
            this.isRefrash = isRefrash;
            if (activty != null) {
                weak = new WeakReference<Activity>(activty);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Does nothing when the activity has been collected, so a late response cannot touch
            // dead views.
            if (weak.get() != null) {
                CustomProgressDialog.dismissDialog();
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    JsonParseUtil util = new JsonParseUtil();
                    Sns_invitationDetails_shell shell = util.parse(msg.obj.toString(), Sns_invitationDetails_shell.class);
                    if (shell != null) {
                        if (util.isSuccess(shell)) {
                            initHeadViewData(shell.postInfo);
                            initCommenListData(shell.commentList, isRefrash);
                        } else {
                            // A failed response shows the server state code through
                            // showDateFailed, or a generic toast when there is none.
                            String code = util.getStateCode();
                            if (!TextUtils.isEmpty(code)) {
                                showDateFailed(code);
                            } else {
                                Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
                            }
                            if (!isRefrash) {
                                currentPage--;
                            }
                        }
                    } else {
                        if (!isRefrash) {
                            currentPage--;
                        }
                        //弹出请求失败
                        Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
                    }
                } else if (!isRefrash) {
                    currentPage--;
                }
                // The matching pull indicator is reset in every case, including failures.
                if (isRefrash) {
                    refresh_listview.onPullDownRefreshComplete();
                    disposeLisview();
                } else {
                    refresh_listview.onPullUpRefreshComplete();
                }
            }
        }
    }

    /**
     * Renders one comment per row from commentArrayList; comments are indexed without the header
     * row.
     */
    private class CommenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentArrayList.size();
        }

        @Override
        public Sns_post_comment getItem(int i) {
            return commentArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CommenAdapterHolder holder = null;
            Sns_post_comment comment = commentArrayList.get(i);
            if (view == null) {
                holder = new CommenAdapterHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.invitation_details_item, null);
                holder.iv_photo = (RoundImageView) view.findViewById(R.id.iv_photo);
                holder.iv_photo.setImageResource(R.drawable.img_defualt);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.txt_zili = (TextView) view.findViewById(R.id.txt_zili);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.linear_repeat = (LinearLayout) view.findViewById(R.id.linear_repeat);
                holder.txt_repeate_content = (TextView) view.findViewById(R.id.txt_repeate_content);
                holder.txt_repeate_time = (TextView) view.findViewById(R.id.txt_repeate_time);
                holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);
                holder.rl_landlord = (RelativeLayout) view.findViewById(R.id.rl_landlord);
                holder.image_list = (LinearLayout) view.findViewById(R.id.image_list);
                holder.txt_repeate_name = (TextView) view.findViewById(R.id.txt_repeate_name);
                view.setTag(holder);
            } else {
                // A recycled row is reset first (quote block, poster badge, avatar, images, quoted
                // name) so values from its previous comment cannot show through.
                holder = (CommenAdapterHolder) view.getTag();
                holder.linear_repeat.setVisibility(View.GONE);
                holder.rl_landlord.setVisibility(View.GONE);
                holder.iv_photo.setImageResource(R.drawable.img_defualt);
                holder.image_list.removeAllViews();
                holder.image_list.setVisibility(View.GONE);
                holder.txt_repeate_name.setText("");
            }
            if(!TextUtils.isEmpty(comment.photo)) {
                imageLoader.displayImage(comment.photo, holder.iv_photo);
            }
            holder.tv_name.setText(comment.username);
            // The post author's name is blue, everyone else black; comparison ignores case.
            if (mFloorUserID.equalsIgnoreCase(comment.userId)) {
                holder.tv_name.setTextColor(Color.parseColor("#19bdff"));
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#000000"));
            }
            // The literal string "null" is treated as missing, so the label shows an empty year.
            if (TextUtils.isEmpty(comment.tennisYear) || "null".equalsIgnoreCase(comment.tennisYear)) {
                comment.tennisYear = "";
            }
            holder.txt_zili.setText("球龄:" + comment.tennisYear + "年  ");
            if (TextUtils.isEmpty(comment.content)) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setText(comment.content);
                holder.tv_content.setVisibility(View.VISIBLE);
            }
            holder.linear_repeat.setVisibility(View.GONE);
            holder.tv_floor.setText(comment.floorNum + "F");
            // The parent id is parsed as a number; only a value above 0 with a parentComment
            // present shows the quoted reply block.
            if (!TextUtils.isEmpty(comment.parentCommentId)) {
                double mparentCommentId = Double.valueOf(comment.parentCommentId);
                if (mparentCommentId > 0) {
                    if (comment.parentComment != null) {
                        holder.txt_repeate_name.setText(comment.parentComment.username.trim() + " 说:");
                        holder.txt_repeate_content.setText(comment.parentComment.content.trim());
                        holder.linear_repeat.setVisibility(View.VISIBLE);
                    }
                }
            }
            holder.txt_repeate_time.setText(CommonUtil.getMyTime(comment.time));
            addCommenImage(comment.commentPhotos, holder.image_list);
            // Shows the poster badge when the comment's author is the post's author.
            if (currentPostInfo != null && currentPostInfo.userId.equals(comment.userId)) {
                holder.rl_landlord.setVisibility(View.VISIBLE);
            } else {
                holder.rl_landlord.setVisibility(View.GONE);
            }
            return view;
        }
    }

    public class CommenAdapterHolder {
        RoundImageView iv_photo;
        TextView tv_name, txt_repeate_name;
        TextView txt_zili;
        TextView tv_content;
        LinearLayout linear_repeat;
        TextView txt_repeate_content;
        TextView txt_repeate_time;
        TextView tv_floor;
        RelativeLayout rl_landlord;
        LinearLayout image_list;
    }

    // 回复失败，按错误码提示
    private void dealReplyError(String stateCode) {
        // Code 998 shows the invalid-argument message, 999 asks for a fresh login, and anything
        // else shows a generic retry toast.
        if ("998".equalsIgnoreCase(stateCode)) {
            dealInvalidateArgs();
        } else if ("999".equalsIgnoreCase(stateCode)) {
            dealInvalidateToken();
        } else {
            Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_SHORT).show();
        }

    }

    // 处理无效参数
    private void dealInvalidateArgs() {
        Toast.makeText(getApplicationContext(), R.string.error_invalidate_argument, Toast.LENGTH_SHORT).show();
    }

    // token过期
    private void dealInvalidateToken() {
        noticeLogin();
    }

    // 统一处理，请求服务器返回异常错误码
    private void showDateFailed(String stateCode) {
        // 998 reports bad submitted parameters, 999 asks for re-login, 1 reports a server error;
        // other codes show nothing.
        if (!TextUtils.isEmpty(stateCode)) {
            if ("998".equals(stateCode)) {
                Toast.makeText(getApplicationContext(), "提交参数异常", Toast.LENGTH_SHORT).show();
            } else if ("999".equals(stateCode)) {
                noticeReLogin();
            } else if ("1".equals(stateCode)) {
                Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void praiseFailed() {
        // The flag has not been flipped yet when a toggle fails, so "false" means the user tried
        // to like and otherwise to unlike.
        if (mPraiseStatus.equals("false")) {
            Toast.makeText(getApplicationContext(), "点赞失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "取消赞失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshListViewDispose() {
        //刷新 恢复
        if (refresh_listview.isPullLoadEnabled()) {
            refresh_listview.onPullUpRefreshComplete();
        }
        if (refresh_listview.isPullRefreshEnabled()) {
            refresh_listview.onPullDownRefreshComplete();
        }
        refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
    }

    /**
     * Handles reply and like responses; it overrides dispatchMessage, so it runs before any
     * handleMessage, and it holds the activity weakly.
     */
    private class UIHandle extends Handler {
        private WeakReference<InvitationDetails> mActivity;

        public UIHandle(InvitationDetails activity) {
            mActivity = new WeakReference<InvitationDetails>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            final InvitationDetails activity = mActivity.get();
            if (null != activity) {
                CustomProgressDialog.dismissDialog();
                //刷新 恢复
                refreshListViewDispose();
                JsonParseUtil util = null;
                switch (msg.what) {
                    case MSG_REPLY:
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            util = new JsonParseUtil();
                            Sns_invitationDetails_shell shell = util.parse(msg.obj.toString(), Sns_invitationDetails_shell.class);
                            if (shell != null) {
                                // Set as soon as a reply response parses, even if it carries an
                                // error code.
                                isActivityResult = true;
                                // An empty code or "0" means success; the header is refreshed, new
                                // comments appended, the parent id reset and both picture lists
                                // cleared.
                                if (!TextUtils.isEmpty(shell.code) && !"0".equals(shell.code)) {
                                    activity.dealReplyError(shell.code);
                                } else {
                                    activity.initHeadViewData(shell.postInfo);
                                    repeateAddData(shell.commentList);
                                    longCommand = 0;
                                    if (content.size() > 0) {
                                        content.clear();
                                        content_view.bindLinearLayout();
                                        ll_add.setVisibility(View.GONE);
                                        mPicTextTip.setVisibility(View.GONE);
                                    }
                                    photos.clear();
                                }
                            } else if (shell == null && !TextUtils.isEmpty(util.getStateCode())) {
                                activity.dealReplyError(util.getStateCode());
                            }
                        }
                        break;
                    case MSG_PRAISE:
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            util = new JsonParseUtil();
                            Sns_invitationPraise_shell shell = util.parse(msg.obj.toString(), Sns_invitationPraise_shell.class);
                            if (shell != null) {
                                if (util.isSuccess(shell)) {
                                    updatePraiseStatus(shell.praiseNum);
                                } else if ("999".equalsIgnoreCase(shell.code)) {
                                    activity.noticeReLogin();
                                    return;
                                }
                            } else {
                                activity.praiseFailed();
                            }
                        }
                        break;
                }
                // Re-enables the send button disabled in repeateInvitation, also after like
                // responses.
                rl_operate.setClickable(true);
            }
        }

    }

    @Override
    public void finish() {
        // Tells the caller a reply was processed so it can refresh its own data.
        if (isActivityResult) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When opened from a push and GetActivityInn reports only one activity, it starts the
        // "com.norrelin.dmg.test" action so closing this screen does not leave the app without
        // one.
        if ("push".equals(from) && GetActivityInn.getActivityNum(this) == 1) {
            Intent intent = new Intent();
            intent.setAction("com.norrelin.dmg.test");
            startActivity(intent);
        }
    }
}
