/*
 * Base screen that forwards its create, pause, resume, stop and destroy callbacks to a foreground
 * tracker, and loads a navigation bar title image from the app properties. Each callback calls
 * super first and then the tracker, so the tracker records a step after the framework has run it.
 */
package com.brideno.core.base;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * The tracker keeps its state in static fields, so the instance in every activity updates the
     * same status and time.
     */
    private DetectForegroundFromBackground detectForegroundFromBackground = new DetectForegroundFromBackground();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (detectForegroundFromBackground != null){
            detectForegroundFromBackground.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detectForegroundFromBackground != null){
            detectForegroundFromBackground.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detectForegroundFromBackground != null){
            detectForegroundFromBackground.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detectForegroundFromBackground != null){
            detectForegroundFromBackground.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detectForegroundFromBackground != null){
            detectForegroundFromBackground.onStop();
        }
    }


    protected void setupTitle(ImageView img) {
        String img_name = LVATabUtilities.appProperties.get("NavBarTitleImage");

        // Nothing is loaded when the NavBarTitleImage property is missing or empty.
        if (img_name == null || img_name.equals(""))
            return;

        // For the Pivotshare data source, the property value is handed to Glide as given.
        // Otherwise it is treated as the file name of a drawable.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {

            Glide.with(this)
                    .load(img_name)
                    .fitCenter()
                    .into(img);
        } else {
            // The name is cut at the first dot, so "logo.png" becomes "logo", which is then looked
            // up as a drawable in this package. A name with no matching drawable resolves to id 0.
            String[] s = img_name.split("\\.");
            if (s.length > 0)
                Glide.with(this)
                        .load(this.getResources().getIdentifier(s[0], "drawable", this.getPackageName()))
                        .fitCenter()
                        .into(img);
        }
    }
}
