/*
 * Shows a three-column grid of stickers fetched from the sports API and shares the one tapped with
 * WhatsApp. onCreate requests the list and fills the grid, or shows the error in a toast. A tap
 * downloads the sticker image on a background thread into a cache file, then, back on the UI
 * thread, sends it through a content URI in a send intent limited to the WhatsApp package.
 */
package com.belvadex.whatsapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.model.FanCamSticker
import com.belvadex.sportxp.network.SportApiClient
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.whatsapp_activity_entry.*
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Lists the club's stickers; the one picked is sent to WhatsApp as an image share.
 */
class EntryActivity : AppCompatActivity() {

    companion object {
        private const val WHATSAPP_PACKAGE = "com.whatsapp"

        /**
         * A null context is ignored.
         */
        fun show(context: Context?) {
            context?.startActivity(Intent(context, EntryActivity::class.java))
        }
    }

    /**
     * Read from SXApplication on each access rather than kept in a field.
     */
    private val client: SportApiClient
        get() = SXApplication.sportClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.whatsapp_activity_entry)

        whatsapp_stickers.layoutManager = GridLayoutManager(this, 3)

        client.fanCamStickers(object : AtlasRestApiClient.AtlasApiCallback<List<FanCamSticker>>() {
            override fun onResult(data: List<FanCamSticker>?, error: Throwable?, response: Response<AtlasAPIResponse<List<FanCamSticker>>>?) {
                if (error != null) {
                    Toast.makeText(this@EntryActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
                } else {
                    // A null list is shown as an empty grid.
                    whatsapp_stickers.adapter = StickerAdapter(data ?: emptyList())
                }
            }
        })
    }

    private fun onSticker(item: FanCamSticker) {
        // Falls back to internal cache when external storage is unavailable; the fixed name means
        // each pick overwrites the previous download.
        val file = File(externalCacheDir ?: cacheDir, "whatsapp_sticker.png")
        // The download runs off the main thread, where Android forbids network calls; any failure,
        // a bad URL included, ends in a toast on the UI thread.
        Thread {
            try {
                // use closes both streams even when the copy throws.
                URL(item.image).openStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                runOnUiThread { share(file) }
            } catch (e: Exception) {
                runOnUiThread { Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG).show() }
            }
        }.start()
    }

    private fun share(file: File) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        // The authority must match a FileProvider declared for this package whose paths cover the
        // cache file, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.stickers", file))
        intent.setPackage(WHATSAPP_PACKAGE)
        try {
            // With WhatsApp absent no activity matches the package-limited intent, so
            // ActivityNotFoundException is caught and reported.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.whatsapp_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * inner, so a tap can reach the activity's onSticker.
     */
    private inner class StickerAdapter(val items: List<FanCamSticker>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.whatsapp_item_sticker, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // The item layout's root must be an ImageView, because itemView is cast to one.
            Glide.with(holder.itemView.context).load(item.image).into(holder.itemView as ImageView)
            // Set on every bind, so a recycled holder shares the item it now shows.
            holder.itemView.setOnClickListener { onSticker(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
