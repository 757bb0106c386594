// Stand-in for the MaterialAnimatedSwitch library, written for this app: FiltersFragment's section
// switches, a plain Switch whose listener hears the new checked state.
package com.github.glomadrian.materialanimatedswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MaterialAnimatedSwitch extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public MaterialAnimatedSwitch(Context context) {
        super(context);
    }

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null
                : (CompoundButton.OnCheckedChangeListener) (button, isChecked) -> listener.onCheckedChanged(isChecked));
    }
}
