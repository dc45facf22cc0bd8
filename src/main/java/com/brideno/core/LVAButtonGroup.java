package com.brideno.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Arrays;

/**
 * Class to layout horizontal or vertical like-type buttons according to preferences.
 * This includes options to set the style, size, position, and number of buttons.
 */
public class LVAButtonGroup {
    /**
     * Activity that owns the created views and receives button touches; vertical groups cast it to
     * LVAButtonTouchHandler.
     */
    private Activity mainActivity;

    private int uniqueId;
    private int groupType;

    private int numberOfButtons;

    private String[] menuToGoTo;
    private String[] videoTitle;
    private String[] buttonText;
    private String[] videoInTime;

    private double buttonHeight;
    private double buttonWidth;
    private int buttonColor;
    private int buttonTextColor = Color.parseColor("#FFFFFF");
    private double buttonTextSize;
    private String packageExtra;

    private double leftMargin;
    private double topMargin;

    //define two LVADrawRectangle array objects, along with left and right indicator margin positions, height of indicator, color of indicator, and images for them to be drawn on top of
    private LVADrawRectangle[] leftIndicator;
    private LVADrawRectangle[] rightIndicator;
    private double leftIndicatorLeftMargin, leftIndicatorRightMargin;
    private double rightIndicatorLeftMargin, rightIndicatorRightMargin;
    private int indicatorColor;
    private double indicatorHeight;
    private double indicatorTopOffset;
    private int[] indicatorImages;
    private double[] rightIndicatorCorrections;
    private int padding;

    /**
     * Default constructor to set the activity for the button group to draw itself onto
     * @param activity
     */
    public LVAButtonGroup(Activity activity) {
        mainActivity = activity;
    }

    /**
     * Get the screen dimensions of the current device for placement of the measurements of the views created
     * @param activity
     * @return - a collection of screen height and width
     */
    public static int[] getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        //subtract system bars to get dimensions of allocated screen space for us.
        TypedValue tv = new TypedValue();
        int actionBarHeight;
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    activity.getResources().getDisplayMetrics());
        }
        else {
            actionBarHeight = 0;
        }

        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // Returns {width, height}, where height excludes the action bar and status bar. For
        // example, 1920 minus 168 minus 63 gives 1689. Either bar counts as 0 when the theme or
        // system resource does not define it.
        return new int[] {outMetrics.widthPixels, outMetrics.heightPixels - (actionBarHeight + result)};
    }

    /**
     * Return main activity
     *
     * @return -- main activity
     */
    public Activity getActivity() {
        return mainActivity;
    }

    /**
     * Return button color
     *
     * @return -- button color
     */
    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Return button height
     *
     * @return -- button height
     */
    public double getButtonHeight() {
        return buttonHeight;
    }

    /**
     * Return button text (indicating name of button)
     *
     * @return -- button text
     */
    public String[] getButtonText() {
        return buttonText;
    }

    /**
     * Return button text color
     *
     * @return -- button text color
     */
    public int getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * Return button text size
     *
     * @return -- button text size
     */
    public double getButtonTextSize() {
        return buttonTextSize;
    }

    /**
     * Return button width
     * @return -- button width
     */
    public double getButtonWidth() {
        return buttonWidth;
    }

    /**
     * Return group type of button (horizontal or vertical)
     *
     * @return -- group type of button
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * Return unique id of this particular button group
     *
     * @return -- unique id
     */
    public int getId() {
        return uniqueId;
    }

    /**
     * Return indicator color
     *
     * @return -- indicator color
     */
    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * Return indicator height
     *
     * @return -- indicator height
     */
    public double getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * Return indicator images
     *
     * @return - indicator images
     */
    public int[] getIndicatorImages() {
        return indicatorImages;
    }

    /**
     * Return indicator top offset
     *
     * @return - indicator top offset
     */
    public double getIndicatorTopOffset() {
        return indicatorTopOffset;
    }

    /**
     * Return left indicator rectangle container
     *
     * @return - left indicator rectangle container
     */
    public LVADrawRectangle[] getLeftIndicator() {
        return leftIndicator;
    }

    /**
     * Return left indicator left margin
     *
     * @return - left indicator left margin
     */
    public double getLeftIndicatorLeftMargin() {
        return leftIndicatorLeftMargin;
    }

    /**
     * Return left indicator right margin
     *
     * @return - left indicator right margin
     */
    public double getLeftIndicatorRightMargin() {
        return leftIndicatorRightMargin;
    }

    /**
     * Return left margin of button group
     *
     * @return - left margin of button group
     */
    public double getLeftMargin() {
        return leftMargin;
    }

    /**
     * Return the linear layout id
     *
     * @return - the linear layout id
     */
    public int getLinearLayoutId() {
        // Derived so it differs from the relative layout id for the same group. For example,
        // uniqueId 5000 gives 5000 - 1000 + 999999999 - 2 = 1000003997. Very large uniqueId values
        // overflow int.
        return uniqueId - 1000 + 999999999 - 2;
    }

    /**
     * Return the menu to go to associated with the buttons displayed
     *
     * @return - menus to go to from press of associated button
     */
    public String[] getMenuToGoTo() {
        return menuToGoTo;
    }

    /**
     * Return the number of buttons
     *
     * @return - number of buttons
     */
    public int getNumberOfButtons() {
        return numberOfButtons;
    }

    /**
     * Return padding of button group
     *
     * @return - padding of button group
     */
    public int getPadding() {
        return padding;
    }

    public int getRelativeLayoutId() {
        // For example, uniqueId 5000 gives 5000 - 10000 + 999999999 - 1 = 999994998, which differs
        // from the linear layout id of 1000003997.
        return uniqueId - 10000 + 999999999 - 1;
    }

    /**
     * Return right indicator rectangle container
     *
     * @return - right indicator rectangle container
     */
    public LVADrawRectangle[] getRightIndicator() {
        return rightIndicator;
    }

    /**
     * Return correction buffers to shift in indicators on particular side
     *
     * @return - correction buffers to shift in indicators on particular side
     */
    public double[] getRightIndicatorCorrections() {
        return rightIndicatorCorrections;
    }

    /**
     * Return right indicator left margin
     *
     * @return - right indicator left margin
     */
    public double getRightIndicatorLeftMargin() {
        return rightIndicatorLeftMargin;
    }

    /**
     * Return right indicator right margin
     *
     * @return - right indicator right margin
     */
    public double getRightIndicatorRightMargin() {
        return rightIndicatorRightMargin;
    }

    /**
     * Return top margin of button group
     *
     * @return - top margin of button group
     */
    public double getTopMargin() {
        return topMargin;
    }

    /**
     * Return unique id
     *
     * @return - unique id
     */
    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Return video list in to jump to corresponding with a particular video title
     *
     * @return - corresponding video list in to jump to associated with a particular video title
     */
    public String[] getVideoInTime() {
        return videoInTime;
    }

    /**
     * Return video titles of button group
     *
     * @return - video titles of button group
     */
    public String[] getVideoTitle() {
        return videoTitle;
    }

    /**
     * Set main activity variable
     *
     * @param mainActivity - main activity variable associated with button group class
     */
    public void setActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Set button color
     *
     * @param buttonColor - button color
     */
    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * Set button height
     *
     * @param buttonHeight - button height as a percentage of screen height
     */
    public void setButtonHeight(double buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    /**
     * Set button text
     *
     * @param buttonText - text array that is to be displayed on the surface of a button
     */
    public void setButtonText(String[] buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Set button text color
     *
     * @param buttonTextColor - color of button text
     */
    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    /**
     * Set button text size
     *
     * @param buttonTextSize - button text size as a scalar of screen height pixels
     */
    public void setButtonTextSize(double buttonTextSize) { this.buttonTextSize = buttonTextSize; }

    /**
     * Set button width
     *
     * @param buttonWidth - button width as a percentage of screen width
     */
    public void setButtonWidth(double buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    /**
     * String to indicate which activity package will be used for the intents
     *
     * @param packageCurrent - package of the current activity
     */
    public void setExtraPackage(String packageCurrent) {
        packageExtra = packageCurrent;
    }

    /**
     * Type of button group (0 = ? - undefined; 1 = horizontal; 2 = vertical)
     *
     * @param groupType - button group type
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Unique id of the button group
     *
     * @param uniqueId - unique id of the button group
     */
    public void setId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Indicator color to be set
     *
     * @param indicatorColor - color of indicators drawn when a button is pressed
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    /**
     * Indicator height percentage scalar of screen height pixels
     *
     * @param indicatorHeight - indicator height as a scalar of screen height pixels
     */
    public void setIndicatorHeight(double indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    /**
     * Set indicator image array with provided integer array
     *
     * @param indicatorImages - array of integers to set as indicators
     */
    public void setIndicatorImages(int[] indicatorImages) {
        this.indicatorImages = indicatorImages;
    }

    /**
     * Set the indicator offset from the top the parent button
     *
     * @param indicatorTopOffset - indicator top position defined as a scalar of screen height pixels
     */
    public void setIndicatorTopOffset(double indicatorTopOffset) {
        this.indicatorTopOffset = indicatorTopOffset;
    }

    /**
     * Set left indicator rectangles
     *
     * @param leftIndicator - type of this variable is LVADrawRectangle.
     */
    public void setLeftIndicator(LVADrawRectangle[] leftIndicator) {
        this.leftIndicator = leftIndicator;
    }

    /**
     * Set left indicator left margin defined as a scalar of screen width pixels
     *
     * @param leftIndicatorLeftMargin - left indicator left margin defined as a scalar of screen width pixels
     */
    public void setLeftIndicatorLeftMargin(double leftIndicatorLeftMargin) {
        this.leftIndicatorLeftMargin = leftIndicatorLeftMargin;
    }

    /**
     * Set left indicator right margin defined as a scalar of screen width pixels
     *
     * @param leftIndicatorRightMargin - left indicator right margin defined as a scalar of screen width pixels
     */
    public void setLeftIndicatorRightMargin(double leftIndicatorRightMargin) {
        this.leftIndicatorRightMargin = leftIndicatorRightMargin;
    }

    /**
     * Set left margin defined as a scalar of screen width pixels
     *
     * @param leftMargin - parent's left margin defined as a scalar of screen width pixels
     */
    public void setLeftMargin(double leftMargin) {
        this.leftMargin = leftMargin;
    }
    /**
     * Set menu to go to
     *
     * @param menuToGoTo - string array of menus to go to directly from press of a button
     */
    public void setMenuToGoTo(String[] menuToGoTo) {
        this.menuToGoTo = menuToGoTo;
    }

    /**
     * Set number of buttons to display
     *
     * @param numberOfButtons - number of buttons to draw
     */
    public void setNumberOfButtons(int numberOfButtons) {
        this.numberOfButtons = numberOfButtons;
    }

    /**
     * Set padding of the buttons in the button group
     *
     * @param padding - Value in pixels of padding between buttons
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Size and position the button group, and create its buttons and indicator rectangles
     *
     * @param relativeLayout - All linear layouts and drawn items are drawn on a relative layout, and are placed according to it.
     */
    public void setPositionSizeAndIndicators(RelativeLayout relativeLayout) {
        int[] screenSize = getScreenSize(mainActivity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // The container is slightly larger than its buttons: 8% for horizontal groups, 10% for
        // vertical. For example, 0.2 * 3 buttons * 1000 px * 1.08 gives 648 px wide.
        int relVsAboWidth = (this.groupType == 1)?((int) Math.round(buttonWidth * numberOfButtons * (double) screenWidth * 1.08)):((int) Math.round(buttonWidth * (double) screenWidth * 1.1));
        // The vertical height is scaled by 1.35 to leave room for the padding margins. For
        // example, 0.1 * 3 * 1689 * 1.35 gives 684 px.
        int relVsAboHeight = (this.groupType == 1)?((int) Math.round(buttonHeight * (double) screenHeight * 1.08)):((int) Math.round(buttonHeight * numberOfButtons * (double) screenHeight * 1.35));

        RelativeLayout indicatorRelativeLayout = new RelativeLayout(this.mainActivity);
        //set this newly created relative layout to have a constant and defined id
        indicatorRelativeLayout.setId(this.getRelativeLayoutId());

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(relVsAboWidth, relVsAboHeight);
        relativeLayoutParams.leftMargin = (int) Math.round(this.leftMargin * (double) screenWidth);
        relativeLayoutParams.topMargin = (int) Math.round(this.topMargin * (double) screenHeight);

        LinearLayout indicatorHorizontalLinearLayout = new LinearLayout(this.mainActivity);
        //set this newly created linear layout to have a constant and defined id
        indicatorHorizontalLinearLayout.setId(this.getLinearLayoutId());

        // set layout orientation of linear layout
        if (this.groupType == 1) {
            // horizontal
            indicatorHorizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if (this.groupType == 2) {
            // vertical
            indicatorHorizontalLinearLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // determine where the layout goes in the relative layout
        RelativeLayout.LayoutParams indicatorTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // title parameters
        int buttonWidth = (int) Math.round((double) screenWidth * this.buttonWidth);
        int buttonHeight = (int) Math.round((double) screenHeight * this.buttonHeight);
        int lIndicatorLeftMargin = (int) Math.round(this.leftIndicatorLeftMargin * (double) screenWidth);
        int lIndicatorRightMargin = (int) Math.round(this.leftIndicatorRightMargin * (double) screenWidth);
        int rIndicatorLeftMargin = (int) Math.round(this.rightIndicatorLeftMargin * (double) screenWidth);
        int rIndicatorRightMargin = (int) Math.round(this.rightIndicatorRightMargin * (double) screenWidth);
        int iIndicatorHeight = (int) Math.round(this.indicatorHeight * (double) screenHeight);
        int iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout = (int) Math.round(this.indicatorTopOffset * (double) screenHeight);
        // Entries start at zero. A shorter corrections array leaves the remaining buttons
        // uncorrected, and extra entries are ignored.
        int[] rIndicatorCorrections = new int[this.numberOfButtons];
        Arrays.fill(rIndicatorCorrections, 0);
        if (this.rightIndicatorCorrections != null)
        {
            for (int c = 0; c < Math.min(numberOfButtons, rightIndicatorCorrections.length); c++)
            {
                rIndicatorCorrections[c] = (int) Math.round(rightIndicatorCorrections[c] * (double) screenWidth);
            }
        }

        // Both arrays are reallocated on every call, replacing any rectangles that were set
        // earlier.
        this.leftIndicator = new LVADrawRectangle[this.numberOfButtons];
        this.rightIndicator = new LVADrawRectangle[this.numberOfButtons];

        if (this.groupType == 1) {
            // horizontal
            for (int l = 0; l < this.numberOfButtons; l++) {
                Button button = new Button(this.mainActivity);

                //need to set layout params for button itself
                LinearLayout.LayoutParams bParams;

                bParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                button.setLayoutParams(bParams);

                // In a horizontal group, each indicator moves right by one button width per index.
                // For example, with a left margin of 10 and a button width of 200, button 2 starts
                // at 410.
                this.leftIndicator[l] = new LVADrawRectangle(this.mainActivity,
                        lIndicatorLeftMargin + l * buttonWidth,
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout,
                        lIndicatorRightMargin + l * buttonWidth,
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout + iIndicatorHeight,
                        this.indicatorColor);

                this.rightIndicator[l] = new LVADrawRectangle(this.mainActivity,
                        rIndicatorLeftMargin + l * buttonWidth + rIndicatorCorrections[l],
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout,
                        rIndicatorRightMargin + l * buttonWidth + rIndicatorCorrections[l],
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout + iIndicatorHeight,
                        this.indicatorColor);

                indicatorHorizontalLinearLayout.addView(button);
            } //for iterator of buttons

        } //horizontal (==1)
        else if (this.groupType == 2) {
            for (int l = 0; l < this.numberOfButtons; l++) {

                Button button = new Button(this.mainActivity);
                // Returning false lets the button keep its normal press handling. The release then
                // forwards the button text, which needs the activity to implement
                // LVAButtonTouchHandler or the cast throws.
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // when the button is released, pass its text on to the activity

                            String buttonTextReference = ((Button) v).getText().toString();
                            //the activity must implement LVAButtonTouchHandler
                            ((LVAButtonTouchHandler) mainActivity).processButtonTouch(buttonTextReference);
                        } //button was released
                        return false;
                    } //override OnTouch
                }); //setOnTouchListener

                // Requires buttonText to hold at least numberOfButtons entries, otherwise an
                // ArrayIndexOutOfBoundsException is thrown.
                button.setText(buttonText[l]);

                button.setTextColor(this.buttonTextColor);
                // Every button in the group receives the same id, uniqueId.
                button.setId(this.uniqueId);
                // The size is in pixels, equal to the fraction of screen height, truncated. For
                // example, 0.03 * 1689 gives 50 px.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) this.buttonTextSize * (double) screenHeight));

                float[] colorHSV = new float[3];
                Color.colorToHSV(this.buttonColor, colorHSV);

                int corner_radius = 5;
                int[] colors = new int[]{Color.HSVToColor(colorHSV), Color.HSVToColor(colorHSV), Color.HSVToColor(colorHSV), Color.HSVToColor(colorHSV), Color.HSVToColor(colorHSV)};
                GradientDrawable buttonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                buttonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
                // The radius scales with screen height: 5 per 1000 px, so 1689 px gives 8 px.
                buttonBackgroundNormal.setCornerRadius((int) Math.round(corner_radius * (double) screenHeight / 1000));
                //background for the pressed state
                GradientDrawable buttonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{this.buttonColor, this.buttonColor});
                buttonBackgroundPressed.setCornerRadius((int) Math.round(corner_radius * (double) screenHeight / 1000));
                StateListDrawable backgrounds = new StateListDrawable();
                // StateListDrawable uses the first matching state, so the pressed state must be
                // added before the wildcard, which matches everything.
                backgrounds.addState(new int[]{android.R.attr.state_pressed}, buttonBackgroundPressed);
                backgrounds.addState(StateSet.WILD_CARD, buttonBackgroundNormal);


                // setBackground only exists from API 16, so older devices use the deprecated call.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    button.setBackgroundDrawable(backgrounds);
                } else {
                    button.setBackground(backgrounds);
                }


                LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                // Padding is applied above and below each button.
                bParams.setMargins(0, this.padding, 0, this.padding);
                bParams.height = buttonHeight;
                button.setLayoutParams(bParams);

                // In a vertical group, each indicator moves down by one button height per index,
                // starting at the configured top offset.
                this.leftIndicator[l] = new LVADrawRectangle(this.mainActivity,
                        0 + lIndicatorLeftMargin,
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout + (l) * buttonHeight,
                        lIndicatorRightMargin + 0,
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout + (l) * buttonHeight + iIndicatorHeight,
                        this.indicatorColor);

                this.rightIndicator[l] = new LVADrawRectangle(this.mainActivity,
                        0 + rIndicatorLeftMargin + rIndicatorCorrections[l],
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout + (l) * buttonHeight,
                        rIndicatorRightMargin + 0 + rIndicatorCorrections[l],
                        iIndicatorTopOffsetCorrectedToAbsoluteInRelativeLayout + (l) * buttonHeight + iIndicatorHeight,
                        this.indicatorColor);
                indicatorHorizontalLinearLayout.addView(button);
            } //for button in group	

        } //for vertical view (==2)

        //add the button layout to the group's relative layout, and that to the parent
        indicatorRelativeLayout.addView(indicatorHorizontalLinearLayout, indicatorTitleLayoutParams);

        // The group's container is positioned in the parent through the margins derived from the
        // screen fractions.
        relativeLayout.addView(indicatorRelativeLayout, relativeLayoutParams);

    } //setPositionSizeAndIndicators


    /**
     * Set right indicator rectangles
     *
     * @param rightIndicator - right indicator, which has been initialized in the setPositionSizeAndIndicators routine
     */
    public void setRightIndicator(LVADrawRectangle[] rightIndicator) {
        this.rightIndicator = rightIndicator;
    }

    /**
     * Set right indicator extra corrections to correct for individual button springs if necessary
     *
     * @param rightIndicatorCorrections - extra corrections to correct for individual button springs if necessary
     */
    public void setRightIndicatorCorrections(double[] rightIndicatorCorrections) {
        this.rightIndicatorCorrections = rightIndicatorCorrections;
    }

    /**
     * Set right indicator left margin
     *
     * @param rightIndicatorLeftMargin - right indicator left margin defined as a scalar of screen width pixels
     */
    public void setRightIndicatorLeftMargin(double rightIndicatorLeftMargin) {
        this.rightIndicatorLeftMargin = rightIndicatorLeftMargin;
    }

    /**
     * Set right indicator right margin
     *
     * @param rightIndicatorRightMargin - right indicator right margin defined as a scalar of screen width pixels
     */
    public void setRightIndicatorRightMargin(double rightIndicatorRightMargin) {
        this.rightIndicatorRightMargin = rightIndicatorRightMargin;
    }

    /**
     * Set top margin of parent
     *
     * @param topMargin - top margin of parent
     */
    public void setTopMargin(double topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Set unique id
     *
     * @param uniqueId - unique id of the button group
     */
    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Set up button group for use
     *
     * @param mainRelativeLayout - relative layout parent in which the button group is drawn onto
     */
    public void setUpButtonGroup(RelativeLayout mainRelativeLayout) {
        // Indicator images are added after the buttons, so they are drawn above them in the parent
        // layout.
        this.setPositionSizeAndIndicators(mainRelativeLayout);
        this.setUpIndicatorImages(mainRelativeLayout);
    }

    /**
     * Set up indicator images associated with the buttons
     *
     * @param mainRelativeLayout - relative layout parent in which the indicator images are drawn onto
     */
    public void setUpIndicatorImages(RelativeLayout mainRelativeLayout) {
        BitmapFactory.Options bm;
        bm = new BitmapFactory.Options();
        // Decodes each image at half width and half height, a quarter of the pixels, to save
        // memory.
        bm.inSampleSize = 2;

        if (this.indicatorImages != null) {
            RelativeLayout.LayoutParams ll;
            Bitmap bit;

            for (int l = 0; l < this.indicatorImages.length; l++) {
                ImageView currentImageSetViewToBottomScrollView = new ImageView(this.mainActivity);
                currentImageSetViewToBottomScrollView.setAdjustViewBounds(true);

                ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                currentImageSetViewToBottomScrollView.setLayoutParams(ll);
                // Images start hidden and are expected to be shown by id elsewhere.
                currentImageSetViewToBottomScrollView.setVisibility(View.INVISIBLE);

                //stretch to fill!!!!
                currentImageSetViewToBottomScrollView.setScaleType(ImageView.ScaleType.FIT_XY);
                bit = BitmapFactory.decodeResource(this.mainActivity.getResources(), this.getIndicatorImages()[l], bm);
                //set image bitmap of new image view
                currentImageSetViewToBottomScrollView.setImageBitmap(bit);
                // The view id is the drawable resource id, so each image can be found by the
                // resource that produced it.
                currentImageSetViewToBottomScrollView.setId(this.indicatorImages[l]);

                //add image to relative layout
                mainRelativeLayout.addView(currentImageSetViewToBottomScrollView);
            } //end for loop to add all indicator images to the relative layout

        } //if not null for indicator images

    } //set up indicator images


    /**
     * Set videoInTime extra to jump into desired video time after press
     *
     * @param videoInTime - Videos jump into time set
     */
    public void setVideoInTime(String[] videoInTime) {
        this.videoInTime = videoInTime;
    }

    /**
     * Set video title
     *
     * @param videoTitle - video title set
     */
    public void setVideoTitle(String[] videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * Set video titles
     *
     * @param videoTitle - video title set
     */
    public void setVideoTitles(String[] videoTitle) {
        this.videoTitle = videoTitle;
    }

} //class BrideNo-BtnGroup
