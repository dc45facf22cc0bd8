/*
 * Keeps a separate screen stack for each tab of a ViewPager-based tab layout, using static state
 * shared by every caller. The static `fragments` array holds one root fragment per tab, indexed by
 * the pager's current item. Pushed screens go into that root's child fragment manager, with the
 * root's view id as the container. Lookups such as the current or top fragment, find-by-tag and
 * counts read that child back stack, while back and removal calls pop or remove from it. Most
 * methods expect `fragments` and `LVATabUtilities.viewPager` to be set, and many index the array
 * without checking either for null.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.helper.BackgroundFragment;

public class TabLayoutNavigator {
    /**
     * Root fragment for each tab, in pager order. Almost every method reads it through
     * `viewPager.getCurrentItem()`.
     */
    static Fragment [] fragments;

    /**
     * Adds the screen to the tab currently shown by the pager. Null fragments and fragments
     * already attached are ignored, so the same instance is never pushed twice.
     */
    public static void add(Fragment fragment,String classTag){
        if(fragment == null || fragment.isAdded()){
            return;
        }

        //Persist the current index
        if(LVATabUtilities.viewPager == null){
            return;
        }
        add(fragment,classTag, LVATabUtilities.viewPager.getCurrentItem());
    }

    /**
     * Routing order matters: the full-screen cases are checked before the tab bounds. `position`
     * is only bounds-checked; the root is read again from the pager's current item.
     */
    private static void add(Fragment toAdd,String classTag,int position){
        // While the fixed-screen navigator is showing, `LVAFragment` screens open full screen
        // instead of inside the tab.
        if(FixScreenNavigator.getInstance().isAdded() && toAdd instanceof LVAFragment){
            FullScreenNavigator.open(toAdd,classTag);
            return;
        }
        // For this particular data source, every screen opens full screen and the tab stacks are
        // never used.
        if(LVATabUtilities.getDataSource().equals("Pivotshare")){
            FullScreenNavigator.open(toAdd,classTag);
            return;
        }
        if(fragments == null ||
                LVATabUtilities.viewPager == null
                ||position>=fragments.length ||position<0 ){
            return;
        }
        Log.e("BRIDENO","Navigator.tabBeingDisplayed - "+LVATabUtilities.viewPager.getCurrentItem());

        Fragment fragment_root = fragments[LVATabUtilities.viewPager.getCurrentItem()];

        // An unattached root has no usable child manager, so the request is dropped without any
        // sign.
        if(fragment_root.isAdded()) {
            FragmentManager fragmentManager = fragment_root.getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // The root's view id is the container for child screens. 0 means there is no view, and
            // -1 is `View.NO_ID`; either way there is nowhere to add the screen.
            int tab_id_fragment = 0;
            if(fragment_root.getView() != null){
                tab_id_fragment = fragment_root.getView().getId();
            }
            if(tab_id_fragment == 0){
                return;
            }
            if(tab_id_fragment == -1){
                return;
            }

            // Animation depends on the tag: vertical slides for search, browse and details, none
            // for "NewScreen", slide up with slide-down pop for purchase, and horizontal slides
            // for all other tags.
            switch (classTag) {
                case "SearchView":
                case "BrowseTab":
                case "DetailsScreen":
                    ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                    break;
                case "NewScreen":
                    break;
                case "PurchaseScreen":
                    // The purchase screen first commits a full-screen `BackgroundFragment` in its
                    // own transaction with its own back stack entry. Because that transaction is
                    // committed first, the background sits underneath, so one back press removes
                    // the purchase screen and a second removes the background.
                    FragmentManager fm = fragment_root.getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    BackgroundFragment backgroundFragment = new BackgroundFragment();
                    backgroundFragment.setFullScreen(true);
                    fragmentTransaction.add(tab_id_fragment,backgroundFragment,"BackgroundFragment").addToBackStack(null).commitAllowingStateLoss();
                    ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down);
                    break;
                default:
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
            }
            try {
                // `classTag` is both the fragment tag and the back stack name, so
                // `findFragmentByTag(classTag)` can locate the pushed screen later. Allowing state
                // loss lets this run after state is saved; any exception is printed and swallowed.
                ft.add(tab_id_fragment, toAdd,classTag).addToBackStack(classTag).commitAllowingStateLoss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops the top screen of the visible tab. With an empty stack nothing happens, so the root
     * itself is never removed.
     */
    public static void back(){
        if(LVATabUtilities.viewPager == null){
            return;
        }
        Fragment fragment_root = fragments[LVATabUtilities.viewPager.getCurrentItem()];
        FragmentManager fragmentManager = fragment_root.getChildFragmentManager();
        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }

    }

    /**
     * Same as the no-argument version, but for a root chosen by the caller.
     */
    public static void back(Fragment fragment_root){
        if(fragment_root == null){
            return;
        }

        FragmentManager fragmentManager = fragment_root.getChildFragmentManager();
        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }

    }


    /**
     * Compares the exact runtime class, so a subclass of `nameClass` does not match. Needs both
     * the pager and `fragments` to be set.
     */
    public static boolean compareIndexFragmentIsTheSameClass(Class nameClass){
        return fragments[LVATabUtilities.viewPager.getCurrentItem()].getClass().equals(nameClass);

    }


    /**
     * Returns -1 when there is no pager. Otherwise it returns how many screens are stacked above
     * the root, which is 0 when the root is showing.
     */
    public static int countFragments(){
        if(LVATabUtilities.viewPager == null){
            return -1;
        }
        Fragment fragment_root = fragments[LVATabUtilities.viewPager.getCurrentItem()];
        return fragment_root.getChildFragmentManager().getBackStackEntryCount();

    }


    /**
     * The `isAdded` check avoids asking an unattached fragment for its child manager, which would
     * throw.
     */
    public static Fragment findFragmentByTag (Fragment fragment,String tag){
        if(fragment == null || !fragment.isAdded()){
            return null;
        }
        return fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Same lookup, applied to the visible tab's root.
     */
    public static Fragment findFragmentByTag (String tag){
        if(LVATabUtilities.viewPager == null || !fragments[LVATabUtilities.viewPager.getCurrentItem()].isAdded()){
            return null;
        }
        return fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager().findFragmentByTag(tag);
    }


    /**
     * Returns the most recently added child in the root's view container, or null when the root
     * has no view or is not attached.
     */
    public static Fragment getCurrenFragmentBy(Fragment fragment_root){
        if(fragment_root == null || !fragment_root.isAdded()){
            return null;
        }
        FragmentManager fragmentManager = fragment_root.getChildFragmentManager();

        if(fragment_root.getView() == null){
            return  null;
        }

        return fragmentManager.findFragmentById(fragment_root.getView().getId());
    }

    /**
     * Returns the shared array itself, so any change a caller makes to it affects all navigation.
     */
    public static Fragment[] getFragments() {
        return fragments;
    }
    public static int getLengthFragments(){
        if(fragments!= null){
            return fragments.length;
        }
        return 0;
    }


    /**
     * With an empty child back stack the root is the current screen. Otherwise it is the top child
     * in the root's container. A root whose view id is 0 yields null.
     */
    public static Fragment getCurrentFragment(){

        if(LVATabUtilities.viewPager == null){
            return null;
        }
        Fragment root_fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
        if(root_fragment == null){
            return null;
        }
        if(!root_fragment.isAdded() || root_fragment.getView().getId() ==0)
        {
            return  null;
        }
        if(root_fragment.getChildFragmentManager().getBackStackEntryCount() == 0){
            return root_fragment;
        }
        return root_fragment.getChildFragmentManager().findFragmentById(root_fragment.getView().getId());
    }

    /**
     * May return null when the root's view has not been created.
     */
    public static View getCurrentViewFragment(){
        if(LVATabUtilities.viewPager == null){
            return null;
        }
        return fragments[LVATabUtilities.viewPager.getCurrentItem()].getView();
    }

    public static Fragment getRootFragmentCurrentIndex(){
        if(LVATabUtilities.viewPager != null){
            return fragments[LVATabUtilities.viewPager.getCurrentItem()];
        }
        return null;
    }
    /**
     * Same as `getCurrentFragment` without the view-id check. The root's view must exist whenever
     * the child back stack is not empty.
     */
    public static Fragment getTheTopFragment(){
        if(LVATabUtilities.viewPager == null){
            return null;
        }
        Fragment root_fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
        if(root_fragment == null){
            return null;
        }
        if(!root_fragment.isAdded())
        {
            return  null;
        }
        if(root_fragment.getChildFragmentManager().getBackStackEntryCount() == 0){
            return root_fragment;
        }
        return root_fragment.getChildFragmentManager().findFragmentById(root_fragment.getView().getId());

    }

    public static boolean isNullFragments(){
        return fragments == null;
    }

    /**
     * The overflow ("More") tab is the last icon slot, at index max icons minus 1. Only an
     * attached `LVATabBarOverflowTab` is popped.
     */
    public static void popToRootMoreTab(){
        Fragment fragment = fragments[LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()-1];
        if(fragment == null){
            return;
        }

        if(!(fragment instanceof LVATabBarOverflowTab)){
            return;
        }

        if(!fragment.isAdded()){
            return;
        }

        FragmentManager fragmentManager = fragment.getChildFragmentManager();

        int b_count = fragmentManager.getBackStackEntryCount();
        // Requests an inclusive pop for each recorded entry. Popping the first entry inclusively
        // already covers every entry above it.
        for(int i = 0;i<b_count;i++){
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i).getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Detaching and then reattaching the visible root through the activity's manager rebuilds its
     * view. The index is bounds-checked and failures are ignored.
     */
    public static void refreshFragment(){

        if(LVATabUtilities.viewPager != null && fragments != null && LVATabUtilities.viewPager.getCurrentItem() < fragments.length){

            Fragment currentFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];

            if(currentFragment.isAdded()){
                try {
                    FragmentTransaction ft = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
                    ft.detach(currentFragment).attach(currentFragment).commitAllowingStateLoss();
                }catch (Exception e){

                }

            }
        }
    }

    /**
     * No bounds or null check is made on `fragments`, so `index` must be a valid tab position.
     */
    public static void refreshFragment(int index){
        refreshFragment(fragments[index]);
    }

    /**
     * Uses the fragment's own manager. On API 26 and above, reordering is turned off so the detach
     * and attach run strictly in order and the view is recreated. A failed commit, for example
     * after state is saved, is swallowed.
     */
    public static void refreshFragment(Fragment fragment){
        if(fragment != null && fragment.isAdded()){
            try {
                FragmentManager fragmentManager = fragment.getFragmentManager();
                FragmentTransaction ft =  fragmentManager.beginTransaction();
                if(android.os.Build.VERSION.SDK_INT >= 26) {
                    ft.setReorderingAllowed(false);
                }
                ft.detach(fragment).attach(fragment).commit();
            }catch (Exception e){

            }
        }
    }



    /**
     * `fragment` must be non-null. It pops its whole child stack, leaving only the fragment
     * itself.
     */
    public static void removeAllChildFragment(Fragment fragment){
        if(fragment.isAdded()){
            FragmentManager manager = fragment.getChildFragmentManager();
            int back_stack_count = manager.getBackStackEntryCount();
            for(int back_stack_count_index = 0;back_stack_count_index <back_stack_count;back_stack_count_index++){
                manager.popBackStack(manager.getBackStackEntryAt(back_stack_count_index).getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }


    public static void removeCurrentFragment(){
        if(LVATabUtilities.viewPager == null){
            return;
        }


        Fragment fragment_root = fragments[LVATabUtilities.viewPager.getCurrentItem()];

        if(fragment_root == null){
            return;
        }
        if(!fragment_root.isAdded()){
            return;
        }
        try{
            fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager().beginTransaction().remove(fragment_root);
        }
        catch(Exception e){

        }

    }

    /**
     * Removal goes through the visible tab root's child manager, so the fragment must belong to
     * that tab. Null, unattached or pager-less calls do nothing.
     */
    public static void removeFragment(Fragment fragment_to_remove){
        if(fragment_to_remove == null){
            return;
        }


        if(!fragment_to_remove.isAdded()){
            return;
        }
        if(LVATabUtilities.viewPager != null){
            try{
                fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager().beginTransaction().remove(fragment_to_remove).commitAllowingStateLoss();
            }
            catch(Exception e){

            }
        }
    }

    /**
     * The first call, while the container is still empty, adds a sign-in screen to it. Later calls
     * only toggle visibility: `GONE` hides it without keeping its space.
     */
    public static void showLoginScreen(boolean isShow) {
        ViewGroup loginContainer = LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        if(loginContainer != null){
            if(loginContainer.getChildCount() == 0){
                try {
                    LVATabUtilities.mainActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.loginContainer, SignInScreen.newInstanceInTab())
                            .commitAllowingStateLoss();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(isShow){
                loginContainer.setVisibility(View.VISIBLE);
            }else {
                loginContainer.setVisibility(View.GONE);
            }
        }
    }



}
