package com.brideno.core;

/**
 * A display option of a video; CoreVideo keeps a list of them that nothing fills yet.
 */
public class ViewOptions {
}
