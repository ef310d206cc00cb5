/*
 * Shows a home-screen Block as a center-cropped image in an AspectRatioView row. A block whose uri
 * is the push link is hidden while the sport client reports push as active. Every other block
 * stays visible.
 */
package com.belvadex.sportxp.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.dafne.model.Block;
import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.library.utils.StringUtils;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;

import java.util.List;

public class HomeBlockViewHolder extends RowsView.RowItemViewHolder<Block> {

    @BindView(R.id.homeBlockImageView)
    ImageView homeBlockImageView;

    public HomeBlockViewHolder(AspectRatioView itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Block block, List<Block> data) {
        // The row is made visible again on each bind, so a holder that an earlier push block hid
        // shows up for the next block bound to it.
        itemView.setVisibility(View.VISIBLE);
        if (!StringUtils.isBlank(block.getUri()) && block.getUri().equalsIgnoreCase("sportxp://push")) {
            if (SXApplication.getSportClient().isPushActive()) {
                // Besides GONE, the aspect ratio of the row view is set to 0. Neither change is
                // undone here except the visibility reset at the top of bind.
                itemView.setVisibility(View.GONE);
                ((AspectRatioView) itemView).setAspectRatio(0);
            }
        }
        // The image still loads when the row is hidden. It is decoded as a bitmap, center-cropped
        // to fill the view and shown without animation.
        Glide.with(homeBlockImageView.getContext())
                .load(block.getImage())
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .into(homeBlockImageView);
    }
}
