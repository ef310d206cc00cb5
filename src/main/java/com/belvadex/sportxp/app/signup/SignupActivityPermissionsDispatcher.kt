/*
 * Gates setAvatar behind the camera and storage runtime permissions. It calls setAvatar at once
 * when both are already held; otherwise it requests them under a private code, and the result
 * handler calls setAvatar only when every result is granted.
 */
@file:JvmName("SignupActivityPermissionsDispatcher")

package com.belvadex.sportxp.app.signup

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SETAVATAR = 3

private val PERMISSION_SETAVATAR = arrayOf("android.permission.CAMERA",
        "android.permission.READ_EXTERNAL_STORAGE")

fun SignupActivity.setAvatarWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SETAVATAR)) {
        setAvatar()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SETAVATAR, REQUEST_SETAVATAR)
    }
}

fun SignupActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == REQUEST_SETAVATAR) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            setAvatar()
        }
    }
}
