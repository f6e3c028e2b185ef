/*
 * Lists image folders (MediaStore buckets) from both external and internal storage as a
 * three-column grid. Each cell shows the folder name, one image from it and the number of images
 * it holds. After the read-storage permission is granted, `GetPictureFolders` runs `getPics` on a
 * worker thread to fill `list`, then builds a `GalleryGridAdapter` in gallery mode on the main
 * thread. Tapping a folder replaces this fragment with a `GalleryDetailFragment`, given the bucket
 * id and the store URI in which the count was found. The helper filters and `getImagesFromBucket`
 * read files or paths and are not part of that path.
 */
package com.mitevio.smartfox.BaseModule.Utils.ImageHandling.fragment;

import android.Manifest;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.adapter.GalleryGridAdapter;
import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.model.GalleryItem;
import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.BaseModule.Utils.permissionHandler.PermissionUtils;
import com.mitevio.smartfox.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {
    private static final String TAG = GalleryFragment.class.getSimpleName();
    List<GalleryItem> list = new ArrayList<>();
    private RecyclerView recyclerViewGrid;
    private RecyclerView.LayoutManager mLayoutManagerGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_grid, container, false);
        // `list` is recreated with each view so a new view reloads the folders from scratch.
        setRetainInstance(true);
        list = new ArrayList<>();
        init(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.v(TAG, " gallery fragment destroy view");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "gallery fragment destroy");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void init(View rootView) {
        recyclerViewGrid = rootView.findViewById(R.id.recycler_grid);
        recyclerViewGrid.setHasFixedSize(true);
        // Three cells per row.
        mLayoutManagerGrid = new GridLayoutManager(getActivity(), 3);
        recyclerViewGrid.setLayoutManager(mLayoutManagerGrid);

        // The folder query starts only once `READ_EXTERNAL_STORAGE` is granted; when it is denied
        // the grid gets no adapter.
        PermissionUtils.getInstance().requestPermissions(new PermissionUtils.IOnPermissionResult() {
            @Override
            public void onPermissionResult(PermissionUtils.ResultSet resultSet) {
                if (resultSet.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    try {
                        new GetPictureFolders().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRationaleRequested(PermissionUtils.IOnRationaleProvided callback, String... permissions) {
                PermissionUtils.getInstance().showRationaleInDialog("Mandatory Permission",
                        "If you want to pick image from gallery, this permission need to be enabled...", null, callback);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    class GetPictureFolders extends AsyncTask<String, Void, Void> {

        int profileCount = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Exceptions from the queries are printed, and `onPostExecute` still shows
                // whatever folders were added before the failure.
                getPics();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.e(TAG, "PIC COUNT::" + profileCount);
            if (list != null) {

                GalleryGridAdapter adapter = new GalleryGridAdapter(getActivity(),
                        list, GalleryGridAdapter.TYPE_GALLERY);

                // Runs on the main thread after `getPics` has filled `list`.
                recyclerViewGrid.setAdapter(adapter);

                adapter.setItemClick(new GalleryGridAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v, GalleryItem model, int layoutType) {

                        Bundle bundle = new Bundle();
                        // `GalleryDetailFragment` reads both values in `onCreateView`. The URI is
                        // the store where this bucket's count was found, so the detail query looks
                        // in the same place.
                        bundle.putString(GalleryDetailFragment.INTENT_EXTRA_BUCKET_ID, model.getId());
                        bundle.putString(GalleryDetailFragment.INTENT_EXTRA_URI, model.getUri().toString());
                        Fragment detailFragment = new GalleryDetailFragment();
                        detailFragment.setArguments(bundle);
                        // Replaces the contents of `R.id.rootView`; the transaction is not added
                        // to the back stack.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.rootView, detailFragment, GalleryDetailFragment.class.getSimpleName()).commit();

                    }
                });
            }

        }
    }

    private void getPics() {


        Uri uri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection1 = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // The provider wraps the selection in parentheses, so `1) GROUP BY 1,(2` becomes `WHERE
        // (1) GROUP BY 1,(2)`. That groups rows by bucket id and display name, giving one row per
        // folder. Folders are ordered by their newest `datetaken`; the `DATA` column of each
        // grouped row supplies the cover image.
        Cursor cursor1 = getActivity().getContentResolver().query(uri1, projection1, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");

        //get internal storage images 
        Uri uri2 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        String[] projection2 = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor2 = getActivity().getContentResolver().query(uri2, projection2, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");

        //merge both cursor external & internal
        Cursor mergeCursor = new MergeCursor(new Cursor[]{cursor1, cursor2});
        // Clearing first keeps the result to exactly one pass of the merged cursor.
        list.clear();
        mergeCursor.moveToFirst();
        // Each folder row triggers one or two extra queries to count its images.
        do {
            // Get the field values
            int bucketcolumn = mergeCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int datacolumn = mergeCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int column_index_folder_name = mergeCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int image_id = mergeCursor.getColumnIndex(MediaStore.Images.Media._ID);
            String bucket = mergeCursor.getString(bucketcolumn);

            final String[] projection = {MediaStore.MediaColumns.DATA};
            final String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] selectionArgs = {bucket};
            final String sortOrder = null; // unordered
            Cursor cursor = null;
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


            // The count is taken from the external store first. When that gives null or no rows,
            // the internal store is tried, and `uri` keeps whichever store was used last. Example:
            // a bucket with 12 external images gets count 12 and the external URI. A bucket with 3
            // internal images only gets 0 externally, so it falls back and ends with count 3 and
            // the internal URI.
            cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            }

            GalleryItem model = new GalleryItem();
            model.setUri(uri);
            model.setName(mergeCursor.getString(column_index_folder_name));
            model.setImagePath(mergeCursor.getString(datacolumn));
            model.setId(bucket);
            // A null cursor from the fallback query gives a count of 0, which the adapter leaves
            // undisplayed.
            model.setCount(cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();
            list.add(model);
        } while (mergeCursor.moveToNext());
        mergeCursor.close();


    }

    /**
     * Any path containing `.nomedia` is rejected; otherwise only names ending exactly in lowercase
     * `.jpg` or `.png` pass, so `.JPG` or `.jpeg` do not.
     */
    private boolean isImageFile(String filePath) {
        if (filePath.contains(".nomedia"))
            return false;

        return (filePath.endsWith(".jpg") || filePath.endsWith(".png"));
    }

    /**
     * Accepts non-hidden directories and .jpg/.png files, excluding paths containing .nomedia
     */
    private class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // A directory's name is checked for a leading dot; its contents are not examined here.
            if (file.isDirectory()) {
                return !file.getName().startsWith(".");
            } else if (isImageFile(file.getAbsolutePath())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts only .jpg/.png files, excluding paths containing .nomedia
     */
    private class ImageFileFilter2 implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (isImageFile(file.getAbsolutePath())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reads only the external image store and returns the file paths of one bucket in no set
     * order; an empty bucket gives an empty list.
     */
    public List<String> getImagesFromBucket(String bucketId) {
        final String[] projection = {MediaStore.MediaColumns.DATA};
        final String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {bucketId};
        final String sortOrder = null; // unordered


        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
        // The list is pre-sized to the row count so adding every path needs no regrowth.
        ArrayList<String> result = new ArrayList<String>(cursor.getCount());
        if (cursor.moveToFirst()) {
            final int dataColumn = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            do {
                final String data = cursor.getString(dataColumn);
                result.add(data);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }


}
