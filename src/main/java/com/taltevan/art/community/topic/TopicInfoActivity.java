/*
 * Shows one post and its paged comment list, and lets the user like or favourite the post, like,
 * reply to or delete comments, and post new comments. onLoader binds the views and starts
 * loadInfo; when the post arrives, its success callback sets the like and favourite icons and
 * counts, then calls loadCommit, which fills arrCommit. VerticalAdapter shows the post as row 0
 * and the comments after it. oTweet stays null until loadInfo succeeds, and while it is null the
 * adapter shows no rows and the post buttons ignore taps. nPage is shared by the refresh listener,
 * loadCommit and sendCommit. A broadcast receiver registered in onLoader and unregistered in
 * onDestroy reloads the post.
 */
package com.taltevan.art.community.topic;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.kongzue.dialog.v3.WaitDialog;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.TopicMoreDialog;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowCommit;
import com.taltevan.art.community.row.RowViewTop;
import com.taltevan.art.library.widget.ImageWatcher.GlideImageLoader;
import com.taltevan.art.library.widget.ImageWatcher.MessagePicturesLayout;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.model.TweetCommit;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题
 */
public class TopicInfoActivity extends IGMBasicActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

    /**
     * Comments in display order. Adapter position p shows arrCommit index p - 1, because row 0 is
     * the post. A page-0 result replaces the list; later pages append to it.
     */
    public ArrayList<TweetCommit> arrCommit = new ArrayList<>();
    /**
     * Zero-based page index sent as "page" by loadCommit. A pull-down and a successful new comment
     * both reset it to 0.
     */
    private int nPage = 0;
    /**
     * Null until loadInfo's success callback builds it; each later loadInfo replaces it with a
     * fresh object.
     */
    public Tweet oTweet;
    public XRefreshView oRefreshView;
    /**
     * Static handle set in onLoader. regReceiver uses it for the system service, and each top-row
     * holder receives it.
     */
    public static TopicInfoActivity mActivity;
    /**
     * Read from the "tweet_id" intent extra; if the extra is missing it is 0, and that 0 is what
     * the requests send.
     */
    public int nTweetId;
    /**
     * View type used for position 0 only; every comment row uses type 0.
     */
    public static int ROW_TOP_VIEW = 1;
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    /**
     * Created on the first thumbnail click and reused after that; onBackPressed checks it for
     * null.
     */
    private ImageWatcherHelper oIwHelper;
    public EditText oEtCommit;
    private RefreshReceiver refreshReceiver;//更新广播
    /**
     * Text length after the previous edit, so afterTextChanged can tell a deletion from an
     * insertion.
     */
    private int preLength;
    /**
     * Reply prefix "回复<name>：" set by a comment's reply button; the deletion check compares
     * against it.
     */
    private String sHFTxt;
    private ImageView oIvFav;
    private TextView oTvFav;
    private ImageView oIvAppreciate;
    private TextView oTvAppreciate;

    @Override
    public int getLayout() {
        return R.layout.activity_view;
    }

    @Override
    public void onLoader() {
        Utils.setStatusBar(this, 0);
        mActivity = this;
        this.nTweetId = thisActivity.getIntent().getIntExtra("tweet_id", 0);
        RecyclerView oRecyclerView = thisActivity.findViewById(R.id.rv_comment);
        oRecyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        oRecyclerView.setAdapter(oVerticalAdapter);

        new Navigation(this).index("主题").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        }).more(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more menu needs the loaded post, so taps before loadInfo succeeds are
                // ignored.
                if (oTweet == null) {
                    return;
                }
                TopicMoreDialog.showDialog(thisActivity, oTweet);
            }
        });

        oIvFav = thisActivity.findViewById(R.id.iv_fav);
        oTvFav = thisActivity.findViewById(R.id.tv_fav);

        oIvAppreciate = thisActivity.findViewById(R.id.iv_appreciate);
        oTvAppreciate = thisActivity.findViewById(R.id.tv_appreciate);

        LinearLayout oLlFav = thisActivity.findViewById(R.id.ll_fav);
        oLlFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles favourites based on the current flag. Before loadInfo
                // succeeds, oTweet is null and the tap is ignored.
                if (oTweet == null) {
                    return;
                }
                if (oTweet.getIsFavorites()) {
                    removeFavorites();
                } else {
                    addFavorites();
                }
            }
        });
        LinearLayout oLlAppreciate = thisActivity.findViewById(R.id.ll_appreciate);
        oLlAppreciate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oTweet == null) {
                    return;
                }
                if (oTweet.getIsAppreciates()) {
                    removeAppreciate();
                } else {
                    addAppreciate();
                }
            }
        });

        oRefreshView = thisActivity.findViewById(R.id.xrefreshview);
        // Pull-up loading stays off until loadCommit has at least one comment to page from.
        oRefreshView.setPullLoadEnable(false); // 是否开启上拉加载功能
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down resets to the first page. onLoadMore increments nPage before the
                // request and rolls it back on error, so a failed page is asked for again.
                nPage = 0;
                oRefreshView.startRefresh();
                loadCommit();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                nPage++;
                loadCommit();
            }
        });

        oEtCommit = thisActivity.findViewById(R.id.et_commit);
        oEtCommit.setImeOptions(EditorInfo.IME_ACTION_SEND);//设置输入法上的回车键为“发送”键
        oEtCommit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's send action and a hardware Enter key-down. Returning
                // true marks the event as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {   //修改回车键功能
                    //按下发送后要做的业务逻辑;
                    sendCommit(oEtCommit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        oEtCommit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Detects the user deleting into the reply prefix and clears the whole field.
                // Example: with sHFTxt "回复A：" (4 chars), backspacing the "：" leaves "回复A" (length
                // 3 < 4), and "回复A" + "：" equals sHFTxt, so the text becomes "". Deleting anywhere
                // else, or any insertion, only updates preLength.
                int length = editable.toString().length();
                if (length < preLength) {
                    if (sHFTxt != null && sHFTxt.equals(oEtCommit.getText() + "：")) {
                        oEtCommit.setText("");
                    }
                }
                preLength = length;
            }
        });

        WaitingDialog.showDialog(thisActivity);

        loadInfo();
        regReceiver();
    }

    /**
     * Fetches the post by nTweetId. On success it refreshes the post bar and then reloads comments
     * with whatever nPage currently holds. Both callbacks close the waiting dialog from onLoader.
     */
    public void loadInfo() {
        TreeMap prm = new TreeMap();
        prm.put("id", this.nTweetId + "");

        new HttpApi(thisActivity, "/Api/tweet.index/info", prm) {
            protected void returnData(JSONObject data) {

                // The post is the "data" object of the response.
                oTweet = new Tweet(data.optJSONObject("data"));

                if (oTweet.getIsAppreciates()) {
                    oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciated);
                } else {
                    oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciate);
                }
                // The label is the server's count string followed by "人点赞"; the add and remove
                // methods later rewrite it the same way.
                oTvAppreciate.setText(oTweet.getAppreciateNum() + "人点赞");

                if (oTweet.getIsFavorites()) {
                    oIvFav.setImageResource(R.drawable.ico_topic_fav_selected);
                } else {
                    oIvFav.setImageResource(R.drawable.ico_topic_fav_unselect);
                }
                oTvFav.setText(oTweet.getFavoritesNum() + "人收藏");

                // Comments are requested only after the post exists, since the adapter's row count
                // depends on oTweet.
                loadCommit();

                // getItemCount was 0 while oTweet was null; this notify makes the top row appear
                // before the comments return.
                oVerticalAdapter.notifyDataSetChanged();

                WaitingDialog.dismiss(thisActivity);
            }

            protected void onError(String sReturnCode) {
                Utils.showMessageToast(thisActivity, sReturnCode);
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    /**
     * Requests one page of comments for nTweetId at nPage. The same callbacks serve first load,
     * pull-down, load-more and reload after posting.
     */
    public void loadCommit() {
        TreeMap prm = new TreeMap();
        prm.put("tweet_id", this.nTweetId + "");
        prm.put("page", this.nPage + "");
        new HttpApi(thisActivity, "/Api/tweet.commit/lists", prm) {
            protected void returnData(JSONObject data) {
                JSONArray arr = data.optJSONArray("data");
                // Page 0 starts a new list, so a pull-down drops the stale comments. Example: page
                // 0 returns 10 comments and the size is 10; load-more fetches page 1 with 10 more
                // and the size is 20; a pull-down resets nPage and the list goes back to the first
                // 10.
                if (nPage == 0) {
                    arrCommit = new ArrayList<>();
                }
                // A response without a "data" array adds nothing; on page 0 this leaves the list
                // empty.
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        TweetCommit oTweetCommit = new TweetCommit(arr.optJSONObject(i));
                        arrCommit.add(oTweetCommit);
                    }
                }
                oVerticalAdapter.notifyDataSetChanged();
                // Both indicators are stopped because the callback cannot tell whether a pull-down
                // or a load-more started it.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                // Once enabled, load-more stays on; nothing in this callback turns it off again.
                if (arrCommit.size() > 0) {
                    oRefreshView.setPullLoadEnable(true);
                }
            }

            protected void onError(String msg) {
                // Undoes onLoadMore's increment; page 0 is never taken below zero.
                if (nPage > 0) nPage--;
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitDialog.dismiss();
            }
        };
    }

    /**
     * Row 0 shows the post through RowViewTop; rows 1..n show comments through RowCommit.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ROW_TOP_VIEW;
            }
            return 0;
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewRow;
            if (viewType == ROW_TOP_VIEW) {
                viewRow = LayoutInflater.from(thisActivity).inflate(R.layout.row_view_top, parent, false);
            } else {
                viewRow = LayoutInflater.from(thisActivity).inflate(R.layout.row_comment, parent, false);
            }
            return new VerticalViewHolder(viewRow, viewType);
        }

        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, int position) {
            // The holder's stored view type decides which of its row objects is used; the other
            // one is null.
            if (holder.nViewType == ROW_TOP_VIEW) {
                holder.oRowViewTop.show(oTweet);
            } else {
                final int nPostion = position - 1;
                holder.oRowCommit.show(arrCommit.get(nPostion));

                // The delete icon shows when the current user owns the post, or else owns this
                // comment. Example: a current user 5 who owns the post can delete every comment;
                // if user 7 owns the post, user 5 sees delete only on comments by user 5.
                if (Integer.parseInt(MCDApplication.getUserId_2()) == Integer.parseInt(oTweet.getUserId())) {
                    holder.oRowCommit.oIvDel.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(MCDApplication.getUserId_2()) == Integer.parseInt(arrCommit.get(nPostion).getUserId())) {
                    holder.oRowCommit.oIvDel.setVisibility(View.VISIBLE);
                } else {
                    holder.oRowCommit.oIvDel.setVisibility(View.GONE);
                }

                // Reply is hidden on the user's own comments and shown on everyone else's.
                if (Integer.parseInt(MCDApplication.getUserId_2()) == Integer.parseInt(arrCommit.get(nPostion).getUserId())) {
                    holder.oRowCommit.oIvReply.setVisibility(View.GONE);
                } else {
                    holder.oRowCommit.oIvReply.setVisibility(View.VISIBLE);
                }

                // Listeners are attached on every bind because holders are recycled and must act
                // on the comment currently bound.
                holder.oRowCommit.oIvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(thisActivity).setTitle("确认删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                TreeMap prm = new TreeMap();
                                // The comment is looked up by the captured index when the user
                                // confirms. On success that object is removed from the list.
                                final TweetCommit oCommit = arrCommit.get(nPostion);
                                prm.put("id", oCommit.getId());
                                new HttpApi(thisActivity, "/Api/tweet.commit/remove", prm) {
                                    protected void returnData(JSONObject data) {
                                        String msg = data.optString("msg");
                                        Utils.showMessageToast(thisActivity, msg);
                                        arrCommit.remove(oCommit);
                                        // The whole list is refreshed so every later row's index
                                        // shifts down by one.
                                        oVerticalAdapter.notifyDataSetChanged();
                                    }

                                    protected void onError(String sReturnCode) {
                                        Utils.showMessageToast(thisActivity, sReturnCode);
                                    }
                                };
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();


                    }
                });

                holder.oRowCommit.oIvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the prefix in the field and records it in sHFTxt, so
                        // afterTextChanged can recognise it being deleted.
                        String name = arrCommit.get(nPostion).getUser().getName();
                        sHFTxt = "回复" + name + "：";
                        oEtCommit.setText("回复" + name + "：");
                        oEtCommit.requestFocus();
                        oEtCommit.setFocusableInTouchMode(true);
                        oEtCommit.requestFocusFromTouch();
                        oEtCommit.setFocusable(true);
                        // The cursor goes after the prefix, so the reply is typed after it.
                        oEtCommit.setSelection(oEtCommit.getText().length());
                    }
                });

                holder.oRowCommit.oRlAppreciate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the comment's like based on its current flag. It uses the same
                        // endpoints as the post like, but sends commit_id with action "commit"
                        // instead of tweet_id with "tweet". The count changes only after the
                        // server accepts.
                        if (arrCommit.get(nPostion).getIsAppreciates()) {
                            TreeMap prm = new TreeMap();
                            prm.put("commit_id", arrCommit.get(nPostion).getId() + "");
                            prm.put("action", "commit");
                            new HttpApi(thisActivity, "/Api/tweet.appreciate/remove", prm) {
                                protected void returnData(JSONObject data) {
                                    String msg = data.optString("msg");
                                    Utils.showMessageToast(thisActivity, msg);
                                    arrCommit.get(nPostion).setIsAppreciates(false);
                                    // The bound holder is updated directly, without a rebind. The
                                    // count string is parsed, adjusted and written back to the
                                    // model and the row; for example, "3" becomes 4 on add and 2
                                    // on remove.
                                    holder.oRowCommit.oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciate);
                                    int nAppreciateNum = Integer.parseInt(arrCommit.get(nPostion).getAppreciateNum());
                                    nAppreciateNum--;
                                    arrCommit.get(nPostion).setAppreciateNum(nAppreciateNum + "");
                                    holder.oRowCommit.oTvAppreciate.setText(nAppreciateNum + "");
                                }

                                protected void onError(String sReturnCode) {
                                    Utils.showMessageToast(thisActivity, sReturnCode);
                                }
                            };
                        } else {
                            TreeMap prm = new TreeMap();
                            prm.put("commit_id", arrCommit.get(nPostion).getId() + "");
                            prm.put("action", "commit");
                            new HttpApi(thisActivity, "/Api/tweet.appreciate/add", prm) {
                                protected void returnData(JSONObject data) {
                                    String msg = data.optString("msg");
                                    Utils.showMessageToast(thisActivity, msg);
                                    arrCommit.get(nPostion).setIsAppreciates(true);
                                    holder.oRowCommit.oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciated);
                                    int nAppreciateNum = Integer.parseInt(arrCommit.get(nPostion).getAppreciateNum());
                                    nAppreciateNum++;
                                    arrCommit.get(nPostion).setAppreciateNum(nAppreciateNum + "");
                                    holder.oRowCommit.oTvAppreciate.setText(nAppreciateNum + "");
                                }

                                protected void onError(String sReturnCode) {
                                    Utils.showMessageToast(thisActivity, sReturnCode);
                                }
                            };
                        }
                    }
                });
            }
        }


        /**
         * Built once per inflated row. Only the row object matching nViewType is created, and
         * onBindViewHolder reads only that one.
         */
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowCommit oRowCommit;
            RowViewTop oRowViewTop;
            int nViewType;

            public VerticalViewHolder(View itemView, int nViewType) {
                super(itemView);

                this.nViewType = nViewType;
                if (nViewType == ROW_TOP_VIEW) {
                    // RowViewTop gets both the base activity and this activity's static handle.
                    oRowViewTop = new RowViewTop(thisActivity, itemView, mActivity);
                } else {
                    oRowCommit = new RowCommit(thisActivity, itemView);
                }
            }
        }

        @Override
        public int getItemCount() {
            // No rows until the post loads; after that, the comments plus one header row. Example:
            // 3 comments give 4 rows.
            if (oTweet == null) {
                return 0;
            }
            return arrCommit.size() + 1;
        }
    }

    /**
     * Rejects text under 6 characters after trimming, and the reply prefix counts toward that.
     * Example: "回复A：hi" is 6 characters and is sent. The text goes out as "context" for nTweetId.
     */
    public void sendCommit(String sCommitTxt) {
        if (sCommitTxt.trim().length() < 6) {
            Utils.showMessageToast(thisActivity, "评论内容不能少于6个字");
            return;
        }
        WaitDialog.show(this.thisActivity, "请稍候...");
        TreeMap prm = new TreeMap();
        prm.put("tweet_id", this.nTweetId + "");
        prm.put("context", sCommitTxt);
        new HttpApi(thisActivity, "/Api/tweet.commit/add", prm) {
            protected void returnData(JSONObject data) {
                Utils.showMessageToast(thisActivity, data.optString("msg"));
                // Resets to page 0 and reloads, so the new comment appears in a fresh list, then
                // empties the input field.
                nPage = 0;
                WaitDialog.dismiss();
                loadCommit();
                oEtCommit.setText("");
            }

            protected void onError(String sErrorMsg) {
                Utils.showMessageToast(thisActivity, sErrorMsg);
                WaitDialog.dismiss();
            }
        };
    }

    /**
     * Likes the post. Only a successful response flips the flag, swaps the icon and raises the
     * count by one, parsed from the stored count string.
     */
    public void addAppreciate() {
        TreeMap prm = new TreeMap();
        prm.put("tweet_id", this.nTweetId + "");
        prm.put("action", "tweet");
        new HttpApi(thisActivity, "/Api/tweet.appreciate/add", prm) {
            protected void returnData(JSONObject data) {
                String msg = data.optString("msg");
                Utils.showMessageToast(thisActivity, msg);
                oTweet.setIsAppreciates(true);
                oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciated);
                // Example: a stored "12" becomes 13, and the label reads "13人点赞".
                int nAppreciateNum = Integer.parseInt(oTweet.getAppreciateNum());
                nAppreciateNum++;
                oTweet.setAppreciateNum(nAppreciateNum + "");
                oTvAppreciate.setText(nAppreciateNum + "人点赞");
            }

            protected void onError(String sReturnCode) {
                Utils.showMessageToast(thisActivity, sReturnCode);
            }
        };
    }

    /**
     * Mirror of addAppreciate: on success it clears the flag, restores the plain icon and lowers
     * the count by one.
     */
    public void removeAppreciate() {
        TreeMap prm = new TreeMap();
        prm.put("tweet_id", this.nTweetId + "");
        prm.put("action", "tweet");
        new HttpApi(thisActivity, "/Api/tweet.appreciate/remove", prm) {
            protected void returnData(JSONObject data) {
                String msg = data.optString("msg");
                Utils.showMessageToast(thisActivity, msg);
                oTweet.setIsAppreciates(false);
                oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciate);
                int nAppreciateNum = Integer.parseInt(oTweet.getAppreciateNum());
                nAppreciateNum--;
                oTweet.setAppreciateNum(nAppreciateNum + "");
                oTvAppreciate.setText(nAppreciateNum + "人点赞");
            }

            protected void onError(String sReturnCode) {
                Utils.showMessageToast(thisActivity, sReturnCode);
            }
        };
    }

    /**
     * Adds the post to favourites. On success it sets the flag, swaps the icon and raises the
     * "人收藏" count by one.
     */
    public void addFavorites() {
        TreeMap prm = new TreeMap();
        prm.put("tweet_id", this.nTweetId + "");
        prm.put("action", "tweet");
        new HttpApi(thisActivity, "/Api/user.favorites/add", prm) {
            protected void returnData(JSONObject data) {
                String msg = data.optString("msg");
                Utils.showMessageToast(thisActivity, msg);
                oTweet.setIsFavorites(true);
                oIvFav.setImageResource(R.drawable.ico_topic_fav_selected);
                int nFavNum = Integer.parseInt(oTweet.getFavoritesNum());
                nFavNum++;
                oTweet.setFavoritesNum(nFavNum + "");
                oTvFav.setText(nFavNum + "人收藏");
            }

            protected void onError(String sReturnCode) {
                Utils.showMessageToast(thisActivity, sReturnCode);
            }
        };
    }

    /**
     * Mirror of addFavorites: on success it clears the flag, restores the unselected icon and
     * lowers the count by one.
     */
    public void removeFavorites() {
        TreeMap prm = new TreeMap();
        prm.put("tweet_id", this.nTweetId + "");
        prm.put("action", "tweet");
        new HttpApi(thisActivity, "/Api/user.favorites/remove", prm) {
            protected void returnData(JSONObject data) {
                String msg = data.optString("msg");
                Utils.showMessageToast(thisActivity, msg);
                oTweet.setIsFavorites(false);
                oIvFav.setImageResource(R.drawable.ico_topic_fav_unselect);
                int nFavNum = Integer.parseInt(oTweet.getFavoritesNum());
                nFavNum--;
                oTweet.setFavoritesNum(nFavNum + "");
                oTvFav.setText(nFavNum + "人收藏");
            }

            protected void onError(String sReturnCode) {
                Utils.showMessageToast(thisActivity, sReturnCode);
            }
        };
    }

    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageItems, List<Uri> imgList) {
        if (oIwHelper == null) {
            oIwHelper = ImageWatcherHelper.with(thisActivity, new GlideImageLoader()).setErrorImageRes(R.mipmap.error_picture).setOnPictureLongPressListener(this).setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                @Override
                public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int state) {

                }

                @Override
                public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int currentState) {
                }
            });
        }

        oIwHelper.show(imageView, imageItems, imgList);
    }

    @Override
    public void onPictureLongPress(ImageView v, Uri uri, int pos) {

    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        if (oIwHelper != null && oIwHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegReceiver();
    }


    //------注册广播接收------
    public void regReceiver() {
        // The filter's action is the simple name of the ComponentName class, the action every
        // sender uses.
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(ACTIVITY_SERVICE);
        // Only the class of cn is used below, so which activity is on top does not change the
        // registered action.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String nowActivity = cn.getClass().getSimpleName();

        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(nowActivity);
        thisActivity.registerReceiver(refreshReceiver, filter);
    }

    //---------解绑广播---------
    public void unRegReceiver() {
        // The null check covers a destroy that happens before regReceiver has run.
        if (refreshReceiver != null) {
            thisActivity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }

    /**
     * Reacts to the "msg" extra of a broadcast: "group" is ignored, and "toipc" reloads the post
     * through loadInfo, which then reloads the comments.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getExtras().getString("msg").equals("group")) {

                //主题
                if (intent.getExtras().getString("msg").equals("toipc")) {
                    loadInfo();
                }
            }

        }
    }

}
