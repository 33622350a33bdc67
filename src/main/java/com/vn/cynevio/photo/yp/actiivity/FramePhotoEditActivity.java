/*
 * Builds a photo collage from the 2 to 5 image paths in AppHelper.Images_Uri by inflating one of
 * five frame layouts for that count into frm_layout, then lets the user swap or edit the image in
 * any cell, add drawable and text stickers on a StickerViews overlay, and save the result. Tapping
 * a cell stores its 1-based slot in checkEditingVal; the picker or editor result is then written
 * into the matching img field and image view. Text style choices live in the "MY_PREFS_NAME"
 * preferences (poscheck, poscheck2, poscheck4), shared by onCreate, the two inner list adapters
 * and testAdd. Saving draws the frame and sticker views into two bitmaps on the UI thread and
 * merges them on an AsyncTask before the share screen opens.
 */
package com.vn.cynevio.photo.yp.actiivity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vn.cynevio.photo.yp.AppHelper;
import com.vn.cynevio.photo.yp.ModelbtnList;
import com.vn.cynevio.photo.yp.R;
import com.vn.cynevio.photo.yp.TouchImageView;
import com.vn.cynevio.photo.yp.adapter.RvFrameAdapter;
import com.vn.cynevio.photo.yp.adapter.RvStickerAdapter;
import com.vn.cynevio.photo.yp.eu_consent_Class;
import com.vn.cynevio.photo.yp.eu_consent_Helper;
import com.vn.cynevio.photo.yp.interfaceclass.OnFrameClick;
import com.vn.cynevio.photo.yp.interfaceclass.OnStickerClick;
import com.vn.cynevio.photo.yp.newstickerview.DrawableSticker;
import com.vn.cynevio.photo.yp.newstickerview.Sticker;
import com.vn.cynevio.photo.yp.newstickerview.StickerViews;
import com.vn.cynevio.photo.yp.newstickerview.TextSticker;
import com.vn.cynevio.photo.yp.other.FileUtils;
import com.vn.cynevio.photo.yp.puzzle.photopicker.activity.PickImageActivity;
import com.vn.cynevio.photo.yp.utils.ImageCaptureManager;
import com.vn.cynevio.photo.yp.utils.PermissionsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Three callback routes meet here: taps in the frame list come back through frameClickevent, taps
 * in the sticker grid through OnClickSticker, and every other registered view through onClick.
 */
public class FramePhotoEditActivity extends AppCompatActivity implements OnFrameClick, View.OnClickListener, OnStickerClick {
    public static final int SELECT_STICKER_REQUEST_CODE = 123;
    protected static final int REQUEST_EDIT_IMAGE = 9940;
    private static final String TAG = FramePhotoEditActivity.class.getSimpleName();
    public ImageCaptureManager captureManager;
    Button save;
    Context context;
    ImageLoader imageLoader;
    ArrayList<Integer> arrFramResData;
    ArrayList<Integer> arrResData;
    ArrayList<ModelbtnList> arrData;
    LinearLayout ll_bottomview, ll_imgEdit;
    RecyclerView rv_fram, rv_sticker, rv_Compo, rv_btnType;
    RvbtnListAdapter adapter;
    RelativeLayout rl_content_root, rl_frames, rl_sticker, rl_close, rl_textSticker, rl_stickerlist, rl_textStiDailog, rl_imgchange, rl_imgedit, rl_compo, rl_btntype, rl_act, rl_done;
    RelativeLayout rl_framRV, rl_ssImage;
    FrameLayout frm_layout;
    /**
     * Holds the 1-based cell (1 to 5) last tapped in the collage. It stays 0 until a cell is
     * tapped, and while it is 0 the edit action and both result branches do nothing.
     */
    int checkEditingVal = 0;
    ImageView iv_framFullImage, iv_treeFram, iv_sticker, iv_textSticker, exitEditMode;
    EditText ed_text;
    TouchImageView iv_PicImg, iv_PicImg2, iv_PicImg3, iv_PicImg4, iv_PicImg5;
    /**
     * Holds the number of selected images. It picks the arrFrameN set and the fram_ drawable
     * names, and only the values 2 to 5 are handled, so any other count leaves frm_layout empty.
     */
    int checkLayout;
    RelativeLayout rel_ad_layout;
    HorizontalScrollView hs_id;
    AdRequest banner_adRequest;
    private ArrayList<View> mViews;
    private StickerViews stickerViewfly;
    /**
     * Each set has five layouts, and a frame list position indexes straight into it, so the frame
     * list must offer exactly five items, which AssignAdapter builds.
     */
    int[] arrFrame2 = {R.layout.lay_fram21, R.layout.lay_fram22, R.layout.lay_fram23, R.layout.lay_fram24, R.layout.lay_fram25};
    int[] arrFrame3 = {R.layout.lay_fram31, R.layout.lay_fram32, R.layout.lay_fram33, R.layout.lay_fram34, R.layout.lay_fram35};
    int[] arrFrame4 = {R.layout.lay_fram41, R.layout.lay_fram42, R.layout.lay_fram43, R.layout.lay_fram44, R.layout.lay_fram45};
    int[] arrFrame5 = {R.layout.lay_fram51, R.layout.lay_fram52, R.layout.lay_fram53, R.layout.lay_fram54, R.layout.lay_fram55};
    /**
     * Holds the current path or URI string for each cell. setFrameN applies these again on every
     * inflate, so a replaced image stays when the user switches frame layouts.
     */
    String img, img2, img3, img4, img5;
    /**
     * In this file only its length (12) is read, as the number of color swatches.
     */
    String[] colorArraylist = {"Red", "Green", "Blue", "White", "Black", "Yellow", "Pink", "Olive", "Lime", "Aqua", "Purple", "Orange"};
    String[] textSizeArray = {"10", "12", "15", "17", "20", "22", "25", "28", "30", "32", "35"};
    /**
     * Indexed both by the stored color choice "poscheck2" and by swatch position. It has 13
     * entries while 12 swatches are shown, and the default index 3 selects R.color.white.
     */
    int[] colorArray = {R.color.red, R.color.green, R.color.blue, R.color.white, R.color.black, R.color.yellow, R.color.pink, R.color.olive, R.color.lime, R.color.aqua, R.color.purple, R.color.textclr, R.color.actclr};
    String[] arrbtnNamelist = {"Text Color", "Text Font"};
    String[] arrayfontText = {"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",};
    /**
     * Holds asset file names loaded from "fonts/". A font list position indexes both this array
     * and arrayfontText, which each have 10 entries, and the default index 3 gives "f4.TTF".
     */
    String[] fontarray = {"f1.TTF", "f2.TTF", "f3.ttf", "f4.TTF", "f5.TTF", "f6.TTF", "f7.TTF", "f8.TTF", "f9.ttf", "f10.TTF"};
    /**
     * Holds the active style tab: 0 for text color, 1 for text font. RvbtnListAdapter sets it on
     * click and RvCompAdapter reads it to decide what a tap changes.
     */
    int posibtn;
    private TextSticker textsticker;
    /**
     * checkSave becomes 1 once a save starts, and onBackPressed then leaves without the confirm
     * dialog and resets it to 0.
     */
    int txtSize, txtcolor, checkSave = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_photo_edit);
        // Must be set before initDefine, which reads it to copy paths and inflate the first frame.
        checkLayout = AppHelper.Images_Uri.size();
        // initDefine also finds stickerViewfly, ed_text and arrData, so every step below depends
        // on it running first.
        initDefine();

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(imageLoaderConfig);
        captureManager = new ImageCaptureManager(context);
        SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        editor.putInt("framPos", 0);
        editor.apply();
        // The frame thumbnails depend on checkLayout, e.g. a count of 4 loads fram_41 to fram_45.
        AssignAdapter();//frame adapter fill here
        // Adds one entry per style tab, in the same order as RvbtnListAdapter's unSelebtnArr
        // icons. This must happen before btnadapterAssign binds the list at the end of onCreate.
        for (int i = 0; i < arrbtnNamelist.length; i++) {
            arrData.add(new ModelbtnList(arrbtnNamelist[i]));
        }

        // Resets the text style on every open: color index 3, font index 3, and tab 100, a value
        // that matches neither tab position 0 nor 1 and so means no tab is selected.
        SharedPreferences.Editor editor2 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        editor2.putInt("poscheck4", 3);
        editor2.putInt("poscheck2", 3);
        editor2.putInt("poscheck", 100);
        editor2.apply();
        // apply() updates the in-memory preferences at once, so these reads see the 3 and 3 just
        // written.
        SharedPreferences pref = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        int poscheck2 = pref.getInt("poscheck2", 3);
        int poscheck4 = pref.getInt("poscheck4", 3);

        // With index 3 this loads "fonts/f4.TTF", and colorArray[3] gives white text in the input
        // box.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/" + fontarray[poscheck4]);
        ed_text.setTextColor(getResources().getColor(colorArray[poscheck2]));
        ed_text.setTypeface(myfont);


        // Stickers start unlocked. Tapping the frame area or pressing save locks them, and rl_done
        // or rl_frames unlocks them again.
        stickerViewfly.setLocked(false);
        stickerViewfly.setConstrained(true);
        textsticker = new TextSticker(this);
        textsticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textsticker.setText("Hello, world!");
        textsticker.resizeText();
        stickerViewfly.setOnStickerOperationListener(new StickerViews.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                // Only a clicked text sticker is passed to replace and redrawn; other sticker
                // types are just logged.
                if (sticker instanceof TextSticker) {
                    stickerViewfly.replace(sticker);
                    stickerViewfly.invalidate();
                }
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });
        // The sticker grid and the two style tabs are bound last, after arrData has been filled.
        stickeradapterAssign();
        btnadapterAssign();
    }

    /**
     * Builds five drawable ids named "fram_" + count + index, e.g. a count of 3 gives fram_31 to
     * fram_35. getIdentifier returns 0 for a missing name, and this activity is passed as the
     * OnFrameClick target.
     */
    private void AssignAdapter() {
        arrFramResData.clear();
        for (int i = 0; i < 5; i++) {
            String name = "fram_" + checkLayout + (i + 1);
            int imageResource = getResources().getIdentifier(name, "drawable", getPackageName());
            arrFramResData.add(imageResource);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_fram.setLayoutManager(linearLayoutManager);
        RvFrameAdapter adapter = new RvFrameAdapter(context, arrFramResData, this, rv_fram);
        rv_fram.setAdapter(adapter);
    }

    /**
     * Finds the views, wires click listeners and copies the first checkLayout paths into img to
     * img5. It then inflates the first layout of that count's set, using frm_layout, which is
     * found earlier in this method.
     */
    private void initDefine() {
        context = this;
        save = findViewById(R.id.save);
        arrFramResData = new ArrayList<>();
        rl_ssImage = findViewById(R.id.rl_ssImage);
        ll_bottomview = findViewById(R.id.ll_bottomview);
        ll_imgEdit = findViewById(R.id.ll_imgEdit);
        rl_imgedit = findViewById(R.id.rl_imgedit);
        rl_imgchange = findViewById(R.id.rl_imgchange);
        rl_content_root = findViewById(R.id.rl_content_root);
        frm_layout = findViewById(R.id.frm_layout);
        rl_frames = findViewById(R.id.rl_frames);
        rv_fram = findViewById(R.id.rv_fram);
        rl_framRV = findViewById(R.id.rl_framRV);
        rl_sticker = findViewById(R.id.rl_sticker);
        rl_close = findViewById(R.id.rl_close);
        hs_id = findViewById(R.id.hs_id);
        exitEditMode = findViewById(R.id.exitEditMode);
        rl_textSticker = findViewById(R.id.rl_textSticker);
        hs_id.setVerticalScrollBarEnabled(false);
        hs_id.setHorizontalScrollBarEnabled(false);


        rl_frames.setOnClickListener(this);
        rl_sticker.setOnClickListener(this);
        rl_textSticker.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        exitEditMode.setOnClickListener(this);
        rl_ssImage.setOnClickListener(this);
        arrResData = new ArrayList<>();


        // For a count of 3, img, img2 and img3 take entries 0, 1 and 2, and lay_fram31 is
        // inflated. Images_Uri must hold at least checkLayout entries.
        if (checkLayout == 2) {
            img = AppHelper.Images_Uri.get(0);
            img2 = AppHelper.Images_Uri.get(1);
            setFrame2(arrFrame2[0]);
        } else if (checkLayout == 3) {
            img = AppHelper.Images_Uri.get(0);
            img2 = AppHelper.Images_Uri.get(1);
            img3 = AppHelper.Images_Uri.get(2);
            setFrame3(arrFrame3[0]);
        } else if (checkLayout == 4) {
            img = AppHelper.Images_Uri.get(0);
            img2 = AppHelper.Images_Uri.get(1);
            img3 = AppHelper.Images_Uri.get(2);
            img4 = AppHelper.Images_Uri.get(3);
            setFrame4(arrFrame4[0]);
        } else if (checkLayout == 5) {
            img = AppHelper.Images_Uri.get(0);
            img2 = AppHelper.Images_Uri.get(1);
            img3 = AppHelper.Images_Uri.get(2);
            img4 = AppHelper.Images_Uri.get(3);
            img5 = AppHelper.Images_Uri.get(4);
            setFrame5(arrFrame5[0]);
        }

        // A tap on the collage area outside the cells locks stickers and, if the image edit bar is
        // showing, swaps it back for the main bottom bar with a slide.
        frm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerViewfly.setLocked(true);
                frm_layout.setVisibility(View.VISIBLE);
                if (ll_imgEdit != null)
                    if (ll_imgEdit.getVisibility() == View.VISIBLE) {
                        ll_imgEdit.setVisibility(View.GONE);
                        slideUp(ll_bottomview);
                        ll_bottomview.setVisibility(View.VISIBLE);
                    }
            }
        });

        // mViews gains a reference to the sticker view each time a drawable sticker is added.
        mViews = new ArrayList<>();
        rv_sticker = findViewById(R.id.rv_sticker);
        rl_stickerlist = findViewById(R.id.rl_stickerlist);
        stickerViewfly = findViewById(R.id.sticker_view);
        rl_compo = findViewById(R.id.rl_compo);
        rl_btntype = findViewById(R.id.rl_btntype);
        rl_act = findViewById(R.id.rl_act);
        arrData = new ArrayList<>();
        iv_textSticker = findViewById(R.id.iv_textSticker);
        iv_sticker = findViewById(R.id.iv_sticker);
        iv_treeFram = findViewById(R.id.iv_treeFram);
        ed_text = findViewById(R.id.ed_text);
        rl_close = findViewById(R.id.rl_close);
        rl_done = findViewById(R.id.rl_done);
        rl_textStiDailog = findViewById(R.id.rl_textStiDailog);
        rv_btnType = findViewById(R.id.rv_btnType);
        rv_Compo = findViewById(R.id.rv_Compo);
        rl_done.setOnClickListener(this);
        save.setOnClickListener(this);
        rl_imgchange.setOnClickListener(this);
        rl_imgedit.setOnClickListener(this);
        ll_imgEdit.setOnClickListener(this);
    }





    /**
     * position comes from the frame list and indexes the current count's layout set, so it must be
     * 0 to 4. Only taps reported from the framImg view act.
     */
    @Override
    public void frameClickevent(int position, View view, int id) {
        switch (view.getId()) {
            case R.id.framImg:
                if (checkLayout == 2) {
                    setFrame2(arrFrame2[position]);
                } else if (checkLayout == 3) {
                    setFrame3(arrFrame3[position]);
                } else if (checkLayout == 4) {
                    setFrame4(arrFrame4[position]);
                } else if (checkLayout == 5) {
                    setFrame5(arrFrame5[position]);
                }
                break;

        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exitEditMode:
                onBackPressed();
                break;
            // Each cell tap records its slot and toggles between the main bottom bar and the image
            // edit bar. Cells get this listener in setFrameN every time a layout is inflated.
            case R.id.iv_PicImg:
                checkEditingVal = 1;
                checkVisibility();
                break;
            case R.id.iv_PicImg2:
                checkEditingVal = 2;
                checkVisibility();
                break;
            case R.id.iv_PicImg3:
                checkEditingVal = 3;
                checkVisibility();
                break;
            case R.id.iv_PicImg4:
                checkEditingVal = 4;
                checkVisibility();
                break;
            case R.id.iv_PicImg5:
                checkEditingVal = 5;
                checkVisibility();
                break;

            case R.id.rl_close:
                rl_textStiDailog.setVisibility(View.GONE);
                break;
            // Resets all three tool icons to their plain drawables and unlocks stickers. With
            // empty text the dialog stays open and shows an error; otherwise one text sticker is
            // added and the dialog closes.
            case R.id.rl_done:
                iv_treeFram.setBackgroundResource(R.drawable.tree_frames);
                iv_sticker.setBackgroundResource(R.drawable.stickers);
                iv_textSticker.setBackgroundResource(R.drawable.text);
                stickerViewfly.setLocked(false);
                if (ed_text.getText().toString().equals("")) {
                    ed_text.setError("Please Enter text");
                } else {
                    testAdd();
                    rl_textStiDailog.setVisibility(View.GONE);
                }

                break;
            // Toggles the frame list with a slide. The frames icon shows its highlighted drawable
            // only while the list is visible.
            case R.id.rl_frames:
                if (hs_id != null) {
                    stickerViewfly.setLocked(false);
                    if (hs_id.getVisibility() == View.VISIBLE) {
                        slideDown(hs_id);
                        iv_treeFram.setBackgroundResource(R.drawable.tree_frames);
                        iv_sticker.setBackgroundResource(R.drawable.stickers);
                        iv_textSticker.setBackgroundResource(R.drawable.text);
                        hs_id.setVisibility(View.GONE);
                    } else {
                        slideUp(hs_id);
                        iv_treeFram.setBackgroundResource(R.drawable.tree_frames_h);
                        iv_sticker.setBackgroundResource(R.drawable.stickers);
                        iv_textSticker.setBackgroundResource(R.drawable.text);
                        hs_id.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Opens the picker for exactly one image. The result returns with request code 0 and
            // an extra named "path".
            case R.id.rl_imgchange:
                Intent intent = new Intent(this, PickImageActivity.class);
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
                intent.putExtra("Key_defferent", 3);
                startActivityForResult(intent, 0);
                break;
            // Sends the selected cell's current path to EditImageActivity with request code 1, and
            // its result is read from "imgData".
            case R.id.rl_imgedit:
                if (checkEditingVal == 1) {
                    imageEditing(img);
                } else if (checkEditingVal == 2) {
                    imageEditing(img2);
                } else if (checkEditingVal == 3) {
                    imageEditing(img3);
                } else if (checkEditingVal == 4) {
                    imageEditing(img4);
                } else if (checkEditingVal == 5) {
                    imageEditing(img5);
                }
                break;
            case R.id.rl_ssImage:
                // This acts only when the bottom bar is hidden, bringing it back and sliding away
                // the edit bar.
                if (ll_bottomview.getVisibility() == View.GONE) {
                    slideUp(ll_bottomview);
                    ll_bottomview.setVisibility(View.VISIBLE);
                    slideDown(ll_imgEdit);
                    ll_imgEdit.setVisibility(View.GONE);

                }
                break;
            // Closes the frame list if it is open, highlights only the sticker icon and slides up
            // the sticker grid.
            case R.id.rl_sticker:
                if (hs_id != null) {
                    if (hs_id.getVisibility() == View.VISIBLE) {
                        hs_id.setVisibility(View.GONE);
                    }
                }
                iv_treeFram.setBackgroundResource(R.drawable.tree_frames);
                iv_sticker.setBackgroundResource(R.drawable.stickers_h);
                iv_textSticker.setBackgroundResource(R.drawable.text);
                slideUp(rl_stickerlist);
                rl_stickerlist.setVisibility(View.VISIBLE);

                break;

            // Opens the text sticker dialog, highlights only the text icon and closes the frame
            // list so the two panels never show together.
            case R.id.rl_textSticker:

                rl_textStiDailog.setVisibility(View.VISIBLE);
                iv_treeFram.setBackgroundResource(R.drawable.tree_frames);
                iv_sticker.setBackgroundResource(R.drawable.stickers);
                iv_textSticker.setBackgroundResource(R.drawable.text_h);
                if (hs_id != null) {
                    if (hs_id.getVisibility() == View.VISIBLE) {
                        hs_id.setVisibility(View.GONE);
                    }
                }
                break;
            // Locks stickers, then draws frm_layout and the sticker view into separate ARGB_8888
            // bitmaps sized to each view. This runs on the UI thread because views must be drawn
            // there. Bitmap.createBitmap throws if a view has zero width or height, and nothing
            // happens while the storage permission check fails.
            case R.id.save:
                stickerViewfly.setLocked(true);
                if (PermissionsUtils.checkWriteStoragePermission(FramePhotoEditActivity.this)) {
                    Bitmap frameBitmap = Bitmap.createBitmap(frm_layout.getWidth(), frm_layout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(frameBitmap);
                    frm_layout.draw(canvas);

                    Bitmap stickerBitmap = Bitmap.createBitmap(stickerViewfly.getWidth(), stickerViewfly.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(stickerBitmap);
                    stickerViewfly.draw(canvas2);

                    new SavePuzzleAsFile().execute(frameBitmap, stickerBitmap);
                    // This is set as soon as the task starts, before the file is written, so a
                    // back press afterwards leaves without the confirm dialog.
                    checkSave = 1;
                }

                break;
        }
    }

    /**
     * Asks before leaving unsaved work. OK clears checkSave and finishes the activity, and Cancel
     * only closes the dialog.
     */
    public void delete_dail() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.save_dail, findViewById(R.id.save_dai));
        layout.setMinimumWidth(100);
        try {
            // If setting the transparent window background fails, the failure is ignored and the
            // dialog still shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        dialog.setView(layout);
        dialog.show();
        // The dialog's child views are looked up after show(), since an AlertDialog builds its
        // content view when it is shown.
        TextView tv_descri = dialog.findViewById(R.id.tv_descri);
        TextView tv_hading = dialog.findViewById(R.id.tv_hading);
        RelativeLayout rl_ok = dialog.findViewById(R.id.rl_ok);
        RelativeLayout rl_cancel = dialog.findViewById(R.id.rl_cancel);

        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkSave = 0;
                finish();
            }
        });

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Swaps the two bars: if the bottom bar is visible it slides down and the edit bar slides up,
     * otherwise the reverse.
     */
    public void checkVisibility() {
        if (ll_bottomview.getVisibility() == View.VISIBLE) {
            slideDown(ll_bottomview);
            ll_bottomview.setVisibility(View.GONE);
            slideUp(ll_imgEdit);
            ll_imgEdit.setVisibility(View.VISIBLE);

        } else {
            slideUp(ll_bottomview);
            ll_bottomview.setVisibility(View.VISIBLE);
            slideDown(ll_imgEdit);
            ll_imgEdit.setVisibility(View.GONE);
        }
    }

    /**
     * "checkActivity" 1 is passed to EditImageActivity along with the path, and the edited result
     * comes back through onActivityResult under request code 1.
     */
    private void imageEditing(String img) {
        Intent intent = new Intent(this, EditImageActivity.class);
        intent.putExtra("SELECTED_PHOTOS", img);
        intent.putExtra("checkActivity", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 0 comes from the picker and is used whenever data is non-null, without checking
     * resultCode. Any other code, such as 1 from the editor, needs RESULT_OK. In both cases the
     * new string replaces the img field of the slot in checkEditingVal, so later frame switches
     * keep it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (data != null) {
                // Glide loads the new path into the slot's current image view, and the edit bar
                // closes in favor of the bottom bar.
                String path = data.getStringExtra("path");
                if (checkEditingVal == 1) {
                    img = path;
                    Glide.with(context).load(img).into(iv_PicImg);
                    slideUp(ll_bottomview);
                    ll_imgEdit.setVisibility(View.GONE);
                    ll_bottomview.setVisibility(View.VISIBLE);
                } else if (checkEditingVal == 2) {
                    img2 = path;
                    Glide.with(context).load(img2).into(iv_PicImg2);
                    ll_imgEdit.setVisibility(View.GONE);
                    slideUp(ll_bottomview);
                    ll_bottomview.setVisibility(View.VISIBLE);
                } else if (checkEditingVal == 3) {
                    img3 = path;
                    Glide.with(context).load(img3).into(iv_PicImg3);
                    ll_imgEdit.setVisibility(View.GONE);
                    slideUp(ll_bottomview);
                    ll_bottomview.setVisibility(View.VISIBLE);
                } else if (checkEditingVal == 4) {
                    img4 = path;
                    Glide.with(context).load(img4).into(iv_PicImg4);
                    ll_imgEdit.setVisibility(View.GONE);
                    slideUp(ll_bottomview);
                    ll_bottomview.setVisibility(View.VISIBLE);
                } else if (checkEditingVal == 5) {
                    img5 = path;
                    Glide.with(context).load(img5).into(iv_PicImg5);
                    ll_imgEdit.setVisibility(View.GONE);
                    slideUp(ll_bottomview);
                    ll_bottomview.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The editor returns its output under "imgData" rather than "path".
                    String imgData = data.getStringExtra("imgData");
                    Log.e("checkimg", imgData);
                    if (checkEditingVal == 1) {
                        img = imgData;
                        Glide.with(context).load(img).into(iv_PicImg);
                        ll_imgEdit.setVisibility(View.GONE);
                        slideUp(ll_bottomview);
                        ll_bottomview.setVisibility(View.VISIBLE);
                    } else if (checkEditingVal == 2) {
                        img2 = imgData;
                        Glide.with(context).load(img2).into(iv_PicImg2);
                        ll_imgEdit.setVisibility(View.GONE);
                        slideUp(ll_bottomview);
                        ll_bottomview.setVisibility(View.VISIBLE);
                    } else if (checkEditingVal == 3) {
                        img3 = imgData;
                        Glide.with(context).load(img3).into(iv_PicImg3);
                        ll_imgEdit.setVisibility(View.GONE);
                        slideUp(ll_bottomview);
                        ll_bottomview.setVisibility(View.VISIBLE);
                    } else if (checkEditingVal == 4) {
                        img4 = imgData;
                        Glide.with(context).load(img4).into(iv_PicImg4);
                        ll_imgEdit.setVisibility(View.GONE);
                        slideUp(ll_bottomview);
                        ll_bottomview.setVisibility(View.VISIBLE);
                    } else if (checkEditingVal == 5) {
                        img5 = imgData;
                        Glide.with(context).load(img5).into(iv_PicImg5);
                        ll_imgEdit.setVisibility(View.GONE);
                        slideUp(ll_bottomview);
                        ll_bottomview.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

    }

    /**
     * val is a drawable resource id from arrResData. The grid hides before the sticker is added.
     */
    @Override
    public void OnClickSticker(int val) {
        rl_stickerlist.setVisibility(View.GONE);
        loadImageSticker(val);
    }

    /**
     * Clears frm_layout and inflates the layout, whose root must be a RelativeLayout because of
     * the cast. Cells are then found through the activity's view tree, which works because the old
     * cells were removed first. Listeners are set again because these are new view objects.
     */
    public void setFrame2(int layoutResID) {
        frm_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout v = (RelativeLayout) inflater.inflate(layoutResID, null);
        frm_layout.addView(v);
        iv_PicImg = findViewById(R.id.iv_PicImg);
        iv_PicImg2 = findViewById(R.id.iv_PicImg2);
        iv_PicImg.setImageURI(Uri.parse(img));
        iv_PicImg2.setImageURI(Uri.parse(img2));

        iv_PicImg.setOnClickListener(this);
        iv_PicImg2.setOnClickListener(this);

    }

    /**
     * Uses the same steps as setFrame2 with three cells, so the layout must contain iv_PicImg to
     * iv_PicImg3, and img3 must be set.
     */
    public void setFrame3(int layoutResID) {
        frm_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout v = (RelativeLayout) inflater.inflate(layoutResID, null);
        frm_layout.addView(v);
        iv_PicImg = findViewById(R.id.iv_PicImg);
        iv_PicImg2 = findViewById(R.id.iv_PicImg2);
        iv_PicImg3 = findViewById(R.id.iv_PicImg3);
        iv_PicImg.setImageURI(Uri.parse(img));
        iv_PicImg2.setImageURI(Uri.parse(img2));
        iv_PicImg3.setImageURI(Uri.parse(img3));

        iv_PicImg.setOnClickListener(this);
        iv_PicImg2.setOnClickListener(this);
        iv_PicImg3.setOnClickListener(this);
    }

    /**
     * Uses the same steps with four cells, needing ids iv_PicImg to iv_PicImg4 and paths img to
     * img4.
     */
    public void setFrame4(int layoutResID) {
        frm_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout v = (RelativeLayout) inflater.inflate(layoutResID, null);
        frm_layout.addView(v);
        iv_PicImg = findViewById(R.id.iv_PicImg);
        iv_PicImg2 = findViewById(R.id.iv_PicImg2);
        iv_PicImg3 = findViewById(R.id.iv_PicImg3);
        iv_PicImg4 = findViewById(R.id.iv_PicImg4);
        iv_PicImg.setImageURI(Uri.parse(img));
        iv_PicImg2.setImageURI(Uri.parse(img2));
        iv_PicImg3.setImageURI(Uri.parse(img3));
        iv_PicImg4.setImageURI(Uri.parse(img4));

        iv_PicImg.setOnClickListener(this);
        iv_PicImg2.setOnClickListener(this);
        iv_PicImg3.setOnClickListener(this);
        iv_PicImg4.setOnClickListener(this);
    }

    /**
     * Uses the same steps with five cells, needing all five ids and all five paths.
     */
    public void setFrame5(int layoutResID) {
        frm_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout v = (RelativeLayout) inflater.inflate(layoutResID, null);
        frm_layout.addView(v);
        iv_PicImg = findViewById(R.id.iv_PicImg);
        iv_PicImg2 = findViewById(R.id.iv_PicImg2);
        iv_PicImg3 = findViewById(R.id.iv_PicImg3);
        iv_PicImg4 = findViewById(R.id.iv_PicImg4);
        iv_PicImg5 = findViewById(R.id.iv_PicImg5);
        iv_PicImg.setImageURI(Uri.parse(img));
        iv_PicImg2.setImageURI(Uri.parse(img2));
        iv_PicImg3.setImageURI(Uri.parse(img3));
        iv_PicImg4.setImageURI(Uri.parse(img4));
        iv_PicImg5.setImageURI(Uri.parse(img5));

        iv_PicImg.setOnClickListener(this);
        iv_PicImg2.setOnClickListener(this);
        iv_PicImg3.setOnClickListener(this);
        iv_PicImg4.setOnClickListener(this);
        iv_PicImg5.setOnClickListener(this);
    }

    /**
     * Wraps the resource drawable in a DrawableSticker and adds it to the overlay.
     */
    private void loadImageSticker(final int res) {
        Drawable drawable = ContextCompat.getDrawable(this, res);
        stickerViewfly.addSticker(new DrawableSticker(drawable));
        mViews.add(stickerViewfly);

    }

    /**
     * Reads the color and font indices that RvCompAdapter stores (default 3 each). It builds a
     * centered text sticker whose size is fitted between 10 and 100 by resizeText before it is
     * added.
     */
    public void testAdd() {
        TextSticker ts = new TextSticker(this);

        SharedPreferences pref = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        int poscheck2 = pref.getInt("poscheck2", 3);
        int poscheck4 = pref.getInt("poscheck4", 3);
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/" + fontarray[poscheck4]);

        ts.setText(ed_text.getText().toString());
        ts.setTextColor(getResources().getColor(colorArray[poscheck2]));
        ts.setTypeface(myfont);
        ts.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        ts.setMinTextSize(10);
        ts.setMaxTextSize(100);
        ts.resizeText();
        stickerViewfly.addSticker(ts);
    }


    /**
     * Moves the view from its place down by its own height. getHeight() is 0 before layout, so a
     * view that has not been laid out does not move.
     */
    public void slideDown(View view) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
        animation.start();
    }

    /**
     * Moves the view from one height below up to its place, using the same getHeight() value as
     * slideDown.
     */
    public void slideUp(View view) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
        animation.start();
    }

    /**
     * Loads drawables s1 to s60 into a 4-column grid, which gives 15 rows. A missing name becomes
     * id 0.
     */
    private void stickeradapterAssign() {
        arrResData.clear();
        for (int i = 0; i < 60; i++) {
            String name = "s" + (i + 1);
            int imageResource = getResources().getIdentifier(name, "drawable", getPackageName());
            arrResData.add(imageResource);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rv_sticker.setLayoutManager(gridLayoutManager);
        RvStickerAdapter adapter = new RvStickerAdapter(context, arrResData, this);
        rv_sticker.setAdapter(adapter);
    }

    /**
     * Shows the two style tabs horizontally and keeps the adapter in the field.
     */
    private void btnadapterAssign() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_btnType.setLayoutManager(linearLayoutManager);
        adapter = new RvbtnListAdapter(context, arrData);
        rv_btnType.setAdapter(adapter);
    }

    /**
     * A new adapter is built on each call: val 0 gives 12 color swatches, and val 1 gives 10 font
     * samples.
     */
    private void adapterAssignCompo(int val) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_Compo.setLayoutManager(linearLayoutManager);
        RvCompAdapter adapter = new RvCompAdapter(context, val);
        rv_Compo.setAdapter(adapter);
    }

    /**
     * Back closes the sticker grid first, then the text dialog, and only then leaves, either
     * directly after a save or through the confirm dialog.
     */
    @Override
    public void onBackPressed() {
        if (rl_stickerlist != null) {
            if (rl_stickerlist.getVisibility() == View.VISIBLE) {
                rl_stickerlist.setVisibility(View.GONE);
                iv_treeFram.setBackgroundResource(R.drawable.tree_frames);
                iv_sticker.setBackgroundResource(R.drawable.stickers);
                iv_textSticker.setBackgroundResource(R.drawable.text);
            } else if (rl_textStiDailog.getVisibility() == View.VISIBLE) {
                rl_textStiDailog.setVisibility(View.GONE);
                iv_treeFram.setBackgroundResource(R.drawable.tree_frames);
                iv_sticker.setBackgroundResource(R.drawable.stickers);
                iv_textSticker.setBackgroundResource(R.drawable.text);
            } else {
                if (checkSave == 1) {
                    checkSave = 0;
                    super.onBackPressed();
                } else {
                    delete_dail();
                }
            }
        } else {
            super.onBackPressed();
        }

    }

    // Merges the frame and sticker bitmaps, saves the result and opens the share screen
    class SavePuzzleAsFile extends AsyncTask<Bitmap, String, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            Bitmap stickerBitmap = bitmaps[1];
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmaps[0], null, new RectF(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight()), null);
            canvas.drawBitmap(stickerBitmap, null, new RectF(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight()), null);
            String pathOfImage = null;

            // The result is null when FileUtils returns no file or the media scan call throws.
            File imagePath = FileUtils.saveBitmapAsFile(bitmap);

            if (imagePath != null) {
                try {
                    // The media scan lets the gallery index the new file; its completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{imagePath.getAbsolutePath()}, null,
                            (path, uri) -> {
                            });
                    pathOfImage = imagePath.getAbsolutePath();
                } catch (Exception e) {
                    pathOfImage = null;
                }
            }
            return pathOfImage;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String path) {
            // The share screen opens with whatever path came back, including null.
            Intent intent = new Intent(FramePhotoEditActivity.this, SaveAndShareActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    /**
     * Lists the option items for the text dialog: color swatches when val is 0, font samples when
     * val is 1. A tap stores the choice in preferences and applies it to ed_text.
     */
    public class RvCompAdapter extends RecyclerView.Adapter<RvCompAdapter.MyCompClass> {
        Context context;
        Animation RightSwipe, myAnim;
        int valposi, val;
        int posfont, posicheck;

        public RvCompAdapter(Context context, int val) {
            this.context = context;
            this.val = val;
            myAnim = AnimationUtils.loadAnimation(context, R.anim.viewpush);

        }

        @NonNull
        @Override
        public MyCompClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_complist, parent, false);

            return new MyCompClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyCompClass holder, int position) {
            // A color item fills its swatch background with colorArray[position] and hides the
            // name. A font item clears the background and shows "ABC" in that font, in bold. Both
            // casts require the item background to be a GradientDrawable.
            if (val == 0) {
                gbcolorchange(holder.rv_compID2, position);
                holder.tv_compName.setVisibility(View.GONE);

            } else if (val == 1) {
                GradientDrawable gd = (GradientDrawable) holder.rv_compID2.getBackground();
                gd.setColor(getResources().getColor(R.color.transparent));
                holder.tv_compName.setText(arrayfontText[position]);

                Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/" + fontarray[position]);
                holder.tv_compName.setTypeface(myfont, Typeface.BOLD);
            }
            // The tag carries the position into the click handler.
            holder.rv_compId.setTag(position);
            // Every bind applies the stored color and font to ed_text again, so after
            // notifyDataSetChanged the input box shows the newest choice.
            SharedPreferences pref = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
            posicheck = pref.getInt("poscheck2", 3);
            posfont = pref.getInt("poscheck4", 3);
            valposi = pref.getInt("valpos", 100);
            ed_text.setTextColor(getResources().getColor(colorArray[posicheck]));
            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/" + fontarray[posfont]);
            ed_text.setTypeface(myfont, Typeface.BOLD);

            holder.rv_compId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(myAnim);
                    // In the color tab, poss is saved as "poscheck2". In the font tab, the font
                    // comes from the captured position and poss is saved as "poscheck4"; both
                    // equal the same position, since the tag is set in the same bind.
                    int poss = (int) v.getTag();
                    if (posibtn == 0) {
                        ed_text.setTextColor(getResources().getColor(colorArray[poss]));
                        SharedPreferences.Editor editor1 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
                        editor1.putInt("poscheck2", poss);
                        editor1.putInt("valpos", val);
                        editor1.apply();
                        notifyDataSetChanged();
                    } else if (posibtn == 1) {
                        String font = fontarray[position];
                        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/" + font);
                        ed_text.setTypeface(myfont, Typeface.BOLD);
                        SharedPreferences.Editor editor1 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
                        editor1.putInt("poscheck4", poss);
                        editor1.putInt("valpos", val);
                        editor1.apply();
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * gradInt must be below colorArray's 13 entries, and the swatch list's 12 items stay
         * within that.
         */
        public void gbcolorchange(View view, int gradInt) {
            GradientDrawable gd = (GradientDrawable) view.getBackground();
            gd.setColor(getResources().getColor(colorArray[gradInt]));
        }

        /**
         * Returns 12 items for colors, 10 for fonts and 0 for any other val.
         */
        @Override
        public int getItemCount() {
            if (val == 0) {
                return colorArraylist.length;
            } else if (val == 1) {
                return arrayfontText.length;
            }
            return 0;
        }

        public class MyCompClass extends RecyclerView.ViewHolder {
            TextView tv_compName;
            RelativeLayout rv_compId, rv_compID2;

            public MyCompClass(@NonNull View itemView) {
                super(itemView);
                rv_compId = itemView.findViewById(R.id.rv_compId);
                rv_compID2 = itemView.findViewById(R.id.rv_compID2);
                tv_compName = itemView.findViewById(R.id.tv_compName);
            }
        }
    }

    /**
     * Shows the two style tab buttons. "poscheck" stores the selected tab, with 100 meaning none,
     * and a tick appears on that tab.
     */
    public class RvbtnListAdapter extends RecyclerView.Adapter<RvbtnListAdapter.MyBtnClass> {
        Context context;
        ArrayList<ModelbtnList> arrData;
        int[] unSelebtnArr = {R.drawable.text_colors, R.drawable.fontsyle};
        Animation myAnim;

        public RvbtnListAdapter(Context context, ArrayList<ModelbtnList> arrData) {
            this.context = context;
            this.arrData = arrData;
            myAnim = AnimationUtils.loadAnimation(context, R.anim.viewpush);

        }

        @NonNull
        @Override
        public MyBtnClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_btnlist, parent, false);

            return new MyBtnClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyBtnClass holder, final int position) {
            // unSelebtnArr has two icons and is indexed by position, so arrData must not exceed
            // two entries.
            holder.rv_click.setTag(position);
            holder.iv_btn.setBackgroundResource(unSelebtnArr[position]);
            SharedPreferences pref = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
            final int valposi2 = pref.getInt("poscheck", 100);
            if (position != valposi2) {
                if (valposi2 != 100) {
                    holder.iv_btn.setBackgroundResource(unSelebtnArr[position]);
                }

            }
            if (rl_compo.getVisibility() != View.VISIBLE) {
                holder.iv_btn.setBackgroundResource(unSelebtnArr[position]);
            }
            // The tick shows only on the tab stored in "poscheck".
            if (valposi2 == position) {
                holder.cv_tik.setVisibility(View.VISIBLE);
            } else {
                holder.cv_tik.setVisibility(View.GONE);
            }
            // Tapping the stored tab again toggles the option panel and its tick. Tapping another
            // tab opens the panel, stores that tab and rebinds. For example, from the startup
            // value 100, tapping the font tab (1) opens 10 font samples and ticks it; a second tap
            // hides the panel and tick but keeps 1 stored.
            holder.rv_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(myAnim);
                    posibtn = (int) v.getTag();
                    SharedPreferences pref = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
                    int valposi2 = pref.getInt("poscheck", 100);
                    if (posibtn == valposi2) {
                        if (rl_compo.getVisibility() == View.VISIBLE) {
                            rl_compo.setVisibility(View.GONE);
                            holder.cv_tik.setVisibility(View.GONE);
                            SharedPreferences.Editor editor1 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
                            editor1.putInt("poscheck", posibtn);
                            editor1.apply();
                            adapterAssignCompo(posibtn);
                            holder.iv_btn.setBackgroundResource(unSelebtnArr[position]);
                        } else {
                            rl_compo.setVisibility(View.VISIBLE);
                            holder.cv_tik.setVisibility(View.VISIBLE);
                            SharedPreferences.Editor editor1 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
                            editor1.putInt("poscheck", posibtn);
                            editor1.apply();
                            adapterAssignCompo(posibtn);
                        }
                    } else {
                        rl_compo.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor1 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
                        editor1.putInt("poscheck", posibtn);
                        editor1.apply();
                        adapterAssignCompo(posibtn);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrData.size();
        }

        public class MyBtnClass extends RecyclerView.ViewHolder {
            ImageView iv_btn;
            CardView cv_tik;
            RelativeLayout rv_click, rv_click2;

            public MyBtnClass(@NonNull View itemView) {
                super(itemView);
                iv_btn = itemView.findViewById(R.id.iv_btn);
                rv_click = itemView.findViewById(R.id.rv_click);
                rv_click2 = itemView.findViewById(R.id.rv_click2);
                cv_tik = itemView.findViewById(R.id.cv_tik);
            }
        }
    }

    /**
     * Copies frm_layout's drawing cache into a 100-quality JPEG at the external storage root,
     * named from the current Date's string form. Any error is printed and otherwise ignored.
     */
    private void takeScreenshot() {
        Date now = new Date();

        try {
            final String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                frm_layout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(frm_layout.getDrawingCache());
                frm_layout.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }


    /**
     * The ad decision runs again on every resume, and any exception here is swallowed.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * With every FastSave flag at its false default, the outcome is: ads not removed and device
     * online, no "EEA_USER", and "GOOGLE_PLAY_STORE_USERS_ONLY" false, so the banner is hidden.
     * "EEA_USER" without "ADS_CONSENT_SET" starts the consent flow instead of loading anything.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * The ad container is looked up again on each call, since rel_ad_layout is only assigned here
     * and in LoadAd.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Attaches the "npa" = "1" extras only when "SHOW_NON_PERSONALIZE_ADS" is set, which asks
     * AdMob for non-personalized ads. Each call builds a new adaptive banner with the helper's
     * unit id, and any failure is printed.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }


            AdView mAdView = new AdView(FramePhotoEditActivity.this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            // Each call replaces the banner that an earlier resume added.
            for (int i = 0; i < rel_ad_layout.getChildCount(); i++) ((AdView) rel_ad_layout.getChildAt(i)).destroy();
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(mAdView, adViewLayoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {

        // Get the Display.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Adaptive banner widths are in dp: for example, 1080 pixels at density 2.75 gives 392.7,
        // truncated to 392.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depends on the orientation and the width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FramePhotoEditActivity.this, adWidth);
    }
}
