// Stand-in for FishBun's picker: the images under DCIM and Pictures, the given ones checked, at most the max count;
// OK (android.R.id.button1) returns the checked file Uris as "intent_path".
package com.sangcomz.fishbun;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.util.ArrayList;

/**
 * onCreate searches both folders recursively for files with image extensions, checks those found
 * in intent_path, and unchecks a clicked item once the checked count exceeds max. Home finishes
 * with no result; OK with nothing checked only shows nothingText, otherwise it returns the
 * caller's Intent with intent_path replaced.
 */
public class PickerActivity extends AppCompatActivity {

    private final ArrayList<Uri> images = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(FishBun.homeAsUpIndicator);
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES})
            addImages(Environment.getExternalStoragePublicDirectory(folder));
        list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        ArrayList<Uri> preselected = getIntent().getParcelableArrayListExtra("intent_path");
        for (int i = 0; i < images.size(); i++)
            list.setItemChecked(i, preselected != null && preselected.contains(images.get(i)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > getIntent().getIntExtra("max", Integer.MAX_VALUE)) {
                list.setItemChecked(position, false);
                Toast.makeText(this, getIntent().getStringExtra("limitText"), Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(list);
    }

    private void addImages(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory())
                addImages(files[i]);
            else if (files[i].getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"))
                images.add(Uri.fromFile(files[i]));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, android.R.id.button1, Menu.NONE, "OK").setIcon(FishBun.okButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Uri> chosen = new ArrayList<>();
        for (int i = 0; i < images.size(); i++)
            if (list.isItemChecked(i))
                chosen.add(images.get(i));
        if (item.getItemId() == android.R.id.home)
            finish();
        else if (chosen.isEmpty())
            Toast.makeText(this, getIntent().getStringExtra("nothingText"), Toast.LENGTH_SHORT).show();
        else {
            setResult(RESULT_OK, getIntent().putParcelableArrayListExtra("intent_path", chosen));
            finish();
        }
        return true;
    }
}
