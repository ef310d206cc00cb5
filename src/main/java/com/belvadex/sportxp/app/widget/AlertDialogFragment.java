/*
 * Shows a modal dialog with an optional title, a scrolling message, a positive button and an
 * optional negative button. It reports the outcome to a listener, along with a request code chosen
 * by the caller. Callers fill a Builder, which stores the texts and the code as fragment arguments
 * and shows the dialog through an activity's or a fragment's manager. onViewCreated reads the
 * arguments back into the views. Button taps report which button was pressed and then dismiss the
 * dialog; Back reports a dismissal.
 */
package com.belvadex.sportxp.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvadex.library.utils.StringUtils;
import com.belvadex.sportxp.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Alert dialog with an optional title, a message, a positive button and an optional negative button.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Argument keys shared by the Builder, which writes them, and onViewCreated, which reads them.
	 */
	private static final String ARG_TITLE       = "ARG_TITLE";
	private static final String ARG_MESSAGE     = "ARG_MESSAGE";
	private static final String ARG_POSITIVE    = "ARG_POSITIVE";
	private static final String ARG_NEGATIVE    = "ARG_NEGATIVE";
	private static final String ARG_REQUESTCODE = "ARG_REQUESTCODE";

	/**
	 * Values passed as the which argument of onAlertDialogButtonClick.
	 */
	public static final int DIALOG_NEGATIVE_BUTTON = 0;
	public static final int DIALOG_POSITIVE_BUTTON = 1;

	@BindView(R.id.dialogTitleText       ) TextView dialogTitleText;
	@BindView(R.id.dialogMessageText     ) TextView dialogMessageText;
	@BindView(R.id.dialogNegativeButton  ) TextView dialogNegativeButton;
	@BindView(R.id.dialogPositiveButton  ) Button dialogPositiveButton;

	/**
	 * Set in onAttach and cleared in onDetach; the button handlers and the Back handler rely on it
	 * being set.
	 */
	private AlertDialogFragmentListener listener;
	/**
	 * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView.
	 */
	private Unbinder unbinder;

	/**
	 * Source-only retention: it lets lint check the which argument and has no effect at runtime.
	 */
	@IntDef({DIALOG_NEGATIVE_BUTTON, DIALOG_POSITIVE_BUTTON})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DialogButton {}

	/**
	 * Read from the arguments; stays 0 when the Builder set no code.
	 */
	private int requestCode = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The parent fragment takes priority over the host context. If neither implements the
		// listener, attaching throws, so the dialog never runs without one.
		if(getParentFragment() instanceof AlertDialogFragmentListener) {
			listener = (AlertDialogFragmentListener) getParentFragment();
		} else if ( context instanceof AlertDialogFragmentListener ) {
			listener = (AlertDialogFragmentListener) context;
		} else {
			throw new ClassCastException("Calling activity or fratment must implement "+ AlertDialogFragmentListener.class.getSimpleName() + " interface");
		}
	}

	@Override
	public void onDetach() {
		// Dropped so the detached fragment no longer references its host.
		listener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getDialog()!=null) {
			// Removes the platform title bar, since the layout has its own title view.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		return inflater.inflate(R.layout.dialog, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);

		// Long messages scroll inside the text view instead of growing the dialog.
		dialogMessageText.setMovementMethod(ScrollingMovementMethod.getInstance());

		if(getArguments()!=null) {
			requestCode = getArguments().getInt(ARG_REQUESTCODE, 0);

			String title = getArguments().getString(ARG_TITLE, null);
			dialogTitleText.setText(title);
			// Example: a missing title or withTitle("") hides the view; any non-empty text shows
			// it.
			dialogTitleText.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);

			dialogMessageText.setText(getArguments().getString(ARG_MESSAGE));
			dialogPositiveButton.setText(getArguments().getString(ARG_POSITIVE));
			// The negative label may be absent, so it is read with a null default.
			String negative = getArguments().getString(ARG_NEGATIVE, null);
			dialogNegativeButton.setText(negative);

			// With no negative label, the positive button switches to the full-width background
			// drawable and takes the whole row.
			if (StringUtils.isEmpty(negative)) {
				dialogPositiveButton.setBackgroundResource(R.drawable.btn_dialog_positive_full);
				dialogNegativeButton.setVisibility(View.GONE);
			}
		}
	}

	@OnClick(R.id.dialogNegativeButton)
	public void onNegativeClick() {
		// The listener is told before dismissal, so it can still act on this dialog instance.
		listener.onAlertDialogButtonClick(this, requestCode, DIALOG_NEGATIVE_BUTTON);
		dismiss();
	}

	@OnClick(R.id.dialogPositiveButton)
	public void onPositiveClick() {
		listener.onAlertDialogButtonClick(this, requestCode, DIALOG_POSITIVE_BUTTON);
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getDialog()!=null && getDialog().getWindow()!=null) {
			// Sets a full-screen window with a transparent background, so only the inflated
			// layout's own drawing is visible.
			getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


			// Back is reported as a dismissal with the same request code, once per press: on the
			// key's release, when the dialog cancels.
			DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					// Notify the listener that the dialog is being dismissed with back
					AlertDialogFragment.this.listener.onAlertDialogDismissed(this, requestCode);
				}
				// Returning false leaves the key unconsumed, so the dialog's default Back handling
				// still runs.
				return false;
			};

			getDialog().setOnKeyListener(keyListener);
		}
	}

	@Override
	public void onDestroyView() {
		// For a retained instance, clears the dialog's dismiss message before its view is torn
		// down.
		if ( getDialog()!=null && getRetainInstance() ) {
			getDialog().setDismissMessage(null);
		}
		// Requires onViewCreated to have run first; unbinding a second time would throw.
		unbinder.unbind();
		super.onDestroyView();
	}






	public static class Builder {

		/**
		 * Collects the arguments. Each with-method returns the builder for chaining, and a later
		 * call for the same key overwrites the earlier value.
		 */
		Bundle args = new Bundle();

		public Builder withTitle(String title) {
			args.putString(ARG_TITLE, title);
			return this;
		}

		public Builder withMessage(String msg) {
			args.putString(ARG_MESSAGE, msg);
			return this;
		}

		public Builder withPositive(String positive) {
			args.putString(ARG_POSITIVE, positive);
			return this;
		}

		public Builder withNegative(String negative) {
			args.putString(ARG_NEGATIVE, negative);
			return this;
		}

		public Builder withRequestCode(int requestcode) {
			args.putInt(ARG_REQUESTCODE, requestcode);
			return this;
		}

		public void show (AppCompatActivity fragmentActivity) {
			FragmentManager fm = fragmentActivity.getSupportFragmentManager();
			// Does nothing once the manager has saved its state, because committing a transaction
			// at that point throws.
			if (!canShow(fm))
				return;
			AlertDialogFragment popup = new AlertDialogFragment();
			popup.setArguments(args);
			popup.show(fm, AlertDialogFragment.class.getSimpleName());
			// Runs the show transaction now, so the dialog is added before this method returns.
			fm.executePendingTransactions();
		}

		public void show (Fragment fragment) {
			// Uses the child manager, so this fragment becomes the dialog's parent and onAttach
			// takes it as the listener if it implements the interface.
			FragmentManager fm = fragment.getChildFragmentManager();
			if (!canShow(fm))
				return;
			AlertDialogFragment popup = new AlertDialogFragment();
			popup.setArguments(args);
			popup.show(fm, AlertDialogFragment.class.getSimpleName());
			fm.executePendingTransactions();
		}

		private boolean canShow(FragmentManager fm) {
			return !fm.isStateSaved();
		}
	}


	/**
	 * Both callbacks carry the request code given to the Builder, so one host can tell several
	 * dialogs apart.
	 */
	public interface AlertDialogFragmentListener {
		void onAlertDialogButtonClick(AlertDialogFragment dialog, int requestCode, @DialogButton int which);
		void onAlertDialogDismissed(AlertDialogFragment dialog, int requestCode);
	}


}
