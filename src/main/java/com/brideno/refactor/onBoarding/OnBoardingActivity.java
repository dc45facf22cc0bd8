/*
 * Runs the onboarding pager. It reads a JSON array of page entries from the app properties and
 * turns each "image" entry into a page. The page uses a bundled drawable when one matches the
 * file's base name, and otherwise a thumbnail URL. The background is chosen the same way.
 * `onCreate` finds the views, loads the data, and finishes at once when no page was produced.
 * Otherwise it builds one indicator dot per page and attaches the adapter. Page changes restyle
 * the dots and hide the keyboard, and both skip and close clear the static `isFirstLoad` flag and
 * finish.
 */
package com.brideno.refactor.onBoarding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseActivity;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance for the life of the process. Skip or close sets it
     * to false.
     */
    public static boolean isFirstLoad = true;

    /**
     * Index of the page being shown, updated by the page-change listener and used to pick the
     * highlighted dot.
     */
    private int page = 0;

    private TextView mSkipBtn;
    public ImageButton mCloseBtn;
    private LinearLayout indicators;
    private ImageView backgroundImage;
    private boolean isBlurred = false;
    /**
     * 0 means no bundled drawable matched. In that case `backgroundResourceString` holds the raw
     * name to load remotely.
     */
    private int backgroundResourceId;
    private String backgroundResourceString;
    SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    public static final int REQUEST_CODE_ON_BOADRDING = 18;

    /**
     * Drops everything from the last dot onward, so "intro.png" gives "intro". A name with no dot,
     * or only a leading dot, returns an empty string.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        int index = filePath.lastIndexOf(".");
        if (index > 0)
            return filePath.substring(0, index);
        else
            return "";
    }
    /**
     * Each entry needs "Type" and "ImageName". A missing key throws `JSONException`, which stops
     * the loop, but pages added before it stay.
     */
    private void loadDataForOnBoarding(){
        String appProperties = LVATabUtilities.appProperties.get("OnboardingScreens");
        if(appProperties == null){
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(appProperties);
            Resources resources = getResources();
            for(int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String type = jsonObject.getString("Type");
                if(type.equals("background")){
                    String imageName = jsonObject.getString("ImageName");
                    imageName = getFileNameWithoutExtension(imageName);
                    // The resource is looked up by base name; when none exists, the full name is
                    // kept for the remote fallback.
                    backgroundResourceId = resources.getIdentifier(imageName,"drawable", getPackageName());
                    if(backgroundResourceId == 0){
                        backgroundResourceString = jsonObject.getString("ImageName");
                    }

                }
                else if(type.equals("image")){
                    String imageName = jsonObject.getString("ImageName");
                    imageName = getFileNameWithoutExtension(imageName);
                    int imageResId = resources.getIdentifier(imageName,"drawable", getPackageName());
                    if(imageResId != 0){
                        mSectionsPagerAdapter.add(PlaceholderFragment.getPlaceHolder(imageResId));
                    }else {
                        // An image with no local match and a non-empty name becomes a URL-based
                        // page. An empty name adds no page.
                        if(!TextUtils.isEmpty(jsonObject.getString("ImageName"))){
                            String imageUrl = Config.getThumbnailURI(jsonObject.getString("ImageName"));
                            mSectionsPagerAdapter.add(PlaceholderFragment.getPlaceHolder(imageUrl));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setUpIndicatorsAndButtons(){
        // Sizes are raw pixels: 16×16 dots with a 16 px end margin, not scaled by density.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(16, 16);
        int margin = 16;
        linearParams.setMarginEnd(margin);
        int indicators_length = mSectionsPagerAdapter.getCount();
        if(LVATabUtilities.getDataSource().equals("VidApp")){
            indicators_length= mSectionsPagerAdapter.getCount();
        }
        for (int i = 0; i < indicators_length; i++ ) {
            ImageView indicator = new ImageView(this);
            indicator.setLayoutParams(linearParams);
            indicator.setBackgroundResource(R.drawable.indicator_unselected);
            indicator.setElevation(LVATabUtilities.dpToPx(5.0f));
            indicators.addView(indicator);
        }
        // The background is loaded after the dots, once data parsing has had a chance to set it.
        loadBackground();
    }

    private void setUpLayoutLogin() {
        mSkipBtn = (TextView) findViewById(R.id.intro_btn_skip);
        mCloseBtn = (ImageButton) findViewById(R.id.intro_btn_close);
        indicators = (LinearLayout) findViewById(R.id.intro_indicator_list);
        backgroundImage = (ImageView) findViewById(R.id.bg_on_boarding);
        mViewPager = (ViewPager) findViewById(R.id.container);
    }
    /**
     * When parsing found no background, falls back to the "OnboardingScreenBackground" property.
     * If a remote name is also set, the second Glide load into the same view replaces the local
     * one.
     */
    public void loadBackground(){
        String appProperties = LVATabUtilities.appProperties.get("OnboardingScreenBackground");
        if(backgroundResourceId == 0 && appProperties != null){
            String imageLeasName= getFileNameWithoutExtension(appProperties);
            backgroundResourceId = getResources().getIdentifier(imageLeasName,"drawable", getPackageName());
        }
        if(backgroundResourceId!= 0)  {
            Glide.with(LVATabUtilities.context).load(Integer.valueOf(backgroundResourceId)).centerCrop().into(backgroundImage);
        }
        if (!TextUtils.isEmpty(backgroundResourceString)) {
            String imageUrl = Config.getThumbnailURI(backgroundResourceString);
            Glide.with(LVATabUtilities.context).load(imageUrl).centerCrop().into(backgroundImage);
        }
    }
    @Override
    public void onClick(View v) {
        // Skip and close behave the same: they mark onboarding as seen and close the screen.
        switch (v.getId()) {
            case R.id.intro_btn_close: {
                isFirstLoad = false;
                this.finish();
                break;
            }
            case R.id.intro_btn_skip: {
                isFirstLoad = false;
                this.finish();
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        // Hides the status bar for the onboarding screens.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setUpLayoutLogin();
        // Create the adapter that will return a fragment for each onboarding page.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        loadDataForOnBoarding();
        // Without any image page there is nothing to show, so the screen closes before the pager
        // or listeners are set up.
        if(mSectionsPagerAdapter.getCount() == 0){
            finish();
            return;
        }
        // Dots must exist before the first `updateIndicatorsAndButtons` call, which styles them by
        // index.
        setUpIndicatorsAndButtons();
        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(page);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                page = i;
                updateIndicatorsAndButtons(page);
                if (isBlurred) {
                    loadBackground();
                    isBlurred = false;
                }
                // Hides the soft keyboard on every page change.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mSkipBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        updateIndicatorsAndButtons(page);
    }
    /**
     * The dot at `position` is tinted with "#" plus the "HighlightHEX" property, for example
     * "FF8800" becomes "#FF8800". `Color.parseColor` throws if that is not a valid color.
     */
    void updateIndicatorsAndButtons(int position) {
        for ( int i = 0; i < indicators.getChildCount(); i++ ) {
            Drawable drawable;
            if (i == position) {
                String highlightColor = LVATabUtilities.getAppProperty("HighlightHEX");
                drawable = getResources().getDrawable(R.drawable.indicator_selected);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#"+highlightColor), PorterDuff.Mode.SRC_IN));
            } else {
                drawable = getResources().getDrawable(R.drawable.indicator_unselected);
            }
            if (drawable != null) {
                indicators.getChildAt(i).setBackground(drawable);
            }
        }
        // The skip button is restyled on every page change: 9 px rounded corners in the highlight
        // color, a custom font and localized text.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(9);
        gd.setColor(GetPropertiesApp.getHighlightHEX());
        mSkipBtn.setBackground(gd);
        mSkipBtn.setTypeface(LVATabUtilities.getCustomFont1());
        mSkipBtn.setTextSize(14.0f);
        mSkipBtn.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.skip)));

    }
}
