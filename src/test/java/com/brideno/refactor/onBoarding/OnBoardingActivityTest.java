/*
 * Checks the onboarding flow that the main activity starts for a result on first load. The channel
 * is started with two image pages, and the test confirms the pager holds both and that skip
 * finishes the activity. It then hands a cancelled result back to the main activity and expects
 * the welcome purchase fragment next.
 */
package com.brideno.refactor.onBoarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.brideno.core.AppWithChannel;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The onboarding pages of a channel with OnboardingScreens, shown at the first start before the
 * welcome purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void theOnboardingPagesComeFirstThenTheWelcomePurchaseScreen() throws Exception {
        // The flag is static, so it is set before the start and holds for every later activity in
        // the same process.
        OnBoardingActivity.isFirstLoad = true;
        MainActivity main = AppWithChannel.start("OnboardingScreens",
                "[{\"Type\":\"image\",\"ImageName\":\"launcher512.png\"},{\"Type\":\"image\",\"ImageName\":\"page-two.png\"}]");
        // The main activity starts onboarding with startActivityForResult, so Robolectric records
        // the intent there and not among plain starts.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());

        // The recorded intent is replayed here, because Robolectric only records it and never
        // launches the activity.
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        assertEquals(2, ((ViewPager) onBoarding.findViewById(R.id.container)).getAdapter().getCount());
        onBoarding.findViewById(R.id.intro_btn_skip).performClick();
        assertTrue(onBoarding.isFinishing());

        // The result is delivered by hand, and the main looper is drained so that the purchase
        // fragment is committed before the lookup.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") instanceof OptionPurchaseFragment);
    }

    @Test
    public void withoutPagesTheOnboardingEndsAtOnce() throws Exception {
        AppWithChannel.start();
        // The channel has no onboarding pages here, so the activity finishes during setup and no
        // click is needed.
        assertTrue(Robolectric.buildActivity(OnBoardingActivity.class).setup().get().isFinishing());
    }
}
