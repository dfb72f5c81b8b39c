// Stand-in for the passport MRZ camera capture screen (com.alimert.passportreader, a camera + OCR
// library that no registry serves). Instead of reading the MRZ from the camera it lets the user
// type the MRZ lines, parses them with jmrtd and returns them as the scanner does: MRZ_RESULT with
// RESULT_OK.
package com.alimert.passportreader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.jmrtd.lds.icao.MRZInfo;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText mrzInput = new EditText(this);
        mrzInput.setHint("MRZ");
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(v -> {
            try {
                MRZInfo mrzInfo = new MRZInfo(mrzInput.getText().toString().replaceAll("\\s", ""));
                Intent data = new Intent();
                data.putExtra("MRZ_RESULT", mrzInfo);
                setResult(RESULT_OK, data);
                finish();
            } catch (RuntimeException e) {
                mrzInput.setError(e.getMessage());
            }
        });
        layout.addView(mrzInput);
        layout.addView(done);
        setContentView(layout);
    }
}
