// Stand-in for the support library's mediarouter-v7 (not served): the cast button. A tap while no route of
// its selector is selected offers the matching routes (a plain chooser dialog) and selects the one picked;
// while one is selected it shows the controller dialog fragment of its dialog factory.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteButton extends View {

    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private final MediaRouter router;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaRouteSelector selector;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        router = MediaRouter.getInstance(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setClickable(true);
        setContentDescription("Cast");
        setMinimumWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
        invalidate();
    }

    public MediaRouteSelector getRouteSelector() {
        return selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        this.dialogFactory = factory != null ? factory : MediaRouteDialogFactory.getDefault();
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    /** Shows the chooser or the controller dialog; false when there is nothing to show. */
    public boolean showDialog() {
        if (selector == null) {
            return false;
        }
        FragmentActivity activity = activity();
        // A context that is not a FragmentActivity makes this stub return false, where the support
        // library's button throws IllegalStateException.
        if (activity == null) {
            return false;
        }
        MediaRouter.RouteInfo selected = router.getSelectedRoute();
        if (selected.isDefault() || !selected.matchesSelector(selector)) {
            final List<MediaRouter.RouteInfo> choices = new ArrayList<>();
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                if (!route.isDefault() && route.matchesSelector(selector)) {
                    choices.add(route);
                }
            }
            CharSequence[] names = new CharSequence[choices.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = choices.get(i).getName();
            }
            // This stub offers a plain AlertDialog of matching routes, while the support library
            // shows the chooser dialog fragment made by the dialog factory, which this stub never
            // asks for.
            new AlertDialog.Builder(activity)
                    .setTitle("Cast to")
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            router.selectRoute(choices.get(which));
                        }
                    })
                    .show();
        } else {
            if (activity.getSupportFragmentManager().findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
                return false;
            }
            dialogFactory.onCreateControllerDialogFragment().show(activity.getSupportFragmentManager(), CONTROLLER_FRAGMENT_TAG);
        }
        return true;
    }

    private FragmentActivity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // a plain screen outline, filled while casting
        float w = getWidth();
        float h = getHeight();
        paint.setStyle(router.getSelectedRoute().isDefault() ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        // Draws a plain rectangle, where the support library draws its cast icon drawable.
        canvas.drawRect(w * 0.2f, h * 0.3f, w * 0.8f, h * 0.7f, paint);
    }
}
