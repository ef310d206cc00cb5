@file:JvmName("ProfileFragmentPermissionsDispatcher")

package com.belvadex.sportxp.app.profile

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Request code that onRequestPermissionsResult matches on; it must not clash with other permission
 * requests this fragment makes.
 */
private const val REQUEST_SETAVATAR = 2

private val PERMISSION_SETAVATAR = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * Calls [ProfileFragment.setAvatar] if the camera and storage permissions are granted,
 * otherwise requests them.
 */

fun ProfileFragment.setAvatarWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SETAVATAR)) {
        setAvatar()
    } else {
        requestPermissions(PERMISSION_SETAVATAR, REQUEST_SETAVATAR)
    }
}

/**
 * Calls [ProfileFragment.setAvatar] when the avatar permission request for [requestCode] was granted.
 */

fun ProfileFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // The avatar flow runs only if every requested permission was granted; any denial ends the
        // flow silently.
        REQUEST_SETAVATAR -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            setAvatar()
        }
    }
}
