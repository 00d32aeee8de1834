/*
 * Forwards the final text of an EditText to a GetEndTex callback after each change: EdtChange
 * attaches a TextWatcher, and only its afterTextChanged hook does any work.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * edittext   text  的值改变时候的监听器
 */
public class EdtChangeListener {

  public   GetEndTex getEndTex;

    /**设置监听
     *
     * @param edt 要监听的输入框
     */
    public  void  EdtChange(EditText edt){

        // setGetEndTex must be called before the first edit, because the watcher calls getEndTex
        // without a null check.
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is reported as an empty string instead of null.
                if (s==null) {
                    getEndTex.endtex("");
                }else {
                    getEndTex.endtex(s.toString());
                }
            }
        });

    }
    public  void  setGetEndTex(GetEndTex getEndTex){
           this.getEndTex=getEndTex;
    }




    /**
     *   edittext   text  的值改变时候的回调接口
     */
    public interface  GetEndTex{

        /**
         * 监听方法
         * @param text 改变后的文本
         */
        public void  endtex(String text);




    }
}
