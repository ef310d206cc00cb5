/*
 * Shows places from the presenter both as map markers and as a list, filtered by an optional
 * category argument and by the search text. On resume with an empty list, it runs a
 * permission-guarded check of the location settings. If that passes, it starts fused location
 * updates with a timeout. The first fix stores lat/lng, moves the camera and loads places near
 * that position. Denial, never-ask-again, a failed or declined settings check, or the timeout
 * clear the coordinates and load without them. Every presenter result arrives in onPlaces, which
 * redraws the markers and refills the list, and the MapView is driven by forwarding each fragment
 * lifecycle callback to it.
 */
package com.belvadex.sportxp.app.places

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.belvadex.flowadapter.FlowAdapter
import com.belvadex.library.interfaces.IBackPressedListener
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.widget.Repeat
import com.belvadex.sportxp.extensions.getTextString
import com.belvadex.sportxp.extensions.hideKeyboard
import com.belvadex.sportxp.extensions.setupClearButtonWithAction
import com.belvadex.sportxp.model.Place
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * The annotation processor generates the checkLocationServiceWithPermissionCheck wrapper and the
 * two-argument onRequestPermissionsResult dispatcher used below, which route to the methods tagged
 * NeedsPermission, OnPermissionDenied and OnNeverAskAgain.
 */
@RuntimePermissions
class PlacesFragment : SXBaseMvpFragment<PlacesContract.PlacesView, PlacesContract.PlacesPresenter>(), PlacesContract.PlacesView, OnMapReadyCallback, IBackPressedListener {

    /**
     * Receives the place chosen from either a list row or a marker's info window; onAttach picks
     * it up when the host context implements it.
     */
    interface PlacesListener {

        fun onPlace(place: Place)

        fun onBack()

    }

    /**
     * Set in onAttach and cleared in onDetach, so clicks that arrive while detached are dropped by
     * the safe calls.
     */
    var listener: PlacesListener? = null

    private var googleMap: GoogleMap? = null
    /**
     * Last device position, stored as floats; null for both means load without a position, which
     * searchPlaces forces.
     */
    private var lat: Float? = null
    private var lng: Float? = null
    /**
     * Last non-blank search text; it is kept and sent with every later load, including loads
     * triggered by a location fix.
     */
    private var query: String? = null
    /**
     * Set when any permission result arrives, so promptLocation stops asking on later resumes
     * whatever the answer was.
     */
    private var permissionRequested = false
    /**
     * Started together with location updates and paused when they stop; if it fires first
     * (configured with a ten-second interval), the fragment gives up on a fix and loads without
     * coordinates.
     */
    private val locationTimeout = Repeat.Once(Repeat.Interval.Seconds(10L)) {
        stopLocationUpdates()
        searchPlaces()
    }

    //region FusedLocation
    private val locationSettingsClient by lazy { LocationServices.getSettingsClient(context!!) }
    /**
     * Asks for updates every 5 s, never faster than every 2 s, at balanced power; only the first
     * delivered fix matters because the callback stops updates at once.
     */
    private val locationRequest by lazy { LocationRequest.create().apply { interval = 5000; fastestInterval = 2000; priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY } }
    private val locationSettingsRequestBuilder by lazy { LocationSettingsRequest.Builder().apply { addLocationRequest(locationRequest) } }
    private val fusedLocationClient by lazy { LocationServices.getFusedLocationProviderClient(context!!) }
    /**
     * Lazy, so the settings check starts on first use and later calls to checkLocationService
     * attach listeners to that same Task.
     */
    private val taskLocationSettings by lazy { locationSettingsClient.checkLocationSettings(locationSettingsRequestBuilder.build()) }

    /**
     * The first location stores the coordinates, shows the my-location layer, zooms to level 16 on
     * it, stops updates (pausing the timeout) and loads nearby places; an empty result does
     * nothing and leaves the timeout running.
     */
    private val locationCallback = object : LocationCallback() {
        @SuppressLint("MissingPermission")
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.locations.firstOrNull()?.let {
                lat = it.latitude.toFloat()
                lng = it.longitude.toFloat()
                googleMap?.setMyLocationEnabled(true)
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16F))
                stopLocationUpdates()
                loadPlaces()
            }
        }

    }

    private val REQUESTING_LOCATION_UPDATES_KEY = "REQUESTING_LOCATION_UPDATES_KEY"
    /**
     * Request code handed to the settings resolution dialog and matched in onActivityResult.
     */
    private val REQUEST_CODE_LOCATION = 1000
    /**
     * Becomes true once a resolution dialog is shown; onResume then stops auto-prompting, so
     * coming back from that dialog does not start a second check.
     */
    private var requestingLocationUpdates = false
    //endregion

    private val markers = mutableMapOf<Marker, Place>()
    /**
     * Read lazily from the arguments built by newInstace; null when no category was passed.
     */
    private val category by lazy {
        arguments?.getString(KEY_CATEGORY)
    }

    /**
     * One adapter per fragment; its item count also tells promptLocation whether places were
     * already loaded.
     */
    private val adapter by lazy {
        FlowAdapter().apply {
            register(Place::class.java, PlaceViewHolder::class.java, R.layout.view_item_place)
            onItemViewClickListener = object : FlowAdapter.OnItemViewClickListener<Any> {
                override fun onItemViewClick(t: Any?, holder: FlowAdapter.FlowViewHolder<Any>?, view: View?) {
                    // Place is the only registered item type, so the clicked item is cast to it.
                    listener?.onPlace(t as Place)
                }
            }
        }
    }

    /**
     * The list and the error are handled independently, so one call can both draw and toast; a
     * null list leaves the current markers and rows untouched.
     */
    override fun onPlaces(places: List<Place>?, error: Throwable?) {
        places?.let {
            drawPlaces(it)
            adapter.setItems(it)
        }
        error?.let {
            Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Consumes Back only to collapse an expanded sliding panel; in any other state it returns
     * false so the host handles Back.
     */
    override fun onBackPressed(): Boolean {
        return if (requireView().findViewById<SlidingUpPanelLayout>(R.id.placesCoordinator)?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            requireView().findViewById<SlidingUpPanelLayout>(R.id.placesCoordinator)?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            true
        }
        else {
            false
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Only the first map instance is configured; a repeated callback is ignored, so the
        // initial camera and the listener are not reset.
        if (this.googleMap == null) {
            this.googleMap = googleMap

            // Set up the map
            this.googleMap?.uiSettings?.isZoomGesturesEnabled = true
            this.googleMap?.uiSettings?.isMapToolbarEnabled = false

            // The starting view is a fixed rectangle built from four corners, fitted with zero
            // padding until a location fix moves the camera.
            val bounds = LatLngBounds.builder()
                    .include(LatLng(34.9574504082, 6.0480010509))
                    .include(LatLng(34.9574504082, 19.1469657421))
                    .include(LatLng(47.5012139816, 19.1469657421))
                    .include(LatLng(47.5012139816, 6.0480010509))
                    .build()

            this.googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))

            // Info-window taps are resolved through markers, which drawPlaces rebuilds; a marker
            // with no entry does nothing.
            googleMap.setOnInfoWindowClickListener {marker ->
                markers[marker]?.let {
                    listener?.onPlace(it)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_places
    }

    override fun showLoading(show: Boolean) {
    }

    override fun createPresenter(): PlacesContract.PlacesPresenter {
        return PlacesContract.PlacesPresenter(SXApplication.sportClient)
    }

    override fun getScreenName(): String? {
        return this::class.java.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is PlacesListener) {
            listener = context
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * MapView.onCreate is forwarded before getMapAsync, matching the other lifecycle overrides
     * that forward to the same view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the title
        if(category.isNullOrBlank()) {
            setToolbarTitle(getString(R.string.places_title))
        }
        else {
            // A non-blank category becomes the upper-cased title, e.g. "fanclub" is shown as
            // FANCLUB.
            setToolbarTitle(category?.toUpperCase())
        }

        requireView().findViewById<MapView>(R.id.googleMapView).onCreate(savedInstanceState)
        requireView().findViewById<MapView>(R.id.googleMapView).getMapAsync(this)

        with(requireView().findViewById<RecyclerView>(R.id.placesRecyclerView)) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = this@PlacesFragment.adapter
        }

        requireView().findViewById<EditText>(R.id.placesSearchText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Searches on the keyboard's search or done action, or when a hardware Enter key
                // is released; all other events return false and are not consumed.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event?.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    onSearch((v as EditText).getTextString())
                    true
                }
                else {
                    false
                }
            }
        })

        requireView().findViewById<EditText>(R.id.placesSearchText).setupClearButtonWithAction(R.drawable.locator)

        requireView().findViewById<ImageView>(R.id.placesPosition).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position button skips promptLocation's guards and re-runs the permission and
                // settings check on every tap.
                checkLocationServiceWithPermissionCheck()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Any result other than OK, cancel included, falls back to loading without
            // coordinates; accepting the dialog starts updates.
            if (resultCode != Activity.RESULT_OK) {
                searchPlaces()
            }
            else {
                startLocationUpdates()
            }
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Recorded before dispatching, so whatever the grant outcome, promptLocation will not
        // request again on the next resume.
        permissionRequested = true
        // Generated dispatcher: it calls checkLocationService, searchPlaces or
        // showNeverAskForLocation according to the grant result.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<MapView>(R.id.googleMapView)?.onStart()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.googleMapView)?.onResume()
        // Auto-prompts only when no resolution dialog has been started; promptLocation applies its
        // own further guards.
        if (!requestingLocationUpdates) {
            promptLocation()
        }
    }

    override fun onPause() {
        requireView().findViewById<MapView>(R.id.googleMapView)?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates)
        // The view may already be gone when state is saved, so the MapView is reached through a
        // safe call.
        view?.findViewById<MapView>(R.id.googleMapView)?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        requireView().findViewById<MapView>(R.id.googleMapView)?.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        view?.findViewById<MapView>(R.id.googleMapView)?.onLowMemory()
        super.onLowMemory()
    }

    override fun onDestroyView() {
        view?.findViewById<MapView>(R.id.googleMapView)?.onDestroy()
        // A screen left before the first fix stops listening, and its timeout no longer searches.
        stopLocationUpdates()
        super.onDestroyView()
    }

    private fun loadPlaces() {
        // The only path to the presenter; each load sends the current category, query and
        // coordinates as they stand at that moment.
        mvpPresenter.places(category, query, lat, lng)
    }

    private fun onSearch(query: String) {
        context?.let { it.hideKeyboard(requireView().findViewById<EditText>(R.id.placesSearchText)) }
        // The keyboard is hidden even for blank text, but blank input keeps the previous query
        // instead of clearing it.
        if (query.isBlank()) {
            return
        }
        this.query = query
        loadPlaces()
    }

    private fun promptLocation() {
        // Prompts only when visible, resumed, with nothing listed and no permission result seen
        // yet; returning to a filled list does not trigger location again.
        if (userVisibleHint && isResumed && adapter.itemCount == 0 && !permissionRequested) {
            checkLocationServiceWithPermissionCheck()
        }
    }

    /**
     * With location permanently refused, the fragment searches without coordinates and shows no
     * message.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showNeverAskForLocation() {
        searchPlaces()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun searchPlaces() {
        // Clearing both coordinates drops any earlier fix, so the denied, never-ask,
        // failed-settings and timeout paths all load without a position.
        lat = null
        lng = null
        loadPlaces()
    }

    //region Location
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        showLoading(true)
        // A null looper makes the fused client deliver callbacks on the calling thread's looper,
        // here the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
        locationTimeout.start()
    }

    private fun stopLocationUpdates() {
        // Called from the location callback, the timeout and onDestroyView; removing updates and
        // pausing the timeout together stops either from firing later.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        locationTimeout.pause()
        showLoading(false)
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun checkLocationService() {
        taskLocationSettings.addOnSuccessListener {
                startLocationUpdates()
        }
        taskLocationSettings.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                requestingLocationUpdates = true
                try {
                    exception.startResolutionForResult(activity, REQUEST_CODE_LOCATION)
                }
                catch (e: IntentSender.SendIntentException) {

                }
            }
            else {
                searchPlaces()
            }
        }
    }
    //endregion

    private fun drawPlaces(places: List<Place>) {
        // The map and the marker map are cleared together, so every entry in markers refers to a
        // marker on the map; before the map is ready addMarker gives null and nothing is recorded.
        googleMap?.clear()
        markers.clear()
        // Index 1 of the coordinates is used as latitude and index 0 as longitude, so [10.0, 45.0]
        // puts the marker at lat 45.0, lng 10.0; a category equal to "fanclub" (case-sensitive)
        // gets its own icon.
        places.forEach { place ->
            val marker = googleMap?.addMarker(MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(if("fanclub".equals(place.category, false)) R.drawable.fanclub else R.drawable.store))
                    .position(LatLng(place.position.coordinates[1].toFloat().toDouble(), place.position.coordinates[0].toFloat().toDouble()))
                    .title(place.label)
                    .snippet(place.address))
            marker?.let {
                markers[it] = place
            }
        }
    }

    /**
     * Binds one list row using the same icon rule as the markers: exactly "fanclub" gets its icon,
     * and anything else, null included, gets the store icon.
     */
    class PlaceViewHolder(itemView: View) : FlowAdapter.FlowViewHolder<Place>(itemView) {

        override fun bind(t: Place) {
            val icon = when (t.category) {
                "fanclub" -> R.drawable.fanclub
                else -> R.drawable.store
            }
            itemView.findViewById<ImageView>(R.id.placeIcon).setImageResource(icon)
            itemView.findViewById<TextView>(R.id.placeName).text = t.label
            itemView.findViewById<TextView>(R.id.placeAddress).text = t.address
        }

        override fun unbind() {

        }

    }

    companion object {
        private const val KEY_CATEGORY = "CAT"

        fun newInstace(category: String?): PlacesFragment {
            val fragment = PlacesFragment()
            val args = Bundle()
            // A null category leaves the key absent, so the category property reads null and the
            // generic places title is shown.
            category?.let { args.putString(KEY_CATEGORY, it) }
            fragment.arguments = args
            return fragment
        }
    }
}
