/*
 * A TextView that first paints a circle, filled or outlined, and an optional centred label with
 * its own Paint, then lets TextView draw its normal content on top. Colours, label, text size and
 * fill mode come from XML attributes. init fixes the fill mode once, so is_full only matters at
 * construction.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evdanor.gjq.huishouyoumi.R;

public class YuanView extends AppCompatTextView {



    /**
     * The default 0 is fully transparent, so without circle_color the circle is invisible.
     */
    private int color=0;

    private int txt_color=0xffffffff;

    private String text="";

    private float txt_size;

    private Paint paint;

    private boolean is_full=true;



    public YuanView(Context context) {
        super(context);
        init();
    }

    /**
     * Attributes are read before init because init reads is_full to pick the paint style. The
     * one-argument constructor keeps the defaults.
     */
    public YuanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getShuXing(context,attrs);
        init();
    }

    public YuanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getShuXing(context,attrs);
        init();
    }



    private void getShuXing(Context context,AttributeSet attrs)
    {
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.YuanView);

        this.color=typedArray.getColor(R.styleable.YuanView_circle_color,0);
        this.txt_color=typedArray.getColor(R.styleable.YuanView_txt_color,0xffffffff);
        this.txt_size=typedArray.getDimension(R.styleable.YuanView_txt_size,40);
        this.text=typedArray.getString(R.styleable.YuanView_text);
        this.is_full=typedArray.getBoolean(R.styleable.YuanView_is_full,true);
        typedArray.recycle();

    }


    private void init()
    {
        paint=new Paint();
        paint.setAntiAlias(true);

        if(this.is_full)
        {
            paint.setStyle(Paint.Style.FILL);
        }else {
            paint.setStyle(Paint.Style.STROKE);
        }



    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the width for both sides, so the circle has diameter getWidth() and the label is
        // centred in a width-by-width square. The circle's bottom passes the view's height when
        // the view is shorter than it is wide.
        Rect rect=new Rect(0,0,getWidth(),getWidth());
        int x=getWidth()/2;
        paint.setColor(color);
        canvas.drawCircle(x,x,x,paint);

        if(text!=null&&!text.equals(""))
        {
            paint.setColor(txt_color);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(txt_size);

            Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();

            // This is the baseline that centres the text box vertically. With width 100, top -40
            // and bottom 10 it is (100 - 10 - 40) / 2 + 40 = 65.
            int y=rect.top+(rect.bottom-rect.top-fontMetricsInt.bottom+fontMetricsInt.top)/2-fontMetricsInt.top;

            canvas.drawText(text,x,y,paint);
        }
        super.onDraw(canvas);
    }


    /**
     * A String argument reaches this overload, which changes only the painted label, not the
     * TextView's own text.
     */
    public void setText(String text)
    {
        this.text=text;
        invalidate();

    }

    public void setColor(int color)
    {
        this.color=color;
        invalidate();

    }
}
