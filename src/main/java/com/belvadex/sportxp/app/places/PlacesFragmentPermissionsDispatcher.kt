/*
 * Gates checkLocationService behind the fine and coarse location permissions. It runs the check at
 * once if both are held and otherwise requests them with code 1; the result handler then checks
 * the location service, shows a never-ask message, or searches without location.
 */
@file:JvmName("PlacesFragmentPermissionsDispatcher")

package com.belvadex.sportxp.app.places

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKLOCATIONSERVICE = 1
private val PERMISSION_CHECKLOCATIONSERVICE = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

fun PlacesFragment.checkLocationServiceWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(getActivity(), *PERMISSION_CHECKLOCATIONSERVICE)) {
        checkLocationService()
    } else {
        requestPermissions(PERMISSION_CHECKLOCATIONSERVICE, REQUEST_CHECKLOCATIONSERVICE)
    }
}

fun PlacesFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    if (requestCode == REQUEST_CHECKLOCATIONSERVICE) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            checkLocationService()
        } else {
            // A denial with no rationale to show is taken as permanent, so the never-ask message
            // is shown. Otherwise the search proceeds without location.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKLOCATIONSERVICE)) {
                showNeverAskForLocation()
            } else {
                searchPlaces()
            }
        }
    }
}
