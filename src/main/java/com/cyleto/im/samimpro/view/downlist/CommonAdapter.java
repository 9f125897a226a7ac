/*
 * A base RecyclerView adapter for lists with one row layout. A subclass supplies the layout id and
 * fills each row in convert. ViewHolder caches view lookups by id, so repeated binds skip
 * findViewById. A click on a row goes to the optional ItemClickListener with the row's current
 * adapter position.
 */
package com.cyleto.im.samimpro.view.downlist;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一行布局的 RecyclerView 适配器：子类给出行布局和绑定；点一行回调 ItemClickListener。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {

    /**
     * May be null, in which case the list shows no rows.
     */
    protected List<T> mData;
    private ItemClickListener mItemClickListener;

    public CommonAdapter(List<T> data) {
        this.mData = data;
    }

    public CommonAdapter<T> setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        return this;
    }

    protected abstract int getLayoutId();

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still using the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
        // The click listener is set again on every bind. It reads the position at click time, so
        // rows moved by inserts or removals report their current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data is changing, so the click
                // is dropped.
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClicked(pos, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface ItemClickListener {
        void onItemClicked(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-row cache from view id to child view, filled lazily by getView.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with a
            // ClassCastException at the caller's assignment.
            return (V) view;
        }
    }
}
