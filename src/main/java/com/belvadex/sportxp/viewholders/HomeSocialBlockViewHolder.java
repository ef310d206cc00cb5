/*
 * Shows a SocialBlock as a home-screen card with the provider logo, a cover image, the post date
 * and the body text. bind formats the date, sets the text, then starts two image loads into the
 * views bound in the constructor.
 */
package com.belvadex.sportxp.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.library.utils.DateUtils;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.SocialBlock;

import java.util.List;

public class HomeSocialBlockViewHolder extends RowsView.RowItemViewHolder<SocialBlock> {

    @BindView(R.id.homeBlockProviderImage)
    ImageView homeBlockProviderImage;
    @BindView(R.id.homeBlockCoverImage)
    ImageView homeBlockCoverImage;
    @BindView(R.id.homeBlockDateText)
    TextView homeBlockDateText;
    @BindView(R.id.homeBlockContentText)
    TextView homeBlockContentText;

    public HomeSocialBlockViewHolder(AspectRatioView itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(SocialBlock data, List<SocialBlock> blocks) {
        // With the pattern dd MMM yyyy HH:mm, a post at 14:05 on the 3rd shows as "03", the month
        // abbreviation, the year and "14:05".
        String formattedDate = DateUtils.formatDate(data.postDate, "dd MMM yyyy HH:mm");
        homeBlockDateText.setText(formattedDate);
        homeBlockContentText.setText(data.body);

        // fitCenter keeps the whole provider logo visible inside its view without cropping.
        Glide.with(homeBlockProviderImage.getContext())
                .load(data.providerLogo)
                .asBitmap()
                .fitCenter()
                .dontAnimate()
                .into(homeBlockProviderImage);

        // The cover uses centerCrop instead, so it fills its view and its edges may be cut off.
        Glide.with(homeBlockCoverImage.getContext())
                .load(data.getImage())
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .into(homeBlockCoverImage);
    }
}
