/*
 * Connects four views of the profile layout to ProfileFragment's click handlers, and disconnects
 * them again. The constructor first lets BaseFragment_ViewBinding bind its own views. It then
 * looks up each view by id, keeps it in a field and installs a debouncing listener that forwards
 * the click to the target. unbind reverses this and may run only once; afterwards every field is
 * null.
 */
package com.belvadex.sportxp.app.profile;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public final class ProfileFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind, and a null value marks the bindings as cleared.
     */
    private ProfileFragment target;

    private View buttonSave;

    private View etDob;

    private View ivProfile;

    private View toolbarLogout;

    @UiThread
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the quoted text names the
        // handler in that error. buttonSave is the only handler that receives the clicked view.
        view = Utils.findRequiredView(source, R.id.buttonSave, "method 'onEditProfileClick'");
        buttonSave = view;
        // The debouncing listener drops a repeat click that arrives before it re-enables itself,
        // so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEditProfileClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.etDob, "method 'onDobClick'");
        etDob = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDobClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivProfile, "method 'onSetProfileImageClick'");
        ivProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSetProfileImageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbarLogout, "method 'onLogoutClick'");
        toolbarLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLogoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind reaches this check and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;


        // Removing each listener drops the anonymous class and the target it captured, so the view
        // no longer holds the fragment.
        buttonSave.setOnClickListener(null);
        buttonSave = null;
        etDob.setOnClickListener(null);
        etDob = null;
        ivProfile.setOnClickListener(null);
        ivProfile = null;
        toolbarLogout.setOnClickListener(null);
        toolbarLogout = null;

        // The base bindings are cleared last, mirroring the constructor, which bound them first.
        super.unbind();
    }
}
