/*
 * Static helpers for Android Bitmap work: saving to JPEG or PNG files, scaling, rotating, masking
 * into rounded-corner or circular shapes, capturing views as images, and choosing decode sample
 * sizes so large images load smaller. The class keeps no fields, so its methods share no state.
 * Several helpers recycle bitmaps they are given or create. rotateBitmap recycles its input when a
 * new bitmap results, and generateViewsDrawingCache recycles both of its captures, so callers must
 * not reuse those bitmaps. The sample-size helpers first decode only the image bounds, then return
 * either a ratio or Options ready for the real decode; computeSampleSize(String, ...) calls
 * computeSampleSize(Options, ...), which calls computeInitialSampleSize. Many methods catch
 * failures and report them as null, false or -1 instead of throwing.
 */
package com.norvidor.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @ClassName: BitmapUtil
 * @Description: 与位图相关的处理
 */
public final class BitmapUtil {

    /**
     * 回收位图
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // A recycled bitmap is skipped, so a second call on the same bitmap does nothing;
        // System.gc() afterwards is only a request to the runtime.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * 位图是否是可用的。
     *
     * @param bitmap
     * @return
     */
    public static boolean isEnable(Bitmap bitmap) {
        // A recycled bitmap's pixels are released and it can no longer be drawn; use this before
        // drawing a bitmap that may have gone through recycleBitmap or rotateBitmap.
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * 将位图文件存放到文件中。 JPEG格式
     *
     * @param bitmap
     * @param path
     * @return
     */
    public static boolean convertBitmap2File(Bitmap bitmap, final String path) {
        // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so any transparency
        // is lost in the file.
        return convertBitmap2File(bitmap, CompressFormat.JPEG, 100, path);
    }

    /**
     * 将位图文件存放到文件中。 PNG格式
     *
     * @param bitmap
     * @param path
     * @return
     */
    public static boolean convertBitmap2PNGFile(Bitmap bitmap, final String path) {
        // PNG is lossless, so the quality argument of 100 does not change the output.
        return convertBitmap2File(bitmap, CompressFormat.PNG, 100, path);
    }

    /**
     * 将位图文件存放到文件中
     *
     * @param bitmap
     * @param format
     * @param quality
     * @param path
     * @return
     */
    public static boolean convertBitmap2File(Bitmap bitmap, CompressFormat format, int quality, final String path) {
        // Stays false unless every step up to flush finishes without an exception; a null bitmap
        // or empty path returns false without touching the file system.
        boolean isSaveSuccess = false;
        if (bitmap != null && !TextUtil.isEmpty(path)) {
            FileOutputStream fos = null;
            try {
                File f = new File(path);
                // createNewFile returns false when the file already exists, and the stream below
                // still truncates and rewrites it; a missing parent directory makes it throw,
                // which the catch turns into a false result.
                f.createNewFile();
                fos = new FileOutputStream(f);
                bitmap.compress(format, quality, fos);
                fos.flush();
                // Set without looking at compress's own boolean result, so true means only that no
                // exception was thrown.
                isSaveSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both paths, so the stream reaches Utility.close even when compress or
                // flush throws.
                Utility.close(fos);
            }
        }
        return isSaveSuccess;
    }

    /**
     * 拉伸位图
     *
     * @param bitmap
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Returns null for a null input or a failed scale; the source bitmap is left as it was and
        // stays with the caller.
        Bitmap newBitmap = null;
        if (bitmap != null) {
            // filter=false means nearest-neighbour sampling, which is faster but gives harder
            // edges than filtered scaling; any Error, such as running out of memory, is swallowed
            // silently and leaves null.
            try {
                // 通过位图缩放
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
            }
        }
        return newBitmap;
    }

    /**
     * 将位图旋转多少度
     *
     * @param bitmap
     * @param deg    角度
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float deg) {
        // Null is returned for a null input or a failure, and in those cases the input is not
        // recycled.
        Bitmap newBitmap = null;
        if (bitmap != null) {
            try {
                Matrix matrix = new Matrix();
                // The rotation is about the origin, and createBitmap shifts the transformed result
                // into its own bounds, so a 90-degree turn of a 400x300 bitmap yields 300x400.
                matrix.postRotate(deg);
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap可能直接返回原位图，此时不能回收
                if (newBitmap != bitmap) {
                    // After a successful rotation the caller's bitmap is recycled, so the caller
                    // must switch to the returned bitmap and never draw the original again.
                    recycleBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {//造成outofmemory
                e.printStackTrace();
            }
        }
        return newBitmap;
    }

    /**
     * 将位图转换为圆角头像
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        return convertRoundedCornerBitmap(bitmap, pixels);
    }

    /**
     * @param bitmap：源Bitmap图片
     * @param pixels:  圆角的大小
     * @return
     */
    public static Bitmap convertRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        // A null input is returned as it is, so the result is null.
        if (bitmap != null) {
            // ARGB_8888 is needed so the cut-off corners stay transparent; the source keeps its
            // own config and is not recycled.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Only the alpha of this mask colour matters: under SRC_IN the output takes the source
            // pixels scaled by the mask's alpha, so any opaque colour gives the same result.
            final int color = 0xff424242;

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // 所有的alpha为0
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // pixels is used as both the horizontal and the vertical corner radius; a radius of
            // half the side of a square turns it into a circle.
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Using the same rect for source and destination keeps the image unscaled and aligned
            // with the mask.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
        return bitmap;
    }

    /**
     * 将位图转换为圆头像
     *
     * @param bitmap
     * @return
     */
    public static Bitmap convertRoundedBitmap(Bitmap bitmap) {
        // bitmap must be non-null. The output is a square with the shorter side's length: a tall
        // image keeps its top square, while a wide image is cropped evenly from left and right.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
        if (width <= height) {
            // The division is on ints before widening to float, so an odd width such as 101 gives
            // radius 50, not 50.5.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            // height is overwritten so the output created below is width x width.
            height = width;
            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = width;
        } else {
            roundPx = height / 2;
            // Example: 300x200 gives clip 50, so src spans x 50..250 and the output is 200x200
            // with radius 100; integer division drops half a pixel when the difference is odd.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            // width is overwritten so the output created below is height x height.
            width = height;
            dstLeft = 0;
            dstTop = 0;
            dstRight = height;
            dstBottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        // src picks the square region of the source and dst is the whole output, so the region is
        // drawn 1:1 under a full circle mask.
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);// 设置画笔无锯齿
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的圆
        return output;
    }

    // //四种获取位图的方法

    /**
     * 获取图片形式的View,从自定义的view中获取截图
     */
    public static Bitmap generateViewDrawingCache(View view) {
        // Returns the view's own drawing cache bitmap rather than a copy, or null if no cache
        // could be built.
        Bitmap image = null;
        if (view != null) {
            // Destroying first forces a fresh capture instead of reusing a cache built for an
            // earlier frame.
            view.destroyDrawingCache();
            view.buildDrawingCache();
            image = view.getDrawingCache();
            if (image == null) {
                // A single retry; if the second build also yields nothing, the cache is cleared
                // below and null is returned.
                view.buildDrawingCache();
                // 1.获取图片形式的View
                image = view.getDrawingCache();
                if (image == null) {
                    // 2.销毁（清除）
                    view.destroyDrawingCache();
                    image = null;
                }
            }
        }
        return image;
    }

    /**
     * 获取图片形式的View,从自定义的view中获取截图
     */
    public static Bitmap generateViewsDrawingCache(View view, ScrollView scrollView, Drawable scrollDrawable) {
        // Both captures must be non-null, since their sizes are read directly; the result stacks
        // the view on top of the scroll content.
        Bitmap viewBitmap = generateViewDrawingCache(view);
        Bitmap scrollBitmap = generateScrollViewDrawingCache(scrollView, scrollDrawable);
        // Example: a 720x100 view and a 720x2000 scroll capture give a 720x2100 result with the
        // scroll part drawn from y=100; where one part is narrower, the area to its right stays
        // transparent.
        int width = viewBitmap.getWidth() > scrollBitmap.getWidth() ? viewBitmap.getWidth() : scrollBitmap.getWidth();
        int height = viewBitmap.getHeight() + scrollBitmap.getHeight();
        Bitmap longBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(longBitmap);// 自定义画布
        cacheCanvas.drawBitmap(viewBitmap, 0, 0, null);
        cacheCanvas.drawBitmap(scrollBitmap, 0, viewBitmap.getHeight(), null);
        // Both captures are recycled once copied, including the view's drawing cache bitmap, so
        // neither may be used after this call.
        recycleBitmap(viewBitmap);
        recycleBitmap(scrollBitmap);
        return longBitmap;
    }

    /**
     * 从scrollView的子控件中获取整个ScrollView的截图
     */
    public static Bitmap generateScrollViewDrawingCache(ScrollView scrollView, Drawable scrollBackground) {
        Bitmap b = null;
        if (scrollView != null) {
            // The first pass only measures: it stores each child's height so the second pass sizes
            // that child's bitmap the same way, and the sum gives the output height. A null child
            // keeps height 0 and is skipped later.
            int childCount = scrollView.getChildCount();
            int[] heightArray = new int[childCount];
            int actualHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View childView = scrollView.getChildAt(i);
                if (childView != null) {
                    int height = childView.getHeight();
                    heightArray[i] = height;
                    actualHeight += height;
                }
            }
            // The ScrollView's own width, not each child's, is used for every bitmap, so children
            // wider than it are clipped.
            int actualWidth = scrollView.getWidth();
            // RGB_565 has no alpha and uses half the bytes of ARGB_8888; with no children or a
            // total height of 0, createBitmap rejects the zero size and the catch below returns
            // null.
            try {
                // 创建一个图像（图像源在内存中）
                b = Bitmap.createBitmap(actualWidth, actualHeight, Config.RGB_565);
                // 根据图像创建画布（如果对一个空的图像创建画布，那么它会结合这个空图像的大小呈现一个空白的画布）
                Canvas canvas = new Canvas(b);
                // 以下是画背景的代码
                if (scrollBackground != null) {
                    scrollBackground.setBounds(0, 0, actualWidth, actualHeight);
                    scrollBackground.draw(canvas);// 往画布中画背景
                }
                // 当前子view在画布中的纵向偏移，比如第1张图高度是100，第2张是150，那么第二张图要画到第一张高度的基础上
                int iHeight = 0;
                // 遍历所有子view
                for (int i = 0; i < childCount; i++) {
                    View childView = scrollView.getChildAt(i);
                    if (childView != null) {
                        // Each child is rendered into its own temporary bitmap, so it starts at
                        // 0,0, then copied to the running offset and recycled at once; a child of
                        // height 0 makes createBitmap throw, which discards the whole capture.
                        Bitmap bitmap = Bitmap.createBitmap(actualWidth, heightArray[i], Config.RGB_565);
                        Canvas childCanvas = new Canvas(bitmap);
                        childView.draw(childCanvas);
                        canvas.drawBitmap(bitmap, 0, iHeight, null);
                        iHeight += heightArray[i];
                        recycleBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                b = null;
            } catch (Error e) {
                // Errors such as running out of memory are dropped without a trace and give null.
                b = null;
            }
        }
        return b;
    }

    /**
     * 从AbsListView的子控件中获取整个AbsListView的截图
     */
    public static Bitmap generateAbsListViewDrawingCache(AbsListView listView, Drawable scrollBackground) {
        Bitmap b = null;
        if (listView != null) {
            // Works like generateScrollViewDrawingCache, but an AbsListView's children are only
            // the rows currently laid out on screen, so off-screen rows are not captured.
            int childCount = listView.getChildCount();
            int[] heightArray = new int[childCount];
            int actualHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View childView = listView.getChildAt(i);
                if (childView != null) {
                    int height = childView.getHeight();
                    heightArray[i] = height;
                    actualHeight += height;
                }
            }
            int actualWidth = listView.getWidth();
            try {
                // 创建一个图像（图像源在内存中）
                b = Bitmap.createBitmap(actualWidth, actualHeight, Config.RGB_565);
                // 根据图像创建画布（如果对一个空的图像创建画布，那么它会结合这个空图像的大小呈现一个空白的画布）
                Canvas canvas = new Canvas(b);
                // 以下是画背景的代码
                if (scrollBackground != null) {
                    scrollBackground.setBounds(0, 0, actualWidth, actualHeight);
                    scrollBackground.draw(canvas);// 往画布中画背景
                }
                // 当前子view在画布中的纵向偏移，比如第1张图高度是100，第2张是150，那么第二张图要画到第一张高度的基础上
                int iHeight = 0;
                // 遍历所有子view
                for (int i = 0; i < childCount; i++) {
                    View childView = listView.getChildAt(i);
                    if (childView != null) {
                        Bitmap bitmap = Bitmap.createBitmap(actualWidth, heightArray[i], Config.RGB_565);
                        Canvas childCanvas = new Canvas(bitmap);
                        childView.draw(childCanvas);
                        canvas.drawBitmap(bitmap, 0, iHeight, null);
                        iHeight += heightArray[i];
                        recycleBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                b = null;
            } catch (Error e) {
                b = null;
            }
        }
        return b;
    }

    // //////取压缩位图的不同方法

    /**
     * 根据限制的宽高等计算最终的缩放比例
     *
     * @param filePath  文件的绝对路径
     * @param reqWidth  请求显示的宽度 此参数为-1表示不限制宽度
     * @param reqHeight 请求显示的高度 此参数为-1表示不限制高度
     * @return
     */
    public static int calculateSampleSize(String filePath, int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode allocates no pixels and fills only outWidth and outHeight; these
        // stay -1 when the file cannot be decoded, which leaves both ratios at 1.
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int hight = options.outHeight;
        int widthRatio = 1;
        int heightRatio = 1;
        if (width > reqWidth && reqWidth > 0) {
            // Integer division rounds down, so a 2500-wide image with reqWidth 1000 gives 2, and
            // the decoded width of 1250 still exceeds the request.
            widthRatio = width / reqWidth;
        }
        if (hight > reqHeight && reqHeight > 0) {
            heightRatio = hight / reqHeight;
        }
        int samplesize;
        // Only -1 means unlimited; 0 or another non-positive value falls to the last branch, where
        // that side's ratio stays 1.
        if (reqWidth == -1 && reqHeight == -1) {
            samplesize = 1;
        } else if (reqWidth == -1 && reqHeight > 0) {
            samplesize = heightRatio;
        } else if (reqHeight == -1 && reqWidth > 0) {
            samplesize = widthRatio;
        } else {
            // Example: 4000x3000 with 1000x1000 gives widthRatio 4 and heightRatio 3, so 4 is
            // returned and both sides then fit.
            samplesize = widthRatio;
            // 取宽高比例中较大的一个
            if (samplesize < heightRatio) {
                samplesize = heightRatio;
            }
        }
        // The result is not rounded here; BitmapFactory rounds inSampleSize down to a power of
        // two, so 3 decodes like 2.
        return samplesize;
    }

    /**
     * 根据限制的宽高等计算最终的缩放比例
     *
     * @param data      数据
     * @param reqWidth  请求显示的宽度 此参数为-1表示不限制宽度
     * @param reqHeight 请求显示的高度 此参数为-1表示不限制高度
     * @return
     */
    public static int calculateSampleSize(byte[] data, int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // data must be non-null since its length is read; the rest matches the file-path version
        // step for step.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int hight = options.outHeight;
        int widthRatio = 1;
        int heightRatio = 1;
        if (width > reqWidth && reqWidth > 0) {
            widthRatio = width / reqWidth;
        }
        if (hight > reqHeight && reqHeight > 0) {
            heightRatio = hight / reqHeight;
        }
        int samplesize;
        if (reqWidth == -1 && reqHeight == -1) {
            samplesize = 1;
        } else if (reqWidth == -1 && reqHeight > 0) {
            samplesize = heightRatio;
        } else if (reqHeight == -1 && reqWidth > 0) {
            samplesize = widthRatio;
        } else {
            samplesize = widthRatio;
            // 取宽高比例中较大的一个
            if (samplesize < heightRatio) {
                samplesize = heightRatio;
            }
        }
        return samplesize;
    }

    /**
     * 计算取图片的缩放比例
     */
    public static Options computeSampleSize(String imageFilePath, int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, options);
        // The request becomes a pixel budget of reqWidth*reqHeight with no minimum side. Example:
        // a 4000x3000 file with 1000x1000 gives ceil(sqrt(12)) = 4, already a power of two, so
        // inSampleSize is 4 and the decode is 1000x750.
        options.inSampleSize = computeSampleSize(options, -1, reqWidth * reqHeight);
        // 这里一定要将其设置回false，因为之前我们将其设置成了true
        options.inJustDecodeBounds = false;
        // The returned options carry outWidth, outHeight and inSampleSize, ready to pass to
        // decodeFile for the real decode.
        return options;
    }

    /**
     * 计算取图片的缩放比例
     */
    public static int computeSampleSize(BitmapFactory.Options options, int mMinSideLength, int mMaxNumOfPixels) {
        // options must already hold outWidth and outHeight from a bounds-only decode;
        // computeInitialSampleSize sets inJustDecodeBounds to true, which the next line undoes.
        int initialSize = computeInitialSampleSize(options, mMinSideLength, mMaxNumOfPixels);
        // 注意！！这里一定要设置为false，因为上面我们将其设置为了true来获取图片尺寸了
        options.inJustDecodeBounds = false;
        int roundedSize;
        // Up to 8 the value is raised to the next power of two (3 becomes 4, 5 becomes 8); above 8
        // it is raised to a multiple of 8 (10 becomes 16, 17 becomes 24).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest sample that keeps the pixel count within mMaxNumOfPixels;
     * upperBound is the largest that keeps the shorter scaled side at least mMinSideLength, and it
     * is 128 when there is no side limit. A value of -1 turns either limit off.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int mMinSideLength, int mMaxNumOfPixels) {
        options.inJustDecodeBounds = true;
        double picWidth = options.outWidth;
        double picHeight = options.outHeight;
        int lowerBound = (mMaxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(picWidth * picHeight / mMaxNumOfPixels));
        int upperBound = (mMinSideLength == -1) ? 128 : (int) Math.min(Math.floor(picWidth / mMinSideLength), Math.floor(picHeight / mMinSideLength));
        // When the two limits conflict, the pixel budget wins; an mMinSideLength larger than the
        // image makes upperBound 0 and also lands here.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (mMaxNumOfPixels == -1 && mMinSideLength == -1) {
            return 1;
        } else if (mMinSideLength == -1) {
            return lowerBound;
        } else {
            // Example: 4000x3000 with mMinSideLength 1000 and no pixel budget gives min(4, 3) = 3.
            return upperBound;
        }
    }

    /**
     * 用于将byte数组转换成bitmap,同时等比例的缩放位图
     *
     * @param data      byte数组数据
     * @param matrix    用于图片的缩放,和旋转等
     * @param maxWidth  等比例缩放的最大宽度
     * @param maxHeigth 等比例缩放的最大高度
     * @return 处理后的bitmap
     */
    public static Bitmap decodeImage(byte[] data, Matrix matrix, int maxWidth, int maxHeigth) {
        // If either limit is non-positive, both are reset to 3000.
        if (maxWidth <= 0 || maxHeigth <= 0) {
            maxWidth = maxHeigth = 3000;
        }

        Options options = null;
        Bitmap result = null;
        try {
            // 获取图片尺寸
            options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            float srcHeight = options.outHeight;
            float srcWidth = options.outWidth;

            if (srcWidth > maxWidth || srcHeight > maxHeigth) {
                // Comparing aspect ratios finds which side limits the fit. Example: 6000x3000 into
                // 3000x3000 gives 2 >= 1, so the ratio is 0.5 and the result is 3000x1500.
                if ((srcWidth / srcHeight) >= ((float) maxWidth / maxHeigth)) {
                    float ratio = maxWidth / srcWidth;
                    // postScale changes the caller's Matrix, appending the scale after any
                    // rotation or other transform it already holds.
                    matrix.postScale(ratio, ratio);
                } else {
                    float ratio = maxHeigth / srcHeight;
                    matrix.postScale(ratio, ratio);
                }
                options.inPreferredConfig = Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                // This is a full-resolution decode, since inSampleSize is never set; the scaling
                // happens afterwards in createBitmap.
                Bitmap oldBit = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                result = Bitmap.createBitmap(oldBit, 0, 0, oldBit.getWidth(), oldBit.getHeight(), matrix, true);
            } else {
                options.inPreferredConfig = Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                // In this branch the matrix is left unused, so the decoded bitmap is returned
                // exactly as stored.
                result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        } catch (Exception e) {
            // Only Exception is caught: an OutOfMemoryError from a large decode reaches the
            // caller, while other failures give null.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取本地图片的缩放率，只需要传入图片路径即可
     *
     * @param filePath
     * @return
     */
    public static int getBitmapHW(String filePath) {
        int result = -1;
        // Each nested test that passes lowers hw by one, so the first test that fails fixes the
        // value.
        int hw = 8;
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int w = options.outWidth;
            int h = options.outHeight;

            // Larger images get larger values: 1 when both sides are under 1000, one more for each
            // 500 px step up to 7 when both are under 4000, and 8 when either side is 4000 or more.
            // Example: 1200x800 gives 2. Returns -1 when the bounds cannot be read.
            if (h > 0 && w > 0) {
                if (h < 4000 && w < 4000) {
                    hw = 7;
                    if (h < 3500 && w < 3500) {
                        hw = 6;
                        if (h < 3000 && w < 3000) {
                            hw = 5;
                            if (h < 2500 && w < 2500) {
                                hw = 4;
                                if (h < 2000 && w < 2000) {
                                    hw = 3;
                                    if (h < 1500 && w < 1500) {
                                        hw = 2;
                                        if (h < 1000 && w < 1000) {
                                            // inSampleSize: 按照此变量的大小值来缩小图片的大小,比如:
                                            // inSampleSize的值为8,图片大小为原图的1/64
                                            hw = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                result = hw;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * 等比例的缩放位图
     *
     * @param filePath  位图文件路径
     * @param matrix    用于图片的缩放,和旋转等
     * @param maxWidth  等比例缩放的最大宽度
     * @param maxHeigth 等比例缩放的最大高度
     * @return
     */
    public static Bitmap decodeImage2(String filePath, Matrix matrix, int maxWidth, int maxHeigth) {
        // Mirrors decodeImage but reads from filePath instead of a byte array: the same 3000
        // default, the same aspect test and the same use of the caller's matrix.
        if (maxWidth <= 0 || maxHeigth <= 0) {
            maxWidth = maxHeigth = 3000;
        }

        Options options = null;
        Bitmap result = null;
        try {
            // 获取图片尺寸
            options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            float height = options.outHeight;
            float width = options.outWidth;

            if (width > maxWidth || height > maxHeigth) {
                if ((width / height) >= ((float) maxWidth / maxHeigth)) {
                    float ratio = maxWidth / width;
                    matrix.postScale(ratio, ratio);
                } else {
                    float ratio = maxHeigth / height;
                    matrix.postScale(ratio, ratio);
                }
                options.inPreferredConfig = Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                Bitmap oldBit = BitmapFactory.decodeFile(filePath, options);
                result = Bitmap.createBitmap(oldBit, 0, 0, oldBit.getWidth(), oldBit.getHeight(), matrix, true);
            } else {
                options.inPreferredConfig = Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                result = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取图片的压缩比例
     *
     * @param size
     * @param baseQuality
     * @return
     */
    public static int getCompressibility(int size, int baseQuality) {
        // size is compared against limits of 400, 600, 800 and 1024 KiB (409600 = 400*1024).
        int quality = baseQuality;
        if (409600 > size) {
            //对于小于400k的图片不做压缩
            quality = 100;
        } else if (409600 <= size && size < 614400) {
            //对于400k-600k的图片，压缩比例为3
            quality = 97;
        } else if (614400 <= size && size < 819200) {
            //对于600k-800k的图片，压缩比例为5%
            quality = 95;
        } else if (819200 <= size && size < 1048576) {
            //对于800k-1M的图片，压缩比例为5%
            quality = 95;
        } else if (baseQuality <= 0) {
            // At 1 MiB and above, the caller's baseQuality is returned unchanged unless it is 0 or
            // less, and then 90 is used. Example: 2,000,000 with baseQuality 80 gives 80, while
            // 500,000 gives 97 whatever baseQuality is.
            quality = 90;
        }

        return quality;
    }

    /**
     * 计算位图占用的字节数
     *
     * @param bitmap
     * @return
     */
    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap bitmap) {
        // getAllocationByteCount reports the whole backing allocation, which can exceed the pixels
        // in use when a bitmap has been reused for a smaller image.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {    // API 19
            return bitmap.getAllocationByteCount();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) { // API 12
            return bitmap.getByteCount();
        }
        // Before API 12 the size is bytes per row times height: a 100x100 ARGB_8888 bitmap has 400
        // bytes per row, giving 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
