/*
 * Lets a view switch off ScreenAdapter scaling or ask for a square size.
 */
package app.common.util;

public interface AutoFitView {

    boolean getEnabledAutoFit();

    boolean isSquare();

}
