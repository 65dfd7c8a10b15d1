/*
 * Counts started activities so the statistics service learns when the app comes to and leaves the
 * foreground. onActivityStarted stores the activity's hash code as a string, increments
 * activityCount and calls StatisticsTools.service.setAppStart. onActivityStopped decrements only
 * for a hash it stored, and calls setAppLogout when the count reaches zero. The other callbacks
 * only log. service is read without a null check; start assigns it before registering this
 * tracker.
 */
package com.mivaro.newstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.newstatistics.tools.StatisticLog;

import java.util.ArrayList;
import java.util.List;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    final StatisticsTools.StatisticsConfigBuilder builder;

    int activityCount;

    List activeActivities;

    ActivityLifecycleTracker(StatisticsTools.StatisticsConfigBuilder builder) {
        this.builder = builder;
        activityCount = 0;
        activeActivities = new ArrayList();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StatisticLog.debug("StatisticsTools", "onActivityCreated");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        StatisticLog.debug("StatisticsTools", "onActivityStarted");
        activeActivities.add(String.valueOf(activity.hashCode()));
        StatisticsTools.service.setAppStart();
        activityCount++;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        StatisticLog.debug("StatisticsTools", "onActivityResumed");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        StatisticLog.debug("StatisticsTools", "onActivityPaused");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        StatisticLog.debug("StatisticsTools", "onActivityStopped");
        String activityHashStr = String.valueOf(activity.hashCode());
        // Stops for activities not recorded here are ignored, so the count cannot go below zero;
        // e.g. two started activities stopping give 2→1→0, and only the second stop calls
        // setAppLogout.
        if(activeActivities.contains(activityHashStr)){
            activeActivities.remove(activityHashStr);
            activityCount--;
            if (activityCount == 0) {
                StatisticLog.warn("StatisticsTools", "---app 处于后台了---");
                StatisticsTools.service.setAppLogout();
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        StatisticLog.debug("StatisticsTools", "onActivityDestroyed");
    }

}
