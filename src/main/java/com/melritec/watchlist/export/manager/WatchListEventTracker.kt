/*
 * Wraps ProfileEventTracker so that each event type keeps one open profiling chain, to which named
 * child events can be attached. startChain stores the chain id returned for a type, logChildEvent
 * looks that id up to attach a child event, and stopChain ends the chain and forgets the type.
 */
package com.melritec.watchlist.export.manager

import com.melritec.core.uitls.LogUtils
import com.melritec.performance.event.ProfileEventTracker

object  WatchListEventTracker {
   const val TAG = "WatchListProfileEventTracker"
   const val EVENT_START = "watchlist_start"

   private val eventChains = hashMapOf<String, String>()

   /**
    * Sends nothing unless childEventName is in childEventNames and a chain is open for eventType.
    * A duration of 250 is sent as "250" and the default 0 is left out; a null duration passes the
    * non-zero check and is sent as an empty string.
    */
   fun logChildEvent(eventType: String,childEventName: String,groupName: String?,duration: Long? = 0) {
       if (childEventNames.contains(childEventName)) {
           eventChains[eventType]?.let {
               LogUtils.i(
                   TAG,
                   "addChildEvent: eventType = $eventType  childEventName = $childEventName  $groupName  $duration"
               )
               val map = hashMapOf<String, String>()
               // A null group name is sent as an empty string, so the key is present on every
               // child event.
               map["groupName"] = groupName ?: ""
               if (duration != 0L) {
                   map["duration"] = duration?.toString() ?: ""
               }
               ProfileEventTracker.getInstance().addChildEvent(it,childEventName,map)
           }
       }
   }

   fun startChain(eventType: String,eventName: String): String {
       LogUtils.i(TAG, "startEventChain: eventType = $eventType, eventName = $eventName")
       val eventChain = ProfileEventTracker.getInstance().startEventChain(eventName)
       // A second start for the same type replaces the stored id; the earlier chain is not stopped
       // here.
       eventChains[eventType] = eventChain
       return eventChain
   }

   fun stopChain(eventType: String) {
       eventChains[eventType]?.let {
           LogUtils.i(TAG, "stopEventChain: eventType = $eventType")
           ProfileEventTracker.getInstance().stopEventChain(it)
           // Removed after stopping, so child events for this type are dropped until startChain is
           // called again.
           eventChains.remove(eventType)
       }
   }

   /**
    * The allow-list that logChildEvent checks each child event name against.
    */
   private val childEventNames = listOf<String>()
}
