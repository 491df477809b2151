package com.landavan.km.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 提示对话框：一段文字，确定 / 取消两个按钮，结果交给 onMessageDialogListener
 */
public class MessageDialog extends DialogFragment {

    private static final String CONTENT = "content";
    private onMessageDialogListener listener;

    public interface onMessageDialogListener {
        void onConfirm();

        void onCancel();
    }

    public MessageDialog() {
    }

    public MessageDialog(String content) {
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        setArguments(args);
    }

    public void setListener(onMessageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String content = getArguments() != null ? getArguments().getString(CONTENT) : "";
        return new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    /**
     * 显示对话框；界面状态已保存时也能显示
     */
    public void showDialog(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
