/*
 * Paints the picture as a filled circle through a BitmapShader. onDraw turns the current drawable
 * into a bitmap and keeps the shader while that bitmap object stays the same. On every draw it
 * rescales and centres the bitmap through the shader matrix so that its shorter side fills the
 * circle, then strokes the ring over the edge. toBitmap renders non-bitmap drawables offscreen and
 * keeps that bitmap while the same drawable stays set.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelsalio.tq.doctor.R;

/**
 * An ImageView that draws its picture cropped to the largest centred circle (centre-crop), with an
 * optional ring around it (border_width / border_color attributes).
 */
public class CircleImageView extends ImageView {

	/**
	 * Ring width in pixels, where 0 draws no ring. Only the attribute constructors read it from
	 * XML.
	 */
	private int mBorderWidth = 0;
	private int mBorderColor = Color.WHITE;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	/** The bitmap the current shader was made from, so it is rebuilt only when the picture changes. */
	private Bitmap mShaderBitmap;
	private BitmapShader mShader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// onDraw never calls super, so ImageView's own scaling is not used. Without a drawable
		// nothing is drawn in the content area.
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}

		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// When padding leaves no room, no circle is drawn.
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		// The circle fits the smaller content side: a 100x60 content area gives a radius of 30,
		// centred inside the padding.
		float radius = Math.min(contentWidth, contentHeight) / 2f;

		// Bitmaps are compared by reference, so a new bitmap object builds a new shader even if
		// its pixels are the same.
		if (bitmap != mShaderBitmap) {
			mShaderBitmap = bitmap;
			mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mShader);
		}

		// Centre-crop the bitmap onto the circle's square.
		float diameter = radius * 2;
		// The larger of the two ratios makes the bitmap cover the square, and the overflow is
		// cropped. A 200x100 bitmap with a diameter of 60 gives max(0.3, 0.6) = 0.6, which is
		// 120x60, and the translation centres it on (cx, cy).
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		mShader.setLocalMatrix(mShaderMatrix);

		// The picture shrinks by the full ring width so that the ring sits just outside it.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so radius minus half the width puts the ring's
			// outer edge on the circle. With a radius of 30 and a width of 4, the ring covers 26
			// to 30 and the picture fills to 26.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn once into a new bitmap
	 * (of its own size, or of the view's size when it has none).
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache holds one drawable, compared by reference. A different non-bitmap drawable is
		// rendered again and replaces it.
		if (drawable == mConvertedDrawable) {
			return mConvertedBitmap;
		}
		// Drawables with no intrinsic size, such as a colour, take the view's size. Before layout
		// that size is 0, so null is returned and onDraw draws nothing.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		mConvertedDrawable = drawable;
		mConvertedBitmap = bitmap;
		return bitmap;
	}

	/** The last non-bitmap drawable drawn into a bitmap, and that bitmap. */
	private Drawable mConvertedDrawable;
	private Bitmap mConvertedBitmap;
}
