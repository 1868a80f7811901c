/*
 * Converts between Drawable, Bitmap, PNG or JPEG bytes and Base64 text, reads drawables from local
 * files and downloads images over HTTP, and applies image effects: reflection, cropping, scaling
 * and blurring. Both download methods open their connection through openConnection, decode the
 * response, wrap the bitmap with toDrawable and store it with FileUtils.saveBitmap under dir/key,
 * which is the same location loadDrawable reads. fastBlur runs blurPass twice: each pass blurs
 * along rows and writes its output transposed, so the second pass, given the swapped width and
 * height, blurs the original columns and transposes the pixels back. calculateInSampleSize reads
 * outWidth and outHeight from the options, so those fields must already hold the image size. The
 * class keeps no state.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.jalvaza.lewan.lib.appli.AppUrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class BitmapUtil {

    /**
     * The cast accepts only a BitmapDrawable; any other Drawable subclass throws
     * ClassCastException.
     */
    public static Bitmap toBitmap(Drawable drawable){
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static byte[] toPngBytes(Bitmap bitmap){
        // Presizes the buffer to 4 bytes per pixel, so a 100x50 bitmap reserves 20000 bytes; the
        // PNG output is usually smaller, and the buffer grows if it is not.
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Null is returned only when flush or close throws.
            return null;
        }
    }

    public static int getByteCount(Bitmap bitmap){
        // Assumes 4 bytes per pixel whatever the bitmap's Config, so 100x50 gives 20000 even for
        // an RGB_565 bitmap.
        return bitmap.getWidth() * bitmap.getHeight() * 4;
    }

    public static Bitmap fromBytes(byte[] bytes){
        // An empty array returns null without trying to decode; bytes the decoder cannot read also
        // end as null, returned by decodeByteArray.
        if(bytes.length!=0){
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }else{
            return null;
        }
    }

    public static Drawable toDrawable(Bitmap bitmap){
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 at 2 bytes per pixel; any other opacity needs ARGB_8888 to
        // keep alpha.
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        // Drawables with no intrinsic size report -1, and createBitmap rejects that size with
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // The caller's drawable keeps these new bounds after the method returns.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same as the one-argument version, but the drawable is stretched to the given w by h instead
     * of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable , int w, int h) {
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable loadDrawable(String dir, String key) {
        Drawable d = null;
        FileInputStream in = null;
        // A missing file is only printed; the method then returns null, as it also does when the
        // stream cannot be decoded.
        try {
            in = new FileInputStream(new File(dir, key));
            d = Drawable.createFromStream(in, "local");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the file handle is released on the error path too.
            FileUtils.closeQuietly(in);
        }
        return d;
    }

    /**
     * 使用URL获取网络图片
     *
     * @param imageUrl 网络图片的url
     * @return 返回http请求所得的Drawable对象
     */
    public static Drawable downloadDrawable(String dir, String key, String imageUrl, Context mContext) {
        InputStream is = null;
        Drawable drawable = null;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            // A null URL returns null without touching the network.
            if (imageUrl != null) {
                URL url = new URL(imageUrl);

                // The connection is not made until getResponseCode sends the request.
                conn = openConnection(url, mContext);

                // Any status other than 200 leaves is null, so nothing is decoded or saved and
                // null is returned.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                }
                if (is != null) {
                    // decodeStream returns null for data it cannot decode, which skips the wrap
                    // and save below.
                    bitmap = BitmapFactory.decodeStream(is);

                    if (bitmap != null) {
                        drawable = toDrawable(bitmap);
                        // Saving under dir/key lets a later loadDrawable(dir, key) serve the image
                        // without downloading it again.
                        FileUtils.saveBitmap(dir, key, bitmap);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // All failures, including those thrown by openConnection, are printed and end as a
            // null result.
            e.printStackTrace();
        } finally {
            // Both the stream and the connection are released whether the download worked or not.
            FileUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return drawable;
    }

    /**
     * 使用URL获取网络图片即旋转图像
     *
     * @param imageUrl 网络图片的url
     * @return 返回http请求所得的Drawable对象
     */
    public static Drawable downloadRotatedDrawable(String dir, String key, String imageUrl, Context mContext) {
        InputStream is = null;
        Drawable drawable = null;
        Bitmap bitmap = null;
        Bitmap source = null;
        HttpURLConnection conn = null;
        try {
            if (imageUrl != null) {
                URL url = new URL(imageUrl);

                conn = openConnection(url, mContext);

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                }
                if (is != null) {
                    // If the data cannot be decoded, source is null and the getWidth call below
                    // throws; the catch of Exception turns that into a null result.
                    source = BitmapFactory.decodeStream(is);

                    // Landscape images are turned 90 degrees counterclockwise into portrait, e.g.
                    // 800x600 becomes 600x800; square and portrait images are kept as decoded.
                    if (source.getWidth() > source.getHeight()) {
                        Matrix m = new Matrix();
                        m.setRotate(-90);
                        // Filtering is on so the rotated pixels are resampled smoothly.
                        bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
                    } else {
                        bitmap = source;
                    }

                    if (bitmap != null) {
                        drawable = toDrawable(bitmap);
                        FileUtils.saveBitmap(dir, key, bitmap);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return drawable;
    }

    /**
     * Returns an unconnected GET connection with AppUrlConfig.CONNECT_TIMEOUT; the caller starts
     * the request and must disconnect it.
     */
    public static HttpURLConnection openConnection(URL url, Context context) throws Exception{
        Boolean hasProxy = false;
        HttpURLConnection urlConnection = null;
        // A proxy is only considered for networkType 3 or 4 (wap APNs); hasProxy is assigned inside the
        // condition.
        if( hasProxy = (AppUrlConfig.networkType == 3 || AppUrlConfig.networkType == 4) ){
            Proxy proxy  = Proxy.NO_PROXY;
            //获取系统设置中APN代理设置服务器地址
            String host = "" ,port = "";
            // From API 14 the system proxy is read from the JVM properties http.proxyHost and
            // http.proxyPort; older versions ask android.net.Proxy with the context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                host = System.getProperties().getProperty("http.proxyHost");
                port = System.getProperties().getProperty("http.proxyPort");
            } else {
                host = android.net.Proxy.getHost(context);
                port = android.net.Proxy.getPort(context)+ "" ;
            }

            // With no proxy host, proxy stays Proxy.NO_PROXY and the connection goes direct.
            if(host != null) {
                //需要代理
                InetSocketAddress proxyAddr = InetSocketAddress.createUnresolved(host, Integer.valueOf(port));
                proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
            }
            urlConnection = (HttpURLConnection) url.openConnection(proxy);
        }else{
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        urlConnection.setRequestMethod("GET");
        urlConnection.setConnectTimeout(AppUrlConfig.CONNECT_TIMEOUT);
        return urlConnection;
    }

    public static String toBase64(Bitmap bitmap){
        // JPEG at quality 100 drops any alpha; Base64.DEFAULT wraps lines at 76 characters and
        // ends with a newline.
        return encodeBase64(bitmapToStream(bitmap));
    }

    public static ByteArrayOutputStream bitmapToStream(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos;
    }

    public static String encodeBase64(ByteArrayOutputStream baos){
        byte[] bytes = baos.toByteArray();
        return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }

    /**
     * 得到倒影bitmap
     */
    public static Bitmap createReflectedBitmap(Bitmap bitmap) {
        // Pixel rows left between the image and its reflection.
        final int reflectionGap = 4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        Matrix matrix = new Matrix();
        // A vertical flip, so the slice taken below is mirrored upside down.
        matrix.preScale(1, -1);

        // Takes the bottom fifth of the image; for height 500 that is rows 400 to 499, 100 rows,
        // all using integer division.
        Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0,
                height * 4 / 5 , width, height / 5, matrix, false);

        // Output is the original plus one fifth of its height, e.g. 500 becomes 600, in ARGB_8888
        // so the faded part can be transparent.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
                (height + height / 5), Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The reflection starts reflectionGap rows below the original; the gap rows stay
        // transparent because a new ARGB bitmap starts fully transparent.
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        Paint paint = new Paint();
        // The gradient runs from alpha 0x70 (112 of 255, about 44%) at the bottom of the original
        // to 0 at the bottom of the output.
        LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
                bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
                0x00ffffff, TileMode.MIRROR);
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
                + reflectionGap, paint);

        return bitmapWithReflection;
    }

    /**
     * Draws the top-left tw by th region of bmp into a fixed 84x84 bitmap; a region that is not
     * square is stretched to fit.
     */
    public static Bitmap cropToThumbnail(Bitmap bmp, int tw, int th) {

        Bitmap obmp = Bitmap.createBitmap(84, 84, Config.ARGB_8888);

        Canvas canvas = new Canvas(obmp);
        Rect src = new Rect(0, 0, tw, th);
        RectF dst = new RectF(0f, 0f, 84f, 84f);
        canvas.drawBitmap(bmp, src, dst, null);

        return obmp;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight){
        // A null bitmap gives null rather than throwing.
        if(bitmap==null)return null;
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis is scaled on its own, so aspect ratio is not kept: 200x100 to 100x100 uses
        // factors 0.5 and 1.0.
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        // requestedWidth is passed as the minimum side length and requestedHeight as the pixel
        // budget of computeSampleSize.
        int scale = computeSampleSize(options, requestedWidth, requestedHeight);
        // Results up to 8 are raised to the next power of two (3 becomes 4, 5 becomes 8); results
        // of 1 or less become 1.
        if(scale<=8){
            int temp = 1;
            while (temp < scale) {
                temp <<= 1;
            }
            scale = temp;
        }else{
            // Larger results are rounded up to a multiple of 8: 9 becomes 16, 20 becomes 24.
            scale = ((scale + 7) / 8) * 8;
        }

        return scale;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that fits the image in maxNumOfPixels; -1 disables
        // this limit.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor that keeps both sides at least minSideLength; -1
        // disables this limit and caps it at 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        // Example 4000x3000 with minSideLength 500 and maxNumOfPixels 1000000: lower is
        // ceil(sqrt(12)) = 4 and upper is min(8, 6) = 6, so the bounds overlap and 6 is returned.
        if (upperBound < lowerBound) // return the larger one when there is no
            // overlapping zone.
            return lowerBound;

        if ((maxNumOfPixels == -1) && (minSideLength == -1))
            return 1;
        else if (minSideLength == -1)
            return lowerBound;
        else
            return upperBound;

    }

    // 按行做盒式模糊，结果转置写入pix1
    public static void blurPass(int[] pix ,int[] pix1 , int w, int h,int radius){
        int wm=w-1;
        int div=radius*2+1;
        int dv[] = null;
        int  rsum,gsum,bsum,asum,p,yw,yi, x,y,i;

        // The table turns a channel sum into its average without dividing per pixel; sums run from
        // 0 to 255*div, hence 256*div entries. With radius 2, div is 5 and dv[1275] is 255.
        dv = new int[256*div];
        for (i=0;i<256*div;i++)dv[i]=(i/div);
        yw=0;
        for (y=0;y<h;y++){
            asum=rsum=gsum=bsum=0;
            // The first window, for x = 0, clamps indices into the row, so edge pixels repeat: for
            // radius 2 it reads pixels 0, 0, 0, 1, 2.
            for(i=-radius;i<=radius;i++){
                p=pix[yw + android.support.v4.math.MathUtils.clamp(i,0,wm)];
                asum += ((p>>24) & 0xff);
                rsum += ((p>>16) & 0xff);
                gsum += ((p>>8) & 0xff);
                bsum += (p & 0xff);
            }
            // yi starts at y and steps by h, so pixel (x, y) lands at x*h + y, which is the
            // transposed position.
            yi = y;
            for (x=0;x<w;x++){
                pix1[yi]=(dv[asum]<<24)|
                        (dv[rsum]<<16)|
                        (dv[gsum]<<8)|
                        dv[bsum];
                // The window slides one step: the pixel entering at x+radius+1 is added and the
                // one leaving at x-radius removed, both clamped to the row the same way as the
                // first window.
                int next = x+radius+1;
                if (next > wm) {
                    next = wm;
                }
                int prev = x-radius;
                if (prev < 0) {
                    prev = 0;
                }
                int p1 = pix[yw+next];
                int p2 = pix[yw+prev];

                asum += ((p1>>24) & 0xff) - ((p2>>24) & 0xff);
                // Red and green are masked before subtracting; the difference is a whole multiple
                // of the channel step, so the signed shift gives the exact change.
                rsum += ((p1&0xff0000)-(0xff0000 & p2))>>16;
                gsum += ((p1&0xff00)-(0xff00 & p2))>>8;
                bsum += (p1 & 0xff) - (p2 & 0xff);
                yi += h;
            }
            // yw moves to the start of the next row in the source buffer.
            yw += w;
        }
    }

    public static Bitmap fastBlur(Bitmap bmp,int radius){
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int [] pix = new int[w*h];
        int [] pix1 = new int[w*h];

        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        blurPass(pix, pix1, w, h, radius);
        // The second pass reads the transposed buffer with width and height swapped, blurring the
        // original columns and writing the finished pixels back into pix in normal order.
        blurPass(pix1,pix,h,w,radius);

        // RGB_565 drops the alpha channel that the blur passes averaged.
        Bitmap outBmp = Bitmap.createBitmap(w,h,Bitmap.Config.RGB_565);

        outBmp.setPixels(pix, 0, w, 0, 0, w, h);
        return outBmp;
    }
}
