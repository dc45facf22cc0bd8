/*
 * Builds onboarding pages that each hold a single image view. The two factories put either a
 * drawable id or an address into the fragment's arguments, and onCreateView reads them back to
 * choose where the image comes from. Keeping the choice in arguments, not in fields, means a page
 * the framework recreates shows the same image.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One onboarding page: a full-screen image, a bundled drawable or one loaded from a URL.
 */
public class PlaceholderFragment extends Fragment {
    private static final String IMAGE_RES_ID = "image_res_id";
    private static final String IMAGE_URL = "image_url";

    public static Fragment getPlaceHolder(int resId) {
        Bundle args = new Bundle();
        args.putInt(IMAGE_RES_ID, resId);
        return withArguments(args);
    }

    public static Fragment getPlaceHolder(String url) {
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, url);
        return withArguments(args);
    }

    private static Fragment withArguments(Bundle args) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An address wins when present. A page built from a resource id has no IMAGE_URL key, so
        // this reads null and the drawable branch runs.
        String url = getArguments().getString(IMAGE_URL);
        if (url != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(url).into(image);
        } else {
            image.setImageResource(getArguments().getInt(IMAGE_RES_ID));
        }
        return image;
    }
}
