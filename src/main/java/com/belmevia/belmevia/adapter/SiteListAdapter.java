/*
 * Lists saved delivery addresses, each row with a "make default" button and a delete button. Each
 * click starts a thread that posts the user's access token and the address id to the matching
 * HttpUrl endpoint. The reply callback puts a code in a Message for the adapter's Handler: 1 means
 * the default was set, 2 means the request failed, and 3 means the address was deleted, with the
 * address in obj. The Handler then shows a dialog over paren and, for 1 and 3, redraws the list.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class SiteListAdapter extends BaseAdapter {

    /**
     * View that every result dialog is shown over.
     */
    private View paren;
    private Context context;
    /**
     * The caller's list; default flags change and entries are removed in place.
     */
    private List<AddressBean.Data> data;

    public SiteListAdapter(List<AddressBean.Data> data, Context context,View paren) {
        this.data = data;
        this.context = context;
        this.paren = paren;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the server's address id rather than the position.
        return data.get(i).getDelivery_address_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        viewHolder vh;
        // Views are looked up once per new row; a recycled row reuses the holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.site_item, null);
            vh = new viewHolder();
            vh.site_item_name = (TextView) convertView.findViewById(R.id.site_item_name);
            vh.site_item_phone = (TextView) convertView.findViewById(R.id.site_item_phone);
            vh.site_item_site = (TextView) convertView.findViewById(R.id.site_item_site);
            vh.site_item_default = (LinearLayout) convertView.findViewById(R.id.site_item_default);
            vh.site_item_set = (LinearLayout) convertView.findViewById(R.id.site_item_set);
            vh.site_item_deleta = (LinearLayout) convertView.findViewById(R.id.site_item_deleta);
            vh.site_item_default_iv = (ImageView) convertView.findViewById(R.id.site_item_default_iv);
            convertView.setTag(vh);
        }else {
            vh = (viewHolder) convertView.getTag();
        }
        final AddressBean.Data address = data.get(position);
        // The name gets a fixed label; the phone is shown as it is.
        vh.site_item_name.setText("姓名：   " + address.getName());
        vh.site_item_phone.setText(address.getMobile());
        // City, county and street address are joined with single spaces.
        vh.site_item_site.setText(address.getCity()+" "+address.getCounty()+" "+address.getAddress());
        // The default mark is shown through the image's enabled state, not by swapping the image.
        if (address.getDefault()){
            vh.site_item_default_iv.setEnabled(true);
        }else {
            vh.site_item_default_iv.setEnabled(false);
        }
        vh.site_item_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new thread is started on each click, so the request is not issued from the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> map = new HashMap<>();
                        map.put("access_token", UserAccountNumber.getToken(context));
                        // The id is sent as a decimal string.
                        map.put("delivery_address_id",""+address.getDelivery_address_id());
                        System.out.println("delivery_address_id"+address.getDelivery_address_id());
                        new HttpTools().postOkhttpCODE(map, HttpUrl.DEFAULT_ACCESS, new HttpTools.Funck2() {
                            @Override
                            public void success(Response response) {
                                Message message = new Message();
                                // Only HTTP 200 counts as success; the response body is not read.
                                if (response.code() == 200){
                                    // Every address loses its default flag first, so after a
                                    // success only the tapped address is marked default in the
                                    // list.
                                    for (AddressBean.Data item : data) {
                                        item.setDefault(false);
                                    }
                                    // The address bound to this row, wherever it sits when the
                                    // reply arrives.
                                    address.setDefault(true);
                                    message.what=1;
                                }else {
                                    message.what=2;
                                }
                                // The Handler was built with the Looper of the thread that created
                                // the adapter, so handleMessage runs there and not on this request
                                // thread.
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).start();
            }
        });
        vh.site_item_deleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> map = new HashMap<>();
                        map.put("access_token", UserAccountNumber.getToken(context));
                        map.put("delivery_address_id",""+address.getDelivery_address_id());
                        // Same token and id fields as the default request, sent to the delete
                        // endpoint.
                        new HttpTools().postOkhttpCODE(map, HttpUrl.DELETE_ACCESS, new HttpTools.Funck2() {
                            @Override
                            public void success(Response response) {
                                Message message = new Message();
                                if (response.code() == 200){
                                    // The address itself is handed to the handler, which removes
                                    // it on the UI thread and then tells the adapter.
                                    message.obj = address;
                                    message.what=3;
                                }else {
                                    message.what=2;
                                }
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).start();
            }
        });
        return convertView;
    }

    class viewHolder {
        TextView site_item_name, site_item_phone, site_item_site;
        LinearLayout site_item_default;
        LinearLayout site_item_set;
        LinearLayout site_item_deleta;
        ImageView site_item_default_iv;
    }

    /**
     * Carries each reply's outcome back to the adapter's thread; every case ends with a dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The default flags were already changed in the reply callback, so only a
                    // redraw is needed.
                    notifyDataSetChanged();
                    Utils.showTextDialog(paren,context,"设置默认成功");
                    break;
                case 2:
                    Utils.showTextDialog(paren,context,"请求失败，请重试");
                    break;
                case 3:
                    // List.remove(Object) removes the first element equal to the address passed in
                    // obj, not whatever sits at a given index.
                    data.remove(msg.obj);
                    notifyDataSetChanged();
                    Utils.showTextDialog(paren,context,"删除成功");
                    break;
            }
        }
    };
}
