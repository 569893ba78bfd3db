/*
 * Binds colour drawable ids to icons and marks one row as selected, which updateCheck moves.
 */
package com.rennomex.stoli.hui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennomex.stoli.hui.R;

import java.util.List;

/**
 * The graffiti colour icons; the chosen one is shown selected.
 */
public class GraffitiColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Starts at 0, so the first colour shows as selected before any choice is made.
     */
    private int checkPosition = 0;

    public GraffitiColorAdapter(List<Integer> data) {
        super(R.layout.item_graffiti_color, data);
    }

    public void updateCheck(int position) {
        int old = checkPosition;
        checkPosition = position;
        // Both the old and the new rows are rebound so that only the new one keeps the selected
        // state.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_graffiti_color, item);
        // The row's position is looked up from its item and compared with checkPosition.
        holder.getView(R.id.iv_graffiti_color).setSelected(getItemPosition(item) == checkPosition);
    }
}
