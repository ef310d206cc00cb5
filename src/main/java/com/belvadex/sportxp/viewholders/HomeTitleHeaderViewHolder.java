/*
 * Shows a Block's label as a section title in a home-screen row. The single TextView is bound in
 * the constructor and receives the label on each bind.
 */
package com.belvadex.sportxp.viewholders;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvadex.dafne.model.Block;
import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.sportxp.R;

import java.util.List;

public class HomeTitleHeaderViewHolder extends RowsView.RowItemViewHolder<Block> {

    @BindView(R.id.homeBlockTitleHeaderText)
    TextView homeBlockTitleHeaderText;

    public HomeTitleHeaderViewHolder(AspectRatioView itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Block block, List<Block> data) {
        // Only the label is used. The block's image and uri are ignored here.
        homeBlockTitleHeaderText.setText(block.getLabel());
    }
}
