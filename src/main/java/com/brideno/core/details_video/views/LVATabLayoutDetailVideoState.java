/*
 * Tabs of the video details screen, each with a localized label and a sort priority that depends
 * on the ItemDetailsDesign app property. Each constant is a single shared instance, so the comment
 * count stored by setText is seen by every later getText call on COMMENT anywhere in the app.
 */
package com.brideno.core.details_video.views;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;

public enum LVATabLayoutDetailVideoState {
    @Deprecated
    COMMENT,
    UP_NEXT, CHAPTER, ABOUT, RESOURCE;

    /**
     * Nothing assigns priority after this, so the fallback priority is 0 for every tab; number -1
     * means no comment count is known.
     */
    private int priority = 0, number = -1;

    /**
     * A lower value sorts earlier. Both Segment designs order ABOUT, RESOURCE, CHAPTER, COMMENT,
     * UP_NEXT as 0 to 4, and both Dropdown designs order ABOUT, UP_NEXT, CHAPTER, RESOURCE,
     * COMMENT. A missing, empty or unrecognized design value returns 0 for every tab, leaving them
     * all tied.
     */
    public int getPriority() {
        String ItemDetailsDesign = LVATabUtilities.appProperties.get("ItemDetailsDesign");
        if (ItemDetailsDesign != null && !ItemDetailsDesign.isEmpty()) {
            switch (ItemDetailsDesign) {
                case "ButtonsOnPlayerSegment":
                    switch (this) {
                        case ABOUT:
                            return 0;
                        case RESOURCE:
                            return 1;
                        case CHAPTER:
                            return 2;
                        case COMMENT:
                            return 3;
                        case UP_NEXT:
                            return 4;
                    }
                    break;
                case "ButtonsOnPlayerDropdown":
                    switch (this) {
                        case ABOUT:
                            return 0;
                        case UP_NEXT:
                            return 1;
                        case CHAPTER:
                            return 2;
                        case RESOURCE:
                            return 3;
                        case COMMENT:
                            return 4;
                    }
                    break;
                case "ButtonsBelowPlayerSegment":
                    switch (this) {
                        case ABOUT:
                            return 0;
                        case RESOURCE:
                            return 1;
                        case CHAPTER:
                            return 2;
                        case COMMENT:
                            return 3;
                        case UP_NEXT:
                            return 4;
                    }
                    break;
                case "ButtonsBelowPlayerDropdown":
                    switch (this) {
                        case ABOUT:
                            return 0;
                        case UP_NEXT:
                            return 1;
                        case CHAPTER:
                            return 2;
                        case RESOURCE:
                            return 3;
                        case COMMENT:
                            return 4;
                    }
                    break;
            }
        }
        return priority;
    }

    public String getText() {
        switch (this) {
            case COMMENT:
                // With number -1 the label gets a trailing ellipsis; with number 12 it becomes the
                // label followed by (12).
                return number == -1 ? String.format("%s...", Utilities.getVideoDetailsScreenCommentsLabel()) : String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(), number);
            case UP_NEXT:
                return Utilities.getVideoDetailsScreenUpNextLabel();
            case CHAPTER:
                return Utilities.getVideoDetailsScreenChaptersLabel();
            case ABOUT:
                return Utilities.getVideoDetailsScreenAboutLabel();
            case RESOURCE:
                return Utilities.getVideoDetailsScreenResourcesLabel();
        }
        return "";
    }

    /**
     * Stores the count on the shared constant and returns that constant for chaining, as in
     * COMMENT.setText(12).getText(); the other constants store the count too, but their labels
     * ignore it.
     */
    public LVATabLayoutDetailVideoState setText(int number) {
        this.number = number;
        return this;
    }
}
