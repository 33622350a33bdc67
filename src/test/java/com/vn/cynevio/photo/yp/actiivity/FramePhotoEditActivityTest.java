/*
 * Robolectric tests that drive the photo picker and the collage editor through their real views,
 * clicks and activity results. Photos are written into the Pictures folder by the shared fixtures,
 * and the editor is either built from the intent the picker started or from the shared
 * AppHelper.Images_Uri list. Started activities are read from the shadow, built with that intent,
 * and their results handed back with receiveResult, so screens are exercised as the app chains
 * them. Ad and consent flags are saved in FastSave before the editor is built.
 */
package com.vn.cynevio.photo.yp.actiivity;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.vn.cynevio.photo.yp.Fixtures.click;
import static com.vn.cynevio.photo.yp.Fixtures.editor;
import static com.vn.cynevio.photo.yp.Fixtures.photo;
import static com.vn.cynevio.photo.yp.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.vn.cynevio.photo.yp.AppHelper;
import com.vn.cynevio.photo.yp.R;
import com.vn.cynevio.photo.yp.newstickerview.StickerViews;
import com.vn.cynevio.photo.yp.newstickerview.TextSticker;
import com.vn.cynevio.photo.yp.other.FileUtils;
import com.vn.cynevio.photo.yp.puzzle.photopicker.activity.PickImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FramePhotoEditActivityTest {

    /**
     * Writes each named file as 60 x 40 JPEG data whatever its extension, and stamps modification
     * times 1,000,000 ms apart in argument order, so the last name is the newest; then starts the
     * picker.
     */
    private static PickImageActivity picker(String... photos) throws Exception {
        for (int i = 0; i < photos.length; i++) {
            new File(photo(photos[i], 60, 40, 0xFF336699)).setLastModified(1_000_000L * (i + 1));
        }
        return Robolectric.setupActivity(PickImageActivity.class);
    }

    /**
     * Clicks a grid cell without a child view, passing the position as both position and id, which
     * reaches the grid's item-click listener.
     */
    private static void pick(PickImageActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_photos);
        grid.performItemClick(null, position, position);
    }

    @Test
    public void startPicksPhotosNewestFirstAndOpensTheEditorWithThem() throws Exception {
        // notes.txt holds the same JPEG bytes as the others, so a count of 2 shows the picker goes
        // by file name; new.png, stamped last, must come first.
        PickImageActivity picker = picker("old.jpg", "new.png", "notes.txt");
        GridView grid = picker.findViewById(R.id.gv_photos);
        assertEquals(2, grid.getCount());
        assertTrue(((String) grid.getItemAtPosition(0)).endsWith("new.png"));
        // Picked against display order, so the editor's list must follow pick order: old.jpg at
        // position 1, then new.png.
        pick(picker, 1);
        pick(picker, 0);
        click(picker, R.id.btn_done);

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(FramePhotoEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(grid.getItemAtPosition(1), grid.getItemAtPosition(0)), AppHelper.Images_Uri);
        // Built from the very intent the picker started; two photos give two filled slots and a
        // layout with no third slot view.
        FramePhotoEditActivity editor = Robolectric.buildActivity(FramePhotoEditActivity.class, started).setup().get();
        assertNotNull(((ImageView) editor.findViewById(R.id.iv_PicImg)).getDrawable());
        assertNotNull(((ImageView) editor.findViewById(R.id.iv_PicImg2)).getDrawable());
        assertNull(editor.findViewById(R.id.iv_PicImg3));
    }

    @Test
    public void pickerWithTooFewPhotosSaysSoAndStays() throws Exception {
        PickImageActivity picker = picker("a.jpg", "b.jpg");
        pick(picker, 0);
        pick(picker, 1);
        // Two distinct picks are enough in the test above, so this repeated pick of position 1
        // must undo it, leaving one photo, below the minimum.
        pick(picker, 1);
        click(picker, R.id.btn_done);
        assertEquals("Pick at least 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void framesToolShowsTheStripAndAThumbnailChangesTheLayout() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        View first = editor.findViewById(R.id.iv_PicImg), second = editor.findViewById(R.id.iv_PicImg2);
        // With two photos the starting layout puts the slots side by side, sharing a top edge.
        assertEquals(first.getTop(), second.getTop());
        click(editor, R.id.rl_frames);
        // Opening the frame strip also shows the text tool's button with the text drawable as its
        // background.
        assertEquals(View.VISIBLE, editor.hs_id.getVisibility());
        assertEquals(ContextCompat.getDrawable(editor, R.drawable.text).getConstantState(), editor.iv_textSticker.getBackground().getConstantState());
        RecyclerView strip = editor.findViewById(R.id.rv_fram);
        assertEquals(5, strip.getAdapter().getItemCount());

        // Thumbnail 1 switches to a stacked layout: same left edge, second slot lower with its
        // photo kept, and index 1 stored under framPos in MY_PREFS_NAME.
        click(strip.getChildAt(1));
        first = editor.findViewById(R.id.iv_PicImg);
        second = editor.findViewById(R.id.iv_PicImg2);
        assertEquals(first.getLeft(), second.getLeft());
        assertTrue(second.getTop() > first.getTop());
        assertNotNull(((ImageView) second).getDrawable());
        assertEquals(1, editor.getSharedPreferences("MY_PREFS_NAME", 0).getInt("framPos", 0));
        // A second press of the same tool closes the strip again.
        click(editor, R.id.rl_frames);
        assertEquals(View.GONE, editor.hs_id.getVisibility());
    }

    @Test
    public void aTappedPhotoOpensThePhotoBarAndTheFrameAreaBringsTheMainBarBack() throws Exception {
        FramePhotoEditActivity editor = editor(3);
        // checkEditingVal records the tapped slot's number, 3 here, and the photo bar takes the
        // main bar's place.
        click(editor, R.id.iv_PicImg3);
        assertEquals(3, editor.checkEditingVal);
        assertEquals(View.VISIBLE, editor.ll_imgEdit.getVisibility());
        assertEquals(View.GONE, editor.ll_bottomview.getVisibility());
        // A click on the frame container itself brings back the main bar.
        click(editor, R.id.frm_layout);
        assertEquals(View.VISIBLE, editor.ll_bottomview.getVisibility());
        assertEquals(View.GONE, editor.ll_imgEdit.getVisibility());
        click(editor, R.id.iv_PicImg);
        // With a slot chosen, rl_ssImage also closes the photo bar.
        click(editor, R.id.rl_ssImage);
        assertEquals(View.VISIBLE, editor.ll_bottomview.getVisibility());
    }

    @Test
    public void backClosesTheStickerGridThenAsksBeforeLeaving() throws Exception {
        FramePhotoEditActivity editor = editor(4);
        click(editor, R.id.rl_sticker);
        // The first back press only closes the open sticker grid; no leave dialog appears yet.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.rl_stickerlist.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel dismisses the dialog and keeps the editor; a later back press shows the dialog
        // again and OK finishes the editor.
        click(dialog.findViewById(R.id.rl_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_ok));
        assertTrue(editor.isFinishing());
    }

    private static StickerViews layer(Activity editor) {
        return editor.findViewById(R.id.sticker_view);
    }

    /**
     * Shared by the sticker and save tests, so the layer, and later the saved collage, carries one
     * sticker.
     */
    private static void addFirstSticker(FramePhotoEditActivity editor) {
        click(editor, R.id.rl_sticker);
        click(((RecyclerView) editor.findViewById(R.id.rv_sticker)).getChildAt(0));
    }

    @Test
    public void aStickerTappedInTheGridLandsOnTheLayer() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        click(editor, R.id.rl_sticker);
        assertEquals(View.VISIBLE, editor.rl_stickerlist.getVisibility());
        // The grid offers 60 stickers; tapping one adds it as the current sticker and closes the
        // grid.
        assertEquals(60, ((RecyclerView) editor.findViewById(R.id.rv_sticker)).getAdapter().getItemCount());
        addFirstSticker(editor);
        assertEquals(View.GONE, editor.rl_stickerlist.getVisibility());
        assertEquals(1, layer(editor).getStickers().size());
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // Drawable while those from one resource share that state.
        assertEquals(ContextCompat.getDrawable(editor, R.drawable.s1).getConstantState(), layer(editor).getCurrentSticker().getDrawable().getConstantState());
    }

    @Test
    public void theTextPanelAddsATextStickerInTheChosenColourAndFont() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        click(editor, R.id.rl_textSticker);
        // The text goes straight into the field; button 0 then lists 12 choices and button 1 lists
        // 10.
        editor.ed_text.setText("Hi there");
        RecyclerView buttons = editor.findViewById(R.id.rv_btnType), choices = editor.findViewById(R.id.rv_Compo);
        click(buttons.getChildAt(0));
        assertEquals(12, choices.getAdapter().getItemCount());
        click(choices.getChildAt(1));
        click(buttons.getChildAt(1));
        assertEquals(10, choices.getAdapter().getItemCount());
        click(choices.getChildAt(4));
        // After choice 1 of the first list and choice 4 of the second, the field shows the green
        // colour resource, and done must carry text, colour and font onto the sticker.
        int green = ContextCompat.getColor(editor, R.color.green);
        assertEquals(green, editor.ed_text.getCurrentTextColor());
        click(editor, R.id.rl_done);

        assertEquals(View.GONE, editor.rl_textStiDailog.getVisibility());
        TextSticker sticker = (TextSticker) layer(editor).getCurrentSticker();
        assertEquals("Hi there", sticker.getText());
        assertEquals(green, sticker.getTextPaint().getColor());
        // The font is checked by its effect: a paint with fonts/f5.TTF at the sticker's text size
        // must measure the same text to within 0.01.
        Paint fifthFont = new Paint();
        fifthFont.setTypeface(Typeface.createFromAsset(editor.getAssets(), "fonts/f5.TTF"));
        fifthFont.setTextSize(sticker.getTextPaint().getTextSize());
        assertEquals(fifthFont.measureText("Hi there"), sticker.getTextPaint().measureText("Hi there"), 0.01);
    }

    @Test
    public void emptyTextShowsTheErrorAndKeepsThePanelOpenUntilClosed() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        click(editor, R.id.rl_textSticker);
        // Done with an empty field sets an error on it and adds no sticker; only the close control
        // hides the panel.
        click(editor, R.id.rl_done);
        assertEquals("Please Enter text", editor.ed_text.getError().toString());
        assertEquals(View.VISIBLE, editor.rl_textStiDailog.getVisibility());
        assertTrue(layer(editor).getStickers().isEmpty());
        click(editor, R.id.rl_close);
        assertEquals(View.GONE, editor.rl_textStiDailog.getVisibility());
    }

    /**
     * Fixture photos are 60 x 40, so only a replaced or rotated photo counts as portrait here.
     */
    private static boolean isPortrait(View slot) {
        Drawable drawable = ((ImageView) slot).getDrawable();
        return drawable != null && drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth();
    }

    @Test
    public void aReplacedPhotoShowsInItsSlotAndSurvivesAFrameChange() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        // Stamped a minute ahead so the 40 x 80 photo sorts first, at position 0, in the picker.
        new File(photo("portrait.jpg", 40, 80, Color.GREEN)).setLastModified(System.currentTimeMillis() + 60_000);
        click(editor, R.id.iv_PicImg2);
        // With slot 2 chosen, the change control starts the picker limited to one photo.
        click(editor, R.id.rl_imgchange);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("KEY_LIMIT_MAX_IMAGE", 0));
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pick).setup().get();
        pick(picker, 0);
        // In one-photo mode a single pick returns at once, finishing the picker.
        assertTrue(picker.isFinishing());

        // The picker's result is handed back by hand; the slot reloads in the background, so
        // waitFor idles the looper until it turns portrait.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> isPortrait(editor.findViewById(R.id.iv_PicImg2))));
        // A later frame change must keep the replacement in slot 2 and the landscape photo in slot
        // 1.
        editor.frameClickevent(1, new View(editor) {{ setId(R.id.framImg); }}, 0);
        assertTrue(isPortrait(editor.findViewById(R.id.iv_PicImg2)));
        assertFalse(isPortrait(editor.findViewById(R.id.iv_PicImg)));
    }

    @Test
    public void anEditedPhotoComesBackRotatedAndIsShown() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        // Slot 1 is chosen first; the edit control sends that slot's path, held in editor.img, to
        // the edit screen.
        click(editor, R.id.iv_PicImg);
        click(editor, R.id.rl_imgedit);
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(editor.img, edit.getStringExtra("SELECTED_PHOTOS"));
        EditImageActivity editImage = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
        // A quarter turn then done writes a new file whose path comes back as imgData, with 60 x
        // 40 turned into 40 x 60.
        click(editImage, R.id.btn_rotate);
        click(editImage, R.id.btn_done);
        assertEquals(Activity.RESULT_OK, shadowOf(editImage).getResultCode());
        String edited = shadowOf(editImage).getResultIntent().getStringExtra("imgData");
        Bitmap bitmap = BitmapFactory.decodeFile(edited);
        assertEquals(40, bitmap.getWidth());
        assertEquals(60, bitmap.getHeight());

        // Once the result arrives the editor adopts the edited path and reloads the slot in the
        // background.
        shadowOf(editor).receiveResult(edit, shadowOf(editImage).getResultCode(), shadowOf(editImage).getResultIntent());
        assertEquals(edited, editor.img);
        assertTrue(waitFor(() -> isPortrait(editor.findViewById(R.id.iv_PicImg))));
    }

    @Test
    public void theEditControlDoesNothingWithNoSlotChosen() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        // No slot has been tapped, so the edit control starts nothing.
        click(editor, R.id.rl_imgedit);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheCollageWithItsStickersAndOpensTheShareScreen() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        // The grant comes first; without it save only asks for permission, as the next test shows.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addFirstSticker(editor);
        click(editor, R.id.save);
        // The collage is written in the background, so the looper is idled until the share screen
        // is started.
        assertTrue(waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("path"));
        // The saved image has the frame container's width, so the whole frame area is captured.
        assertEquals(editor.frm_layout.getWidth(), saved.getWidth());
        // The sticker (a red circle) covers the white line between the two photos.
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 90);
        // After a save, back leaves at once with no leave dialog.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SaveAndShareActivity shareScreen = Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.iv_savedImage)).getDrawable());
        click(shareScreen, R.id.btn_share);
        // Share starts an intent carrying the send intent in EXTRA_INTENT, as a chooser intent
        // does; it sends JPEG through a content URI.
        Intent send = shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void saveWithoutPermissionAsksForItAndWritesNothing() throws Exception {
        FramePhotoEditActivity editor = editor(2);
        click(editor, R.id.save);
        // Without the grant, save asks for WRITE_EXTERNAL_STORAGE and stops: checkSave stays 0.
        // Only the app's subfolder is checked, as the fixtures already create Pictures itself.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, editor.checkSave);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/" + FileUtils.FOLDER_NAME).exists());
    }

    @Test
    public void aStoreUserGetsOneNonPersonalisedBanner() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        FramePhotoEditActivity activity = editor(2);
        // Pausing and resuming must not add a second banner; npa = 1 in the AdMob extras marks the
        // request as non-personalised.
        getInstrumentation().callActivityOnPause(activity);
        getInstrumentation().callActivityOnResume(activity);
        RelativeLayout ads = activity.findViewById(R.id.ad_layout);
        assertEquals(1, ads.getChildCount());
        AdView banner = (AdView) ads.getChildAt(0);
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // The banner gets its height later, so waitFor idles the looper until it is laid out.
        assertTrue(waitFor(() -> banner.getHeight() > 0));
    }

    @Test
    public void removedAdsOrNoNetworkHideTheAdArea() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // Removed ads, and on a second editor no active network, each leave the ad area gone and
        // empty.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        RelativeLayout ads = editor(2).findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) ads.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ads = editor(2).findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void anEeaUserWithoutConsentIsAskedAndTheAnswerIsStored() throws Exception {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        RelativeLayout ads = editor(2).findViewById(R.id.ad_layout);
        assertEquals(0, ads.getChildCount());
        // An EEA user with no stored consent gets a dialog before any banner; its negative button
        // records that an answer is set and that ads must be non-personalised.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }
}
