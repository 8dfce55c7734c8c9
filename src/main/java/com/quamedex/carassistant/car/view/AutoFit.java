package com.quamedex.carassistant.car.view;

/**
 * Each view wrapper returns a flag read from XML attributes or set through setEnabledAutoFit.
 */
public interface AutoFit {
	/**
	 * Returns whether auto fit is enabled.
	 */
	boolean getEnabledAutoFit();
}
