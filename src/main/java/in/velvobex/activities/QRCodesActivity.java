/*
 * Shows one of two bundled QR images with a matching label, chosen by the "MyQRType" extra, and
 * closes when the back button is tapped.
 */
package in.velvobex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.velvobex.R;

/** The enrolment QR code for the Android version named by the MyQRType extra ("11" or "12"). */
public class QRCodesActivity extends AppCompatActivity {

    ImageView ivQrMain, back_btn;
    TextView qrtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodes);
        init();
        onClick();
    }

    public void init() {
        ivQrMain = findViewById(R.id.ivQrMain);
        back_btn = findViewById(R.id.back_btn);
        qrtype = findViewById(R.id.qrtype);
        // Only the exact string "11" selects the Android 11 image; any other value gets the
        // Android 12 one, and a missing extra makes equals throw.
        if (getIntent().getStringExtra("MyQRType").equals("11")) {
            ivQrMain.setImageResource(R.drawable.qr11);
            qrtype.setText("Android 11");
        } else {
            ivQrMain.setImageResource(R.drawable.qr12);
            qrtype.setText("Android 12");
        }
    }

    public void onClick() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
