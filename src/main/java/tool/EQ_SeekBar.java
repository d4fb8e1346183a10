/*
 * Vertical seek bar: a rounded track is drawn down the view's centre line, a filled part runs from
 * the thumb's centre to the bottom, and a thumb drawable is drawn on top. Progress and thumb
 * position are tied by progress_set = lineSeekbarHeight / seekBarMax × (seekBarMax − progress),
 * which puts the thumb at the top for seekBarMax and at lineSeekbarHeight for 0. onMeasure derives
 * the geometry from the view size and the thumb size. setProgress moves the thumb without
 * notifying anyone, while a drag that starts on the thumb goes through seekTo and reports to the
 * listener.
 */
package tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dsp.hy.R;

public class EQ_SeekBar extends View {

    //外部依赖
    private Context mContext=null;
    private AttributeSet mAttrs=null; // 属性信息

    private Drawable clippers=null;  // 图片

    private int clippersHeight = 0;  //自定义drawable高度
    private int clippersWidth  = 0;  //自定义drawable宽度

    /**
     * Must be made positive through setProgressMax before layout, because the thumb offset is
     * divided by it.
     */
    private float seekBarMax=0;  //进度最大值

    // 画笔
    private Paint paint_bg   = null; //seekbar背景画笔
    private Paint paint_press= null; //seekbar按下时画笔

    // 矩形
    private RectF rectF_press = null;  //seekbar按下部分区域

    private int viewHeight = 0;   //控件高度
    private int viewWidth  = 0;   //控件宽度
    private int viewCenter = 0;   //控件中心竖轴线

    private int seekbarLeftx   = 0;  //seekbar左侧坐标
    private int seekbarTopy    = 0;  //seekbar顶部坐标
    private int seekbarRightx  = 0;  //seekbar右侧坐标
    private int seekbarBottomy = 0;  //seekbar底部坐标
    private int seekbarWidth   = 0;  //seekbar宽度
    private int seekbarRound   = 0;  //seekbar圆角半周

    private float lineSeekbarLong   = 0;  // seekbar 长度
    /**
     * Travel of the thumb's top edge: progress_set runs from 0 at full progress to this value at
     * zero progress.
     */
    private float lineSeekbarHeight = 0;  //seekbar 进度跳可用高度

    /**
     * Top of the thumb in view coordinates for the current progress; the fill starts half a thumb
     * height below it.
     */
    private float progress_set = 0;  // 进度对应的按键y偏移

    private float clippersX = 0;     // 按键可用位置x坐标
    private float clippersY = 0;     // 按键可用位置y坐标

    private int currentProgress = 0;   //当前进度

    private boolean CanTouch = true;   //当前是否可触摸

    private boolean clippersTouch = false; // 记录按下时是否在drawble上
    private boolean clippersYMove  = false; // 记录按下时 drawble移动

    private float mDownY = 0;             // 记录按下时的坐标
    private float mDownX = 0;             // 记录按下时的坐标

    /**
     * Vertical distance in px the finger must move from the down point before a drag starts.
     */
    private float mDownMoveTH = 15;       // Y坐标移动门限

    private OnEQSeekBarChangeListener eqSeekBarChangeListener=null;

    /**
     * 构造方法
     */
    public EQ_SeekBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public EQ_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs =attrs;
        initView();
    }
    public EQ_SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAttrs =attrs;
        initView();
    }

    private void drawThumbBitmap(Canvas canvas) {
        if (clippers == null) {
            return;
        }

        // The drawable is drawn at its intrinsic size, with its top-left corner at the thumb
        // position computed in onMeasure, seekTo or setProgress.
        clippers.setBounds((int) clippersX, (int) clippersY,
                 (int)(clippersX + clippersWidth),
                 (int)(clippersY + clippersHeight));

        clippers.draw(canvas);

    }


    private void initView() {

        TypedArray array = mContext.obtainStyledAttributes(mAttrs, R.styleable.eq_seekbar);
        // drawble
        clippers = array.getDrawable(R.styleable.eq_seekbar_seekbar_clippers);
         // Without the seekbar_clippers attribute getDrawable returns null: the bar then has no
         // thumb, and its size stays 0.
         if (clippers != null) {
             clippersWidth = clippers.getIntrinsicWidth();
             clippersHeight = clippers.getIntrinsicHeight();
         }
         // Track width and corner radius default to 5 and 4 px when the attributes are absent.
         seekbarWidth = (int) array.getDimension(R.styleable.eq_seekbar_seekbar_width,5);
         seekbarRound = (int) array.getDimension(R.styleable.eq_seekbar_seekbar_round,4);

        //seekbar 颜色
        int seekbar_bg_color=array.getColor(R.styleable.eq_seekbar_seekbar_bg, getResources().getColor(R.color.white));
        // Both colours default to the app's white colour resource.
        int seekbar_progress_color=array.getColor(R.styleable.eq_seekbar_seekbar_press, getResources().getColor(R.color.white));

        paint_bg = new Paint();
        paint_bg.setColor(seekbar_bg_color);
        paint_bg.setAntiAlias(true); // 设置抗锯齿

        paint_press  = new Paint();
        paint_press.setColor(seekbar_progress_color);
        paint_press.setAntiAlias(true); // 设置抗锯齿


        array.recycle();

    }


    /**
     * 按键是否按下，如果按下 则跳到触摸点
     * 同时根据触摸点的位置算出当前的进度
     *
     * @param y         触摸点的位置
     * @param oneTouch  按键是否被触摸
     */
    private void seekTo(float y, boolean oneTouch) {

        //按钮回到触摸点
        float cliper_end = y-clippersHeight/2;

        // cliper_end places the thumb's centre at the finger and maps linearly to progress. With a
        // 400 px view, a 40 px thumb and seekBarMax 20, lineSeekbarHeight is 356; touching y = 198
        // gives 178, (int)(178 × 20 / 356) = 10 and progress 10. Below seekbarWidth/4 (integer
        // division, 1 for the default width of 5) the result is seekBarMax, and past
        // lineSeekbarHeight it is 0. A value exactly on either bound keeps the old progress.
        if (true == oneTouch) {

            //处理Y轴 进度
            if (cliper_end > seekbarWidth/4 && cliper_end < lineSeekbarHeight) {

                 currentProgress = (int) (seekBarMax - ((int) ((cliper_end * seekBarMax) / lineSeekbarHeight))) ;



            } else if (cliper_end > lineSeekbarHeight) {
                currentProgress = 0;
            } else if (cliper_end < seekbarWidth/4) {
                currentProgress = (int) seekBarMax;
            }

             //通知外部进度发生了改变
            if (eqSeekBarChangeListener != null) {
                eqSeekBarChangeListener.onProgressChanged(this, currentProgress);

            }
            // The thumb snaps to the position of the rounded progress rather than the raw finger
            // position, so it moves in steps of lineSeekbarHeight / seekBarMax.
            progress_set = ((lineSeekbarHeight) / seekBarMax) * (seekBarMax - currentProgress);
            clippersY = progress_set;
        } else {
            clippersTouch = false;
        }
        invalidate();
    }


    /**
     * 重绘这个view
     *
     * @param canvas 画板
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The track is drawn whole, then the fill from the current thumb position over it. The
        // thumb is drawn afterwards so that it sits on top.
        int rect_progress_y =  (int) (progress_set + clippersHeight/2);

        // The track spans from half a thumb height below the top to the bottom of the view. The
        // fill starts at the thumb's centre, so it grows as the thumb rises.
        canvas.drawRoundRect(new RectF(seekbarLeftx, seekbarTopy, seekbarRightx, seekbarBottomy), seekbarRound, seekbarRound, paint_bg);
        //选中进度部分
        rectF_press =  new RectF(seekbarLeftx, rect_progress_y, seekbarRightx,seekbarBottomy);
        canvas.drawRoundRect(rectF_press, seekbarRound, seekbarRound, paint_press);
        //重新绘制进度按钮
        drawThumbBitmap(canvas);
        super.onDraw(canvas);

    }

    /**
     * 屏幕初步测量后
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量推荐的尺寸
        int measureHeight_sug= getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measureWidth_sug= getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // 设置测量过的尺寸  也可以不设置 后续手动设置
         setMeasuredDimension(measureWidth_sug,measureHeight_sug);
        // View.onMeasure sets the same default sizes again, so the measured size stays the same.
        super.onMeasure( widthMeasureSpec,heightMeasureSpec );
        //处理控件的高度、宽度等参数
        viewWidth = measureWidth_sug;
        viewHeight = measureHeight_sug;

        viewCenter = viewWidth/2;                                                               // 控件 竖向的中心
        seekbarLeftx = viewCenter-seekbarWidth/2;                                                //如果换成 Width 那就是矩形 seekbar的左边点
        // The track starts half a thumb height down, so the thumb at offset 0 is centred on the
        // track's top end.
        seekbarTopy = clippersHeight/2;                                                          //贴顶
        seekbarRightx = seekbarLeftx + seekbarWidth;                                             // seekbar 右侧点
        seekbarBottomy = viewHeight;                                                             // seekbar 底部y坐标
        lineSeekbarLong = viewHeight-clippersHeight;                                             // 可用于调节百分比的控件长度（不算头和尾）
        // Example: a height of 400 and a thumb of 40 give 400 - 88 / 2 = 356; the integer division
        // happens before the subtraction.
        lineSeekbarHeight = viewHeight-(clippersHeight+48)/2;                                   // 可用于调节百分比的控件长度（不算头和尾）
        // The offset is recomputed from currentProgress, so a progress set before the first
        // layout, while lineSeekbarHeight was 0, is placed correctly here.
        progress_set =  (lineSeekbarHeight/seekBarMax)* (seekBarMax-currentProgress);

        rectF_press = new RectF(seekbarLeftx, progress_set, seekbarRightx, seekbarBottomy);

        // Centres the thumb horizontally on the track.
        clippersX =  viewCenter-clippersWidth/2;    // 按键可用位置x坐标
        clippersY =  progress_set;  // 按键可用位置y坐标

    }


    /**
     * 触摸事件，在按钮按下时，跟着手指移动。 MotionEvent (点运动事件)
     * 用于判断是否在onTouch事件中移动滑块到指定位置
     *
     */

    @Override
    public  boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断是否点击在了 seekBar”上面
                if ((clippersY + (clippersHeight*2) > y)&&(clippersY  - (clippersHeight) < y) && (clippersX + (clippersWidth * 3)/2 > x )&&(clippersX - (clippersWidth)/2 < x)) {
                    clippersTouch = true;
                    mDownY = y; // 记录按下时的坐标
                    mDownX = x; // 记录按下时的坐标
                    clippersYMove = false;
                } else {
                    clippersTouch = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Vertical movement past mDownMoveTH from the down point marks the gesture as a
                // drag, and the mark stays for the rest of the gesture.
                if(((mDownY+mDownMoveTH)<y) || ((mDownY-mDownMoveTH)>y)) {
                    clippersYMove = true; //如果按住滑动范围， 则允许属性变化
                }

                // Drifting more than 20 px sideways before any vertical drag releases the thumb:
                // clippersTouch becomes false, so later moves no longer reach seekTo.
                if (((mDownX+20)<x) || ((mDownX-20)>x)) {
                    //如果没有在按钮范围滑动

                    if ( clippersYMove == false) {
                        clippersYMove = false;
                        clippersTouch = false;
                        return false;
                    }

                }

                //确认是可以 滑动的
                if(clippersYMove == true) {

                    if (clippersTouch) {
                        seekTo(y, clippersTouch);
                    }
                }
                break;
            default:
                // Up, cancel and every other action release the thumb.
                clippersTouch = false;
        }
        return true;
    }

    public void setOnSeekBarChangeListener(OnEQSeekBarChangeListener eqSeekBarChangeListener) {
        this.eqSeekBarChangeListener = eqSeekBarChangeListener;
    }


    /**
     * 设置进度
     *
     * @param  progress 进度，范围[0-seekBarMax]
     */
    public void setProgress(int progress) {

        CanTouch =  true;
        // The value is clamped to 0..seekBarMax; unlike a drag, no listener is notified.
        if (progress > seekBarMax) {
            progress = (int) seekBarMax;
        }
        if (progress < 0) {
            progress = 0;
        }
        currentProgress = progress;
        // Before the first measure lineSeekbarHeight is 0, so the thumb sits at 0 until onMeasure
        // recomputes the offset from currentProgress.
        progress_set =  (lineSeekbarHeight/seekBarMax)* (seekBarMax-currentProgress);

        clippersY = progress_set; //按键位置的偏移  和 进度条 的刷新
        invalidate();
    }

    /**
     * Only the maximum is stored; the thumb keeps its offset until the next setProgress, drag or
     * measure.
     */
    public void setProgressMax(int progress_max) {
        seekBarMax = progress_max;
    }


    /**
     * 对外操作接口
     */
    public interface OnEQSeekBarChangeListener {
        /**
         * 进度发生改变时
         */
        void onProgressChanged(EQ_SeekBar seekBar, int progress);

    }

}
