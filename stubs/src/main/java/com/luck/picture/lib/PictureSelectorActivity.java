// Stand-in for the picker screen of PictureSelector 2.x (not served): lists the image files in the
// device's Pictures folder (or the video files in Pictures and Movies), lets the user tick up to
// the maximum and returns them; or plays one video (externalPictureVideo).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists, by name only and without thumbnails, the files directly inside the public Pictures folder
 * (and, for video, the Movies folder) whose names end in a common image or video extension, newest
 * first, with no subfolders searched. The real PictureSelector instead reads the device's media
 * store across all albums. When started with a video path, the same screen plays that one video
 * instead.
 */
public class PictureSelectorActivity extends Activity {
    private static final String IMAGE = "(?i).+\\.(jpe?g|png|gif|webp|bmp)";
    private static final String VIDEO = "(?i).+\\.(mp4|3gp|mkv|webm|mov|avi)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra(PictureSelector.EXTRA_VIDEO);
        if (videoPath != null) {
            VideoView videoView = new VideoView(this);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(videoPath);
            setContentView(videoView);
            videoView.start();
            return;
        }
        final int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 1);
        final boolean video = getIntent().getIntExtra(PictureSelector.EXTRA_MIME, 0) == PictureMimeType.ofVideo();
        final List<File> files = new ArrayList<>();
        addFiles(files, Environment.DIRECTORY_PICTURES, video ? VIDEO : IMAGE);
        if (video) {
            addFiles(files, Environment.DIRECTORY_MOVIES, VIDEO);
        }
        // newest first
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        setTitle(video ? "选择视频" : "选择图片");

        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        TextView emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(video ? "没有视频" : "没有图片");
        listView.setEmptyView(emptyView);
        final Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setEnabled(false);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + (video ? "个视频" : "张图片"), Toast.LENGTH_SHORT).show();
            }
            confirmButton.setEnabled(listView.getCheckedItemCount() > 0);
        });
        confirmButton.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked.get(i)) {
                    paths.add(files.get(i).getAbsolutePath());
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_RESULT, paths));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private static void addFiles(List<File> files, String type, String pattern) {
        File[] list = Environment.getExternalStoragePublicDirectory(type).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile() && file.getName().matches(pattern)) {
                    files.add(file);
                }
            }
        }
    }
}
