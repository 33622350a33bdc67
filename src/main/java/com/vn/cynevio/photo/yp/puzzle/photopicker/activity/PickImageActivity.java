/*
 * Gathers image paths by walking the public Pictures and DCIM folders, sorts them newest first and
 * shows them in a grid. arrPicked holds the chosen paths in tap order, and each cell's border
 * shows whether its path is in that list. Done copies the picks into AppHelper.Images_Uri and
 * opens FramePhotoEditActivity. In the one-photo mode, a tap ends the screen at once with that
 * path as the result.
 */
package com.vn.cynevio.photo.yp.puzzle.photopicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.vn.cynevio.photo.yp.AppHelper;
import com.vn.cynevio.photo.yp.R;
import com.vn.cynevio.photo.yp.actiivity.FramePhotoEditActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The start screen: lists the photos (jpg, jpeg, png) of the public Pictures and DCIM folders,
 * newest first. A tap picks or unpicks a photo, up to KEY_LIMIT_MAX_IMAGE (5); done, with at
 * least KEY_LIMIT_MIN_IMAGE (2) picked, fills AppHelper.Images_Uri in pick order and opens the
 * collage editor. Opened with Key_defferent 3, a tap returns that one photo as the "path" extra.
 */
public class PickImageActivity extends AppCompatActivity {
    /**
     * arrPhotos is every photo path found; arrPicked is a subset in the order picked, which is the
     * order the editor receives.
     */
    ArrayList<String> arrPhotos = new ArrayList<>();
    ArrayList<String> arrPicked = new ArrayList<>();
    int maxImage, minImage, keyDifferent;
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        // Defaults apply when the extras are absent: at most 5 photos, at least 2, and multi-pick
        // mode.
        maxImage = getIntent().getIntExtra("KEY_LIMIT_MAX_IMAGE", 5);
        minImage = getIntent().getIntExtra("KEY_LIMIT_MIN_IMAGE", 2);
        keyDifferent = getIntent().getIntExtra("Key_defferent", 0);
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // Compares b before a, so larger modification times, the newer files, come first.
        arrPhotos.sort((a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));

        // Cell height and Glide's load size: a third of the screen width, for example 360 px on a
        // 1080 px wide screen.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return arrPhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return arrPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the grid's recycled view when there is one; only ImageViews are ever
                // returned, so the cast holds.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(PickImageActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(8, 8, 8, 8);
                // A picked photo shows a coloured border.
                imageView.setBackgroundColor(ContextCompat.getColor(PickImageActivity.this, arrPicked.contains(arrPhotos.get(position)) ? R.color.textclr : R.color.transparent));
                // override asks Glide for an image at cell size rather than full resolution.
                Glide.with(PickImageActivity.this).load(arrPhotos.get(position)).override(size).into(imageView);
                return imageView;
            }
        };
        GridView gv_photos = findViewById(R.id.gv_photos);
        gv_photos.setAdapter(adapter);
        gv_photos.setOnItemClickListener((parent, view, position, id) -> onPhotoClick(arrPhotos.get(position)));
        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(v -> onDone());
        // In single-pick mode a tap already returns the photo, so done has no use.
        if (keyDifferent == 3) btn_done.setVisibility(View.GONE);
    }

    private void addPhotos(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or cannot be read; skipping it stops
        // the walk from failing.
        if (files == null) return;
        for (File file : files) {
            // Walks subfolders too. The name is lowercased and must match in full, so "a.JPG" is
            // taken and "a.jpg.bak" is not.
            if (file.isDirectory()) addPhotos(file);
            else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) arrPhotos.add(file.getAbsolutePath());
        }
    }

    private void onPhotoClick(String path) {
        if (keyDifferent == 3) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
            finish();
        } else if (!arrPicked.remove(path)) {
            if (arrPicked.size() < maxImage) arrPicked.add(path);
            else Toast.makeText(this, "You can pick up to " + maxImage + " photos", Toast.LENGTH_SHORT).show();
        }
        // Rebinds the grid so each cell's border matches arrPicked.
        adapter.notifyDataSetChanged();
    }

    private void onDone() {
        if (arrPicked.size() < minImage) {
            Toast.makeText(this, "Pick at least " + minImage + " photos", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared first so picks from an earlier visit do not stay in the shared list.
        AppHelper.Images_Uri.clear();
        AppHelper.Images_Uri.addAll(arrPicked);
        // This screen stays open, so back returns here with the same picks.
        startActivity(new Intent(this, FramePhotoEditActivity.class));
    }
}
