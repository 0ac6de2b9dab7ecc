/*
 * Loads images through Glide and prepares them for three printer families. Epson and Sunmi get an
 * in-memory bitmap scaled to a fixed width, while Seiko gets a bitmap bounded to 500 by 500 and
 * written beside the source. That Seiko path sniffs the real content type to choose JPEG or PNG
 * and a _resized file name. Other helpers save a PNG into a directory and delete files, swallowing
 * exceptions.
 */
package com.melreria.epsonprinter.impl.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.melreria.epsonprinter.impl.SunmiReceiptWidth
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLConnection
import java.util.UUID

class FileUtils {
    companion object {
        /**
         * Bypasses Glide's disk and memory caches and blocks the calling thread on submit().get(),
         * which Glide forbids on the main thread. The output is always 500 pixels wide.
         */
        fun getBitmapForEpsonPrinting(context: Context, imagePath: String): Bitmap {
            return Glide.with(context)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(
                            RequestOptions()
                                    .transform(FillWidthTransformation(500))
                    )
                    .load(imagePath)
                    .submit().get()
        }

        /**
         * Same as the Epson loader, except the width comes from the given receipt width's
         * pixelWidth.
         */
        fun getBitmapForSunmiPrinting(
                context: Context,
                imagePath: String,
                sunmiReceiptWidth: SunmiReceiptWidth
        ): Bitmap {
            return Glide.with(context)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(
                            RequestOptions()
                                    .transform(FillWidthTransformation(sunmiReceiptWidth.pixelWidth))
                    )
                    .load(imagePath)
                    .submit().get()
        }

        /**
         * The signature mixes the path with requestGuid so each request gets its own cache key,
         * while RESOURCE caching stores the transformed result under that key.
         */
        fun getFileForSeikoPrinting(context: Context, imagePath: String, requestGuid: UUID): File {
            val bitmap : Bitmap = Glide.with(context)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .signature(ObjectKey("${imagePath}_${requestGuid}"))
                    .listener(GlideRequestListener<Bitmap>())
                    .apply(RequestOptions().transform(MaxSizeTransformation(500)))
                    .load(
                            File(imagePath)
                    )
                    .submit().get()

            return saveBitmap(imagePath, bitmap)
        }

        /**
         * Works on both a bare extension and a whole path, since only the ending is tested;
         * filePathAppropriateForMimeType passes full paths.
         */
        private fun isJpgExtension(fileExtension: String) : Boolean {
            return fileExtension.endsWith("jpg") || fileExtension.endsWith("jpeg")
        }

        private fun saveBitmap(filePath: String, bitmap: Bitmap) : File {
            val actualFilePath = filePathAppropriateForMimeType(filePath)

            // For "/x/a.jpeg" this gives "/x/a" and "jpeg", so the output is JPEG at
            // "/x/a_resized.jpeg"; any other extension is written as PNG.
            val filePathWithoutExtension = actualFilePath.substringBeforeLast(".")
            val fileExtension = actualFilePath.substringAfterLast(".")

            val compressFormat = if (isJpgExtension(fileExtension)) {
                Bitmap.CompressFormat.JPEG
            }
            else {
                Bitmap.CompressFormat.PNG
            }

            val resizedFile = File("${filePathWithoutExtension}_resized.${fileExtension}")
            FileOutputStream(resizedFile.absolutePath).use { fos ->
                bitmap.compress(compressFormat, 100, fos)
            }

            return resizedFile
        }

        private fun isJpegMimeType(mimeType: String) : Boolean {
            if (mimeType == "image/jpeg") {
                return true
            }
            else if (mimeType == "image/x-citrix-jpeg") {
                return true
            }

            return false
        }

        /**
         * Only the returned path string changes; the file on disk keeps its name. Any failure,
         * including a content type that cannot be guessed and so trips the !! check, leaves the
         * original path.
         */
        private fun filePathAppropriateForMimeType(imagePath: String): String {
            var imagePathAppropriateForMimeType = imagePath

            var inputStreamImage : InputStream? = null
            try {
                // guessContentTypeFromStream needs mark support, which BufferedInputStream
                // provides and a bare FileInputStream lacks.
                inputStreamImage = BufferedInputStream(FileInputStream(imagePath))
                val mimeType = URLConnection.guessContentTypeFromStream(inputStreamImage)!!

                if (mimeType.endsWith("png")) {
                    if (!imagePath.endsWith("png")) {
                        // "a.jpeg" holding PNG data becomes "a.png"; a path with no dot is
                        // returned unchanged by replaceAfterLast.
                        imagePathAppropriateForMimeType = imagePath.replaceAfterLast(
                                '.',
                                "png"
                        )
                    }
                } else if (isJpegMimeType(mimeType)) {
                    if (!isJpgExtension(imagePath)) {
                        imagePathAppropriateForMimeType = imagePath.replaceAfterLast(
                                '.',
                                "jpg"
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                inputStreamImage?.close()
            }

            return imagePathAppropriateForMimeType
        }

        /**
         * Always writes PNG whatever fileName says. Returns the absolute path, or null if creating
         * or writing the file throws.
         */
        fun saveBitmap(directory: File, bitmap: Bitmap, fileName: String) : String? {
            try {
                getFile(directory, fileName).apply {
                    getFileOutputStream(this).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                    return absolutePath
                }
            } catch (e: Exception) {
                return null
            }
        }

        fun deleteFile(absoluteFilePath: String) {
            try {
                // A null parent makes File use the path alone; a missing file or any exception is
                // silently ignored.
                getFile(null, absoluteFilePath).apply {
                    if (exists()) {
                        delete()
                    }
                }
            }
            catch (e: Exception) {

            }
        }

        fun getFile(parent: File?, child: String) = File(parent, child)
        fun getFileOutputStream(file: File) = FileOutputStream(file)
    }
}
