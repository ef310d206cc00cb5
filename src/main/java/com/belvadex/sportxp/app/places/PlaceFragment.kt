/*
 * Shows one place in detail: its name, contact fields and a fixed map preview, plus buttons that
 * hand the phone, email or coordinates to other apps. The place arrives as a serializable argument
 * set by newInstance and is read lazily. onViewCreated fills the text and wires the buttons, then
 * requests the map asynchronously, and onMapReady adds one marker and centers on it.
 */
package com.belvadex.sportxp.app.places

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.belvadex.library.app.base.BaseFragment
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Place

import kotlinx.android.synthetic.main.fragment_place.*
import org.jetbrains.anko.bundleOf

class PlaceFragment : BaseFragment(), OnMapReadyCallback {

    companion object {
        private const val PLACE = "PLACE"
        /**
         * The place goes into the fragment arguments rather than a constructor, so the system can
         * rebuild the fragment with the same place after recreation.
         */
        fun newInstance(place: Place) = PlaceFragment().apply {
            arguments = bundleOf(PLACE to place)
        }
    }

    /**
     * Read once, on first use; the !! throws if the fragment was created without newInstance.
     */
    private val place: Place by lazy {
        arguments!!.getSerializable(PLACE) as Place
    }

    override fun getScreenName(): String? = javaClass.simpleName
    override fun getScreenDetails(): String? = place.label
    override fun getLayoutId(): Int = R.layout.fragment_place

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(place.label)
        // The map view only works if the host forwards lifecycle calls to it, so onCreate comes
        // here and the start, resume, pause, save, stop and destroy calls follow below.
        placeGoogleMapView.onCreate(savedInstanceState)
        placeGoogleMapView.getMapAsync(this)
        // Together with the gesture switches in onMapReady, this keeps the map a static preview
        // rather than an interactive map.
        placeGoogleMapView.isEnabled = false
        // The comparison is exact and case-sensitive: "fanclub" gets the fanclub icon, while
        // "Fanclub" or any other value gets the store icon.
        val markerIcon = if (place.category.equals("fanclub", ignoreCase = false)) {
            R.drawable.fanclub
        } else {
            R.drawable.store
        }
        placeName.setCompoundDrawablesWithIntrinsicBounds(markerIcon, 0, 0, 0)
        placeName.text = place.label
        placeAddress.text = place.address
        placePhone.text = place.phone
        placeEmail.text = place.email
        // Dimming to 60% signals that the action is unavailable. A disabled view does not deliver
        // clicks, so the listener set below never runs for a blank phone.
        if (place.phone.isNullOrBlank()) {
            placeActionCall.alpha = 0.6f
            placeActionCall.isEnabled = false
        }
        placeActionCall.setOnClickListener {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. If no app handles the intent, startActivity throws, and the catch just
                // logs it.
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", place.phone, null))
                startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        if (place.email.isNullOrBlank()) {
            placeActionEmail.alpha = 0.6f
            placeActionEmail.isEnabled = false
        }
        placeActionEmail.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_SEND)
                // The rfc822 type limits the chooser to email apps, and EXTRA_EMAIL must be an
                // array of addresses.
                intent.type = "message/rfc822"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(place.email))
                startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        placeActionRoute.setOnClickListener {
            try {
                // geo URI expects "latitude,longitude"; coordinates are stored as [longitude, latitude]
                val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse("geo:${place.position.coordinates[1].toFloat()},${place.position.coordinates[0].toFloat()}"))
                startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The safe call skips forwarding when the view is already gone.
        placeGoogleMapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        placeGoogleMapView?.onResume()
    }

    override fun onPause() {
        // Teardown forwards to the map before calling super, which mirrors the start-up order.
        placeGoogleMapView?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        placeGoogleMapView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        placeGoogleMapView?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // The map view belongs to the view hierarchy, so it is destroyed with the view and rebuilt
        // in the next onViewCreated.
        placeGoogleMapView?.onDestroy()
        super.onDestroyView()
    }

    /**
     * The marker uses the same case-sensitive icon choice as the header. Zoom 16 is close to
     * street level, and the title and snippet appear in the marker's info window.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val uiSettings = googleMap.uiSettings
        uiSettings?.let {
            it.isZoomGesturesEnabled = false
            it.isScrollGesturesEnabled = false
            it.isAllGesturesEnabled = false
            it.isCompassEnabled = false
            it.isRotateGesturesEnabled = false
            it.isTiltGesturesEnabled = false
            it.isMapToolbarEnabled = false
        }
        // coordinates are stored as [longitude, latitude]
        val coord = LatLng(
            place.position.coordinates[1].toFloat().toDouble(),
            place.position.coordinates[0].toFloat().toDouble()
        )
        val markerIcon = if (place.category.equals("fanclub", ignoreCase = false)) {
            R.drawable.fanclub
        } else {
            R.drawable.store
        }
        val marker = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(markerIcon))
            .position(coord)
            .title(place.label)
            .snippet(place.address)
        googleMap.addMarker(marker)
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, 16f))
    }
}
