/*
 * Draws a three-by-three grid of circles and records a pattern traced by touch. Touch events mark
 * each circle the finger lands in as selected, append its index (0 to 8, row by row) to a digit
 * string, and chain line segments between successive centres. onDraw then paints the segments, a
 * trailing line from the last centre to the finger, and the circles. The grid is built only when
 * window focus changes, so touches before that hit nothing. Lifting the finger hands the string to
 * the GetNum listener and blocks input until Reset; setError recolours the current pattern.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockView extends View{

    //每个方块的半径
    private int CircleRadius = 10;

    //方块之间的距离
    private int CircleDistance = 10;

    private List<CircleData> circleDataList = new ArrayList<>();
    private List<LineData> lineDataList = new ArrayList<>();

    private Paint circlePaint;
    private Paint textPaint;
    private Paint linePaint;

    /**
     * Selected indices in touch order, e.g. "048" for the diagonal from top-left through the
     * centre to bottom-right.
     */
    private String num = "";
    /**
     * True between finger down and finger up; makes onDraw request another frame each time.
     */
    private boolean isRedraw = false;
    /**
     * When true, onTouchEvent consumes events without changing anything; set on finger lift and
     * cleared only at the end of Reset.
     */
    private boolean isBane = false;
    /**
     * Switches lines and selected dots to error_color on the next draw; Reset clears it.
     */
    private boolean isError = false;

    private int error_color = 0xfff43a3e;//定义错误颜色
    private int right_color = 0xff88bbfd;//定义正确颜色
    private int circle_color = 0xffdbdbdb;//方块边框颜色

    /**
     * Centre of the most recently selected circle. Zero means none has been selected yet, because
     * every centre lies at least one radius from the origin.
     */
    private float SpotStartX = 0;
    private float SpotStartY = 0;
    private float SpotEndX = 0;
    private float SpotEndY = 0;

    /**
     * Latest finger position, zeroed on lift so the trailing line to the finger is no longer
     * drawn.
     */
    private float touchX = 0;
    private float touchY = 0;

    public GetNum getNum;

    public LockView(Context context) {
        super(context);
        init();
    }

    public LockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        circlePaint = new Paint();
        circlePaint.setColor(circle_color);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);

        // Fills the inner dot of selected circles; DrawCircle sets its colour before each use, and
        // the default fill style makes the dot solid.
        textPaint = new Paint();
        textPaint.setColor(0xff0000ff);
        textPaint.setTextSize(20);
        textPaint.setStrokeWidth(20);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        linePaint = new Paint();
        linePaint.setColor(right_color);
        linePaint.setStrokeWidth(7);

    }

    /**
     * 重置操作：清空集合，初始化参数，重新绘制
     */
    public void Reset() {
        isBane = true;
        for (int i = 0; i < circleDataList.size(); i++) {
            CircleData circleData = circleDataList.get(i);
            // Only the status is reset, so the positions computed in setCircledata are kept.
            circleData.setStatus(0);
        }
        lineDataList.clear();
        isRedraw = false;
        SpotStartX = 0;
        SpotStartY = 0;
        SpotEndX = 0;
        SpotEndY = 0;
        touchX = 0;
        touchY = 0;
        num = "";
        isError = false;
        invalidate();
        // This is the only place that re-enables touch input after a finger lift.
        isBane = false;
    }

    /**
     * 设置错误状态：重绘图案
     */
    public void setError() {
        isError = true;
        invalidate();
    }

    /**
     * 设置9个方块的中心点坐标位置和方块集合数据
     */
    private void setCircledata() {
        ViewWidth = getWidth();
        ViewHeight = getHeight();
        // Example: a width of 300 gives radius 30 and gap (300 − 180) / 2 = 60, so centres fall at
        // 30, 150 and 270 on each axis, and the outer circles touch the view edges.
        CircleRadius = ViewWidth / 10;
        CircleDistance = (ViewWidth - CircleRadius * 6) / 2;

        // Rebuilding replaces every CircleData, so each focus change also returns all circles to
        // unselected, while lines and num stay as they are.
        if (circleDataList.size() != 0) circleDataList.clear();

        circleDataList.add(new CircleData(CircleRadius, CircleRadius, 0));
        circleDataList.add(new CircleData(CircleRadius * 3 + CircleDistance, CircleRadius, 1));
        circleDataList.add(new CircleData(CircleRadius * 5 + CircleDistance * 2, CircleRadius, 2));

        circleDataList.add(new CircleData(CircleRadius, CircleRadius * 3 + CircleDistance, 3));
        circleDataList.add(new CircleData(CircleRadius * 3 + CircleDistance, CircleRadius * 3 + CircleDistance, 4));
        circleDataList.add(new CircleData(CircleRadius * 5 + CircleDistance * 2, CircleRadius * 3 + CircleDistance, 5));

        circleDataList.add(new CircleData(CircleRadius, CircleRadius * 5 + CircleDistance * 2, 6));
        circleDataList.add(new CircleData(CircleRadius * 3 + CircleDistance, CircleRadius * 5 + CircleDistance * 2, 7));
        circleDataList.add(new CircleData(CircleRadius * 5 + CircleDistance * 2, CircleRadius * 5 + CircleDistance * 2, 8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, 400 by 600 becomes 400 by 400; setCircledata uses the width for both axes,
        // so a square keeps the grid inside the view.
        int size = width >= height ? height : width;
        setMeasuredDimension(size, size);    //设置宽高一样。
    }

    private int ViewWidth;
    private int ViewHeight;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        setCircledata();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lines are drawn first so the circles paint over the line ends.
        DrawLine(canvas);
        DrawCircle(canvas);

        if (isRedraw) invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isBane) return true;
        float X = event.getX();
        float Y = event.getY();
        touchX = X;
        touchY = Y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRedraw = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                isRedraw = false;
                isBane = true;
                // Zeroed before the hit loop below, so the lift event itself selects nothing:
                // (0,0) is R·√2 from the nearest centre (R,R), outside radius R.
                touchX = 0;
                touchY = 0;
                // The listener receives the pattern built by earlier events; it is empty if no
                // circle was touched.
                if (getNum != null) getNum.num(num);
                break;
            default:
                break;
        }
        for (int i = 0; i < circleDataList.size(); i++) {
            CircleData circleData = circleDataList.get(i);
            // Selected circles are skipped, so each index appears at most once in num. Circles the
            // finger passes between two events are not filled in, so a jump from 0 straight to 2
            // links them without 1.
            if (circleData.getStatus() == 1 || !checkInRound(touchX, touchY, CircleRadius, circleData.getX(), circleData.getY()))
                continue;
            circleData.setStatus(1);
            num += circleData.getNum();
            // The first selected circle only becomes the start point. Each later one adds a
            // segment from the previous centre and then becomes the new start.
            if (SpotStartX == 0) {
                SpotStartX = circleData.getX();
                SpotStartY = circleData.getY();
            } else {
                SpotEndX = circleData.getX();
                SpotEndY = circleData.getY();
                LineData lineData = new LineData();
                lineData.setStartSpotX(SpotStartX);
                lineData.setStartSpotY(SpotStartY);
                lineData.setEndSpotX(SpotEndX);
                lineData.setEndSpotY(SpotEndY);
                lineDataList.add(lineData);
                SpotStartX = SpotEndX;
                SpotStartY = SpotEndY;
                SpotEndX = 0;
                SpotEndY = 0;
            }
        }
        invalidate();
        return true;
    }

    /**
     * 绘制集合中的九个圆
     *
     * @param canvas Canvas
     */
    private void DrawCircle(Canvas canvas) {
        for (int i = 0; i < circleDataList.size(); i++) {
            CircleData circleData = circleDataList.get(i);
            if (circleData.getStatus() == 0) {
                canvas.drawCircle(circleData.getX(), circleData.getY(), CircleRadius, circlePaint);
            } else if (isError) {
                // Selected circles keep the grey outline and get a solid inner dot, one third of
                // the radius, in the state colour.
                textPaint.setColor(error_color);
                canvas.drawCircle(circleData.getX(), circleData.getY(), CircleRadius, circlePaint);
                canvas.drawCircle(circleData.getX(), circleData.getY(), CircleRadius / 3, textPaint);
            } else {
                textPaint.setColor(right_color);
                canvas.drawCircle(circleData.getX(), circleData.getY(), CircleRadius, circlePaint);
                canvas.drawCircle(circleData.getX(), circleData.getY(), CircleRadius / 3, textPaint);
            }
        }
    }

    /**
     * 绘制直线
     *
     * @param canvas Canvas
     */
    private void DrawLine(Canvas canvas) {
        if (isError) linePaint.setColor(error_color);
        else linePaint.setColor(right_color);
        for (int i = 0; i < lineDataList.size(); i++) {
            LineData lineData = lineDataList.get(i);
            canvas.drawLine(lineData.getStartSpotX(), lineData.getStartSpotY(), lineData.getEndSpotX(), lineData.getEndSpotY(), linePaint);
        }
        // The trailing line starts at the last segment's end, or at the single selected centre if
        // no segment exists yet; a zero touch coordinate suppresses it.
        if (lineDataList.size() != 0 && touchX != 0 && touchY != 0) {
            canvas.drawLine(lineDataList.get(lineDataList.size() - 1).getEndSpotX(),
                    lineDataList.get(lineDataList.size() - 1).getEndSpotY(), touchX, touchY, linePaint);
        } else if (SpotStartX != 0 && touchX != 0 && touchY != 0) {
            canvas.drawLine(SpotStartX, SpotStartY, touchX, touchY, linePaint);
        }
    }

    /**
     * 判断获取的触摸座标是否在这个块块区域内部
     *
     * @param touchX float
     * @param touchY float
     * @param R      float
     * @param X      float
     * @param Y      float
     * @return boolean
     */
    public boolean checkInRound(float touchX, float touchY, float R, float X, float Y) {
        double d = Math.sqrt((touchX - X) * (touchX - X) + (touchY - Y) * (touchY - Y));
        // Strictly less, so a touch exactly on the rim does not count as inside.
        return d < R;
    }

    /**
     * 存储方块的XY座标和编号
     */
    class CircleData {
        private int X;
        private int Y;
        private int num;
        private int status = 0;

        public CircleData(int x, int y) {
            this.X = x;
            this.Y = y;
        }

        public CircleData(int x, int y, int num) {
            this.X = x;
            this.Y = y;
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getY() {
            return Y;
        }

        public void setY(int y) {
            Y = y;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getX() {
            return X;
        }

        public void setX(int x) {
            this.X = x;
        }
    }

    /**
     * 每个方块连接处的两个XY座标
     */
    class LineData {
        private float startSpotX;
        private float startSpotY;
        private float endSpotX;
        private float endSpotY;

        public float getStartSpotX() {
            return startSpotX;
        }

        public void setStartSpotX(float startSpotX) {
            this.startSpotX = startSpotX;
        }

        public float getStartSpotY() {
            return startSpotY;
        }

        public void setStartSpotY(float startSpotY) {
            this.startSpotY = startSpotY;
        }

        public float getEndSpotX() {
            return endSpotX;
        }

        public void setEndSpotX(float endSpotX) {
            this.endSpotX = endSpotX;
        }

        public float getEndSpotY() {
            return endSpotY;
        }

        public void setEndSpotY(float endSpotY) {
            this.endSpotY = endSpotY;
        }
    }

    public void setGetNum(GetNum getNum) {
        this.getNum = getNum;
    }

    /**
     * Called once per gesture, on finger lift, with the digit string.
     */
    public interface GetNum {
        void num(String num);
    }
}
