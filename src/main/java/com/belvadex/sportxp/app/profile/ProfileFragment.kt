/*
 * Shows the signed-in user's profile as a form with name, email, date of birth, six consent
 * switches and a photo, and sends edits to the presenter. The Save button starts dimmed and is
 * enabled only by user edits: typing, pressing a switch, picking a date or cropping a photo. After
 * validation, the presenter's onUserUpdated callback uploads the photo when one was cropped. Photo
 * picking goes through a permission check, an image chooser and a crop screen, and the file is
 * kept in filePhoto until a save succeeds. Sign-out and delete ask for confirmation first, and
 * both end in logout(), which clears the local session and restarts MainActivity.
 */
package com.belvadex.sportxp.app.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.belvadex.library.atlas.model.User
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.main.MainActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.extensions.getTextString
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_profile.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ProfileFragment : SXBaseMvpFragment<ProfileContract.ProfileView, ProfileContract.ProfilePresenter>(), ProfileContract.ProfileView, DatePickerDialog.OnDateSetListener, TextWatcher {

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun createPresenter() = ProfileContract.ProfilePresenter(SXApplication.sportClient)

    override fun getLayoutId() = R.layout.fragment_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(getString(R.string.title_profile))

        // disable edit button

        buttonSave.isEnabled = false
        // Half alpha marks the disabled state; enableSaveButton and onDateSet restore full alpha,
        // and onUserUpdated dims it again after every save attempt.
        buttonSave.alpha = 0.5f

        // setup form with user details

        etFirstName.setText(CurrentUser.getUser()?.firstName)
        etFirstName.addTextChangedListener(this)
        etLastName.setText(CurrentUser.getUser()?.lastName)
        etLastName.addTextChangedListener(this)
        etEmail.setText(CurrentUser.getUser()?.email)
        etEmail.addTextChangedListener(this)
        // The UI shows dates as dd-MM-yyyy, and onEditProfileClick parses this same pattern back
        // before sending.
        etDob.setText(DateUtils.formatDate(CurrentUser.getUser()?.birthday, "dd-MM-yyyy"))
        profilePrivacySwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                enableSaveButton()
            }
        }
        profileMarketingSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                enableSaveButton()
            }
        }
        profileMarketingExtraSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                enableSaveButton()
            }
        }
        profileProfilingSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                enableSaveButton()
            }
        }
        profileProfilingExtraSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                enableSaveButton()
            }
        }
        profileNewsletterSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                enableSaveButton()
            }
        }

        // show profile photo

        val user = CurrentUser.getUser()

        // With no stored user, the photo and switches keep their layout defaults.
        user?.let {

            // If the picture fails to load, Glide shows the large placeholder instead.
            Glide
                    .with(ivProfile.context)
                    .load(it.picture)
                    .error(R.drawable.ic_profile_placeholder_big)
                    .into(ivProfile)

            profilePrivacySwitch.isChecked = it.agreeTerms
            profileMarketingSwitch.isChecked = it.agreeMarketing
            profileMarketingExtraSwitch.isChecked = it.agreeMarketingThirdParty
            profileProfilingSwitch.isChecked = it.agreeProfiling
            profileProfilingExtraSwitch.isChecked = it.agreeProfilingThirdParty
            profileNewsletterSwitch.isChecked = it.agreeNewsletter
        }

        buttonDelete.setOnClickListener {
            promptDeleteProfile()
        }
    }

    @OnClick(R.id.buttonSave)
    fun onEditProfileClick(view: View) {

        // The terms switch must be on; otherwise nothing is validated or sent and only the policy
        // message is shown.
        if (!profilePrivacySwitch.isChecked) {
            showDialog("", getString(R.string.error_accept_policy))
            return
        }

        // Convert from UI date format (dd-MM-yyyy) to API data format (yyyy-MM-dd)
        val dob = DateUtils.parse(etDob.getTextString(), "dd-MM-yyyy")?.let { DateUtils.formatDate(it, "yyyy-MM-dd") }

        if (isDataValid()) {
            mvpPresenter.updateProfile(
                    etFirstName.getTextString(),
                    etLastName.getTextString(),
                    dob,
                    etEmail.getTextString(),
                    profilePrivacySwitch.isChecked,
                    profileMarketingSwitch.isChecked,
                    profileMarketingExtraSwitch.isChecked,
                    profileProfilingSwitch.isChecked,
                    profileProfilingExtraSwitch.isChecked,
                    profileNewsletterSwitch.isChecked
            )
        }
    }

    @OnClick(R.id.etDob)
    fun onDobClick() {

        // default Date selection
        val cDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val cMonth = Calendar.getInstance().get(Calendar.MONTH)
        val cYear = Calendar.getInstance().get(Calendar.YEAR)

        // The fragment is passed as the listener, so the chosen date arrives in onDateSet.
        datePickerDialog = DatePickerDialog(
                context, this,
                cYear, cMonth, cDay)

        datePickerDialog?.show()

    }

    @OnClick(R.id.btnEditPicture)
    fun onSetProfileImageClick() {
        setAvatarWithPermissionCheck()
    }

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun setAvatar() {
        // Passing the fragment routes the chooser result to onActivityResult with
        // PICK_IMAGE_CHOOSER_REQUEST_CODE.
        context?.let { CropImage.startPickImageActivity(it, this) }
    }

    override fun onSignout() {
        // The presenter calls this after signout() is triggered from the logout dialog.
        logout()
    }

    @OnClick(R.id.buttonSignOut)
    fun onLogoutClick() {
        // DIALOG_LOGOUT is how onAlertDialogButtonClick tells this confirmation apart from the
        // delete one.
        AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(getString(R.string.dialog_logout_message))
                .withPositive(getString(R.string.dialog_logout_confirm))
                .withNegative(getString(R.string.dialog_logout_cancel))
                .withRequestCode(DIALOG_LOGOUT)
                .show(this@ProfileFragment)
    }

    /**
     * Prompting to delete account information
     */
    private fun promptDeleteProfile() {
        AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(getString(R.string.dialog_delete_profile_message))
                .withPositive(getString(R.string.dialog_delete_profile_confirm))
                .withNegative(getString(R.string.dialog_delete_profile_cancel))
                .withRequestCode(DIALOG_DELETE)
                .show(this@ProfileFragment)
    }

    /**
     * Execute delete account flow
     */
    private fun deleteProfile() {
        mvpPresenter.deleteProfile()
    }

    private fun logout() {
        // clean user information
        CurrentUser.setUser(null)
        SXApplication.tokenProvider.accessToken = null

        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity?.finish()
    }

    /**
     * A successful delete ends in the same local logout; on failure the message is shown and the
     * session stays intact.
     */
    override fun onDeleteProfile(error: Throwable?) {
        if (error == null) {
            logout()
        } else {
            AlertDialogFragment.Builder()
                    .withTitle("")
                    .withMessage(error.localizedMessage)
                    .withPositive(getString(android.R.string.ok))
                    .show(this@ProfileFragment)
        }
    }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)

        // Only button 1 (the positive choice) acts; any other button just closes the dialog.
        if (requestCode == DIALOG_LOGOUT && button == 1) {
            mvpPresenter.signout()
        } else if (requestCode == DIALOG_DELETE && button == 1) {
            deleteProfile()
        }
    }

    override fun onUserUpdated(user: User?, error: Throwable?) {
        buttonSave.isEnabled = false
        buttonSave.alpha = 0.5f
        // The avatar is uploaded only after the profile update succeeds, and its result is
        // reported in onUserAvatarUpdated, so the success message appears once per save either
        // way.
        if (error == null && filePhoto != null) {
            mvpPresenter.setAvatar(filePhoto!!)
        } else if (error != null) {
            showDialog(content = error.localizedMessage)
        } else {
            showProfileUpdatedMessage()
        }
    }

    override fun onUserAvatarUpdated(error: Throwable?) {
        if (error != null) {
            showDialog(content = error.localizedMessage)
        } else {
            showProfileUpdatedMessage()
        }
    }

    fun showProfileUpdatedMessage() {
        showDialog(content = getString(R.string.profile_update_success))
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            showLoadingDialog(resources.getString(R.string.profile_loading_text))
        } else {
            hideProgressDialog()
        }
    }

    private var datePickerDialog: DatePickerDialog? = null
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        buttonSave.isEnabled = true
        buttonSave.alpha = 1f

        // DatePicker months are zero-based. For example, month 2 becomes 3 and is padded to "03",
        // while month 11 becomes 12 and is left as is; the day is not padded, so 5 March 1990 is
        // written as "5-03-1990".
        val monthNumber = month + 1
        val paddedMonth = if ((monthNumber / 10) > 0) monthNumber else "0$monthNumber"
        etDob.setText("$dayOfMonth-$paddedMonth-$year")
    }

    /**
     * Any change to the first name, last name or email enables Save, even if the text is later
     * changed back.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        enableSaveButton()
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    private fun enableSaveButton() {
        buttonSave.isEnabled = true
        buttonSave.alpha = 1f
    }

    private var filePhoto: File? = null
    /**
     * These request codes tell the two confirmation dialogs apart in onAlertDialogButtonClick.
     */
    private val DIALOG_LOGOUT = 1000
    private val DIALOG_DELETE = 1001

    /**
     * Old errors are cleared first. The fields are checked in order, first name then last name,
     * and the first empty one gets an error and focus; the date of birth and email are not
     * checked.
     */
    fun isDataValid(): Boolean {

        etFirstName.error = null
        etLastName.error = null
        etDob.error = null
        etEmail.error = null

        val firstName = etFirstName.getTextString()
        val lastName = etLastName.getTextString()
        val dob = etDob.getTextString()

        if (firstName.isEmpty()) {
            etFirstName.error = resources.getString(R.string.firstname_error)
            etFirstName.requestFocus()
            return false
        } else if (lastName.isEmpty()) {
            etLastName.error = resources.getString(R.string.lastname_error)
            etLastName.requestFocus()
            return false
        }

        return true
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwards to the PermissionsDispatcher overload, which runs setAvatar once camera
        // and storage access is granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picking is a two-step flow: the chooser result opens the crop screen, and the crop
        // result then sets the preview and filePhoto.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val imageUri = CropImage.getPickImageResultUri(context!!, data)

            startCropImageActivity(imageUri)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                ivProfile.setImageURI(resultUri)
                buttonSave.isEnabled = true

                val path = resultUri.path

                // The cropped file is only kept here; it is uploaded in onUserUpdated after the
                // next successful save.
                filePhoto = File(path)

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // A crop error shows its message; a cancelled crop, which returns any other result
                // code, changes nothing.
                showDialog(content = result.error.localizedMessage)
            }
        }
    }

    private fun startCropImageActivity(imageUri: Uri) {
        // The crop result comes back to this fragment's onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        context?.let {
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(640, 640)
                    .start(it, this)
        }
    }
}
