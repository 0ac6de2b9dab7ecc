package com.melreria.melreria.image;

import android.util.Log;

import com.melreria.melreria.db.entity.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads product and receipt images into the app's image folder.
 */
public class ImageUtils {

    private static final String LOG_TAG = "ImageUtils";
    private static final int TIMEOUT_MS = 15000;

    private ImageUtils() {
    }

    /**
     * Loads the image's thumb URI into dir/fileName and, on success, sets the image's local path
     * to that file. Blocks the calling thread. Returns false, leaving the local path as it was,
     * when there is no URI or the download fails; a partial file is removed.
     */
    public static boolean downloadImage(Image image, File dir, String fileName) {
        String uri = image.getThumbUri();
        if (uri == null || uri.trim().isEmpty()) {
            return false;
        }
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".download");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.trim()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(LOG_TAG, "Image download failed with HTTP " + connection.getResponseCode() + ": " + uri);
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (target.exists() && !target.delete()) {
                temp.delete();
                return false;
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return false;
            }
            image.setLocalPath(target.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.w(LOG_TAG, "Image download failed: " + uri, e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
