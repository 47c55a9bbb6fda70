/*
 * Builds the community home screen: a pull-to-refresh list with an optional ad banner, a
 * navigation bar, a recommended-topics section and a group ranking, plus a search box with history
 * and hot-search panels. onCreateView wires the views, shows a waiting dialog and starts the HTTP
 * loads. Each load callback replaces one shared list (arrBanner, arrTopic, arrGroup, arrHotSearch)
 * and notifies its adapter, and the adapters read those fields on every call, so a list must be
 * replaced before its notify. Actions gated on Global.COMMUNITY_LOGIN call login.start() instead
 * of proceeding. A broadcast receiver registered at view creation and removed in onDestroy reloads
 * the topic or group section on request.
 */
package com.taltevan.art.community;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.community.dialog.GroupJoinDialog;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.group.GroupIndexActivity;
import com.taltevan.art.community.group.GroupMainActivity;
import com.taltevan.art.community.item.ItemLabel;
import com.taltevan.art.community.notice.NoticeIndexActivity;
import com.taltevan.art.community.row.RowBanner;
import com.taltevan.art.community.row.RowIndexGroup;
import com.taltevan.art.community.row.RowRecommend;
import com.taltevan.art.community.row.RowSearchHot;
import com.taltevan.art.community.row.SectionIndexBar;
import com.taltevan.art.community.row.SectionIndexTitle;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.community.topic.TopicMainActivity;
import com.taltevan.art.library.widget.ImageWatcher.GlideImageLoader;
import com.taltevan.art.library.widget.ImageWatcher.MessagePicturesLayout;
import com.taltevan.art.model.Adv;
import com.taltevan.art.model.Group;
import com.taltevan.art.model.Search;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.port.StartLogin;
import com.taltevan.art.utils.Global;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the thumbnail-click and long-press callback for picture views, so tapped images open
 * in a full-screen viewer owned by this fragment.
 */
public class MainFragment extends Fragment implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

    /**
     * The banner row exists only while this list is non-empty, and its presence shifts every later
     * adapter position by one.
     */
    public ArrayList<Adv> arrBanner = new ArrayList<Adv>();

    /**
     * Loaders replace this list rather than clearing it, so any other holder of the old reference
     * keeps the previous items.
     */
    public ArrayList<Tweet> arrTopic = new ArrayList<Tweet>();
    /**
     * Holds at most the five groups the request asks for, shown after the topics under their own
     * title row.
     */
    public ArrayList<Group> arrGroup = new ArrayList<Group>();
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * Row view types for VerticalAdapter; 0 is left for positions that match no section and gets a
     * title layout with no binding.
     */
    public static final int ROW_TYPE_BANNER = 1;
    public static final int ROW_TYPE_BAR = 2;
    public static final int ROW_TYPE_RECOMMEND_TITLE = 3;
    public static final int ROW_TYPE_RECOMMEND = 4;
    public static final int ROW_TYPE_GROUP_TITLE = 5;
    public static final int ROW_TYPE_GROUP = 6;
    public EditText oEtSearch;
    public LinearLayout oLLSearchHot;
    public RecyclerView oRvHistory;
    public RecyclerView oRvSearchHot;
    /**
     * Badge for the unread notice count, hidden when the count is zero or below.
     */
    public TextView oTVNoticeNum;
    public XRefreshView oRefreshView;

    /**
     * Has no data of its own; it reads arrBanner, arrTopic and arrGroup on each call.
     */
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();

    /**
     * Created on the first thumbnail click and reused for later clicks.
     */
    public ImageWatcherHelper oIwHelper;
    public MainFragment thisActivity;
    /**
     * Static references set in onCreateView and used by the HTTP calls, dialogs and row helpers;
     * they stay null until a view has been created.
     */
    public static Activity activity;
    public static MainFragment mActivity;
    /**
     * Set in regReceiver and unregistered in onDestroy; stays null if registration never ran.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Started whenever a gated action runs while Global.COMMUNITY_LOGIN is false.
     */
    public StartLogin login;

    /**
     * Past search terms, loaded from the saved JSON array under the key search.
     */
    public ArrayList<String> arrHistory = new ArrayList<String>();
    public ArrayList<Search> arrHotSearch = new ArrayList<Search>();
    public HistoryAdapter oHistoryAdapter = new HistoryAdapter();
    public HotSearchAdapter oHotSearchAdapter = new HotSearchAdapter();

    /**
     * The host supplies the login starter here; it is the only constructor.
     */
    public MainFragment(StartLogin login) {
        this.login = login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_index, container, false);
        // Statics are set before any load runs because the HttpApi calls and dialogs below use
        // activity.
        mActivity = this;
        thisActivity = this;
        activity = getActivity();
        oLLSearchHot = view.findViewById(R.id.ll_search_hot);
        oRvHistory = view.findViewById(R.id.rv_history);
        oRvSearchHot = view.findViewById(R.id.rv_search_hot);
        oTVNoticeNum = view.findViewById(R.id.tv_notice_num);
        System.out.println(MCDApplication.getUserId_2() + "MainFragment");
        RecyclerView rvLists = (RecyclerView) view.findViewById(R.id.rv_lists);
        rvLists.setLayoutManager(new LinearLayoutManager(activity));
        rvLists.setAdapter(oVerticalAdapter);

        oRefreshView = view.findViewById(R.id.xrefreshview);
        // Paging is off, so the list only supports pull-down refresh.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull reloads the notice badge and the three list sections but not hot searches
                // or history; the spinner stops when the recommend or the group request finishes,
                // whichever comes first.
                oRefreshView.startRefresh();
                loadNotice();
                loadAdv();
                loadRecommend();
                loadGroup();
            }

            @Override
            public void onLoadMore(boolean isPullDown) {

            }
        });
        ImageView oIvSearchClear = view.findViewById(R.id.iv_search_clear);
        oEtSearch = view.findViewById(R.id.et_search);
        oEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both the IME search action and a hardware Enter key trigger a search; returning
                // true consumes the event even when the search is rejected.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 输入完点击了输入法的搜索功能
                    if (oEtSearch.getText().length() > 0) {
                        oIvSearchClear.setImageResource(R.drawable.top_search_right_close);
                    } else {
                        oIvSearchClear.setImageResource(R.drawable.top_search_right);
                    }
                    // Queries under two characters only show a toast: "a" is rejected, while "ab"
                    // goes on to the login check and the search screen.
                    if (oEtSearch.getText().length() < 2) {
                        Utils.showMessageToast(activity, "搜索内容不能少于2个字符");
                        return true;
                    }
                    // Search needs login; without it the login flow starts and no search screen
                    // opens.
                    if (!Global.COMMUNITY_LOGIN) {
                        login.start();
                        return true;
                    }
                    // The query text goes to the search screen as the search extra.
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("search", oEtSearch.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        oEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing shows the hot-search panel again if it was hidden, and the clear icon
                // switches between the close and plain images depending on whether text remains.
                if (oEtSearch.getText().length() > 0) {
                    oIvSearchClear.setImageResource(R.drawable.top_search_right_close);
                    if (oLLSearchHot.getVisibility() == View.GONE) {
                        oLLSearchHot.setVisibility(View.VISIBLE);
                    }
                } else {
                    oIvSearchClear.setImageResource(R.drawable.top_search_right);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        oEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hot-search and history panel is visible while the box has focus and hidden
                // once focus leaves.
                if (hasFocus) {
                    oLLSearchHot.setVisibility(View.VISIBLE);
                } else {
                    oLLSearchHot.setVisibility(View.GONE);
                }
            }
        });
        oIvSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing needs login; setting empty text then fires onTextChanged, which keeps
                // the icon plain.
                if (!Global.COMMUNITY_LOGIN) {
                    login.start();
                    return;
                }
                oIvSearchClear.setImageResource(R.drawable.top_search_right);
                oEtSearch.setText("");
            }
        });
        ImageView oIvMessage = view.findViewById(R.id.iv_message);
        oIvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice list opens only for logged-in users.
                if (!Global.COMMUNITY_LOGIN) {
                    login.start();
                    return;
                }
                Intent intent = new Intent(activity, NoticeIndexActivity.class);
                startActivity(intent);
            }
        });
        oRvHistory = view.findViewById(R.id.rv_history);
        oRvSearchHot = view.findViewById(R.id.rv_search_hot);
        // History scrolls horizontally as a row of labels; hot searches use the default vertical
        // layout.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        oRvHistory.setLayoutManager(llm);
        oRvHistory.setAdapter(oHistoryAdapter);
        oRvSearchHot.setLayoutManager(new LinearLayoutManager(activity));
        oRvSearchHot.setAdapter(oHotSearchAdapter);
        ImageView oIvClear = view.findViewById(R.id.iv_clear);
        oIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Global.COMMUNITY_LOGIN) {
                    login.start();
                    return;
                }
                // Writes an empty array under the same search key that loadHistory reads, so the
                // history stays empty after a restart.
                arrHistory = new ArrayList<>();
                JSONArray arr = new JSONArray();
                MCDApplication.mApplication.oDataSave.SaveJson(arr, "search");
                oHistoryAdapter.notifyDataSetChanged();
            }
        });
        // One dialog covers the first load; the adv, recommend and group callbacks each call
        // dismiss on success and on error, so whichever answers first closes it.
        WaitingDialog.showDialog(activity);
        loadNotice();
        loadAdv();
        loadRecommend();
        loadGroup();
        loadHotSearch();
        loadHistory();
        // The receiver is registered last, after the views and adapters exist, since its handlers
        // call loadGroup and loadRecommend.
        regReceiver();


        return view;
    }

    /**
     * Fetches the ads with postion set to index and rebuilds arrBanner from scratch, so banners
     * dropped by the server vanish on the next refresh.
     */
    public void loadAdv() {
        TreeMap oParams = new TreeMap();
        oParams.put("postion", "index");
        new HttpApi(activity, "/Api/tweet.adv/lists", oParams) {
            @Override
            protected void returnData(JSONObject oJson) {
                JSONArray jr = oJson.optJSONArray("data");
                arrBanner = new ArrayList<Adv>();
                for (int i = 0; i < jr.length(); i++) {
                    arrBanner.add(new Adv(jr.optJSONObject(i)));
                }
                // Gaining or losing banners adds or removes the row at position 0 and shifts all
                // other rows, so the whole dataset is notified.
                oVerticalAdapter.notifyDataSetChanged();
                WaitingDialog.dismiss(activity);
            }

            @Override
            protected void onError(String oMsg) {
                WaitingDialog.dismiss(activity);
            }

        };
    }

    /**
     * Fetches recommended topics with no parameters, refills arrTopic and ends a running
     * pull-to-refresh.
     */
    public void loadRecommend() {
        TreeMap oParams = new TreeMap();
        new HttpApi(activity, "/Api/tweet.recommend/index", oParams) {
            @Override
            protected void returnData(JSONObject oJson) {
                JSONArray jr = oJson.optJSONArray("data");
                arrTopic = new ArrayList<Tweet>();
                for (int i = 0; i < jr.length(); i++) {
                    arrTopic.add(new Tweet(jr.optJSONObject(i)));
                }
                oVerticalAdapter.notifyDataSetChanged();
                // Ends the spinner started by onRefresh; the error path stops it too so a failed
                // request cannot leave it spinning.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(activity);
            }

            @Override
            protected void onError(String oMsg) {
                oRefreshView.stopRefresh();
                WaitingDialog.dismiss(activity);
            }

        };
    }

    /**
     * Requests five groups sorted by member_num descending with identity 0 and refills arrGroup
     * for the ranking section.
     */
    public void loadGroup() {
        TreeMap oParams = new TreeMap();
        oParams.put("sort", "member_num desc");
        oParams.put("identity", "0");
        oParams.put("limit", "5");
        new HttpApi(activity, "/Api/group.index/index", oParams) {
            @Override
            protected void returnData(JSONObject oJson) {
                JSONArray jr = oJson.optJSONArray("data");
                arrGroup = new ArrayList<Group>();
                for (int i = 0; i < jr.length(); i++) {
                    arrGroup.add(new Group(jr.optJSONObject(i)));
                }
                oVerticalAdapter.notifyDataSetChanged();
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(activity);
            }

            @Override
            protected void onError(String oMsg) {
                oRefreshView.stopRefresh();
                WaitingDialog.dismiss(activity);
            }

        };
    }

    /**
     * Reads data.no_read from the notice endpoint; optInt yields 0 when the field is absent, which
     * hides the badge, and an error leaves the badge as it was.
     */
    public void loadNotice() {
        TreeMap oParams = new TreeMap();
        new HttpApi(activity, "/Api/notice.index/index", oParams) {
            @Override
            protected void returnData(JSONObject oJson) {
                JSONObject jData = oJson.optJSONObject("data");
                setNoReadNotice(jData.optInt("no_read"));
            }

            @Override
            protected void onError(String oMsg) {
            }

        };
    }

    /**
     * For example 3 shows the badge with the text 3, while 0 or a negative count hides it.
     */
    public void setNoReadNotice(int num) {
        if (num > 0) {
            oTVNoticeNum.setVisibility(View.VISIBLE);
            oTVNoticeNum.setText("" + num);
        } else {
            oTVNoticeNum.setVisibility(View.GONE);
        }
    }

    /**
     * Reads history from local storage with no network call; each entry goes through optString, so
     * a non-string entry is kept as its string form.
     */
    public void loadHistory() {
        JSONArray jHistory = MCDApplication.mApplication.oDataSave.LoadArrayJson("search");
        arrHistory = new ArrayList<>();
        if (jHistory != null && jHistory.length() > 0) {
            for (int j = 0; j < jHistory.length(); j++) {
                arrHistory.add(jHistory.optString(j));
            }
            oHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hot searches load only when the view is created, not on pull-to-refresh, and an error keeps
     * the previous list.
     */
    public void loadHotSearch() {
        TreeMap oParams = new TreeMap();
        new HttpApi(activity, "/Api/tweet.search/hot", oParams) {
            @Override
            protected void returnData(JSONObject oJson) {
                JSONArray jr = oJson.optJSONArray("data");
                arrHotSearch = new ArrayList<Search>();
                for (int i = 0; i < jr.length(); i++) {
                    arrHotSearch.add(new Search(jr.optJSONObject(i)));
                }
                oHotSearchAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(String oMsg) {
            }

        };
    }

    /**
     * Renders the saved search terms as labels; a tap repeats that search.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.VerticalViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_label, viewGroup, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {
            holder.oItemLabel.show(arrHistory.get(position));
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Global.COMMUNITY_LOGIN) {
                        login.start();
                        return;
                    }
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("search", "" + arrHistory.get(position));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrHistory.size();
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            ItemLabel oItemLabel;

            public VerticalViewHolder(View view, int viewType) {
                super(view);
                oItemLabel = new ItemLabel(view);
            }
        }
    }

    /**
     * Renders hot search entries; a tap searches for the entry's keyword.
     */
    public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.VerticalViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_index_search, viewGroup, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {
            // RowSearchHot gets the row position along with the entry.
            holder.oRowSearchHot.show(position, arrHotSearch.get(position));
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Global.COMMUNITY_LOGIN) {
                        login.start();
                        return;
                    }
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("search", arrHotSearch.get(position).getKeyword());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrHotSearch.size();
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowSearchHot oRowSearchHot;

            public VerticalViewHolder(View view, int viewType) {
                super(view);
                oRowSearchHot = new RowSearchHot(view);
            }
        }
    }

    /**
     * Flattens the sections into one list: [banner], bar, [topic title, topics], [group title,
     * groups], where bracketed parts appear only when their list is non-empty. getItemCount,
     * getItemViewType and getPostion must all use this same layout, or rows bind to the wrong
     * data.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowBanner oRowBanner;
            SectionIndexBar oSectionIndexBar;
            SectionIndexTitle oSectionRecommendTitle;
            RowRecommend oRowRecommend;
            SectionIndexTitle oSectionGroupTitle;
            RowIndexGroup oRowIndexGroup;
            /**
             * Type fixed when the holder is created; binding dispatches on it rather than on the
             * position.
             */
            int nViewType;

            /**
             * Only the helper matching this holder's type is created; the others stay null.
             */
            public VerticalViewHolder(View view, int viewType) {
                super(view);
                nViewType = viewType;
                if (viewType == ROW_TYPE_BANNER) {
                    oRowBanner = new RowBanner(view);
                } else if (viewType == ROW_TYPE_BAR) {
                    // The bar helper receives the activity and this fragment.
                    oSectionIndexBar = new SectionIndexBar(view, activity, MainFragment.this);
                } else if (viewType == ROW_TYPE_RECOMMEND_TITLE) {
                    oSectionRecommendTitle = new SectionIndexTitle(view);
                } else if (viewType == ROW_TYPE_RECOMMEND) {
                    oRowRecommend = new RowRecommend(activity, view, mActivity, MainFragment.this);
                } else if (viewType == ROW_TYPE_GROUP_TITLE) {
                    oSectionGroupTitle = new SectionIndexTitle(view);
                } else if (viewType == ROW_TYPE_GROUP) {
                    oRowIndexGroup = new RowIndexGroup(view);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 1 banner, 3 topics and 2 groups: position 0 is the banner, 1 the bar, 2 the
            // topic title, 3 to 5 the topics, 6 the group title and 7 to 8 the groups.
            if (position == 0 && arrBanner.size() > 0) {
                return ROW_TYPE_BANNER;
            }
            // Row index counted from the navigation bar
            int nRow = arrBanner.size() > 0 ? position - 1 : position;
            if (nRow == 0) {
                return ROW_TYPE_BAR;
            }
            if (arrTopic.size() > 0) {
                // After this step nRow counts from the topic title: position 2 gives 0, the title,
                // and position 5 gives 3, the last topic.
                nRow--;
                if (nRow <= arrTopic.size()) {
                    if (nRow == 0) {
                        return ROW_TYPE_RECOMMEND_TITLE;
                    } else {
                        return ROW_TYPE_RECOMMEND;
                    }
                }
            }
            if (arrGroup.size() > 0) {
                // Removes the topic rows and their title; position 6 gives nRow 4, and 4 - 3 - 1 =
                // 0 is the group title. With no topics nRow was not decremented, so the -1 here
                // makes the row right after the bar the group title.
                int nGroupRow = nRow - arrTopic.size() - 1;
                if (nGroupRow <= arrGroup.size()) {
                    if (nGroupRow == 0) {
                        return ROW_TYPE_GROUP_TITLE;
                    } else {
                        return ROW_TYPE_GROUP;
                    }
                }
            }
            // Positions beyond every section fall back to type 0.
            return 0;
        }

        @Override
        public VerticalAdapter.VerticalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            //创建视图
            View view = viewType == ROW_TYPE_BANNER ? LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.row_banner, viewGroup, false) :
                    (viewType == ROW_TYPE_BAR ?
                            LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.section_index_bar, viewGroup, false) :
                            (viewType == ROW_TYPE_RECOMMEND_TITLE ?
                                    LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.section_index_title, viewGroup, false) :
                                    (viewType == ROW_TYPE_RECOMMEND ?
                                            LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.row_recommend, viewGroup, false) :
                                            (viewType == ROW_TYPE_GROUP_TITLE ?
                                                    LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.section_index_title, viewGroup, false) :
                                                    viewType == ROW_TYPE_GROUP ?
                                                            LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.row_index_group, viewGroup, false) :
                                                            LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.section_index_title, viewGroup, false)
                                            ))));
            return new VerticalAdapter.VerticalViewHolder(view, viewType);
        }

        // Maps an adapter position to the index inside its section list
        public int getPostion(int position) {
            // Banner and bar rows return their own row number since they index no list.
            if (position == 0 && arrBanner.size() > 0)
                return position;
            int nRow = arrBanner.size() > 0 ? position - 1 : position;
            if (nRow == 0)
                return nRow;
            if (arrTopic.size() > 0) {
                // Topic rows: position 3 in the example gives nRow 1, and minus one yields index
                // 0; the topic title yields -1, which the binder rejects.
                nRow--;
                if (nRow <= arrTopic.size())
                    return nRow - 1;
            }
            if (arrGroup.size() > 0) {
                // Group rows: position 7 gives nRow 5, 5 - 3 - 1 = 1, then the decrement yields
                // index 0; the group title yields -1.
                nRow = nRow - arrTopic.size() - 1;
                if (nRow <= arrGroup.size())
                    nRow--;
            }
            return nRow;
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {
            // Bar and type-0 rows are not bound here.
            if (holder.nViewType == ROW_TYPE_BANNER) {
                holder.oRowBanner.show(arrBanner);
            } else if (holder.nViewType == ROW_TYPE_RECOMMEND_TITLE) {
                holder.oSectionRecommendTitle.show("热门话题推荐", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TopicMainActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (holder.nViewType == ROW_TYPE_RECOMMEND) {
                // A negative index means the position maps to no topic, so the row is left
                // unbound.
                if (getPostion(position) < 0) return;
                holder.oRowRecommend.show(arrTopic.get(getPostion(position)));
                // The topic id is read once at bind time and captured by the click listener.
                int nId = arrTopic.get(getPostion(position)).getId();
                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TopicInfoActivity.class);
                        intent.putExtra("tweet_id", nId);
                        startActivity(intent);
                    }
                });
            } else if (holder.nViewType == ROW_TYPE_GROUP_TITLE) {
                // Opening the ranking needs login, while the topics title opens without it.
                holder.oSectionGroupTitle.show("小组排行榜", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Global.COMMUNITY_LOGIN) {
                            login.start();
                            return;
                        }
                        Intent intent = new Intent(activity, GroupMainActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (holder.nViewType == ROW_TYPE_GROUP) {
                // Both bounds are checked so an index outside arrGroup leaves the row unbound
                // instead of throwing.
                if (getPostion(position) >= arrGroup.size()) return;
                if (getPostion(position) < 0) return;
                String sId = arrGroup.get(getPostion(position)).getId();
                // The row's own control opens the join dialog for this group id, while a tap
                // elsewhere on the row opens the group page; both need login.
                holder.oRowIndexGroup.show(arrGroup.get(getPostion(position)), getPostion(position), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Global.COMMUNITY_LOGIN) {
                            login.start();
                            return;
                        }
                        GroupJoinDialog.showDialog(activity, sId);
                    }
                });
                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Global.COMMUNITY_LOGIN) {
                            login.start();
                            return;
                        }
                        Intent intent = new Intent(activity, GroupIndexActivity.class);
                        intent.putExtra("id", sId);
                        startActivity(intent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One row for a non-empty banner list, one for the bar always, and a title plus items
            // for each non-empty topic or group list; the example above gives 1 + 1 + (1 + 3) + (1
            // + 2) = 9.
            int nCount = 0;
            if (arrBanner != null) {
                if (arrBanner.size() > 0)
                    nCount++;
            }
            nCount++;
            if (arrTopic != null) {
                if (arrTopic.size() > 0) {
                    nCount++;
                    nCount += arrTopic.size();
                }
            }
            if (arrGroup != null) {
                if (arrGroup.size() > 0) {
                    nCount++;
                    nCount += arrGroup.size();
                }
            }
            return nCount;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreateView once the fragment is destroyed.
        unRegReceiver();
    }

    public void regReceiver() {
        mActivity.getContext();
        // Looks up the top running task's activity through ActivityManager and builds the filter's
        // single action from that ComponentName value.
        ActivityManager am = (ActivityManager) mActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(cn.getClass().getSimpleName());
        // Registered on the host activity, so delivery is tied to that activity's context rather
        // than to the fragment view.
        activity.registerReceiver(refreshReceiver, filter);
    }

    public void unRegReceiver() {
        // Unregisters from the same static activity used for registration and does nothing if
        // regReceiver never ran.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageArray, List<Uri> uris) {

        // The viewer is built once with Glide loading, an error image and this fragment as
        // long-press listener; its state listener does nothing.
        if (oIwHelper == null) {
            oIwHelper = ImageWatcherHelper.with(activity, new GlideImageLoader())
                    .setErrorImageRes(R.mipmap.error_picture)
                    .setOnPictureLongPressListener(this)
                    .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int actionTag) {

                        }

                        @Override
                        public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag) {
                        }
                    });

        }
        // Opens the viewer from the clicked thumbnail over the full set of image views and URIs.
        oIwHelper.show(imageView, imageArray, uris);
    }

    @Override
    public void onPictureLongPress(ImageView imageView, Uri uri, int i) {

    }

    /**
     * Reloads the group ranking for the "group" message and the recommended topics for "toipc";
     * any other value of "msg" is ignored.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry extras with a msg string, otherwise these calls throw a
            // NullPointerException.
            if (intent.getExtras().getString("msg").equals("group")) {
                loadGroup();
            } else if (intent.getExtras().getString("msg").equals("toipc")) {
                loadRecommend();
            }
        }
    }

}
