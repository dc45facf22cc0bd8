/*
 * Gives the bundled Roboto file name for each style, and BODY_BOLD shares the bold file with
 * HEADER.
 */
package com.brideno.refactor.font;

class GettingDefaultNameFontApp {
    static String getNameFont(FontStyle styleFont) {
        switch (styleFont) {
            case BODY_BOLD:
            case HEADER: return "Roboto-Bold.ttf";
            case SUB_HEADER: return "Roboto-Medium.ttf";
            case BODY_SEMI_BOLD: return "Roboto-Medium.ttf";
            default:
                return "Roboto-Regular.ttf";
        }
    }
}
