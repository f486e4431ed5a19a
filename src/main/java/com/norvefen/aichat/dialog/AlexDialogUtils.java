/*
 * Keeps one lazily created instance that builds and shows the app's AlexDialog variants. Each show
 * method builds a new dialog through AlexDialog.Builder with a fixed layout and DialogType, stores
 * it in MESSAGEDialog, wires click listeners on the view fields that type binds, and shows it.
 * Listeners dismiss the dialog and, where a choice was made, report it through a callBackClass;
 * dismissDialog later closes whichever dialog was built last.
 */
package com.norvefen.aichat.dialog;

import android.app.Activity;
import android.view.View;

import com.norvefen.aichat.R;

public class AlexDialogUtils {
    private static AlexDialogUtils instance = null;
    private final String TAG = AlexDialogUtils.class.getSimpleName();

    /**
     * Holds only the dialog from the most recent show call; each show overwrites it.
     */
    private AlexDialog MESSAGEDialog;

    private AlexDialogUtils() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static AlexDialogUtils getInstance() {
        if (instance == null) {
            instance = new AlexDialogUtils();
        }
        return instance;
    }

    /**
     * Seven callbacks covering confirm, confirm with a text result, cancel and four pick actions;
     * callBackClass gives empty defaults.
     */
    public interface twocallBack {
        void Sure();

        void SureAndContent(String content);

        void Cancel();

        void takeCamera();

        void takePicture();

        void takeFile();

        void takeText();
    }

    /**
     * 健康小结dialog
     */
    public void showHealthDialog(Activity context, int layout_id) {
        // Uses the caller's layout, which must contain a sure_tv view, since HEALTH_DIALOG binds
        // only that.
        MESSAGEDialog = new AlexDialog.Builder()
                .setlayout_id(layout_id,DialogType.HEALTH_DIALOG)
                .build(context, R.style.My1Dialog);
        // The listener keeps the dialog it was built with, so a tap dismisses that dialog even
        // if a later show call has replaced MESSAGEDialog.
        final AlexDialog dialog = MESSAGEDialog;
        MESSAGEDialog.sure_tv.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // A dialog just built is not showing yet, so this path shows it.
        if (!MESSAGEDialog.isShowing()) {
            if (MESSAGEDialog != null) {
                MESSAGEDialog.show();
            }
        }
    }
    /**
     * 确定与取消dialog
     */
    public void showSureAndCancelDialog(Activity context,String content,callBackClass callBackClass) {
        // The content string becomes the notice text; cancel only closes, while confirm closes and
        // then calls Sure.
        MESSAGEDialog = new AlexDialog.Builder()
                .setlayout_id(R.layout.sure_and_cancel,DialogType.DELETE_BUTTON)
                .setHeadName(content)
                .build(context, R.style.My1Dialog);
        final AlexDialog dialog = MESSAGEDialog;
        MESSAGEDialog.cancel_tv.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        MESSAGEDialog.sure_tv.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            callBackClass.Sure();
        });
        if (!MESSAGEDialog.isShowing()) {
            if (MESSAGEDialog != null) {
                MESSAGEDialog.show();
            }
        }
    }

    /**
     * 添加指环或者CGM
     */
    public void showAddEquipmentDialog(Activity context,String content,callBackClass callBackClass) {
        // content is the title and also picks the authorization label inside AlexDialog. Tapping
        // the authorization row closes the dialog and reports through takeCamera; the close area
        // only dismisses.
        MESSAGEDialog = new AlexDialog.Builder()
                .setlayout_id(R.layout.add_equipment,DialogType.EQUIPMENT_DIALOG)
                .setHeadName(content)
                .build(context, R.style.My1Dialog);
        final AlexDialog dialog = MESSAGEDialog;
        MESSAGEDialog.close_dialog.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        MESSAGEDialog.authorization_ll.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            callBackClass.takeCamera();
        });
        if (!MESSAGEDialog.isShowing()) {
            if (MESSAGEDialog != null) {
                MESSAGEDialog.show();
            }
        }
    }

    /**
     * 动态界面删除
     */
    public void showTwoButtonDeleteDialog2(Activity context,String headName,String content,callBackClass callBackClass) {
        MESSAGEDialog = new AlexDialog.Builder().setlayout_id(R.layout.dynamic_delete,DialogType.DELETE_DYNAMIC_BUTTON)
                .setHeadName(headName)
                .setContent(content)
                .build(context, R.style.My1Dialog);
        final AlexDialog dialog = MESSAGEDialog;
        // Only sure_tv is wired here, calling Sure after dismissing.
        MESSAGEDialog.sure_tv.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            callBackClass.Sure();
        });
        if (!MESSAGEDialog.isShowing()) {
            if (MESSAGEDialog != null) {
                MESSAGEDialog.show();
            }
        }
    }

    /**
     * showTwoButtonDeleteDialog
     * 聊天历史记录
     */
    public void showTwoButtonDeleteDialog(Activity context,callBackClass twocallBack) {
        MESSAGEDialog = new AlexDialog.Builder().setlayout_id(R.layout.talk_history_delete,DialogType.DELETE_HISTORY_BUTTON)
                .build(context, R.style.My1Dialog);
        final AlexDialog dialog = MESSAGEDialog;
        // Cancel reports back after closing; confirm passes the checkbox state as the string
        // "true" or "false" to SureAndContent and then closes.
        MESSAGEDialog.cancel_tv.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            twocallBack.Cancel();
        });
        MESSAGEDialog.sure_tv.setOnClickListener(v -> {
            if (dialog != null) {
                twocallBack.SureAndContent(dialog.havaTarget ? "true" : "false");
                dialog.dismiss();
            }
        });
        if (!MESSAGEDialog.isShowing()) {
            if (MESSAGEDialog != null) {
                MESSAGEDialog.show();
            }
        }
    }

    /**
     * 拍照、选图片、选文件或输入文字的选择dialog
     */
    public void showMessageDialog(Activity context, View view,DialogType dialogType, callBackClass twocallBack) {
        // dialogType must be ONE_BUTTON, TWO_BUTTON or THREE_BUTTON, since only those bind the
        // rows used below, and view is the anchor whose screen position sets the window's vertical
        // offset.
        MESSAGEDialog = new AlexDialog.Builder()
                .setlayout_id(R.layout.takefile_dialog,dialogType)
                .setView(view)
                .build(context, R.style.My1Dialog);

        final AlexDialog dialog = MESSAGEDialog;
        // Listeners go on all four rows; rows the type hides cannot be tapped, so takeFile fires
        // only under TWO_BUTTON.
        MESSAGEDialog.ll_camera1.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            twocallBack.takeCamera();
        });
        MESSAGEDialog.ll_choose_picture1.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            twocallBack.takePicture();
        });
        MESSAGEDialog.ll_choose_file1.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            twocallBack.takeFile();
        });
        MESSAGEDialog.ll_input_text1.setOnClickListener(v -> {
            dialog.dismiss();
            twocallBack.takeText();
        });

        if (!MESSAGEDialog.isShowing()) {
            if (MESSAGEDialog != null) {
                MESSAGEDialog.show();
            }
        }
    }

    public void dismissDialog(DialogType dialogType) {
        // ONE_BUTTON and TWO_BUTTON fall through to THREE_BUTTON and any other type leaves the
        // dialog open. A show call must come first, or MESSAGEDialog is null.
        switch (dialogType) {
            case ONE_BUTTON:
            case TWO_BUTTON:

            case THREE_BUTTON:
                MESSAGEDialog.dismiss();
                break;
        }
    }

    /**
     * Empty implementations of every twocallBack method, so callers subclass it and override only
     * the callbacks their dialog fires.
     */
    public static class callBackClass implements AlexDialogUtils.twocallBack {
        @Override
        public void Sure() {

        }

        @Override
        public void SureAndContent(String content) {

        }

        @Override
        public void Cancel() {

        }

        @Override
        public void takeCamera() {

        }

        @Override
        public void takePicture() {

        }

        @Override
        public void takeFile() {

        }

        @Override
        public void takeText() {

        }
    }

}
