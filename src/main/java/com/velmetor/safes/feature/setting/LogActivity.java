package com.velmetor.safes.feature.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaroza.baselib.utils.Logger;
import com.velmetor.safes.R;

import java.io.File;
import java.util.Date;

public class LogActivity extends Activity {

    TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_layout);

        logView = findViewById(R.id.log_content);

        File[] files = Logger.listLogFiles();
        if (files != null && files.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (File logFile : files) {
                sb.append("========\n");
                sb.append(logFile.getName() + "\n");
                // Logger.readLog takes the file name, not the full path.
                sb.append(Logger.readLog(logFile.getName()));
                sb.append("========\n\n\n");
            }
            logView.setText(sb.toString());
        } else {
            logView.setText("No logs");
        }

        logView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The throw means this handler never returns a value.
                throw new RuntimeException("This Crash by long click! " + new Date().toString());
            }
        });
    }
}
