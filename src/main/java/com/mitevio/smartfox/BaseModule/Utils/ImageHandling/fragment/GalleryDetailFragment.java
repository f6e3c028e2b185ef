/*
 * Shows every image of one MediaStore folder as a three-column grid and returns the tapped image's
 * file path to the hosting activity. The bucket id and the content URI to query arrive as
 * arguments, as `GalleryFragment` sets them. After the read-storage permission is granted,
 * `GetImagesFromFolder` fills `list` on a worker thread through `getImagesFromBucket`. On the main
 * thread it then wraps the list in a `GalleryGridAdapter` in detail mode. A tap builds an intent
 * holding the image path and hands it to the host through `OnFragmentInteractionListener`.
 */
package com.mitevio.smartfox.BaseModule.Utils.ImageHandling.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailFragment extends Fragment {
    private static final String TAG = GalleryDetailFragment.class.getSimpleName();
    List<GalleryItem> list = new ArrayList<>();
    Uri uri;
    /**
     * Set in `onAttach` from the host context; used to deliver the chosen image.
     */
    OnFragmentInteractionListener interactionListener;
    public static final String INTENT_EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String INTENT_EXTRA_BUCKET_ID = "extra_bucketid";
    public static final String INTENT_EXTRA_URI = "extra_uri";
    String bucketId;
    private RecyclerView recyclerViewGrid;
    private RecyclerView.LayoutManager mLayoutManagerGrid;

    /**
     * Interface to communicate with activity
     */
    public interface OnFragmentInteractionListener {

        void onSetResult(Intent intent);

        void onResultCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the interface; otherwise attaching fails with a
            // `ClassCastException` that names the context.
            interactionListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_grid, container, false);
        // `list` is replaced on every view creation, so a re-created view reloads the folder
        // instead of appending to old items.
        setRetainInstance(true);
        list = new ArrayList<>();
        // Both arguments are required: `getArguments()` and the URI string must be present, or
        // these lines throw.
        bucketId = getArguments().getString(INTENT_EXTRA_BUCKET_ID);
        uri = Uri.parse(getArguments().getString(INTENT_EXTRA_URI));
        init(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.v(TAG, "gallery detail destroy view");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "gallery detail destroy");
    }

    private void init(View rootView) {
        recyclerViewGrid = rootView.findViewById(R.id.recycler_grid);
        recyclerViewGrid.setHasFixedSize(true);
        // Three cells per row.
        mLayoutManagerGrid = new GridLayoutManager(getActivity(), 3);
        recyclerViewGrid.setLayoutManager(mLayoutManagerGrid);

        // Loading starts only after the read permission is granted; when it is denied nothing is
        // queried and the grid stays without an adapter.
        PermissionUtils.getInstance().requestPermissions(new PermissionUtils.IOnPermissionResult() {
            @Override
            public void onPermissionResult(PermissionUtils.ResultSet resultSet) {
                if (resultSet.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    try {
                        new GetImagesFromFolder().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRationaleRequested(PermissionUtils.IOnRationaleProvided callback, String... permissions) {
                // Shows the explanation dialog; the callback lets the permission request continue
                // afterwards.
                PermissionUtils.getInstance().showRationaleInDialog("Mandatory Permission",
                        "If you want to pick image from gallery, this permission need to be enabled...", null, callback);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    class GetImagesFromFolder extends AsyncTask<String, Void, Void> {

        int profileCount = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Runs on the worker thread; an exception is printed and `onPostExecute` still
                // runs with whatever rows were already added.
                getImagesFromBucket(bucketId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.e(TAG, "PIC COUNT::" + profileCount);
            // `onPostExecute` runs on the main thread, so the adapter is created only once `list`
            // has been filled.
            if (list != null) {
                GalleryGridAdapter adapter = new GalleryGridAdapter(getActivity(),
                        list, GalleryGridAdapter.TYPE_GALLERY_DETAIL);
                recyclerViewGrid.setAdapter(adapter);

                adapter.setItemClick(new GalleryGridAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v, GalleryItem model, int layoutType) {
                        // The result intent carries only the image path under
                        // `INTENT_EXTRA_IMAGE_PATH`.
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_EXTRA_IMAGE_PATH, model.getImagePath());

                        if (interactionListener != null)
                            interactionListener.onSetResult(intent);
                    }
                });
            }

        }
    }

    public void getImagesFromBucket(String bucketId) {
        final String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME};
        final String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {bucketId};
        final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // Queries the URI passed in, which is the external or internal image store chosen by
        // `GalleryFragment`. Only rows of the given bucket are returned, newest `DATE_TAKEN`
        // first.
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor.moveToFirst()) {
            int dataColumn = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int nameColumn = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);

            do {

                String path = cursor.getString(dataColumn);
                String name = cursor.getString(nameColumn);

                GalleryItem model = new GalleryItem();
                model.setName(name);
                model.setImagePath(path);
                // The path doubles as the id; a count of 0 means the adapter never writes count
                // text for these cells.
                model.setId(path);
                model.setCount(0);
                list.add(model);


            } while (cursor.moveToNext());

        }

        cursor.close();
    }
}
