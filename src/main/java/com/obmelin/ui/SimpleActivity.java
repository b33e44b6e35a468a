/*
 * Base for screens whose body comes from code: onCreate installs a layout and adds the view
 * returned by createContent to its container, so subclasses must be able to build it during
 * super.onCreate.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelin.R;

public abstract class SimpleActivity extends BaseActivity {

    public LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        container = findViewById(R.id.container);
        View content = createContent();
        container.addView(content);
    }

    public abstract View createContent();
}
