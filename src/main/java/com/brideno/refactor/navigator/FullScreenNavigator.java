/*
 * Static helpers that push, replace, pop, refresh and look up pages in the main activity's
 * full-screen container R.id.full_content. Most of them reach the support FragmentManager through
 * LVATabUtilities.mainActivity, and only openSingleFragment checks that field for null. Each open
 * variant adds the fragment on top of what is shown and puts the transaction on the back stack, so
 * back() and popToRoot() undo those steps in order. openForResult writes the request code into the
 * fragment's arguments and then goes through openSingleFragment, which opens only when no fragment
 * already holds the tag. getCurrentFragment reads the top of the container and feeds both the
 * duplicate check and the type test.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.fragment.BaseFragment;

import java.util.List;

/**
 * 全屏页面切换
 * 1. openSingleFragment -> open标签内页面
 * 2. replace -> 替换内页面
 */
public class FullScreenNavigator {

  /**
   * Uses the fragment's own manager, so it works outside full_content too. The same slide-down
   * pair serves enter, exit and pop, and a failing commit, such as one made after state is saved,
   * is swallowed.
   */
  public static void removeFragmentWithAnimation(Fragment mFragment) {
    if (mFragment != null && mFragment.isAdded()) {
      try {
        mFragment.getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down)
                .remove(mFragment)
                .commit();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * 替换Fragment
   */
  public static void replace(Fragment mFragment, String mFragmentTag) {
    // A null fragment or a null or empty tag makes this a no-op.
    if (mFragment == null || TextUtils.isEmpty(mFragmentTag)) {
      return;
    }

    try {
      // replace removes whatever full_content holds, and the back-stack entry lets back() restore
      // it. The plain commit() can throw after state is saved, and the catch hides that.
      LVATabUtilities.mainActivity.getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.full_content, mFragment, mFragmentTag)
              .addToBackStack(null)
              .commit();
    } catch (Exception ignored) {
    }
  }

  /**
   * 显示Fragment
   */
  public static void open(Fragment mFragment) {
    // An already-added instance is skipped because adding the same fragment twice throws. Every
    // fragment opened by this overload shares the fixed tag "Preview".
    if (mFragment == null || mFragment.isAdded()) {
      return;
    }

    LVATabUtilities.mainActivity.getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.full_content, mFragment, "Preview")
            .addToBackStack(null)
            .commitAllowingStateLoss();
  }

  /**
   * 显示Fragment
   */
  public static void open(Fragment mFragment, int inAnimation, int outAnimation, int popInAnimation, int popOutAnimation) {
    if (mFragment == null || mFragment.isAdded()) {
      return;
    }

    //检测是否已打开到顶部，就不重新打开了
    if (getCurrentFragment() != null && getCurrentFragment().getClass().equals(mFragment.getClass())) {
      return;
    }

    FragmentTransaction transaction = LVATabUtilities.mainActivity.getSupportFragmentManager()
            .beginTransaction();
    transaction.setCustomAnimations(inAnimation, outAnimation, popInAnimation, popOutAnimation);
    // The class name becomes the tag, so findFragmentByTag(SomeFragment.class.getName()) finds the
    // page. The check above refuses a second page of the same class when that class is already on
    // top.
    transaction.add(R.id.full_content, mFragment, mFragment.getClass().getName())
            .addToBackStack(null)
            .commitAllowingStateLoss();
  }

  /**
   * 显示页面，按Tag选择动画
   */
  public static void open(final Fragment mFragment, String mFragmentTag) {
    if (mFragment == null || mFragment.isAdded()) {
      return;
    }

    FragmentTransaction transaction = LVATabUtilities.mainActivity.getSupportFragmentManager()
            .beginTransaction();

    // Switching on a String throws NullPointerException for a null tag, so callers must pass one.
    // "NewScreen" gets no animation, "Login" slides down with a fade, "Search" slides down, and an
    // unlisted tag such as "Profile" slides in from the right.
    switch (mFragmentTag) {
      case "NewScreen":
        break;
      case "Login":
      case "PurchaseScreen":
        transaction.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out, R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
        break;
      case "FilterScreen":
      case "Search":
      case "OverviewWO":
      case "DetailsScreen":
      case "StartFreeTrial":
      case "LoginWithoutFadeIn":
      case "Notification":
      case "PurchaseScreenWithoutFadeIn":
        transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down,
                R.anim.slide_in_down, R.anim.slide_out_down);
        break;
      default:
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_right);
        break;
    }
    // The tag passed in is stored as the fragment tag, which openSingleFragment and
    // findFragmentByTag later match on.
    transaction.add(R.id.full_content, mFragment, mFragmentTag).addToBackStack(null).commitAllowingStateLoss();
  }

  /**
   * 页面结果通信
   */
  public static void openForResult(Fragment fragment, String tag, int requestCode) {
    // The request code goes under BaseFragment.RESULT_CODE. An existing arguments bundle is reused
    // so its other entries stay, and a new Bundle is set only when none exists.
    if (fragment == null) {
      return;
    }

    if (fragment.getArguments() != null) {
      fragment.getArguments().putInt(BaseFragment.RESULT_CODE, requestCode);
    } else {
      Bundle args = new Bundle();
      args.putInt(BaseFragment.RESULT_CODE, requestCode);
      fragment.setArguments(args);
    }
    // When a fragment with this tag is already present, nothing opens, but the request code has
    // still been written into the arguments.
    openSingleFragment(fragment, tag);
  }

  /**
   * 返回栈为空时即为根页面
   */
  public static boolean isRootFragmentVisible() {
    // Only back-stack entries are counted, so fragments added without addToBackStack leave this
    // true.
    return LVATabUtilities.mainActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0;
  }

  /**
   * 返回键
   */
  public static void back() {
    try {
      FragmentManager fragmentManager = LVATabUtilities.mainActivity.getSupportFragmentManager();
      // popBackStack only queues the pop, and on an empty stack it has no effect.
      fragmentManager.popBackStack();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void refreshFragment(Fragment target) {
    if (target == null || !target.isAdded()) {
      return;
    }
    try {
      FragmentTransaction fragmentTransaction = target.getFragmentManager().beginTransaction();
      // Reordering is kept off so detach and attach run as two ordered steps. Together they
      // destroy and recreate the fragment's view while the same instance stays.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        fragmentTransaction.setReorderingAllowed(false);
      }
      fragmentTransaction.detach(target)
              .attach(target)
              .commitAllowingStateLoss();
    } catch (Exception ignored) {
    }
  }

  public static void removeFragment(Fragment targetFragment) {
    if (targetFragment == null || !targetFragment.isAdded()) {
      return;
    }
    try {
      // This removal has no animation and no back-stack entry, so back() cannot bring the fragment
      // back.
      targetFragment.getFragmentManager()
              .beginTransaction()
              .remove(targetFragment)
              .commit();
    } catch (Exception ignored) {
    }
  }

  public static List<Fragment> getFragments() {
    // The manager's whole fragment list is returned, not only the pages in full_content.
    FragmentManager fragmentManager = LVATabUtilities.mainActivity.getSupportFragmentManager();
    return fragmentManager.getFragments();

  }

  /**
   * 返回顶层页面
   */
  public static void popToRoot() {
    FragmentManager fragmentManager = LVATabUtilities.mainActivity.getSupportFragmentManager();
    // Entry 0 is always kept. Each inclusive pop removes the named entry and everything above it.
    // Because pops are queued, getBackStackEntryAt still reads the unchanged stack during the
    // loop. With 4 entries, the first request clears entries 1 to 3, and the later requests name
    // entries that are already gone.
    int backStackCount = fragmentManager.getBackStackEntryCount();
    if (backStackCount > 1) {
      for (int i = 1; i < backStackCount; i++) {
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
        fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
      }
    }
  }

  /**
   * 根据Tag获取Fragment
   */
  public static LVAFragment findFragmentByTag(String fTag) {
    // Returns null when no fragment has the tag. A tagged fragment that is not an LVAFragment
    // makes the cast throw ClassCastException.
    return (LVAFragment) LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(fTag);
  }

  /**
   * 当前页面是否为指定类型
   */
  public static boolean isTypeCurrentFragmentInstanceof(Class targetClass) {
    LVAFragment currentFragment = getCurrentFragment();
    if (currentFragment == null) {
      return false;
    }
    // Exact class names are compared, so a subclass of targetClass does not match.
    String className = currentFragment.getClass().getName();
    return className.equals(targetClass.getName());
  }

  /**
   * 获取当前显示的Fragment
   */
  public static LVAFragment getCurrentFragment() {
    LVAFragment currentFragment = null;
    // Fragments in the container that are not added, or that are not LVAFragments, make this
    // return null.
    Fragment contentFragment = LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentById(R.id.full_content);
    if (contentFragment != null && contentFragment.isAdded()) {
      if (contentFragment instanceof LVAFragment) {
        currentFragment = (LVAFragment) contentFragment;
      }
    }
    return currentFragment;
  }

  /**
   * 仅当该Tag的页面不存在时打开
   */
  public static void openSingleFragment(Fragment mFragment, String mFragmentTag) {
    // single fragment instance
    if (null != LVATabUtilities.mainActivity) {
      // The tag is the only uniqueness key, so a second instance under a different tag still
      // opens. A null mainActivity means nothing happens.
      if (LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(mFragmentTag) == null) {
        open(mFragment, mFragmentTag);
      }
    }
  }


}
