/*
 * Lets the user take a photo with the camera app, pick a sticker from a list fetched through the
 * sport client, and upload the photo with that sticker drawn on it. The photo goes from takePhoto
 * into photoFile, is shown by onActivityResult, is merged with the chosen sticker into resultFile
 * by share on a worker thread, and is then sent by upload. The chosen sticker and whether
 * fancam_photo holds a drawable are the shared state. updateShare turns them into the share
 * button's enabled flag, which is the only guard that share needs.
 */
package com.belvadex.stickercameraframework.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.fancam_activity_main.*
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Fan cam: the device's camera takes the picture, the chosen club sticker is drawn on its
 * bottom-right corner and the result is uploaded to fancampictures.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Checked in onActivityResult so that results from other requests are ignored.
         */
        private const val REQUEST_CAMERA = 1
    }

    private val client: SportApiClient
        get() = SXApplication.sportClient

    // Fixed names, so the picture the camera writes is found again after a recreation.
    private val photoFile: File
        get() = File(externalCacheDir ?: cacheDir, "fancam_photo.jpg")
    private val resultFile: File
        get() = File(externalCacheDir ?: cacheDir, "fancam_result.jpg")

    /**
     * Null until a sticker row is tapped, so share stays disabled until then.
     */
    private var sticker: FanCamSticker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fancam_activity_main)

        fancam_stickers.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        fancam_take_photo.setOnClickListener { takePhoto() }
        fancam_share.setOnClickListener { share() }
        // Called before any photo or sticker exists, so the button starts disabled.
        updateShare()

        client.fanCamStickers(object : AtlasRestApiClient.AtlasApiCallback<List<FanCamSticker>>() {
            override fun onResult(data: List<FanCamSticker>?, error: Throwable?, response: Response<AtlasAPIResponse<List<FanCamSticker>>>?) {
                if (error != null) {
                    Toast.makeText(this@MainActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
                } else {
                    // A null list with no error is shown as an empty row of stickers.
                    fancam_stickers.adapter = StickerAdapter(data ?: emptyList())
                }
            }
        })
    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // FileProvider turns photoFile into a content URI the camera app can write to; the
        // authority string must match a provider declared under that name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.stickers", photoFile))
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // Only the preview is decoded here; share later reads the full photo again from
            // photoFile, not from the ImageView.
            fancam_photo.setImageBitmap(BitmapFactory.decodeFile(photoFile.path))
            updateShare()
        }
    }

    private fun onSticker(item: FanCamSticker) {
        sticker = item
        Glide.with(this).load(item.image).into(fancam_sticker_preview)
        updateShare()
    }

    private fun updateShare() {
        // share() relies on this check, because its sticker!! holds only while the button is
        // enabled with a sticker chosen.
        fancam_share.isEnabled = sticker != null && fancam_photo.drawable != null
    }

    private fun share() {
        val url = sticker!!.image
        // Disabled while composing and uploading so a second tap cannot start a parallel run; it
        // is re-enabled on failure or when upload reports back.
        fancam_share.isEnabled = false
        Thread {
            try {
                // Network and decoding work runs off the main thread; any exception in the chain
                // lands in the catch below.
                val stickerBitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                val photo = BitmapFactory.decodeFile(photoFile.path)
                val result = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                canvas.drawBitmap(photo, 0f, 0f, null)
                // The sticker takes a third of the picture's width, keeping its proportions.
                val width = photo.width / 3
                // Multiplying before dividing keeps integer precision: a 3000×2000 photo gives
                // width 1000, and a 400×200 sticker gives height 1000*200/400 = 500, so it fills
                // Rect(2000, 1500, 3000, 2000).
                val height = width * stickerBitmap.height / stickerBitmap.width
                canvas.drawBitmap(stickerBitmap, null, Rect(photo.width - width, photo.height - height, photo.width, photo.height), null)
                // use closes the stream before upload is posted, so the file is fully written when
                // it is sent.
                FileOutputStream(resultFile).use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // Views and the client callback are handled on the UI thread, so upload is posted
                // there.
                runOnUiThread { upload() }
            } catch (e: Exception) {
                runOnUiThread {
                    Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG).show()
                    updateShare()
                }
            }
        }.start()
    }

    private fun upload() {
        client.shareFanCamPhoto(resultFile, object : AtlasRestApiClient.AtlasApiCallback<Any>() {
            override fun onResult(data: Any?, error: Throwable?, response: Response<AtlasAPIResponse<Any>>?) {
                if (error != null) {
                    Toast.makeText(this@MainActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@MainActivity, R.string.fancam_uploaded, Toast.LENGTH_LONG).show()
                }
                // Runs on success and on error alike, restoring the button that share disabled.
                updateShare()
            }
        })
    }

    /**
     * Each row's view is itself the ImageView, which onBindViewHolder casts to directly.
     */
    private inner class StickerAdapter(val items: List<FanCamSticker>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fancam_item_sticker, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            Glide.with(holder.itemView.context).load(item.image).into(holder.itemView as ImageView)
            // The click handler is replaced on every bind, so a recycled row reports its current
            // item.
            holder.itemView.setOnClickListener { onSticker(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
