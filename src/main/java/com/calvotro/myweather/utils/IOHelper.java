package com.calvotro.myweather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.adapter.MainTimeLineListAdapter;
import com.calvotro.myweather.ui.adapter.WorldListAdapter;

import java.util.ArrayList;
import java.util.List;

public class IOHelper {

    /**
     * The view must already be measured and laid out for its content to appear in the bitmap of
     * the given size.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The toolbar title, the weather header and every timeline row (images loaded synchronously)
     * one below the other, over the current style's background of the given type.
     */
    public static Bitmap detailListViewToBitmap(ListView listView, MainTimeLineListAdapter adapter, View header,
                                                View toolbarContent, int backgroundType) {
        List<View> views = new ArrayList<>();
        views.add(toolbarContent);
        views.add(header);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes each row a fresh view rather than one recycled by the list,
            // so every row exists at once for the stacked image.
            views.add(adapter.getLoadedView(i, null, listView));
        }
        // This throwaway view only carries the style's background drawable out of
        // setViewBackground; it is never attached or drawn.
        View background = new View(listView.getContext());
        StyleController.getInstance(listView.getContext()).setViewBackground(background, backgroundType);
        return stackViews(views, listView.getWidth(), background.getBackground());
    }

    /**
     * The date header and every city row (images loaded synchronously) one below the other.
     */
    public static Bitmap worldListViewToBitmap(ListView listView, WorldListAdapter adapter, LinearLayout header) {
        List<View> views = new ArrayList<>();
        views.add(header);
        for (int i = 0; i < adapter.getCount(); i++) {
            views.add(adapter.getLoadedView(i, null, listView));
        }
        // There is no background here, so any area the rows do not cover stays transparent.
        return stackViews(views, listView.getWidth(), null);
    }

    /**
     * Saves the image to the media store and returns its content Uri, or null when it cannot be
     * saved.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        // The title carries the time in milliseconds, so saves in different milliseconds get
        // different titles.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "weather_" + System.currentTimeMillis(), null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Views already laid out are drawn at their size (centred); the others are laid out at the
     * given width first.
     */
    private static Bitmap stackViews(List<View> views, int width, Drawable background) {
        int height = 0;
        for (View view : views) {
            // Null entries are skipped in both passes, so the summed height and the drawing
            // offsets stay in step.
            if (view == null) {
                continue;
            }
            // A width of 0 is taken as never laid out: such a view is measured at exactly the
            // target width with unbounded height, so it is as tall as its content.
            if (view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            height += view.getHeight();
        }
        // createBitmap throws when width or height is 0, for example when the list was never laid
        // out or every view is null or empty.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        int top = 0;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // save and restore undo the translate, so each view's offset is absolute rather than
            // added to the last one.
            canvas.save();
            // This centres a narrower view: width 1080 and view 1000 give an x offset of 40. A
            // wider view gets a negative offset and is clipped on both sides.
            canvas.translate((width - view.getWidth()) / 2, top);
            view.draw(canvas);
            canvas.restore();
            top += view.getHeight();
        }
        return bitmap;
    }
}
