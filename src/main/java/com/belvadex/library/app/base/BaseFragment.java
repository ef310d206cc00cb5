/*
 * Base class for support-library fragments. It inflates the layout a subclass names and binds
 * views with ButterKnife from onViewCreated until onDestroyView. Each time the fragment starts, it
 * reports a screen view and a same-named event to TrackerManager. It also offers three OK/Cancel
 * dialogs, each tagged with its own request code, and routes their positive clicks back through
 * onAlertDialogButtonClick.
 */
package com.belvadex.library.app.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvadex.library.analytics.TrackerManager;
import com.belvadex.library.utils.InstallationUtils;
import com.belvadex.library.utils.IntentUtils;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

public abstract class BaseFragment extends Fragment implements AlertDialogFragment.AlertDialogFragmentListener {

    /**
     * Request codes tell onAlertDialogButtonClick which of the three dialogs a click came from, so
     * each one must stay distinct.
     */
    private static final int DIALOG_SIGNIN = 100;
    private static final int DIALOG_MEMBERSHIP = 101;
    private static final int DIALOG_FEATURE_UPGRADE = 102;

    private Unbinder unbinder;

    /**
     * Marked nullable so layouts without a toolbar_title view still bind, and setToolbarTitle then
     * does nothing.
     */
    @Nullable @BindView(R.id.toolbar_title) protected TextView toolbarTitle;

    /**
     * The fragment's view, which the support library's Fragment gives only as getView().
     */
    public final View requireView() {
        // getView() is null before onCreateView and after the view is destroyed, so this throws in
        // those states instead of handing back null.
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inf = LayoutInflater.from(getContext());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inf.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound fields such as toolbarTitle stay null until this runs, and the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields, so the fragment does not keep the destroyed view
        // hierarchy while it lives on without a view.
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        String screenName = getScreenName();
        // A subclass that returns null from getScreenName sends neither the screen view nor the
        // event.
        if (screenName != null) {
            TrackerManager.sendScreenName(getActivity(), screenName);
            Bundle params = new Bundle();
            // Each event carries the installation id as ITEM_ID, and ITEM_NAME is added only when
            // getScreenDetails is non-null. For example, screen "profile" with details "42" logs
            // event "profile" with both params.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, InstallationUtils.id(getContext()));
            String screenDetails = getScreenDetails();
            if (screenDetails != null) params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenDetails);
            TrackerManager.sendEvent(screenName, params);
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * The name is used both for the screen view and as the event name in onStart, and null turns
     * tracking off.
     */
    protected abstract String getScreenName();
    /**
     * May return null, in which case the event is sent without an item name.
     */
    protected abstract String getScreenDetails();

    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) toolbarTitle.setText(title);
    }

    /**
     * A click on OK comes back to onAlertDialogButtonClick with DIALOG_SIGNIN and opens the
     * sign-in screen.
     */
    public void showDialogLogin() {
        new AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(getString(R.string.dialog_login_required_text))
                .withPositive(getString(android.R.string.ok))
                .withNegative(getString(R.string.cancel))
                .withRequestCode(DIALOG_SIGNIN)
                .show(this);
    }

    /**
     * A click on OK comes back with DIALOG_FEATURE_UPGRADE and opens the Play Store.
     */
    public void showDialogUpgrade() {
        new AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(getString(R.string.dialog_feature_upgrade))
                .withPositive(getString(android.R.string.ok))
                .withNegative(getString(R.string.cancel))
                .withRequestCode(DIALOG_FEATURE_UPGRADE)
                .show(this);
    }

    public void showDialogMembership() {
        new AlertDialogFragment.Builder()
        .withTitle("")
        .withMessage(getString(R.string.dialog_membership_required_text))
        .withPositive(getString(android.R.string.ok))
        .withNegative(getString(R.string.cancel))
        .withRequestCode(DIALOG_MEMBERSHIP)
        .show(this);
    }

    @Override
    public void onAlertDialogButtonClick(AlertDialogFragment alertDialogFragment, int requestCode, int buttonId) {
        // Only positive-button clicks act, so Cancel and dismissal leave all three dialogs without
        // effect.
        if (requestCode == DIALOG_SIGNIN && buttonId == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
            SignInActivity.Companion.show(getActivity(), null, false);
        } else if (requestCode == DIALOG_MEMBERSHIP && buttonId == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
            Toast.makeText(getContext(), "TODO: SHOW MEMBERSHIP", Toast.LENGTH_SHORT).show();
        } else if (requestCode == DIALOG_FEATURE_UPGRADE && buttonId == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
            IntentUtils.openPlayStore(getContext(), false);
        }
    }

    @Override
    public void onAlertDialogDismissed(AlertDialogFragment alertDialogFragment, int requestCode) {

    }
}
