package com.vn.cynevio.photo.yp.actiivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.cynevio.photo.yp.R;
import com.vn.cynevio.photo.yp.other.FileUtils;

import java.io.File;

/**
 * Photo editor: shows the photo of "SELECTED_PHOTOS"; rotate turns it a quarter turn clockwise per
 * tap; done writes the edited photo as a new JPEG and, for checkActivity 1, returns its path as
 * "imgData" with RESULT_OK. Back returns nothing.
 */
public class EditImageActivity extends AppCompatActivity {
    Bitmap bitmap;
    ImageView iv_editImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        iv_editImage = findViewById(R.id.iv_editImage);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("SELECTED_PHOTOS"));
        iv_editImage.setImageBitmap(bitmap);

        findViewById(R.id.btn_rotate).setOnClickListener(v -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Each tap builds a new bitmap turned 90 degrees, so width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            iv_editImage.setImageBitmap(bitmap);
        });
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            // Saves the current bitmap with all rotations, as a new file.
            File file = FileUtils.saveBitmapAsFile(bitmap);
            // Any other caller, or a failed save, finishes without a result and is seen as
            // cancelled.
            if (file != null && getIntent().getIntExtra("checkActivity", 0) == 1) {
                setResult(RESULT_OK, new Intent().putExtra("imgData", file.getAbsolutePath()));
            }
            finish();
        });
    }
}
