/*
 * Shows picture contacts as square, center-cropped thumbnails loaded by Universal Image Loader,
 * using one default cover for every missing or pending picture.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.net.response.BusinessContact;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a business (its PIC contacts) as thumbnails of a HorizontalListView. */
@SuppressWarnings("deprecation")
public class PictureAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Side length of every thumbnail in pixels, read once from business_picture_size.
	 */
	private final int size;
	/**
	 * The same default cover appears while loading, for an empty URI and on failure.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_business_cover)
			.showImageForEmptyUri(R.drawable.img_default_business_cover)
			.showImageOnFail(R.drawable.img_default_business_cover).build();
	private List<BusinessContact> pictures = new ArrayList<BusinessContact>();

	public PictureAdapter(Context context) {
		this.context = context;
		this.size = context.getResources().getDimensionPixelSize(R.dimen.business_picture_size);
	}

	/** Shows these pictures (none for null). */
	public void setPictures(List<BusinessContact> pictures) {
		// The list is kept as given and not copied. Null becomes an empty list.
		this.pictures = pictures == null ? new ArrayList<BusinessContact>() : pictures;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are always ImageViews built by this method, so the cast holds.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Gallery.LayoutParams gives each thumbnail a fixed square size, and its deprecation
			// is what the class annotation suppresses.
			view.setLayoutParams(new Gallery.LayoutParams(size, size));
		}
		// The contact's value is used as the image URI. A recycled view shows the default cover
		// until its new picture loads.
		ImageLoader.getInstance().displayImage(pictures.get(position).value, view, options);
		return view;
	}
}
