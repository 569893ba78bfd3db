/*
 * Shows a color wheel with a saturation/value bar and an optional opacity bar in a dialog
 * fragment, and hands the chosen color to a listener when the confirm button is pressed.
 * onCreateView looks up the views, then links the bars to the wheel and applies the title and
 * starting color, then wires the events. The current color lives in one field: setColor seeds it
 * before display, the wheel's change callback overwrites it, and the confirm click reads it before
 * dismissing.
 */
package com.rennomex.stoli.hui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.rennomex.stoli.hui.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class ColorPickerDialog extends DialogFragment {

    private TextView tvTitle;
    private QMUIAlphaImageButton ibSure;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;

    private final String title;
    private final boolean showTransparency;

    private OnColorListener listener;

    /**
     * Starting color in ARGB form, here opaque blue; it reaches the wheel only if set before the
     * view is created, since initData reads it once.
     */
    private int color = 0xFF0000FF;

    public ColorPickerDialog(String title, boolean showTransparency) {
        this.title = title;
        this.showTransparency = showTransparency;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        // initView must run first, because initData and initEvent use the view fields it fills.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        tvTitle.setText(title);
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setColor(color);
    }

    private void initView(View view) {
        tvTitle     = view.findViewById(R.id.dialog_color_picker_title);
        ibSure      = view.findViewById(R.id.dialog_color_picker_sure);
        colorPicker = view.findViewById(R.id.dialog_color_picker_colorPicker);
        svBar       = view.findViewById(R.id.dialog_color_picker_svbar);
        opacityBar  = view.findViewById(R.id.dialog_color_picker_opacity);
        // Only the opacity views are hidden; initData still links the bar to the wheel.
        if (!showTransparency) {
            view.findViewById(R.id.dialog_color_picker_tv_opacity).setVisibility(View.GONE);
            opacityBar.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Each wheel change overwrites the field, so confirming returns the last color shown
        // rather than the one passed to setColor.
        colorPicker.setOnColorChangedListener(value -> color = value);
        ibSure.setOnClickListener(v -> {
            // A listener must be set before the user confirms (the host sets it again when the
            // dialog is recreated); this call has no null check.
            listener.onEnsure(color);
            dismiss();
        });
    }

    public ColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnColorListener {
        void onEnsure(int color);
    }

    /**
     * The shorter constructors fill the missing value with a default: the opacity bar shown, or
     * the built-in title.
     */
    public ColorPickerDialog(String title) {
        this(title, true);
    }

    public ColorPickerDialog(boolean showTransparency) {
        this("颜色选择", showTransparency);
    }

    public ColorPickerDialog() {
        this("颜色选择");
    }
}
