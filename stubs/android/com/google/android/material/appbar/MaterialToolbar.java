// Stand-in for Material Components' MaterialToolbar: the framework Toolbar under the name that
// layouts and code use. The real library is served only as an AAR whose resources need a newer
// framework than the one this build links against.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class MaterialToolbar extends Toolbar {
    public MaterialToolbar(Context context) {
        super(context);
    }

    public MaterialToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
