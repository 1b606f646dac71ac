/*
 * Shows a single call button that opens the phone dialer with a fixed number filled in, and then
 * closes this screen.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CallPhoneActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.tv_call)
    private TextView tv_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_exitdialog_text);
        // ViewUtils.inject fills the annotated fields from the current content view, so it must
        // follow setContentView and precede initListener.
        ViewUtils.inject(this);
        initListener();
    }

    private void initListener() {
        tv_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Every click, from any view using this listener, dials the same fixed number.
        callPhone("13000000000");
    }

    private void callPhone(String phone) {
        Intent phoneIntent =   new Intent();
        // ACTION_DIAL only opens the dialer with the number entered; the user still has to place
        // the call.
        phoneIntent.setAction(Intent.ACTION_DIAL);
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoneIntent.setData(Uri.parse("tel:"+ phone));
        startActivity(phoneIntent);

        // Finishes right after launching the dialer, so returning from it does not show this
        // screen again.
        finish();
    }

}
