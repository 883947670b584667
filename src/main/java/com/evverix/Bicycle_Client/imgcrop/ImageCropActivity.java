/*
 * Image picking, cropping and upload. The static helpers start the camera, the gallery or this
 * screen for a result. onCreate decodes the given path at a reduced size, and the submit click
 * runs crop, getToken and upload in that order. getToken asks the backend for an upload token and
 * key on the main thread. upload then posts the JPEG on a new thread and returns to the UI thread
 * to finish with the key, or to show a toast. The progress dialog opened in getToken is closed on
 * every branch: a non-200 return code, a call failure, an upload result and an upload exception.
 */
package com.evverix.Bicycle_Client.imgcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.activity.BaseActivity;
import com.evverix.Bicycle_Client.entity.QiNiuTokenObj;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Crops the image given under the extra "path" to the frame of {@link CropBorderView}, uploads it
 * to the image store and returns RESULT_OK with the stored key under the extra "path".
 * The static helpers start the camera (request code 1), the gallery (2) and this screen (3).
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivCrop;
    CropBorderView cropBorder;
    /**
     * The downsampled image as decoded by load; crop reads its pixels and size.
     */
    Bitmap bitmap;

    /** Camera photo written to {@link Constants#PHOTONAME}. */
    public static void startTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the photo to this file, and the caller later reads
        // it from Constants.PHOTONAME.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTONAME)));
        activity.startActivityForResult(intent, 1);
    }

    public static void startPickPhoto(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /** path: a file path or a content uri. */
    public static void startCropAct(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        initActionBar("裁剪图片", true, "", this);
        ivCrop = (ImageView) findViewById(R.id.iv_crop);
        cropBorder = (CropBorderView) findViewById(R.id.crop_border);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // Both failure kinds, an IOException and a null from the decoder, end in a toast and
        // finish, so crop never runs on a null bitmap.
        try {
            bitmap = load(getIntent().getStringExtra("path"));
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            showToast("图片加载失败");
            finish();
            return;
        }
        ivCrop.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                getToken(crop());
                break;
            case R.id.iv_back:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                break;
        }
    }

    /** Decodes the image, halving it until no side is over 1280 px. */
    private Bitmap load(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and decodes no
        // pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit. For example, a 4000x3000 image gives
        // 2000x1500 at 2, then 1000x750 at 4, which stops at inSampleSize 4.
        while (options.outWidth / options.inSampleSize > 1280 || options.outHeight / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(path, options);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        // A stream cannot be rewound, so each pass opens a new one; a path starting with
        // "content:" goes through the ContentResolver and any other path is treated as a file.
        try (InputStream in = path.startsWith("content:")
                ? getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The part of the image under the frame, as JPEG. The image is shown centre-cropped over the
     * same area as the frame view, so it always covers the frame.
     */
    private byte[] crop() {
        Rect r = cropBorder.getBorderRect();
        // Using the larger of the two factors fills the view and lets one side overflow, as a
        // centre crop does. For example, a 1080x1920 view and a 1000x750 bitmap give scale 2.56,
        // dx -740 and dy 0. A 1:1 frame of 972 px at (54,474) then maps to a 379x379 source area
        // at (310,185), with each value truncated by the int cast.
        float scale = Math.max((float) ivCrop.getWidth() / bitmap.getWidth(), (float) ivCrop.getHeight() / bitmap.getHeight());
        float dx = (ivCrop.getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (ivCrop.getHeight() - bitmap.getHeight() * scale) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) ((r.left - dx) / scale), (int) ((r.top - dy) / scale),
                (int) (r.width() / scale), (int) (r.height() / scale));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; these bytes are what gets uploaded.
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Asks the backend for an upload token and a fresh key, then uploads the image. */
    private void getToken(final byte[] bytes) {
        showDialog();
        HashMap<String, String> body = new HashMap<>();
        body.put("service", "QiNiu.getToken");
        // The casts must match how these keys were stored: user_id as an int and token as a
        // string.
        body.put("user_id", String.valueOf((int) SPUtil.get(mContext, "user_id", 0)));
        body.put("token", (String) SPUtil.get(mContext, "token", ""));
        // The sign is added last. generate skips any "sign" entry, so the order matters only
        // because the map must already hold every other parameter.
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().getQiniuToken(body).enqueue(new Callback<Result<QiNiuTokenObj>>() {
            @Override
            public void onResponse(Response<Result<QiNiuTokenObj>> response, Retrofit retrofit) {
                Result<QiNiuTokenObj> result = response.body();
                if (result.getRet() == 200) {
                    QiNiuTokenObj obj = result.getData();
                    // The upload blocks on network I/O, and Android rejects network calls on the
                    // main thread, so it runs on its own thread.
                    new Thread(() -> upload(bytes, obj.getToken(), obj.getKey())).start();
                } else {
                    hideDialog();
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideDialog();
                showErrToast(t);
            }
        });
    }

    /** Runs on a background thread: posts the bytes to the image store and returns the key. */
    private void upload(byte[] bytes, String token, String key) {
        try {
            // The token and key are URL-encoded so that characters such as & or = inside them
            // cannot break the query string.
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.imageStore() + "upload?token="
                    + URLEncoder.encode(token, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            // getResponseCode sends the request and waits for the reply; only exactly 200 counts
            // as success.
            int code = conn.getResponseCode();
            conn.disconnect();
            // Dialog and result changes must happen on the UI thread.
            runOnUiThread(() -> {
                hideDialog();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The caller receives the stored key, not the local file path, under the
                    // "path" extra.
                    setResult(RESULT_OK, new Intent().putExtra("path", key));
                    finish();
                } else {
                    showToast("图片上传失败");
                }
            });
        } catch (IOException e) {
            runOnUiThread(() -> {
                hideDialog();
                showErrToast(e);
            });
        }
    }
}
