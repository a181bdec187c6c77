package com.caldador;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Lists the songs downloaded into MainActivity.APP_DIR and opens the one tapped.
 */
public class FileManagerActivity extends AppCompatActivity {

    private File[] mFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);

        // Before the first download the folder does not exist and the list stays empty.
        mFiles = new File(MainActivity.APP_DIR).listFiles();
        if (mFiles == null) {
            mFiles = new File[0];
        }
        String[] names = new String[mFiles.length];
        for (int i = 0; i < mFiles.length; i++) {
            names[i] = mFiles[i].getName();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> openFile(mFiles[position]));
    }

    /**
     * Opens the file in another app through a content Uri, since file:// Uris are refused from
     * targetSdk 24 on.
     */
    private void openFile(File file) {
        String name = file.getName();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
