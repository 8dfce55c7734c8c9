/*
 * Serves data binding in two ways: binding creation and dependency listing are passed to a
 * delegate mapper, while tag-to-layout and BR-id lookups are answered here from fixed tables.
 * Every getDataBinder and collectDependencies call goes through appMapper(), which makes the
 * delegate once and reuses it on every later call. getLayoutId and convertBrIdToString never touch
 * the delegate, so they work even when that class cannot be loaded.
 */
package android.databinding;

import android.view.View;

import com.quamedex.carassistant.car.R;

import java.util.List;

/**
 * The mapper the data-binding build generates for the app; DataBindingUtil creates it with the
 * no-argument constructor. It hands each lookup to the app's mapper,
 * com.quamedex.carassistant.car.DataBinderMapperImpl, which it loads by name on first use (that
 * class extends this one, so it cannot be made in the constructor).
 */
public class DataBinderMapper {

    /**
     * The app's minSdkVersion; ViewDataBinding reads it to decide how views are tagged.
     */
    final static int TARGET_MIN_SDK = 16;

    /**
     * Must name a subclass of DataBinderMapper with an accessible no-argument constructor, because
     * newInstance is called with no arguments.
     */
    private static final String APP_MAPPER = "com.quamedex.carassistant.car.DataBinderMapperImpl";

    /**
     * Stays null until the first delegated call fills it. Every later call reuses the same
     * instance.
     */
    private DataBinderMapper appMapper;

    private DataBinderMapper appMapper() {
        if (appMapper == null) {
            try {
                appMapper = (DataBinderMapper) Class.forName(APP_MAPPER).newInstance();
            } catch (ReflectiveOperationException e) {
                // A class that cannot be found or constructed is rethrown unchecked, with the
                // class name as the message. The binding call then fails rather than returning
                // null.
                throw new IllegalStateException(APP_MAPPER, e);
            }
        }
        return appMapper;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return appMapper().getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return appMapper().getDataBinder(bindingComponent, views, layoutId);
    }

    public List<DataBinderMapper> collectDependencies() {
        return appMapper().collectDependencies();
    }

    /**
     * Layout of a binding root, from the tag the layout gives its root view; 0 when unknown.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Tags have the form "<resource folder>/<layout name>_0". Both the default and the
        // portrait variant of activity_main map to one id: "layout-port/activity_main_0" gives
        // R.layout.activity_main. Any other tag gives 0.
        switch (tag) {
            case "layout/activity_main_0":
            case "layout-port/activity_main_0":
                return R.layout.activity_main;
            case "layout/dialog_html_confirm_0":
                return R.layout.dialog_html_confirm;
            case "layout/go_app_dialog_0":
                return R.layout.go_app_dialog;
            default:
                return 0;
        }
    }

    /**
     * Name of a BR id. The layouts declare no variables, so only the "_all" id 0 exists.
     */
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
