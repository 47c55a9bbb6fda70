/*
 * Supplies banner pages to a ViewPager, one for each Banners entry. Each page is inflated on
 * demand with its picture loaded through Picasso, added to the container and returned as that
 * page's key. isViewFromObject matches pages by identity, and destroyItem removes the same view.
 * Tapping a banner opens ActivityActivity with its link, but only when Utils.isHttpUrl accepts
 * that link.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.bean.home.Banners;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

//首页viewpager适配器
public class HomeAdapter extends PagerAdapter {
    private List<Banners> list;
    private Context context;

    public HomeAdapter(@NonNull Context context, List<Banners> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough to match them.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //创建View
        View view = View.inflate(context, R.layout.home_viewpa, null);
        ImageView ima=  view.findViewById(R.id.image111);
        Picasso.with(context).load(list.get(position).getPicture())
                .fit()
                .into(ima);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link rejected by Utils.isHttpUrl makes the tap do nothing, so no screen opens
                // for that banner.
                if (Utils.isHttpUrl(list.get(position).getLink())){
                    Intent intent = new  Intent(context,ActivityActivity.class);
                    intent.putExtra("link",list.get(position).getLink());
                    context.startActivity(intent);
                }
            }
        });
        // The page has to be added to the container here, because the pager only displays views
        // that instantiateItem has added.
        container.addView(view);
        //直接返回创建的View
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //删除页面
        //其中object参数是 instantiateItem（）函数返回的值
        container.removeView((View) object);
    }
}
