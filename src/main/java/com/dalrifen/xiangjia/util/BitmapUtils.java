/*
 * Builds a photo's upload sample in three steps. decodeFile makes a bitmap reduced by a power of
 * two, compressBitmap writes it as a JPEG, and copyExif carries the original's EXIF tags into that
 * file. copyExif must come after compressBitmap, because it opens and rewrites the written file.
 */
package com.dalrifen.xiangjia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the reduced copy of a photo that is uploaded as its sample.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Tags that copyExif copies; any other tag of the original is not carried over.
     */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_PROCESSING_METHOD};

    /**
     * Decodes the file, sampled down by powers of two until its longer side is at most maxSide.
     * Not rotated: the orientation travels in the EXIF data. Null when it can't be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file the decoder can't read leaves outWidth or outHeight not positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: 4000x3000 with maxSide 1024 goes 4000, 2000, 1000, so sample is 4 and the
        // bitmap is about 1000x750.
        while (side / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "out of memory decoding " + path);
            return null;
        }
    }

    /** Writes the bitmap as a JPEG file. */
    public static boolean compressBitmap(Bitmap bitmap, String outPath) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            // Quality 90; compress returns false if encoding fails, and that value is returned
            // unchanged.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error(TAG, "can't write " + outPath + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Copies the EXIF tags of the original, its orientation among them, into the copy. */
    public static void copyExif(String src, String dst) {
        try {
            ExifInterface from = new ExifInterface(src);
            ExifInterface to = new ExifInterface(dst);
            for (String tag : EXIF_TAGS) {
                String value = from.getAttribute(tag);
                // Tags missing from the original are skipped, so the copy keeps whatever value it
                // had for them.
                if (value != null) {
                    to.setAttribute(tag, value);
                }
            }
            to.saveAttributes();
        } catch (IOException e) {
            Logger.error(TAG, "can't copy exif to " + dst + ": " + e);
        }
    }
}
