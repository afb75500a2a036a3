package com;

/**
 * The range chosen on the timeline, in seconds, shared by the screens of one conversion.
 */
public class TrimTimes {
    public static float startTime;
    public static float endTime;
    public static float totalDuration;
}
