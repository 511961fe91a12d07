// Stand-in for the album module's photo picker (otthelper://photokit/album%2Fchoose?count=N and
// .../camera%2Fchoose), its link read by the app's own AlbumIntentParam. The album lists the image
// files in the device's Pictures folder; up to count of them are ticked and "完成" returns their
// paths (extra "paths") as the result. The camera is a device this machine lacks, so the camera
// scene says so and can only be cancelled.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoPickerActivity extends Activity {
    private static final String EXTRA_PATHS = "paths";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean album = param("navSechemaAlbum", new Class<?>[0]).equals(Boolean.TRUE);
        final int count = (Integer) param("getInt", new Class<?>[]{String.class, int.class}, "count", 1);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        page.addView(title);
        final ArrayList<CheckBox> items = new ArrayList<>();
        if (album) {
            title.setText("选择图片（最多" + count + "张）");
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .listFiles(f -> f.isFile() && f.getName().matches("(?i).*\\.(jpe?g|png|gif|webp|bmp)"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    CheckBox item = new CheckBox(this);
                    item.setText(file.getName());
                    item.setTag(file.getAbsolutePath());
                    item.setOnCheckedChangeListener((box, checked) -> {
                        if (checked && items.stream().filter(CheckBox::isChecked).count() > count) {
                            box.setChecked(false);
                        }
                    });
                    items.add(item);
                    page.addView(item);
                }
            }
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(v -> {
                ArrayList<String> paths = new ArrayList<>();
                for (CheckBox item : items) {
                    if (item.isChecked()) {
                        paths.add((String) item.getTag());
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
                finish();
            });
            page.addView(done);
        } else {
            title.setText("此设备没有相机");
        }
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        page.addView(cancel);
        setContentView(page);
    }

    /** Asks the app's AlbumIntentParam, made from this page's intent, for one of its values. */
    private Object param(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> cls = Class.forName("com.quatero.cloudgame.album.internal.utils.AlbumIntentParam");
            Object param = cls.getMethod("from", Intent.class).invoke(null, getIntent());
            return cls.getMethod(method, types).invoke(param, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's AlbumIntentParam is not on the class path", e);
        }
    }
}
