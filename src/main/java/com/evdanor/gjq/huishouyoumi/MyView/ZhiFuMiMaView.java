/*
 * A row of six one-character numeric boxes for entering a masked password, with focus moved from
 * box to box as digits are typed or removed. initView builds the boxes with a size derived from a
 * stored screen width. Each box gets a TextWatcher that shifts one index shared by all boxes and
 * then focuses the box at that index. getMsg joins the boxes' text, and DeleteTex clears them and
 * returns focus to the first box.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhiFuMiMaView extends LinearLayout {

    private Context context;

    private List<MyEdt> edtList=new ArrayList<>();

    public ZhiFuMiMaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public ZhiFuMiMaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView()
    {
        // The per-box size reads "pm_w" from the "pm" store, and parseInt throws if that value is
        // not an integer. With 1080 the size is 1080 / 7 - 12 = 142 pixels, square.
        SharedUtils utils=new SharedUtils(context,"pm");
        int width=Integer.parseInt(utils.getData("pm_w"))/7-12;

        // One LayoutParams instance is shared by all six boxes, each with a 3-pixel right margin.
        LayoutParams layoutParams=new LayoutParams(width,width);
        layoutParams.setMargins(0,0,3,0);
        for(int i=0;i<6;i++)
        {
            MyEdt edt=new MyEdt(context);
            edt.setLayoutParams(layoutParams);
            edt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            addView(edt);
            edtList.add(edt);
            EdtChange(edt);
        }
    }


    /**
     * 得到密码
     * @return
     */
    public String getMsg()
    {
        String s="";
        for(int i=0;i<this.edtList.size();i++)
        {
            // Boxes are read in order, so with "1", "2", "3" and three empty boxes the result is
            // "123".
            s=s+edtList.get(i).getText().toString().trim();
        }

        return s;
    }



    /**
     * edt改变时定位
     * @param edt
     */
    public void EdtChange(final EditText edt)
    {

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                L.log("22222222222");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                L.log("33333333333");
            }

            @Override
            public void afterTextChanged(Editable s) {

                L.log("111111111111" );
                edt.setFocusable(true);
                // The index moves by one per change, whichever box changed, and stays within 0 to
                // 5. Typing into box 0 from index 0 gives 1 and focuses box 1, while emptying a
                // box steps back one.
                if((""+s).equals(""))
                {
                    if(currentIndex>0)
                        currentIndex--;
                }else if((""+s).length()==1) {
                    if(currentIndex<5)
                        currentIndex++;
                }

                JiaoDianChange(currentIndex);
            }
        });

    }


    /**
     * 根据位置定焦点
     */
    private void JiaoDianChange(int index)
    {
        MyEdt edt= edtList.get(index);
        edt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();
        edt.findFocus();
    }

    /**
     * Starts at 0, matching the first box, and is changed only by the TextWatcher.
     */
    private int currentIndex=0;



    class MyEdt extends AppCompatEditText
    {

        private Context context;

        public MyEdt(Context context) {
            super(context);
            this.context=context;
            setColors();
        }

        public MyEdt(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context=context;
            setColors();
        }

        public MyEdt(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context=context;
            setColors();
        }




        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both dimensions take the width spec, so each box is measured square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        @Override
        public void setBackgroundResource(int resid) {
            super.setBackgroundResource(resid);
        }

        private void setColors()
        {
            setTextColor(this.context.getResources().getColor(R.color.texhei));
            setBackgroundResource(R.drawable.edt_yuanjiao_mh);

            setGravity(Gravity.CENTER);

            setCursorVisible(true);
            setMaxLines(1);
            // Limits each box to one character, so afterTextChanged only sees an empty box or a
            // single digit.
            InputFilter[]filters={new InputFilter.LengthFilter(1)};
            setFilters(filters);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }



    }

   public void DeleteTex ()
    {
        // Clears from the last box to the first, then focuses box 0 directly.
        for(int i=5;i>-1;i--){

            MyEdt tex=edtList.get(i);
            tex.setText("");
        }
        JiaoDianChange(0);
    }


}
