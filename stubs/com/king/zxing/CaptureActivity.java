// Stand-in for ZXingLite's CaptureActivity (com.king.zxing), a camera barcode scanner whose served
// version needs CameraX, which is not served. There is no camera here: the screen takes the
// scanned text typed in, hands it to onResultCallback, and by default returns it as the result.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    /** The extra of the result Intent that holds the scanned text. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText("没有相机：请输入条码内容");
        layout.addView(hint);
        input = new EditText(this);
        input.setSingleLine(true);
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanned(input.getText().toString());
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private void onScanned(String result) {
        if (result.isEmpty()) {
            return;
        }
        if (!onResultCallback(result)) {
            Intent data = new Intent();
            data.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Called with each scanned text. Return true when the subclass has handled it; false lets the
     * activity return it as its result (extra SCAN_RESULT) and finish.
     */
    public boolean onResultCallback(String result) {
        return false;
    }
}
