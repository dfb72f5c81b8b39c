package com.melritec.common.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/** Files of a page: bitmaps written as PNG files to upload. */
class FileViewModel : ViewModel() {

    /** Writes [bitmaps] under the cache folder [dir] as [name]0.png, [name]1.png ...; [callback] gets their paths (null on failure). */
    fun uploadBitmaps(dir: String, name: String, bitmaps: Array<Bitmap>, callback: (List<String>?) -> Unit) {
        viewModelScope.launch {
            val paths = withContext(Dispatchers.IO) {
                runCatching {
                    val folder = File(AppContextHolder.getContext().cacheDir, dir).apply { mkdirs() }
                    bitmaps.mapIndexed { index, bitmap ->
                        val file = File(folder, name.trimStart('/') + index + ".png")
                        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        file.absolutePath
                    }
                }.getOrNull()
            }
            callback(paths)
        }
    }

    /** Writes [bitmaps] under the cache folder [dir] as [name]0.png ...; [callback] gets a path per bitmap (null for a null bitmap), or null on failure. */
    fun saveBitmaps(dir: String, name: String, vararg bitmaps: Bitmap?, callback: (List<String?>?) -> Unit) {
        viewModelScope.launch {
            val paths = withContext(Dispatchers.IO) {
                runCatching {
                    val folder = File(AppContextHolder.getContext().cacheDir, dir).apply { mkdirs() }
                    bitmaps.mapIndexed { index, bitmap ->
                        bitmap?.let {
                            val file = File(folder, name.trimStart('/') + index + ".png")
                            FileOutputStream(file).use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
                            file.absolutePath
                        }
                    }
                }.getOrNull()
            }
            callback(paths)
        }
    }
}
