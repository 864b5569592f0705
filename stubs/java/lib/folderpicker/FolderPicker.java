// Stand-in for the lib.folderpicker library (not served): an activity that lets the user walk the
// folders under external storage and returns the chosen one's path in the result extra "data".
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each call to show() sets the current folder, refills the list that the adapter shares with
 * subfolder names sorted by name, and adds ".." at the top except at the storage root, so the user
 * cannot go above it. A folder that cannot be listed shows only "..".
 */
public class FolderPicker extends Activity {

    private final File root = Environment.getExternalStorageDirectory();
    private File folder = root;
    private final List<String> names = new ArrayList<>();
    private TextView txtPath;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        txtPath = new TextView(this);
        layout.addView(txtPath);
        Button btnSelect = new Button(this);
        btnSelect.setText("Select");
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("data", folder.getAbsolutePath()));
                finish();
            }
        });
        layout.addView(btnSelect);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                show(name.equals("..") ? folder.getParentFile() : new File(folder, name));
            }
        });
        layout.addView(list);
        setContentView(layout);
        show(root);
    }

    private void show(File folder) {
        this.folder = folder;
        txtPath.setText(folder.getAbsolutePath());
        names.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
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
