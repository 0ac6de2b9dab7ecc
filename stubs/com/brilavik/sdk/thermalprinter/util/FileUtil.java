// Stand-in for the Seiko (SII) thermal printer SDK's util.FileUtil (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): reading Smart Label files given as
// an absolute path or a content/file URI. A label file is at most 1 MB; its label data file has
// the same name with the extension ".dat" and may be missing.
package com.brilavik.sdk.thermalprinter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.brilavik.sdk.thermalprinter.PrinterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final long MAX_FILE_SIZE = 1048576;
    private static final int MIN_LABEL_SIZE = 8;

    public static boolean isUriFileName(String fileName) {
        return fileName != null && (fileName.startsWith("content://") || fileName.startsWith("file://"));
    }

    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    public static boolean checkLabelFile(File file) {
        return file.isFile() && file.length() >= MIN_LABEL_SIZE && file.length() <= MAX_FILE_SIZE;
    }

    public static boolean checkUriLabelFile(Context context, Uri uri) throws PrinterException {
        long size = getUriFileSize(context, uri.toString());
        return size >= MIN_LABEL_SIZE && size <= MAX_FILE_SIZE;
    }

    public static String getUriFileName(Context context, String uriName) {
        Uri uri = Uri.parse(uriName);
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return uri.getLastPathSegment();
    }

    public static long getUriFileSize(Context context, String uriName) throws PrinterException {
        byte[] bytes = readUri(context, Uri.parse(uriName));
        if (bytes == null) {
            throw new PrinterException(-301, "File does not exist.");
        }
        return bytes.length;
    }

    public static byte[] getByteArrayFromSlFile(Context context, String fileName, boolean isUriFileName) throws PrinterException {
        byte[] bytes = isUriFileName ? readUri(context, Uri.parse(fileName)) : readFile(new File(fileName));
        if (bytes == null) {
            throw new PrinterException(-301, "File does not exist.");
        }
        return bytes;
    }

    /** The label data file beside the label file, or null when there is none. */
    public static byte[] getLabelDataByteArrayFromSlFile(Context context, String fileName, boolean isUriFileName) {
        int dot = fileName.lastIndexOf('.');
        String dataName = (dot < 0 ? fileName : fileName.substring(0, dot)) + ".dat";
        return isUriFileName ? readUri(context, Uri.parse(dataName)) : readFile(new File(dataName));
    }

    private static byte[] readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : readAll(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
