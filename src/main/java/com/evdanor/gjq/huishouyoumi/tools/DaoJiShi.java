/*
 * Runs a 60-second resend countdown on a TextView that survives restarts. The remaining seconds
 * are stored in SharedPreferences, in a file and under a key that are both named by the key
 * argument, and the constructor resumes the countdown when that value is above zero. A Timer posts
 * a message each second to handler, which decrements time, updates the text and saves the value;
 * at zero it restores the label, stops the timer and resets time to 60.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class DaoJiShi {
    private SharedPreferences shared;
     private String Key;
    private long time = 60;
    private TextView textView;
    private Context context;
   private Timer timer;

    public DaoJiShi(Context context,TextView textView,String key) {
        this.textView=textView;
        this.context=context;
        this.Key=key;

        shared=context.getSharedPreferences(Key,Context.MODE_PRIVATE);
          getTime();
    }

     public  void  Jishi(){

         // The guard keeps repeated calls from starting a second schedule; with zero delay the
         // first tick arrives at once, so a fresh start shows 59 first.
         if (timer==null) {

             timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }
            },0,1000);
        }


    }

    public void  getTime(){
       long l = shared.getLong(Key, 0);
        if (l>0){
            time=l;
            Jishi();
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time--;
            textView.setText(time+"秒后获取");
            SaveTime(time);
            // The value saved just before this is 0, so a later constructor sees no pending
            // countdown.
            if (time==0) {
                textView.setText("获取验证码");
                if (timer!=null) {
                    timer.cancel();
                    timer.purge();
                    timer=null;
                }
                time=60;
            }

        }
    };

    private void SaveTime(long time){
        SharedPreferences.Editor ed = shared.edit();
        ed.putLong(Key,time);
        ed.commit();

    }

}
