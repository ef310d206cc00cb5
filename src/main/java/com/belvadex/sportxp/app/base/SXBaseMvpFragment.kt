/*
 * Fragment counterpart of the dialog helpers in SXBaseMvpActivity: one lazily created progress
 * dialog and a one-button alert shown from the fragment, without the API exception handling.
 */
package com.belvadex.sportxp.app.base

import android.app.ProgressDialog

import com.belvadex.library.app.base.mvp.BaseMvpFragment
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.app.widget.AlertDialogFragment

abstract class SXBaseMvpFragment<V : MvpView, P : MvpPresenter<V>> : BaseMvpFragment<V, P>() {
    private var progressDialog: ProgressDialog? = null


    protected fun hideProgressDialog() {
        progressDialog?.dismiss();
        progressDialog = null;
    }

    fun showLoadingDialog(message: String) {
        // The dialog is tied to the fragment's context when it is created and is reused until
        // hideProgressDialog clears it.
        if (progressDialog == null) progressDialog = ProgressDialog(context)
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    /**
     * show(this) passes the fragment, not an activity, to the builder.
     */
    protected fun showDialog(titleDialog: String = "",content: String, requestCode: Int = 0)  {
        AlertDialogFragment.Builder()
                .withTitle(titleDialog)
                .withMessage(content)
                .withPositive(getString(android.R.string.ok))
                .withRequestCode(requestCode)
                .show(this)
    }

}
