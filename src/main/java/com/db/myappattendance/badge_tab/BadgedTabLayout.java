/*
 * Extends TabLayout so that any tab can show a small red badge text beside its title. Badge texts
 * are stored by tab index in a SparseArray. setBadgeText stores a text and applies it at once if
 * the tab exists. addTab reapplies the stored texts to every tab after each insertion, so tabs
 * created later pick up their badges. A tab gets a custom view, built once with a title and the
 * badge, the first time it needs to show a badge, and that view is reused afterwards.
 */
package com.db.myappattendance.badge_tab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// A TabLayout whose tabs can show a count next to their title
public class BadgedTabLayout extends TabLayout {

    // Badge texts by tab index; kept so that tabs made again (setupWithViewPager, adapter
    // changes) show them too
    private final SparseArray<String> badges = new SparseArray<>();

    public BadgedTabLayout(Context context) {
        super(context);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shows text as the badge of the tab at index; null hides the badge
    public void setBadgeText(int index, @Nullable String text) {
        // Removing the entry instead of storing null makes addTab's badges.get(i) != null test
        // treat the index as having no badge.
        if (text == null) {
            badges.remove(index);
        } else {
            badges.put(index, text);
        }
        Tab tab = getTabAt(index);
        // When no tab exists at the index yet, the text is only stored and is shown once addTab
        // creates that tab.
        if (tab != null) {
            showBadge(tab, text);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // The badges follow the tab indexes, which this insertion may have moved
        for (int i = 0; i < getTabCount(); i++) {
            Tab t = getTabAt(i);
            // Badges belong to indexes, not to tabs. Example: tabs A and B with "3" stored at
            // index 1. Inserting C at 0 gives C, A, B. C has no view and no badge, so it is
            // skipped; A gets a new view showing "3"; B keeps its view with the badge hidden.
            if (t != null && (t.getCustomView() != null || badges.get(i) != null)) {
                showBadge(t, badges.get(i));
            }
        }
    }

    private void showBadge(Tab tab, @Nullable String text) {
        View custom = tab.getCustomView();
        if (custom == null) {
            // The custom view is created lazily, only the first time this tab shows or refreshes a
            // badge.
            custom = createTabView(tab);
            tab.setCustomView(custom);
        }
        // This relies on the custom view holding a view tagged "badge", as the one built by
        // createTabView does.
        TextView badge = custom.findViewWithTag("badge");
        badge.setText(text);
        // GONE rather than INVISIBLE, so a hidden badge takes no space and the title stays
        // centred.
        badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    // The tab's title (android.R.id.text1, which the TabLayout keeps up to date) and a badge
    private View createTabView(Tab tab) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        TextView title = new TextView(context);
        title.setId(android.R.id.text1);
        title.setText(tab.getText());
        // The colour is copied only when tab text colours are set; otherwise the TextView default
        // is used.
        if (getTabTextColors() != null) {
            title.setTextColor(getTabTextColors());
        }
        title.setMaxLines(2);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView badge = new TextView(context);
        badge.setTag("badge");
        // White text on a red fill.
        badge.setTextColor(0xFFFFFFFF);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badge.setGravity(Gravity.CENTER);
        // Sizes are in dp converted to pixels, for example 18 × 2.0 density = 36 px. The height is
        // also 18dp and the corner radius 9dp, half the height, which gives fully rounded ends.
        badge.setMinWidth((int) (18 * density));
        int padding = (int) (4 * density);
        badge.setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE53935);
        background.setCornerRadius(9 * density);
        badge.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) (18 * density));
        params.leftMargin = (int) (6 * density);
        layout.addView(badge, params);
        return layout;
    }
}
