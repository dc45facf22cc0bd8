/*
 * Pages featured items in a ViewPager. Each page is inflated on demand with the feature's large
 * background image and title, added to the container, and returned as the page key. For that
 * reason isViewFromObject compares by identity and destroyItem removes that same view. The
 * listener receives each page's thumbnail container together with the feature and tab so it can
 * attach its behaviour.
 */
package com.brideno.core.video_tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.Feature;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

import java.util.List;

class FeatureViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Feature> data;
    private CollectionOrVideoListener listener;
    private Tab tab;

    public FeatureViewPagerAdapter(Context context, List<Feature> data, CollectionOrVideoListener listener, Tab tab) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so data must not be null.
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        Feature feature = data.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so that it can be added explicitly below and returned as the
        // page key.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_child_feature_viewpager_pivotshare, collection, false);
        ConstraintLayout parentFeatureThumb = layout.findViewById(R.id.parent_feature_thumb);
        ImageView imgFeature = (ImageView) layout.findViewById(R.id.img_feature);
        TextView txtFeatureTitle = (TextView) layout.findViewById(R.id.txt_feature_title);

        // The "large" entry of the background map is cast to String; a value of another type would
        // throw ClassCastException.
        String url = (String) feature.getBackground().get("large");

        // This layout has no spinner, so null is passed and showImageItem skips it.
        showImageItem(url, imgFeature, null);

        txtFeatureTitle.setText(feature.getTitle());

        collection.addView(layout);

        // This runs on every instantiation, including when a destroyed page is rebuilt, so the
        // listener may see the same feature more than once.
        if (listener != null)
            listener.onPivotShareCarouselItemClick(feature, parentFeatureThumb, tab);

        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view itself, so identity is the match.
        return view == object;
    }

    public void showImageItem(String url, final ImageView imageView, final ProgressBar loadingIcon) {
        if (loadingIcon != null)
            loadingIcon.setVisibility(View.VISIBLE);

        // Loads through the shared LVATabUtilities.context rather than the adapter's own context
        // field.
        Glide.with(LVATabUtilities.context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (loadingIcon != null)
                    loadingIcon.setVisibility(View.GONE);
                // Returning false leaves the error or resource handling to Glide's default
                // behaviour.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (loadingIcon != null)
                    loadingIcon.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }
}
