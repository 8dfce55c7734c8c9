/*
 * Subclass of TopWaySystem adding nothing, so construction runs the parent's init.
 */
package com.quamedex.bases.system.tw.impl

import com.quamedex.bases.system.tw.TopWaySystem

class TopWayService: TopWaySystem()
