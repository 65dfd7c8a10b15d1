/*
 * Builds QR code bitmaps with ZXing's QRCodeWriter and reshapes bitmaps with Canvas drawing. Both
 * QR builders encode the text as UTF-8 into a BitMatrix and copy it row by row into an int pixel
 * array of opaque black and white. They then load that array into a Bitmap. createQRCodeImage also
 * crops off a margin and can draw a resource drawable in the centre through
 * createQRCodeBitmapWithPortrait. getRoundedCornerBitmap masks any bitmap to 5-pixel rounded
 * corners.
 */
package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZXingUtil {
    /**
     * 将url转换为二维码图片
     *
     * @param url    ： 二维码图片对应的内容［字符串或者链接］
     */
    public static Bitmap createQRImage(String url, final int width, final int height) {
        // Only WriterException is caught here, and it leads to a null result.
        try {
            // Null or empty text returns null without calling the encoder.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // 编码参数
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 is declared so non-ASCII text is encoded in a known character set.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维码矩阵信息
            BitMatrix martix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[width * height];
            // Pixels are stored row-major at y * width + x; with width 200, the module at x=3, y=2
            // lands at index 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;//记录黑块信息
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // ARGB_8888 keeps full 32-bit colour for the black and white values written above.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将普通bitmap转为圆角bitmap
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Draws an opaque rounded rectangle of radius 5 pixels onto a new transparent bitmap of
        // the same size, then draws the source with SRC_IN, which keeps source pixels only where
        // that shape is opaque, so the corners end up transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff000000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 5;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so only the rounded shape carries alpha for
        // the SRC_IN step.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * The width argument is the full encoded size and gets reduced by twice the margin for the
     * final crop; with width 300 and margin 20, the matrix is 300 by 300, and the result is the
     * 260 by 260 area starting at (20, 20). Any exception, including from the encoder or resource
     * lookup, leaves the result null.
     */
    public static Bitmap createQRCodeImage(Context context, String url, int width, int margin, int portraitResId, int portraitScale) {
        Bitmap bitmap = null;
        width = width - margin * 2;
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width + margin * 2, width + margin * 2, hst);
            int[] pixels = new int[(width + margin * 2) * (width + margin * 2)];
            for (int y = 0; y < width + margin * 2; y++) {
                for (int x = 0; x < width + margin * 2; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * (width + margin * 2) + x] = 0xff000000;//记录黑块信息
                    } else {
                        pixels[y * (width + margin * 2) + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which is enough for the opaque black and white pixels.
            Bitmap QRCodeBitmap = Bitmap.createBitmap(width + margin * 2, width + margin * 2, Bitmap.Config.RGB_565);
            // 通过像素数组生成bitmap
            QRCodeBitmap.setPixels(pixels, 0, width + margin * 2, 0, 0, width + margin * 2, width + margin * 2);

            // 添加头像
            if (portraitResId == 0) {
                // A resource id of 0 means no centre image, and the code crops straight away.
                bitmap = Bitmap.createBitmap(QRCodeBitmap, margin, margin, width, width);
            } else {
                Drawable portraitDrawable = context.getResources().getDrawable(portraitResId);
                // The centre image is sized from the full uncropped width, so it stays centred
                // once the margin is cropped off.
                bitmap = Bitmap.createBitmap(createQRCodeBitmapWithPortrait(QRCodeBitmap, portraitDrawable, width + margin * 2, portraitScale), margin, margin, width, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 在二维码中心添加头像
     *
     * @param QR            二维码位图
     * @param portraitDrawable 头像
     * @return 返回处理后的二维码
     */
    private static Bitmap createQRCodeBitmapWithPortrait(Bitmap QR, Drawable portraitDrawable, int QRWidth, int scale) {
        // 头像的宽度
        int portraitWidth = QRWidth / scale;
        // 二维码画布
        Canvas canvas = new Canvas(QR);
        // 头像居中
        int left = (QRWidth - portraitWidth) / 2;
        // Top mirrors left because the code is square; with QRWidth 300 and scale 5, the image is
        // 60 wide and drawn from (120, 120) to (180, 180).
        int top = left;
        int right = left + portraitWidth;
        int bottom = top + portraitWidth;
        // 设置矩形大小
        portraitDrawable.setBounds(left, top, right, bottom);
        // 画上去
        portraitDrawable.draw(canvas);

        // Draws onto the bitmap passed in and returns that same instance, so the caller's bitmap
        // is changed in place.
        return QR;
    }

}
