/*
 * Waits for the settings, keeps them for the Install button and reveals the text and buttons once
 * they arrive. Install hands the zip link and the folder name from the settings' link section to a
 * background task. That task streams the zip from the network, writes each entry under that folder
 * in external storage and reports success or failure in a toast on the main thread. Prev just goes
 * back.
 */
package tpl.mint.mtrsf.mcpe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Install screen after ActivityInstr: downloads the zip that the settings name and unpacks it
 * into their folder in external storage. Its content stays hidden behind aviProgress until
 * settings arrive.
 */
public class ActivityInstall extends AppCompatActivity {

    @BindView(R.id.text) TextView text;
    @BindViews({R.id.buttonInstall, R.id.buttonPrev}) List<Button> buttonList;
    @BindView(R.id.aviProgress) AVLoadingIndicatorView aviProgress;

    /**
     * Null until the settings callback runs; the Install click reads it, and the buttons stay
     * hidden until then, so the click can't come first.
     */
    private Settings.Jsondata mJsondata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_install);
        ButterKnife.bind(this);

        new Settings(this).getSettings((jsondata, context) -> {
            mJsondata = jsondata;
            Show();
        });
    }

    @OnClick({R.id.buttonInstall, R.id.buttonPrev})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonInstall:
                // The zip URL must come first and the folder second, since doInBackground reads
                // them as strings[0] and strings[1]; with the test settings the folder is "mint".
                new Install().execute(mJsondata.getLink().getVerszipurl(), mJsondata.getLink().getVersunzipurl());
                break;
            case R.id.buttonPrev:
                onBackPressed();
                break;
        }
    }

    private void Show() {
        text.setVisibility(View.VISIBLE);
        for(int i = 0; i < buttonList.size(); i++) buttonList.get(i).setVisibility(View.VISIBLE);
        aviProgress.setVisibility(View.GONE);
    }

    /**
     * Takes the zip link and the folder under external storage; unpacks every entry there,
     * folders included.
     */
    private class Install extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            File folder = new File(Environment.getExternalStorageDirectory(), strings[1]);
            // Any IOException ends in false: a link that can't be opened, data that isn't a valid
            // zip, or a file that can't be written. Entries written before the failure stay on
            // disk.
            try (ZipInputStream zip = new ZipInputStream(new URL(strings[0]).openStream())) {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Entry names keep their slashes, so "pack/manifest.txt" lands in
                    // folder/pack/manifest.txt.
                    File file = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // A zip need not list a folder entry before its files, so the parent is made
                    // here as well.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = zip.read(buffer)) != -1) out.write(buffer, 0, read);
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean installed) {
            Toast.makeText(ActivityInstall.this, installed ? R.string.installed : R.string.installFailed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
