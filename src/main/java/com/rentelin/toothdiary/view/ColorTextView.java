/*
 * Draws a rounded-rectangle background with a single line of text on it, using String colors, an
 * int corner radius and a pixel text size. The constructor reads XML attributes, onMeasure sizes
 * the view for wrap_content from the text bounds plus padding, and onDraw parses both colors on
 * every frame. Each setter stores its value and invalidates; the text and text-size setters also
 * request layout because both change the measured size.
 */
package com.rentelin.toothdiary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rentelin.toothdiary.R;

/**
 * desc  : 带背景圆角的view
 */
public class ColorTextView extends View{
  /**
   * Colors are "#rrggbb" strings parsed at draw time. A malformed value makes
   * Color.parseColor throw in onDraw. Nothing is drawn while a color is null.
   */
  private String backgroundColor;//背景颜色
  private String textColor;//文字颜色
  private int textSize;//文字大小
  private int cornerSize;//圆角大小
  private String text = "";//显示的文字
  private Paint textPaint; // 绘制文本的画笔
  private Rect textBounds;

  public ColorTextView(Context context) {
    this(context, null);
  }

  public ColorTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs,defStyleAttr);
    //1、获取TypedArray
    TypedArray ta = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.ColorTextView, defStyleAttr, 0);
    //2、获取我们自定义的属性的个数
    int n = ta.getIndexCount();
    for (int i = 0; i < n; i++) {   //3、获取每一个属性值
      int attr = ta.getIndex(i);
      switch (attr) {
        case R.styleable.ColorTextView_ctv_backgroundColor:
          // When this attribute is present, the color becomes "#ffffff" whatever its value; when
          // it is absent, the field stays null until setCtvBackgroundColor supplies a color. The
          // text-color case below works the same way.
          this.backgroundColor = "#ffffff";
          break;
        case R.styleable.ColorTextView_ctv_cornerSize:
          // Read with getInteger, so it is a plain number, not a dimension; onDraw uses it as both
          // the x and the y corner radius.
          this.cornerSize = ta.getInteger(attr, 0);
          break;
        case R.styleable.ColorTextView_ctv_text:
          this.text = "";
          break;
        case R.styleable.ColorTextView_ctv_textColor:
          this.textColor ="#ffffff";
          break;
        case R.styleable.ColorTextView_ctv_textSize:
          // Falls back to 16sp in pixels for this display, e.g. 32 px at a scaled density of 2.
          // This default applies only inside the loop, so textSize stays 0 when the attribute is
          // absent.
          this.textSize = ta.getDimensionPixelSize(
              attr,(int)TypedValue.applyDimension
                  (TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
          break;
      }
    }
    //4、释放TypedArray
    ta.recycle();
    // 获取绘制文本的画笔
    textPaint = new Paint();
    // Seeds textBounds from the initial text; onMeasure recomputes the bounds before using them.
    textPaint.setTextSize(textSize);
    textBounds = new Rect();
    textPaint.getTextBounds(text,0,text.length(),textBounds);
  }

  public void setCtvBackgroundColor(String backgroundColor){
    this.backgroundColor = backgroundColor;
    invalidate();
  }

  public void setCtvCornerSize(int cornerSize){
    this.cornerSize = cornerSize;
    invalidate();
  }

  public void setCtvText(String text){
    this.text = text;
    // Text width feeds onMeasure, so layout must run again before the redraw. text must be
    // non-null, because onMeasure calls text.length().
    requestLayout();
    invalidate();
  }

  public void setCtvTextColor(String textColor){
    this.textColor = textColor;
    invalidate();
  }

  /**
   * A size change requests a new layout and a redraw.
   */
  public void setCtvTextSize(int textSize){
    this.textSize = textSize;
    requestLayout();
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int width;
    int height;
    // 测量View的宽高
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else {
      // The size is set again before measuring because setCtvTextSize only stores the field.
      // getTextBounds gives the smallest box around the glyphs, not the advance width.
      textPaint.setTextSize(textSize);
      textPaint.getTextBounds(text, 0, text.length(), textBounds);
      // 决定使用哪个值。如果是warp_content，则使用TextView显示的字符串的宽度
      int temp = textBounds.width() + getPaddingLeft() + getPaddingRight();
      // For wrap_content, the width is capped at the parent's size. With UNSPECIFIED mode,
      // the text width is used as is.
      width = widthMode == MeasureSpec.AT_MOST && temp > widthSize ? widthSize : temp;
    }
    if (heightMode == MeasureSpec.EXACTLY) {
      height = heightSize;
    } else {
      textPaint.setTextSize(textSize);
      textPaint.getTextBounds(text, 0, text.length(), textBounds);
      // Height also comes from the glyph box, so text without descenders measures shorter than the
      // font's full top-to-bottom span that onDraw centers.
      int temp = textBounds.height() + getPaddingTop() + getPaddingBottom();
      height = heightMode == MeasureSpec.AT_MOST && temp > heightSize ? heightSize : temp;
    }
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (backgroundColor == null || textColor == null) {
      return;
    }
    // FILTER_BITMAP_FLAG affects only bitmap drawing; the anti-alias flag is what smooths the
    // rounded corners.
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    paint.setAntiAlias(true);
    paint.setColor(Color.parseColor(backgroundColor));
    // The rectangle fills the whole measured area edge to edge, with no inset for padding.
    RectF rectF=new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
    canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);

    // 绘制文本
    textPaint.setColor(Color.parseColor(textColor));
    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
    // Centers the font's top-to-bottom span: with height 100, top -20 and bottom 6, offsetToCenter
    // is (100 - 6 + (-20)) / 2 = 37.
    int offsetToCenter = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2;
    // Moves from the box's top edge to the baseline: 37 - (-20) = 57, so the text spans 37 to 63,
    // leaving 37 pixels above and below.
    int baseline = offsetToCenter - fontMetricsInt.top;
    // Only left padding is applied; the text is left-aligned and never wrapped.
    int startX = getPaddingLeft();
    canvas.drawText(text, startX, baseline, textPaint);
  }
}
