/*
 * Click callback that passes the clicked view plus an attached object.
 */
package com.welrevex.hearrate.util;

import android.view.View;

public interface OnItemClickListenerPlus {
    void onClick(View v, Object obj);
}
