/*
 * Binds a RecyclerView of images: each new cell inflates the picture layout, and binding hands
 * list.get(i) to Picasso, which loads it into the cell's ImageView, resized to the view and
 * centre-cropped.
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

/**
 * Shows one picture per URL string in the list, cropped to fill its cell. The list is kept by
 * reference, so changes to it show after a notify call.
 */
public class pictureAdapter extends RecyclerView.Adapter<pictureAdapter.BookViewHolder> {
	private List<String> list;
	private Context context;

	public pictureAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// With a null parent, the layout root's own layout_width and layout_height are not
		// applied.
		View view = View.inflate(context, R.layout.picture, null);
		return new BookViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BookViewHolder holder, int i) {
		// fit() waits until the ImageView has been measured and scales to its size; centerCrop
		// then fills the view and trims whatever overflows.
		Picasso.with(context).load(list.get(i)).fit().centerCrop().into(holder.imageView);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Holds the ImageView, found once per inflated cell.
	 */
	public class BookViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		public BookViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.picture);
		}
	}
}
