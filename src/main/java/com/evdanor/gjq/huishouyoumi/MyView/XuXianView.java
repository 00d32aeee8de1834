/*
 * Draws a dashed line along the top edge or the left edge of the view, with dash length, gap,
 * stroke width and colour taken from XML attributes or defaults. init reads the attributes once
 * and prepares the shared Paint. onMeasure sizes the view, falling back to the parent's current
 * size when the spec is not exact. onDraw repeats dash-plus-gap steps until the next full step no
 * longer fits, and setColor and setLine_w change the look afterwards and request a redraw.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evdanor.gjq.huishouyoumi.R;

public class XuXianView extends View {

    private int color=0xFF999999;
    private int line_w=1;

    /**
     * Dash length in pixels along the line's direction, used for both orientations.
     */
    private int line_h=5;

    private int distance=5;

    /**
     * Stays HORIZONTAL only for views built in code. When the view is inflated with attributes,
     * init replaces it, and a missing type attribute gives VERTICAL.
     */
    private int type=HORIZONTAL;//水平

    public final static int HORIZONTAL=0;

    public final static int VERTICAL=1;

    private Paint paint;

    public XuXianView(Context context) {
        super(context);
        init(context,null,0);
    }

    public XuXianView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public XuXianView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }


    private void init(Context context,AttributeSet attrs,int defStyle)
    {

        if(attrs!=null)
        {
            TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.XuXianView);

            color=typedArray.getColor(R.styleable.XuXianView_line_color,0xFF999999);
            // getDimension converts the XML unit to pixels and the cast to int drops the fraction.
            // The fallback 5 is taken as pixels.
            distance=(int)typedArray.getDimension(R.styleable.XuXianView_distance,5);

            line_h=(int)typedArray.getDimension(R.styleable.XuXianView_line_h,5);
            line_w=(int)typedArray.getDimension(R.styleable.XuXianView_line_w,1);

            type=typedArray.getInt(R.styleable.XuXianView_type,VERTICAL);
            typedArray.recycle();

        }


        paint=new Paint();
        paint.setColor(color);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        int mode_w = MeasureSpec.getMode(widthMeasureSpec);

        int mode_h = MeasureSpec.getMode(heightMeasureSpec);

        int measured_w = MeasureSpec.getSize(widthMeasureSpec);

        int measured_h = MeasureSpec.getSize(heightMeasureSpec);

        int force_w = measured_w;
        int force_h = measured_h;


        if (mode_w == MeasureSpec.EXACTLY) {

        } else {
            // The parent's size is the one from its last layout, so before the first layout, or
            // with no parent, the fallback size is 0.
            ViewGroup viewGroup = (ViewGroup) this.getParent();
            int w = 0;
            int h = 0;


            if (viewGroup != null) {
                w = viewGroup.getWidth();
                h = viewGroup.getHeight();
            }
            if (mode_w == MeasureSpec.UNSPECIFIED) {
                force_w = w;
            }
            if (mode_w == MeasureSpec.AT_MOST) {
                // For AT_MOST, a spec size of 300 with a parent 200 wide yields 200.
                force_w = Math.min(measured_w, w);
            }
        }

        if (mode_h == MeasureSpec.EXACTLY) {


        } else {

            ViewGroup viewGroup = (ViewGroup) this.getParent();

            int w = 0;
            int h = 0;

            if (viewGroup != null) {
                w = viewGroup.getWidth();
                h = viewGroup.getHeight();

            }

            if (mode_h == MeasureSpec.UNSPECIFIED) {
                force_h = h;
            }
            if (mode_h == MeasureSpec.AT_MOST) {
                force_h = Math.min(measured_h, h);
            }
        }


        setMeasuredDimension(force_w, force_h);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(line_w);

        int w = this.getWidth();
        int h = this.getHeight();

        if(type==HORIZONTAL)
        {
            // distance plus line_h must be above zero, since it divides here. For width 100,
            // line_h 5 and distance 5 this gives 10 dashes, drawn over x 0–5, 10–15 up to 90–95; a
            // partial last step is left empty.
            int w_n = w / (distance+line_h);
            int a = 0;

            for (int i = 0; i <w_n; i++) {
                float b = a ;
                canvas.drawLine(a, 0, b+line_h, 0, paint);
                a = a + line_h+distance;
            }
        }else {

            int h_n = h / (line_h+distance);


            int a = 0;

            for (int i = 0; i <h_n; i++) {
                float b = a ;
                float c=0;

                canvas.drawLine(c, a, c, b+line_h, paint);
                a = a + line_h+distance;
            }
        }

    }


    public void setColor(int color)
    {
        this.color=color;
        // The paint is updated too, because onDraw takes its colour from the Paint rather than
        // from the field.
        paint.setColor(color);
        this.invalidate();
    }

    public void setLine_w(int line_w)
    {
        // No paint change is needed, because onDraw sets the stroke width from line_w on every
        // pass.
        this.line_w=line_w;
        this.invalidate();
    }



}
