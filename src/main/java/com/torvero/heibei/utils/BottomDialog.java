/*
 * Shows a bottom-anchored, full-width dialog with three buttons and forwards each tap to an
 * OnDialogClickListener. The content is inflated and wired in onCreate. Gravity, animation and
 * size are set in show right after the superclass call, so every showing applies them again. The
 * caller must set the listener before any button is tapped, because the click handlers call it
 * directly.
 */
package com.torvero.heibei.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torvero.heibei.R;

public class BottomDialog extends Dialog {
    /**
     * Taken from the constructor's context and used once in onCreate to inflate the dialog layout.
     */
    private LayoutInflater inflater;
    private OnDialogClickListener listener;

    public OnDialogClickListener getListener() {
        return listener;
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public BottomDialog(Context context) {
        this(context, R.style.style_bottom_dialog);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        inflater = LayoutInflater.from(context);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.navt_select_dialog_layout, null);
        setContentView(view);
        view.findViewById(R.id.take_bd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after show still receives
                // clicks.
                listener.onTakeBdClick();
                }
        });
        view.findViewById(R.id.take_gd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTakeGdClick();
            }
        });
        view.findViewById(R.id.selects_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    public void applyWindowLayout() {
        Window window = getWindow();
        // Back presses and outside touches no longer close the dialog, so it stays until code
        // dismisses it.
        setCancelable(false);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_top_bottom); //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // Window attributes are set after super.show, which runs onCreate on the first showing
        // before this line.
        super.show();
        applyWindowLayout();
    }

    public interface OnDialogClickListener {
        void onTakeBdClick();

        void onTakeGdClick();

        void onCancelClick();
    }
}
