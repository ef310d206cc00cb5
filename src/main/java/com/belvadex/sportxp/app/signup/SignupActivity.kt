/*
 * Registration screen that collects name, email, password, an optional birth date, consent
 * switches and an optional cropped profile photo, checks them locally and passes them to the
 * presenter. The photo goes through a permission check, an image picker and a square crop, and the
 * resulting file is kept until signup. The date picker writes the birth date as text in the form
 * "yyyy-MM-dd". The presenter reports back through onSignupResult; success, or dismissing the
 * email-verification dialog, closes the screen and, when the launching intent asks, first opens
 * the main screen in a fresh task.
 */
package com.belvadex.sportxp.app.signup

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.DatePicker
import com.belvadex.library.atlas.exception.AuthEmailNotConfirmedException
import com.belvadex.library.atlas.model.User
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.main.MainActivity
import com.belvadex.sportxp.app.shared.WebViewActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.extensions.getTextString
import com.belvadex.sportxp.extensions.isValidMail
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_signup.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class SignupActivity : SXBaseMvpActivity<SignupContract.SignUpView, SignupContract.SignupPresenter>(),
        SignupContract.SignUpView, DatePickerDialog.OnDateSetListener {

    companion object {
        /**
         * Boolean intent extra read when signup finishes; when it is absent, it is read as false
         * and the screen just finishes without opening MainActivity.
         */
        val EXTRA_START_MAIN = "EXTRA_START_MAIN"
    }

    /**
     * Request code that marks the email-verification dialog, so onAlertDialogButtonClick reacts
     * only to that dialog and not to the plain error dialogs.
     */
    private val RC_VERIFY_EMAIL = 1000
    private val layoutId = R.layout.activity_signup
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Cropped avatar set in onActivityResult; it stays null when no photo was chosen and is passed
     * to the presenter unchanged.
     */
    private var filePhoto: File? = null

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)
        // Any button on the email-verification dialog leaves signup (and opens the main screen when
        // asked to).
        if (requestCode == RC_VERIFY_EMAIL) {
            closeActivity(intent.getBooleanExtra(EXTRA_START_MAIN, false))
        }
    }

    override fun getLayoutId(): Int = layoutId

    override fun getScreenName(): String? = javaClass.simpleName
    override fun getScreenDetails(): String? = null

    /**
     * The presenter is built on the application-wide sport client, so the network call goes
     * through that shared instance.
     */
    override fun createPresenter() = SignupContract.SignupPresenter(SXApplication.sportClient)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setNavBarColor()
        signupPrivacySwitchText.setOnClickListener {
            this.onPrivacyClick()
        }

        buttonDoSignup.setOnClickListener { this.onSignupClick() }
        etDob.setOnClickListener { this.onDobClick() }
        ivProfile.setOnClickListener { this.onSetProfileImageClick() }
    }

    /**
     * Called by the presenter after the loading dialog is hidden; a null error means success,
     * whatever the user value is.
     */
    override fun onSignupResult(user: User?, error: Throwable?) {
        if (error == null) {
            closeActivity(intent.getBooleanExtra(EXTRA_START_MAIN, false))
        } else {
            // An unconfirmed email still counts as a completed signup. Dismissing this dialog closes
            // signup through RC_VERIFY_EMAIL.
            if (error is AuthEmailNotConfirmedException) {
                showDialog(content = error.localizedMessage, requestCode = RC_VERIFY_EMAIL)
            } else {
                showDialog(content = error.localizedMessage)
            }
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            showLoadingDialog(resources.getString(R.string.signup_loading_text))
        } else {
            hideProgressDialog()
        }
    }

    private fun onSignupClick() {
        if (isDataValid()) {
            // A blank birth date is sent as null rather than as an empty string, so the birth date
            // stays optional.
            val birthdate = if (etDob.getTextString().isBlank()) null else etDob.getTextString()

            // The argument order must match the presenter's parameter list; for example, the
            // privacy switch maps to agreeTerms and the two "Extra" switches map to the
            // third-party consents.
            mvpPresenter.signup(
                    etFirstName.getTextString(),
                    etLastName.getTextString(),
                    birthdate,
                    etEmail.getTextString(),
                    etPassword.getTextString(),
                    signupPrivacySwitch.isChecked,
                    signupMarketingSwitch.isChecked,
                    signupMarketingExtraSwitch.isChecked,
                    signupProfilingSwitch.isChecked,
                    signupProfilingExtraSwitch.isChecked,
                    signupNewsletterSwitch.isChecked,
                    filePhoto)

        }
    }

    private fun onPrivacyClick() {
        // The page path uses the device's language code, so an English-language device gets the
        // "en" variant.
        val url = "https://club.portal.example/pages/${Locale.getDefault().language}/privacy"
        WebViewActivity.show(this, url, title = getString(R.string.settings_privacy))
    }

    /**
     * The picker opens on today's date, and its result comes back to onDateSet because this
     * activity is passed as the listener.
     */
    private fun onDobClick() {
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val month = Calendar.getInstance().get(Calendar.MONTH)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        datePickerDialog = DatePickerDialog(this, this, year, month, day)
        this.datePickerDialog?.show()
    }


    /**
     * Reached through setAvatarWithPermissionCheck, which runs it only once both permissions are
     * held; the picker result arrives in onActivityResult.
     */
    @NeedsPermission(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    fun setAvatar() {
        CropImage.startPickImageActivity(this)
    }

    private fun onSetProfileImageClick() {
        setAvatarWithPermissionCheck()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK leaves MainActivity as the only
     * activity, and finish runs in both branches, so signup always closes.
     */
    fun closeActivity(startMain: Boolean) {
        if (startMain) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        finish()
    }

    /**
     * DatePicker months are zero-based, so 1 is added, and month and day are padded to two digits;
     * for example, year 1990, monthOfYear 2 and dayOfMonth 7 give "1990-03-07".
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        var sDay = ""

        var month = monthOfYear.plus(1).toString()
        val day = dayOfMonth.toString()
        if (month.length == 1) {
            month = "0" + month
        }
        if (day.length == 1) {
            sDay = "0" + day
        } else {
            sDay = day
        }

        etDob.setText("$year-$month-$sDay")
    }

    /**
     * Back does not leave at once: only the positive button calls the inherited onBackPressed, and
     * the negative button just dismisses the dialog.
     */
    override fun onBackPressed() {
        val builder = android.support.v7.app.AlertDialog.Builder(this)
        builder.setTitle(R.string.dialog_signup_cancel)
        builder.setMessage(R.string.dialog_signup_cancel_text)
        builder.setPositiveButton(R.string.dialog_signup_cancel_positive_button) { dialog, which -> super.onBackPressed() }
        builder.setNegativeButton(R.string.dialog_signup_cancel_negative_button) { dialog, which -> dialog.dismiss() }
        // Display the alert dialog on interface
        builder.show()
    }

    /**
     * Clears old field errors first so that stale messages do not linger. It then checks privacy,
     * first name, last name, email and password in that order, stops at the first failure and
     * focuses that field; the birth date is never checked here.
     */
    fun isDataValid(): Boolean {
        etFirstName.error = null
        etLastName.error = null
        etDob.error = null
        etEmail.error = null
        etPassword.error = null

        val firstName = etFirstName.getTextString()
        val lastName = etLastName.getTextString()
        val birthday = etDob.getTextString()
        val password = etPassword.getTextString()

        // A missing privacy consent is reported in a dialog, because the switch has no error text
        // of its own.
        if (!signupPrivacySwitch.isChecked) {
            showDialog(content = getString(R.string.error_accept_policy))
            return false
        }

        if (firstName.isEmpty()) {
            etFirstName.error = resources?.getString(R.string.firstname_error)
            etFirstName.requestFocus()
            return false
        }

        if (lastName.isEmpty()) {
            etLastName.error = resources?.getString(R.string.lastname_error)
            etLastName.requestFocus()
            return false
        }

        if (!etEmail.isValidMail()) {
            etEmail.error = resources?.getString(R.string.email_error)
            etEmail.requestFocus()
            return false
        }

        if (password.isEmpty()) {
            etPassword.error = resources?.getString(R.string.password_error)
            etPassword.requestFocus()
            return false
        }

        return true
    }

    /**
     * Hands the result to the two-argument dispatcher overload, which runs setAvatar only when
     * every requested permission was granted.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Two steps: a picker result starts the crop, and the crop result stores the photo. Any other
     * request code, or a cancelled pick, is ignored.
     */
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val imageUri = CropImage.getPickImageResultUri(this, data)
            startCropImageActivity(imageUri)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                ivProfile.setImageURI(resultUri)
                // The crop output URI's path is used directly as the file that is uploaded later.
                filePhoto = File(resultUri.path)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop that is cancelled without an error leaves any earlier photo and filePhoto
                // in place.
                showDialog(content = result.error.localizedMessage)
            }

        }
    }

    /**
     * The 640:640 ratio fixes a square crop, and the crop result returns under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE to onActivityResult.
     */
    private fun startCropImageActivity(imageUri: Uri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(640, 640)
                .start(this)
    }


}
