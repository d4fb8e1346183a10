/*
 * Draws a 240-degree ring control on an image view: a background arc, a pressed arc whose sweep is
 * currentAngle, and a knob bitmap rotated to match through the image matrix. Each finger move goes
 * to updateArc. It turns the touch point into an angle clockwise from the 120-degree start, clamps
 * it to 0 to 240, rotates the bitmap, reports getProgress to the listener and redraws. setProgress
 * and getProgress convert between progress and angle through ratio. onMeasure forces a square
 * size, and onSizeChanged builds the arc rectangle once; setProgress only redraws after that.
 */
package tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dsp.hy.R;

/**
 * 圆环转盘。
 */

public class CircleLineView extends AppCompatImageView {
    /**
     * 最大角度 240°
     */
    private static final float MAX_ANGLE = 240.0f;

    private final static float PROG_RATIO=0.7f;
    /**
     * 起始角度
     */
    private static final float START_ANGLE = 120.0f;
    /**
     * 总角度
     */
    private float totalDegree;
    /**
     * Both are set once, to min, in onSizeChanged; while either is 0 setProgress stores the angle
     * without redrawing, and getAngle uses them to find the centre.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Arc bounds centred on the origin, because onDraw translates the canvas to the view centre
     * before drawing the arcs.
     */
    private RectF arcRect;
    private Paint progressBgPaint;
    private Paint progressPressPaint;
    /**
     * Sweep of the pressed arc in degrees, counted clockwise from START_ANGLE and kept within 0 to
     * MAX_ANGLE by updateArc.
     */
    private float currentAngle=0; // 当前进度对应的角度
    private float centerPoint=0;
    /**
     * Degrees per progress unit, MAX_ANGLE / mMax; with the default mMax of 100 it is 2.4, so
     * progress 50 maps to 120 degrees.
     */
    private float ratio;

    /**
     * Smaller of the measured width and height; the view is measured as a square of this side.
     */
    private int min;
    private float centerX;
    private float centerY;
    private float radius ;
    private float pic_radius ;

    private float line_width=0; // 宽度

    private int line_color_press=0;  //压下后颜色
    private int line_color_normal=0; //默认颜色

    private Context mContext=null;  //上下文信息

    private AttributeSet mAttrs=null;  // 属性信息

    private Matrix matrix;

    private Bitmap bitmap;

    private boolean bool_matrix=false;

    // 图片的宽高
    private int picWidth=0;
    private int picHeight=0;

    private boolean touchable = true;

    private int mMax = 100;      // 最大进度
    private int mprogress = 0;   // 当前进度

    /**
     * mAttrs is stored before init because init reads the styled attributes from it.
     */
    public CircleLineView(Context context, AttributeSet attrs){
        super(context, attrs);

        mContext=context;
        mAttrs=attrs;

        init(mContext);


    }


    // 定义进度更改的接口
    public interface ProgressChangeListener {
        void onProgressChanged(int progress);    // 进度更改的接口方法
    }

    // 给外部调用的接口，用于外部对象获取改变后的结果
    public void OnProgressChangeListener(ProgressChangeListener listener) {
        // Only forwards to setProgressChangeListener; a later call replaces the earlier listener.
        setProgressChangeListener(listener);
    }

    private ProgressChangeListener mprogressChangeListener;

    // 设置进度变化监听器
    public void setProgressChangeListener(ProgressChangeListener listener) {
        this.mprogressChangeListener = listener;
    }


    /***
     * 初始化 画笔和一些初始值
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // 设置ImageView的scaleType为MATRIX，以便在其上应用矩阵变换
        setScaleType(ImageView.ScaleType.MATRIX);
        // 如果矩阵变换状态为空，则初始化为新的矩阵
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            // 否则重置矩阵
            matrix.reset();
        }

        // 设置触摸监听器并处理触摸事件
        setOnTouchListener(new WheelTouchListener());

        // The array must be recycled only after all reads.
        TypedArray array = mContext.obtainStyledAttributes(mAttrs, R.styleable.CircleLine);
        // Both colours fall back to the platform dark grey and the stroke width to 2 px when the
        // attributes are absent.
        line_color_normal = array.getColor(R.styleable.CircleLine_circle_normal_color, getResources().getColor(android.R.color.darker_gray));
        line_color_press = array.getColor(R.styleable.CircleLine_circle_press_color, getResources().getColor(android.R.color.darker_gray));
        line_width = array.getDimension(R.styleable.CircleLine_circle_width, 2.0f);
        array.recycle();

        progressBgPaint = new Paint();
        progressBgPaint.setStyle(Paint.Style.STROKE);
        progressBgPaint.setColor(line_color_normal);
        progressBgPaint.setAntiAlias(true);
        progressBgPaint.setStrokeCap(Paint.Cap.ROUND);
        progressBgPaint.setStrokeWidth(line_width);
        progressPressPaint = new Paint();
        progressPressPaint.setColor(line_color_press);
        progressPressPaint.setStyle(Paint.Style.STROKE);
        progressPressPaint.setAntiAlias(true);
        progressPressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPressPaint.setStrokeWidth(line_width);
        // 转盘指示的图片
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.clb_main_valume_button);
        // The bitmap size gives the pivot for the rotation and the base for the scale in
        // changedMatrix.
        picHeight = bitmap.getHeight();
        picWidth = bitmap.getWidth();

        ratio = MAX_ANGLE / mMax;

        // 调用onDraw方法重新绘制
        invalidate();
    }

    /**
     * Returns the angle of a point about the view centre in degrees, counter-clockwise from the
     * positive x axis, in 0 to 360. y is flipped so that up is positive, then asin of y over the
     * distance is adjusted per quadrant. Offsets (10, 10) give 45, (-10, 10) 135, (-10, -10) 225
     * and (10, -10) 315.
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - (viewWidth / 2d);
        double y = viewHeight - yTouch - (viewHeight / 2d);
        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }
    }

    /**
     * Points on an axis go to the quadrant on the non-negative side, so (0, -5) is quadrant 4 and
     * (-5, 0) quadrant 2.
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Canvas angles run clockwise from the positive x axis, so the background arc runs from 120 to
     * 360 degrees and leaves a gap from 0 to 120 on the lower right. The pressed arc is drawn
     * second so it covers the background; it starts at the same point and sweeps currentAngle.
     */
    private void drawProgress(Canvas canvas) {

        // 绘制背景和按下部分的圆弧
        canvas.drawArc(arcRect, START_ANGLE, MAX_ANGLE, false, progressBgPaint);
        canvas.drawArc(arcRect, START_ANGLE, currentAngle, false, progressPressPaint);

    }

    /**
     * 判断是否转动转盘
     */
    private boolean isTouchWheel(int x, int y) {
        // True when the point lies inside the circle inscribed in the view, whose radius is half
        // of min; the halving uses integer division.
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2) < min / 2;
    }

    /**
     * 转动转盘
     *
     * @param degree 转动的角度
     */
    private void rotateWheel(float degree) {
        // A delta beyond 300 degrees in either direction is taken as a crossing of the 0/360 seam,
        // so 350 becomes -10 and -350 becomes 10.
        if (degree > 300) {
            degree -= 360;
        } else if (degree < -300) {
            degree += 360;
        }

        degree = totalDegree + degree;

        // A step that would take the total past 0 or MAX_ANGLE is dropped whole, leaving the angle
        // at its previous value rather than clamping it.
        if (degree > MAX_ANGLE || degree < 0) {
            return;
        }

        totalDegree = degree % 360;
        if (totalDegree < 0) {
            totalDegree += 360;
        }

        currentAngle = totalDegree;

        invalidate();

        // 转动后的角度，计算新进度
        if (mprogressChangeListener != null) {
            mprogressChangeListener.onProgressChanged(getProgress());
        }
    }

    /**
     * 根据触摸点计算角度，更新圆弧和指示图片
     */
    private void updateArc(float x, float y) {
        float halfWidth = getWidth() / 2;
        // 触摸点相对起始角度的角度
        float touchAngle = ((float) Math.toDegrees(Math.atan2(y - getHeight() / 2, x - halfWidth)) - START_ANGLE + 360.0f) % 360.0f;
        // touchAngle comes from atan2 with screen y pointing down, so it runs clockwise like the
        // arcs, and subtracting START_ANGLE makes 0 the arc start. A touch straight below the
        // centre gives 90 - 120 + 360 = 330, which is inside the gap; the steps below decide where
        // it lands.
        float lastAngle = currentAngle;
        currentAngle = touchAngle;
        // 角度跳变超过半圈时的处理
        if (lastAngle > touchAngle + 180.0f || lastAngle < touchAngle - 180.0f) {
            if (lastAngle < touchAngle + 180.0f) {
                lastAngle -= 180.0f;
            }
            currentAngle = lastAngle;
            if (lastAngle < 5.0f) {
                currentAngle = 0;
            }
        }
        // Clamps to the drawn range, so a touch inside the gap ends at 0 or MAX_ANGLE.
        if (currentAngle <= 0) {
            currentAngle = 0;
        }
        if (currentAngle >= MAX_ANGLE) {
            currentAngle = MAX_ANGLE;
        }
        // The knob is rotated before the listener reads getProgress, and invalidate then redraws
        // both arcs.
        changedMatrix();
        if (mprogressChangeListener != null) {
            mprogressChangeListener.onProgressChanged(getProgress());
        }
        invalidate();
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {

        // 初始化最大值
        mMax = max;
        // 计算每次进度更新的比率
        ratio = MAX_ANGLE / mMax;
    }

    /**
     * 获取当前进度
     *
     * @return mProgress
     */
    public int getProgress() {
        // 计算当前进度并返回
        mprogress = (int) (currentAngle / ratio);
        // The result is truncated, so with ratio 2.4 an angle of 121 gives 50. It also changes
        // after setMax, because currentAngle is kept and only ratio is recomputed.
        return mprogress;
    }

    /**
     * 绘制：移动坐标原点并根据进度更新指示图片
     */
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw draws the knob bitmap through the image matrix before the canvas is
        // translated, so only the arcs use the centred coordinates.
        super.onDraw(canvas);

        // 将坐标系原点移动到View中央
        canvas.translate(centerX, centerY);
        drawProgress(canvas);

        // Reapplies the rotation for the current angle on every draw, which also covers
        // setProgress calls made before the view was sized.
        changedMatrix();
    }

  /**
   * 按照一定比例 改变了bitmap的大小  matrix本身就是 一个矩阵 根据进度重新设置一下
   */
  private void changedMatrix(){
        // 矩阵操作
      // 扇形顶点角度，也就是旋转向量的位置是60
      matrix.setRotate(currentAngle+60, picWidth/2, picHeight/2);

      // 获取view半径
      pic_radius = (min / 2)*1;

      // 根据指示图片的大小，以及在布局上的期望大小，算出缩放比例
     float sx = (pic_radius * 2) / picWidth;
     // setRotate replaces the whole matrix and turns the bitmap about its own centre by
     // currentAngle + 60, so 60 degrees at 0 and 300 at MAX_ANGLE. pic_radius is overwritten with
     // min / 2 here, so the scale makes the bitmap min wide and min high. postScale applies that
     // scale after the rotation, about the origin.
     float sy = (pic_radius * 2) / picHeight;
      // 重新设置上矩阵
     matrix.postScale(sx, sy);
      // 对image的核心改变，其实作用于 matrix
     this.setImageMatrix(matrix);
  }

    /**
     * 设置当前值
     */
    public void setProgress(int progress) {
        // 将当前传入的进度设置为全局变量的进度
        mprogress = progress;
        // 生成角度
        currentAngle = ratio * mprogress;
        // 决定指示箭头的方向
        totalDegree =  Math.abs(currentAngle) % 360;
        // 控件尚未显示 返回
        if (viewHeight ==0 || viewWidth == 0) {
            // Before onSizeChanged the angle is still stored, and the next onDraw applies it
            // through changedMatrix.
            return;
        }
        changedMatrix();
        // 重绘对象
        invalidate();
    }

    /**
     *  测量控件，计算中心点和半径
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 中心点位置 和半径
        int selfheight = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
        int selfwidth  = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
        // The larger side is dropped so the view becomes a square of side min. For example, 600 by
        // 400 gives 400, a centre at (200, 200), an arc radius of 150 and a knob radius of 140.
        min = Math.min(selfheight, selfwidth);
        setMeasuredDimension(min, min);
        centerX = centerY = min / 2;
        centerPoint = min / 2;
        radius = (float) ((min / 2) * 0.75);
        pic_radius = (float) ((min / 2) * 0.7);

        // Only the first measure scales the still unrotated matrix by pic_radius * 2 over the
        // bitmap size; changedMatrix later rebuilds the matrix with setRotate and a scale based on
        // min / 2.
        if(bool_matrix == false) {
            bool_matrix = true;
            // 根据指示图片的大小，以及在布局上的期望大小，算出缩放比例
            float sx = (pic_radius * 2) / picWidth;
            float sy = (pic_radius * 2) / picHeight;
            // 重新设置上矩阵
            matrix.postScale(sx, sy);
        }
    }

    @Override // 当尺寸大小发生变化时调用此方法 设定界面值
    public void  onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w,h,oldw,oldh);
        // The sizes and the arc's rectangle are set from min only while the sizes are still 0, so
        // later size changes do not update them.
        if(viewWidth==0 || viewHeight==0){
            viewHeight = min;
            viewWidth = min;
            arcRect = new RectF(-radius, -radius, radius, radius);

        }
    }

    /**
     * 转盘触摸监听：手指移动时更新进度圆弧
     */
    public class WheelTouchListener implements View.OnTouchListener {
        private double startAngle;

        private WheelTouchListener() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // Only moves update the arc. Returning true for every action, including the down,
            // keeps the gesture's later events coming to this listener.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                updateArc(x, y);
            }
            return true;
        }
    }

}
