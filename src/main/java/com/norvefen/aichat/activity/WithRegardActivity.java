/*
 * Shows the about screen, which fetches the newest published app version on creation and lets the
 * user open the agreement pages, check for updates, and download and install a new package. The
 * version reply sets the data and isCheckUpdates fields, which the update click reads later. Until
 * that reply arrives the flag stays false, so a tap shows the up-to-date toast. Accepting the
 * update popup downloads the package on a worker thread into the public Downloads folder and hands
 * it to the system installer through a FileProvider URI.
 */
package com.norvefen.aichat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.model.AppVersionLastBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.utils.NetRequestUtils;
import com.norvefen.aichat.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 关于
 */
public class WithRegardActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;
    private TextView updata_tops;
    private TextView tv_version;
    private RelativeLayout check_updates;
    private RelativeLayout user_agreement;
    private RelativeLayout privacy_policy;
    private ImageView home_image;
    /**
     * Set only by the version reply in checkUpdatas; true means the server's version name differs
     * from the installed one.
     */
    private boolean isCheckUpdates = false;
    /**
     * Latest-version details from the server, read when the popup is filled and when the download
     * starts. It is null until the reply arrives, and the flag above keeps the popup from opening
     * before then.
     */
    private AppVersionLastBean.DataDTO data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_regard);
        setHeadName("关于", true);
        initTopBar(findViewById(R.id.ll_bar));
        initView();
        checkUpdatas();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        check_updates = findViewById(R.id.check_updates);
        updata_tops = findViewById(R.id.updata_tops);
        tv_version = findViewById(R.id.tv_version);
        check_updates.setOnClickListener(this);
        home_image = findViewById(R.id.home_image);
        // Returns to the chat main screen with an action extra and finishes this screen.
        home_image.setOnClickListener(v -> {
            Intent intent = new Intent(WithRegardActivity.this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });

        user_agreement = findViewById(R.id.user_agreement);
        privacy_policy = findViewById(R.id.privacy_policy);

        user_agreement.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);

        // The label is set from fixed text, not from getAppVersionName.
        tv_version.setText("1.0.0");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.user_agreement:
                openWebPage("https://ai.app-vendor.example/agreement/userAgreement.html");
                break;
            case R.id.privacy_policy:
                openWebPage("https://ai.app-vendor.example/agreement/an-privacyAgreement.html");
                break;
            case R.id.check_updates:
                // The clicked row is passed along so the popup has a view whose window it can be
                // shown in.
                isCheckUpdates(view);
                break;
        }
    }

    /**
     * Pages open inside the app's WebViewActivity, which receives the address through the "url"
     * extra.
     */
    private void openWebPage(String url1) {
        Intent intent = new Intent(WithRegardActivity.this, WebViewActivity.class);
        intent.putExtra("url", url1);
        startActivity(intent);
    }

    private void checkUpdatas() {
        NetRequestUtils.getInstance().getAppVersionLast(new NetRequestUtils.CallBackClass() {
            @Override
            public void Success(ResponseBaseBean object) {
                super.Success(object);
                // Replies of any other type leave the badge and the flag untouched.
                if (object instanceof AppVersionLastBean) {
                    data = ((AppVersionLastBean) object).getData();
                    String appVersionName = getAppVersionName(YuyueApplication.app);
                    // Any difference counts as an update, whether the server's version is older or
                    // newer. For example, "1.0.1" from the server against an installed "1.0.0"
                    // shows the badge, while equal strings hide it.
                    if (!data.getVersion().equals(appVersionName)) {
                        updata_tops.setVisibility(View.VISIBLE);
                        isCheckUpdates = true;
                    } else {
                        updata_tops.setVisibility(View.GONE);
                        isCheckUpdates = false;
                    }
                }
            }
        });
    }


    public void isCheckUpdates(View view) {
        if (isCheckUpdates) {//可以更新
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载自定义布局
            View popupView = inflater.inflate(R.layout.popup_check_updates_layout, null);
            TextView no = popupView.findViewById(R.id.no);
            TextView yes = popupView.findViewById(R.id.yes);
            TextView tag_text = popupView.findViewById(R.id.tag_text);
            TextView new_version = popupView.findViewById(R.id.new_version);
            new_version.setText(data.getVersion());
            tag_text.setText(data.getNote());
            // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window;
            // the final true makes it focusable.
            int width = -1;
            int height = -1;
            PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
            no.setOnClickListener(v -> {
                popupWindow.dismiss();
            });
            yes.setOnClickListener(v -> {
                popupWindow.dismiss();
                // Downloads from the address in the most recent version reply.
                String url = data.getUrl();
                todownLoad(url);
            });
            // 点击外部可关闭，可获取焦点
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // 显示弹出菜单
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            CustomToast.show(WithRegardActivity.this, "当前是最新版本", Toast.LENGTH_SHORT);
        }
    }

    private void todownLoad(String url) {
        // The loading dialog is dismissed by installApk when the package is saved, or by
        // downloadFailed on each failure branch below.
        showLoadingDialog("正在努力下载。。。");
        ThreadUtils.executeOnExecutor(new Runnable() {
            // Lets the IOException that closing the streams in the finally block can throw leave
            // run without a throws clause.
            @SneakyThrows
            @Override
            public void run() {
                ApiService apiService = YuyueApplication.apiService(ApiService.class);
                Call<ResponseBody> call;
                Response<ResponseBody> response;
                try {
                    call = apiService.downloadFile(url);
                    // execute() performs the request synchronously on this worker thread. A
                    // non-2xx status, a null body or an IOException each end in downloadFailed.
                    response = call.execute();
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                inputStream = responseBody.byteStream();
                                // The package is always saved under the same name, so each
                                // download replaces the previous file.
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "YuyueApp.apk");
                                fileOutputStream = new FileOutputStream(file);
                                // Copies the body in 4096-byte chunks until read returns -1 at the
                                // end of the stream.
                                byte[] buffer = new byte[4096];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, bytesRead);
                                }
                                // The package is complete on disk before the installer reads it.
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                installApk(file);
                            } catch (IOException e) {
                                downloadFailed();
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                // The stream was already closed after a successful copy; closing
                                // an already closed FileOutputStream again has no effect.
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                        } else {
                            downloadFailed();
                        }
                    } else {
                        downloadFailed();
                    }
                } catch (IOException e) {
                    downloadFailed();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the spinner and tells the user the package could not be fetched or saved.
     */
    private void downloadFailed() {
        loadingDismiss();
        CustomToast.show(WithRegardActivity.this, "下载失败", Toast.LENGTH_SHORT);
    }

    private void installApk(File file) {
        loadingDismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared with this package name plus
        // ".fileProvider", and its paths must cover the Downloads folder; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Grants the installer read access to the content URI. The new-task flag starts it as a
        // separate task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 获取当前应用的版本号
    public int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the long version code is cast to int, which keeps only its low 32
                // bits; older releases read the int field directly.
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves the result at 0.
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取当前应用的版本名称
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the lookup fails, and checkUpdatas then compares that
        // string against the server's version.
        return versionName;
    }
}
