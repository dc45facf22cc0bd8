/*
 * Lets an object follow an activity's create, resume, pause, stop and destroy callbacks.
 */
package com.brideno.core.base;

/**
 * Receives an activity's lifecycle callbacks.
 */
public interface ILifeCycleActivity {
    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();
}
