package com.melritec.common.tracker

/** A page that reports how long it was shown: the same contract as [StayTrackerListener]. */
interface StayTrackable : StayTrackerListener
