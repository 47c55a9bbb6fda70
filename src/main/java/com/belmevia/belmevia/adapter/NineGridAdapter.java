/*
 * Feeds a RecyclerView grid of chosen pictures. Positions below list.size() are picture cells; one
 * trailing add cell follows until maxSize pictures are chosen. onCreateViewHolder sizes each cell
 * from the grid's current width. onBindViewHolder switches the three cell views between picture
 * mode and add mode, wires the add cell to OnAddPicturesListener and wires the delete mark to
 * removal from the list.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.tools.OnAddPicturesListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Picture grid of a publish form: one square cell per picture (a local file path or an http URL)
 * with a delete mark, then an "add" cell while fewer than maxSize pictures are chosen. The list is
 * the caller's own, kept by reference: a delete removes the path from it, and the caller's changes
 * show after notifyDataSetChanged.
 */
public class NineGridAdapter extends RecyclerView.Adapter<NineGridAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private List<String> list;
    /**
     * Used only to read the grid's layout manager for cell sizing. That manager must be a
     * GridLayoutManager, or the cast in onCreateViewHolder throws.
     */
    private RecyclerView recyclerView;
    private int maxSize = 9;
    private OnAddPicturesListener onAddPicturesListener;

    public NineGridAdapter(Context context, List<String> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.recyclerView = recyclerView;
    }

    /**
     * Redraws at once, since the limit decides whether the add cell exists. A list already longer
     * than the new limit keeps all its pictures and shows no add cell.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        notifyDataSetChanged();
    }

    public void setOnAddPicturesListener(OnAddPicturesListener onAddPicturesListener) {
        this.onAddPicturesListener = onAddPicturesListener;
    }

    @Override
    public int getItemCount() {
        // The add cell follows the pictures until the limit is reached.
        return list.size() < maxSize ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? TYPE_PICTURE : TYPE_ADD;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nine_grid, parent, false);
        // Cells are square: the grid's inner width split over its columns.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        // A 1080-pixel grid with 30 pixels of padding on each side and three spans gives (1080 -
        // 30 - 30) / 3 = 340 pixels per cell. Before layout the width is 0, the result is
        // negative, and the height from the layout file stays.
        int size = (manager.getWidth() - manager.getPaddingLeft() - manager.getPaddingRight()) / spanCount;
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.nine_grid_image.setVisibility(View.GONE);
            holder.nine_grid_delete.setVisibility(View.GONE);
            holder.nine_grid_add.setVisibility(View.VISIBLE);
            // The whole add cell is the tap target. The listener field is read at tap time, so a
            // listener set after binding still takes effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddPicturesListener != null) {
                        onAddPicturesListener.onAdd();
                    }
                }
            });
        } else {
            holder.nine_grid_image.setVisibility(View.VISIBLE);
            holder.nine_grid_delete.setVisibility(View.VISIBLE);
            holder.nine_grid_add.setVisibility(View.GONE);
            // Picture cells clear the item click, so only their delete mark takes taps.
            holder.itemView.setOnClickListener(null);
            // Glide loads both local paths and URLs from the same string.
            Glide.with(context).load(list.get(position)).centerCrop().into(holder.nine_grid_image);
            holder.nine_grid_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position, since earlier deletes move the cells up.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        // The path is removed from the caller's own list, so the caller sees the
                        // deletion without a callback. notifyDataSetChanged also brings the add
                        // cell back once the list drops below maxSize.
                        list.remove(index);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView nine_grid_image;
        TextView nine_grid_add;
        ImageView nine_grid_delete;

        ViewHolder(View itemView) {
            super(itemView);
            nine_grid_image = itemView.findViewById(R.id.nine_grid_image);
            nine_grid_add = itemView.findViewById(R.id.nine_grid_add);
            nine_grid_delete = itemView.findViewById(R.id.nine_grid_delete);
        }
    }
}
