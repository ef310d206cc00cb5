/*
 * Row holder that shows the home screen header text, greeting a signed-in user by first name and
 * otherwise showing the welcome label alone.
 */
package com.belvadex.sportxp.app.home.view.adapters;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.welcome;

import java.util.List;

public class HeaderViewHolder extends RowsView.RowItemViewHolder<welcome> {

  @BindView(R.id.tvHeaderText) TextView tvHeaderText;

  public HeaderViewHolder(AspectRatioView itemView) {
    super(itemView);

    ButterKnife.bind(this, itemView);
  }

  @Override public void bind(welcome welcome, List<welcome> welcomeList) {

    // With a user, the formatted greeting resource and the label are joined with no separator
    // added here. Without one, only the label's first character is upper-cased, so "welcome back"
    // becomes "Welcome back".
    if (CurrentUser.getUser() != null) {

      String sentence;

      sentence = itemView.getContext().getResources().getString(R.string.home_header_text, CurrentUser.getUser().firstName);
      tvHeaderText.setText(sentence + welcome.getLabel());

    } else {
      String text = welcome.getLabel().substring(0, 1).toUpperCase() + welcome.getLabel().substring(1);

      tvHeaderText.setText(text);
    }
  }
}
