/*
 * Binds sticker drawable ids to rows. Either constructor may be used, and the two-argument one
 * lets a screen choose the item layout.
 */
package com.rennomex.stoli.hui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennomex.stoli.hui.R;

import java.util.List;

/**
 * Sticker drawables, in the given item layout (item_stickers by default).
 */
public class StickersAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickersAdapter(List<Integer> data) {
        this(data, R.layout.item_stickers);
    }

    /**
     * Any layout passed here must contain an iv_sticker view, because convert writes the image
     * into it.
     */
    public StickersAdapter(List<Integer> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_sticker, item);
    }
}
