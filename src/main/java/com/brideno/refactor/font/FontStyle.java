/*
 * Lists the five text roles, from header down to the body weights.
 */
package com.brideno.refactor.font;

/**
 * The text styles that have a font of their own.
 */
public enum FontStyle {
    HEADER,
    SUB_HEADER,
    BODY,
    BODY_BOLD,
    BODY_SEMI_BOLD
}
