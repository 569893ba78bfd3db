/*
 * Shows a non-cancelable dialog with a title and two buttons, and forwards each button press,
 * along with the dialog itself, to a listener. The title must be set before the first show,
 * because onCreate reads it once into the title view.
 */
package com.rennomex.stoli.hui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rennomex.stoli.hui.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class PicEditorDialog extends Dialog {

    public PicEditorDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    private String titleContent = "";

    public PicEditorDialog setOnClickBtnListener(OnClickBtnListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes a String, so calls with a String argument pick this overload rather than Dialog's
     * setTitle, and it returns this dialog for chaining.
     */
    public PicEditorDialog setTitle(String title) {
        titleContent = title;
        return this;
    }

    public OnClickBtnListener listener;

    public interface OnClickBtnListener {
        void onTrueClick(Dialog dialog);

        void onFalseClick(Dialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pic_editor);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(titleContent);
        QMUIAlphaTextView falseView = findViewById(R.id.atv_false);
        QMUIAlphaTextView trueView = findViewById(R.id.atv_true);
        // Neither button dismisses the dialog; the listener gets the dialog so that it can close
        // it.
        trueView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTrueClick(PicEditorDialog.this);
            }
        });
        falseView.setOnClickListener(v -> {
            if (listener != null) listener.onFalseClick(PicEditorDialog.this);
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
