/*
 * Builds a dialog from the sweet_alert_dialog layout whose round icon glyph and fill colour depend
 * on the type passed to the constructor. The title, text and cancel button start hidden, and
 * chained setters reveal them. The confirm button is always shown and either runs the registered
 * listener or closes the dialog.
 */
package com.db.myappattendance.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.db.myappattendance.R;

// A message dialog whose icon shows its type: error, success or warning
public class SweetAlertDialog extends Dialog {

    /**
     * Any other value passed as alertType hides the icon.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private final TextView txtTitle;
    private final TextView txtContent;
    private final Button btnCancel;
    private final Button btnConfirm;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        TextView txtIcon = findViewById(R.id.sweetIcon);
        txtTitle = findViewById(R.id.sweetTitle);
        txtContent = findViewById(R.id.sweetContent);
        btnCancel = findViewById(R.id.sweetCancel);
        btnConfirm = findViewById(R.id.sweetConfirm);

        // An oval GradientDrawable gives the icon its round background, and the switch below sets
        // its fill colour.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        switch (alertType) {
            case ERROR_TYPE:
                txtIcon.setText("\u2715");
                circle.setColor(0xFFF27474);
                break;
            case SUCCESS_TYPE:
                txtIcon.setText("\u2713");
                circle.setColor(0xFFA5DC86);
                break;
            case WARNING_TYPE:
                txtIcon.setText("!");
                circle.setColor(0xFFF8BB86);
                break;
            default:
                txtIcon.setVisibility(View.GONE);
                break;
        }
        // Set even in the default case, where the icon view is already gone and so shows nothing.
        txtIcon.setBackground(circle);

        // These stay hidden until setTitleText or setContentText gets non-empty text, or
        // showCancelButton(true) is called.
        txtTitle.setVisibility(View.GONE);
        txtContent.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        // cancel() also runs any OnCancelListener set on the Dialog, unlike dismiss().
        btnCancel.setOnClickListener(v -> cancel());
        btnConfirm.setOnClickListener(v -> {
            // With a listener set, the dialog stays open unless the listener closes it.
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismiss();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        txtTitle.setText(text);
        // Null or empty text hides the title again, so passing an empty string removes a title
        // that was set earlier.
        txtTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        txtContent.setText(text);
        txtContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        btnConfirm.setText(text);
        return this;
    }

    /**
     * Each setter returns this, so calls can be chained before show().
     */
    public SweetAlertDialog showCancelButton(boolean show) {
        btnCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }
}
