/*
 * Shows a paged, filterable list of coaches. sendToWeb packs the static page number, the keywords,
 * the sex and level codes and the current city into a POST, and the Handler merges each reply into
 * provincesList, which MyAdapter draws row by row. Pull-down reloads page 1 and pull-up asks for
 * the next page. The handler steps the page back whenever a reply fails or brings nothing, so the
 * next pull-up asks for that same page again. Searching, and confirming a sex or level choice,
 * reset the page to 1 first, so the page-1 reply replaces the list instead of extending it.
 * Tapping a row opens CoachYard with that coach's fields.
 */
package com.norrelin.dmg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.PoPouWindowUtil;
import com.norrelin.dmg.viewutils.ProvincesListSelect;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 预定教练
 */
public class BookCoach extends Fragment implements View.OnClickListener
{
    /**
     * Static handle to the fragment that most recently had onCreateView called. It is set on every
     * call, including calls that return the cached view.
     */
    public static BookCoach instance;
    // fragment管理
    private View bookCoachView;
    /**
     * What code for the coach-list request. sendToWeb hands it to DmgHttpPost, and handleMessage
     * acts only on messages carrying it.
     */
    private static final int COACH = 0;
    // 控件管理
    private ImageView iv_clear;
    private TextView tv_province, tv_search_label;
    private RelativeLayout rl_sex, rl_level;
    /**
     * Labels of the sex and level filters, passed to the popup builders together with the option
     * lists and the code arrays.
     */
    private TextView tv_sex, tv_level;
    /**
     * Single-slot holder for the chosen level code, read as level[0] by every request and by the
     * handler's no-filter check. An empty string means no level filter. It is static, so every
     * instance shares it, and the same array is handed to the level popup builder.
     */
    public static String[] level = new String[1];
    PopupWindow city_popupWindow, jibie_popupWindow;
    /**
     * The sex and level popups are built on the first tap and then reused, so their option lists
     * and confirm callbacks are fixed at that moment.
     */
    private PopupWindow xingbie_popupWindow;
    // 工具管理
    private String user_id, codecity;
    /**
     * The page number is 1-based and static, so it is shared by every instance. It is reset in
     * onResume while the list is empty, and by every new search or filter change.
     */
    public static int pagination = 1;
    /**
     * Reads provincesList directly, so it must be notified after the handler changes that list.
     */
    private MyAdapter adapter;
    private ListView mListView;
    private ProvincesListSelect pls;
    /**
     * Kept from onCreateView for inflating the adapter's rows and for building the popups.
     */
    private LayoutInflater inflater;
    // 参数管理
    private boolean background;
    private String[] dcity = new String[1];
    private String oldCity = "00001";
    // 界面管理
    private PullToRefreshListView refresh_listview;
    private EditText et_keywords;
    private RelativeLayout rl_tool_search, rl_search;
    /**
     * Last applied search text, trimmed. It is reset to "" when the view is first built and by the
     * clear icon, and it is sent as the keywords parameter.
     */
    public static String keyWords;
    /**
     * Single-slot holder for the chosen sex code: "" for no filter, or "00001" or "00002" from
     * getSex. It is static and is read and shared in the same way as level.
     */
    public static String[] sex = new String[1];
    private String dm;
    /**
     * No-data hint. It is shown only when a page-1 reply brings no content while a keyword, city,
     * level or sex filter is set, and it is hidden again as soon as any content arrives.
     */
    private TextView tv_notafiction;
    // 数据管理
    private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
    // Handler进行数据刷新
    private Handler handler = new Handler()
    {
        // Parsed form of the latest message, rebuilt for each message before the switch.
        private NormalModel result;

        @Override
        public void handleMessage(Message msg)
        {
            // The loading dialog opened by sendToWeb is dismissed for every message, before the
            // reply is checked, so a failed or unparsable reply also ends the spinner.
            CustomProgressDialogUtils.dismissDialog(getActivity());
            result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
            switch (msg.what)
            {
                case BookCoach.COACH:
                    // A null parse result, like a code other than "0", only undoes a pull-up's
                    // page increment and leaves the rows as they are.
                    if (result != null)
                    {
                        if (result.getCode().equals("0"))
                        {
                            if (result.getContent() != null)
                            {
                                // Page 1 replaces the list and later pages are appended. For
                                // example, pull-down sets the page to 1, so the old rows are
                                // dropped before the new ones are added.
                                if (pagination == 1)
                                {
                                    provincesList.clear();
                                }
                                tv_notafiction.setVisibility(View.GONE);
                                // This local list shadows the field, which is why the next line
                                // reaches the field through BookCoach.this.
                                List<Map<String, String>> provincesList = result.getContent();
                                BookCoach.this.provincesList.addAll(provincesList);
                            }
                            else if (pagination != 1)
                            {
                                // No content on a later page undoes the pull-up's increment. If
                                // page 3 comes back empty, the page drops back to 2, the rows
                                // stay, and the next pull-up asks for page 3 again.
                                pagination--;
                            }
                            else if ((keyWords == null || keyWords.equals(""))
                                    && ApplicationData.getCodecity().equals("00001")
                                    && level[0].equals("")
                                    && sex[0].equals(""))
                            {
                            }
                            else
                            {
                                // 筛选无结果，显示无数据提示
                                provincesList.clear();
                                // Reached only for an empty page 1 while a keyword, a city other
                                // than "00001", a level or a sex is set. With none of these set,
                                // the empty branch above leaves both the rows and the hint
                                // untouched. Here the rows of the earlier search are dropped so
                                // that only the hint shows.
                                tv_notafiction.setVisibility(View.VISIBLE);
                            }
                            // Runs after every "0" reply, including empty ones, so the list
                            // redraws with whatever provincesList now holds.
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            if (pagination != 1)
                            {
                                // A failed code also undoes a pull-up's increment, so the same
                                // page is asked for next time. Page 1 is never stepped below 1.
                                pagination--;
                            }
                        }
                    }
                    else
                    {
                        if (pagination != 1)
                        {
                            pagination--;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment object is kept across configuration changes, so the cached bookCoachView,
        // the rows and the popups survive along with it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        try
        {
            instance = this;
            // 不重复创建fragment
            if (bookCoachView != null)
            {
                // A kept view may still be attached to its old container. It must be detached
                // first, because Android throws when a view that already has a parent is added to
                // a new one.
                ViewGroup vg = (ViewGroup) bookCoachView.getParent();
                if (vg != null)
                {
                    vg.removeView(bookCoachView);
                }
                // Returning early skips the filter reset, the listeners and the first request, so
                // a rebuilt screen shows the rows it already held.
                return bookCoachView;
            }
            // The filters are reset only when the view is first built. A cached view keeps the
            // sex and level its labels show.
            sex[0] = "";
            level[0] = "";
            this.inflater = inflater;
            // Inflated without a parent; the framework attaches the returned view to the
            // container.
            bookCoachView = inflater.inflate(R.layout.book_coach, null);
            tv_notafiction = (TextView) bookCoachView.findViewById(R.id.tv_notafiction);
            // 搜索
            tv_search_label = (TextView) bookCoachView.findViewById(R.id.tv_search_label);
            et_keywords = (EditText) bookCoachView.findViewById(R.id.et_keywords);
            et_keywords.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count)
                {
                    // Because the text is trimmed, text made only of whitespace, such as the lone
                    // tab the clear icon leaves, hides the clear icon.
                    if (et_keywords.getText().toString().trim().equals(""))
                    {
                        iv_clear.setVisibility(View.GONE);
                    }
                    else
                    {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });
            // Starts hidden because the box starts empty. The watcher above only runs after this
            // assignment, once text changes.
            iv_clear = (ImageView) bookCoachView.findViewById(R.id.iv_clear);
            iv_clear.setVisibility(View.GONE);
            iv_clear.setOnClickListener(this);
            rl_tool_search = (RelativeLayout) bookCoachView.findViewById(R.id.rl_tool_search);
            rl_tool_search.setOnClickListener(this);
            rl_search = (RelativeLayout) bookCoachView.findViewById(R.id.rl_search);
            rl_search.setOnClickListener(this);
            // 性别
            rl_sex = (RelativeLayout) bookCoachView.findViewById(R.id.rl_sex);
            rl_sex.setOnClickListener(this);
            tv_sex = (TextView) bookCoachView.findViewById(R.id.tv_sex);
            // 级别
            rl_level = (RelativeLayout) bookCoachView.findViewById(R.id.rl_level);
            rl_level.setOnClickListener(this);
            tv_level = (TextView) bookCoachView.findViewById(R.id.tv_level);
            // 数据
            keyWords = "";
            // 适配器
            adapter = new MyAdapter();
            // 列表
            refresh_listview = (PullToRefreshListView) bookCoachView.findViewById(R.id.refresh_listview);
            // Pulling up at the bottom loads the next page. Loading on scroll alone is off, so
            // only the gesture asks for more.
            refresh_listview.setPullLoadEnabled(true);
            refresh_listview.setScrollLoadEnabled(false);
            refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
            refresh_listview.setBottom(0);
            // 列表选项
            mListView = refresh_listview.getRefreshableView();
            // The adapter reads provincesList itself, so the handler's notifyDataSetChanged is all
            // a redraw needs.
            mListView.setAdapter(adapter);
            mListView.setDividerHeight(0);
            mListView.setVerticalScrollBarEnabled(false);
            // 下拉刷新，上推加载
            refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
            {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView)
                {
                    // The request is sent from doInBackground. onPostExecute ends the pull state
                    // and stamps the time once sendToWeb has returned.
                    new AsyncTask<Void, Void, Void>()
                    {

                        @Override
                        protected Void doInBackground(Void... params)
                        {
                            // Page 1 makes the handler clear the list before adding the reply, so
                            // pull-down replaces the rows rather than extending them.
                            pagination = 1;
                            sendToWeb(pagination, keyWords, sex[0], level[0]);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result)
                        {
                            // 刷新界面，并完成刷新状态
                            refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
                            refresh_listview.onPullDownRefreshComplete();
                        }
                    }.execute();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView)
                {
                    new AsyncTask<Void, Void, Void>()
                    {

                        @Override
                        protected Void doInBackground(Void... params)
                        {
                            // The page is raised before the request goes out. The handler lowers
                            // it again if the reply is empty or fails, so a failed pull-up can
                            // simply be repeated.
                            pagination++;
                            sendToWeb(pagination, keyWords, sex[0], level[0]);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result)
                        {
                            // 刷新界面，并完成刷新状态
                            refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
                            refresh_listview.onPullUpRefreshComplete();
                        }
                    }.execute();
                }
            });
            // 单击条目进行预定操作
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id)
                {
                    // The clicked row's fields are read from provincesList by position and passed
                    // on as extras, with the sex passed as its code.
                    Intent intent = new Intent(getActivity().getApplicationContext(), CoachYard.class);
                    intent.putExtra("coach_id", provincesList.get(position).get("coach_id"));
                    intent.putExtra("real_name", provincesList.get(position).get("real_name"));
                    intent.putExtra("sex", provincesList.get(position).get("sex"));
                    intent.putExtra("photo", provincesList.get(position).get("photo"));
                    startActivity(intent);
                }
            });
            // 城市控件
            tv_province = (TextView) bookCoachView.findViewById(R.id.tv_city);
            // 获取数据
            sendToWeb(pagination, keyWords, sex[0], level[0]);
        }
        catch (Exception e)
        {
            // Any exception while building the view goes to RestartProgram instead of being
            // thrown. The view returned below may then be null or only partly set up.
            new RestartProgram(getActivity());
        }
        return bookCoachView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        background = false;
        // Coming back to the fragment restarts paging at 1 only while no page is held, so a
        // pull-up continues after the pages already shown.
        if (provincesList.isEmpty())
        {
            pagination = 1;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        background = true;
        // Besides the local flag, ApplicationData is marked as being in the background. onResume
        // clears only the local flag.
        ApplicationData.setBackGround(true);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible)
    {
        // The view is hidden, not merely left off screen, whenever the host marks this fragment as
        // not visible.
        super.setMenuVisibility(menuVisible);
        // 这里要判断是否已经创建view
        if (getView() == null)
        {
            // setMenuVisibility can be called before onCreateView, when there is no view yet to
            // hide.
            return;
        }
        // 若为true，则显示fragment
        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    // 网络获取数据
    public void sendToWeb(int pagination, String keywords, String sex_str,
                          String jibie_str)
    {
        // Callers pass the static page, keywords and filter codes. The method uses only its page
        // argument and keeps no page state of its own.
        user_id = ApplicationData.getId();
        // A null or empty city code falls back to "00001", the same code the handler treats as no
        // city filter. The fallback is stored in ApplicationData, and dcity below is read from
        // there rather than from codecity.
        if (ApplicationData.getCodecity() != null
                && !ApplicationData.getCodecity().equals(""))
        {
            codecity = ApplicationData.getCodecity();
        }
        else
        {
            codecity = "00001";
            ApplicationData.setCodecity(codecity);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("keywords", keywords);
        map.put("dcity", ApplicationData.getCodecity());
        map.put("level", jibie_str);
        map.put("sex", sex_str);
        // The page goes out as decimal text, so 2 becomes "2". The request names COACH and this
        // fragment's handler, which is how replies reach handleMessage. The loading dialog opened
        // after it is closed by that handler.
        map.put("pagination", new StringBuilder(String.valueOf(pagination)).toString());
        // 请求网络数据
        new DmgHttpPost(getActivity(), false,
                handler, "/book_coach_list_1_3_0.jsp",
                BookCoach.COACH, map).run();
        // 生成加载动画
        CustomProgressDialogUtils.showDialog(getActivity());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 工具栏
            case R.id.rl_tool_search:
                // Confirming a search brings back the filter row and its separators v1 to v3, and
                // swaps the editing bar for the search label.
                bookCoachView.findViewById(R.id.v1).setVisibility(View.VISIBLE);
                bookCoachView.findViewById(R.id.v2).setVisibility(View.VISIBLE);
                bookCoachView.findViewById(R.id.v3).setVisibility(View.VISIBLE);
                rl_sex.setVisibility(View.VISIBLE);
                rl_level.setVisibility(View.VISIBLE);
                rl_tool_search.setVisibility(View.GONE);
                rl_search.setVisibility(View.VISIBLE);
                // Trimming strips the tab that opening the search bar puts in front of the text,
                // so "\tabc" is searched as "abc".
                keyWords = et_keywords.getText().toString().trim();
                if(keyWords.equals(""))
                    tv_search_label.setText("搜索");
                else
                    tv_search_label.setText(keyWords);
                // A new search restarts at page 1 so the handler replaces the old rows.
                pagination = 1;
                sendToWeb(pagination, keyWords, sex[0], level[0]);
                // 关闭软键盘
                KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);
                break;
            case R.id.iv_clear:
                // Clearing resets only the text and the label. No request is sent, so the rows of
                // the last search stay until the next search.
                keyWords = "";
                tv_search_label.setText("");
                // The box is set to a lone tab rather than left empty. The tab trims to "", so the
                // watcher hides the clear icon, and the cursor is placed after it.
                et_keywords.setText("\t");
                et_keywords.setSelection(et_keywords.getText().length());
                tv_search_label.setText("搜索");
                break;
            case R.id.rl_search:
                // Opening the search bar hides the filter row and its separators and shows the
                // editing bar.
                rl_sex.setVisibility(View.GONE);
                rl_level.setVisibility(View.GONE);
                rl_search.setVisibility(View.GONE);
                bookCoachView.findViewById(R.id.v1).setVisibility(View.GONE);
                bookCoachView.findViewById(R.id.v2).setVisibility(View.GONE);
                bookCoachView.findViewById(R.id.v3).setVisibility(View.GONE);
                rl_tool_search.setVisibility(View.VISIBLE);
                // The last applied keywords are put back for editing behind a tab, which the trim
                // on confirm removes. The cursor goes to the end.
                et_keywords.setText("\t" + keyWords);
                et_keywords.setSelection(et_keywords.getText().length());
                // Focus is taken before the keyboard opens, so typing goes into this box.
                et_keywords.setFocusable(true);
                et_keywords.requestFocus();

                // 打开软键盘
                KeyBoardUtils.openKeyBoard(getActivity(), rl_search);
                break;
            // 工具栏
            case R.id.rl_sex:
                // The popup is built on the first tap only. Later taps reuse it and toggle it
                // between shown and dismissed.
                if (xingbie_popupWindow == null)
                {
                    xingbie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(inflater, new Do_Confirm()
                    {

                        @Override
                        public void doConfirm()
                        {
                            // Confirming a choice restarts at page 1 and asks again with the
                            // current sex[0] and level[0].
                            pagination = 1;
                            sendToWeb(pagination, keyWords, sex[0], level[0]);
                        }
                    }, getSex(), tv_sex, R.layout.bookcoach_sex_selector, sex);
                }
                if (xingbie_popupWindow.isShowing())
                {
                    xingbie_popupWindow.dismiss();
                }
                else
                {
                    xingbie_popupWindow.showAsDropDown(v);
                }
                break;
            case R.id.rl_level:
                // Same lazy build and show-or-dismiss toggle as the sex popup, using the level
                // options from getJiBie and the level array.
                if (jibie_popupWindow == null)
                {
                    jibie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(inflater, new Do_Confirm()
                    {

                        @Override
                        public void doConfirm()
                        {
                            pagination = 1;
                            sendToWeb(pagination, keyWords, sex[0], level[0]);
                        }
                    }, getJiBie(), tv_level, R.layout.popup_jiaolian_jibie_danxuan, level);
                }
                if (jibie_popupWindow.isShowing())
                {
                    jibie_popupWindow.dismiss();
                }
                else
                {
                    jibie_popupWindow.showAsDropDown(v);
                }
            default:
                break;
        }
    }

    // 数据
    private List<Map<String, String>> getSex()
    {
        // Builds the sex options as maps of "mc", the label shown, and "dm", the code sent. The
        // first option's empty code means no sex filter. Each call returns a new list.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // 不限
        Map<String, String> map = new HashMap<String, String>();
        map.put("mc", "不限性别");
        map.put("dm", "");
        list.add(map);
        // 男
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("mc", "男");
        map1.put("dm", "00001");
        list.add(map1);
        // 女
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("mc", "女");
        map2.put("dm", "00002");
        list.add(map2);
        return list;
    }

    // 数据
    public static List<Map<String, String>> getJiBie()
    {
        // Thirteen options: an empty code for no level filter, then codes "00001" to "00012" for
        // levels 1.0 to 7.0. The adapter turns the same codes back into these labels, so the two
        // mappings have to stay in step.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // 不限
        Map<String, String> map = new HashMap<String, String>();
        map.put("mc", "不限级别");
        map.put("dm", "");
        list.add(map);
        // 1.0
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("mc", "1.0");
        map1.put("dm", "00001");
        list.add(map1);
        // 1.5
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("mc", "1.5");
        map2.put("dm", "00002");
        list.add(map2);
        // 2.0
        Map<String, String> map3 = new HashMap<String, String>();
        map3.put("mc", "2.0");
        map3.put("dm", "00003");
        list.add(map3);
        // 2.5
        Map<String, String> map4 = new HashMap<String, String>();
        map4.put("mc", "2.5");
        map4.put("dm", "00004");
        list.add(map4);
        // 3.0
        Map<String, String> map5 = new HashMap<String, String>();
        map5.put("mc", "3.0");
        map5.put("dm", "00005");
        list.add(map5);
        // 3.5
        Map<String, String> map6 = new HashMap<String, String>();
        map6.put("mc", "3.5");
        map6.put("dm", "00006");
        list.add(map6);
        // 4.0
        Map<String, String> map7 = new HashMap<String, String>();
        map7.put("mc", "4.0");
        map7.put("dm", "00007");
        list.add(map7);
        // 4.5
        Map<String, String> map8 = new HashMap<String, String>();
        map8.put("mc", "4.5");
        map8.put("dm", "00008");
        list.add(map8);
        // 5.0
        Map<String, String> map9 = new HashMap<String, String>();
        map9.put("mc", "5.0");
        map9.put("dm", "00009");
        list.add(map9);
        // 5.5
        Map<String, String> map10 = new HashMap<String, String>();
        map10.put("mc", "5.5");
        map10.put("dm", "00010");
        list.add(map10);
        // 6.0
        Map<String, String> map11 = new HashMap<String, String>();
        map11.put("mc", "6.0");
        map11.put("dm", "00011");
        list.add(map11);
        // 7.0
        Map<String, String> map12 = new HashMap<String, String>();
        map12.put("mc", "7.0");
        map12.put("dm", "00012");
        list.add(map12);
        return list;
    }

    /**
     * Adapter over the fragment's provincesList, where each row is a map of the server's fields
     * keyed by name.
     */
    class MyAdapter extends BaseAdapter
    {
        /**
         * Holder for the row being drawn. It is reset at the start of every getView, so nothing
         * carries over between calls.
         */
        private ViewHolder holder;

        @Override
        public int getCount()
        {
            // A null list and an empty list both give 0 rows; otherwise there is one row per map.
            return provincesList == null
                    || provincesList.size() == 0 ? 0 : provincesList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Rows are read straight from provincesList by position, so no item object or id is
            // provided.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            holder = null;
            // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
            // stored as the tag, while a reused row takes its holder back from that tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.coach_list_item, null);
                holder = new ViewHolder();
                holder.rl_coach_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_coach_list_item);
                holder.iv_coach = (ImageView) convertView.findViewById(R.id.iv_coach);
                holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);
                holder.iv_coach_sex = (ImageView) convertView.findViewById(R.id.iv_coach_sex);
                holder.tv_coach_grade = (TextView) convertView.findViewById(R.id.tv_coach_grade);
                holder.tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = provincesList.get(position).get("real_name");
            if (name == null)
                name = "匿名";
            holder.tv_coach_name.setText(name);
            // The photo value is appended to ConnectIP.imageRoot to form the address Picasso
            // loads.
            if (provincesList.get(position).get("photo") != null)
                Picasso.with(getActivity())
                        .load(ConnectIP.imageRoot
                                + provincesList.get(position).get("photo"))
                        .into(holder.iv_coach);
            else
            {
                // A recycled row may still have a load pending, or may show the previous coach's
                // picture. Cancelling the load and clearing the image stops either from appearing
                // for a coach with no photo.
                Picasso.with(getActivity()).cancelRequest(holder.iv_coach);
                holder.iv_coach.setImageDrawable(null);
            }
            // Sex arrives as the same codes getSex sends. "00001" shows the boy icon, and any
            // other non-blank code shows the girl icon.
            String sex = provincesList.get(position).get("sex");
            if (sex != null)
                sex = sex.trim();
            // When sex is missing or blank, the icon is cleared.
            if (sex == null || sex.equals(""))
            {
                // Resource 0 removes the background, so a recycled row drops the icon left over
                // from its earlier coach.
                holder.iv_coach_sex.setBackgroundResource(0);
            }
            else
            {
                if (sex.equals("00001"))
                {
                    holder.iv_coach_sex.setBackgroundResource(R.drawable.boy);
                }
                else
                {
                    holder.iv_coach_sex.setBackgroundResource(R.drawable.girl);
                }
            }
            String jibie = provincesList.get(position).get("top_level");
            if (jibie == null)
                jibie = "未知";
            else
            {
                // Codes "00001" to "00012" are turned back into their labels. Any other code is
                // shown as it arrives.
                if (jibie.equals("00001"))
                    jibie = "1.0";
                // Each test runs on the current value in turn. No label equals any later code, so
                // at most one replacement happens.
                if (jibie.equals("00002"))
                    jibie = "1.5";
                if (jibie.equals("00003"))
                    jibie = "2.0";
                if (jibie.equals("00004"))
                    jibie = "2.5";
                if (jibie.equals("00005"))
                    jibie = "3.0";
                if (jibie.equals("00006"))
                    jibie = "3.5";
                if (jibie.equals("00007"))
                    jibie = "4.0";
                if (jibie.equals("00008"))
                    jibie = "4.5";
                if (jibie.equals("00009"))
                    jibie = "5.0";
                if (jibie.equals("00010"))
                    jibie = "5.5";
                if (jibie.equals("00011"))
                    jibie = "6.0";
                if (jibie.equals("00012"))
                    jibie = "7.0";
            }
            holder.tv_coach_grade.setText(jibie);
            // The price text comes from the "comment1" field and is shown trimmed. A missing or
            // blank value shows "未知".
            String price = provincesList.get(position).get("comment1");
            if (price != null)
                price = price.trim();
            if (price == null || price.equals(""))
            {
                price = "未知";
            }
            holder.tv_coach_price.setText(price);
            return convertView;
        }
    }
}
