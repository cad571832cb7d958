/*
 * Shows an image decoded from an assets path with a caption, both read from the arguments that
 * newInstance sets. The image is read and decoded again on each view creation. If the asset can't
 * be opened, the error is logged and the caption still shows, with no image.
 */
package com.commonsware.empub;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A page that shows an image from the assets with a title: the book's cover.
 */
public class ImageFragment extends Fragment {
  private static final String KEY_IMAGE="image";
  private static final String KEY_TITLE="title";

  static ImageFragment newInstance(String image, String title) {
    ImageFragment result=new ImageFragment();
    Bundle args=new Bundle();

    args.putString(KEY_IMAGE, image);
    args.putString(KEY_TITLE, title);
    result.setArguments(args);

    return(result);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View result=inflater.inflate(R.layout.empub_image, container, false);
    ImageView image=(ImageView)result.findViewById(R.id.image);

    try {
      // The path is relative to the assets root, as the book's paths are.
      InputStream in=getActivity().getAssets().open(getArguments().getString(KEY_IMAGE));

      image.setImageBitmap(BitmapFactory.decodeStream(in));
      // Closed after decoding; if open throws, no stream exists, and the catch logs the error.
      in.close();
    }
    catch (IOException e) {
      Log.e(getClass().getSimpleName(), "Exception loading the image", e);
    }

    ((TextView)result.findViewById(R.id.title)).setText(getArguments().getString(KEY_TITLE));

    return(result);
  }
}
