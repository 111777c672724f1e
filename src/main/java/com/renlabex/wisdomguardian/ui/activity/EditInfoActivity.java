/*
 * Lets the signed-in user change their avatar or open the password-change page. Tapping the avatar
 * row opens a dialog that starts the camera or an image picker. onActivityResult then loads a
 * compressed bitmap into the drag view and swaps the main content for the photo-processing frame,
 * where the user can rotate, crop-and-upload or cancel. The token read in initViewsAndEvents is
 * shared by the upload request and the password page. The camera writes its photo to
 * sdcardTempFile, and the result handler reads the same path back, so both steps depend on that
 * one field.
 */
package com.renlabex.wisdomguardian.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renlabex.wisdomguardian.GlobalVar;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.ui.base.BaseSwipeBackActivity;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.ui.fragment.PersonalCenterFragment;
import com.renlabex.wisdomguardian.utils.CommonUtil;
import com.renlabex.wisdomguardian.utils.CompressIamge;
import com.renlabex.wisdomguardian.utils.LogUtils;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.utils.ToastUtil;
import com.renlabex.wisdomguardian.utils.Xutli;
import com.renlabex.wisdomguardian.widght.DragImageView;
import com.renlabex.wisdomguardian.widght.PictureBox;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;

public class EditInfoActivity extends BaseSwipeBackActivity implements
        View.OnClickListener {
    private Toolbar mToolBar = null;// 标题栏

    private DragImageView dragImageView;
    private PictureBox pictureBox;
    /**
     * Full-size photo from the camera, held so the rotate, submit and cancel listeners all act on
     * the same current bitmap.
     */
    private Bitmap cameraBitmap;
    private View contentRoot;
    private View photoprocessFrame;
    private ImageView imageView_icon;
    private RelativeLayout rl_edit_icon, rl_edit_pwd;
    /**
     * Cropped avatar from a camera photo; it is shown in imageView_icon and written to cutimg_url
     * for upload.
     */
    private Bitmap cameraCutBitmap;
    /**
     * user_token is loaded once when the views are set up; cutimg_url is reassigned on every
     * submit, so it names the most recent crop.
     */
    private String user_token, cutimg_url;

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initViewsAndEvents() {
        // Colours the system bar with the app's primary drawable; translucency is turned off by
        // the overrides above.
        setSystemBarTintDrawable(getResources().getDrawable(R.drawable.sr_primary));
        mToolBar = ButterKnife.findById(this, R.id.common_toolbar);
        // The token is read here, before any click can happen, so both the upload and the password
        // page send the value stored at startup.
        user_token = SessionUtils.extractData(this, "USER_TOKEN");
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolBar.setTitle("修改资料");

        contentRoot = findViewById(R.id.info_main);
        photoprocessFrame = findViewById(R.id.photoprocess);
        // The crop box and the drag view are children of the processing frame, so they are only
        // usable while that frame is visible.
        pictureBox = (PictureBox) photoprocessFrame.findViewById(R.id.widget_photo_process_pictureBox);
        dragImageView = (DragImageView) photoprocessFrame.findViewById(R.id.widget_photo_process_dragImageView);
        rl_edit_icon = (RelativeLayout)findViewById(R.id.rl_edit_icon);
        rl_edit_pwd = (RelativeLayout)findViewById(R.id.rl_edit_pwd);
        imageView_icon = (ImageView)findViewById(R.id.imageView10);
        // Both rows route to onClick below, which tells them apart by view id.
        rl_edit_icon.setOnClickListener(this);
        rl_edit_pwd.setOnClickListener(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to choose
     * the camera or gallery branch.
     */
    public static final int REQUEST_RESULT_TAKE_PICTURE = 3;
    public static final int REQUEST_RESULT_SELECT_PICTURE = 4;
    /**
     * Built once per activity instance, so every capture in this screen overwrites the same file.
     * The name uses SystemClock.currentThreadTimeMillis, which is the thread's CPU time rather
     * than wall-clock time.
     */
    private File sdcardTempFile = new File("/mnt/sdcard/", "WisdomGuardian_APP_" + SystemClock.currentThreadTimeMillis() + ".jpg");
    protected Bitmap prictureBitmap;

    /**
     * Returns a new bitmap turned by orientationDegree; the canvas is sized for a quarter turn.
     * Example: a 400x300 bitmap rotated 90 about (200,150) sends corner (0,0) to (350,-50). The
     * translate of (-50,50) moves that to (300,0), and the result fits a 300x400 canvas.
     */
    public Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float targetX, targetY;
        // the rotated bitmap has width and height swapped
        targetX = bm.getHeight();
        targetY = bm.getWidth();
        // move the turned picture from the old centre to the centre of the new canvas
        m.postTranslate((targetX - bm.getWidth()) / 2, (targetY - bm.getHeight()) / 2);

        // A new ARGB_8888 bitmap holds the result, so the input bitmap is not changed and stays
        // with the caller.
        Bitmap canvasBitmap = Bitmap.createBitmap((int) targetX, (int) targetY, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bm, m, paint);
        return canvasBitmap;

    }

    /**
     * 上传
     */
    private void requestUploadImg(String url) {
        RequestParams params = new RequestParams();
        File file = new File(url);
        params.addBodyParameter("img", file);
        params.addBodyParameter("token", user_token);
        // The blocking progress dialog is dismissed in both onFailure and onSuccess, so it closes
        // whether or not the request reaches the server.
        final ProgressDialog pd = ProgressDialog.show(this, "", "正在上传头像...");
        Xutli.post(GlobalVar.USER_UPLOAD_IMG, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                pd.dismiss();
                ToastUtil.toast2_bottom(EditInfoActivity.this, "上传失败！请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pd.dismiss();
                LogUtils.showError("上传头像:", responseInfo.result);
                // Success means the status field the helper extracts from the response is exactly
                // the string "true"; any other value shows the server's message instead.
                if ("true".equals(Xutli.getStatus(responseInfo.result))) {
                    ToastUtil.toast2_bottom(EditInfoActivity.this, "上传成功！");
                    // Asks the personal-centre fragment to reload its data so it picks up the new
                    // avatar.
                    PersonalCenterFragment.requestData();
                }else {
                    ToastUtil.toast2_bottom(EditInfoActivity.this,Xutli.getMessage(responseInfo.result));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_edit_icon:
                // Builds the avatar-source dialog from a custom layout; rl_1 starts the camera and
                // rl_2 opens the image picker.
                View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_upload_img, null);
                final MaterialDialog dialog = new MaterialDialog(this);
                RelativeLayout layout_camera = (RelativeLayout) dialog_view.findViewById(R.id.rl_1);
                RelativeLayout layout_photo = (RelativeLayout) dialog_view.findViewById(R.id.rl_2);
                layout_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera is told to save its full-size output into sdcardTempFile via
                        // EXTRA_OUTPUT, which is why the result handler reads that file rather
                        // than the returned Intent.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri = Uri.fromFile(sdcardTempFile);
                        cameraIntent.putExtra("orientation", 0);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cameraIntent.putExtra("return-data", true);
                        startActivityForResult(cameraIntent, REQUEST_RESULT_TAKE_PICTURE);
                        // Each option dismisses the dialog after launching its activity, so the
                        // dialog is not left open when the user returns.
                        if (dialog != null) dialog.dismiss();
                    }
                });

                layout_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser, lets
                        // any installed app supply the picture; the returned content Uri is
                        // resolved to a file path in onActivityResult.
                        Intent pickIntent = new Intent();
                        pickIntent.setType("image/*");
                        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        Intent chooserIntent = Intent.createChooser(pickIntent, "请选择图片");
                        startActivityForResult(chooserIntent, REQUEST_RESULT_SELECT_PICTURE);
                        if (dialog != null) dialog.dismiss();

                    }
                });

                dialog.setTitle("修改头像").setContentView(dialog_view).setNegativeButton(
                        "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            case R.id.rl_edit_pwd:
                // Opens the bundled password-change page in the web activity and passes the token.
                // The extra keys are plain strings, so any rename here has to be matched wherever
                // they are read.
                Bundle mBundle = new Bundle();
                mBundle.putString("BUNDLE_KEY_TITLE", "");
                mBundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                mBundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                mBundle.putString("BUNDLE_KEY_URL", "file:///android_asset/Mobile/change_pwd.html");
                mBundle.putString("BUNDEL_KEY_TOKEN", user_token);
                readyGo(BaseWebActivity.class, mBundle);
                break;
        }

    }

    /**
     * Gallery counterparts of cameraBitmap and cameraCutBitmap, kept separate so each branch
     * recycles only its own source.
     */
    private Bitmap galleryBitmap,galleryCutBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed picks fall through untouched, leaving the main content on screen.
        if (resultCode == RESULT_OK) {

            // The processing frame is shown before the branch runs; the submit and cancel
            // listeners, or the gallery catch block, switch it back.
            contentRoot.setVisibility(View.GONE);
            photoprocessFrame.setVisibility(View.VISIBLE);
            switch (requestCode) {
                case REQUEST_RESULT_TAKE_PICTURE:
                    // Decodes the photo from the temp file through the compress helper, so the
                    // editor works on a reduced bitmap rather than the full camera image.
                    cameraBitmap = CompressIamge.compressImageFromFile(sdcardTempFile.getAbsolutePath());
                    dragImageView.setImageBitmap(cameraBitmap);
                    // The rotate, submit and cancel buttons are shared by both branches. Setting
                    // their listeners again on every result means they always act on the bitmap
                    // from the latest pick.
                    final Button button_revolve = (Button) findViewById(R.id.widget_photo_process_revolve);
                    button_revolve.setVisibility(View.VISIBLE);
                    button_revolve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap turns the current bitmap by another 90 degrees, so four
                            // taps return it to its first orientation.
                            cameraBitmap = adjustPhotoRotation(cameraBitmap, 90);
                            dragImageView.setImageBitmap(cameraBitmap);
                        }
                    });
                    Button button_ok = (Button) findViewById(R.id.widget_photo_process_submit);
                    button_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The crop comes from the PictureBox overlay, which works on whatever
                            // the drag view currently shows, including any rotation.
                            cameraCutBitmap = pictureBox.cutPicture();
                            imageView_icon.setImageBitmap(cameraCutBitmap);
                            contentRoot.setVisibility(View.VISIBLE);
                            photoprocessFrame.setVisibility(View.GONE);

                            // The timestamp gives each crop its own file under the app's temp
                            // image folder, so a new upload never reuses an older file name.
                            cutimg_url = CommonUtil.getRootFilePath() + "temp/image/cut" + System.currentTimeMillis() + ".jpg";
                            File cutFile = new File(cutimg_url);

                            // The crop must be on disk before requestUploadImg runs, because the
                            // upload reads the image from this path.
                            pictureBox.writeCutPicture(cutFile, cameraCutBitmap);

                            requestUploadImg(cutimg_url);
                            // The full-size source is recycled once its crop has been taken and
                            // the upload started.
                            cameraBitmap.recycle();
                        }
                    });
                    Button button_no = (Button) findViewById(R.id.widget_photo_process_cancel);
                    button_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel restores the main content and recycles the source without
                            // changing the current avatar.
                            contentRoot.setVisibility(View.VISIBLE);
                            photoprocessFrame.setVisibility(View.GONE);
                            cameraBitmap.recycle();
                        }
                    });
                    break;
                case REQUEST_RESULT_SELECT_PICTURE:
                    // Frees the bitmap from an earlier gallery pick before a new one is loaded;
                    // the isRecycled check avoids recycling it twice.
                    if (galleryBitmap != null && (!galleryBitmap.isRecycled())) {
                        galleryBitmap.recycle();
                    }
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        try {

                            // Looks up the file path behind the picked content Uri through the
                            // MediaStore DATA column, because the compress helper takes a path.
                            String[] projection = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                            // getColumnIndexOrThrow throws when the provider has no DATA column;
                            // the catch below then restores the main content and shows a
                            // read-failure toast.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            galleryBitmap = CompressIamge.compressImageFromFile(cursor.getString(column_index));
                            cursor.close();
                            dragImageView.setImageBitmap(galleryBitmap);

                            final Button button_revolve1 = (Button) findViewById(R.id.widget_photo_process_revolve);
                            button_revolve1.setVisibility(View.VISIBLE);
                            button_revolve1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    galleryBitmap = adjustPhotoRotation(galleryBitmap, 90);
                                    dragImageView.setImageBitmap(galleryBitmap);
                                }
                            });

                            Button button_OK = (Button) findViewById(R.id.widget_photo_process_submit);
                            button_OK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same sequence as the camera branch: crop, show it in the
                                    // avatar view, write it to a fresh file, upload, then recycle
                                    // the source.
                                    galleryCutBitmap = pictureBox.cutPicture();
                                    imageView_icon.setImageBitmap(galleryCutBitmap);
                                    cutimg_url = CommonUtil.getRootFilePath() + "temp/image/cut" + System.currentTimeMillis() + ".jpg";
                                    File cutFile = new File(cutimg_url);

                                    pictureBox.writeCutPicture(cutFile, galleryCutBitmap);
                                    contentRoot.setVisibility(View.VISIBLE);
                                    photoprocessFrame.setVisibility(View.GONE);

                                    requestUploadImg(cutimg_url);
                                    galleryBitmap.recycle();
                                }
                            });

                            Button button_no1 = (Button) findViewById(R.id.widget_photo_process_cancel);
                            button_no1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    contentRoot.setVisibility(View.VISIBLE);
                                    photoprocessFrame.setVisibility(View.GONE);
                                    galleryBitmap.recycle();
                                }
                            });

                        } catch (Exception e) {
                            // Any failure while loading or wiring up the picked image returns the
                            // user to the main content instead of leaving an empty processing
                            // frame.
                            e.printStackTrace();
                            contentRoot.setVisibility(View.VISIBLE);
                            photoprocessFrame.setVisibility(View.GONE);
                            ToastUtil.toast2_bottom(this, "读取图片失败！");

                        }
                    }
                    break;
            }
        }
    }
}
