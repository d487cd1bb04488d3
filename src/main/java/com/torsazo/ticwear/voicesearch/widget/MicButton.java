/*
 * Custom-drawn microphone button: a ring stroked with a gradient, plus two short gradient arcs
 * drawn about the view's centre. Sizes come from styleable attributes with dp defaults, and the
 * paints are built once in the constructor. Each onDraw recomputes the ring stroke width and the
 * arc alpha from the view's current scaleX, so shrinking scaleX thickens the ring and fades the
 * arcs. Drawing is centred on bounds, which onSizeChanged fills.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.ticwear.voicesearch.ViewStyleables;
import com.torsazo.wearable.view.WearScreenUtils;

public class MicButton extends View {

  private final Paint outerPaint = new Paint();
  private final Paint arcPaint = new Paint();
  private final float arcStartAngle;
  private final float arcEndAngle;
  private final Rect bounds = new Rect();
  private final int colorStart = 0xFF1AF28F;
  private final int colorEnd = 0xFF009CFF;
  private final int colorMiddle = 0xFF0DE9C5;
  /**
   * Sweep in degrees of each arc.
   */
  private final float minSweep = 36f;
  private float outerStrokeWidth;
  private float outerRadius;
  private float arcInset;
  private float arcRadius;
  private float innerStrokeWidth;
  private float baseStrokeWidth;
  private float arcOffset;
  private float arcSweepExtra;
  private int arcAlpha;
  private float rotation;
  /**
   * Fixed canvas scale applied to the ring only.
   */
  private volatile float scale = 0.75f;

  public MicButton(Context context) {
    this(context, null);
  }

  public MicButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MicButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);

    // Attributes are read by index within the MicView styleable; each missing attribute falls back
    // to its dp default.
    TypedArray styles = context.obtainStyledAttributes(attrs, ViewStyleables.MicViewStyleables.MicView);
    outerStrokeWidth = readDimension(styles, 4, 5);
    outerRadius = readDimension(styles, 3, 15f);
    innerStrokeWidth = readDimension(styles, 0, 6);
    baseStrokeWidth = readDimension(styles, 7, 6);
    arcRadius = readDimension(styles, 1, 24f);

    int startAngle = styles.getInteger(2, 180);
    int endAngle = styles.getInteger(6, 360);
    // Both angles move back by 18, half of minSweep, so each 36-degree arc is centred on the
    // configured angle: the default 180 becomes a start of 162 and ends at 198.
    arcStartAngle = startAngle - 18;
    arcEndAngle = endAngle - 18;
    arcAlpha = 255 * 6 / 10;

    styles.recycle();
    initPaints();
  }

  private float readDimension(TypedArray styles, int id, float defaultValue) {
    return styles.getDimension(id, WearScreenUtils.dpToPx(getContext(), defaultValue));
  }

  private void initPaints() {
    outerPaint.setAntiAlias(true);
    outerPaint.setDither(true);
    outerPaint.setStyle(Paint.Style.STROKE);
    outerPaint.setStrokeWidth(outerStrokeWidth);
    // Vertical gradient in canvas coordinates; null positions spread the three colours evenly, and
    // CLAMP extends the end colours beyond the range.
    LinearGradient shader = new LinearGradient(0, outerStrokeWidth,
            0, 2 * (outerRadius + outerStrokeWidth),
            new int[] { colorStart, colorMiddle, colorEnd }, null,
            Shader.TileMode.CLAMP);
    outerPaint.setShader(shader);

    arcPaint.setAntiAlias(true);
    arcPaint.setDither(true);
    arcPaint.setStrokeCap(Paint.Cap.ROUND);
    arcPaint.setStyle(Paint.Style.STROKE);
    // 6 * 255 / 10 = 153, about 60% opacity.
    arcPaint.setAlpha(6 * 255 / 10);
    arcPaint.setStrokeWidth(innerStrokeWidth);
    shader = new LinearGradient(0, innerStrokeWidth, 0, 2 * arcRadius,
            new int[] { colorStart, colorMiddle, colorEnd }, null,
            Shader.TileMode.CLAMP);
    arcPaint.setShader(shader);

    // These fields are only ever set to zero, so the arcs sit on the centre with no inset, offset,
    // extra sweep or rotation.
    arcInset = 0;
    arcAlpha = 255 * 6 / 10;
    rotation = 0f;
    arcOffset = 0;
    arcSweepExtra = 0;
    scale = 0.75f;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float curScale = getScaleX();

    // Dividing by the 0.75 canvas scale keeps the visible ring width at baseStrokeWidth: 6 px
    // becomes 8 px before scaling.
    outerStrokeWidth = baseStrokeWidth * (1 / scale);
    // As scaleX falls, the stroke grows toward half the view height. Example: height 100, stroke
    // 8, scaleX 0.6 gives (50 - 8) * 0.5 = 21, so 29. At scaleX 0.2 it reaches 50.
    outerStrokeWidth += (int) ((bounds.height()/2 - outerStrokeWidth) * ((1 - curScale) / 0.8f));

    canvas.save();
    // Scaling about the centre shrinks the ring in place rather than toward the origin.
    canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
    outerPaint.setStrokeWidth(outerStrokeWidth);
    canvas.translate(0, 0);
    canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius, outerPaint);
    canvas.restore();

    // Square oval of radius arcRadius around the centre, shrunk on every side by arcInset.
    float left = bounds.centerX() - arcRadius + arcInset;
    float top = bounds.centerY() - arcRadius + arcInset;
    float right = bounds.centerX() + arcRadius - arcInset;
    float bottom = bounds.centerY() + arcRadius - arcInset;
    float angle = arcStartAngle - rotation;
    float sweep = minSweep + arcSweepExtra;

    canvas.save();
    // The first arc shifts left by arcOffset; the second shifts right by the same amount.
    canvas.translate(-arcOffset, 0);
    canvas.scale(1.0f, 1.0f, bounds.centerX(), bounds.centerY());
    arcAlpha = 255 * 6 / 10;
    // Alpha fades linearly with scaleX. At 1 it is 153; at 0.6 it is 153 * 0.5, truncated to 76;
    // at 0.2 it is 0.
    arcAlpha *= (1 - ((1 - curScale) / 0.8f));
    arcPaint.setAlpha(arcAlpha);
    canvas.drawArc(left, top, right, bottom, angle, sweep, false, arcPaint);
    canvas.restore();

    canvas.save();
    canvas.translate(arcOffset, 0);
    canvas.scale(1.0f, 1.0f, bounds.centerX(), bounds.centerY());
    angle = arcEndAngle - rotation;
    // Reuses the alpha computed for the first arc.
    arcPaint.setAlpha(arcAlpha);
    canvas.drawArc(left, top, right, bottom, angle, sweep, false, arcPaint);
    canvas.restore();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.set(0, 0, w, h);
  }
}
