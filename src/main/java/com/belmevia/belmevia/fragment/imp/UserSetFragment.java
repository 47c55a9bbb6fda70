/*
 * Drives the personal settings screen: initView inflates the layout and binds the annotated views,
 * and initData wires the clickable rows to onClick and shows the current cache size. Each onResume
 * first sets the account rows from Constants.ISLOGIN, then starts a background token request. The
 * handler receives the parsed TokenBean and fills in the avatar, name and member badge. Clicks
 * either open other activities or show confirmation dialogs for clearing the cache and signing
 * out, and the login flag decides which path the sign-out row takes.
 */
package com.belmevia.belmevia.fragment.imp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.LogoutActivity;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.belmevia.belmevia.bean.TokenBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.DataCleanManager;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class UserSetFragment extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.cancel_thr_account_line)
    private TextView cancel_thr_account_line;
    @ViewInject(R.id.change_thr_account)
    private LinearLayout change_thr_account;
    @ViewInject(R.id.back_thr_account)
    private LinearLayout back_thr_account;
    @ViewInject(R.id.cancel_thr_account)
    private LinearLayout cancel_thr_account;
    @ViewInject(R.id.person_set_foot)
    private LinearLayout person_set_foot;

    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    @ViewInject(R.id.person_set_more)
    private ImageView person_set_more;
    @ViewInject(R.id.person_set_site)
    private LinearLayout person_set_site;
    @ViewInject(R.id.person_set_password)
    private LinearLayout person_set_password;
    @ViewInject(R.id.person_set_delete)
    private LinearLayout person_set_delete;
    @ViewInject(R.id.person_set_about)
    private LinearLayout person_set_about;
    @ViewInject(R.id.person_set_photo)
    private CircleImageView photo;
    @ViewInject(R.id.person_set_name2)
    private TextView name;
    @ViewInject(R.id.person_set_member)
    private TextView person_set_huiy;
    @ViewInject(R.id.person_set_cache)
    private TextView person_set_cache;
    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * Shared by both confirmation dialogs; each dialog method replaces it with a new builder, so
     * it holds whichever dialog was built most recently.
     */
    private AlertDialog.Builder builder;

    @Override
    protected View initView() {

        View view = View.inflate(activity, R.layout.fragment_person_set, null);
        // Binds every @ViewInject field of this fragment to the matching view id inside the
        // inflated layout.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        // Sets the status bar to white with a translucent black overlay colour for this screen.
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        // Closes the dialog inherited from BastFragment once the screen is ready.
        dialog.dismiss();
        person_set_return.setOnClickListener(this);
        person_set_more.setOnClickListener(this);
        person_set_site.setOnClickListener(this);
        person_set_password.setOnClickListener(this);
        person_set_delete.setOnClickListener(this);
        person_set_about.setOnClickListener(this);
        change_thr_account.setOnClickListener(this);
        back_thr_account.setOnClickListener(this);
        cancel_thr_account.setOnClickListener(this);

        // Computing the cache size can throw; on failure the stack trace is printed and the label
        // keeps its layout text.
        try {
            person_set_cache.setText(DataCleanManager.getTotalCacheSize(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        isLogin();
        isSccessLogin();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.person_set_return:
                //返回个人中心的返回按钮
                activity.finish();
                break;
            case R.id.person_set_more:
                Toast.makeText(activity, "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.person_set_site:
                //站点选择
                startAc(SiteSelectionActivity.class);

                break;
            case R.id.change_thr_account:
                //转换用户
                startAc(LoginActivity.class);
                break;
            // When the flag says logged in, this row asks for confirmation before signing out;
            // otherwise it opens the login screen.
            case R.id.back_thr_account:
                if (Constants.ISLOGIN) {
                    showTwoAccout();
                } else {
                    startAc(LoginActivity.class);
                }
                break;
            // Hands sign-out to LogoutActivity without a confirmation dialog.
            case R.id.cancel_thr_account:
                backAccount();
                //退出登录
                break;
            case R.id.person_set_delete:
                showTwoDelete();
                break;
            case R.id.person_set_about:
                showTwo();
                break;
            default:
                break;
        }
    }
    /**
     * Hides the account rows when logged out and shows them again when logged in.
     */
    private void isLogin() {
        if (!Constants.ISLOGIN) {
            cancel_thr_account.setVisibility(View.GONE);
            cancel_thr_account_line.setVisibility(View.GONE);
            // The submit label follows the flag as well: a login prompt when logged out, sign-out
            // text when logged in.
            submit.setText("去登录");
        } else {
            cancel_thr_account.setVisibility(View.VISIBLE);
            cancel_thr_account_line.setVisibility(View.VISIBLE);
            submit.setText("退出当前账户");
        }
    }

    /**
     * Starts the target through the fragment's own startActivity, whereas backAccount and showTwo
     * call activity.startActivity.
     */
    private void startAc(Class cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    private void backAccount() {
        Intent intent = new Intent(activity, LogoutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void isSccessLogin() {
        // The request runs on a new thread. UI changes are passed through handler, which was
        // created with the fragment, so handleMessage runs on that thread's looper rather than on
        // the network thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                OKHttpUtils.postOkhttpCODE(map, "https://app.shop.example/do/account/login/token", new Network() {
                    @Override
                    public void callBack(String respond) {
                        Message message = new Message();
                        TokenBean bean = gson.fromJson(respond, TokenBean.class);
                        message.obj = bean;
                        // what = 1 routes the parsed bean to the profile branch of handler.
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Case 1 fills the profile from a TokenBean; case 2 shows a network-problem toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Any null along the bean chain, such as a reply without data, is caught here;
                    // the stack trace is printed and the views already filled stay as they are.
                    try {
                        TokenBean bean = (TokenBean) msg.obj;
                        //非会员时隐藏会员标识
                        if (!bean.getData().getMember().isIs_member()) {
                            person_set_huiy.setVisibility(View.GONE);
                        }
                        // fit() scales the avatar to the measured size of the circular photo view.
                        Picasso.with(activity).load(bean.getData().getUser().getAvatar()).fit().into(photo);
                        name.setText(bean.getData().getUser().getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    //网络问题
                    Utils.showTextToas(activity, "网络好像有点问题");
                    break;
            }
        }
    };

    /**
     * Opens ActivityActivity with the About Us title and HttpUrl.ABOUT_US, passed under the extra
     * keys "title" and "link".
     */
    private void showTwo() {
        Intent intent = new Intent(activity, ActivityActivity.class);
        intent.putExtra("title", "关于我们");
        intent.putExtra("link", HttpUrl.ABOUT_US);
        activity.startActivity(intent);
    }

    private void showTwoDelete() {
        builder = new AlertDialog.Builder(activity).setTitle("缓存清理").setMessage("确定清理全部缓存吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears all cache, then writes "0K" directly instead of calling getTotalCacheSize
                // again.
                DataCleanManager.clearAllCache(activity);
                person_set_cache.setText("0K");
                Utils.showTextToas(activity, "清理成功了");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showTwoAccout() {
        builder = new AlertDialog.Builder(activity).setTitle("退出").setMessage("退出账号不会清空本地缓存").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the cache first and then resets the token. The rows change only when
                // reSetToken returns true. isLogin then recomputes visibility from
                // Constants.ISLOGIN, so the final state follows that flag rather than the two GONE
                // calls above it.
                DataCleanManager.clearAllCache(activity);
                if(UserAccountNumber.reSetToken(activity)){
                    cancel_thr_account.setVisibility(View.GONE);
                    cancel_thr_account_line.setVisibility(View.GONE);
                    isLogin();
                    Utils.showTextToas(activity,"退出成功");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
