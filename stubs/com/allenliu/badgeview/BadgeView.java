// Small replacement for the badge view of com.allenliu.badgeview (not available here), a text view
// that shows a count on another view. The tree only declares a field of this type and calls none of
// its members, so it is a plain TextView.
package com.allenliu.badgeview;

import android.content.Context;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
