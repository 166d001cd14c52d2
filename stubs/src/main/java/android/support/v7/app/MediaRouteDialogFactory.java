// Stand-in for the support library's mediarouter-v7 (not served): makes the dialog fragments of a media route
// button.
package android.support.v7.app;

public class MediaRouteDialogFactory {

    private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

    public MediaRouteDialogFactory() {
    }

    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT;
    }

    /** The fragment shown while a route of the button's selector is selected. */
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
