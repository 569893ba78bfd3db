/*
 * Shows the crop presets from CropModel.getModels() as a list of tinted icons in a RecyclerView,
 * and tracks which one is selected. Binding tints the selected icon with the check color and every
 * other icon with the default color. A tap moves the selection through updateCheck, which redraws
 * the old and new rows, and then passes the tapped preset to the listener. The setters return the
 * adapter so calls can be chained.
 */
package com.zero.magicshow.crop.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.magicshow.R;
import com.zero.magicshow.crop.model.CropModel;

import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder>  {

    /**
     * Index of the highlighted item; it starts at 0, so the first preset is selected before any
     * tap.
     */
    private int     mCheckPosition   = 0;
    // 选中高亮色
    private int     mCheckColor      = Color.BLACK;
    // 默认色
    private int     mDefaultColor    = Color.WHITE;
    private Listener mListener;
    /**
     * Filled once and never changed by the adapter, so each position keeps mapping to the same
     * preset.
     */
    private final List<CropModel> mData = CropModel.getModels();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final CropModel item = mData.get(position);
        holder.getImageView().setImageResource(item.getIcon());

        // Both branches set a filter because a recycled holder keeps the tint from its previous
        // item.
        if (position == mCheckPosition) {
            holder.getImageView().setColorFilter(mCheckColor);
        } else {
            holder.getImageView().setColorFilter(mDefaultColor);
        }
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves before the listener is told about the tap.
                updateCheck(position);
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void updateCheck(int newCheckPosition) {
        int oldCheckPosition = mCheckPosition;
        mCheckPosition = newCheckPosition;
        // Both rows are refreshed so the old one loses its highlight; tapping the already selected
        // item notifies the same row twice.
        notifyItemChanged(oldCheckPosition);
        notifyItemChanged(mCheckPosition);
    }

    public CropAdapter setCheckColor(int checkColor) {
        mCheckColor = checkColor;
        // Only the selected row is refreshed here; other rows on screen pick up color changes when
        // they are next bound.
        notifyItemChanged(mCheckPosition);
        return this;
    }

    public CropAdapter setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
        notifyItemChanged(mCheckPosition);
        return this;
    }

    public CropAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public interface Listener {
        void onItemClick(CropModel item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View      mView;
        private final ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView = itemView.findViewById(R.id.iv_item_crop);
        }

        public View getView() {
            return mView;
        }

        public ImageView getImageView() {
            return mImageView;
        }
    }
}
