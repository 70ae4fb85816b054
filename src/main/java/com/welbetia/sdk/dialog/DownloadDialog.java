/*
 * Builds a download confirmation dialog in code: the message on top, then a row of two equal-width
 * buttons, grey cancel and blue confirm. Button texts come from cancelText and confirmText only
 * when show runs. The optional lifecycle observer hears each show and dismiss. Each button
 * dismisses the dialog and then runs its listener.
 */
package com.welbetia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetia.sdk.ad.AdBase;

/**
 * Asks the user to confirm an app download: the message and a cancel and a confirm button. Either
 * button closes the dialog, then calls its listener.
 */
public final class DownloadDialog extends Dialog {
    /**
     * Read at every show, so it must be set before show to take effect.
     */
    public String cancelText;
    public String confirmText;
    public final TextView cancelButton;
    public final TextView confirmButton;
    /**
     * Optional. It is told after each show and on every dismissal, whether from a button, back or
     * an outside touch.
     */
    public AdBase.DialogLifecycleObserver lifecycleObserver;
    public View.OnClickListener onConfirmListener;
    public View.OnClickListener onCancelListener;

    public DownloadDialog(Activity activity, String message) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 48 at density 3, used as padding for the message and both buttons.
        int pad = (int) (16 * density);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setPadding(pad, pad, pad, pad);
        this.cancelButton = button(activity, pad, Color.DKGRAY, Color.LTGRAY);
        this.confirmButton = button(activity, pad, Color.WHITE, Color.rgb(0x1E, 0x88, 0xE5));
        // The listeners are read at click time, so they can be assigned after construction.
        this.cancelButton.setOnClickListener(v -> close(v, this.onCancelListener));
        this.confirmButton.setOnClickListener(v -> close(v, this.onConfirmListener));
        LinearLayout buttons = new LinearLayout(activity);
        // Zero width with weight 1 gives each button half the row. A height of -2 means wrap
        // content.
        buttons.addView(this.cancelButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(this.confirmButton, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // Fires for every kind of dismissal, so the observer hears button closes as well as
        // cancels.
        setOnDismissListener(d -> {
            if (this.lifecycleObserver != null) {
                this.lifecycleObserver.onDismiss(this);
            }
        });
    }

    private static TextView button(Activity activity, int pad, int textColor, int background) {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(textColor);
        button.setBackgroundColor(background);
        return button;
    }

    private void close(View view, View.OnClickListener listener) {
        // The dialog closes even when no listener is set.
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public final void show() {
        // Texts are applied just before showing, so a null text leaves that button blank.
        this.cancelButton.setText(this.cancelText);
        this.confirmButton.setText(this.confirmText);
        super.show();
        // The observer is told only after super.show has put the window up.
        if (this.lifecycleObserver != null) {
            this.lifecycleObserver.onShow(this);
        }
    }
}
