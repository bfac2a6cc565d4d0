/*
 * Shows a single image: Glide loads the URL from the "PhotoUrl" extra into the view as soon as the
 * activity is created.
 */
package in.velvobex.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import in.velvobex.R;

/**
 * Shows the full image at the "PhotoUrl" extra.
 */
public class PhotoViewActivity extends AppCompatActivity {

    ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        init();
    }

    void init() {
        photoView = findViewById(R.id.photoView);
        Glide.with(this).load(getIntent().getStringExtra("PhotoUrl")).into(photoView);
    }
}
