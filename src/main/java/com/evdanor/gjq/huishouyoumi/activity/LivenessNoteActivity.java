/*
 * Runs a motion liveness check and uploads its result. The start button checks storage and camera
 * permissions on API 23 and later, then launches MotionLivenessActivity for a result. A RESULT_OK
 * reply stores protobufId and scans MotionLivenessActivity.RESULT_PATH for jpg files. With at
 * least four, TiJiaoImg sends four images to huoti, and only on a "200" code does ShangChuanFile
 * post protobufId to huoti_file and close the screen. protobufId and dengdaiDialog are shared
 * between the result handler, the two upload steps and their callbacks.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.MyDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.ocr.util.Settings;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.PublicMethod;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.sensetime.liveness.motion.MotionLivenessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessNoteActivity extends Activity {

    private ImageView idBack;
    private Button startButton;

    /**
     * Read from the "protobufId" extra of a successful check and sent as linkness_id by
     * ShangChuanFile; null until a check returns RESULT_OK.
     */
    private String protobufId;

    /**
     * DengDaiDialog replaces this with a new dialog on each upload. The network callbacks dismiss
     * it, so it must be set before either request is made.
     */
    private MyDialog dengdaiDialog;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkface_activity_liveness_note);
        initView();
    }

    /**
     * 初始化
     */
    private void initView(){
        idBack =(ImageView) findViewById(R.id.id_back);
        startButton =(Button) findViewById(R.id.start_button);

        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    /**
     * On API 23 and later the list holds only the permissions still missing and stays null when
     * both are granted, so the check launches at once. Otherwise the request uses code 0, the code
     * onRequestPermissionsResult acts on; below API 23 no runtime check is made.
     */
    private void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionNeeded = null;
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded = new ArrayList<String>();
                permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissionNeeded == null) {
                    permissionNeeded = new ArrayList<String>();
                }
                permissionNeeded.add(Manifest.permission.CAMERA);
            }

            if (permissionNeeded == null) {
                startLivenessActivity();
            } else {
                String[] permissions = new String[permissionNeeded.size()];
                permissionNeeded.toArray(permissions);
                requestPermissions(permissions, 0);
            }
        } else {
            startLivenessActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // The check starts only when every requested permission was granted.
            boolean granted = grantResults.length > 0;
            // When the request is interrupted, grantResults is empty, granted stays false and the
            // error toast shows; results {GRANTED, DENIED} also end as false.
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startLivenessActivity();
            } else {
                Toast.makeText(this, R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startLivenessActivity() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "notice" defaults to true when it was never saved, so extra_voice is true unless the
        // preference was stored as false.
        boolean isNotice = sharedPreferences.getBoolean("notice", true);
        Intent intent = new Intent(this, MotionLivenessActivity.class);
        // Difficulty and action sequences come from the Settings singleton and are read fresh on
        // each launch.
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getApplicationContext()));
        intent.putExtra("extra_voice", isNotice);
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getApplicationContext()));
        // onActivityResult branches on resultCode alone, so request code 0 is not compared there.
        startActivityForResult(intent, 0);
        // Disabled so a second tap cannot launch the check again; enabled again when the check
        // returns.
        startButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK goes on to the upload; the start button is usable again for a retry.
        startButton.setEnabled(true);
        if(resultCode==RESULT_OK){
            protobufId = data.getStringExtra("protobufId");
            L.log("活体ID：",protobufId);
            install_data();
        }
    }

    /**
     * Keeps names whose text after the last dot is exactly "jpg", case-sensitive. A name like
     * ".jpg" has indexOfDot 0 and is skipped. Nothing is sent when the directory is absent,
     * unlistable or holds fewer than four jpg.
     */
    private void install_data() {
        // The same RESULT_PATH string is joined straight onto each file name when TiJiaoImg
        // decodes the images.
        File file = new File(MotionLivenessActivity.RESULT_PATH);
        if(!file.exists() || file.list()==null){
            return;
        }
        String[] imgArray = file.list();
        List<String> list = new ArrayList<>();
        for (String item : imgArray) {
            int indexOfDot = item.lastIndexOf('.');
            if (indexOfDot > 0) {
                if (item.substring(indexOfDot+1).equals("jpg")) {
                    list.add(item);
                }
            }
        }

        List<String> imgList = new ArrayList<String>(list);
        // TiJiaoImg reads indices 0 to 3, and this size check keeps those get calls in range; with
        // six jpg files only the first four are sent.
        if(imgList.size()>3){
            TiJiaoImg(imgList);
        }
    }

    /**
     * First step of the upload: the first four jpg names in list order go to huoti as
     * livecheck_picture_1 to 4. Only a "200" reply moves on to ShangChuanFile, and the waiting
     * dialog stays up across both steps.
     */
    private void TiJiaoImg(List<String> imgList) {
        DengDaiDialog();
        // File.list gives no fixed order, so the directory listing decides which file fills each
        // of the four picture slots.
        Bitmap bitmap1 = BitmapFactory.decodeFile(MotionLivenessActivity.RESULT_PATH+imgList.get(0));
        Bitmap bitmap2 = BitmapFactory.decodeFile(MotionLivenessActivity.RESULT_PATH+imgList.get(1));
        Bitmap bitmap3 = BitmapFactory.decodeFile(MotionLivenessActivity.RESULT_PATH+imgList.get(2));
        Bitmap bitmap4 = BitmapFactory.decodeFile(MotionLivenessActivity.RESULT_PATH+imgList.get(3));

        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("livecheck_picture_1", TongYongFangFa.BitmapToString(bitmap1)));
        list.add(new Request_CanShu("livecheck_picture_2",TongYongFangFa.BitmapToString(bitmap2)));
        list.add(new Request_CanShu("livecheck_picture_3",TongYongFangFa.BitmapToString(bitmap3)));
        list.add(new Request_CanShu("livecheck_picture_4",TongYongFangFa.BitmapToString(bitmap4)));
        OKHttpClass okHttpClass = new OKHttpClass();
        // A PUT of the four encoded images to huoti; the reply arrives through the GetData
        // callback set next.
        okHttpClass.setPutCanShu(LivenessNoteActivity.this, RequestUrl.huoti,list);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("活体检测图片返回：",data);
                // The literal "error" marks a failed request. Every branch that does not go on to
                // ShangChuanFile dismisses the waiting dialog first.
                if(data.equals("error")){
                    dengdaiDialog.dismiss();
                    Toast.makeText(LivenessNoteActivity.this,"网络请求错误",Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws JSONException when code or message is absent, which ends in
                    // the same network error toast as a failed request.
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if(code.equals("200")){
                        // The dialog is left open here because ShangChuanFile's callback dismisses
                        // it.
                        ShangChuanFile();
                    }else {
                        dengdaiDialog.dismiss();
                        Toast.makeText(LivenessNoteActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dengdaiDialog.dismiss();
                    Toast.makeText(LivenessNoteActivity.this,"网络请求错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second upload step: posts protobufId as linkness_id to huoti_file. Its callback shows
     * separate prompts for "error" and "error2" and finishes the activity on code "200". For any
     * other code it shows the server message in a TiShiDialog.
     */
    private void ShangChuanFile() {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("linkness_id",protobufId));
        OKHttpClass okHttpClass = new OKHttpClass();
        okHttpClass.setPostCanShu(LivenessNoteActivity.this, RequestUrl.huoti_file,list);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("上传文件返回：",data);
                // Dismissed before any branch, since every reply, good or bad, ends the upload.
                dengdaiDialog.dismiss();
                if(data.equals("error")){
                    TiShiDialog tiShiDialog = new TiShiDialog(LivenessNoteActivity.this);
                    tiShiDialog.ShowDialog("网络请求出错，请重试");
                    return;
                }else if(data.equals("error2")){
                    TiShiDialog tiShiDialog = new TiShiDialog(LivenessNoteActivity.this);
                    tiShiDialog.ShowDialog("操作有误，请重试");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if(code.equals("200")){
                        // Closing the screen is the only sign of success; no message is shown.
                        finish();
                    }else {
                        TiShiDialog tiShiDialog = new TiShiDialog(LivenessNoteActivity.this);
                        tiShiDialog.ShowDialog(message);
                    }
                } catch (Exception e) {
                    // Catches any Exception, not just JSONException, so a missing code or message
                    // gives the retry prompt.
                    new TiShiDialog(LivenessNoteActivity.this).ShowDialog("网络请求出错，请重试");
                }

            }
        });
    }


    //等待dialog
    private void DengDaiDialog(){
        dengdaiDialog = new MyDialog(this,R.style.MyDialog,R.layout.dialog_dengdai);
        dengdaiDialog.show();
        PublicMethod.XiuGaiDialog(this,dengdaiDialog);
        // Not cancelable, so back cannot close it while a request is pending; only the callbacks
        // in TiJiaoImg and ShangChuanFile dismiss it.
        dengdaiDialog.setCancelable(false);
    }
}
