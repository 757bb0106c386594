// Stand-in for the BadgeView library's BadgeFactory, written for this app: creates the badge that
// MainActivity binds over its matches tab.
package com.allenliu.badgeview;

import android.content.Context;

public final class BadgeFactory {

    private BadgeFactory() {
    }

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
