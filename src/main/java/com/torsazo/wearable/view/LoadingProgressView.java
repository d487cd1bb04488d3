/*
 * Draws a looping spinner: a stroked arc with a filled dot at each end, stepped through
 * precomputed start and end positions, one frame per onDraw. Each draw advances frameIndex and
 * posts message 0 after 25 ms, and handleMessage invalidates, which triggers the next draw.
 * Visibility GONE removes the pending message and ends the loop; any other visibility restarts at
 * frame 0.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torsazo.ticwear.widget.R;

/**
 * a loading progress view.
 */
public class LoadingProgressView extends View implements Handler.Callback {
  /**
   * Entries are read as percentages of a full turn and indexed together with startProgressTable by
   * frameIndex; both hold 37 entries, so one cycle takes 37 draws, at least 37 × 25 ms.
   */
  private static final float[] endProgressTable = new float[]{
      0.0F, 0.094161965F, 0.37664786F, 0.84745765F, 1.5065914F, 2.354049F, 3.3898306F,
      4.613936F, 6.0263658F, 7.627119F, 9.416196F, 11.613309F, 14.438168F, 17.890772F, 22.598871F, 29.190208F,
      39.171375F, 53.86064F, 67.51413F, 76.41243F, 82.391716F, 86.47206F, 89.67357F, 91.99624F, 93.722534F,
      95.134964F, 96.23353F, 97.116295F, 97.881355F, 98.528725F, 99.05838F, 99.470345F, 99.764595F, 99.941154F,
      100.0F, 100.0F, 100.0F
  };

  private static final float[] startProgressTable = new float[]{
      0.0F, 0.020466639F, 0.081866555F, 0.18419975F, 0.32746622F, 0.511666F,
      0.736799F, 1.0028653F, 1.3098649F, 1.6577978F, 2.046664F, 2.4901078F, 3.0017738F, 3.581662F, 4.229772F,
      4.9461045F, 5.730659F, 7.5726566F, 11.051985F, 15.687679F, 21.408104F, 27.899443F, 34.847866F, 42.253376F,
      50.11598F, 58.43567F, 67.21244F, 75.450264F, 82.15309F, 87.16742F, 90.85141F, 93.79861F, 96.09087F,
      97.769135F, 98.87434F, 99.5702F, 100.0F
  };


  private RectF arcBounds = new RectF();
  private Handler handler = new Handler(this);
  private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Also insets the arc bounds and sets the dot diameter, so the dots cover the stroke ends.
   */
  private final float strokeWidth;
  private int frameIndex;

  public LoadingProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    final int color;
    TypedValue typedValue = new TypedValue();
    // The color falls back to the theme's colorAccent when the styleable color attribute is
    // absent.
    context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView);
    color = attributes.getColor(R.styleable.LoadingProgressView_color, typedValue.data);
    strokeWidth = attributes.getDimension(R.styleable.LoadingProgressView_strokeWidth,
        context.getResources().getDimension(R.dimen.progress_strok_width));
    attributes.recycle();
    arcPaint.setColor(color);
    arcPaint.setStrokeWidth(strokeWidth);
    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.STROKE);
    dotPaint.setColor(color);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setAntiAlias(true);
    frameIndex = 0;
  }


  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      // Message 0 is the only one posted, by onDraw.
      case 0:
        invalidate();
        return true;
      default:
        return false;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    arcBounds.top = strokeWidth;
    arcBounds.left = strokeWidth;
    arcBounds.right = getMeasuredWidth() - strokeWidth;
    arcBounds.bottom = getMeasuredHeight() - strokeWidth;
    float viewWidth = getMeasuredWidth();
    // Percent becomes degrees, offset by 270 so that 0% starts at 12 o'clock in Canvas angles; 25%
    // gives 25/100 × 360 + 270 = 360.
    float start = startProgressTable[frameIndex] / 100.f * 360.f + 270.0f;
    float end = endProgressTable[frameIndex] / 100.f * 360.f + 270.0f;
    // Dot centres lie on a circle of radius (width - 2 × stroke) / 2 around viewWidth / 2 on both
    // axes, matching the arc when width equals height.
    float startPointX = computePointX(viewWidth, start);
    float startPointY = computePointY(viewWidth, start);
    canvas.drawCircle(startPointX, startPointY, strokeWidth / 2, dotPaint);
    canvas.drawArc(arcBounds, start, end - start, false, arcPaint);
    float endPointX = computePointX(viewWidth, end);
    float endPointY = computePointY(viewWidth, end);
    canvas.drawCircle(endPointX, endPointY, strokeWidth / 2, dotPaint);
    frameIndex++;
    if (frameIndex >= Math.min(startProgressTable.length, endProgressTable.length)) {
      frameIndex = 0;
    }

    // Removing first keeps a single tick pending even when other invalidations cause extra draws.
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, 25);
  }

  private float computePointX(float viewWidth, float angle) {
    // Converts degrees to radians for Math.cos and Math.sin.
    float radio = 0.01745328f;
    return (float) (viewWidth / 2 + (viewWidth - strokeWidth * 2) / 2 * Math.cos(angle * radio));
  }

  private float computePointY(float viewWidth, float angle) {
    float radio = 0.01745328f;
    return (float) (viewWidth / 2 + (viewWidth - strokeWidth * 2) / 2 * Math.sin(angle * radio));
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // changedView may be an ancestor; INVISIBLE is not GONE, so it resets and keeps the loop
    // alive.
    if (visibility == View.GONE && handler != null) {
      handler.removeMessages(0);
    } else {
      invalidate();
      frameIndex = 0;
    }
  }
}
