/*
 * Exercises shared custom views and the gallery picker one at a time, inside a bare
 * FragmentActivity and with no server. Drawing is checked through Recorder: draw lays a view out
 * at a given size and renders it into a Recorder, and bounds turns a recorded path into its box.
 * The gallery test installs Media as the image provider, so the folder and count queries get fixed
 * rows, and every count cursor can be checked for closing afterwards.
 */
package com.mitevio.smartfox.BaseModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.adapter.GalleryGridAdapter;
import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.fragment.GalleryFragment;
import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.model.GalleryItem;
import com.mitevio.smartfox.BaseModule.Utils.permissionHandler.PermissionUtils;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.LabelledEdittext;
import com.mitevio.smartfox.BaseModule.customViews.LineView;
import com.mitevio.smartfox.BaseModule.customViews.SKFlowLine;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.TriStateView;
import com.mitevio.smartfox.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The shared views and the gallery picker, each on its own. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Picasso takes its context from this provider, so it is set up by hand before any view
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Keeps what a view draws: its paths with their colours, and its last line. */
    private static class Recorder extends Canvas {
        /**
         * Paths are kept in the order they are drawn, so index 0 is the first path and colors[i]
         * belongs to paths[i].
         */
        final List<Path> paths = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        float[] line;

        @Override
        public void drawPath(Path path, Paint paint) {
            paths.add(path);
            colors.add(paint.getColor());
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            line = new float[]{startX, startY, stopX, stopY};
        }
    }

    private static Recorder draw(View view, int width, int height) {
        // The view is laid out first so that onDraw sees the real width and height; otherwise it
        // would draw at 0 by 0.
        view.layout(0, 0, width, height);
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas;
    }

    private static RectF bounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void viewsBuiltInCodeShowTheirText() {
        TextViewPlus value = new TextViewPlus(activity);
        value.setText("12");
        value.setUnit("kW");
        // The unit is held apart from the text and is not appended to it, so the two are joined
        // here to check both.
        assertEquals("12 kW", value.getText() + " " + value.getUnit());

        // A DateSwitcher built from code, with no XML attributes, must still give its date label a
        // non-zero size and a colour that is not fully transparent.
        TextView date = new DateSwitcher(activity).findViewById(R.id.txtDate);
        assertTrue(date.getTextSize() > 0 && Color.alpha(date.getCurrentTextColor()) > 0);
    }

    @Test
    public void weekSwitcherPagedBackAYearShowsOneWeek() {
        DateSwitcher switcher = new DateSwitcher(activity);
        switcher.setType(DateSwitcher.Type.WEEK);
        // Paging back 53 weeks is sure to cross a year boundary. At each step the span from
        // getFromDate to getToDate must stay within six whole days.
        for (int week = 1; week <= 53; week++) {
            switcher.findViewById(R.id.imagePrevious).performClick();
            long days = TimeUnit.MILLISECONDS.toDays(switcher.getToDate().getTime() - switcher.getFromDate().getTime());
            assertTrue(week + " weeks back spans " + days + " days", days <= 6);
        }
    }

    @Test
    public void triStateCyclesOnTapsOnceClicksAreEnabled() {
        TriStateView relay = new TriStateView(activity);
        // Clicks are enabled first; one tap from a new view's starting state must land on "M".
        relay.setClickEnabled(true);
        relay.performClick();
        assertEquals("M", relay.getState());
    }

    @Test
    public void labelledFieldShowsItsErrorColourUntilFocused() {
        // Builds the field with a red label colour and a green divider colour through an attribute
        // set, as an XML layout would pass them.
        LabelledEdittext field = new LabelledEdittext(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelledColor, "#FF0000")
                .addAttribute(R.attr.labelledDividerColor, "#00FF00").build());
        View divider = field.findViewById(R.id.divider);
        // With the error set, the divider shows the label colour (red); once the edit text gains
        // focus it shows the divider colour (green), and the list compares both.
        field.setError("required");
        int error = ((ColorDrawable) divider.getBackground()).getColor();
        field.onFocusChange(field.findViewById(R.id.editText), true);
        assertEquals(Arrays.asList(Color.RED, Color.GREEN), Arrays.asList(error, ((ColorDrawable) divider.getBackground()).getColor()));
    }

    @Test
    public void lineViewRunsFromCornerToCorner() {
        // The line must run from (0, 0) to the laid-out width and height, here 100 by 10, with no
        // tolerance.
        assertArrayEquals(new float[]{0, 0, 100, 10}, draw(new LineView(activity), 100, 10).line, 0f);
    }

    @Test
    public void flowLinesStartInsideRunVerticallyAndKeepTheirColour() {
        // up and to the right: the start is pulled back two dash periods (72 px), one frame moved
        SKFlowLine up = new SKFlowLine(activity).setStartPosition(SKFlowLine.Position.BOTTOM_LEFT)
                .setEndPosition(SKFlowLine.Position.TOP_RIGHT);
        // In a 1000 px square, the start sits at x 100, as the vertical line below shows. Moving
        // it back 72 and on 1 gives a left edge of 29.
        assertEquals(100 - 72 + 1, bounds(draw(up, 1000, 1000).paths.get(0)).left, 0.01f);

        // straight down: the line keeps its x and the arrowhead points down to the end
        SKFlowLine down = new SKFlowLine(activity).setStartPosition(SKFlowLine.Position.TOP_LEFT)
                .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT);
        Recorder drawn = draw(down, 1000, 1000);
        // paths.get(0) is the line and paths.get(1) its arrowhead, in the order the view draws
        // them.
        RectF line = bounds(drawn.paths.get(0)), arrow = bounds(drawn.paths.get(1));
        // A vertical line has zero width, so left and right are both 100. The arrow's centre
        // shares that x, and its bottom reaches 900, 100 short of the 1000 px height.
        assertEquals(Arrays.asList(100f, 100f, 100f, 900f), Arrays.asList(line.left, line.right, arrow.centerX(), arrow.bottom));

        // off and on again: the line has its own colour back
        SKFlowLine flow = new SKFlowLine(activity).setLineColor(Color.BLUE).enable();
        // Disabling, enabling again and stopping must leave no other colour in the paint; both
        // recorded paths must be blue.
        flow.disable();
        flow.enable().stop();
        assertEquals(Arrays.asList(Color.BLUE, Color.BLUE), draw(flow, 1000, 1000).colors);
    }

    private static GalleryItem item(String name) {
        GalleryItem item = new GalleryItem();
        item.setName(name);
        return item;
    }

    private static String shown(RecyclerView grid, int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.item_text)).getText().toString();
    }

    @Test
    public void galleryGridInsertsAtTheIndexAndIgnoresATapOnARemovedRow() {
        List<GalleryItem> items = new ArrayList<>(Arrays.asList(item("a"), item("b")));
        GalleryGridAdapter adapter = new GalleryGridAdapter(activity, items, GalleryGridAdapter.TYPE_GALLERY);
        List<String> tapped = new ArrayList<>();
        adapter.setItemClick((position, v, model, layoutType) -> tapped.add(model.getName()));
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();

        // Inserting at index 0 must push "a" and "b" down, so after layout the three rows read
        // "new a b".
        adapter.addItem(item("new"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new a b", shown(grid, 0) + " " + shown(grid, 1) + " " + shown(grid, 2));

        // Keeps the first row's view, deletes its item, then taps the old view; the click must be
        // dropped, leaving tapped empty.
        View removed = grid.getChildAt(0);
        adapter.deleteItem(0);
        removed.performClick();
        assertEquals(new ArrayList<>(), tapped);
    }

    /** Image store with one folder, "Camera", that holds two images on internal storage only. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it outlives each provider instance and is cleared before the test; it holds
         * every cursor handed out for a count query.
         */
        static final List<Cursor> counts = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean internal = uri.equals(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(projection);
            // The kind of query is told from the selection text: "GROUP BY" marks a folder query,
            // and anything else is a count query. External-storage queries get empty cursors of
            // either kind.
            if (selection.contains("GROUP BY")) {
                // MatrixCursor.addRow needs one value per projected column, so this row fits only
                // a five-column folder query.
                if (internal) cursor.addRow(new Object[]{"b1", "Camera", 0L, "/internal/Camera/1.jpg", 1L});
            } else {
                if (internal) for (String image : new String[]{"1.jpg", "2.jpg"}) cursor.addRow(new Object[]{"/internal/Camera/" + image});
                counts.add(cursor);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void galleryCountsAFolderOnInternalStorageAndClosesItsCountCursors() throws Exception {
        Media.counts.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionUtils.getInstance().setActivity(activity);
        GalleryFragment gallery = new GalleryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(gallery, "gallery").commitNow();
        RecyclerView grid = gallery.getView().findViewById(R.id.recycler_grid);
        // The grid gets its adapter only once loading is done, so the looper is idled until then,
        // giving up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; grid.getAdapter() == null && System.currentTimeMillis() < end; )
            shadowOf(Looper.getMainLooper()).idle();

        Field list = GalleryFragment.class.getDeclaredField("list");
        list.setAccessible(true);
        GalleryItem camera = ((List<GalleryItem>) list.get(gallery)).get(0);
        // Expected: the name "Camera", the internal images URI (the only store with rows), and a
        // count of 2 from the count cursor's two rows.
        assertEquals("Camera " + MediaStore.Images.Media.INTERNAL_CONTENT_URI + " 2", camera.getName() + " " + camera.getUri() + " " + camera.getCount());
        // Each count cursor handed out must have been closed by the gallery.
        for (Cursor count : Media.counts) assertTrue(count.isClosed());
    }
}
