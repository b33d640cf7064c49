// Stand-in for FancyShowCaseView: shows its title on a dimmed layer over the activity's content until tapped.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    private final Activity activity;

    private FancyShowCaseView(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        // The dim colour and the title's text style are fixed here. The library's Builder can set
        // them with backgroundColor and titleStyle, which this Builder lacks.
        setBackgroundColor(0xB3000000);
        setClickable(true);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(FancyShowCaseView.this);
            }
        });
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {

        private final Activity activity;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // The focused view is not cut out of the dimmed layer here.
        public Builder focusOn(View view) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(activity, title);
        }
    }
}
