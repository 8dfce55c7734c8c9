/*
 * Implements TwUtil with an empty body, so every call uses the interface defaults.
 */
package com.quamedex.bases.system.tw

class TwUtilImpl: TwUtil {
}
