/*
 * Row holder for LiveAudienceSession items that binds no views and displays nothing from the
 * session. The row shows its layout exactly as inflated.
 */
package com.belvadex.sportxp.viewholders;

import butterknife.ButterKnife;

import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.sportxp.model.LiveAudienceSession;

import java.util.List;

public class HomeLiveAudienceSessionBlockViewHolder extends RowsView.RowItemViewHolder<LiveAudienceSession> {

    public HomeLiveAudienceSessionBlockViewHolder(AspectRatioView itemView) {
        super(itemView);
        // There are no BindView fields here, so this call finds no views to bind.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(LiveAudienceSession session, List<LiveAudienceSession> data) {
    }
}
