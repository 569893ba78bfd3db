/*
 * Binds a list of drawable ids to item_mine rows, setting each as the row's icon.
 */
package com.rennomex.stoli.hui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennomex.stoli.hui.R;

import java.util.List;

/**
 * The settings rows, one icon each.
 */
public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        // Each item is a drawable resource id, not a position or a label.
        holder.setImageResource(R.id.iv_mine_icon, item);
    }
}
