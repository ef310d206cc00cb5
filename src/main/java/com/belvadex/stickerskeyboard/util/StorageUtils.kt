/*
 * Writes a bitmap as a PNG into the app's internal files directory, creating that directory first
 * if it is missing. If the file cannot be opened, nothing is written; errors on open, flush or
 * close are printed, not thrown.
 */
package com.belvadex.stickerskeyboard.util

import android.graphics.Bitmap
import com.belvadex.sportxp.app.SXApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object StorageUtils {

    /**
     * The trailing slash lets a file name be appended directly.
     */
    val IMAGES_PATH: String = SXApplication.context.filesDir.toString() + "/"

    fun storeFile(bitmap: Bitmap,fileName:String){
        createDirs()
        var fos:FileOutputStream? = null
        try
        {
            fos =  FileOutputStream(IMAGES_PATH + fileName)
        }
        catch (e:FileNotFoundException)
        {
            // The file cannot be opened: nothing is stored.
            e.printStackTrace()
            return
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        try
        {
            // The non-null assertion holds here because a failed open returns early.
            fos!!.flush()
            fos.close()
        }
        catch (e:IOException)
        {
            e.printStackTrace()
        }
    }

    private fun createDirs(){
        val f = File(IMAGES_PATH)
        if (!f.exists()) {
            f.mkdir()
        }
    }
}
