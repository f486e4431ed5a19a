/*
 * Shows an image preview of a file rendered by the server: the "url" extra is sent to fileToImage,
 * and the returned image URL is loaded into iv_preview. iv_preview uses the MATRIX scale type, so
 * pinch gestures can zoom the image. Every touch on the activity feeds a ScaleGestureDetector
 * whose listener sets an absolute scale about the gesture focus. The pending request is disposed
 * in onDestroy, so no callback runs on a destroyed activity.
 */
package com.norvefen.aichat.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FileDisplayActivity extends BaseActivity {
    private ImageView iv_preview;
    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private float lastScale = 1f;//上次图片缩放大小
    private ScaleGestureDetector scaleGestureDetector;
    private float[] matrixValues;
    private ImageView imageView;
    private Disposable fileToImageDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_file_preview);
        String url = getIntent().getStringExtra("url");
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        iv_preview = findViewById(R.id.iv_preview);
        matrixValues = new float[9];
        // MATRIX scale type is what makes setImageMatrix take effect on the loaded image.
        iv_preview.setScaleType(ImageView.ScaleType.MATRIX);
        iv_preview.setImageMatrix(matrix);
        fileToImage(url);
    }

    @Override
    protected void onDestroy() {
        if (fileToImageDisposable != null) {
            fileToImageDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the scale detector and is reported as consumed.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            float lastScaleFactor = lastScale * factor;
            // 缩放比例限制在 0.1 到 5 之间
            if (lastScaleFactor < 0.1f || lastScaleFactor > 5f) {
                return false;
            }
            scale = lastScaleFactor;
            lastScale = scale; // the detector's factor is relative to the previous event
            // setScale replaces the whole matrix, so any earlier translation is dropped and the
            // scale pivots on the current focus point.
            matrix.setScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            iv_preview.setImageMatrix(matrix);
            return true;
        }
    }

    //文件转图片预览
    public void fileToImage(String uri) {
        showLoadingDialog();
        fileToImageDisposable = YuyueApplication.apiService(ApiService.class)
                .fileToImage(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileToImageBean -> {
                    loadingDismiss();
                    // The image is loaded only on code 200, while the loading dialog is dismissed
                    // on every outcome.
                    if (fileToImageBean.getCode() == 200) {
                        Glide.with(FileDisplayActivity.this).load(fileToImageBean.getData().getUrl()).into(iv_preview);
                    }
                }, throwable -> {
                    CustomToast.show(this, getString(R.string.unlike), Toast.LENGTH_SHORT);
                    loadingDismiss();
                });
    }
}
