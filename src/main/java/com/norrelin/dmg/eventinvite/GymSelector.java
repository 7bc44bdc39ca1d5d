/*
 * Lets the user pick a gym from a paged server list filtered by city and keywords, and hands the
 * chosen gym's id and name back to the caller as the activity result. Each load goes through
 * sendToWeb, which posts the current page, keywords and city code and shows a progress dialog;
 * handleMessage dismisses the dialog, then merges or clears rows in provincesList and refreshes
 * MyAdapter. Pulling down, searching or changing city resets pagination to 1, while pulling up
 * advances it. The fields pagination, keyWords, dcity and provincesList are shared by the click
 * handlers, the refresh callbacks and the handler, so any request must set them before sendToWeb
 * runs.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GymSelector extends Activity implements View.OnClickListener {

    private TextView tv_city;
    /**
     * Single slot holding the city code sent as the dcity parameter; it is filled from CityHelper,
     * replaced after a city is chosen, and saved and restored with the instance state.
     */
    private String[] dcity = new String[1];

    private String latitude;
    private String longitude;

    private EditText et_keywords;
    private RelativeLayout rl_search;
    private LinearLayout ll_select_time;
    private RelativeLayout rl_tool_search;
    private TextView tv_search_label;
    private LayoutInflater inflater;
    private ImageView iv_clear;
    private PullToRefreshListView refresh_listview;

    /**
     * Rows shown by the list, each a map read for the keys id, name and photo; page 1 replaces
     * them and later pages are appended.
     */
    private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
    private MyAdapter adapter;
    /**
     * Tag passed with each request and matched in handleMessage's switch.
     */
    private static final int GYMLIST = 0;

    private String keyWords;
    /**
     * Page last requested, starting at 1; failed or empty loads step it back so the next pull-up
     * asks for the same page again.
     */
    private int pagination;
    private String user_id;
    private Handler handler = new Handler() {

        private NormalModel result;

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, closing the dialog opened at the end of sendToWeb.
            CustomProgressDialogUtils.dismissDialog(GymSelector.this);
            result = new NormalModelJsonForResultDispose(GymSelector.this).forResultDispose(msg);
            switch (msg.what) {
                case GYMLIST:
                    if (result != null) {
                        // Code "0" is the only case that touches the rows; any other code just
                        // steps the page back, so a pull-up from 2 to 3 that fails leaves
                        // pagination at 2 and the next pull-up asks for 3 again.
                        if (result.getCode().equals("0")) {
                            if (result.getContent() != null) {
                                findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
                                // Page 1 replaces the rows, so a reload after a new search or city
                                // does not keep old gyms.
                                if (pagination == 1) {
                                    provincesList.clear();
                                }
                                // This local list shadows the field; its rows are appended to the
                                // field on the next line.
                                List<Map<String, String>> provincesList = result.getContent();
                                GymSelector.this.provincesList.addAll(provincesList);
                            } else {
                                // If page 1 comes back empty, pagination drops to 0 and the branch
                                // below clears the rows; a later pull-up then increments to 1 and
                                // asks for page 1 again.
                                if (pagination != 0) {
                                    pagination--;
                                }
                                // With no keywords, an empty later page only means the end of the
                                // list was reached and the rows already shown stay. With keywords,
                                // or when page 1 is empty, the rows are cleared and the no-result
                                // notice is shown.
                                if (keyWords.equals("") && pagination != 0) {
                                    MyToastUtils.ToastShow(getApplicationContext(), "数据加载完毕!");
                                } else {
                                    provincesList.clear();
                                    findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            pagination--;
                        }
                        // Runs after every response with a non-null result, including error codes,
                        // so the list always reflects provincesList.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null result is treated like an end of data: the page is stepped back
                        // and the end-of-data toast is shown.
                        pagination--;
                        MyToastUtils.ToastShow(getApplicationContext(), "数据加载完毕!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_gym_xzq);
        try {
            inflater = getLayoutInflater();
            dcity[0] = new CityHelper(this).getCityCode();
            initView();
        } catch (Exception e) {
            // Any exception while reading the city or building the views hands control to
            // RestartProgram instead of leaving a half-built screen.
            new RestartProgram(this);
        }
    }

    // 保存当前选择的城市编码
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("city", dcity[0]);
    }

    // 恢复保存的城市编码
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so this replaces the code that onCreate read
        // from CityHelper.
        dcity[0] = savedInstanceState.getString("city");
    }

    private void initView() {
        keyWords = "";
        adapter = new MyAdapter();
        // Pages start at 1; the handler clears the rows only for page 1.
        pagination = 1;
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText(new CityHelper(this).getCityName());
        tv_city.setOnClickListener(this);
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(this);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        rl_tool_search = (RelativeLayout) findViewById(R.id.rl_tool_search);
        rl_tool_search.setOnClickListener(this);
        tv_search_label = (TextView) findViewById(R.id.tv_search_label);
        findViewById(R.id.back_father).setOnClickListener(this);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        et_keywords = (EditText) findViewById(R.id.et_keywords);
        // Shows the clear icon only while the trimmed text is non-empty, so text made up only of
        // the leading tab keeps it hidden.
        et_keywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_keywords.getText().toString().trim().equals("")) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        refresh_listview.setPullLoadEnabled(true);
        refresh_listview.setScrollLoadEnabled(false);
        refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
        refresh_listview.setBottom(0);
        ListView mListView = refresh_listview.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);

        refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // The request is sent in onPreExecute on the UI thread and doInBackground does
                // nothing, so onPostExecute ends the pull animation right away without waiting for
                // the response.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        // Pull-down always restarts from page 1, which makes the handler replace
                        // the rows.
                        pagination = 1;
                        sendToWeb(pagination, keyWords);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
                        refresh_listview.onPullDownRefreshComplete();
                    }

                }.execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        // Pull-up moves to the next page, so the handler appends its rows; for
                        // example, page 2 becomes 3.
                        pagination++;
                        sendToWeb(pagination, keyWords);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
                        refresh_listview.onPullUpRefreshComplete();
                    }

                }.execute();
            }
        });
        rl_search.setVisibility(View.GONE);
        ll_select_time.setVisibility(View.GONE);
        rl_tool_search.setVisibility(View.VISIBLE);

        // The text starts with a tab; the search click trims it, so a field holding only the tab
        // searches with empty keywords.
        et_keywords.setText("\t" + keyWords);
        et_keywords.setSelection(et_keywords.getText().length());
        et_keywords.setFocusable(true);
        et_keywords.requestFocus();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent();
                // The tapped position indexes provincesList directly to pick the id and name
                // returned with RESULT_OK.
                i.putExtra("id", provincesList.get(position).get("id"));
                i.putExtra("name", provincesList.get(position).get("name"));
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // The first load uses empty keywords, page 1 and the city code read in onCreate.
        sendToWeb(pagination, keyWords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                Intent citySelector = new Intent(getApplicationContext(), CitySelectorActivity.class);
                // Request code 0 is the case handled in onActivityResult.
                startActivityForResult(citySelector, 0);
                break;
            case R.id.rl_tool_search:
                // Trimming removes the leading tab and any spaces; an empty result sets the label
                // to the default search text and fetches the unfiltered list.
                keyWords = et_keywords.getText().toString().trim();
                if (keyWords.equals("")) {
                    tv_search_label.setText("搜索");
                } else {
                    tv_search_label.setText(keyWords);
                }
                pagination = 1;
                sendToWeb(pagination, keyWords);
                break;
            case R.id.iv_clear:
                // Clearing resets the keywords and the field but sends no request, so the rows
                // stay until the next search, refresh or city change.
                keyWords = "";
                tv_search_label.setText("");
                et_keywords.setText("\t");
                et_keywords.setSelection(et_keywords.getText().length());
                tv_search_label.setText("搜索");
                break;
            case R.id.back_father:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen city is read back from CityHelper, not from the returned intent.
        CityHelper cityHelper = new CityHelper(this);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    tv_city.setText(cityHelper.getCityName());
                    dcity[0] = cityHelper.getCityCode();
                    // A new city restarts from page 1 with the current keywords, so the rows are
                    // replaced.
                    pagination = 1;
                    sendToWeb(pagination, keyWords);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names; every caller passes the fields
     * themselves.
     */
    private void sendToWeb(int pagination, String keyWords) {
        // User id and coordinates are read again on each call, so every page carries the latest
        // stored values.
        user_id = ApplicationData.getId();
        longitude = ApplicationData.getLongitude();
        latitude = ApplicationData.getLatitude();
        // If either coordinate equals this exact string, both are put into the map as null
        // instead.
        if ("4.9E-324".equals(latitude) || "4.9E-324".equals(longitude)) {
            longitude = null;
            latitude = null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Date and time filters are always sent empty from this screen.
        map.put("date", "");
        map.put("begin_time", "");
        map.put("end_time", "");
        map.put("user_id", user_id);
        map.put("keywords", keyWords);
        map.put("dcity", dcity[0]);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        // The page number travels as text; for example, page 3 is sent as "3".
        map.put("pagination", new StringBuilder(String.valueOf(pagination)).toString());
        // The handler and GYMLIST are passed so that the response can be matched in handleMessage.
        new DmgHttpPost(this, false, handler, "/book_gym_list_1_3_0.jsp",
                GYMLIST, map).run();
        CustomProgressDialogUtils.showDialog(this);
    }

    class MyAdapter extends BaseAdapter {


        private ViewHolder holder;

        @Override
        public int getCount() {
            // An empty list gives 0 rows, so the adapter shows nothing until the first page
            // arrives.
            if (provincesList != null && provincesList.size() != 0) {
                return provincesList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored in its tag; only a new row inflates the
            // layout and looks up its two views.
            holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_group_gym_item, null);
                holder = new ViewHolder();
                holder.iv_gym_photo = (ImageView) convertView.findViewById(R.id.iv_gym_photo);
                holder.rl_gym_name = (TextView) convertView.findViewById(R.id.tv_gym_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.rl_gym_name.setText(provincesList.get(position).get("name"));
            // The image address is ConnectIP.imageRoot followed by the row's photo value, and
            // Picasso loads it into the recycled image view.
            Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot + provincesList.get(position).get("photo")).into(holder.iv_gym_photo);
            return convertView;
        }
    }
}
