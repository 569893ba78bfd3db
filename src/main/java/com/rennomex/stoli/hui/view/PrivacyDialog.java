/*
 * Asks the user to accept the user agreement and privacy policy, with the two titles in the
 * message clickable to open their full text. showPrivacy checks a flag in the LuckyPrivacy
 * preferences and shows the dialog only while that flag is absent or true. Pressing the positive
 * button stores false, so later calls show nothing; the negative button stores nothing, so the
 * dialog returns on the next call. Both buttons report to the listener and then dismiss. The
 * message is built in initView during onCreate and built again by refreshView, both there and on
 * every show.
 */
package com.rennomex.stoli.hui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennomex.stoli.hui.R;
import com.rennomex.stoli.hui.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {


    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Returns whether the dialog was shown: true on a first run or after an earlier refusal, and
     * false once the user has agreed.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        SharedPreferences prefs = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("first", true);
        if (first) {
            new PrivacyDialog(context, onClickBottomListener).show();
        }
        return first;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();

        initEvent();
    }


    private TextView messageTv;
    private Button negtiveBn, positiveBn;

    public OnClickBottomListener onClickBottomListener;

    private void initEvent() {

        positiveBn.setOnClickListener(v -> {
            SharedPreferences prefs = getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
            // Clearing the flag here is what stops showPrivacy from showing the dialog again.
            prefs.edit().putBoolean("first", false).apply();
            onClickBottomListener.onPositiveClick();
            dismiss();
        });

        // Leaves the flag untouched, so showPrivacy shows the dialog again next time.
        negtiveBn.setOnClickListener(v -> {
            onClickBottomListener.onNegtiveClick();
            dismiss();
        });
    }

    private void refreshView(){
        // 蓝色字体
        int blue = Color.parseColor("#0000FF");
        // 构建SpannableStringBuilder 用于绑定超链接文本
        SpannableStringBuilder style = new SpannableStringBuilder();
        // 设置文字
        style.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        // 书名号内的两段文字可点击
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        // Offsets count characters of the message and the end is exclusive: index 8 is the first
        // opening title mark, so 9 to 13 covers the four characters inside it, and 16 to 20 covers
        // the four inside the second pair. Any change to the message text means recomputing these
        // offsets.
        style.setSpan(clickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setText(style);

        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(blue);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(blue);
        style.setSpan(foregroundColorSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 配置给TextView
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(style);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because on the first show that call runs onCreate, which fills
        // messageTv; called earlier, refreshView would find no view.
        refreshView();
    }

    /**
     * Finds the buttons and message view that initEvent and refreshView need, then sets the same
     * spanned message that refreshView builds.
     */
    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);

        // 蓝色字体
        int blue = Color.parseColor("#0000FF");
        // 构建SpannableStringBuilder 用于绑定超链接文本
        SpannableStringBuilder style = new SpannableStringBuilder();
        // 设置文字
        style.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        // 书名号内的两段文字可点击
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        style.setSpan(clickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setText(style);

        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(blue);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(blue);
        style.setSpan(foregroundColorSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 配置给TextView
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(style);

    }
}
