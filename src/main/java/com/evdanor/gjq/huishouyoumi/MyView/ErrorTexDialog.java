/*
 * Shows a string as HTML in a full-screen WebView dialog, but only when L.isDebug is true.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.L;

public class ErrorTexDialog {

    private MyDialog dialog;
    private Context context;

    public ErrorTexDialog(Context context) {
        this.context = context;
    }

    public void show(String content){

        // Returns before creating anything when L.isDebug is false, so callers can call show
        // unconditionally.
        if(!L.isDebug) return;

        dialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_error);
        dialog.show();
        Window window=dialog.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        WebView webView=(WebView) dialog.findViewById(R.id.id_webview);
        // The content is loaded as an HTML string with type text/html and encoding utf-8, not as a
        // URL.
        webView.loadData(content,"text/html","utf-8");
    }

}
