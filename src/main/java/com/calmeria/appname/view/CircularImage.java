/*
 * Draws the image's bitmap as a circle inscribed in the padded content area. The bitmap is scaled
 * so that its shorter side fills the diameter and is centered, so the circle cuts off the ends of
 * the longer side. onDraw gets a bitmap through getBitmap, builds a matrix that scales and centers
 * it, and fills a circle with a BitmapShader paint. Drawables that are not bitmaps are first
 * rendered into a new bitmap.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片:把图片按中心裁剪后画成一个内切于控件的圆
 */
public class CircularImage extends ImageView {
    /**
     * Anti-aliased so the circle's edge is smooth; its shader is replaced on every draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws and reset before each use, so scale and translation from an earlier draw
     * don't pile up.
     */
    private final Matrix mShaderMatrix = new Matrix();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, or when padding leaves no room, nothing is drawn; this also keeps a
        // zero size out of the scale math below.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, width, height);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float diameter = Math.min(width, height);
        // 按中心裁剪:短边缩放到直径
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        // The translation puts the scaled bitmap's center on (cx, cy); a scaled width of 133.3
        // centered at cx 100 starts at about x 33.3.
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP would stretch edge pixels outside the bitmap, but the circle stays inside the
        // scaled bitmap because its shorter side equals the diameter.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
    }

    /**
     * 取出图片的位图,非位图的图片按控件大小画到一张位图上
     */
    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report a value of 0 or less, so the content size is
        // used instead to give createBitmap positive dimensions.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
