/*
 * Reads the "path" extra and shows that file. On share, it builds a content URI for the file and
 * hands it to a chooser with read permission.
 */
package com.vn.cynevio.photo.yp.actiivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.vn.cynevio.photo.yp.R;

import java.io.File;

/**
 * Shows the saved collage of the "path" extra and shares it with other apps through the
 * FileProvider. A null path means the collage was not saved.
 */
public class SaveAndShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            Toast.makeText(this, "The image was not saved", Toast.LENGTH_LONG).show();
            // Returning here leaves the image empty and the share button without a listener.
            return;
        }
        ImageView iv_savedImage = findViewById(R.id.iv_savedImage);
        iv_savedImage.setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            // FileProvider turns the file path into a content URI under the authority made of the
            // package name plus ".provider". The file must lie under a root that this provider
            // shares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            // The read grant lets the app picked in the chooser open the content URI.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share"));
        });
    }
}
