/*
 * Static helpers that load an image into an ImageView through Glide. Each builds a fresh
 * RequestOptions, then calls Glide.with(ctx).load(source).apply(options).into(view). The variants
 * differ mainly in source type (string, Uri or resource id), placeholder and error image, decode
 * size, crop or rounding transform, and priority; all of them cache both original and transformed
 * data on disk. One path saves the image instead of showing it: loadImageAndSave receives the
 * drawable, drawableToBitmap and Bitmap2Bytes turn it into PNG bytes, and savaBitmap writes them
 * to external storage and reports the outcome through Listener.
 */
package com.yuyh.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuyh.library.R;
import com.yuyh.library.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Glide封装工具类
 */
public class GlideUtils {
    /**
     * 加载普通图片处理
     * 带占位图
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadImage(Context ctx, String obj, ImageView iv) {
        // The loading image serves as both placeholder and error image, so a failed load looks the
        // same as one still in progress.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.loading);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.mipmap.loading);  //图片加载错误时展示
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * No placeholder or error image is set, so the view shows no image while the request runs or
     * after it fails.
     */
    public static void loadImageNull(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * The same as loadImage, except that the default head image is the placeholder and error
     * image.
     */
    public static void loadImageHead(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * The add-picture drawable is the placeholder and error image, so an empty or failed source
     * still shows the add icon.
     */
    public static void loadImageCircleAdd(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_addpic);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.drawable.ic_addpic);  //图片加载错误时展示
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    public static void loadCircleImage(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The decode size is forced to a square of Constant.HEAD_IMG_SIZE pixels per side before
        // GlideCircleTransform runs, so the transform always works at that size, whatever the
        // view's size.
        options.override(Constant.HEAD_IMG_SIZE, Constant.HEAD_IMG_SIZE);
        options.transform(new GlideCircleTransform(ctx));
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    public static void loadCircleImage(Context ctx, String obj, int hh, int ww, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override(Constant.HEAD_IMG_SIZE, Constant.HEAD_IMG_SIZE);
        options.transform(new GlideCircleTransform(ctx));
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * 加载使用裁剪
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadImageCenterCrop(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        // centerCrop scales the image to fill the requested size, keeping its aspect ratio, and
        // cuts off whatever overflows.
        options.centerCrop();
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * 加载裁剪 头像
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadHeadCircularImage(Context ctx, String obj, ImageView iv) {
        // An exception thrown while building or starting the request, such as from Glide.with on a
        // destroyed Activity, is printed and the view is left untouched. A failure during the load
        // itself still ends in the error image.
        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.head_defaul);  //默认占位图片
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.override(com.yuyh.library.constant.Constant.HEAD_IMG_SIZE, com.yuyh.library.constant.Constant.HEAD_IMG_SIZE);
            options.error(R.mipmap.head_defaul);  //图片加载错误时展示
            options.centerCrop();
            Glide.with(ctx).load(obj).apply(options).into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载裁剪 群头像
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadHeadGroupCircularImage(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override(com.yuyh.library.constant.Constant.HEAD_IMG_SIZE, com.yuyh.library.constant.Constant.HEAD_IMG_SIZE);
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        options.centerCrop();
        Glide.with(ctx).load(obj).apply(options).into(iv);

    }

    public static void loadHeadGroupImageGif(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override(com.yuyh.library.constant.Constant.HEAD_IMG_SIZE, com.yuyh.library.constant.Constant.HEAD_IMG_SIZE);
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        // HIGH priority lets Glide start this request ahead of queued requests with normal
        // priority.
        options.priority(Priority.HIGH);
        options.centerCrop();
        Glide.with(ctx).load(obj).apply(options).into(iv);

    }

    /**
     * 加载裁剪圆形 群头像
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadHeadGroup2CircularImage(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The decode size is three times HEAD_IMG_SIZE per side (180 by 180 pixels if
        // HEAD_IMG_SIZE were 60), and GlideRoundTransform is then applied at that size.
        options.override(3 * com.yuyh.library.constant.Constant.HEAD_IMG_SIZE, 3 * com.yuyh.library.constant.Constant.HEAD_IMG_SIZE);
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        options.transform(new GlideRoundTransform(ctx, 5));
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * 加载裁剪圆形 ,默认原尺寸
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadCircleCacheImage(Context ctx, String obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        // With no override, Glide measures the target size from the ImageView. GlideRoundTransform
        // is built here with its one-argument constructor.
        options.transform(new GlideRoundTransform(ctx));
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }


    /**
     * 加载裁剪圆形 ,默认原尺寸
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadCircleImage(Context ctx, Uri obj, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        options.transform(new GlideRoundTransform(ctx));
        // Uses the same options as loadCircleCacheImage, but the source is a Uri, such as a
        // content or file Uri.
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * 加载裁剪圆形，宽高参数未使用
     *
     * @param ctx
     * @param obj
     * @param iv
     */
    public static void loadCircleImageFromWH(Context ctx, String obj, ImageView iv, int hh, int ww) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        options.transform(new GlideRoundTransform(ctx));
        Glide.with(ctx).load(obj).apply(options).into(iv);
    }

    /**
     * 加载本地图片,占位图是本地的
     *
     * @param ctx
     * @param resId
     * @param iv
     */
    public static void loadLocalImage(Context ctx, int resId, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        // The source is a resource id, which Glide resolves from the app's resources.
        Glide.with(ctx).load(resId).apply(options).into(iv);
    }

    /**
     * 加载圆角,占位图是本地的
     *
     * @param ctx
     * @param resId
     * @param iv
     */
    public static void loadCircleImage(Context ctx, int resId, ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        options.transform(new GlideRoundTransform(ctx, 5));
        Glide.with(ctx).load(resId).apply(options).into(iv);
    }

    /**
     * 加载图片信息，保存到本地
     * 把drawable转换成bitmap
     *
     * @param ctx
     * @param s
     */
    public static void loadImageAndSave(Context ctx, String s, final Listener mListener) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_defaul);  //默认占位图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL);   // 缓存图片
        options.error(R.mipmap.head_defaul);  //图片加载错误时展示
        // A SimpleTarget receives the drawable instead of an ImageView. Glide calls
        // onResourceReady on the main thread, so the encoding and file write below also run there.
        Glide.with(ctx).load(s).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                try {
                    // The name comes from the current millisecond. Two saves in the same
                    // millisecond get the same name, and the second overwrites the first. A
                    // failure in conversion is caught here without calling the listener; a write
                    // failure reaches OnError through savaBitmap.
                    savaBitmap(System.currentTimeMillis() + ".jpg", Bitmap2Bytes(drawableToBitmap(resource)), mListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Drawable转bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            Bitmap bitmap;
            // A drawable with no intrinsic size reports -1. createBitmap then throws, the catch
            // returns null, and Bitmap2Bytes fails inside the caller's try.
            int width = drawable.getIntrinsicWidth();//获取drawable长宽
            int height = drawable.getIntrinsicHeight();
            //取drawable色彩格式
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            // Opaque drawables use RGB_565 at 2 bytes per pixel; the others use ARGB_8888 at 4
            // bytes per pixel to keep alpha. For a 100 × 100 image, that is 20,000 bytes instead
            // of 40,000.
            bitmap = Bitmap.createBitmap(width, height, config);//建立对应bitmap
            Canvas canvas = new Canvas(bitmap);//建立对应bitmap的画布
            // The bounds must match the bitmap's size; otherwise draw would paint using whatever
            // bounds the drawable already had.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);//把drawable内容画到画布中
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bitmap转byte
     *
     * @param bm
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The whole encoded image is
        // held in memory as one byte array.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 存储图片
     *
     * @param filename
     * @param bytes
     */
    public static void savaBitmap(String filename, byte[] bytes, Listener mListener) {
        // Writes only when external storage is mounted. In any other state, OnError is called and
        // nothing is created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            String filetoFath = filename;
            try {
                // The target directory is MyImg under the external storage root, resolved to its
                // canonical path.
                filetoFath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/MyImg";
                File fatherFile = new File(filetoFath);
                // If mkdirs cannot create the directory, opening the stream below fails with
                // FileNotFoundException, which is an IOException, and the catch calls OnError.
                if (!fatherFile.exists() && !fatherFile.isDirectory()) {//判断父文件是否存在
                    fatherFile.mkdirs();
                }
                filetoFath = filetoFath + "/" + filename;
                fos = new FileOutputStream(filetoFath);
                fos.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                mListener.OnError();
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("-----", "savaBitmap: =============" + filetoFath);
            // Reached only after the bytes are written and the stream is closed. The path is the
            // MyImg directory plus the given name, such as the millisecond count followed by .jpg.
            mListener.OnSuccess(filetoFath);
        } else {
            mListener.OnError();
        }

    }

    /**
     * OnError is called when external storage is not mounted or the file cannot be written.
     * OnSuccess receives the full file path.
     */
    public interface Listener {
        void OnSuccess(String filePath);

        void OnError();
    }
}
