/*
 * Binds a list of filter enum values to item_filter rows, one text label each.
 */
package com.rennomex.stoli.hui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennomex.stoli.hui.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.List;

/**
 * The filter list: one name per filter type.
 */
public class FilterAdapter extends BaseQuickAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter(List<MagicFilterType> data) {
        super(R.layout.item_filter, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MagicFilterType item) {
        // The label is the enum constant's name(), so it reads exactly like the constant's
        // identifier, and row positions follow the order of the given list.
        holder.setText(R.id.tv_filter_name, item.name());
    }
}
