package com.galdetix.env;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings page: one field per registered project holding its environment ("online" or a test env name).
 */
public class EnvSettingsActivity extends Activity {
    private final Map<String, EditText> fields = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EnvSwitcherConfig config = EnvSwitcher.sConfig;
        if (config != null && config.themeResId != 0) {
            setTheme(config.themeResId);
        }
        super.onCreate(savedInstanceState);
        if (config != null && config.lightStatusBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Map.Entry<String, String> project : EnvSwitcher.projects().entrySet()) {
            TextView name = new TextView(this);
            name.setText(project.getValue() + " (" + project.getKey() + ")");
            EditText env = new EditText(this);
            env.setSingleLine(true);
            env.setText(EnvSwitcher.getProjectEnv(project.getKey()));
            list.addView(name);
            list.addView(env);
            fields.put(project.getKey(), env);
        }
        Button save = new Button(this);
        save.setText("OK");
        save.setOnClickListener(v -> {
            for (Map.Entry<String, EditText> field : fields.entrySet()) {
                EnvSwitcher.setProjectEnv(field.getKey(), field.getValue().getText().toString().trim());
            }
            finish();
        });
        list.addView(save);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
