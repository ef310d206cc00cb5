/*
 * Shows an InstantWinContest as a single image in a home-screen row. The contest's image is loaded
 * into the view bound by ButterKnife in the constructor.
 */
package com.belvadex.sportxp.viewholders;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.InstantWinContest;

import java.util.List;

public class HomeInstantWinBlockViewHolder extends RowsView.RowItemViewHolder<InstantWinContest> {

    @BindView(R.id.instantWinBlockImage)
    ImageView instantWinBlockImage;

    public HomeInstantWinBlockViewHolder(AspectRatioView itemView) {
        super(itemView);
        // Binding in the constructor sets instantWinBlockImage before bind can use it.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(InstantWinContest contest, List<InstantWinContest> data) {
        // The image loads without crop options or animation. Unlike the other home blocks, it is
        // not requested as a bitmap.
        Glide.with(instantWinBlockImage.getContext())
                .load(contest.getImage())
                .dontAnimate()
                .into(instantWinBlockImage);
    }
}
