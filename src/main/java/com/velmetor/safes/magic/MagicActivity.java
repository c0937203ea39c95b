/*
 * Shows a loading toast, opens FakeLoadingActivity and then closes itself, so only the new
 * activity remains on the back stack.
 */
package com.velmetor.safes.magic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.FakeLoadingActivity;

public class MagicActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_magic);

        ToastUtils.show(getString(R.string.loading));
        Intent intent=new Intent(this,FakeLoadingActivity.class);
        startActivity(intent);

        // The finish call goes through WorkThread instead of running inline; by then the launch
        // above has already been requested.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                MagicActivity.this.finish();
            }
        });
    }
}
