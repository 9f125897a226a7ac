/*
 * Prepares a local image for sending, in separate static steps that take a path or a bitmap.
 * getSmallBitmap decodes at a power-of-two sample size so the long side is about 1280 px or less.
 * compressSizeImage re-encodes that bitmap as JPEG at falling quality until it is near 100 KB.
 * reviewPicRotate applies the EXIF rotation, and bitmapToFileJPG writes a bitmap out as a JPEG
 * file.
 */
package com.cyleto.im.samimpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 发送图片前的处理：缩小、按拍摄方向转正、压缩成 JPG 文件。
 */
public class PictureUtil {

    private static final int MAX_SIDE = 1280;

    /** 按长边不超过 1280 像素读出的图片 */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles until the scaled long side fits. For a 4000 px side it goes 1, 2, 4,
        // since 4000/4 = 1000 ≤ 1280. If the bounds decode fails, the sizes are -1, the sample
        // stays 1 and the second decode returns null.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** 缩小后再把质量压到 100KB 左右 */
    public static Bitmap compressSizeImage(String filePath) {
        Bitmap bitmap = getSmallBitmap(filePath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, … down to 10. If even quality 10 is above 100 KB, those bytes are
        // used anyway. Pixel dimensions do not change; only JPEG detail is lost before the bytes
        // are decoded back into a bitmap.
        while (out.toByteArray().length > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 按照片的 EXIF 方向把图片转正 */
    public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three plain rotation values change degree; other orientation values leave
            // the bitmap as is. Any failure reading EXIF also keeps degree 0, so the input is
            // returned unchanged.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new rotated bitmap with filtering on; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片存成 JPG，放在原图旁的 compress 目录里，文件名同原图（扩展名 .jpg）。
     */
    public static File bitmapToFileJPG(Bitmap bitmap, String path) {
        File source = new File(path);
        File dir = new File(FileSaveUtil.getSdCardPath() + "compress/");
        dir.mkdirs();
        String name = source.getName();
        // Only the last extension is stripped, so "a.b.png" becomes "a.b.jpg". Sources with the
        // same base name write to the same output file. A failed write returns null.
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
