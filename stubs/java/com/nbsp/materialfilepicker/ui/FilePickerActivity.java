// Stand-in for com.nbsp:materialfilepicker's picker screen (not served): the user walks the
// folders under external storage and picks a file, whose path comes back in the result extra
// "result_file_path".
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the current folder's entries sorted by name, hidden ones only when the launching intent
 * asks, with a leading ".." in any folder but the external storage root. Tapping a folder lists
 * it; tapping anything else returns its absolute path and finishes.
 */
public class FilePickerActivity extends Activity {

    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private final File root = Environment.getExternalStorageDirectory();
    private File folder = root;
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                File file = name.equals("..") ? folder.getParentFile() : new File(folder, name);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
                    finish();
                }
            }
        });
        setContentView(list);
        show(root);
    }

    private void show(File folder) {
        this.folder = folder;
        setTitle(folder.getAbsolutePath());
        names.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden() || getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false)) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        if (!folder.equals(root)) {
            names.add(0, "..");
        }
        adapter.notifyDataSetChanged();
    }
}
