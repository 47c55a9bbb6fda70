/*
 * RecyclerView adapter that shows a list of image URL strings, one per item. Each item inflates
 * the picture layout, and Picasso loads its URL into the picture view, fitted and center-cropped.
 * The item count is the list size.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class pictureAdapter2 extends RecyclerView.Adapter<pictureAdapter2.BookViewHolder>{
	/**
	 * The constructor keeps the reference it is given, so the list must not be null and later
	 * changes need a notify call to show.
	 */
	private List<String> list;
	private Context context;
	
	public pictureAdapter2(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated without a parent, so the item's root layout params come from the RecyclerView's
		// defaults rather than from the layout file.
		View view=View.inflate(context, R.layout.picture, null);
		return new BookViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BookViewHolder holder, int i) {
		Picasso.with(context).load(list.get(i)).fit().centerCrop().into(holder.imageView);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
	/**
	 * Looks up the picture view once per holder, so rebinding only reloads the image.
	 */
	public class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        
        public BookViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.picture); 
        }
    }
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}


}
