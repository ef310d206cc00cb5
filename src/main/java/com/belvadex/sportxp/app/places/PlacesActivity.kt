/*
 * Hosts the places list and stacks a detail fragment on top when a place is chosen. It also routes
 * back presses and activity results to whichever fragment currently fills the container.
 */
package com.belvadex.sportxp.app.places

import android.content.Intent
import android.os.Bundle

import com.belvadex.library.interfaces.IBackPressedListener
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity
import com.belvadex.sportxp.model.Place

class PlacesActivity : SXBaseActivity(), PlacesFragment.PlacesListener {
    override fun onPlace(place: Place) {
        supportFragmentManager.beginTransaction().apply {
            // The detail is added rather than replaced, so the list stays underneath. The back
            // stack entry lets onBack or the back key return to the list.
            add(R.id.container, PlaceFragment.newInstance(place))
            addToBackStack(null)
            commit()
        }
    }

    override fun onBack() {
        supportFragmentManager.popBackStack()
    }

    override fun getLayoutId(): Int = R.layout.activity_places

    override fun getScreenName(): String? = null

    override fun getScreenDetails(): String? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so creating a new one
        // here would duplicate it. A missing "CAT" extra passes null.
        if (savedInstanceState == null) {
            val cat = intent.extras.get("CAT")
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PlacesFragment.newInstace(cat?.toString()))
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The !! throws if the container holds no fragment.
        supportFragmentManager.findFragmentById(R.id.container)!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentById(R.id.container)
        // The current fragment handles back first, and a true result consumes the press.
        if (frag is IBackPressedListener && frag.onBackPressed()) {
            return
        } else {
            super.onBackPressed()
        }
    }
}
