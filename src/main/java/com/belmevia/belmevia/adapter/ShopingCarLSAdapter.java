/*
 * Shows shopping-cart items from a ShoppingCarBean and keeps a parallel list of ShoppingCarData
 * with each row's check state, count, price and cart id. Every bind, check toggle, count change or
 * select-all passes that list to the Funck callback so the host can recompute totals. setNumber
 * posts all counts and delete posts the checked cart ids, each on a new thread. delete's result
 * comes back through handler, which on success removes the checked items at the same indices from
 * the bean's data and the parallel list, then redraws.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ShoppingCarBean;
import com.belmevia.belmevia.bean.ShoppingCarData;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ShopingCarLSAdapter extends BaseAdapter{
	private Context context;
	private ShoppingCarBean bean;
	private List<ShoppingCarData>list;
	private SharedPreferences sp;
	/**
	 * Receives the whole parallel list each time it may have changed, including on every getView.
	 */
	public interface Funck{
		public  void getPrice(List<ShoppingCarData>list);
	}
	public Funck funck;
	
	/**
	 * The parallel list starts empty and is filled by getView; the user preferences supply the
	 * token that setNumber sends.
	 */
	public ShopingCarLSAdapter(Context context,ShoppingCarBean bean,Funck funck){
		this.context=context;
		this.bean = bean;
		bean.setSelect(false);
		this.funck=funck;
		list=new ArrayList<ShoppingCarData>();
		sp = this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return bean.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return bean.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return bean.getData().get(position).getCart_id();
	}
	
	class ViewHold{
		ImageView iv_select;
		ImageView iv_photo;
		ImageView iv_edit_add;
		ImageView iv_edit_subtract;
		TextView tv_edit_buy_number;
		TextView tv_name;
		TextView tv_sile;
		TextView tv_price_value;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder=null;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_shopping_car_child, null);
			holder=new ViewHold();
			holder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
			holder.iv_edit_subtract=(ImageView) convertView.findViewById(R.id.iv_edit_subtract);
			holder.iv_edit_add=(ImageView) convertView.findViewById(R.id.iv_edit_add);
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_edit_buy_number=(TextView) convertView.findViewById(R.id.tv_edit_buy_number);
			holder.tv_price_value=(TextView) convertView.findViewById(R.id.tv_price_value);
			holder.tv_sile=(TextView) convertView.findViewById(R.id.tv_sile);
			convertView.setTag(holder);
		}else{
			holder=(ViewHold) convertView.getTag();
		}
		// Appends one entry per call while the list is shorter than the cart, with check off and
		// count, price and cart id copied from the bean. List index i lines up with cart item i
		// only if rows are first bound in order from 0.
		if(list.size()<getCount()){
			ShoppingCarData data = new ShoppingCarData();
			data.setCheck(false);
			data.setNuber(bean.getData().get(position).getGoods_num());
			data.setPerice(bean.getData().get(position).getGoods_price());
			data.setSku_id(bean.getData().get(position).getCart_id());
			list.add(data);
		}
		Picasso.with(context).load(bean.getData().get(position).getGoods_pic()).into(holder.iv_photo);
		holder.tv_name.setText(bean.getData().get(position).getGoods_name());
		holder.tv_sile.setText(bean.getData().get(position).getGoods_spec());
		holder.tv_price_value.setText(bean.getData().get(position).getGoods_price());
		// The count shown is read from the bean, while the buttons below change only the list
		// entry's count.
		holder.tv_edit_buy_number.setText(bean.getData().get(position).getGoods_num()+"");
		if(list.get(position).getCheck()){
			holder.iv_select.setImageResource(R.drawable.selected);
		}else{
			holder.iv_select.setImageResource(R.drawable.inselected);
		}
		funck.getPrice(list);
		final ViewHold holder2=holder;
		// Flips the entry's flag and swaps the image on the clicked view directly, without
		// redrawing the list.
		holder.iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView img=(ImageView)v;
				boolean bl=list.get(position).getCheck();
				list.get(position).setCheck(!bl);
				if(!bl)img.setImageResource(R.drawable.selected);
				else img.setImageResource(R.drawable.inselected);
				funck.getPrice(list);
			}
		});
		holder.iv_edit_subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number=list.get(position).getNuber();
				// Counts go down to 0 and stop there: from 1 the count becomes 0, and at 0 a toast
				// is shown and nothing changes.
				if(number>0){
					number--;
					list.get(position).setNuber(number);
					holder2.tv_edit_buy_number.setText(number+"");
					funck.getPrice(list);
				}else{
					Utils.showTextToas(context,"已经最少了，再少要负数了");
				}
			}
		});
		holder.iv_edit_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number=list.get(position).getNuber();
				number++;
				list.get(position).setNuber(number);
				holder2.tv_edit_buy_number.setText(number+"");

				funck.getPrice(list);
			}
		});
		return convertView;
	}
	/**
	 * Sets every entry's check flag, for select all or none; row images change only on their next
	 * bind.
	 */
	public void setBean(boolean bl){
		for (ShoppingCarData data:list){
			data.setCheck(bl);
		}
		funck.getPrice(list);
	}
	/**
	 * 修改数量
	 */

	public void setNumber(){
		// Runs the request off the calling thread and only prints the result. Each entry adds a
		// key such as "12->3" for cart id 12 with count 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String>map=new HashMap<String,String>();
				map.put(sp.getString("token",""),"access_token");
				for (int i=0;i<list.size();i++){
					int nuber = list.get(i).getNuber();
					int sku_id = list.get(i).getSku_id();
					map.put(sku_id+"->"+nuber,"goods[]");
					System.out.println(sku_id+"------------"+nuber);
				}
				new HttpTools().postUnOkhttpCODE(map, HttpUrl.SHOPPING_CAR_NUMBER, new HttpTools.Funck2() {
					@Override
					public void success(Response response) {
						if(response.code()==200){
							System.out.println("商品数量修改成功了");
						}else {
							System.out.println("商品数量修改失败了");
						}
					}
				});
			}
		}).start();
	}
	public void delete(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String>map=new HashMap<String,String>();
				// As in setNumber, the token and each cart id are keys and the parameter names are
				// values, so duplicate ids collapse into one entry.
				map.put(UserAccountNumber.getToken(context),"access_token");
				for (int i=0;i<list.size();i++){
					if(list.get(i).getCheck()){
						map.put(list.get(i).getSku_id()+"","cart_ids[]");
					}
				}
				// The callback only turns the status code into a message, 1 for 200 and 3
				// otherwise, so the list changes happen in handler.
				new HttpTools().postUnOkhttpCODE(map, HttpUrl.SHOPPING_CAR_DELETE, new HttpTools.Funck2() {
					@Override
					public void success(Response response) {
						Message msg = new Message();
						if(response.code()==200){
							msg.what=1;
						}else {
							System.out.println("商品删除失败");
							msg.what=3;
						}
						handler.sendMessage(msg);
					}
				});
			}
		}).start();
	}
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the adapter, and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					// Walks from the end so a removal does not shift entries not yet visited. With
					// checked indices 1 and 2 of 3, i=3 removes index 2, i=2 removes index 1, and
					// i=1 keeps index 0.
					for(int i=list.size();i>0;i--){
						if(list.get(i-1).getCheck()){
							bean.getData().remove(i-1);
							list.remove(i-1);
						}
					}
					ShopingCarLSAdapter.this.notifyDataSetChanged();
					funck.getPrice(list);
					break;
				case 3:
					Utils.showTextToas(context,"删除失败，请检查你的网络");
					break;
			}
		}
	};
}
